/*
 * Splash screen that waits 4.5 seconds, then opens MainLaunchingActivity and closes itself. During
 * the wait it initializes the ads SDK and starts loading an interstitial. When the delay ends, the
 * ad is shown only if it has loaded and the screen is not paused. The lifecycle methods keep the
 * paused flag current, and onDestroy cancels the pending delayed call.
 */
package com.garlarel.mustacheeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class StartSplashActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    Handler handler;
    /**
     * Set true in onPause, onStop and onDestroy and false in onCreate and onResume, so the ad is
     * never shown while the splash is out of the foreground.
     */
    Boolean paused;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(StartSplashActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        loadInterstitialAd();
        paused = false;

        handler = new Handler();
        // Handler() binds to the creating thread's looper, so openMainActivity runs on the main
        // thread after 4500 ms.
        handler.postDelayed(() -> openMainActivity(), 4500);
    }



    /**
     * The next activity starts before the ad is shown, so the ad appears over it; finish then
     * removes the splash from the back stack.
     */
    private void openMainActivity() {
        Intent intent = new Intent(StartSplashActivity.this, MainLaunchingActivity.class);
        startActivity(intent);
        try {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    if (!paused)
                        interstitialAd.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Ignoring back keeps the user on the splash until the delayed navigation runs.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intritial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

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
            public void onAdOpened() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        System.gc();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        paused = true;
        try {
            // Removing all callbacks cancels a pending openMainActivity if the splash is destroyed
            // before the 4500 ms elapse.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        paused = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }
}
