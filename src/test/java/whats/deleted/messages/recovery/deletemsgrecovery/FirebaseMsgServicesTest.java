/*
 * Feeds data pushes to FirebaseMsgServices and checks the notification it posts. push builds a
 * RemoteMessage from a bundle carrying the notification body, hands it to onMessageReceived on a
 * freshly created service, then pumps the main looper until the notification manager holds a
 * notification. A body of Checking unread messages makes the service count unread chats over all
 * picked apps; any other body is shown unchanged under the app's title.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMsgServicesTest {

    /** Hands the service the message a push with this notification body brings. */
    private static Notification push(String body) {
        Bundle data = new Bundle();
        // The bundle's notification keys make RemoteMessage report gcm.n.body as the notification
        // body that the service reads.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        Robolectric.buildService(FirebaseMsgServices.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // The notification may only be posted after background work, so each pass runs 100 ms of
        // main-looper time until one is there.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !shadowOf(manager).getAllNotifications().isEmpty();
        });
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void unreadCheckCountsUnreadChatsOverAllPickedApps() {
        pick("com.whatsapp", "WhatsApp", "org.telegram.messenger", "Telegram");
        all_data_2 store = new all_data_2(app());
        store.addData("Ann", "hi", "March 05 14:07", "2026-03-05 14:07:00", "com.whatsapp");
        store.addData("Bob", "yo", "March 05 14:08", "2026-03-05 14:08:00", "com.whatsapp");
        store.addData("Cat", "meow", "March 05 14:09", "2026-03-05 14:09:00", "org.telegram.messenger");
        // Of three unread chats, marking Bob read leaves Ann in the first app and Cat in the
        // second, so the text counts 2 across both apps.
        store.makeread("Bob", "com.whatsapp");
        Notification notice = push("Checking unread messages");
        assertEquals(app().getString(R.string.pending_message_check), shadowOf(notice).getContentTitle().toString());
        assertEquals("You have 2 Chats with pending messages from all added apps", shadowOf(notice).getContentText().toString());
    }

    @Test
    public void unreadCheckWithNothingUnreadSaysSo() {
        pick("com.whatsapp", "WhatsApp");
        // With no stored chats the text is No pending messages rather than a count of zero.
        assertEquals("No pending messages", shadowOf(push("Checking unread messages")).getContentText().toString());
    }

    @Test
    public void anyOtherPushIsShownAsItIs() {
        Notification notice = push("Try the new layout");
        // A plain push needs no picked apps; its title is the fixed app title.
        assertEquals("Deleted msg recovery", shadowOf(notice).getContentTitle().toString());
        assertEquals("Try the new layout", shadowOf(notice).getContentText().toString());
    }
}
