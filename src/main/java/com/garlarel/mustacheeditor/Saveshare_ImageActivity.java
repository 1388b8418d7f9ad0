/*
 * Shows the image whose path arrives in the "savepath" extra and offers sharing, navigation, a
 * full-screen preview and an app-rating prompt. onCreate calls initViews before
 * bindClickListeners, because the listeners attach to the views that initViews looks up.
 * savedImagePath is set before binding, since every share handler builds a FileProvider content
 * URI from it under the "<package>.provider" authority. Leaving by back or home first shows the
 * interstitial ad, but only if it has finished loading. Rating results come back through the
 * RatingDialogListener methods after showRatingDialog opens the dialog.
 */
package com.garlarel.mustacheeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.util.Arrays;

/**
 * Screen that previews a saved image and shares it. It also receives the rating dialog's callbacks
 * through RatingDialogListener.
 */
public class Saveshare_ImageActivity extends AppCompatActivity implements RatingDialogListener {
    LinearLayout adContainer;
    /**
     * Loaded once in onCreate and never reloaded; it is shown only on back or home, and only if
     * isLoaded reports true by then.
     */
    InterstitialAd interstitialAd;
    TextView creationButton,facebookButton, whatsappButton, instagramButton;
    ImageView backButton;
    ImageView finalImage;
    TextView shareButton, rateButton;
    /**
     * Created once in onCreate and reused; showTutorialDialog resets its content each time it
     * opens.
     */
    Dialog tutorialDialog;
    /**
     * Used both as a URI string for the ImageViews and as a path for new File(...) when sharing,
     * so it must be a plain file path.
     */
    String savedImagePath;
    /**
     * Points at the "Collage" preferences from onCreate until onRateClick rebinds it to "mypref3";
     * onPositiveButtonClicked writes through whichever one is current.
     */
    SharedPreferences pref;
    ImageView homeButton;


    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_image_demo);

        // Bar colours can only be set from API 21; drawing the system bar backgrounds and clearing
        // translucent status are required for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.btncolor));
            getWindow().setNavigationBarColor(getResources().getColor((R.color.btncolor)));
        }
        initViews();
        loadInterstitialAd();

        tutorialDialog = new Dialog(this, R.style.CustomDialogTheme);
        pref = getSharedPreferences("Collage", Context.MODE_PRIVATE);


        Intent intent = getIntent();
        // getExtras() returns null when the launching intent carried no extras, so this screen
        // requires a "savepath" string extra.
        savedImagePath = intent.getExtras().getString("savepath");
        finalImage.setImageURI(Uri.parse(savedImagePath));
        // Bound last, after savedImagePath is set, since the handlers read it.
        bindClickListeners();



    }

    public void bindClickListeners() {
        finalImage.setOnClickListener(v -> onFinalImageClick(v));
        creationButton.setOnClickListener(v -> onCreationClick(v));
        shareButton.setOnClickListener(v -> onShareClick(v));
        homeButton.setOnClickListener(v -> onHomeClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
        rateButton.setOnClickListener(v -> onRateClick(v));
        facebookButton.setOnClickListener(v -> onFacebookClick(v));
        whatsappButton.setOnClickListener(v -> onWhatsappClick(v));
        instagramButton.setOnClickListener(v -> onInstagramClick(v));
    }

    public void initViews() {
        creationButton = findViewById(R.id.btn_creation);
        backButton = findViewById(R.id.img_back);
        instagramButton = findViewById(R.id.btn_insta);
        whatsappButton = findViewById(R.id.btn_whatsapp);
        facebookButton = findViewById(R.id.btn_fb);
        finalImage = findViewById(R.id.finalimag);
        homeButton = findViewById(R.id.btnhome);
        shareButton = findViewById(R.id.btnShare);
        rateButton = findViewById(R.id.brn_rate);
        adContainer = findViewById(R.id.adaptive);
        // The banner is built in code and added to the emptied container before loading, so
        // exactly one banner has a parent to render into.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        loadBannerAd(this,adView);
    }

    /**
     * Requests a medium-rectangle banner with one device registered as a test device; every
     * listener callback is empty, so load failures pass silently.
     */
    private static void loadBannerAd(Activity activity, AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // The size is set before loadAd, because the ads library needs the size and unit ID in
        // place before a load.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Loading starts at creation so the ad has time to become ready before the user leaves this
     * screen.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intritial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    public void openFeedback() {
        startActivity(new Intent(Saveshare_ImageActivity.this, FeedbackActivity.class));
    }

    /**
     * The five note descriptions pair with star counts 1 to 5, so the default rating of 4
     * preselects "Very Good". Comment input is disabled, and there is no neutral button.
     */
    public void showRatingDialog() {
        AppRatingDialog.Builder builder = new AppRatingDialog.Builder();
        builder.setPositiveButtonText("Submit");
        builder.setNegativeButtonText("Cancel");
        builder.setNoteDescriptions(Arrays.asList("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"));
        builder.setDefaultRating(4);
        builder.setTitle("Rate this application");

        builder.setStarColor(R.color.yellow);

        builder.setCommentInputEnabled(false);

        builder.setWindowAnimation(R.style.MyDialogFadeAnimation);

        builder.create(this).show();


    }

    /**
     * Cancelling does nothing, so the already-rated flag stays unset and the dialog can be offered
     * again.
     */
    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

    /**
     * A rating of 4 or 5 opens the store listing and marks the app as rated; 1 to 3 opens
     * FeedbackActivity and leaves the flag unset. Example: rating 3 fails both equality checks, so
     * it goes to openFeedback().
     */
    @Override
    public void onPositiveButtonClicked(int rating, String comment) {
        if (rating == 5 || rating == 4) {
            // The market: scheme needs an installed store app; if none handles it,
            // ActivityNotFoundException falls back to the https web listing.
            try {
                String url = "market://details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            // Written after either store intent has started; apply() saves asynchronously.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("orientation", true);
            editor.apply();

        } else {
            openFeedback();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception from showing the ad is swallowed so that back navigation still
            // proceeds.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
        // Runs whether or not the ad was shown, so this screen always closes.
        super.onBackPressed();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onHomeClick(View v) {
        Intent mainActivityIntent = new Intent(this, MainLaunchingActivity.class);
        // CLEAR_TOP reuses an existing MainLaunchingActivity and removes the activities above it,
        // instead of stacking a second copy.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);

        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        } catch (Exception e) {
        }
        // Called explicitly so this screen closes even when no MainLaunchingActivity sits below it
        // in the task.
        finish();
    }

    private void onRateClick(View v) {
        // Rebinds pref to "mypref3", so both the lookup below and any later write from
        // onPositiveButtonClicked use that file.
        pref = getSharedPreferences("mypref3", Context.MODE_PRIVATE);
        // "orientation" is the already-rated flag written in onPositiveButtonClicked. The default
        // of false lets the dialog show on first use.
        if (!pref.getBoolean("orientation", false)) {
            showRatingDialog();
        } else {
            Toast.makeText(this, "You have already rated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * setPackage aims the send at one app package, so no chooser appears; if that app is missing,
     * startActivity throws ActivityNotFoundException and a toast reports it. The image goes as a
     * content URI with a read grant, and store-link text goes alongside it.
     */
    private void onFacebookClick(View v) {
        Context context = Saveshare_ImageActivity.this;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.facebook.katana");
        share.putExtra(Intent.EXTRA_TEXT, "Man Hairstyle Photo Editor - Beard,Mustache Editor" + "" + ": https://play.google.com/store/apps/details?id=" + getPackageName());
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(savedImagePath)));
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same flow as onFacebookClick, sent to a different package.
     */
    private void onWhatsappClick(View v) {
        Context context = Saveshare_ImageActivity.this;
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Man Hairstyle Photo Editor - Beard,Mustache Editor" + "" + ": https://play.google.com/store/apps/details?id=" + getPackageName());
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(savedImagePath)));
        whatsappIntent.setType("image/*");
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the target app's launch intent to check whether it is installed. If it is, the image is
     * sent to it as image/jpeg; if not, that app's store page opens instead.
     */
    private void onInstagramClick(View v) {

        Context context = Saveshare_ImageActivity.this;
        Intent instagramIntent;
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.instagram.android");
        if (launchIntent != null) {
            instagramIntent = new Intent();
            instagramIntent.setAction(Intent.ACTION_SEND);
            instagramIntent.setPackage("com.instagram.android");
            instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(savedImagePath)));
            instagramIntent.putExtra(Intent.EXTRA_TEXT, "Man Hairstyle Photo Editor - Beard,Mustache Editor" + "" + ": https://play.google.com/store/apps/details?id=" + getPackageName());
            instagramIntent.setType("image/jpeg");
        } else {
            instagramIntent = new Intent(Intent.ACTION_VIEW);
            instagramIntent.setData(Uri.parse("market://details?id=" + "com.instagram.android"));
        }
        context.startActivity(instagramIntent);

    }

    private void onShareClick(View v) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            Uri photoURI = FileProvider.getUriForFile(Saveshare_ImageActivity.this, this.getPackageName() + ".provider", new File(savedImagePath));

            share.putExtra(Intent.EXTRA_TEXT, "Man Hairstyle Photo Editor - Beard,Mustache Editor" + "" + ": https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(share, "Share Image"));
        } catch (Exception e) {
        }


    }

    /**
     * Finishing here means returning from CreationActivity does not land back on this screen.
     */
    private void onCreationClick(View v) {
        startActivity(new Intent(this, CreationActivity.class));
        finish();
    }

    private void onFinalImageClick(View v) {

        showTutorialDialog();
    }


    /**
     * Setting the content again on each open rebinds the image to savedImagePath and attaches a
     * fresh OK listener.
     */
    public void showTutorialDialog() {
        tutorialDialog.setCancelable(true);
        tutorialDialog.setContentView(R.layout.tutorial_dialog);

        ImageView dialogImage = tutorialDialog.findViewById(R.id.Image_dial);
        dialogImage.setImageURI(Uri.parse(savedImagePath));
        ImageView okBtn = tutorialDialog.findViewById(R.id.ok_bbtn);
        LinearLayout imageLayout = tutorialDialog.findViewById(R.id.image_rel);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The container and then the dialog window are both sized to the full display metrics, so
        // the preview fills the screen.
        imageLayout.getLayoutParams().width = screenWidth;
        imageLayout.getLayoutParams().height = screenHeight;

        // Set Button Click
        okBtn.setOnClickListener(v -> onTutorialOkClick(v));

        // Show Dialog
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The window attributes are edited in place before show().
        tutorialDialog.getWindow().getAttributes().width = displayMetrics.widthPixels;
        tutorialDialog.getWindow().getAttributes().height = displayMetrics.heightPixels;
        tutorialDialog.show();
    }

    /**
     * Dismissal is skipped when the activity is already finishing; an OutOfMemoryError is caught
     * and logged instead of crashing.
     */
    private void onTutorialOkClick(View v) {
        try {
            if (isFinishing()) return;
            dismissTutorialDialog();
        } catch (
                OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void dismissTutorialDialog() {
        // Guards against dismissing a dialog that was never shown or is already closed.
        if (tutorialDialog != null && tutorialDialog.isShowing()) {
            tutorialDialog.dismiss();
        }
    }

    /**
     * The toolbar home/up item behaves like back, including the ad check; other items return false
     * so default handling continues.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }


}
