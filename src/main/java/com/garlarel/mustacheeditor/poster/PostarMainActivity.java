/*
 * Lets the user set a picture under a chosen poster, move, pinch-scale and rotate it by touch,
 * tint it with lookup-table effects, add image and text stickers, and save the composed layout as
 * a PNG. onCreate decodes the picture from the filePath extra into AppConstants.backgroundBitmap,
 * binds the views and wires the buttons. The poster, sticker and text buttons each start an
 * activity whose result returns through onActivityResult under its own request code. Touch
 * handling keeps its state in the activity fields matrix, savedMatrix, touchMode, dragStart,
 * midPoint and the rotation values. The done button runs SaveImageTask, which captures saveLayout
 * on the UI thread, writes it off that thread, then opens the share screen and may show an
 * interstitial ad.
 */
package com.garlarel.mustacheeditor.poster;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garlarel.mustacheeditor.AppConstants;
import com.garlarel.mustacheeditor.FontDialogActivity;
import com.garlarel.mustacheeditor.ImageStickerActivity;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.Saveshare_ImageActivity;
import com.garlarel.mustacheeditor.SingleTapItemTouchListener;
import com.garlarel.mustacheeditor.gallery.util.ExifRotator;
import com.garlarel.mustacheeditor.selection.AppState;
import com.garlarel.mustacheeditor.selection.EffectAdapter;
import com.garlarel.mustacheeditor.stickerview.DrawableSticker;
import com.garlarel.mustacheeditor.stickerview.FrameStickerView;
import com.garlarel.mustacheeditor.stickerview.TextSticker;

