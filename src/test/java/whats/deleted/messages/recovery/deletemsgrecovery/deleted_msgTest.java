/*
 * Drives the chat list page that MainActivity shows first; open sets the agreed and apps_added
 * flags so the activity starts straight into its pages. The tests cover the listener-access
 * prompt, the empty layout and its How it works link, the per-app contact list with unread marks,
 * live updates from save_for_local, switching apps from the drawer, overlapping loads and a
 * destroyed list no longer following new messages. row waits for a contact's name text and returns
 * its parent as the row view, and settle gives background threads half a second before running
 * what they posted.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class deleted_msgTest {

    private static MainActivity open() {
        setFlag(R.string.agreed);
        setFlag(R.string.apps_added);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View screen(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    /** The chat row that shows this contact's name. */
    private static View row(MainActivity main, String name) {
        // The list is filled by background loading, so the name is awaited before its view is
        // looked up again.
        waitFor(() -> findText(screen(main), name) != null);
        return (View) findText(screen(main), name).getParent();
    }

    @Test
    public void withoutListenerAccessItAsksForIt() {
        // Without grantListenerAccess the page shows the notification_permission text, and its
        // Allow button opens the system's notification-listener settings.
        pick("com.whatsapp", "WhatsApp");
        MainActivity main = open();
        waitFor(() -> findText(screen(main), main.getString(R.string.notification_permission)) != null);
        findText(screen(main), "Allow").performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutChatsTheHowItWorksLinkOpensTips() {
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp");
        MainActivity main = open();
        waitFor(() -> findText(screen(main), "How it works") != null);
        findText(screen(main), "How it works").performClick();
        // peek leaves the intent queued, so the get below still reads it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Useful_tips.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoAppPickedYetTheBlankLayoutShows() {
        grantListenerAccess();
        // Nothing is picked here, and the same empty layout appears as for an app without chats.
        MainActivity main = open();
        waitFor(() -> findText(screen(main), "How it works") != null);
    }

    @Test
    public void listsTheContactsNewestFirstAndOpensAChat() {
        grantListenerAccess();
        // The list shows only the chats of the app it opens on, Ann and Bob, so Cat, stored under
        // the other picked app, must be absent.
        pick("org.telegram.messenger", "Telegram", "com.whatsapp", "WhatsApp");
        all_data_2 store = new all_data_2(app());
        store.addData("Ann", "first", "March 05 14:07", "2026-03-05 14:07:00", "com.whatsapp");
        store.addData("Bob", "hello", "March 05 15:00", "2026-03-05 15:00:00", "com.whatsapp");
        store.addData("Ann", "later", "March 05 16:30", "2026-03-05 16:30:00", "com.whatsapp");
        store.addData("Cat", "other app", "March 05 16:40", "2026-03-05 16:40:00", "org.telegram.messenger");
        store.addData("Ann", "also here", "March 05 16:50", "2026-03-05 16:50:00", "org.telegram.messenger");
        MainActivity main = open();
        View ann = row(main, "Ann");
        ViewGroup list = (ViewGroup) ann.getParent();
        // Ann's newest message in this app is later than Bob's, so her row comes first and shows
        // that message and time; her later message under the other app does not count.
        assertEquals(ann, list.getChildAt(0));
        assertEquals("later", ((TextView) ann.findViewById(R.id.msg)).getText().toString());
        assertEquals("March 05 16:30", ((TextView) ann.findViewById(R.id.time)).getText().toString());
        // Stored messages start unread, so the mark is visible.
        assertEquals(View.VISIBLE, ann.findViewById(R.id.unread).getVisibility());
        assertNotNull(row(main, "Bob"));
        assertNull(findText(screen(main), "Cat"));

        // Opening a chat passes the contact as name and the app's package as pname, and marks that
        // contact read in that app only.
        ann.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(specific_history.class.getName(), chat.getComponent().getClassName());
        assertEquals("Ann", chat.getStringExtra("name"));
        assertEquals("com.whatsapp", chat.getStringExtra("pname"));
        // The mark clears only after the read has been stored in the background, hence the wait.
        waitFor(() -> ann.findViewById(R.id.unread).getVisibility() == View.GONE);
        // In this app exactly one contact, Ann, is read, while Bob stays unread.
        assertEquals(1, (int) new all_data_2(app()).get_main_users_list("com.whatsapp").stream()
                .filter(name_msg_data_model::is_read).count());
        // The same name in another app is a contact of its own there, still unread.
        List<name_msg_data_model> telegram = new all_data_2(app()).get_main_users_list("org.telegram.messenger");
        // Ann and Cat are both contacts under the second app, and neither has been read.
        assertEquals(2, telegram.size());
        assertEquals(0, telegram.stream().filter(name_msg_data_model::is_read).count());
    }

    /** Lets the app's threads finish, then runs what they posted. */
    private static void settle() throws InterruptedException {
        // Half a second of real time lets background threads finish, then the main looper runs the
        // results they posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aKeptNotificationShowsLiveAndTheDrawerSwitchesApps() throws InterruptedException {
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp", "org.telegram.messenger", "Telegram");
        new all_data_2(app()).addData("Ann", "hi", "March 05 14:07", "2026-03-05 14:07:00", "com.whatsapp");
        MainActivity main = open();
        row(main, "Ann");

        // Creating save_for_local stores the message, and the open list shows the new contact
        // without being reopened.
        new save_for_local(app(), "Dan", "just now", "com.whatsapp");
        assertNotNull(row(main, "Dan"));

        ListView drawer = main.findViewById(R.id.listView);
        // Drawer item 1 is the second picked app, which has no chats yet, so the page shows the
        // empty layout and the action bar takes that app's label.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 0);
        waitFor(() -> findText(screen(main), "How it works") != null);
        assertNull(findText(screen(main), "Ann"));
        assertEquals("Telegram", main.getSupportActionBar().getTitle().toString());

        // Two messages stored together: both start a load of the list before either is back.
        new save_for_local(app(), "Cat", "meow", "org.telegram.messenger");
        // Two settles give both overlapping loads time to finish and post their results.
        new save_for_local(app(), "Eve", "purr", "org.telegram.messenger");
        settle();
        settle();
        // Cat's list stands alone in its container, so the two overlapping loads did not leave two
        // lists on screen.
        assertEquals(1, ((ViewGroup) row(main, "Cat").getParent().getParent()).getChildCount());
        assertNotNull(row(main, "Eve"));
        // A later save still reaches the list, so the overlap did not cut it off from updates.
        new save_for_local(app(), "Fay", "hiss", "org.telegram.messenger");
        assertNotNull(row(main, "Fay"));
    }

    @Test
    public void aClosedListNoLongerFollowsNewMessages() throws InterruptedException {
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp");
        new all_data_2(app()).addData("Ann", "hi", "March 05 14:07", "2026-03-05 14:07:00", "com.whatsapp");
        setFlag(R.string.agreed);
        setFlag(R.string.apps_added);
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Here the row's parent is the RecyclerView itself.
        RecyclerView list = (RecyclerView) row(screen.get(), "Ann").getParent();
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Once destroyed, the list must ignore messages stored after this point.
        screen.pause().stop().destroy();

        new save_for_local(app(), "Dan", "just now", "com.whatsapp");
        settle();
        settle();
        // The same adapter instance is still set after a save and two settles, so the destroyed
        // list was not rebuilt.
        assertSame(shown, list.getAdapter());
    }
}
