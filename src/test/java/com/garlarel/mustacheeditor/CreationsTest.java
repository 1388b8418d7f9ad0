/*
 * Covers the saved-creations grid and the DeleteShareImage pager it opens. tapInGrid writes n
 * small PNGs named man_hair_1 upward into the MustacheEditor folder on external storage, opens the
 * grid, checks that it shows n pictures and taps one. The tests then delete a picture with
 * confirmation, share one through the app's FileProvider authority, and drive the rating dialog
 * through its visit counter. The lastPager field is set by every visit so that a test can read
 * intents started by the latest pager, and CreationActivity.imageFiles is read as static state
 * after a grid is built.
 */
package com.garlarel.mustacheeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.stepstone.apprating.AppRatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /** Saves n pictures, opens the grid (checking it shows n) and taps picture `tap`: returns the pager's intent. */
    private Intent tapInGrid(int n, int tap) throws Exception {
        // mkdirs is harmless when the folder exists; calling tapInGrid again in one test rewrites
        // man_hair_1 and adds the later names.
        File dir = new File(Environment.getExternalStorageDirectory(), "MustacheEditor");
        dir.mkdirs();
        for (int i = 1; i <= n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "man_hair_" + i + ".png"))) {
                // Each picture is a blank 8 x 8 PNG; only the number of files matters to these
                // tests.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        CreationActivity creation = Robolectric.buildActivity(CreationActivity.class).setup().get();
        // Idling lets the grid load and lay out its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = creation.findViewById(R.id.lvImageList);
        // getChildCount counts laid-out child views, so it equals n only while every picture fits
        // on screen.
        assertEquals(n, grid.getChildCount());
        // The position and the row id passed are both the tapped index.
        grid.performItemClick(grid.getChildAt(tap), tap, tap);
        Intent next = shadowOf(creation).getNextStartedActivity();
        assertEquals(DeleteShareImage.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aGridOpenedLaterLeavesAnOlderGridItsOwnCount() throws Exception {
        tapInGrid(1, 0);
        GridView older = Robolectric.buildActivity(CreationActivity.class).setup().get().findViewById(R.id.lvImageList);
        tapInGrid(2, 1); // one picture more, shown in a new grid
        // The older grid must keep a count of 1 although the second grid and the static imageFiles
        // now see two pictures.
        assertEquals(1, older.getAdapter().getCount());
    }

    /**
     * Holds the pager from the latest visit, so the rating test can read the activity that the
     * pager started.
     */
    private DeleteShareImage lastPager;

    private DeleteShareImage visit(Intent intent) {
        DeleteShareImage pager = lastPager = Robolectric.buildActivity(DeleteShareImage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    @Test
    public void deleteWithYesRemovesTheTappedPictureAndTheGridShowsOne() throws Exception {
        DeleteShareImage pager = visit(tapInGrid(2, 1));
        // The pager must open on the picture that was tapped, index 1.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.displayimage)).getCurrentItem());
        // The file references are taken before deleting, so the checks below test the pictures
        // that were shown.
        File second = CreationActivity.imageFiles[1], first = CreationActivity.imageFiles[0];
        pager.findViewById(R.id.delete_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertTrue(first.exists());
        // 500 ms of looper time lets the pager's delayed return to the grid fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent back = shadowOf(pager).getNextStartedActivity();
        assertEquals(CreationActivity.class.getName(), back.getComponent().getClassName());
        CreationActivity creation = Robolectric.buildActivity(CreationActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt grid reads the folder again and now finds a single picture.
        assertEquals(1, ((GridView) creation.findViewById(R.id.lvImageList)).getChildCount());
    }

    @Test
    public void shareSendsTheTappedPictureThroughTheFileProvider() throws Exception {
        DeleteShareImage pager = visit(tapInGrid(2, 1));
        pager.findViewById(R.id.share_icon).performClick();
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme with the app's provider authority means the picture is shared as a
        // FileProvider URI rather than a raw file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.garlarel.mustacheeditor.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(CreationActivity.imageFiles[1].getName()));
    }

    /** Visits the pager; returns the rating dialog if this visit showed one, else null. */
    private Dialog ratingOnVisit(Intent intent) {
        // The dialog shown before the visit is remembered, so a dialog left from an earlier visit
        // is not mistaken for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        visit(intent);
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a new AppRatingDialog that is actually showing counts.
        return d != before && d instanceof AppRatingDialog && d.isShowing() ? d : null;
    }

    private void press(Dialog d, String text, int flag) {
        ArrayList<View> found = new ArrayList<>();
        // The flag selects matching by visible text or by content description. The first match is
        // clicked, and no match throws IndexOutOfBoundsException.
        d.getWindow().getDecorView().findViewsWithText(found, text, flag);
        found.get(0).performClick();
    }

    @Test
    public void ratingDialogWhenTheCounterReachesThreeThenFiveOnceCancelled() throws Exception {
        Intent intent = tapInGrid(1, 0);
        // The stored counter starts at 1, so it reaches 3 on the second visit.
        assertNull(ratingOnVisit(intent));
        Dialog d = ratingOnVisit(intent);
        // Two stars and Submit lead to FeedbackActivity, as the assertion on the next line checks.
        press(d, "star 2", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        press(d, "Submit", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(lastPager).getNextStartedActivity().getComponent().getClassName());
        // Not yet cancelled: again at 3, two visits later; Cancel then moves the mark to 5.
        assertNull(ratingOnVisit(intent));
        d = ratingOnVisit(intent);
        press(d, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        // After Cancel, three visits show nothing and the fourth shows the dialog again.
        for (int i = 0; i < 3; i++) assertNull(ratingOnVisit(intent));
        d = ratingOnVisit(intent);
        press(d, "Submit", View.FIND_VIEWS_WITH_TEXT); // default rating 4 opens the store page
        Intent store = shadowOf(lastPager).getNextStartedActivity();
        assertEquals("market://details?id=com.garlarel.mustacheeditor", store.getDataString());
    }
}
