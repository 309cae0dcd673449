/*
 * Robolectric tests check that a new file in the external-storage WhatsApp/Media/.Statuses folder
 * makes pre_data or status_service post a notice on channel "Whats_recovery" whose tap opens
 * Splash_screen. Before each test the folder is created and storage-write permission is granted,
 * and notices are read back from the shadow NotificationManager. One test drives pre_data
 * directly, and the other reaches status_service through the start intent that MainActivity sends.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** The new-status notice raised by the folder watch of pre_data and of status_service. */
@RunWith(RobolectricTestRunner.class)
public class status_serviceTest {

    private File statuses;
    private NotificationManager manager;

    @Before
    public void statusFolderAndStorageAccess() {
        // The folder must exist before any service is created so there is a directory to watch;
        // mkdirs does nothing if it is already there.
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manager = app().getSystemService(NotificationManager.class);
    }

    private List<Notification> notices() {
        return shadowOf(manager).getAllNotifications();
    }

    /** A file appears; the watch and status_notify's one-second delay run their course. */
    private Notification appear(String name) throws IOException {
        assertTrue(new File(statuses, name).createNewFile());
        // Each poll advances the main looper by 100 ms so a delayed post can run, and it succeeds
        // as soon as any notice is present.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !notices().isEmpty();
        });
        // Only the first notice is checked, since each test starts with an empty manager.
        return notices().get(0);
    }

    private static void assertNotice(Notification notice) {
        assertEquals("Whats_recovery", notice.getChannelId());
        assertEquals(app().getString(R.string.app_name), shadowOf(notice).getContentTitle().toString());
        assertEquals("New Status available to download ⬇️", shadowOf(notice).getContentText().toString());
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Splash_screen.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void theListenerWatchesTheStatusFolderAndIgnoresTheProbe() throws Exception {
        ServiceController<pre_data> listener = Robolectric.buildService(pre_data.class).create();
        assertTrue(new File(statuses, ".probe").createNewFile());
        // The real half-second sleep gives the file event time to arrive, and the two idled
        // seconds cover the one-second delay, so an empty list means no notice was ever posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(notices().isEmpty());
        assertNotice(appear("a.jpg"));

        // Once the listener is gone, so is its watch.
        listener.destroy();
        // Clearing the a.jpg notice means the later empty check can only reflect c.jpg.
        manager.cancelAll();
        assertTrue(new File(statuses, "c.jpg").createNewFile());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(notices().isEmpty());
    }

    @Test
    public void theStatusPageStartsTheServiceThatWatchesToo() throws Exception {
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = null;
        // Every started service is drained and the last status_service intent is kept; other
        // services are skipped.
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            if (status_service.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        // Flags 0 and start id 1 run onStartCommand with the intent MainActivity built.
        Robolectric.buildService(status_service.class, started).create().startCommand(0, 1);
        assertNotice(appear("b.mp4"));
    }
}
