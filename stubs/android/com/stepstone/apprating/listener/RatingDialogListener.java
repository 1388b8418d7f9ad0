// Stand-in for the app-rating library's dialog listener
// (com.stepstone.apprating.listener.RatingDialogListener). The callers set no neutral button, so
// onNeutralButtonClicked is never called.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    /** The positive button, with the rating (1..5) and the comment. */
    void onPositiveButtonClicked(int rating, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
