/*
 * Tests MainActivity's start-up with notification access granted and one app picked before each
 * test: the one-time move of chats from the older all_data store into all_data_2, the pager setup,
 * the update check service and the update dialog that the local main broadcast brings up.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pickedAndAllowed() {
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp");
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void oldChatsAreMovedOnce() {
        // The old store's rows have no package, so after the move they are read back under the
        // package of the one picked app.
        all_data old = new all_data(app());
        old.addData("Ann", "old one", "March 01 10:00", "2026-03-01 10:00:00");
        old.addData("Ann", "old two", "March 01 10:05", "2026-03-01 10:05:00");
        old.addData("Bob", "old three", "March 01 11:00", "2026-03-01 11:00:00");

        MainActivity main = open();
        // The move runs in the background; waitFor pumps the looper until Bob's row is on screen,
        // which happens only after the move.
        waitFor(() -> findText(main.getWindow().getDecorView(), "Bob") != null);
        assertTrue(flag(R.string.db_moved));
        all_data_2 store = new all_data_2(app());
        assertEquals(2, store.getMsg("Ann", "com.whatsapp").size());
        assertEquals("old three", store.getMsg("Bob", "com.whatsapp").get(0).getMsg());
        assertNotNull(findText(main.getWindow().getDecorView(), "Ann"));

        // A second start finds db_moved set and has its pager ready straight after setup, and Ann
        // still has two messages, so nothing was copied twice.
        MainActivity again = open();
        assertNotNull(((ViewPager) again.findViewById(R.id.view_pager)).getAdapter());
        assertEquals(2, store.getMsg("Ann", "com.whatsapp").size());
    }

    @Test
    public void withoutOldDataThePagesShowAtOnce() {
        MainActivity main = open();
        // With an empty old store nothing is moved and db_moved stays false, yet the pager has
        // both pages right after setup.
        assertFalse(flag(R.string.db_moved));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void theUpdateCheckFindsNoStoreAndStops() {
        // Registered before open so that a broadcast sent during start would also be caught.
        List<Intent> told = listen("main");
        open();
        Intent check = shadowOf(app()).getNextStartedService();
        // Other services may be queued before it, so the loop skips them until it reaches the
        // update check's intent.
        while (!update_service_class.class.getName().equals(check.getComponent().getClassName())) {
            check = shadowOf(app()).getNextStartedService();
        }
        // Robolectric does not run started services on its own, so the test builds one from the
        // captured intent and delivers the start command.
        ServiceController<update_service_class> service = Robolectric.buildService(update_service_class.class, check).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // With no store available the update request fails, the service stops itself, and nothing
        // is broadcast.
        assertTrue(told.isEmpty());
    }

    @Test
    public void anUpdateShowsTheDialogWhoseButtonOpensTheStore() {
        MainActivity main = open();
        // Sending the broadcast by hand plays the part of a found update; the dialog's update
        // button must open store_url followed by this package name.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("main").putExtra("int", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.update).performClick();
        assertEquals(main.getString(R.string.store_url) + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
