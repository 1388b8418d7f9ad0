/*
 * Hosts a HoverView editor over the shared AppConstants.backgroundBitmap. onCreate scales the
 * bitmap to fit the screen area left after a 110 dp reserve, builds the HoverView at that size and
 * adds it to rootLayout in zoom mode. The mode buttons switch HoverView between auto, erase,
 * repair and zoom and show the matching settings panel. The seek bars feed brush size, offset,
 * threshold and smoothness straight into it. Done stores HoverView's saved bitmap back in the
 * shared field and returns RESULT_OK to the caller.
 */
package com.garlarel.mustacheeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EraseActivity extends AppCompatActivity {

    ImageView autoButton, eraseButton, repairButton, zoomButton, undoButton, redoButton,
            backButton;
    TextView doneButton;

    /**
     * Created in onCreate after setupListeners has run, so the listeners read this field only when
     * they fire, not while they are being attached.
     */
    HoverView hoverView;
    /**
     * All screen values are in pixels. screenHeight excludes reservedHeight, and bitmapWidth and
     * bitmapHeight hold the fitted size of the shared bitmap.
     */
    double screenRatio, imageRatio, density;
    int screenWidth, screenHeight, bitmapWidth, bitmapHeight, reservedHeight;

    public LinearLayout brushOffsetLayout;
    public RelativeLayout rootLayout;

    public SeekBar brushSeekBar, offsetSeekBar, thresholdSeekBar, smoothnessSeekBar;
    View smoothSeekLayout, autoSeekLayout;

    public void bindViews() {

        RelativeLayout mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);

        autoButton = findViewById(R.id.auto);
        eraseButton = findViewById(R.id.erase);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);

        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        backButton = findViewById(R.id.back);

        TextView smoothnessText = findViewById(R.id.seek_smooth_text);
        TextView thresholdText = findViewById(R.id.seek_threshold_text);

        doneButton = findViewById(R.id.done_eraser);

        brushOffsetLayout = findViewById(R.id.brush_offset_layout);
        brushSeekBar = findViewById(R.id.seek_brush);
        offsetSeekBar = findViewById(R.id.seek_offset);
        thresholdSeekBar = findViewById(R.id.seek_threshold);
        smoothnessSeekBar = findViewById(R.id.seek_smoothness);

        smoothSeekLayout = findViewById(R.id.smoothseek);
        autoSeekLayout = findViewById(R.id.autose);
    }

    private void goBack(View view){
        onBackPressed();
    }

    private void undo(View view){
        hoverView.undo();
    }

    private void redo(View view){
        hoverView.redo();
    }

    /**
     * Replaces the shared bitmap with HoverView's result. The caller sees RESULT_OK and reads the
     * image from AppConstants.
     */
    private void saveAndFinish(View view){
        AppConstants.backgroundBitmap = hoverView.getSavedBitmap();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Auto mode shows the threshold panel, hides the smoothness panel and sets the threshold to
     * 20, the same value the threshold bar starts at.
     */
    private void showAutoMode(View view){
        brushOffsetLayout.setVisibility(View.VISIBLE);
        autoSeekLayout.setVisibility(View.VISIBLE);
        smoothSeekLayout.setVisibility(View.GONE);
        hoverView.switchMode(HoverView.AUTO_MODE);
        hoverView.setMagicThreshold(20);
    }

    private void showEraseMode(View view){
        brushOffsetLayout.setVisibility(View.VISIBLE);
        autoSeekLayout.setVisibility(View.GONE);
        smoothSeekLayout.setVisibility(View.VISIBLE);
        hoverView.switchMode(HoverView.ERASE_MODE);
    }

    private void showRepairMode(View view){
        brushOffsetLayout.setVisibility(View.VISIBLE);
        smoothSeekLayout.setVisibility(View.GONE);
        autoSeekLayout.setVisibility(View.GONE);
        hoverView.switchMode(HoverView.REPAIR_MODE);
    }

    /**
     * INVISIBLE rather than GONE hides the brush panel in zoom mode but keeps its space in the
     * layout.
     */
    private void showZoomMode(View view){
        brushOffsetLayout.setVisibility(View.INVISIBLE);
        smoothSeekLayout.setVisibility(View.GONE);
        autoSeekLayout.setVisibility(View.GONE);
        hoverView.switchMode(HoverView.ZOOM_MODE);
    }

    public void setupListeners() {

        backButton.setOnClickListener(v -> goBack(v));
        undoButton.setOnClickListener(v -> undo(v));
        redoButton.setOnClickListener(v -> redo(v));
        doneButton.setOnClickListener(v -> saveAndFinish(v));
        autoButton.setOnClickListener(v -> showAutoMode(v));
        eraseButton.setOnClickListener(v -> showEraseMode(v));
        repairButton.setOnClickListener(v -> showRepairMode(v));
        zoomButton.setOnClickListener(v -> showZoomMode(v));

        // Each bar gets setMax and then setProgress before its listener is attached, so these
        // starting values don't reach hoverView, which is still null at this point in onCreate.
        // Brush size runs from 0 to 200 and starts at 30.
        brushSeekBar.setMax(200);
        brushSeekBar.setProgress(30);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hoverView.setEraseSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Offset runs from 0 to 350 and starts at 100.
        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hoverView.setEraseOffset(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Threshold runs from 0 to 50 and starts at 20.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hoverView.setMagicThreshold(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Smoothness runs from 0 to 100 and starts at 15.
        smoothnessSeekBar.setMax(100);
        smoothnessSeekBar.setProgress(15);
        smoothnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hoverView.setSmoothness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void onPauseHook() { }

    public void onResumeHook() {}
    public void onResetHook() {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase2);

        bindViews();
        setupListeners();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = this.getResources().getDisplayMetrics().density;
        // 110 dp of the screen height are held back. At density 2.0 that is 220 px, so a 1080×1920
        // screen leaves 1080×1700, a ratio of about 1.574.
        reservedHeight = (int) (110* density);
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels - reservedHeight;
        screenRatio = (double) screenHeight / screenWidth;
        // The shared bitmap must be set before this screen starts. Its height-to-width ratio
        // decides which side is fitted.
        imageRatio = (double) (AppConstants.backgroundBitmap.getHeight()) / (AppConstants.backgroundBitmap.getWidth());

        // Fit the bitmap into the available area, keeping its aspect ratio
        if (imageRatio < screenRatio) {
            // The image is relatively wider than the area, so its width fills it. A 1000×1000
            // bitmap (ratio 1.0) becomes 1080×1080 in the 1080×1700 example.
            bitmapWidth = screenWidth;
            bitmapHeight = (int) (bitmapWidth * ((double) (AppConstants.backgroundBitmap.getHeight()) / (AppConstants.backgroundBitmap.getWidth())));
        } else {
            // The image is relatively taller, so its height fills the area. A 1000×2000 bitmap
            // (ratio 2.0) becomes 850×1700.
            bitmapHeight = screenHeight;
            bitmapWidth = (int) (bitmapHeight * ((double) (AppConstants.backgroundBitmap.getWidth()) / (AppConstants.backgroundBitmap.getHeight())));
        }

        // The scaled copy replaces the shared bitmap without filtering, so HoverView and any later
        // reader work at the fitted size.
        AppConstants.backgroundBitmap = Bitmap.createScaledBitmap(AppConstants.backgroundBitmap, bitmapWidth, bitmapHeight, false);
        hoverView = new HoverView(EraseActivity.this, AppConstants.backgroundBitmap, bitmapWidth, bitmapHeight, screenWidth, screenHeight);

        RelativeLayout.LayoutParams hoverViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        hoverViewLayoutParams.setMargins(0,0,0,0);
        hoverView.setLayoutParams(hoverViewLayoutParams);
        // HoverView starts in zoom mode; the panels keep their layout visibility until a mode
        // button is tapped.
        hoverView.switchMode(HoverView.ZOOM_MODE);
        rootLayout.addView(hoverView);
    }
}
