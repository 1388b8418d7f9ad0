/*
 * Runs the app's home menu, where six buttons lead to the gallery picker in three modes, the
 * creation list, the frame list and a system image picker, while the screen carries native, banner
 * and interstitial ads. On API 23 and up each button first checks both external-storage
 * permissions; if either is missing it asks for them under a request code, and
 * onRequestPermissionsResult uses that code to resume the same action. Choices reach the next
 * screen through static fields: AppState.selectedOption is set before Gallery opens, and a picked
 * image is scaled into AppConstants.backgroundBitmap before CropImageActivity or
 * PostarMainActivity starts.
 */
package com.garlarel.mustacheeditor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garlarel.mustacheeditor.frame.ListAllFrameActivity;
import com.garlarel.mustacheeditor.gallery.Gallery;
import com.garlarel.mustacheeditor.houseAdd.HouseAds;
import com.garlarel.mustacheeditor.poster.PostarMainActivity;
import com.garlarel.mustacheeditor.selection.AppState;
import com.onesignal.OneSignal;

import com.thekhaeng.pushdownanim.PushDownAnim;

public class MainLaunchingActivity extends AppCompatActivity {

    FrameLayout adFrame;
    /**
     * Index 0 is read access and index 1 is write access; every handler needs both, and the whole
     * array is passed to requestPermissions, so grantResults come back in this same order.
     */
    private static final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The native ad now shown in adFrame, kept so showNativeAd can destroy it when a newer one
     * replaces it; null until the first one loads.
     */
    UnifiedNativeAd nativeAd;


    ImageView defaultImage;
    TextView galleryButton, templateButton, eraseButton;
    TextView creationButton, frameButton, backgroundButton;

