/*
 * Robolectric tests, with native graphics so real JPEG bytes decode, cover the status_saver page
 * inside MainActivity: the storage prompt, the scan of a statuses folder into a grid, the viewers,
 * and the selection mode with save, share and delete. Setup writes one JPEG, one MP4 and one text
 * file; the grid is expected to show only the first two. Helpers find the fragment among
 * MainActivity's fragments, walk its view tree to the RecyclerView, lay it out, and tell grid
 * items apart by whether their play mark is visible. Each test grants storage itself.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static whats.deleted.messages.recovery.deletemsgrecovery.TestSupport.*;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class status_saverTest {

    private File statuses;
    private File jpg;
    private File mp4;

    @Before
    public void chatAppLeavesStatuses() throws IOException {
        // The folder under external storage that the page scans for statuses.
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        jpg = write(new File(statuses, "a.jpg"));
        mp4 = write(new File(statuses, "b.mp4"));
        // A file of another type, which the scan must skip.
        write(new File(statuses, "c.txt"));
        // Listener access and a picked package are set before any MainActivity is built.
        grantListenerAccess();
        pick("com.whatsapp", "WhatsApp");
    }

    /**
     * A .jpg gets a real 8 by 8 JPEG so the picture viewer can decode it; other files get their
     * own name as bytes, so none is empty.
     */
    private static File write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (file.getName().endsWith(".jpg")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(file.getName().getBytes());
            }
        }
        return file;
    }

    private static void grantStorage() {
        // Granted on the application, so every activity built afterwards sees the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Throws AssertionError when MainActivity holds no status_saver fragment.
     */
    private static status_saver saver(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof status_saver) {
                return (status_saver) fragment;
            }
        }
        throw new AssertionError("no status page");
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null when the view holds
     * none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The status grid, laid out, once the scan has filled it. */
    private static RecyclerView grid(MainActivity main) {
        // A set adapter marks a finished scan. Exact 480 by 4000 specs give the grid a fixed size
        // so every item is bound before it is read.
        waitFor(() -> find(saver(main).getView()) != null && find(saver(main).getView()).getAdapter() != null);
        RecyclerView grid = find(saver(main).getView());
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid;
    }

    /** The shown grid item of this file: only .mp4 items carry the play mark. */
    private static View item(RecyclerView grid, File file) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            boolean video = child.findViewById(R.id.play).getVisibility() == View.VISIBLE;
            if (video == file.getName().endsWith(".mp4")) {
                return child;
            }
        }
        throw new AssertionError("not shown: " + file);
    }

    @Test
    public void withoutStorageAccessItAsksAndScansOnceGranted() {
        MainActivity main = open();
        status_saver page = saver(main);
        // Without storage access the page shows the storage_permission text with an "Allow"
        // button.
        waitFor(() -> findText(page.getView(), main.getString(R.string.storage_permission)) != null);
        findText(page.getView(), "Allow").performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // A denied result keeps the page at one child, the prompt, with no grid added.
        page.onRequestPermissionsResult(9999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, ((ViewGroup) page.getView()).getChildCount());

        grantStorage();
        // A granted result starts the scan: two items, since the text file is skipped.
        page.onRequestPermissionsResult(9999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void showsTheStatusesInColumnsThatFollowTheLayoutSetting() {
        grantStorage();
        RecyclerView grid = grid(open());
        assertEquals(2, grid.getAdapter().getItemCount());
        // The grid defaults to two columns; a layout_mode of 0 stored in the "LAYOUT_MODE"
        // preferences gives one column in a newly built activity.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, item(grid, mp4).findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, item(grid, jpg).findViewById(R.id.play).getVisibility());

        app().getSharedPreferences("LAYOUT_MODE", Context.MODE_PRIVATE).edit().putInt(app().getString(R.string.layout_mode), 0).commit();
        assertEquals(1, ((GridLayoutManager) grid(open()).getLayoutManager()).getSpanCount());
    }

    @Test
    public void withNoStatusesTheRefreshImageScansAgain() throws IOException {
        grantStorage();
        jpg.delete();
        mp4.delete();
        MainActivity main = open();
        status_saver page = saver(main);
        // An empty folder shows a "look again" text. The picture is then written back, and tapping
        // refresh1 rescans to one item.
        waitFor(() -> findText(page.getView(), "No status found, tap to look again") != null);
        write(jpg);
        page.getView().findViewById(R.id.refresh1).performClick();
        assertEquals(1, grid(main).getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheViewerForItsKind() {
        grantStorage();
        MainActivity main = open();
        RecyclerView grid = grid(main);
        // Each tap starts the viewer for that file's type and passes the path in the "file" extra.
        item(grid, jpg).performClick();
        Intent picture = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureViewer.class.getName(), picture.getComponent().getClassName());
        assertEquals(jpg.getPath(), picture.getStringExtra("file"));
        item(grid, mp4).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewer.class.getName(), video.getComponent().getClassName());

        // The picture viewer shows the image, the video viewer plays the passed path, and Up
        // finishes each.
        PictureViewer viewer = Robolectric.buildActivity(PictureViewer.class, picture).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
        viewer.onSupportNavigateUp();
        assertTrue(viewer.isFinishing());
        VideoViewer player = Robolectric.buildActivity(VideoViewer.class, video).setup().get();
        assertEquals(mp4.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());
        player.onSupportNavigateUp();
        assertTrue(player.isFinishing());
    }

    /**
     * A long press starts selection with "1 selected"; after that a plain tap adds to it instead
     * of opening a viewer.
     */
    private static void select(MainActivity main, RecyclerView grid, File first, File second) {
        item(grid, first).performLongClick();
        assertEquals("1 selected", main.getSupportActionBar().getTitle().toString());
        item(grid, second).performClick();
        assertEquals("2 selected", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void selectedStatusesAreSavedThenATapOpensAgain() {
        grantStorage();
        MainActivity main = open();
        RecyclerView grid = grid(main);
        select(main, grid, jpg, mp4);
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // While items are selected, the first three toolbar items show and each picked item
        // carries its tick.
        assertTrue(menu.getItem(0).isVisible() && menu.getItem(1).isVisible() && menu.getItem(2).isVisible());
        assertEquals(View.VISIBLE, item(grid, jpg).findViewById(R.id.tick).getVisibility());

        // Saved copies go to the app's name plus "/Status saver" under external storage, keeping
        // their file names.
        File saved = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/Status saver");
        shadowOf(main).clickMenuItem(R.id.save);
        // Saving finishes asynchronously, so the test waits for the toast.
        waitFor(() -> "Status saved to gallery".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(saved, "a.jpg").exists());
        assertTrue(new File(saved, "b.mp4").exists());
        // Saving ends the selection: the menu hides, the ticks go after a relayout, and a tap
        // opens a viewer again.
        assertFalse(menu.getItem(0).isVisible());
        grid.layout(0, 0, 480, 4000);
        assertEquals(View.GONE, item(grid, jpg).findViewById(R.id.tick).getVisibility());

        item(grid, jpg).performClick();
        assertEquals(PictureViewer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStatusGoneBeforeSavingIsReportedAndTheOthersSaved() {
        grantStorage();
        MainActivity main = open();
        RecyclerView grid = grid(main);
        select(main, grid, jpg, mp4);
        // The picture is deleted after being selected, so the save reports a failure toast but
        // still copies the video.
        assertTrue(jpg.delete());
        shadowOf(main).clickMenuItem(R.id.save);
        waitFor(() -> "Some statuses could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/Status saver");
        assertFalse(new File(saved, "a.jpg").exists());
        assertTrue(new File(saved, "b.mp4").exists());
    }

    @Test
    public void selectedStatusesAreSharedOrDeleted() {
        grantStorage();
        MainActivity main = open();
        RecyclerView grid = grid(main);
        select(main, grid, jpg, mp4);
        // Share sends both files as content URIs from the app's provider, and the resolver can
        // give each one a type.
        shadowOf(main).clickMenuItem(R.id.share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("whats.deleted.messages.recovery.deletemsgrecovery.CustomProvider", uris.get(0).getAuthority());
        assertNotNull(main.getContentResolver().getType(uris.get(0)));

        // Delete removes both selected files and empties the grid, while the text file stays.
        shadowOf(main).clickMenuItem(R.id.delete);
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertFalse(jpg.exists());
        assertFalse(mp4.exists());
        assertTrue(new File(statuses, "c.txt").exists());
    }

    @Test
    public void backOrAnotherTabEndsTheSelection() {
        grantStorage();
        MainActivity main = open();
        RecyclerView grid = grid(main);
        item(grid, jpg).performLongClick();
        // Back ends the selection without finishing the activity, and a tap then opens a viewer
        // again.
        main.onBackPressed();
        waitFor(() -> item(grid, jpg).findViewById(R.id.tick).getVisibility() == View.GONE);
        assertFalse(main.isFinishing());
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().getItem(0).isVisible());
        item(grid, jpg).performClick();
        assertEquals(PictureViewer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        item(grid, mp4).performLongClick();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Switching to another tab and back also ends the selection.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitFor(() -> item(grid, mp4).findViewById(R.id.tick).getVisibility() == View.GONE);
        item(grid, mp4).performClick();
        assertEquals(VideoViewer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedPageLeavesLaterBroadcastsAlone() {
        grantStorage();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView grid = grid(screen.get());
        RecyclerView.Adapter<?> shown = grid.getAdapter();
        item(grid, jpg).performLongClick();
        ViewGroup page = (ViewGroup) saver(screen.get()).getView();
        // The page is destroyed with a selection still active; its view and adapter were kept so
        // they can be inspected afterwards.
        screen.pause().stop().destroy();

        // What the app's next screen sends when its own statuses are deleted or rescanned.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("cleansaver").putExtra("del", 1));
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("saver")
                .putExtra("saver", app().getString(R.string.remove_permission_framgent)));
        shadowOf(Looper.getMainLooper()).idle();
        // Both broadcasts came after destroy, yet the old adapter still reports two items and the
        // grid is still the page's first child, so neither one changed the closed page.
        assertEquals(2, shown.getItemCount());
        assertSame(grid, page.getChildAt(0));
    }
}