import cc.cloudist.acplibrary.ACProgressFlower;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class PostarMainActivity extends AppCompatActivity {

    PointF dragStart = new PointF();
    ImageView effectButton, posterBigView, stickerButton, textButton, motionImage, posterButton, backButton;
    /**
     * Touch state: 6 drags with one finger, 7 scales and rotates with two, and 5, set when any
     * finger lifts, makes moves do nothing until the next first-finger down.
     */
    int touchMode = 6;
    /**
     * Finger spacing when the second finger went down; the divisor for the pinch scale.
     */
    private float oldDistance = 1.0f;
    private float rotation = 0.0f;
    /**
     * Non-null only from a second finger going down until a finger lifts or a new first finger
     * goes down; rotation is applied only while it is set.
     */
    float[] pointerPositions = null;
    /**
     * Angle in degrees between the two fingers when the second one went down; moves rotate by the
     * difference from it.
     */
    float startRotation = 0.0f;
    PointF midPoint = new PointF();
    /**
     * matrix is what the image shows; savedMatrix is its copy at the start of the current gesture,
     * and each move rebuilds matrix from it so changes do not pile up across move events.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Request codes that route picker results in onActivityResult: 200 for stickers, 100 for text,
     * and 7, written inline, for posters.
     */
    public int stickerRequestCode = 200;
    int fontRequestCode = 100;
    RecyclerView effectList;
    String[] effectNames;
    LinearLayout saveLayout;
    TextView doneButton;
    /**
     * Set by SaveImageTask.onPreExecute on the UI thread and read by doInBackground.
     */
    Bitmap savedBitmap;
    /**
     * Chosen by doInBackground; null after a failed write, which onPostExecute reads as failure.
     */
    File savedFile;

    /**
     * Runs in three steps: onPreExecute captures saveLayout and shows a dialog, doInBackground
     * writes the PNG, and onPostExecute reports the outcome and opens the share screen.
     * doInBackground returns null, so the outcome travels in savedFile rather than in the result.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // The folder is named by the save_name string resource under the external storage
            // root; mkdirs does nothing when it already exists.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory + "/" + PostarMainActivity.this.getResources().getString(R.string.save_name));
            folder.mkdirs();
            // The name holds a number from 0 to 9999. A new number is drawn while a file of that
            // name exists, so an earlier picture is never replaced.
            do {
                String imageName = "Picture_" + (new Random()).nextInt(10000) + ".png";
                savedFile = new File(folder, imageName);
            } while (savedFile.exists());

            // If the write throws, the partial file is deleted and savedFile set to null, so
            // onPostExecute reports the failure.
            try (FileOutputStream out = new FileOutputStream(savedFile)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                out.close();

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                try {
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(savedFile));
                    PostarMainActivity.this.sendBroadcast(scanIntent);
                } catch (Exception ignored) {

                }

            } catch (Exception e) {
                e.printStackTrace();
                savedFile.delete();
                savedFile = null;
            }

            // Also broadcasts ACTION_MEDIA_MOUNTED for a file URI built from the storage root and
            // the app_name string; any exception from that broadcast is ignored.
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_name)));
                PostarMainActivity.this.sendBroadcast(intent);
            } catch (Exception ignored) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closed first so the dialog goes away whether or not the save worked.
            dismissProgress();
            // Unlocked again so the stickers can still be edited after the save.
            if (stickerView != null) {
                stickerView.setLocked(false);
            }
            if (savedFile == null) {
                Toast.makeText(PostarMainActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(PostarMainActivity.this, "Image Saved", Toast.LENGTH_SHORT).show();
            // The share screen gets the file's path string under the savepath extra, since
            // String.valueOf of a File gives its path.
            Intent shareIntent = new Intent(PostarMainActivity.this, Saveshare_ImageActivity.class);
            shareIntent.putExtra("savepath", String.valueOf(savedFile));
            startActivity(shareIntent);
            try {
                // The ad is shown only when it has finished loading and the activity is not
                // paused, stopped or destroyed, as tracked by inBackground in the lifecycle
                // methods; any exception from showing it is ignored.
                if (interstitialAd != null && interstitialAd.isLoaded() && !inBackground)
                    interstitialAd.show();
            } catch (Exception ignored) {

            }


        }

        /**
         * The layout is captured and the dialog is created here on the UI thread, so
         * dismissProgress can close it in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The drawing cache is switched on only long enough to copy it into savedBitmap
                // below. A failed capture leaves savedBitmap null, so the write fails.
                saveLayout.setDrawingCacheEnabled(true);

                saveLayout.refreshDrawableState();

                saveLayout.buildDrawingCache();

                savedBitmap = Bitmap.createBitmap(saveLayout.getWidth(), saveLayout.getHeight(), Bitmap.Config.RGB_565);
                // The copy is needed because turning the cache off in the next step destroys the
                // cache bitmap.
                savedBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());

                saveLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                savedBitmap = null;
            }
            // A new dialog is made for each save; the field keeps the latest one for
            // dismissProgress.
            progressDialog = new ProgressDialog(PostarMainActivity.this);
            progressDialog.setMessage("Please Wait ....");
            progressDialog.show();
        }
    }

    private ProgressDialog progressDialog;

    /**
     * Does nothing when no dialog has been created yet or it is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Decodes the file at full size in ARGB_8888 with no EXIF turn applied. Any failure, such as a
     * missing file or a null path, is printed and gives null.
     */
    public static Bitmap decodeBitmapFile(String pathName) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathName);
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
     * Returns the names directly under the given assets folder; throws IOException if the listing
     * fails.
     */
    private String[] listAssets(String assetPath) throws IOException {
        return getAssets().list(assetPath);
    }

    /**
     * Sets outMid to the average of the first two pointers, e.g. (100,200) and (300,400) give
     * (200,300). The event must hold at least two pointers.
     */
    private void computeMidpoint(PointF outMid, MotionEvent event) {
        outMid.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, from -180 to 180; e.g. pointer 0
     * at (100,100) and pointer 1 at (0,0) give atan2(100,100), which is 45.
     */
    private float computeAngle(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), dx));
    }

    /**
     * Straight-line distance between the first two pointers; e.g. (0,0) and (30,40) give 50.
     */
    private float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Must run after bindViews, since every listener here uses the bound views.
     */
    public void setupListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostarMainActivity.this.onBackPressed();
            }
        });

        posterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PostarMainActivity.this, PosterListActivity.class);
                // Request code 7 is matched in onActivityResult to load the chosen poster.
                PostarMainActivity.this.startActivityForResult(intent, 7);
            }
        });

        motionImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MATRIX scale type is needed for setImageMatrix below to take effect; it is set
                // on each touch, so before the first touch the image keeps the layout's scale
                // type.
                PostarMainActivity.this.motionImage.setScaleType(ImageView.ScaleType.MATRIX);
                GestureDetector gestureDetector = new GestureDetector(PostarMainActivity.this, new GestureListener());
                ImageView view = (ImageView) v;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A first finger starts a drag: the current transform is saved and the
                        // touch point becomes the drag origin.
                        PostarMainActivity.this.savedMatrix.set(PostarMainActivity.this.matrix);
                        PostarMainActivity.this.dragStart.set(event.getX(), event.getY());
                        PostarMainActivity.this.touchMode = 6;
                        PostarMainActivity.this.pointerPositions = null;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Any lifted finger ends the gesture; fingers still down no longer move
                        // the image until a new down event.
                        PostarMainActivity.this.touchMode = 5;
                        PostarMainActivity.this.pointerPositions = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (PostarMainActivity.this.touchMode == 6) {
                            PostarMainActivity.this.matrix.set(PostarMainActivity.this.savedMatrix);
                            // Translates from the saved matrix by the total offset since the down
                            // event, e.g. down at (50,50) and now at (80,60) moves the image by
                            // (30,10).
                            PostarMainActivity.this.matrix.postTranslate(event.getX() - PostarMainActivity.this.dragStart.x, event.getY() - PostarMainActivity.this.dragStart.y);
                        } else if (PostarMainActivity.this.touchMode == 7 && event.getPointerCount() == 2) {
                            // Scale is current spacing over the spacing at second-finger down,
                            // about the midpoint recorded then, e.g. 100 then 150 gives 1.5;
                            // spacing of 10 or less skips scaling and leaves the saved transform.
                            float newDistance = PostarMainActivity.this.computeSpacing(event);
                            PostarMainActivity.this.matrix.set(PostarMainActivity.this.savedMatrix);
                            if (newDistance > 10.0f) {
                                float scale = newDistance / PostarMainActivity.this.oldDistance;
                                PostarMainActivity.this.matrix.postScale(scale, scale, PostarMainActivity.this.midPoint.x, PostarMainActivity.this.midPoint.y);
                            }
                            if (PostarMainActivity.this.pointerPositions != null) {
                                PostarMainActivity.this.rotation = PostarMainActivity.this.computeAngle(event);
                                // Turns by the angle change since the second finger went down,
                                // about the view's centre rather than the finger midpoint; the
                                // centre uses integer halves of the measured size.
                                PostarMainActivity.this.matrix.postRotate(PostarMainActivity.this.rotation - PostarMainActivity.this.startRotation, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger records spacing, transform, midpoint and start angle as
                        // the base that each later move measures from.
                        PostarMainActivity.this.oldDistance = PostarMainActivity.this.computeSpacing(event);
                        PostarMainActivity.this.savedMatrix.set(PostarMainActivity.this.matrix);
                        PostarMainActivity.this.computeMidpoint(PostarMainActivity.this.midPoint, event);
                        PostarMainActivity.this.touchMode = 7;
                        PostarMainActivity.this.pointerPositions = new float[4];
                        PostarMainActivity.this.pointerPositions[0] = event.getX(0);
                        PostarMainActivity.this.pointerPositions[1] = event.getX(1);
                        PostarMainActivity.this.pointerPositions[2] = event.getY(0);
                        PostarMainActivity.this.pointerPositions[3] = event.getY(1);
                        PostarMainActivity.this.startRotation = PostarMainActivity.this.computeAngle(event);
                        break;
                }
                // The matrix is applied after every event, including ones that change nothing.
                view.setImageMatrix(PostarMainActivity.this.matrix);
                // GestureListener returns true from onDown, so this claims the down event and the
                // later move and pointer events keep arriving here.
                return gestureDetector.onTouchEvent(event);
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent stickerIntent = new Intent(PostarMainActivity.this, ImageStickerActivity.class);
                // The pick comes back through AppState and is handled under stickerRequestCode.
                PostarMainActivity.this.startActivityForResult(stickerIntent, PostarMainActivity.this.stickerRequestCode);
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fontIntent = new Intent(PostarMainActivity.this, FontDialogActivity.class);
                // The result carries text, colour and font under the AppState keys and is handled
                // under fontRequestCode.
                PostarMainActivity.this.startActivityForResult(fontIntent, PostarMainActivity.this.fontRequestCode);
            }
        });

        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayoutManager horizontalLayout = new LinearLayoutManager(PostarMainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                horizontalLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
                effectList.setLayoutManager(horizontalLayout);

                // Names come from the effect assets folder; a tapped position indexes
                // effectResIds, so the two must be in the same order.
                EffectAdapter adapter = new EffectAdapter(PostarMainActivity.this, new ArrayList<>(Arrays.asList(effectNames)));
                effectList.setAdapter(adapter);

                effectList.addOnItemTouchListener(new SingleTapItemTouchListener(getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View childView, int childPosition) {
                        try {
                            // The tapped drawable serves as the lookup image. A position with no
                            // entry in effectResIds throws, and the catch leaves the image as it
                            // was.
                            GPUImageTwoInputFilter previewFilter = new GPUImageLookupFilter();
                            previewFilter.setBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), effectResIds[childPosition]));
                            gpuImage.setFilter(previewFilter);
                            // The filter is applied to AppConstants.backgroundBitmap, the decode
                            // turned by its EXIF rotation as first shown.
                            motionImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(AppConstants.backgroundBitmap));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }));
            }
        });

        // Stickers are locked before the task starts, so they stay locked while the layout is
        // captured; onPostExecute unlocks them.
        doneButton.setOnClickListener(view -> {
            if (stickerView != null) {
                stickerView.setLocked(true);
            }
            // A new task each time, since an AsyncTask instance can run only once.
            new SaveImageTask().execute();
        });


    }

    /**
     * inBackground is false from onCreate and onResume until onPause, onStop or onDestroy;
     * SaveImageTask shows the ad only while it is false.
     */
    private InterstitialAd interstitialAd;
    Boolean inBackground;

    /**
     * Starts loading the interstitial at once, so it can be ready by the time a save finishes; the
     * listener callbacks do nothing.
     */
    public void setupAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intritial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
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
     * Must run after setContentView, since each view is looked up in activity_postar_main.
     */
    public void bindViews() {
        backButton = findViewById(R.id.back_btn);
        motionImage = findViewById(R.id.motionimg);
        posterButton = findViewById(R.id.poster);
        posterBigView = findViewById(R.id.posterbig);
        stickerButton = findViewById(R.id.sticker);
        stickerView = findViewById(R.id.stickerview);
        textButton = findViewById(R.id.btntext);
        effectButton = findViewById(R.id.btneffect);
        effectList = findViewById(R.id.rec_effect);
        doneButton = findViewById(R.id.done_eraser);
        saveLayout = findViewById(R.id.linearlay);
    }

    private GPUImage gpuImage;
    /**
     * Holds 11 lookup drawables, indexed 0 to 10 by the tapped position in the effect list.
     */
    int[] effectResIds = new int[]{
            R.drawable.none_image,
            R.drawable.effect_0,
            R.drawable.effect_1,
            R.drawable.effect_2,
            R.drawable.effect_3,
            R.drawable.effect_4,
            R.drawable.effect_5,
            R.drawable.effect_6,
            R.drawable.effect_7,
            R.drawable.effect_8,
            R.drawable.effect_9
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postar_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colored status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
        }
        // Set here so the ad check in onPostExecute never unboxes a null Boolean.
        inBackground = false;
        setupAd();
        bindViews();
        // Used by the effect list to filter AppConstants.backgroundBitmap.
        gpuImage = new GPUImage(this);
        // The caller must pass the picture path in the filePath extra; with no extras this line
        // throws.
        String bmpPath = getIntent().getExtras().getString("filePath");
        Bitmap decodedBitmap = decodeBitmapFile(bmpPath);
        // Effects are applied to this bitmap. It is replaced below by the copy turned by its EXIF
        // rotation, which is what is shown.
        AppConstants.backgroundBitmap = decodedBitmap;
        try {
            listAssets("sticker");
            effectNames = listAssets("effect");
            AppConstants.backgroundBitmap = ExifRotator.rotateBitmapByExif(bmpPath, decodedBitmap);
            motionImage.setImageBitmap(AppConstants.backgroundBitmap);
        } catch (IOException e) {
            // Reached when an asset listing fails: the picture is shown without the EXIF turn and
            // effectNames stays null.
            e.printStackTrace();
            motionImage.setImageBitmap(AppConstants.backgroundBitmap);
        }
        // Listeners are wired last, once the views, ad and bitmap are ready.
        setupListeners();
    }

    /**
     * Holds the added image and text stickers; locked while a save captures the layout.
     */
    private FrameStickerView stickerView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Code 7 comes from posterButton.
        if (requestCode == 7) {
            // A poster is loaded only when it differs from the last one that loaded. loadedPosterUrl
            // is updated only once Glide delivers the image.
            if (resultCode == RESULT_OK && !AppConstants.selectedPosterUrl.equals(AppConstants.loadedPosterUrl)) {

                // The loading dialog stays up until Glide reports success or failure; both
                // callbacks dismiss it.
                ACProgressFlower.Builder builder = new ACProgressFlower.Builder(this);
                builder.direction(100);
                builder.themeColor(Color.WHITE);
                builder.text("Loading....");
                builder.fadeColor(Color.DKGRAY);
                final ACProgressFlower loadingDialog = builder.build();
                loadingDialog.show();
                // Load the chosen poster into the large preview
                RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(AppConstants.selectedPosterUrl);
                // Both callbacks return false, so Glide still delivers the result to posterBigView
                // itself.
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadingDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingDialog.dismiss();
                        AppConstants.loadedPosterUrl = AppConstants.selectedPosterUrl;
                        return false;
                    }
                });

                requestBuilder.into(posterBigView);
            }
        }
        if (resultCode == RESULT_OK && requestCode == this.stickerRequestCode) {
            try {
                // Only mode 0 adds a sticker. The file is read from assets under sticker/ by the
                // selected position in AppState.stickerNames.
                if (AppState.selectedMode == 0) {
                    // The stream is closed once the drawable is built; a failed open is printed
                    // and no sticker is added.
                    try (InputStream in = getAssets().open("sticker" + File.separator + AppState.stickerNames.get(AppState.selectedPosition))) {
                        this.stickerView.addSticker(new DrawableSticker(Drawable.createFromStream(in, AppState.backgroundKey)));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (RESULT_OK == resultCode && requestCode == this.fontRequestCode) {
            try {
                // The text sits on a transparent drawable; colour defaults to opaque black,
                // MEASURED_STATE_MASK being 0xFF000000, when the extra is missing.
                TextSticker textSticker = new TextSticker(this);
                textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));
                textSticker.setText(intent.getStringExtra(AppState.nameKey));
                textSticker.setTextColor(intent.getIntExtra(AppState.txtColorKey, ViewCompat.MEASURED_STATE_MASK));
                // An empty font path keeps the default typeface; a missing font extra throws here
                // and the catch drops the sticker.
                if (!intent.getStringExtra(AppState.txtFontKey).equalsIgnoreCase("")) {
                    textSticker.setTypeface(Typeface.createFromAsset(getAssets(), intent.getStringExtra(AppState.txtFontKey)));
                }

                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();
                this.stickerView.addTextSticker(textSticker);
            } catch (Exception e) {
                e.getMessage();
            }
        }


    }

    /**
     * onDown returns true so the touch listener's return value claims each down event; onDoubleTap
     * only consumes double taps.
     */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inBackground = true;
    }

    @Override
    public void onPause() {
        inBackground = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    protected void onStop() {
        inBackground = true;
        super.onStop();
    }
}
