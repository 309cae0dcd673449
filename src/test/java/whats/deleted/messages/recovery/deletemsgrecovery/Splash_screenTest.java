/*
 * Checks which screen the splash opens from the agreed and apps_added flags: with neither set it
 * opens permissionActivity with toshow 0, with agreed alone permissionActivity with toshow 1, and
 * with both MainActivity.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.setFlag;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Splash_screenTest {

    /** Starts the splash, lets its 3 seconds pass and returns the screen it opens. */
    private static Intent route() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // Three seconds of main-looper time cover the splash's delay, after which it must have
        // started the next screen and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensOnboarding() {
        Intent next = route();
        assertEquals(permissionActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra's default is also 0, so this check passes whether toshow is 0 or absent.
        assertEquals(0, next.getIntExtra("toshow", 0));
    }

    @Test
    public void agreedWithoutAppsOpensThePicker() {
        setFlag(R.string.agreed);
        Intent next = route();
        assertEquals(permissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("toshow", 0));
    }

    @Test
    public void agreedWithAppsOpensMain() {
        setFlag(R.string.agreed);
        // With both flags set the picker is skipped.
        setFlag(R.string.apps_added);
        assertEquals(MainActivity.class.getName(), route().getComponent().getClassName());
    }
}
