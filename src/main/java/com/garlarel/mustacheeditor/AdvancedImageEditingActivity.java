/*
 * Shows a photo in a GPU-rendered view and lets the user apply either a preset filter picked from
 * a horizontal list or one of five slider adjustments: brightness, contrast, blur, saturation and
 * hue. Each slider or list pick hands the view a single new filter, so only the latest effect is
 * visible. onCreate binds the views first, then wires listeners, loads the image (from a file path
 * or from the shared preview bitmap) and fills the filter list. Tapping next runs a background
 * task that renders the filtered image to a uniquely named PNG, notifies the media scanner and
 * opens the share screen with the saved path.
 */
package com.garlarel.mustacheeditor;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.filterhelplib.IdNamePair;
import com.garlarel.mustacheeditor.gallery.util.ExifRotator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Implementing the adapter's selection listener routes taps in the preset list to
 * onPositionSelected.
 */
public class AdvancedImageEditingActivity extends AppCompatActivity implements FilterAdapter.OnItemSelectedListener {

    /**
     * These three fields are scratch space shared by all five slider handlers; each handler sets
     * min and max itself before computing, so none depends on values left by another.
     */
    float filterMin;
    float filterMax;
    float filterValue;
    /**
     * Starts as an empty list so the clear call in setupFilterList has an object to work on; it is
     * then replaced by the provider's list.
     */
    ArrayList<IdNamePair> filters = new ArrayList<>();

    GPUImageView imageView;
    FilterAdapter filterAdapter;
    ImageView filterButton;
    ImageView brightnessButton;
    ImageView contrastButton;
    ImageView blurButton;
    ImageView saturationButton;
    ImageView hueButton;
    RecyclerView filterList;
    LinearLayout filterLayout;
    LinearLayout brightnessLayout;
    LinearLayout contrastLayout;
    LinearLayout blurLayout;
    LinearLayout saturationLayout;
    LinearLayout hueLayout;
    TextView brightnessText;
    TextView contrastText;
    TextView blurText;
    TextView saturationText;
    TextView hueText;
    SeekBar brightnessSeekBar;
    SeekBar contrastSeekBar;
    SeekBar blurSeekBar;
    SeekBar saturationSeekBar;
    SeekBar hueSeekBar;
    ImageView backButton;
    TextView nextButton;
    /**
     * Written by the save task's background step and read again in onPostExecute, so it always
     * names the file of the most recent save.
     */
    File outputFile;
    /**
     * Every field used here must already be bound by bindViews, or the first setOn...Listener call
     * throws a NullPointerException.
     */
    private void setupListeners() {
        backButton.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(this::onNextClick);
        filterButton.setOnClickListener(this::onFilterClick);
        brightnessButton.setOnClickListener(this::onBrightnessClick);
        contrastButton.setOnClickListener(this::onContrastClick);
        blurButton.setOnClickListener(this::onBlurClick);
        saturationButton.setOnClickListener(this::onSaturationClick);
        hueButton.setOnClickListener(this::onHueClick);

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Min and max must be set before filterValue is computed. A progress out of 100
                // maps linearly, so 50 gives -0.5 + 1.0*50/100 = 0.0, and 100 gives 0.5.
                filterMin = -0.5f; // Brightness range: -0.5 to 0.5
                filterMax = 0.5f;

                // Calculate filter value
                filterValue = filterMin + ((filterMax - filterMin) * progress) / 100.0f;
                // A fresh filter is passed on every progress change, which drops any preset or
                // other slider effect shown before.
                imageView.setFilter(new GPUImageBrightnessFilter(filterValue)
                );
                // The label shows the raw progress, not the mapped filter value.
                brightnessText.setText(String.valueOf(progress));}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterMin = 0.0f; // Blur range: 0.0 to 1.0
                filterMax = 1.0f;

                // Progress maps straight to the blur size, so 50 gives 0.5 and 100 gives 1.0.
                filterValue = filterMin + ((filterMax - filterMin) * progress) / 100.0f;
                imageView.setFilter(new GPUImageGaussianBlurFilter(filterValue));
                blurText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               filterMin = 0.5f; // Contrast range: 0.5 to 2.0
               filterMax = 2.0f;

                // The value is 0.5 + 1.5 * progress / 100, so 50 gives 1.25, 100 gives 2.0, and a
                // progress of about 33 gives 1.0.
                filterValue = filterMin + ((filterMax - filterMin) * progress) / 100.0f;
                imageView.setFilter(new GPUImageContrastFilter(filterValue));
                contrastText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterMin = 0.0f; // Saturation range: 0.0 to 2.0
                filterMax = 2.0f;

