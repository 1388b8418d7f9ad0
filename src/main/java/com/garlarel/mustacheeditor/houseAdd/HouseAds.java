/*
 * Activity that lists ads for other apps and shows an exit dialog carrying a native ad. On
 * creation it starts loading one native ad and runs FetchAdsTask. That task downloads the ad feed
 * off the main thread, keeps entries whose package is not installed and that have an image, and
 * then hands them to AdsAdapter in a three-column grid. The native ad is held in one field,
 * destroyed when a newer one replaces it and when the activity is destroyed. Both the back button
 * and the system back key open the exit dialog, which either leaves the app or goes to
 * MainLaunchingActivity.
 */
package com.garlarel.mustacheeditor.houseAdd;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.garlarel.mustacheeditor.MainLaunchingActivity;
import com.garlarel.mustacheeditor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseAds extends AppCompatActivity {
    /**
     * Feed address read by FetchAdsTask; the response must be a JSON object whose data array holds
     * the ad entries.
     */
    public static String url = "https://ads.example/in-house-ads";

    RecyclerView recyclerView;
    ImageView backButton;
    private UnifiedNativeAd nativeAd;
    private AlertDialog exitDialog;

    /**
     * Filled on the background thread in FetchAdsTask and given to AdsAdapter only after that task
     * ends, in onPostExecute.
     */
    ArrayList<AdItem> adItems = new ArrayList<>();


    private void showExitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.exit_dilog, null);
        ImageView exitButton = dialogView.findViewById(R.id.imageView1);
        ImageView continueButton = dialogView.findViewById(R.id.imageView3);


        FrameLayout frameLayout = dialogView.findViewById(R.id.frmlay);
        // If no native ad has loaded yet, nativeAd is null and populating throws; the exception is
        // swallowed so the dialog still appears, just without the ad.
        try {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.unifiednativead, null);
            populateNativeAdView(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } catch (Exception e) {

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        this.exitDialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show in place of
        // the default dialog background.
        this.exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.exitDialog.show();
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HouseAds.this.exitDialog.dismiss();
                // Moving the task to the back before finishing leaves the user outside the app
                // instead of on an earlier screen of this task.
                HouseAds.this.moveTaskToBack(true);
                HouseAds.this.finish();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HouseAds.this.exitDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MainLaunchingActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    private void onBackClick(View view) {

        showExitDialog();
    }

    private void replaceNativeAd(UnifiedNativeAd newAd) {
        // Destroys the previous ad before keeping the new one, so at most one native ad is held at
        // a time.
        UnifiedNativeAd oldAd = this.nativeAd;
        if (oldAd != null) {
            oldAd.destroy();
        }
        this.nativeAd = newAd;
    }

    private void populateNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {

        // Every asset view is registered and filled before setNativeAd, which is called last.
        unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        // Missing body or call-to-action text hides its view but keeps its space (INVISIBLE); a
        // missing icon takes the icon view out of the layout (GONE).
        if (unifiedNativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        if (unifiedNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }


    private void loadNativeAd() {
        // The ad unit id comes from the small_native_ad string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.small_native_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd newNativeAd) {
                HouseAds.this.replaceNativeAd(newNativeAd);
            }
        });
        // Load failures are ignored, leaving nativeAd as it was, which is null if nothing loaded
        // before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Any package the package manager can find counts as installed; NameNotFoundException means it
     * is not.
     */
    public boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_ads);
        // Colouring the status bar needs API 21, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
        }


        loadNativeAd();
         backButton = findViewById(R.id.img_backk);
        recyclerView = findViewById(R.id.rv);
        backButton.setOnClickListener(this::onBackClick);


        // The feed fetch runs in an AsyncTask because network access is not allowed on the main
        // thread.
        new FetchAdsTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }


    private class FetchAdsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            HttpStringFetcher fetcher = new HttpStringFetcher();
            String adsString = null;
            try {
                // A network failure leaves adsString null, so nothing is parsed and the grid is
                // built empty.
                adsString = fetcher.fetch(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adsString != null) {
                try {
                    JSONObject adsObject = new JSONObject(adsString);
                    // optJSONArray returns null when data is missing, which makes the loop throw;
                    // that and any other parse error are caught below, keeping the items already
                    // added.
                    JSONArray data = adsObject.optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);

                        // only advertise apps that are not installed yet
                        String appPackage = jsonObject.optString("package_name");
                        if (!isPackageInstalled(appPackage)) {
                            String image = jsonObject.optString("single_image");
                            // Entries whose image is empty or the literal text null are skipped;
                            // optString gives that text for a JSON null value.
                            if (!image.isEmpty() && !image.equals("null")) {
                                AdItem adItem = new AdItem();
                                adItem.setImage(image);
                                adItem.setId(jsonObject.optString("id"));
                                // url uses getString, so an entry without it throws and ends the
                                // loop for the rest of the feed.
                                adItem.setUrl(jsonObject.getString("url"));
                                adItem.setPackageName(jsonObject.optString("package_name"));
                                adItems.add(adItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, even when the list is empty, so the
            // grid is set up with three columns either way.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
            HouseAds.this.recyclerView.setLayoutManager(layoutManager);
            AdsAdapter adsAdapter = new AdsAdapter(getApplicationContext(), adItems);
            HouseAds.this.recyclerView.setAdapter(adsAdapter);
        }
    }
}
