/*
 * Checks the app's start path under Robolectric. The launcher activity is found by resolving a
 * MAIN/LAUNCHER intent for the app's own package. It must start MainLaunchingActivity only once
 * between 4.4 and 4.5 seconds of main-looper time have passed, and then finish. The menu it opens
 * must show six visible, clickable entries. A second test denies both storage permissions and
 * checks that each of three menu entries asks once with its own request code, and asks nothing
 * more after an immediate denial.
 */
package com.garlarel.mustacheeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainMenuAfterItsTimer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity returns null when no activity matches, so a manifest without a launcher
        // entry fails here with a NullPointerException on the next line.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        // Class.forName yields Class<?>, so the cast to Class<Activity> is unchecked; the
        // SuppressWarnings on the method covers it.
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), launch).setup().get();

        // Idling 4400 ms and then another 100 ms brackets the timer: nothing is started by 4.4 s,
        // and something is started by 4.5 s. peekNextStartedActivity leaves the queue as it is;
        // getNextStartedActivity removes the entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainLaunchingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity menu = Robolectric.buildActivity(MainLaunchingActivity.class, next).setup().get();
        // isShown also requires every ancestor to be visible, so an entry inside a hidden
        // container fails even when its own visibility is VISIBLE.
        for (int id : new int[]{R.id.gallery, R.id.btnerase, R.id.templ, R.id.btnFrameSelect, R.id.creation, R.id.btnBackground}) {
            View entry = menu.findViewById(id);
            assertTrue(entry.isShown() && entry.hasOnClickListeners());
        }
    }

    @Test
    public void storageDeniedForGoodIsNotAskedForAgainAndAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        int[] ids = {R.id.creation, R.id.btnFrameSelect, R.id.btnBackground};
        for (int i = 0; i < ids.length; i++) {
            // Each round builds a fresh menu, so a request recorded in an earlier round cannot
            // satisfy this round's checks.
            MainLaunchingActivity menu = Robolectric.buildActivity(MainLaunchingActivity.class).setup().get();
            menu.findViewById(ids[i]).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
            // The codes expected follow the id order: 102 for creation, 103 for btnFrameSelect,
            // 104 for btnBackground.
            assertEquals(102 + i, asked.requestCode);
            shadowOf(menu).getNextStartedActivity(); // the permission request
            // with don't-ask-again the system denies at once, showing nothing
            menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            // assertSame proves that no new permission request was recorded after the denied
            // result arrived.
            assertSame(asked, shadowOf(menu).getLastRequestedPermission());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }
}
