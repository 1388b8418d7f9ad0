// Stand-in for the app-rating library's rating dialog (com.stepstone.apprating, obfuscated as a_2,
// its builder as a_2.a_3, as the callers name them): a Dialog with the title, five stars with the
// note of the chosen star, an optional comment box and the two buttons. The buttons call back the
// host activity when it implements h.b_2: positive -> q(rating, comment), negative -> i().
package com.stepstone.apprating;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.apprating.h.b_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends Dialog {
    private int rating;

    private a_2(Activity activity, a_3 b) {
        super(activity);
        rating = b.defaultRating;
        b_2 listener = activity instanceof b_2 ? (b_2) activity : null;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        TextView title = new TextView(activity);
        title.setText(b.title);
        title.setTextSize(20);
        box.addView(title);
        LinearLayout stars = new LinearLayout(activity);
        TextView note = new TextView(activity);
        int starColor = b.starColorRes != 0 ? activity.getColor(b.starColorRes) : 0xFFFFC107;
        for (int k = 1; k <= 5; k++) {
            TextView star = new TextView(activity);
            star.setTextSize(32);
            star.setTextColor(starColor);
            star.setContentDescription("star " + k);
            final int value = k;
            star.setOnClickListener(v -> {
                rating = value;
                showStars(stars, note, b.notes);
            });
            stars.addView(star);
        }
        box.addView(stars);
        box.addView(note);
        showStars(stars, note, b.notes);
        EditText comment = new EditText(activity);
        if (b.commentEnabled) box.addView(comment);
        LinearLayout buttons = new LinearLayout(activity);
        Button negative = new Button(activity);
        negative.setText(b.negativeText);
        negative.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.i();
        });
        Button positive = new Button(activity);
        positive.setText(b.positiveText);
        positive.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.q(rating, comment.getText().toString());
        });
        buttons.addView(negative);
        buttons.addView(positive);
        box.addView(buttons);
        setContentView(box);
        if (b.windowAnimation != 0 && getWindow() != null) getWindow().setWindowAnimations(b.windowAnimation);
    }

    /** Filled stars up to the rating, and the note of that rating. */
    private void showStars(LinearLayout stars, TextView note, List<String> notes) {
        for (int k = 0; k < 5; k++) ((TextView) stars.getChildAt(k)).setText(k < rating ? "\u2605" : "\u2606");
        note.setText(rating >= 1 && rating <= notes.size() ? notes.get(rating - 1) : "");
    }

    /** Shows the dialog (obfuscated name, as the callers call it). */
    public void a() {
        show();
    }

    /**
     * Builder, with the callers' names: f = positive text, d = negative text, e = the five notes,
     * c = default rating, h = title, g = star colour (colour resource), b = comment box on/off,
     * i = window animation style, a(activity) = create the dialog for that activity.
     */
    public static class a_3 {
        private String positiveText = "OK", negativeText = "Cancel", title = "";
        private List<String> notes = new ArrayList<>();
        private int defaultRating, starColorRes, windowAnimation;
        private boolean commentEnabled = true;

        public a_3 f(String text) {
            positiveText = text;
            return this;
        }

        public a_3 d(String text) {
            negativeText = text;
            return this;
        }

        public a_3 e(List<String> notes) {
            this.notes = notes;
            return this;
        }

        public a_3 c(int rating) {
            defaultRating = rating;
            return this;
        }

        public a_3 h(String title) {
            this.title = title;
            return this;
        }

        public a_3 g(int colorRes) {
            starColorRes = colorRes;
            return this;
        }

        public a_3 b(boolean enabled) {
            commentEnabled = enabled;
            return this;
        }

        public a_3 i(int styleRes) {
            windowAnimation = styleRes;
            return this;
        }

        public a_2 a(Activity activity) {
            return new a_2(activity, this);
        }
    }
}
