/*
 * Drives the settings, help, privacy and more entries of MainActivity's options menu under
 * Robolectric and checks where each one leads. Each test goes through fromMenu, which grants
 * notification access and picks one app so MainActivity opens normally, clicks a menu item and
 * takes the activity it started. start then checks that the intent names the expected class before
 * building that activity. Settings rows are reached through rows, which lays the RecyclerView out
 * at a fixed size so its children exist, and tap, which clicks one view in a row and returns the
 * next started activity.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    /** Opens MainActivity, picks a menu item and returns the screen it starts. */
    private static Intent fromMenu(int item) {
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails here, with both class names, if the menu item started some other screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Half a second of main-looper time lets the work that the screen posts during start run
        // before the test inspects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static RecyclerView rows(AppSetting settings) {
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        // An unmeasured RecyclerView has no child views and getChildAt would return null; the tall
        // height lets the lower rows be laid out as well.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows;
    }

    private static Intent tap(AppSetting settings, int row, int view) {
        // The row index works as the adapter position only because no row has scrolled off the
        // top.
        rows(settings).getChildAt(row).findViewById(view).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsRowsSaveAndOpenWhatTheySay() {
        AppSetting settings = start(AppSetting.class, fromMenu(R.id.setting));
        RecyclerView rows = rows(settings);
        // Row 0 is the layout spinner, row 1 holds both system-settings links, row 2 the
        // notification switch, row 3 the app picker, row 4 the privacy policy and rows 5 and 6 the
        // two licences.
        assertEquals(7, rows.getAdapter().getItemCount());

        Spinner layout = rows.getChildAt(0).findViewById(R.id.spinner);
        // The spinner starts at position 1, the same value the preference read below falls back to
        // when nothing is stored.
        assertEquals(1, layout.getSelectedItemPosition());
        layout.setSelection(2);
        // Idling runs the spinner's posted selection callback, which is what writes position 2 to
        // the LAYOUT_MODE preferences.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app().getSharedPreferences("LAYOUT_MODE", Context.MODE_PRIVATE).getInt(app().getString(R.string.layout_mode), 1));

        // In row 1 the view with id spinner opens this app's details page, and spinner2 opens the
        // notification-listener settings.
        Intent details = tap(settings, 1, R.id.spinner);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app().getPackageName(), details.getDataString());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", tap(settings, 1, R.id.spinner2).getAction());

        Switch notify = rows.getChildAt(2).findViewById(R.id.switch1);
        // Notifications start on; one click must store false, and reading back with a default of
        // true means no write at all would fail the check.
        assertTrue(notify.isChecked());
        notify.performClick();
        String setting = app().getString(R.string.notification_setting);
        assertFalse(app().getSharedPreferences(setting, Context.MODE_PRIVATE).getBoolean(setting, true));

        assertEquals("Privacy policy", ((TextView) rows.getChildAt(4).findViewById(R.id.title_text)).getText().toString());
        assertEquals(PrivacyPolicy.class.getName(), tap(settings, 4, R.id.constraint).getComponent().getClassName());
        // Rows 5 and 6 both open the Lisence screen, which shows the font licence for one and the
        // image-library licence for the other.
        Lisence font = start(Lisence.class, tap(settings, 5, R.id.constraint));
        assertEquals(font.getString(R.string.license2), ((TextView) font.findViewById(R.id.text_view)).getText().toString());
        Lisence image = start(Lisence.class, tap(settings, 6, R.id.constraint));
        assertEquals(image.getString(R.string.glide_license), ((TextView) image.findViewById(R.id.text_view)).getText().toString());
        // Navigating up from a licence screen finishes it.
        image.onSupportNavigateUp();
        assertTrue(image.isFinishing());

        // The picker row is tapped last because it finishes the settings screen; its start only
        // appears after the idle, carrying toshow 1 where onboarding uses 0.
        tap(settings, 3, R.id.constraint);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(permissionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("toshow", 0));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void upAndBackReturnToMain() {
        // Up and back both start MainActivity and finish settings, whether settings came from the
        // menu or from a bare intent.
        AppSetting up = start(AppSetting.class, fromMenu(R.id.setting));
        up.onSupportNavigateUp();
        assertEquals(MainActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        assertTrue(up.isFinishing());

        AppSetting back = start(AppSetting.class, new Intent(app(), AppSetting.class));
        back.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void helpOpensTheTips() {
        // Help opens the tips screen, titled with the helptext string and showing the tips text
        // somewhere in its views.
        Useful_tips tips = start(Useful_tips.class, fromMenu(R.id.help));
        assertEquals(tips.getString(R.string.helptext), tips.getTitle().toString());
        assertTrue(findText(tips.getWindow().getDecorView(), tips.getString(R.string.tips)) != null);
    }

    @Test
    public void privacyLoadsThePolicyPage() {
        PrivacyPolicy policy = start(PrivacyPolicy.class, fromMenu(R.id.privacy));
        WebView page = policy.findViewById(R.id.webView);
        // The WebView shadow records the last URL loaded, which must be the pri_url string.
        assertEquals(policy.getString(R.string.pri_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void moreOpensTheDevelopersStorePage() {
        // More leaves the app with a view intent for the developer's page in the store rather than
        // starting one of its own screens.
        Intent more = fromMenu(R.id.more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString(), more.getDataString().contains("store/apps/developer"));
    }
}
