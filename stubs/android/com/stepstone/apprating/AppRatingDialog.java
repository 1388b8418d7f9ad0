// Stand-in for the app-rating library's rating dialog (com.stepstone.apprating.AppRatingDialog, with
// its Builder): a Dialog with the title, five stars with the note of the chosen star, an optional
// comment box and the two buttons. The buttons call back the host activity when it implements
// RatingDialogListener.
package com.stepstone.apprating;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AppRatingDialog extends Dialog {
    private int rating;

    private AppRatingDialog(Activity activity, Builder builder) {
        super(activity);
        rating = builder.defaultRating;
        RatingDialogListener listener = activity instanceof RatingDialogListener ? (RatingDialogListener) activity : null;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextSize(20);
        box.addView(title);
        LinearLayout stars = new LinearLayout(activity);
        TextView note = new TextView(activity);
        int starColor = builder.starColorRes != 0 ? activity.getColor(builder.starColorRes) : 0xFFFFC107;
        for (int k = 1; k <= 5; k++) {
            TextView star = new TextView(activity);
            star.setTextSize(32);
            star.setTextColor(starColor);
            star.setContentDescription("star " + k);
            final int value = k;
            star.setOnClickListener(v -> {
                rating = value;
                showStars(stars, note, builder.notes);
            });
            stars.addView(star);
        }
        box.addView(stars);
        box.addView(note);
        showStars(stars, note, builder.notes);
        EditText comment = new EditText(activity);
        if (builder.commentEnabled) box.addView(comment);
        LinearLayout buttons = new LinearLayout(activity);
        Button negative = new Button(activity);
        negative.setText(builder.negativeText);
        negative.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onNegativeButtonClicked();
        });
        Button positive = new Button(activity);
        positive.setText(builder.positiveText);
        positive.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onPositiveButtonClicked(rating, comment.getText().toString());
        });
        buttons.addView(negative);
        buttons.addView(positive);
        box.addView(buttons);
        setContentView(box);
        if (builder.windowAnimation != 0 && getWindow() != null) getWindow().setWindowAnimations(builder.windowAnimation);
    }

    /** Filled stars up to the rating, and the note of that rating. */
    private void showStars(LinearLayout stars, TextView note, List<String> notes) {
        for (int k = 0; k < 5; k++) ((TextView) stars.getChildAt(k)).setText(k < rating ? "\u2605" : "\u2606");
        note.setText(rating >= 1 && rating <= notes.size() ? notes.get(rating - 1) : "");
    }

    public static class Builder {
        private String positiveText = "OK", negativeText = "Cancel", title = "";
        private List<String> notes = new ArrayList<>();
        private int defaultRating, starColorRes, windowAnimation;
        private boolean commentEnabled = true;

        public Builder setPositiveButtonText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNoteDescriptions(List<String> notes) {
            this.notes = notes;
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            starColorRes = colorRes;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            commentEnabled = enabled;
            return this;
        }

        public Builder setWindowAnimation(int styleRes) {
            windowAnimation = styleRes;
            return this;
        }

        public AppRatingDialog create(Activity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
