package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Splash_screenTest {

    @Test
    public void freshInstallOpensOnboarding() {
        ActivityController<Splash_screen> splash = Robolectric.buildActivity(Splash_screen.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(permissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("toshow", 0));
        assertTrue(splash.get().isFinishing());
    }
}
