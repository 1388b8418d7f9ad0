package com.garlarel.mustacheeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensMainMenuAfterItsTimer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), launch).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainLaunchingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity menu = Robolectric.buildActivity(MainLaunchingActivity.class, next).setup().get();
        for (int id : new int[]{R.id.gallery, R.id.btnerase, R.id.templ, R.id.btnFrameSelect, R.id.creation, R.id.btnBackground}) {
            View entry = menu.findViewById(id);
            assertTrue(entry.isShown() && entry.hasOnClickListeners());
        }
    }
}
