package com.garlarel.mustacheeditor.poster;

import static com.garlarel.mustacheeditor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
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
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import standin.GlStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlStandIn.Device.class, GlStandIn.Image.class})
public class PosterJobTest {

    @Test
    public void photoGetsServerPosterAndIsSavedAndShared() throws Exception {
        String base = StandInServer.start();
        JSONArray served;
        try (InputStream in = new URL(base + "poster/poster.json").openStream()) {
            served = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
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
        PostarMainActivity editor = Robolectric.buildActivity(PostarMainActivity.class, start).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.motionimg)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(30, 20));

        editor.findViewById(R.id.poster).performClick();
        Intent listIntent = shadowOf(editor).getNextStartedActivity();
        PosterListActivity list = Robolectric.buildActivity(PosterListActivity.class, listIntent).setup().get();
        RecyclerView grid = list.findViewById(R.id.cakegrid);
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(served.length(), grid.getAdapter().getItemCount());

        grid.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(editor).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ImageView poster = editor.findViewById(R.id.posterbig);
        waitFor(() -> poster.getDrawable() != null);
        Bitmap servedPoster;
        try (InputStream in = new URL(served.getJSONObject(0).getString("title")).openStream()) {
            servedPoster = BitmapFactory.decodeStream(in);
        }
        assertEquals(servedPoster.getWidth(), poster.getDrawable().getIntrinsicWidth());

        editor.findViewById(R.id.done_eraser).performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(Saveshare_ImageActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("savepath"));
        assertEquals(editor.getString(R.string.save_name), saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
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
        AppConstants.fontName = base + "poster/missing.png";
        shadowOf(editor).receiveResult(listIntent, Activity.RESULT_OK, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertNull(((ImageView) editor.findViewById(R.id.posterbig)).getDrawable());
    }

    @Test
    public void posterListWithoutNetworkSaysSo() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PosterListActivity list = Robolectric.buildActivity(PosterListActivity.class).setup().get();
        assertEquals("Please Check your Internet connectivity First", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) list.findViewById(R.id.cakegrid)).getAdapter());
    }
}
