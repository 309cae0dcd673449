/*
 * Robolectric tests drive permissionActivity through its permission buttons, the agree step and
 * the app picker it opens once agreement is recorded. Helpers find the picker's RecyclerView and
 * lay it out so its rows exist as child views, then read a row's label or tick drawable by its
 * label text. The picker test builds a MainActivity from the intent the activity started, so it
 * also checks that the stored picks reach the navigation drawer.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class permissionActivityTest {

    /**
     * Waits until the picker view exists, then measures and lays it out. A RecyclerView that is
     * never laid out has no attached children, so row() and tick() would find nothing; the
     * 4000-pixel height lets every test row be bound at once.
     */
    private static RecyclerView picker(permissionActivity activity) {
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Searches only the attached children, so a label the picker left out yields null; the
     * assertNull on the system package relies on this.
     */
    private static TextView row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.app_name);
            // contentEquals compares against any CharSequence, so a styled or spanned label still
            // matches.
            if (label.contentEquals(name.getText())) {
                return name;
            }
        }
        return null;
    }

    /**
     * Returns the resource id the row's check drawable was created from, read through the
     * Robolectric shadow. It throws NullPointerException when the label has no row, because row()
     * then returns null.
     */
    private static int tick(RecyclerView list, String label) {
        ImageView tick = ((View) row(list, label).getParent()).findViewById(R.id.check_img);
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    /**
     * Asks the adapter for a fresh row view with no convertView instead of reading attached
     * children, so it works even if the drawer was never laid out.
     */
    static String navText(ListView drawer, int position) {
        View row = drawer.getAdapter().getView(position, null, drawer);
        return ((TextView) row.findViewById(R.id.textView10)).getText().toString();
    }

    @Test
    public void onboardingAgreesAndOpensThePicker() {
        permissionActivity activity = Robolectric.buildActivity(permissionActivity.class).setup().get();
        TextView notification = activity.findViewById(R.id.notiBtn);
        assertEquals("Allow", notification.getText().toString());

        notification.performClick();
        // The notification button opens the system notification-listener settings screen; the
        // string is that platform action's value.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Agreeing before listener access is granted shows the "required" view and leaves the
        // agreed flag unset.
        activity.findViewById(R.id.agreeBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.required).getVisibility());
        assertFalse(flag(R.string.agreed));

        // Once access is granted, the same button records the flag and the picker appears in this
        // same activity.
        grantListenerAccess();
        activity.findViewById(R.id.agreeBtn).performClick();
        assertTrue(flag(R.string.agreed));
        assertNotNull(picker(activity));
    }

    @Test
    public void buttonsFollowTheGrantsAndThePolicyLinkOpens() {
        ActivityController<permissionActivity> controller = Robolectric.buildActivity(permissionActivity.class).setup();
        permissionActivity activity = controller.get();
        TextView storage = activity.findViewById(R.id.notiBtn2);
        storage.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.findViewById(R.id.textView6).performClick();
        assertEquals(activity.getString(R.string.pri_url), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grantListenerAccess();
        // Both grants are made while the activity is running, and the labels are checked only
        // after a pause/resume cycle, so the buttons are expected to refresh on resume.
        controller.pause().resume();
        assertEquals("Allowed", storage.getText().toString());
        assertEquals("Allowed", ((TextView) activity.findViewById(R.id.notiBtn)).getText().toString());
        assertEquals(R.drawable.transparent, shadowOf(storage.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pickerListsUserAppsRecommendedFirstAndStoresThePicked() {
        // With the agreed flag already set and "toshow" set to 1, the activity is expected to open
        // straight onto the picker.
        setFlag(R.string.agreed);
        install("com.example.notes", "Notes", false);
        // This package is installed with true as its third argument and must be missing from the
        // picker; the other four must be listed.
        install("com.android.systemthing", "System thing", true);
        install("org.telegram.messenger", "Telegram", false);
        install("com.whatsapp", "WhatsApp", false);
        install("com.instagram.android", "Instagram", false);
        // The list collected for "pre_data" must hold exactly one entry after Done; pre_dataTest
        // sends that same broadcast by hand to make the listener reload its picks.
        List<Intent> told = listen("pre_data");

        permissionActivity activity = Robolectric.buildActivity(permissionActivity.class,
                new Intent(app(), permissionActivity.class).putExtra("toshow", 1)).setup().get();
        RecyclerView list = picker(activity);
        // Three packages lead the list in a fixed order that is not their install order: installed
        // fourth, fifth and third, they appear first, second and third.
        assertEquals("WhatsApp", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Instagram", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Telegram", ((TextView) list.getChildAt(2).findViewById(R.id.app_name)).getText().toString());
        assertNotNull(row(list, "Notes"));
        assertNull(row(list, "System thing"));

        // Done with nothing picked only shows a toast and starts nothing.
        activity.findViewById(R.id.done).performClick();
        assertEquals("Add one or more app to continue", ShadowToast.getTextOfLatestToast());

        ((View) row(list, "WhatsApp").getParent()).performClick();
        ((View) row(list, "Notes").getParent()).performClick();
        ((View) row(list, "Telegram").getParent()).performClick();
        ((View) row(list, "Notes").getParent()).performClick();
        // The four clicks toggle picks: the first and third rows are picked once and "Notes"
        // twice, so "Notes" ends unpicked. Idling runs the queued adapter updates, and the
        // relayout rebinds the rows before their tick drawables are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 4000);
        assertEquals(R.drawable.ic_tick_tick, tick(list, "WhatsApp"));
        assertEquals(R.drawable.ic_tick_out, tick(list, "Notes"));

        activity.findViewById(R.id.done).performClick();
        // The start of MainActivity is waited for rather than read at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The store holds only the two rows left ticked, each with its package and label; the
        // untoggled row leaves nothing behind.
        ArrayList<package_name_model> stored = new all_data_2(app()).get_package_names_model();
        assertEquals(2, stored.size());
        assertEquals("com.whatsapp", stored.get(0).get_package_name());
        assertEquals("WhatsApp", stored.get(0).get_app_name());
        assertEquals("org.telegram.messenger", stored.get(1).get_package_name());
        assertTrue(flag(R.string.apps_added));
        assertEquals(1, told.size());

        // Building MainActivity from the started intent shows the drawer listing exactly the two
        // stored picks, in stored order.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView drawer = opened.findViewById(R.id.listView);
        assertEquals(2, drawer.getAdapter().getCount());
        assertEquals("WhatsApp", navText(drawer, 0));
        assertEquals("Telegram", navText(drawer, 1));
    }
}
