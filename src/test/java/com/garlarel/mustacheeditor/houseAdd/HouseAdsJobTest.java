/*
 * Tests the in-house ads screen HouseAds against ads served by StandInServer. servedAds reads the
 * same list the screen shows, so counts and entries can be compared item by item. The first test
 * reaches the screen by pressing Back on the main menu, taps an ad, and checks the view intent and
 * the recorded click. It then works through both buttons of the exit dialog. The second test
 * installs the first ad's package and expects that ad to be dropped.
 */
package com.garlarel.mustacheeditor.houseAdd;

import static com.garlarel.mustacheeditor.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.MainLaunchingActivity;
import com.garlarel.mustacheeditor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsJobTest {

    /**
     * The "\\A" delimiter makes next() return the whole body, whose "data" array holds the ads.
     */
    static JSONArray servedAds() throws Exception {
        try (InputStream in = new URL(StandInServer.start() + "in-house-ads").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
        }
    }

    /**
     * The adapter is set only once the ads have loaded, so the wait polls until the grid has one.
     */
    static AdsAdapter shownAds(HouseAds screen) throws InterruptedException {
        RecyclerView grid = screen.findViewById(R.id.rv);
        waitFor(() -> grid.getAdapter() != null);
        return (AdsAdapter) grid.getAdapter();
    }

    @Test
    public void backOnMenuListsServerAdsRecordsTapAndShowsExitDialog() throws Exception {
        // Back on the main menu finishes it and opens HouseAds, which must list every served ad.
        JSONArray served = servedAds();
        MainLaunchingActivity menu = Robolectric.buildActivity(MainLaunchingActivity.class).setup().get();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        HouseAds screen = Robolectric.buildActivity(HouseAds.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        AdsAdapter ads = shownAds(screen);
        assertEquals(served.length(), ads.getItemCount());

        RecyclerView grid = screen.findViewById(R.id.rv);
        waitFor(() -> grid.getChildCount() > 0);
        // Tapping the first ad opens its "url" with ACTION_VIEW and, in the background, posts its
        // id as ads_id to /add-click; the newest recorded click is checked.
        grid.getChildAt(0).performClick();
        JSONObject first = served.getJSONObject(0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(first.getString("url"), view.getDataString());
        waitFor(() -> !StandInServer.recorded("/add-click").isEmpty());
        List<Map<String, String>> clicks = StandInServer.recorded("/add-click");
        assertEquals(first.getString("id"), clicks.get(clicks.size() - 1).get("ads_id"));

        // Back shows the exit dialog: "Exit" sends the app to the back and closes the screen.
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // imageView1 is the dialog's Exit button: the task moves to the back, the screen finishes
        // and nothing new is started.
        dialog.findViewById(R.id.imageView1).performClick();
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // "Continue" goes back to the main menu.
        screen.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // imageView3 is Continue: the dialog closes and the main menu is started again.
        again.findViewById(R.id.imageView3).performClick();
        assertFalse(again.isShowing());
        assertEquals(MainLaunchingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adOfInstalledAppIsLeftOut() throws Exception {
        JSONArray served = servedAds();
        PackageInfo installed = new PackageInfo();
        installed.packageName = served.getJSONObject(0).getString("package_name");
        // Installing the first ad's package_name makes the screen skip that ad, so one fewer is
        // shown and none carries its id.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        AdsAdapter ads = shownAds(Robolectric.buildActivity(HouseAds.class).setup().get());
        assertEquals(served.length() - 1, ads.getItemCount());
        for (AdItem item : ads.ads) {
            assertFalse(item.getId().equals(served.getJSONObject(0).optString("id")));
        }
    }
}
