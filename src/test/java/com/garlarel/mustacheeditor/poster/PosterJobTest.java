/*
 * Runs the poster editor (PostarMainActivity) and the poster list (PosterListActivity) end to end
 * under Robolectric. Posters come from a local HTTP server that StandInServer.start() brings up.
 * The main flow goes from photo, to poster list, to a chosen poster, to a sticker, to a save that
 * starts Saveshare_ImageActivity. Activity results are handed back by hand through receiveResult.
 * Asynchronous loads and saves are awaited with waitFor polling. Tests set the static AppState and
 * AppConstants fields that the editor reads, and they must do so before the click or result that
 * uses them.
 */
package com.garlarel.mustacheeditor.poster;

import static com.garlarel.mustacheeditor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.AppConstants;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.Saveshare_ImageActivity;
import com.garlarel.mustacheeditor.selection.AppState;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import standin.GlStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlStandIn.Device.class, GlStandIn.Image.class})
public class PosterJobTest {

    @Test
    public void photoGetsServerPosterAndIsSavedAndShared() throws Exception {
        // The returned base must end in a slash, because each path is appended to it directly.
        String base = StandInServer.start();
        JSONArray served;
        // The served poster list is read here so the grid's item count and the first poster's
        // image can be checked against it; the "\\A" delimiter makes Scanner return the whole
        // stream as a single token.
        try (InputStream in = new URL(base + "poster/poster.json").openStream()) {
            served = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // The photo is a 60x40 all-red PNG, so the editor's shown bitmap can be recognised by its
        // width of 60 and its centre pixel (30, 20).
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // As the Gallery starts the poster editor for option 5.
        AppState.selectedOption = 5;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PostarMainActivity.class)
                .putExtra("filePath", photo.getAbsolutePath());
        // setup() takes the activity through create, start and resume, so its views exist and show
        // the photo before any click.
        PostarMainActivity editor = Robolectric.buildActivity(PostarMainActivity.class, start).setup().get();
        // The cast fails the test unless motionimg holds a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.motionimg)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(30, 20));

        editor.findViewById(R.id.poster).performClick();
        // getNextStartedActivity removes the intent it returns, so later calls see only activities
        // started after this point.
        Intent listIntent = shadowOf(editor).getNextStartedActivity();
        PosterListActivity list = Robolectric.buildActivity(PosterListActivity.class, listIntent).setup().get();
        RecyclerView grid = list.findViewById(R.id.cakegrid);
        // The grid fills from the server asynchronously, so the count is checked only once rows
        // appear.
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(served.length(), grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Robolectric does not deliver the list's result to the editor by itself, so it is passed
        // on by hand with the list's own code and intent.
        shadowOf(editor).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ImageView poster = editor.findViewById(R.id.posterbig);
        waitFor(() -> poster.getDrawable() != null);
        Bitmap servedPoster;
        // The first entry's "title" field is opened as a URL, and the bitmap decoded from it sets
        // the width the editor's poster must have.
        try (InputStream in = new URL(served.getJSONObject(0).getString("title")).openStream()) {
            servedPoster = BitmapFactory.decodeStream(in);
        }
        assertEquals(servedPoster.getWidth(), poster.getDrawable().getIntrinsicWidth());

        // A sticker is added; after the save it can still be picked up and moved.
        AppState.stickerNames = new ArrayList<>(Collections.singletonList("sticker_1.png"));
        AppState.selectedMode = 0;
        AppState.selectedPosition = 0;
        editor.findViewById(R.id.sticker).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, null);

        editor.findViewById(R.id.done_eraser).performClick();
        // A one-element array lets the lambda store the intent it finds, so the loop can stop as
        // soon as the save starts the share screen.
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(Saveshare_ImageActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("savepath"));
        // The saved file sits in a folder named by the save_name string, and it must not be empty.
        assertEquals(editor.getString(R.string.save_name), saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
        View stickers = editor.findViewById(R.id.stickerview);
        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN at the centre must still be consumed, so the sticker view keeps taking
        // touches after the save.
        assertTrue(stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                stickers.getWidth() / 2f, stickers.getHeight() / 2f, 0)));
    }

    @Test
    public void saveThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        PostarMainActivity editor = editorFor(photo("photo3.png", 20, 20));
        // A plain file stands where the save folder goes, so the picture cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.save_name)).createNewFile());
        editor.findViewById(R.id.done_eraser).performClick();
        // The latest dialog right after the click is the save progress dialog; the test waits for
        // it to close before reading the toast.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // A failed save starts no activity.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveTakesThePictureOnTheUiThreadWhenTapped() throws Exception {
        PostarMainActivity editor = editorFor(photo("photo4.png", 20, 20));
        // With a no-op executor the AsyncTask's background work never runs, so a non-null
        // savedBitmap proves it was taken on the UI thread during the click.
        ShadowPausedAsyncTask.overrideExecutor(work -> { }); // the background part never runs
        editor.findViewById(R.id.done_eraser).performClick();
        assertNotNull(editor.savedBitmap);
    }

    @Test
    public void effectKeepsThePhotosExifRotationAndWorksWhenTheExifCannotBeRead() throws Exception {
        File photo = photo("turned.jpg", 60, 40);
        // The JPEG is 60x40 with a 90-degree orientation tag, so a shown width of 40 means the
        // rotation was applied.
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        PostarMainActivity editor = editorFor(photo);
        ImageView shown = editor.findViewById(R.id.motionimg);
        assertEquals(40, shown.getDrawable().getIntrinsicWidth());
        editor.findViewById(R.id.btneffect).performClick();
        RecyclerView effects = editor.findViewById(R.id.rec_effect);
        // Idling the main looper lets the RecyclerView lay out its rows; without it getChildAt(1)
        // would be null.
        shadowOf(Looper.getMainLooper()).idle();
        View effect = effects.getChildAt(1);
        float x = effect.getLeft() + effect.getWidth() / 2f, y = effect.getTop() + effect.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN/UP pair 50 ms apart at the second row's centre counts as a tap on that effect.
        effects.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        effects.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The width is still 40 after the effect, so the rotated orientation is kept.
        assertEquals(40, shown.getDrawable().getIntrinsicWidth());

        // A photo whose EXIF cannot be read (it is gone) still gets the effect list.
        PostarMainActivity second = editorFor(new File(Environment.getExternalStorageDirectory(), "gone.jpg"));
        second.findViewById(R.id.btneffect).performClick();
        assertTrue(((RecyclerView) second.findViewById(R.id.rec_effect)).getAdapter().getItemCount() > 0);
    }

    // Writes a blank bitmap of the given size, as JPEG when the name ends in ".jpg" and as PNG
    // otherwise.
    private static File photo(String name, int width, int height) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    // Builds the editor for the given photo path, set up through resume.
    private static PostarMainActivity editorFor(File photo) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PostarMainActivity.class)
                .putExtra("filePath", photo.getAbsolutePath());
        return Robolectric.buildActivity(PostarMainActivity.class, start).setup().get();
    }

    @Test
    public void posterThatFailsToLoadClosesTheLoadingDialog() throws Exception {
        String base = StandInServer.start();
        File photo = new File(Environment.getExternalStorageDirectory(), "photo2.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PostarMainActivity.class)
                .putExtra("filePath", photo.getAbsolutePath());
        PostarMainActivity editor = Robolectric.buildActivity(PostarMainActivity.class, start).setup().get();
        editor.findViewById(R.id.poster).performClick();
        Intent listIntent = shadowOf(editor).getNextStartedActivity();
        // The result below carries no intent, so the poster URL is placed in
        // AppConstants.selectedPosterUrl before the result is delivered; the path points to a file
        // the server does not have.
        AppConstants.selectedPosterUrl = base + "poster/missing.png";
        shadowOf(editor).receiveResult(listIntent, Activity.RESULT_OK, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be showing right after the result arrives, and it must close
        // once the load fails, leaving posterbig empty.
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertNull(((ImageView) editor.findViewById(R.id.posterbig)).getDrawable());
    }

    @Test
    public void posterListWithoutNetworkSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the list activity see no connection.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PosterListActivity list = Robolectric.buildActivity(PosterListActivity.class).setup().get();
        assertEquals("Please Check your Internet connectivity First", ShadowToast.getTextOfLatestToast());
        // Without a network the grid is left with no adapter.
        assertNull(((RecyclerView) list.findViewById(R.id.cakegrid)).getAdapter());
    }
}
