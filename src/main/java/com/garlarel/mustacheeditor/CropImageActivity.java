/*
 * Shows the bitmap held in AppConstants.backgroundBitmap in a crop view and lets the user rotate
 * it. When the user taps next, the cropped result is written back into that same shared field and
 * BackgroundActivity opens. The shared field is both the input and the output of this screen, so
 * an earlier screen must set it before this one starts, and it is replaced once the user moves on.
 */
package com.garlarel.mustacheeditor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity extends AppCompatActivity {

    CropImageView cropImageView;
    TextView nextButton;
    ImageView rotateButton;

    int rotation = 0;

    private void rotateImage(View view){

        class RotateRunnable implements Runnable {
            public void run() {
                int newRotation = rotation + 90;
                if(rotation == 360){
                    rotation = 0;
                }
                cropImageView.rotateImage(newRotation);
            }
        }

        // The rotation runs 300 ms after the tap, through a Handler bound to the calling thread's
        // looper. Each tap posts its own runnable, so quick taps queue separate rotations.
        Handler handler = new Handler();
        handler.postDelayed(new RotateRunnable(), 300);
    }

    private void goToBackground(View view){

        // getCroppedImage returns a bitmap of the current crop window. It replaces the shared
        // bitmap that onCreate loaded, so BackgroundActivity reads the cropped image.
        AppConstants.backgroundBitmap = cropImageView.getCroppedImage();
        startActivity(new Intent(CropImageActivity.this, BackgroundActivity.class));
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        // The system bars are coloured only on API 21+, where these Window setters exist. The flag
        // must be added and translucent status cleared for the colours to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(this.getResources().getColor(R.color.btncolor));
        }

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        float density = this.getResources().getDisplayMetrics().density;

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        cropImageView = findViewById(R.id.CropImageView);
        rotateButton = findViewById(R.id.rotate);
        nextButton = findViewById(R.id.nextbtn);

        cropImageView.setImageBitmap(AppConstants.backgroundBitmap);

        rotateButton.setOnClickListener(v -> rotateImage(v));
        nextButton.setOnClickListener(v -> goToBackground(v));
    }
}
