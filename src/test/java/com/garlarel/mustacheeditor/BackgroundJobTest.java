/*
 * Follows the background job end to end. It grants storage, answers the picker with a 300 x 400
 * sample and rotates it on the crop screen. It then sets a bundled background and then one loaded
 * from StandInServer, erases a stroke and saves. Finally it checks that the composed preview shows
 * the served backdrop through the erased pixels. The screens pass pictures through the static
 * fields AppConstants.backgroundBitmap and AppState.previewBitmap. The helpers next, fragment and
 * bitmap follow started intents, locate pager pages and read the bitmaps shown in image views. A
 * second test checks that Save fills previewBitmap even when no background work runs.
 */
package com.garlarel.mustacheeditor;

import static com.garlarel.mustacheeditor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.pagerlib.AssetBackgroundFragment;
import com.garlarel.mustacheeditor.pagerlib.BeachFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileInputStream;
import java.time.Duration;

import standin.PickerStandIn;
import standin.GlStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PickerStandIn.Media.class, GlStandIn.Device.class, GlStandIn.Surface.class, GlStandIn.Image.class})
public class BackgroundJobTest {

    @Test
    public void pickCropSetBackgroundsEraseAndGoOn() throws Exception {
        // The server must be running before the beach tab asks for its list of online backgrounds.
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MainLaunchingActivity main = Robolectric.buildActivity(MainLaunchingActivity.class).setup().get();
        com.garlarel.mustacheeditor.selection.AppState.selectedOption = 1; // as the erase entry leaves it
        main.findViewById(R.id.btnBackground).performClick();
        assertTrue(PickerStandIn.answer(main, PickerStandIn.samplePicture())); // 300 x 400, portrait

        CropImageActivity crop = next(main, CropImageActivity.class);
        crop.findViewById(R.id.rotate).performClick();
        // Idling 300 ms of looper time after the rotate tap lets any delayed work it posted run
        // before nextbtn reads the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        crop.findViewById(R.id.nextbtn).performClick();

        BackgroundActivity screen = next(crop, BackgroundActivity.class);
        ImageView photo = screen.findViewById(R.id.gallaryImage), backdrop = screen.findViewById(R.id.background);
        Bitmap cropped = bitmap(photo);
        // assertSame demands the very object held in AppConstants.backgroundBitmap, not an equal
        // copy.
        assertSame(AppConstants.backgroundBitmap, cropped);
        // A 300 x 400 picture turned a quarter turn becomes 400 x 300; only width greater than
        // height is checked.
        assertTrue("turned to landscape", cropped.getWidth() > cropped.getHeight());

        // Tab 0: a bundled background (the first asset, bg_green.png)
        screen.findViewById(R.id.bgBtn).performClick();
        // Idling lets the categories panel attach its fragments before fragment() searches for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView assets = (RecyclerView) fragment(screen, AssetBackgroundFragment.class).getView();
        assets.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0xFF2E7D32, bitmap(backdrop).getPixel(5, 5));

        // Tab 1: an online background from the server
        ((TabLayout) screen.findViewById(R.id.tabHost)).getTabAt(1).select();
        BeachFragment beach = fragment(screen, BeachFragment.class);
        // The list loads off the main thread, so waitFor polls until the first row has a view
        // holder.
        waitFor(() -> ((RecyclerView) beach.getView()).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) beach.getView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waiting until pixel (5, 5) differs from the bundled colour shows that the served image
        // has replaced the bundled one.
        waitFor(() -> bitmap(backdrop) != null && bitmap(backdrop).getPixel(5, 5) != 0xFF2E7D32);
        // The served file is decoded directly, so the expected colour comes from the same image
        // the server returns.
        Bitmap served = BitmapFactory.decodeStream(new FileInputStream("stubs/device/standin-data/application/backgrounds/beach/beach1.png"));
        assertEquals(served.getPixel(5, 5), bitmap(backdrop).getPixel(5, 5));
        screen.onBackPressed(); // closes the categories panel
        shadowOf(Looper.getMainLooper()).idle();

