/*
 * Follows the hair and beard editing route. setUp writes two 200 x 150 PNGs, one red and one blue,
 * into Pictures/Trip, registers MediaStoreStandIn and resets the static selection, sticker
 * category and StickerView.inflater left by earlier tests. The tests pick a photo through Gallery,
 * add hair and beard stickers in EditImageActivity and tint each one, then check the preview size
 * and the screen that follows. Other tests check the sticker resize handles, a press that slides
 * off a folder row, and how Done routes by AppState.selectedOption. The ImageLoader singleton is
 * destroyed after each test.
 */
package com.garlarel.mustacheeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.frame.MainActivity;
import com.garlarel.mustacheeditor.gallery.Gallery;
import com.garlarel.mustacheeditor.poster.PostarMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class HairEditorJobTest {

    /**
     * The paths are kept in writing order; photos.size() gives the file names photo0 and photo1.
     */
    private final List<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        folder.mkdirs();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File file = new File(folder, "photo" + photos.size() + ".png");
            Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(file.getAbsolutePath());
        }
        MediaStoreStandIn.register();
        com.garlarel.mustacheeditor.selection.AppState.selectedOption = 0;
        AppState.stickerCategory = 0;
        // StickerView.inflater is static, so it is cleared to stop a value left by another test
        // from reaching this one.
        StickerView.inflater = null;
    }

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton, so it is destroyed to let the next test
        // initialise it afresh.
        ImageLoader.getInstance().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the list's row, as a device delivers it. */
    private static void tapRow(RecyclerView list, int position) {
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // getLeft and getTop are relative to the list, so x and y are the row's centre in the
        // coordinates the list's touch events use.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, making a short tap with no
        // movement.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the Trip folder and picks its newest photo; returns its path. */
    private String pickPhoto(Gallery gallery) {
        RecyclerView folders = gallery.findViewById(R.id.rv_folders);
        idle();
        View row = folders.getLayoutManager().findViewByPosition(0);
        // The folder list must hold only Trip with its two photos.
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2 Images", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        tapRow(folders, 0);
        RecyclerView grid = gallery.findViewById(R.id.rv_images);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_thumb).performClick();
        // Gallery.selectedPaths is static, so the first path chosen is read from the class rather
        // than from the activity.
        return Gallery.selectedPaths.get(0);
    }

    @Test
    public void pickPhotoAddTintedHairAndBeardThenNext() {
        MainLaunchingActivity menu = Robolectric.buildActivity(MainLaunchingActivity.class).setup().get();
        menu.findViewById(R.id.gallery).performClick();
        Gallery gallery = Robolectric.buildActivity(Gallery.class, next(menu)).setup().get();
        String picked = pickPhoto(gallery);
        gallery.findViewById(R.id.tv_gallery_done).performClick();
        Intent toEditor = next(gallery);
        assertEquals(EditImageActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(picked, toEditor.getStringExtra("filePath"));

        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, toEditor).setup().get();
        RecyclerView list = editor.findViewById(R.id.filtersRecyclerView);
        ViewGroup canvas = editor.findViewById(R.id.fl_Editor);
        editor.findViewById(R.id.hairstyle_chooser).performClick();
        tapRow(list, 0);
        editor.findViewById(R.id.add_stickers).performClick();
        editor.findViewById(R.id.breadstyle_chooser).performClick();
        tapRow(list, 1);
        // The canvas holds the photo and the two stickers, hence three children.
        assertEquals(3, canvas.getChildCount());

        String[] tints = {"#774631", "#3c3230"};
        for (int i = 0; i < 2; i++) {
            // Child 0 is taken as the photo, so the stickers are children 1 and 2.
            StickerView sticker = (StickerView) canvas.getChildAt(i + 1);
            ImageView image = sticker.findViewById(R.id.stikerimage);
            assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            // Clicking the sticker selects it, so the colour effect chosen next applies to it.
            sticker.performClick();
            editor.findViewById(R.id.color_effect_chooser).performClick();
            // Row 3 is expected to give the hair tint and row 1 the beard tint, in the order
            // listed in tints.
            tapRow(list, i == 0 ? 3 : 1);
            int multiply = ((LightingColorFilter) image.getDrawable().getColorFilter()).getColorMultiply();
            assertEquals(Color.parseColor(tints[i]), multiply);
        }

        editor.findViewById(R.id.imgNext).performClick();
        // The preview keeps the picked photo's own 200 x 150 size, not the size of the editing
        // view.
        assertEquals(200, AppState.previewBitmap.getWidth());
        assertEquals(150, AppState.previewBitmap.getHeight());
        assertEquals(AdvancedImageEditingActivity.class.getName(), next(editor).getComponent().getClassName());
    }

    /** Drags the view's handle by (dx, dy) in one move. */
    private static void drag(View handle, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are local to the handle; only the 20 px difference between DOWN and MOVE
        // matters.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        idle();
    }

    @Test
    public void cornerHandleKeepsTheHeightOfAWidenedSticker() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("filePath", photos.get(0));
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, open).setup().get();
        editor.findViewById(R.id.hairstyle_chooser).performClick();
        tapRow(editor.findViewById(R.id.filtersRecyclerView), 0);
        StickerView sticker = (StickerView) ((ViewGroup) editor.findViewById(R.id.fl_Editor)).getChildAt(1);
        int side = sticker.getHeight();
        drag(sticker.findViewById(R.id.stickerright), 20, 0); // 40 wider
        drag(sticker.findViewById(R.id.stickerzoom), 20, 0);  // another 40 wider, as tall as before
        // The expected width assumes that the sticker starts square, because side is its height.
        assertEquals(side + 80, sticker.getWidth());
        assertEquals(side, sticker.getHeight());
    }

    @Test
    public void aPressSlidOffTheFolderLeavesTheNextSlideOntoItNoTap() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        RecyclerView folders = gallery.findViewById(R.id.rv_folders);
        idle();
        View row = folders.getLayoutManager().findViewByPosition(0);
        // x lies within the row; on is the row's centre and below is 100 px under its bottom edge.
        float x = row.getWidth() / 2f, on = row.getTop() + row.getHeight() / 2f, below = row.getBottom() + 100;
        // Pressed on the folder and released below it, then pressed below it and released on it.
        float[][] strokes = {{on, below}, {below, on}};
        long t = SystemClock.uptimeMillis();
        for (float[] s : strokes) {
            folders.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, s[0], 0));
            folders.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, s[1], 0));
            folders.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, s[1], 0));
            // Moving the clock 200 ms on keeps the second stroke's events apart from the first's.
            t += 200;
        }
        idle();
        // The folder list staying visible is taken as proof that neither stroke counted as a tap
        // on the folder.
        assertEquals(View.VISIBLE, folders.getVisibility());
    }

    @Test
    public void galleryDoneStaysWithoutChoiceAndRoutesEachOptionWithFilePath() {
        Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        gallery.findViewById(R.id.tv_gallery_done).performClick();
        // With nothing chosen, Done shows a toast, keeps the gallery open and starts nothing.
        assertEquals("Select an image first", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        assertEquals(null, next(gallery));

        // Each pair maps an option number to the screen that Done must start: option 1 to
        // AdvancedImageEditingActivity, option 4 to the frame MainActivity, option 5 to
        // PostarMainActivity.
        Object[][] routes = {{1, AdvancedImageEditingActivity.class}, {4, MainActivity.class},
                {5, PostarMainActivity.class}};
        for (Object[] route : routes) {
            com.garlarel.mustacheeditor.selection.AppState.selectedOption = (Integer) route[0];
            // A fresh gallery for each option, so every route starts from an empty selection.
            gallery = Robolectric.buildActivity(Gallery.class).setup().get();
            String picked = pickPhoto(gallery);
            gallery.findViewById(R.id.tv_gallery_done).performClick();
            Intent started = next(gallery);
            assertEquals(((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            assertEquals(picked, started.getStringExtra("filePath"));
            assertTrue(gallery.isFinishing());
        }
    }
}
