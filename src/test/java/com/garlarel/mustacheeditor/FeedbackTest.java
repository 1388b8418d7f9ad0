/*
 * Sends the feedback form and checks what reaches StandInServer at /api/feedback. A filled form
 * posts title, description and device details, then shows the server's message, clears the title
 * and hides the dialog_ll layout. A 503 status shows a fallback toast and keeps the text. An empty
 * title or description is refused with a toast and sends nothing. The recorded forms and
 * feedbackStatus are static on the server, so each test compares against a count taken first and
 * restores the status when done.
 */
package com.garlarel.mustacheeditor;

import static org.junit.Assert.*;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void filledFormReachesTheServerAndItsMessageIsShown() throws Exception {
        StandInServer.start();
        // The recorded list can already hold forms from earlier tests, so only growth past this
        // count is checked.
        int before = StandInServer.recorded("/api/feedback").size();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.TextTitle)).setText("Stars");
        ((EditText) activity.findViewById(R.id.TextDescription)).setText("More beards please");
        activity.findViewById(R.id.SendEmail).performClick();
        // The request runs off the main thread; the toast appears once the response is handled, so
        // the test polls for it.
        Waits.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        List<Map<String, String>> forms = StandInServer.recorded("/api/feedback");
        assertEquals(before + 1, forms.size());
        Map<String, String> form = forms.get(forms.size() - 1);
        assertEquals("Stars", form.get("title"));
        assertEquals("More beards please", form.get("description"));
        assertEquals("Mustache Editor", form.get("app_name"));
        assertEquals("com.garlarel.mustacheeditor", form.get("package_name"));
        assertEquals("35", form.get("android_version"));
        assertEquals(Build.MODEL, form.get("device_name"));
        assertEquals("1.0", form.get("version"));
        // The success message echoes the submitted title.
        assertEquals("Feedback received: Stars", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.TextTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_ll).getVisibility());
    }

    @Test
    public void anErrorStatusHidesTheProgressAndSaysSo() throws Exception {
        StandInServer.start();
        // feedbackStatus is shared by every test in the process; the finally block puts it back to
        // 200 so later tests see success.
        StandInServer.feedbackStatus = 503;
        try {
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.TextTitle)).setText("Stars");
            ((EditText) activity.findViewById(R.id.TextDescription)).setText("More beards please");
            activity.findViewById(R.id.SendEmail).performClick();
            Waits.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Please send feedback in playstore", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.dialog_ll).getVisibility());
            // On failure the title is kept, unlike on success, where it is cleared.
            assertEquals("Stars", ((EditText) activity.findViewById(R.id.TextTitle)).getText().toString());
        } finally {
            StandInServer.feedbackStatus = 200;
        }
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        StandInServer.start();
        int before = StandInServer.recorded("/api/feedback").size();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.SendEmail).performClick();
        // With both fields empty, the title is checked first, so its message is the one shown.
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.TextTitle)).setText("Stars");
        activity.findViewById(R.id.SendEmail).performClick();
        assertEquals("Enter Discription.", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that was sent time to be recorded before the count is
        // compared.
        Thread.sleep(200);
        assertEquals(before, StandInServer.recorded("/api/feedback").size());
        assertEquals(View.GONE, activity.findViewById(R.id.dialog_ll).getVisibility());
    }
}
