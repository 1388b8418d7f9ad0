/*
 * Drives the frames feature end to end under Robolectric with native graphics and the GlStandIn
 * shadows: the category list, the frame grid, the Gallery hand-off, then MainActivity as the
 * editor, where effects, text, stickers and a frame change are applied before saving. Screens are
 * never launched by the system; each test takes the intent a screen started, checks its target in
 * open, and builds that activity itself. Results travel back through press and answer. Background
 * loading is awaited with Waits.waitFor. AppState is static, so the frame URLs and chosen option
 * set by one step or test carry into the next.
 */
package com.garlarel.mustacheeditor.frame;

import static com.garlarel.mustacheeditor.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.garlarel.mustacheeditor.FontDialogActivity;
import com.garlarel.mustacheeditor.ImageStickerActivity;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.Saveshare_ImageActivity;
import com.garlarel.mustacheeditor.gallery.Gallery;
import com.garlarel.mustacheeditor.selection.AppState;
import com.garlarel.mustacheeditor.selection.RequestManager;
import com.garlarel.mustacheeditor.selection.StickerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.GlStandIn;
import standin.StandInServer;

/** Frames: server categories → frames → photo → editor with text, sticker, frame change → save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {GlStandIn.Device.class, GlStandIn.Image.class})
public class FrameFlowTest {

    // The first assert makes a wrong navigation fail here rather than build the wrong screen;
    // setup() runs create, start and resume, and the 100 ms idle lets work posted during startup
    // run.
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** A finger tap on the list cell at position, as the touch listeners of the frame grids see it. */
    private static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for a cell that is not laid out, so callers first wait
        // for getChildCount() > 1; the tap lands at the cell centre, e.g. a 100 x 100 cell at left
        // 0, top 200 gives (50, 250).
        View cell = list.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Reads one pixel of the frame bitmap; comparing it before and after tells whether another
    // frame was loaded, and the cast fails if the frame is not a BitmapDrawable.
    private static int frameColour(MainActivity editor) {
        return ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /** Presses an editor button that opens a screen for a result; returns that request. */
    private static ShadowActivity.IntentForResult press(MainActivity editor, int button) {
        // startActivityForResult is recorded in both shadow queues; popping the plain one here
        // keeps this picker intent from being returned by later getNextStartedActivity calls, such
        // as the share intent or the null check after a failed save.
        editor.findViewById(button).performClick();
        shadowOf(editor).getNextStartedActivity();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    /** Answers the editor's open request with what the child screen returned. */
    private static void answer(MainActivity editor, ShadowActivity.IntentForResult request, Activity child) {
        // The child must already be finishing; its result code and data are delivered to the
        // editor under the original request, and idle() runs whatever onActivityResult posts.
        ShadowActivity done = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(editor).receiveResult(request.intent, done.getResultCode(), done.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor as Gallery opens it for option 4, on a fresh photo, with the frame chosen earlier. */
    private static MainActivity editor() throws Exception {
        // The frame and the photo are both loaded in the background, so the editor is only usable
        // once both image views have drawables.
        MainActivity editor = open(MainActivity.class, fromGallery());
        waitFor(() -> editor.backgroundImage.getDrawable() != null && editor.galleryImage.getDrawable() != null);
        return editor;
    }

    private static Intent fromGallery() throws Exception {
        // A 300 x 200 all-green PNG in DCIM, whose path MainActivity reads from the "filePath"
        // extra.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("filePath", photo.getAbsolutePath());
    }

    @Test
    public void categoriesFramesPhotoTextStickerChangeFrameAndSave() throws Exception {
        // StandInServer.start() serves the category and frame lists this test walks through.
        StandInServer.start();
        ListAllFrameActivity categories = Robolectric.buildActivity(ListAllFrameActivity.class).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.recycler_view);
        // Wait for both the data list and at least two laid-out rows before clicking the first.
        waitFor(() -> categories.categories.size() > 0 && categoryList.getChildCount() > 1);
        categoryList.getLayoutManager().findViewByPosition(0).performClick();

        FrameViewActivity frames = open(FrameViewActivity.class, shadowOf(categories).getNextStartedActivity());
        RecyclerView frameGrid = frames.findViewById(R.id.jsonrecyclerview);
        waitFor(() -> frameGrid.getChildCount() > 1);
        // Tapping a frame opens Gallery and records option 4 and the frame's URL, which the editor
        // later reads.
        tap(frameGrid, 0);
        assertEquals(Gallery.class.getName(), shadowOf(frames).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, AppState.selectedOption);
        assertEquals(frames.frames.get(0).getImageUrl(), AppState.startFrameUrl);

        MainActivity editor = editor();
        int firstFrame = frameColour(editor);
        // The sticker view's private list, read by reflection so each added text or image sticker
        // can be counted.
        List<?> stickers = ReflectionHelpers.getField(editor.stickerView, "stickers");

        editor.findViewById(R.id.btneffect).performClick();
        RecyclerView effects = editor.findViewById(R.id.rec_effect);
        waitFor(() -> effects.getChildCount() > 1);
        // Choosing the second effect replaces the shown photo bitmap, so it is no longer the
        // scaled original.
        tap(effects, 1);
        assertNotSame(editor.scaledBitmap, ((BitmapDrawable) editor.galleryImage.getDrawable()).getBitmap());

        ShadowActivity.IntentForResult request = press(editor, R.id.btntext);
        // The text screen is opened with request code 100.
        assertEquals(100, request.requestCode);
        FontDialogActivity text = open(FontDialogActivity.class, request.intent);
        ((EditText) text.findViewById(R.id.txtedit)).setText("Hello");
        GridView fonts = text.findViewById(R.id.open_stylegrid);
        // A font is picked before Done; the result is one text sticker holding "Hello".
        fonts.performItemClick(fonts.getChildAt(0), 0, 0);
        text.findViewById(R.id.open_img_done).performClick();
        answer(editor, request, text);
        assertEquals(1, stickers.size());
        assertEquals("Hello", ReflectionHelpers.getField(stickers.get(0), "text"));

        request = press(editor, R.id.btnsticker);
        ImageStickerActivity picker = open(ImageStickerActivity.class, request.intent);
        GridView grid = picker.findViewById(R.id.stickergrid);
        // Clicking the second sticker returns it as the editor's second sticker.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        answer(editor, request, picker);
        assertEquals(2, stickers.size());

        request = press(editor, R.id.btnframe);
        ImageFrameListActivity change = open(ImageFrameListActivity.class, request.intent);
        RecyclerView changeGrid = change.findViewById(R.id.cakegrid);
        waitFor(() -> changeGrid.getChildCount() > 1);
        // The second frame becomes AppState.selectedFrameUrl, and the editor reloads until the
        // corner pixel differs from the first frame's.
        changeGrid.getLayoutManager().findViewByPosition(1).performClick();
        answer(editor, request, change);
        assertEquals(frames.frames.get(1).getImageUrl(), AppState.selectedFrameUrl);
        waitFor(() -> frameColour(editor) != firstFrame);
        assertFalse(editor.isFinishing());

        // Saving finishes the editor and starts the share screen with a savepath inside the
        // MustacheEditor folder.
        editor.findViewById(R.id.img_next).performClick();
        waitFor(editor::isFinishing);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Saveshare_ImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("savepath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MustacheEditor"), saved.getParentFile());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes of a PNG file are 0x89 followed by "PNG", so this checks the saved
        // file is a PNG.
        assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
    }

    // Each picker is left with Back, and its result is still delivered; the editor must keep no
    // stickers, its red frame and stay open.
    @Test
    public void backingOutOfTheTextStickerAndFramePickersKeepsTheEditorAsItWas() throws Exception {
        File frame = new File(Environment.getExternalStorageDirectory(), "red.png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The start frame is a local red file, so frameColour reads red once it loads.
        AppState.startFrameUrl = "file://" + frame.getAbsolutePath();
        // frameListUrl is set for the frame-change screen before the editor opens.
        AppState.frameListUrl = "http://127.0.0.1:1/frames.json";
        MainActivity editor = editor();
        List<?> stickers = ReflectionHelpers.getField(editor.stickerView, "stickers");

        ShadowActivity.IntentForResult request = press(editor, R.id.btntext);
        FontDialogActivity text = open(FontDialogActivity.class, request.intent);
        text.onBackPressed();
        answer(editor, request, text);
        request = press(editor, R.id.btnframe);
        ImageFrameListActivity change = open(ImageFrameListActivity.class, request.intent);
        change.onBackPressed();
        answer(editor, request, change);
        request = press(editor, R.id.btnsticker);
        ImageStickerActivity picker = open(ImageStickerActivity.class, request.intent);
        picker.onBackPressed();
        answer(editor, request, picker);
        assertEquals(0, stickers.size());
        assertEquals(Color.RED, frameColour(editor));
        assertFalse(editor.isFinishing());

        // a sticker picked after backing out of the frame list is added
        request = press(editor, R.id.btnsticker);
        picker = open(ImageStickerActivity.class, request.intent);
        GridView grid = picker.findViewById(R.id.stickergrid);
        // After those cancelled results, picking the first sticker still adds exactly one sticker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        answer(editor, request, picker);
        assertEquals(1, stickers.size());
    }

    // The photo file holds text, so decoding fails; the editor must finish during setup and show
    // the "Image not loaded" toast.
    @Test
    public void aPhotoThatCannotBeDecodedClosesTheEditorWithAMessage() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/broken.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("filePath", photo.getAbsolutePath());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(editor.isFinishing());
        assertEquals("Image not loaded", ShadowToast.getTextOfLatestToast());
    }

    // Only create() runs before the photo arrives, so the image is set before the first layout;
    // the touch after the screen becomes visible must leave the photo as tall as the frame and
    // wider than zero.
    @Test
    public void theFirstTouchKeepsThePhotoAsLargeAsTheFrame() throws Exception {
        // the photo is shown before the editor's first layout
        ActivityController<MainActivity> opening = Robolectric.buildActivity(MainActivity.class, fromGallery()).create();
        MainActivity editor = opening.get();
        waitFor(() -> editor.galleryImage.getDrawable() != null);
        opening.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        editor.galleryImage.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.galleryImage.getWidth() > 0);
        assertEquals(editor.backgroundImage.getHeight(), editor.galleryImage.getHeight());
    }

    // The frame drawable records whether draw() ever runs off the main looper. A file created
    // where the save folder goes makes the first save fail: a toast, no started screen, the editor
    // still open. After deleting it, the second save succeeds.
    @Test
    public void savingDrawsOnTheUiThreadAndAFailedWriteIsNotShownAsSaved() throws Exception {
        AppState.startFrameUrl = StandInServer.start() + "frame/classic/gold.png";
        MainActivity editor = editor();
        boolean[] drawnOffUi = new boolean[1];
        editor.backgroundImage.setImageDrawable(new ColorDrawable(Color.BLUE) {
            @Override
            public void draw(Canvas canvas) {
                drawnOffUi[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.draw(canvas);
            }
        });
        // a file where the save folder should be: the picture cannot be written
        File folder = new File(Environment.getExternalStorageDirectory(), "MustacheEditor");
        assertTrue(folder.createNewFile());
        editor.findViewById(R.id.img_next).performClick();
        waitFor(() -> "Image not saved".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        assertTrue(folder.delete());
        editor.findViewById(R.id.img_next).performClick();
        waitFor(editor::isFinishing);
        assertTrue(new File(shadowOf(editor).getNextStartedActivity().getStringExtra("savepath")).isFile());
        assertFalse(drawnOffUi[0]);
    }

    // Each poll scrolls to the current last item so the list's end is reached again after every
    // page arrives; the wait ends at 20 loaded categories.
    @Test
    public void scrollingToTheEndOfTheCategoriesLoadsThoseAfterTheFirst15() throws Exception {
        String url = ListAllFrameActivity.categoryUrl;
        ListAllFrameActivity.categoryUrl = StandInServer.start() + "frame/framecate.json?copies=10";
        try {
            ListAllFrameActivity categories = Robolectric.buildActivity(ListAllFrameActivity.class).setup().get();
            RecyclerView list = categories.findViewById(R.id.recycler_view);
            waitFor(() -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return categories.categories.size() == 20;
            });
        } finally {
            // categoryUrl is static, so it is restored for the other tests even if the wait times
            // out.
            ListAllFrameActivity.categoryUrl = url;
        }
    }

    // Counts live Volley NetworkDispatcher threads, the threads that run request queues.
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    // Both frame screens are created and destroyed; the thread count must fall back to the
    // baseline. Two RequestManager.getInstance calls must then not start more threads on the
    // second call.
    @Test
    public void frameScreensLeaveNoRequestThreadsRunning() throws Exception {
        String base = StandInServer.start();
        long before = requestThreads();
        Robolectric.buildActivity(ListAllFrameActivity.class).setup().destroy();
        Robolectric.buildActivity(FrameViewActivity.class, new Intent().putExtra("imageurl", base + "frame/classic.json")).setup().destroy();
        waitFor(() -> requestThreads() <= before);
        RequestManager.getInstance(RuntimeEnvironment.getApplication());
        long once = requestThreads();
        RequestManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(once, requestThreads());
    }

    // Building a second StickerAdapter with one entry must not change the grid's adapter, which
    // still gives a view at position 2, beyond that single entry.
    @Test
    public void aStickerGridKeepsShowingItsOwnList() throws Exception {
        ImageStickerActivity picker = Robolectric.buildActivity(ImageStickerActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.stickergrid);
        new StickerAdapter(new ArrayList<>(List.of("sticker_1.png")), picker);
        assertNotNull(grid.getAdapter().getView(2, null, grid));
    }
}
