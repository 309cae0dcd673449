/*
 * Checks that Robolectric builds the app with AppStart as its Application class and that both
 * notification channels, Whats_recovery and STATUS SAVER, exist before any screen or service is
 * started.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartMakesBothNotificationChannels() {
        Context app = RuntimeEnvironment.getApplication();
        // The channels can only come from application start-up, since this test starts nothing
        // else.
        assertEquals(AppStart.class, app.getClass());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("Whats_recovery"));
        assertNotNull(manager.getNotificationChannel("STATUS SAVER"));
    }
}