                // The value is 2.0 * progress / 100, so 50 gives 1.0 and 0 gives 0.0.
                filterValue = filterMin + ((filterMax - filterMin) * progress) / 100.0f;
                imageView.setFilter(new GPUImageSaturationFilter(filterValue));
                saturationText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                filterMin = 0.0f; // Hue range: 0.0 to 360.0
                filterMax = 360.0f;

                // The value is 360 * progress / 100, so 25 gives 90.0 and 100 gives 360.0.
                filterValue = filterMin + ((filterMax - filterMin) * progress) / 100.0f;
                imageView.setFilter(new GPUImageHueFilter(filterValue));
                hueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The blur and hue views are looked up under the vignette and sharp ids, so renaming layout
     * ids must keep these pairs matched.
     */
    private void bindViews(){

        filterButton = findViewById(R.id.filterbutton);
        brightnessButton = findViewById(R.id.brightnessbutton);
        contrastButton = findViewById(R.id.contastbutton);
        blurButton = findViewById(R.id.blurbutton);
        saturationButton = findViewById(R.id.saturationbutton);
        hueButton = findViewById(R.id.huebutton);
        filterList = findViewById(R.id.recyclerViewFilter);
        imageView = findViewById(R.id.imageView);
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE); // Ensures full image display
        filterLayout = findViewById(R.id.filterLayout);
        brightnessLayout = findViewById(R.id.brightnessLayout);
        contrastLayout = findViewById(R.id.contrastLayout);
        blurLayout = findViewById(R.id.vignetteLayout);
        saturationLayout = findViewById(R.id.saturationLayout);
        hueLayout = findViewById(R.id.sharpLayout);
        brightnessText = findViewById(R.id.txtBrightness);
        contrastText = findViewById(R.id.txtContrast);
        blurText = findViewById(R.id.txtVignette);
        saturationText = findViewById(R.id.txtSaturation);
        hueText = findViewById(R.id.txtSharp);
        brightnessSeekBar = findViewById(R.id.BSeekbar);
        contrastSeekBar = findViewById(R.id.CSeekbar);
        blurSeekBar = findViewById(R.id.VSeekbar);
        saturationSeekBar = findViewById(R.id.SSeekbar);
        hueSeekBar = findViewById(R.id.sharpSeekbar);
        backButton = findViewById(R.id.btn_back);
        nextButton = findViewById(R.id.btn_next);
        // A horizontal, non-reversed manager makes the preset filters scroll sideways in one row.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(horizontalLayoutManager);
    }

    /**
     * Needs filterList bound first; the adapter gets this activity and the provider's list, and
     * list taps come back through onPositionSelected.
     */
    private void setupFilterList(){
        filters.clear();
        filters = FilterProvider.getFilters();
        filterAdapter = new FilterAdapter(this, filters);
        filterList.setAdapter(filterAdapter);
    }

    /**
     * Returns null instead of throwing when the file is missing or unreadable, because every
     * exception is caught and only logged; decodeStream can also return null for data it can't
     * decode. ARGB_8888 asks for four bytes per pixel.
     */
    public static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * When selectedOption is 1 the photo comes from the intent's file path and is rotated by its
     * EXIF data; any other value reuses AppState.previewBitmap.
     */
    private void loadImage(){
        Bitmap originalBitmap = null ;
        if (com.garlarel.mustacheeditor.selection.AppState.selectedOption == 1) {
            // In this mode the activity must be started with a filePath extra.
            String path = getIntent().getExtras().getString("filePath");
            originalBitmap = decodeBitmap(path);
            try {
                Bitmap rotatedBitmap = ExifRotator.rotateBitmapByExif(path, originalBitmap);
                // Only the rotated bitmap is stored for later screens; on the IOException path the
                // unrotated bitmap is shown but not stored.
                AppState.previewBitmap = rotatedBitmap;
                imageView.setImage(rotatedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                imageView.setImage(originalBitmap);
            }
        } else
            imageView.setImage(AppState.previewBitmap);
        // Starts with only the filter panel shown; the other five are hidden.
        setPanelVisibility(
                View.VISIBLE,
                View.GONE, View.GONE, View.GONE, View.GONE,View.GONE);
    }
    /**
     * Each click handler takes a View so it fits OnClickListener as a method reference in
     * setupListeners.
     */
    private void onBackClick(View ignoredView) {
        onBackPressed();
    }
    private void onNextClick(View ignoredView) {
        // Each tap starts a new, separate save task.
        new SaveImageTask().execute();
    }
    /**
     * Each panel handler shows exactly one of the six panels and hides the other five.
     */
    private void onFilterClick(View ignoredView) {
        setPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
    }
    private void onBrightnessClick(View ignoredView) {
        setPanelVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE,View.GONE);
    }
    private void onContrastClick(View ignoredView) {
        setPanelVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE,View.GONE);
    }
    /**
     * This button drives blurLayout, the fourth argument.
     */
    private void onBlurClick(View ignoredView) {
        setPanelVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE,View.GONE);
    }
    private void onSaturationClick(View ignoredView) {
        setPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE,View.GONE);
    }

    /**
     * This button drives hueLayout, the last argument.
     */
    private void onHueClick(View ignoredView) {
        setPanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
    }

    /**
     * Each argument goes straight to setVisibility, so it must be one of View's visibility
     * constants. The order is filter, brightness, contrast, blur, saturation and hue layout.
     */
    public void setPanelVisibility(int filterVisibility, int brightnessVisibility, int contrastVisibility, int blurVisibility, int saturationVisibility,int hueVisibility) {
        filterLayout.setVisibility(filterVisibility);
        brightnessLayout.setVisibility(brightnessVisibility);
        contrastLayout.setVisibility(contrastVisibility);
        blurLayout.setVisibility(blurVisibility);
        saturationLayout.setVisibility(saturationVisibility);
        hueLayout.setVisibility(hueVisibility);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish so the slide-out animations apply to this exit.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_image_editing);
        // setStatusBarColor and setNavigationBarColor exist only from Lollipop on, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }
        bindViews();
        setupListeners();
        loadImage();
        setupFilterList();
    }

    @Override
    public void onPositionSelected(int position) {
        imageView.setFilter(FilterProvider.createFilter(position,this));
    }

    /**
     * onPreExecute shows a dialog on the UI thread, doInBackground writes the file, and
     * onPostExecute dismisses the dialog and moves on; as an inner class it reads the activity's
     * imageView and writes its outputFile.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;


        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(Void... params) {
            // The folder sits under the external storage root and is named by a string resource;
            // if it can't be made, opening the output stream throws and the save is reported as
            // failed.
            String storageRoot = Environment.getExternalStorageDirectory().toString();
            File saveFolder = new File(storageRoot + "/" + getResources().getString(R.string.save_name));
            saveFolder.mkdirs();
            // The name carries a random number from 0 to 9999. A new number is drawn while a
            // same-named file is already in the folder, so no earlier image is replaced.
            String fileName;
            do {
                fileName = "man_hair_" + new Random().nextInt(10000) + ".png";
                outputFile = new File(saveFolder, fileName);
            } while (outputFile.exists());
            // The media scanner is only notified when the image was written
            boolean saved = false;
            try {
                // Renders the full image with whichever single filter is set at this moment.
                Bitmap bitmap = imageView.getGPUImage().getBitmapWithFilterApplied();
                try (FileOutputStream out = new FileOutputStream(outputFile)) {
                    // PNG is lossless, so the quality of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
                // the partial file goes
                outputFile.delete();
            }
            if (saved) {
                try {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(outputFile));
                    sendBroadcast(intent);
                } catch (Exception ignored) {
                }
            }
            try {
                // Any failure of this broadcast is ignored and leaves the save result unchanged.
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_name))));
            } catch (Exception ignored) {
            }


            // The result is null when the image was not written; onPostExecute reads outputFile
            // for the path.
            return saved ? outputFile.getPath() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An exception while dismissing is only logged, so the toast and navigation below
            // still run.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) {
                Toast.makeText(AdvancedImageEditingActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AdvancedImageEditingActivity.this, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AdvancedImageEditingActivity.this, Saveshare_ImageActivity.class);
            // Concatenating with an empty string turns the file into its path text; the Edit extra
            // is always "Collage".
            intent.putExtra("savepath",  outputFile + "");
            intent.putExtra("Edit", "Collage");
            startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on the UI thread before the background step starts, and dismissed in
            // onPostExecute.
            progressDialog = new ProgressDialog(AdvancedImageEditingActivity.this);
            progressDialog.setMessage("Saving Image...");
            progressDialog.show();
        }

    }
}
