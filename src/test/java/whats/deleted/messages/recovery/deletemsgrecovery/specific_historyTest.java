/*
 * Robolectric tests open specific_history on one chat seeded in all_data_2 and exercise its
 * message list, the copy and delete dialog, the help and back-arrow buttons, and the rating dialog
 * shown on back. The setup stores two messages for one name and package plus one for the same name
 * under another package, so a list of exactly two shows the screen filters by both. Rating tests
 * share backToRating(), which checks that a back press shows a dialog instead of finishing.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class specific_historyTest {

    private specific_history chat;
    private RecyclerView list;

    @Before
    public void openAnnsChat() {
        all_data_2 store = new all_data_2(app());
        store.addData("Ann", "one", "March 05 14:07", "2026-03-05 14:07:00", "com.whatsapp");
        store.addData("Ann", "two", "March 05 14:08", "2026-03-05 14:08:00", "com.whatsapp");
        // Same name but a different package; this message must stay out of the list.
        store.addData("Ann", "elsewhere", "March 05 14:09", "2026-03-05 14:09:00", "org.telegram.messenger");
        chat = Robolectric.buildActivity(specific_history.class, new Intent(app(), specific_history.class)
                .putExtra("name", "Ann").putExtra("pname", "com.whatsapp")).setup().get();
        list = chat.findViewById(R.id.recyclerView);
        // The list fills after setup returns, so the test waits for exactly two rows.
        waitFor(() -> list.getChildCount() == 2);
    }

    private String text(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void showsThatChatAndDeletesOrCopiesAMessage() {
        assertEquals("Ann", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        assertEquals("one", text(0));
        assertEquals("two", text(1));

        // A plain tap only shows a hint toast.
        list.getChildAt(0).performClick();
        assertEquals("Long press for more!", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).performLongClick();
        // In the long-press dialog the negative button copies; idling the main looper lets the
        // copy finish before the clipboard is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = chat.getSystemService(ClipboardManager.class);
        assertEquals("two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.getChildAt(0).performLongClick();
        // The positive button deletes the message from both the list and the store, leaving only
        // "two".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("two", text(0));
        List<msg_model> left = new all_data_2(app()).getMsg("Ann", "com.whatsapp");
        assertEquals(1, left.size());
        assertEquals("two", left.get(0).getMsg());
    }

    @Test
    public void helpAndArrow() {
        // Help shows a dialog titled "HELP!", and the arrow finishes the activity.
        chat.findViewById(R.id.help).performClick();
        assertEquals("HELP!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        chat.findViewById(R.id.arrow).performClick();
        assertTrue(chat.isFinishing());
    }

    /**
     * Back on an unrated screen must show a rating dialog and keep the activity open.
     */
    private Dialog backToRating() {
        chat.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertFalse(chat.isFinishing());
        return rating;
    }

    @Test
    public void backAsksForARatingUntilRated() {
        Dialog rating = backToRating();
        // Two stars only thank the user: no store page is opened, yet the rating flag is set, so
        // the next back press finishes.
        rating.findViewById(R.id.star2).performClick();
        assertEquals(app().getString(R.string.thanks_for_interest), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertTrue(flag(R.string.rating));

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void fourStarsOpenTheStorePage() {
        // Four stars open the store URL followed by this app's package name.
        backToRating().findViewById(R.id.star4).performClick();
        assertEquals(chat.getString(R.string.store_url) + chat.getPackageName(),
                shadowOf(chat).getNextStartedActivity().getDataString());
        assertTrue(flag(R.string.rating));
    }

    @Test
    public void closeRecordsTheRatingAndLeaves() {
        // Closing the dialog also records the rating and finishes the activity.
        backToRating().findViewById(R.id.close).performClick();
        assertTrue(flag(R.string.rating));
        assertTrue(chat.isFinishing());
    }
}
