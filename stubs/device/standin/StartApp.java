// The start command: `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
// Starts the app under Robolectric as a device would: registers the device stand-ins, resolves the
// LAUNCHER activity from the PackageManager, starts it, lets its timers run, follows each started
// intent to the next screen, and prints where it landed and that screen's menu entries.
// Its name does not end in Test, so the normal test run leaves it out.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlStandIn.Device.class, GlStandIn.Surface.class, GlStandIn.Image.class})
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Device stand-ins: the app's servers, the media store and OpenGL ES (the @Config shadows above).
        // PickerStandIn answers an image pick once one is asked for; starting the app asks for none.
        System.out.println("Servers: " + StandInServer.start());
        MediaStoreStandIn.register();

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            System.out.println("Starting " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Landed on: " + activity.getClass().getName());
        printEntries(activity.getWindow().getDecorView());
    }

    private static void printEntries(View view) {
        if (view instanceof TextView && view.isShown() && view.hasOnClickListeners()) {
            System.out.println("  menu entry: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printEntries(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
