/*
 * Tests the last editing screen and the share screen after it. AdvancedImageEditingActivity shows
 * the picture in a GPUImageView; it takes AppState.previewBitmap under option 0, and the file in
 * the filePath extra under option 1. A filter is picked from the thumbnail strip. Next saves
 * through an AsyncTask into the MustacheEditor folder and starts Saveshare_ImageActivity with a
 * savepath extra. A blocked folder instead gives an "Image not saved" toast. The share screen
 * shares the file through the provider and lets the user rate only once. GlStandIn shadows are
 * registered for the GPU classes.
 */
package com.garlarel.mustacheeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import standin.GlStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlStandIn.Device.class, GlStandIn.Surface.class, GlStandIn.Image.class})
public class FinishingTest {

    private AdvancedImageEditingActivity open(Intent intent) {
        AdvancedImageEditingActivity editor = Robolectric.buildActivity(AdvancedImageEditingActivity.class, intent).setup().get();
        // Idling runs the work that setup posted, such as loading the picture, before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static Bitmap shown(AdvancedImageEditingActivity editor) {
        // Reads the picture as GPUImage renders it with the current filter, so its size is that of
        // the shown image.
        return ((GPUImageView) editor.findViewById(R.id.imageView)).getGPUImage().getBitmapWithFilterApplied();
    }

    /** Next: the save task runs and the share screen is started with the saved file; returns that intent. */
    private Intent save(AdvancedImageEditingActivity editor) {
        // Running each AsyncTask body on the calling thread makes saving synchronous, so one idle
        // also delivers its completion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Saveshare_ImageActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("savepath"));
        // The saved file must sit directly in the MustacheEditor folder, not in a subfolder.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MustacheEditor"), saved.getParentFile());
        assertTrue(saved.exists());
        return next;
    }

    private static File photo(int w, int h) throws Exception {
        // Every call writes to the same path, so a later call replaces the earlier photo.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap is enough because only the width and height are checked.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void previewWithAFilterIsSavedAndTheShareScreenShowsAndSharesIt() {
        com.garlarel.mustacheeditor.selection.AppState.selectedOption = 0;
        AppState.previewBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        AdvancedImageEditingActivity editor = open(new Intent());
        RecyclerView strip = editor.findViewById(R.id.recyclerViewFilter);
        // The thumbnail at position 2 must select the sepia filter, as the next line asserts.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail).performClick();
        assertTrue(((GPUImageView) editor.findViewById(R.id.imageView)).getFilter() instanceof GPUImageSepiaToneFilter);
        Intent next = save(editor);
        File saved = new File(next.getStringExtra("savepath"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved file keeps the 40 x 30 size of the preview bitmap.
        assertEquals(40, picture.getWidth());
        assertEquals(30, picture.getHeight());

        Saveshare_ImageActivity share = Robolectric.buildActivity(Saveshare_ImageActivity.class, next).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.finalimag)).getDrawable());
        share.findViewById(R.id.btnShare).performClick();
        // The started intent is a chooser; its EXTRA_INTENT holds the send intent that carries the
        // stream URI.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garlarel.mustacheeditor.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(saved.getName()));
    }

    @Test
    public void eraseOptionShowsAndSavesThePickedPhoto() throws Exception {
        com.garlarel.mustacheeditor.selection.AppState.selectedOption = 1;
        // The 10 x 10 preview set here must be replaced by the 50 x 20 picked photo; the width is
        // read from the shown image and the height from previewBitmap.
        AppState.previewBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        File picked = photo(50, 20);
        AdvancedImageEditingActivity editor = open(new Intent().putExtra("filePath", picked.getPath()));
        assertEquals(50, shown(editor).getWidth());
        assertEquals(20, AppState.previewBitmap.getHeight());
        Bitmap picture = BitmapFactory.decodeFile(save(editor).getStringExtra("savepath"));
        assertEquals(50, picture.getWidth());
        assertEquals(20, picture.getHeight());
    }

    @Test
    public void aFailedWriteSaysNotSavedAndOpensNoShareScreen() throws Exception {
        com.garlarel.mustacheeditor.selection.AppState.selectedOption = 0;
        AppState.previewBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // a plain file where the pictures folder goes, so the picture cannot be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MustacheEditor").createNewFile());
        AdvancedImageEditingActivity editor = open(new Intent());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // Whatever dialog was shown last must be dismissed once the save has failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Opens the rating dialog and taps the given star by its content description. With a null star
    // the default rating is submitted unchanged.
    private static void rate(Saveshare_ImageActivity share, String star) {
        share.findViewById(R.id.brn_rate).performClick();
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        if (star != null) {
            box.findViewsWithText(found, star, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            found.get(0).performClick();
        }
        found.clear();
        box.findViewsWithText(found, "Submit", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void lowRatingOpensFeedbackHighRatingTheStoreOnce() throws Exception {
        Intent intent = new Intent().putExtra("savepath", photo(8, 8).getPath());
        Saveshare_ImageActivity share = Robolectric.buildActivity(Saveshare_ImageActivity.class, intent).setup().get();
        rate(share, "star 2");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        rate(share, null);
        assertEquals(Uri.parse("market://details?id=com.garlarel.mustacheeditor"), shadowOf(share).getNextStartedActivity().getData());
        // The third press must add no dialog and show the "already rated" toast instead.
        int dialogs = ShadowDialog.getShownDialogs().size();
        share.findViewById(R.id.brn_rate).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("You have already rated.", ShadowToast.getTextOfLatestToast());
    }
}
