/*
 * Robolectric tests feed pre_data, a notification listener service, hand-built
 * StatusBarNotifications and check what it writes to the all_data_2 message store and what it
 * broadcasts. Each test starts with one package picked and the "refresh" broadcasts collected;
 * posted() builds a notification from a title and text, and messages() reads stored texts back by
 * chat name and package. Results are awaited with waitFor rather than read at once. A change of
 * picks is made visible to the listener by a "pre_data" broadcast.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class pre_dataTest {

    private pre_data listener;
    private List<Intent> refreshes;

    @Before
    public void pickWhatsAppAndStartTheListener() {
        // The package is picked before the service is created, because later picks only count
        // after a "pre_data" broadcast; the refresh collector is attached last.
        pick("com.whatsapp", "WhatsApp");
        listener = Robolectric.buildService(pre_data.class).create().get();
        refreshes = listen("refresh");
    }

    /** What the system hands the listener when an app posts a notification. */
    static StatusBarNotification posted(String packageName, String title, String text) {
        Notification notification = new NotificationCompat.Builder(app(), "Whats_recovery")
                .setContentTitle(title).setContentText(text).setSmallIcon(R.drawable.chat).build();
        // Id 1, no tag and the current user and time; the package fills both the package and
        // op-package slots.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static List<String> messages(String name, String packageName) {
        List<String> texts = new ArrayList<>();
        for (msg_model model : new all_data_2(app()).getMsg(name, packageName)) {
            texts.add(model.getMsg());
        }
        return texts;
    }

    /**
     * Posts once, then blocks until the text shows up under storedAs, which differs from the title
     * when the listener shortens a group title.
     */
    private void postAndWait(String packageName, String title, String text, String storedAs) {
        listener.onNotificationPosted(posted(packageName, title, text));
        waitFor(() -> messages(storedAs, packageName).contains(text));
    }

    @Test
    public void keepsANotificationOfAPickedApp() {
        postAndWait("com.whatsapp", "Ann", "see you at 5", "Ann");
        // A stored message produces one "refresh" broadcast carrying "chatadded" and the posting
        // package.
        waitFor(() -> !refreshes.isEmpty());
        List<msg_model> stored = new all_data_2(app()).getMsg("Ann", "com.whatsapp");
        assertEquals(1, stored.size());
        // The display time is a capitalised month name, a two-digit day and hours:minutes, as in
        // "March 05 14:07".
        assertTrue(stored.get(0).getTime(), stored.get(0).getTime().matches("[A-Z][a-z]+ \\d\\d \\d\\d:\\d\\d"));
        assertEquals(1, refreshes.size());
        assertEquals("chatadded", refreshes.get(0).getStringExtra("refresh"));
        assertEquals("com.whatsapp", refreshes.get(0).getStringExtra("pname"));

        // The same words from the same name in another picked app are that app's message.
        pick("org.telegram.messenger", "Telegram");
        // The broadcast asks the listener to reload its picks; the post is retried inside waitFor
        // because the reload may land after the first try.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("pre_data"));
        waitFor(() -> {
            listener.onNotificationPosted(posted("org.telegram.messenger", "Ann", "see you at 5"));
            return messages("Ann", "org.telegram.messenger").contains("see you at 5");
        });
    }

    @Test
    public void groupTitlesAreCutAndSummariesRepeatsAndOtherAppsSkipped() {
        // None of these three is stored: a title equal to the app's own label, a "3 new messages"
        // summary, and a post from a package that is not picked.
        listener.onNotificationPosted(posted("com.whatsapp", "WhatsApp", "hello"));
        listener.onNotificationPosted(posted("com.whatsapp", "Ann", "3 new messages"));
        listener.onNotificationPosted(posted("org.telegram.messenger", "Ann", "from another app"));
        // A group title "Family (2 messages): Bob" is stored under "Family", and "Team: Ann" under
        // "Team".
        postAndWait("com.whatsapp", "Family (2 messages): Bob", "dinner?", "Family");
        postAndWait("com.whatsapp", "Team: Ann", "standup", "Team");
        // An exact repeat of the last text in the same chat is not stored a second time.
        listener.onNotificationPosted(posted("com.whatsapp", "Team: Ann", "standup"));
        postAndWait("com.whatsapp", "Team: Ann", "done", "Team");

        // Only the two distinct texts remain under "Team", and the skipped titles left no chats of
        // their own.
        assertEquals(List.of("standup", "done"), messages("Team", "com.whatsapp"));
        assertEquals(List.of(), messages("WhatsApp", "com.whatsapp"));
        assertEquals(List.of(), messages("Ann", "com.whatsapp"));
        assertEquals(List.of(), messages("Ann", "org.telegram.messenger"));
    }

    @Test
    public void aDeletedMessageIsKeptAndAnnouncedUnlessSwitchedOff() {
        String deleted = app().getString(R.string.thismsgwasdeleted);
        String found = app().getString(R.string.deleted_msg_found);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // A "deleted" notification is stored as the "found" text, and a notification titled with
        // message_deleted is posted after a delay that idling the looper for one second covers.
        listener.onNotificationPosted(posted("com.whatsapp", "Ann", deleted));
        waitFor(() -> messages("Ann", "com.whatsapp").contains(found));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.message_deleted), shadowOf(shown).getContentTitle().toString());

        manager.cancelAll();
        String setting = app().getString(R.string.notification_setting);
        // With the notification setting stored as false, the deleted message is still saved but no
        // notification is posted.
        app().getSharedPreferences(setting, Context.MODE_PRIVATE).edit().putBoolean(setting, false).commit();
        listener.onNotificationPosted(posted("com.whatsapp", "Bob", deleted));
        waitFor(() -> messages("Bob", "com.whatsapp").contains(found));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aDroppedAppIsNoLongerKeptOnceThePickerTellsTheListener() {
        // Every picked package is removed and another is picked, then the listener is told to
        // reload.
        all_data_2 store = new all_data_2(app());
        store.delete_package_names(store.get_package_names());
        pick("org.telegram.messenger", "Telegram");
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("pre_data"));
        waitFor(() -> {
            listener.onNotificationPosted(posted("org.telegram.messenger", "Ann", "hi"));
            return messages("Ann", "org.telegram.messenger").contains("hi");
        });
        // The post from the dropped package comes first; the awaited post after it marks that the
        // listener has handled it before the empty result is checked.
        listener.onNotificationPosted(posted("com.whatsapp", "Ann", "dropped"));
        postAndWait("org.telegram.messenger", "Ann", "after", "Ann");
        assertEquals(List.of(), messages("Ann", "com.whatsapp"));
    }
}