    FrameLayout bannerContainer;
    /**
     * Created only in onCreate when the screen is at least 1280 pixels tall, so it stays null on
     * shorter screens, and loadBannerAd is only called inside that branch.
     */
    private AdView bannerAdView;
    /**
     * Loaded once from onCreate and shown only by the creation button, and only if it has finished
     * loading by then.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial from the ad unit string resource and starts its load at once. The
     * listener is attached after loadAd and its callbacks do nothing, so a failed load just leaves
     * isLoaded() false and the ad is skipped.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intritial_id));
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }


            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Works out the banner width in dp as widthPixels divided by density, truncated. For example
     * 1080 pixels at density 2.75 gives 392 dp, which the ads library turns into an anchored
     * adaptive banner for the current orientation.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Below API 23 permissions are granted at install time, so the check reports true without
     * asking the system.
     */
    private boolean hasPermission(String permission) {
        if (isRuntimePermissionSupported()) {
            return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private boolean isRuntimePermissionSupported() {
        // True from API 23 on, the first level with runtime permissions; LOLLIPOP_MR1 is API 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Gallery mode 0. The mode is set before the permission check so that, if permissions must be
     * asked first, the retry under code 101 opens Gallery with the mode already in place.
     */
    private void onGalleryClicked(View view) {

        AppState.selectedOption = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(permissions[0]) || !hasPermission(permissions[1])) {
                ActivityCompat.requestPermissions(this, permissions, 101);
                return;
            }
        }
        startActivity(new Intent(this, Gallery.class));
    }
    /**
     * Opens CreationActivity and then shows the interstitial over it when it is loaded; exceptions
     * from show() are printed and swallowed, so the navigation still stands. The permission path
     * through code 102 opens the screen without the ad.
     */
    private void onCreationClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(permissions[0]) || !hasPermission(permissions[1])) {
                ActivityCompat.requestPermissions(this, permissions, 102);
                return;
            }
        }
        startActivity(new Intent(this, CreationActivity.class));

        try{
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the frame list, then sets the frame button back to full size and opacity. The
     * permission path through code 103 does the same two steps.
     */
    private void onFrameClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(permissions[0]) || !hasPermission(permissions[1])) {
                ActivityCompat.requestPermissions(this, permissions, 103);
                return;
            }
        }

        startActivity(new Intent(this, ListAllFrameActivity.class));
        resetScaleAndAlpha(frameButton);
    }
    /**
     * Same flow as the gallery button but with mode 1. It shares request code 101, so the retry
     * depends on the mode stored here.
     */
    private void onEraseClicked(View view) {
        AppState.selectedOption = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(permissions[0]) || !hasPermission(permissions[1])) {
                ActivityCompat.requestPermissions(this, permissions, 101);
                return;
            }
        }
        startActivity(new Intent(this, Gallery.class));
    }
    /**
     * Mode 5 through the same Gallery path and request code 101.
     */
    private void onTemplateClicked(View view) {
        AppState.selectedOption = 5;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(permissions[0]) || !hasPermission(permissions[1])) {
                ActivityCompat.requestPermissions(this, permissions, 101);
                return;
            }
        }
        startActivity(new Intent(this, Gallery.class));
    }
    /**
     * Opens the system picker for external images, wrapped in a chooser. The chosen image comes
     * back to onActivityResult under code 158, and a permission prompt resumes through code 104.
     */
    private void onBackgroundClicked(View view) {
        // The background editor hands AdvancedImageEditingActivity its picture in AppState.previewBitmap.
        AppState.selectedOption = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(permissions[0]) || !hasPermission(permissions[1])) {
                ActivityCompat.requestPermissions(this, permissions, 104);
                return;
            }
        }
        startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getString(R.string.label_select_picture)), 158);
    }

    /**
     * Swaps in a freshly loaded native ad. It hides the placeholder image, destroys the previous
     * ad, inflates a new ad view with no parent, fills it and replaces whatever adFrame held. The
     * placeholder stays visible only until the first ad arrives.
     */
    private void showNativeAd(UnifiedNativeAd ad) {
        defaultImage.setVisibility(View.GONE);

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater
                .from(this).inflate(R.layout.unifiednativead, null);

        // This method sets the text, images and the native ad, etc into the ad
        // view.
        populateAdView(ad, adView);
        // Clearing first keeps a single ad view in the frame when later ads arrive.
        adFrame.removeAllViews();
        adFrame.addView(adView);
    }

    /**
     * Requests a banner sized by getBannerAdSize; the size is set on bannerAdView before loadAd is
     * called.
     */
    private void loadBannerAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        AdSize adSize = getBannerAdSize();

        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Binds the asset views of the inflated layout to the ad view and fills them from the ad. The
     * setters run before the getters below, which return the views just registered, and
     * setNativeAd comes last, once every asset is in place. The headline is set without a null
     * check. A missing body or call-to-action turns INVISIBLE and keeps its space, while a missing
     * icon turns GONE and gives its space up.
     */
    public static void populateAdView(UnifiedNativeAd ad, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(ad.getHeadline());
        if (ad.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(ad);
    }

    /**
     * Walks the view tree and sets scale and alpha back to 1 on every leaf view; ViewGroups are
     * only descended into, not reset themselves. For a plain TextView such as frameButton, only
     * that one view is reset.
     */
    private void resetScaleAndAlpha(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                resetScaleAndAlpha(group.getChildAt(i));
            }
            return;
        }
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
    }
    /**
     * Asks the native ad unit from the string resource for one unified native ad. On success the
     * callback hands it to showNativeAd; on failure the listener does nothing, so the placeholder
     * image stays.
     */
    public void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.small_native_ad));
        builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    showNativeAd(unifiedNativeAd);
                });
        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Handles two picker results. Code 158, from the background button or case 104, leads to
     * CropImageActivity; code 1996, from case 105, leads to PostarMainActivity. Both need
     * RESULT_OK, decode the chosen image at full size and scale it to fit a box of the screen
     * width by 80% of the screen height, keeping its aspect ratio.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 158 && resultCode == RESULT_OK) {
            Uri imageUri = intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                int width = getResources().getDisplayMetrics().widthPixels;
                // Integer math, so a 2000-pixel-tall screen gives a box 1600 high.
                int height = (getResources().getDisplayMetrics().heightPixels * 80) / 100;
                double heightToWidth = bitmap.getHeight() / (double) bitmap.getWidth();
                double boxWidth = width;
                double boxHeight = height;
                // Fits the image to whichever side binds first. On a 1080 by 1600 box the ratio
                // limit is 1.48. A 3000x2000 photo has a ratio of 0.67, so the width stays 1080
                // and the height becomes 720. A 1000x4000 image has a ratio of 4, so the height
                // stays 1600 and the width becomes 400.
                if (heightToWidth < boxHeight / boxWidth) {
                    height = (int) (boxWidth * (bitmap.getHeight() / (double) bitmap.getWidth()));
                } else {
                    width = (int) (boxHeight * (bitmap.getWidth() / (double) bitmap.getHeight()));
                }
                // Scales without filtering. The static field is written before the next activity
                // starts, so the bitmap is in place when that screen opens. Any failure in
                // decoding or scaling is swallowed, and then no screen opens.
                AppConstants.backgroundBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                startActivity(new Intent(getApplicationContext(), CropImageActivity.class));

            } catch (Exception e) {
            }
        }
        // Same fitting as above, with the box sides read in the other order; the result goes to
        // the poster screen instead.
        if (requestCode == 1996 && resultCode == RESULT_OK) {
            Uri imageUri = intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                int width = this.getResources().getDisplayMetrics().widthPixels;
                int height = (this.getResources().getDisplayMetrics().heightPixels * 80) / 100;
                double heightToWidth = bitmap.getHeight() / (double) bitmap.getWidth();
                double boxHeight = height;
                double boxWidth = width;
                if (heightToWidth < boxHeight / boxWidth) {
                    height = (int) (boxWidth * (bitmap.getHeight() / (double) bitmap.getWidth()));
                } else {
                    width = (int) (boxHeight * (bitmap.getWidth() / (double) bitmap.getHeight()));
                }
                AppConstants.backgroundBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                startActivity(new Intent(getApplicationContext(), PostarMainActivity.class));

            } catch (Exception e) {
            }
        }
    }


    /**
     * Back does not simply close the menu: it opens HouseAds and finishes this activity, without
     * calling super.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HouseAds.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_launching);

        // Status and navigation bar colors need API 21. The translucent-status flag is cleared and
        // the bar-background flag added so that the colors set below take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }
        // Both instances are fetched and then dropped; only the side effects of the calls matter
        // here.
        FirebaseCrashlytics.getInstance();
        FirebaseAnalytics.getInstance(this);

        // OneSignal is set up with the context before it is given the app id.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getResources().getString(R.string.onesignal));

        bannerContainer = findViewById(R.id.adContainerView);
        adFrame = findViewById(R.id.frm_add);

        // adFrame is bound just above, because the loaded ad is placed into it.
        loadNativeAd();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int heightPixels = displayMetrics.heightPixels;
        // The banner is added only on screens 1280 pixels tall or more. If a load fails, the whole
        // container is hidden so that no empty strip is left.
        if (heightPixels >= 1280) {
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getString(R.string.banner_id));
            bannerContainer.addView(bannerAdView);
            bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    bannerContainer.setVisibility(View.GONE);
                }
            });
            loadBannerAd();
        }

        defaultImage = findViewById(R.id.defimg);
        galleryButton = findViewById(R.id.gallery);
        creationButton = findViewById(R.id.creation);
        frameButton = findViewById(R.id.btnFrameSelect);

        eraseButton = findViewById(R.id.btnerase);
        templateButton = findViewById(R.id.templ);
        backgroundButton = findViewById(R.id.btnBackground);

        // Loaded once each time this activity is created.
        loadInterstitialAd();

        // Each menu button gets a press-down scale effect before its click handler.
        PushDownAnim galleryAnimation = PushDownAnim.setPushDownAnimTo(galleryButton);
        galleryAnimation.setScale(PushDownAnim.MODE_STATIC_DP, 8.0f);
        galleryAnimation.setOnClickListener(v -> {
            onGalleryClicked(v);
        });

        PushDownAnim creationAnimation = PushDownAnim.setPushDownAnimTo(creationButton);
        creationAnimation.setScale(PushDownAnim.MODE_STATIC_DP, 8.0f);
        creationAnimation.setOnClickListener(v -> {
            onCreationClicked(v);
        });

        PushDownAnim frameAnimation = PushDownAnim.setPushDownAnimTo(frameButton);
        frameAnimation.setScale(PushDownAnim.MODE_STATIC_DP, 8.0f);
        frameAnimation.setOnClickListener(v -> {
            onFrameClicked(v);
        });

        PushDownAnim eraseAnimation = PushDownAnim.setPushDownAnimTo(eraseButton);
        eraseAnimation.setScale(PushDownAnim.MODE_STATIC_DP, 8.0f);
        eraseAnimation.setOnClickListener(v -> {
            onEraseClicked(v);
        });

        PushDownAnim templateAnimation = PushDownAnim.setPushDownAnimTo(templateButton);
        templateAnimation.setScale(PushDownAnim.MODE_STATIC_DP, 8.0f);
        templateAnimation.setOnClickListener(v -> {
            onTemplateClicked(v);
        });

        PushDownAnim backgroundAnimation = PushDownAnim.setPushDownAnimTo(backgroundButton);
        backgroundAnimation.setScale(PushDownAnim.MODE_STATIC_DP, 8.0f);
        backgroundAnimation.setOnClickListener(v -> {
            onBackgroundClicked(v);
        });

    }

    /**
     * Resumes the action that asked for permission, keyed by request code. 101 reopens Gallery
     * with the mode already stored, 102 opens the creation list and 103 the frame list. 104 and
     * 105 open the image picker under result codes 158 and 1996.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100: {

                // The result is checked, but nothing follows from it here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                return;
            }
            case 101: {

                // Reads both results from grantResults, which follow the order of the permissions
                // array. If either is denied nothing happens, and the user has to press the button
                // again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {
                    startActivity(new Intent(this, Gallery.class));
                }
                return;
            }
            case 102: {

                // Checks the permissions again instead of reading grantResults. If either is still
                // missing it asks again under the same code, but only while the system still shows
                // its prompt, so a plain denial prompts again while a don't-ask-again denial, which
                // the system answers at once, ends the asking. 103 to 105 do the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermission(MainLaunchingActivity.permissions[0]) || !hasPermission(MainLaunchingActivity.permissions[1])) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[0])
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[1])) {
                            ActivityCompat.requestPermissions(this, MainLaunchingActivity.permissions, 102);
                        }
                        return;
                    }
                }
                // Reached when both permissions are held or the device is below API 23. Unlike the
                // button, this path shows no interstitial.
                startActivity(new Intent(this, CreationActivity.class));
                return;
            }
            case 103: {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (!hasPermission(MainLaunchingActivity.permissions[0]) || !hasPermission(MainLaunchingActivity.permissions[1])){
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[0])
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[1]))
                            ActivityCompat.requestPermissions(this, MainLaunchingActivity.permissions, 103);
                        return;}}
                startActivity(new Intent(this, ListAllFrameActivity.class));
                // Resets the frame button the same way onFrameClicked does.
                resetScaleAndAlpha(frameButton);
                return;
            }
            case 104: {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (!hasPermission(MainLaunchingActivity.permissions[0]) || !hasPermission(MainLaunchingActivity.permissions[1])){
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[0])
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[1]))
                            ActivityCompat.requestPermissions(this, MainLaunchingActivity.permissions, 104);
                        return;}}
                startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getString(R.string.label_select_picture)), 158);
                return;
            }
            case 105: {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (!hasPermission(MainLaunchingActivity.permissions[0]) || !hasPermission(MainLaunchingActivity.permissions[1])){
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[0])
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, MainLaunchingActivity.permissions[1]))
                            ActivityCompat.requestPermissions(this, MainLaunchingActivity.permissions, 105);
                        return;}}
                startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), getString(R.string.label_select_picture)), 1996);
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