        // Erase a stroke through the middle of the photo
        screen.findViewById(R.id.EraserBtn).performClick();
        EraseActivity erase = next(screen, EraseActivity.class);
        erase.findViewById(R.id.erase).performClick();
        HoverView hover = (HoverView) ((ViewGroup) erase.findViewById(R.id.rootLayout)).getChildAt(0);
        // The picture is fitted to the view's width and centred; the brush (radius 30) sits 100 px above the finger.
        float top = (hover.getLayoutParams().height - erase.bitmapHeight) / 2f, middle = top + erase.bitmapHeight / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 100, a move to x 220 and up at x 220, all on one row, make a horizontal stroke
        // across the centre of the picture.
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, middle + 100, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 220, middle + 100, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 220, middle + 100, 0));
        erase.findViewById(R.id.done_eraser).performClick();
        assertTrue(erase.isFinishing());
        // Robolectric does not route a finished activity's result back to its caller by itself, so
        // the result is handed to the screen by hand.
        shadowOf(screen).receiveResult(erase.getIntent(), shadowOf(erase).getResultCode(), shadowOf(erase).getResultIntent());

        Bitmap erased = bitmap(photo);
        int cx = erased.getWidth() / 2, cy = erased.getHeight() / 2;
        // The centre pixel and (120, cy + 20) both lie within the brush radius of the stroke and
        // must be fully transparent, while the corner (5, 5) keeps its white.
        assertEquals(0, Color.alpha(erased.getPixel(cx, cy)));
        assertEquals(0, Color.alpha(erased.getPixel(120, cy + 20)));
        assertEquals(Color.WHITE, erased.getPixel(5, 5));

        // Next: the composed picture shows the backdrop through the erased pixels
        screen.findViewById(R.id.SaveBtn).performClick();
        // Save works asynchronously, so the test polls until the screen finishes.
        waitFor(screen::isFinishing);
        Intent finishing = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdvancedImageEditingActivity.class.getName(), finishing.getComponent().getClassName());
        Robolectric.buildActivity(AdvancedImageEditingActivity.class, finishing).setup();
        float[] at = {cx, cy};
        // The composed preview is indexed in the photo view's coordinates, so each bitmap point is
        // first mapped through the view's image matrix.
        photo.getImageMatrix().mapPoints(at);
        Bitmap composed = AppState.previewBitmap;
        assertEquals(served.getPixel(5, 5), composed.getPixel((int) at[0], (int) at[1]));
        at = new float[] {5, 5};
        photo.getImageMatrix().mapPoints(at);
        assertEquals(Color.WHITE, composed.getPixel((int) at[0], (int) at[1]));
    }

    @Test
    public void saveTakesThePictureOnTheUiThreadWhenTapped() {
        // A 300 x 200 blank background gives BackgroundActivity a picture to show without going
        // through the crop screen.
        AppConstants.backgroundBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a no-op executor the background part of every AsyncTask is dropped. A preview that
        // appears anyway must have been set on the UI thread during the click.
        ShadowPausedAsyncTask.overrideExecutor(work -> { }); // the background part never runs
        // Clearing the field first stops a bitmap left by another test from passing the assertion.
        AppState.previewBitmap = null;
        screen.findViewById(R.id.SaveBtn).performClick();
        assertNotNull(AppState.previewBitmap);
    }

    private static Bitmap bitmap(ImageView view) {
        // Returns null when no drawable is set; any drawable other than a BitmapDrawable throws
        // ClassCastException.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static <T extends Fragment> T fragment(BackgroundActivity screen, Class<T> page) {
        // Searches the top-level fragments and the direct children of each, returning the first
        // instance of the page class. Deeper nesting is not searched, and no match raises
        // AssertionError.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return page.cast(f);
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (page.isInstance(child)) return page.cast(child);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() drives the activity from create through resume and makes it visible, as a launch
        // on a device would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
