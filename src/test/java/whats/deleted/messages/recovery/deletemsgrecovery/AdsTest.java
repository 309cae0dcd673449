/*
 * Grants notification access and picks one app, opens the main screen and the tips screen, then
 * waits until both ad containers collapse to GONE and checks that neither activity is finishing.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad slots run against the real ad SDK, whose loads all fail here. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void aFailedLoadHidesItsSlotAndTheScreensGoOn() {
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Useful_tips tips = Robolectric.buildActivity(Useful_tips.class).setup().get();
        View home = main.findViewById(R.id.native_banner_ad_container);
        View help = tips.findViewById(R.id.banner_container);
        // waitFor keeps pumping the main looper, because the containers are hidden only from the
        // ad SDK's failure callbacks, which arrive after setup.
        waitFor(() -> home.getVisibility() == View.GONE && help.getVisibility() == View.GONE);
        assertEquals(false, main.isFinishing() || tips.isFinishing());
    }
}
