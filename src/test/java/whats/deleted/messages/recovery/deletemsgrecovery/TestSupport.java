package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests set up the way a user or the system would, and a wait for the app's threads. */
final class TestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The secure setting that the system writes when the user grants notification access. */
    static void grantListenerAccess() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                app().getPackageName() + "/" + pre_data.class.getName());
    }

    /** A flag kept, as the app keeps it, in a preferences file named like its key. */
    static void setFlag(int key) {
        String name = app().getString(key);
        app().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(name, true).commit();
    }

    static boolean flag(int key) {
        String name = app().getString(key);
        return app().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(name, false);
    }

    static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Picked apps as the picker stores them: package, label, package, label... */
    static void pick(String... packagesAndLabels) {
        ArrayList<package_name_model> models = new ArrayList<>();
        for (int i = 0; i < packagesAndLabels.length; i += 2) {
            models.add(new package_name_model(packagesAndLabels[i], packagesAndLabels[i + 1]));
        }
        new all_data_2(app()).add_package_app_names(models);
    }

    /** The local broadcasts of this action that the app sends from now on. */
    static List<Intent> listen(String action) {
        List<Intent> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(action));
        return told;
    }

    /** Runs the main looper until the app's background work makes the condition true. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        fail("timed out");
    }

    /** The first shown TextView under root whose text is exactly the given one, or null. */
    static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TestSupport() {
    }
}
