/*
 * Runs a photo editing screen. onCreate loads a frame image from a URL into backgroundImage,
 * decodes the photo named by the "filePath" extra, turns it upright by EXIF, scales it and shows
 * it in galleryImage, which the user drags, pinches and rotates through an image matrix. The
 * effect button filters scaledBitmap in place; the text, sticker and frame buttons open picker
 * screens whose results onActivityResult turns into stickers or a new frame, using request codes
 * 100, 200 and 300. Next locks the stickers and runs SaveImageTask, which captures frameLayout on
 * the UI thread, writes a PNG in the background, then opens the share screen. findViews must run
 * before setupListeners, and scaledBitmap must be set before loadImageAsync or any effect tap.
 */
package com.garlarel.mustacheeditor.frame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Handler;
import android.os.StrictMode;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garlarel.mustacheeditor.FontDialogActivity;
import com.garlarel.mustacheeditor.ImageStickerActivity;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.Saveshare_ImageActivity;
import com.garlarel.mustacheeditor.SingleTapItemTouchListener;
import com.garlarel.mustacheeditor.ToastHelper;
import com.garlarel.mustacheeditor.gallery.util.ExifRotator;
import com.garlarel.mustacheeditor.network.NetworkUtil;
import com.garlarel.mustacheeditor.selection.AppState;
import com.garlarel.mustacheeditor.selection.EffectAdapter;
import com.garlarel.mustacheeditor.stickerview.DrawableSticker;
import com.garlarel.mustacheeditor.stickerview.FrameStickerView;
import com.garlarel.mustacheeditor.stickerview.TextSticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class MainActivity extends AppCompatActivity {
    /**
     * The user's photo; its position, scale and rotation come only from currentMatrix via the
     * touch listener.
     */
    ImageView galleryImage;
    FrameLayout frameLayout;
    ImageView effectButton, textButton, stickerButton, frameButton;
    TextView nextButton;
    /**
     * originalBitmap is the full-size decoded, EXIF-rotated photo; scaledBitmap is its 750-px
     * copy, which is what is shown and what every effect filters, so a new effect replaces the
     * previous one instead of stacking on it.
     */
    Bitmap originalBitmap, scaledBitmap;
    /**
     * File names under the "effect" assets folder, shown by the effect strip; a tapped position
     * indexes effectDrawables, not this array.
     */
    String[] effectNames;
    FrameStickerView stickerView;
    View bottomLayout;
    /**
     * Written in SaveImageTask.onPreExecute on the UI thread and read in doInBackground; null
     * there makes the write fail.
     */
    Bitmap savedBitmap;
    GPUImage gpuImage;
    RecyclerView effectRecycler;
    ImageView backButton;
    /**
     * Where the single finger went down; drag offsets are measured from here.
     */
    PointF startPoint = new PointF();
    /**
     * Halfway point between the two fingers at second-finger-down; the pivot for scaling.
     */
    PointF midPoint = new PointF();
    // 6 = drag, 7 = pinch zoom/rotate, 5 = idle
    int touchMode = 6;
    /**
     * Finger spacing at second-finger-down, the denominator of the pinch scale.
     */
    private float oldDistance = 1f;
    private float currentAngle = 0f;
    /**
     * Holds the two fingers' start coordinates; non-null only while a two-finger gesture is
     * active, and rotation is applied only when it is set.
     */
    float[] pointerCoords = null;
    /**
     * Set by doInBackground and read by onPostExecute; null tells onPostExecute that the write
     * failed.
     */
    File savedFile;
    ImageView backgroundImage;
    /**
     * Angle of the finger line at second-finger-down; rotation applies the change from this value.
     */
    float startAngle = 0f;
    /**
     * savedMatrix is a snapshot taken when a gesture starts. Each move rebuilds currentMatrix from
     * it, so every transform is relative to the gesture start and does not pile up from event to
     * event.
     */
    Matrix currentMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int fontRequestCode = 100;
    /**
     * Shared by the frame loads in onCreate and onActivityResult and by SaveImageTask; each of
     * them replaces it with a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Lookup-table images for GPUImageLookupFilter, indexed by effect strip position; position 0
     * is none_image.
     */
    int[] effectDrawables = {R.drawable.none_image, R.drawable.effect_0, R.drawable.effect_1, R.drawable.effect_2, R.drawable.effect_3, R.drawable.effect_4, R.drawable.effect_5, R.drawable.effect_6, R.drawable.effect_7, R.drawable.effect_8, R.drawable.effect_9};

    /**
     * Checks for null and for isShowing, so it can be called when no dialog was made or it is
     * already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Decodes the whole file at full resolution as ARGB_8888. Any exception, including a null path
     * or a missing file, is logged and gives null, which onCreate checks.
     */
    public static Bitmap decodeBitmap(String filePath) {
        Bitmap bmp = null;
        try (FileInputStream in = new FileInputStream(new File(filePath))) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmp = BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private String[] listAssets(String path) throws IOException {
        return getAssets().list(path);
    }

    /**
     * Averages pointers 0 and 1, so the event must have two pointers. Fingers at (100,200) and
     * (300,400) give (200,300).
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. A difference of
     * 10 px on x and 10 px on y gives 45.
     */
    private float calculateRotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Distance between the two pointers. Pointers 3 px and 4 px apart on the two axes give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @SuppressLint({"NewApi", "StaticFieldLeak"})
    private void loadImageAsync() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            ProgressDialog loadingDialog;

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            protected void onPostExecute(Void aVoid) {
                galleryImage.setImageBitmap(scaledBitmap);
                // The touch listener copies these two values into galleryImage's layout height and
                // width on every touch, so the photo view takes backgroundImage's size, read once
                // backgroundImage has been laid out.
                backgroundImage.post(() -> {
                    AppState.backgroundWidth = backgroundImage.getWidth();
                    AppState.backgroundHeight = backgroundImage.getHeight();
                });
                loadingDialog.dismiss();
            }

            protected void onPreExecute() {
                loadingDialog = new ProgressDialog(MainActivity.this);
                loadingDialog.setMessage("Loading...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        };
        task.execute();
    }

    /**
     * Wires every button and the photo's touch handling; it reads the view fields, so findViews
     * must have run first.
     */
    public void setupListeners() {
        // A tap on the frame area unlocks the stickers again after a save attempt has locked them.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView.getVisibility() == View.VISIBLE)
                    stickerView.setLocked(false);
            }
        });
        backButton.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits 500 ms before onBackPressed, which finishes this activity.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 500);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the effect strip before the font picker opens; its result comes back with
                // fontRequestCode.
                effectRecycler.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, FontDialogActivity.class);
                startActivityForResult(intent, fontRequestCode);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectRecycler.setVisibility(View.GONE);
                Intent intent = new Intent(MainActivity.this, ImageStickerActivity.class);
                startActivityForResult(intent, stickerRequestCode);
            }
        });
        // Drives the drag, pinch-zoom and rotation of the photo as a small state machine in
        // touchMode.
        galleryImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                view.getLayoutParams().height = AppState.backgroundHeight;
                view.getLayoutParams().width = AppState.backgroundWidth;
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Switches to MATRIX on the first touch so that setImageMatrix takes
                        // effect; until then the layout's scale type places the photo.
                        galleryImage.setScaleType(ImageView.ScaleType.MATRIX);
                        // Snapshots the matrix and the finger position so that moves are measured
                        // from this touch.
                        savedMatrix.set(currentMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 6;
                        pointerCoords = null;
                        break;
                    // Going idle makes later move events do nothing until a new touch starts.
                    case MotionEvent.ACTION_UP:
                        touchMode = 5;
                        pointerCoords = null;
                        break;
                    // Records spacing, midpoint, finger coordinates and angle, the starting values
                    // that pinch and rotation are measured from.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDistance = spacing(event);
                        savedMatrix.set(currentMatrix);
                        setMidPoint(midPoint, event);
                        touchMode = 7;
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        startAngle = calculateRotation(event);
                        break;
                    // After one of two fingers lifts, the mode is idle, so the remaining finger
                    // does not drag until it is lifted and put down again.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 5;
                        pointerCoords = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Translates by the total offset from startPoint. A touch at (100,100)
                        // moved to (130,80) shifts the snapshot by (30,-20).
                        if (touchMode == 6) {
                            currentMatrix.set(savedMatrix);
                            currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 7 && event.getPointerCount() == 2) {
                            float newDistance = spacing(event);
                            currentMatrix.set(savedMatrix);
                            // Below 10 px of finger spacing, scaling is skipped for this event
                            // and only rotation applies.
                            if (newDistance > 10f) {
                                // Scale is the ratio of spacings. Fingers 100 px apart at the start
                                // and 150 px apart now give a scale of 1.5, pivoting on the
                                // midpoint stored when the second finger went down.
                                float scale = newDistance / oldDistance;
                                currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            // The pivot is the view's centre, not the finger midpoint, and uses
                            // integer halves: a measured width of 1081 gives 540. A start angle of
                            // 30 and a current angle of 75 rotate by 45 degrees.
                            if (pointerCoords != null) {
                                currentAngle = calculateRotation(event);
                                float changeAngle = currentAngle - startAngle;
                                currentMatrix.postRotate(changeAngle, galleryImage.getMeasuredWidth() / 2, galleryImage.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                // Applied after every event, including down and up, which leave currentMatrix
                // unchanged.
                view.setImageMatrix(currentMatrix);
                // Returning true claims the gesture so that the move and up events keep arriving
                // here.
                return true;
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the stickers before the capture in SaveImageTask.onPreExecute.
                if (stickerView != null)
                    stickerView.setLocked(true);
                new SaveImageTask().execute();
            }
        });
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectRecycler.setVisibility(View.GONE);
                startActivityForResult(new Intent(MainActivity.this, ImageFrameListActivity.class), 300);
            }
        });
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh horizontal layout manager and adapter from effectNames
                // and adds an item touch listener to the strip.
                effectRecycler.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                effectRecycler.setLayoutManager(layoutManager);
                EffectAdapter adapter = new EffectAdapter(MainActivity.this, new ArrayList<>(Arrays.asList(effectNames)));
                effectRecycler.setAdapter(adapter);
                effectRecycler.addOnItemTouchListener(new SingleTapItemTouchListener(getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        try {
                            // Builds a lookup filter from the effect image at the tapped position
                            // and applies it to scaledBitmap, not to what is on screen.
                            GPUImageTwoInputFilter effect = new GPUImageLookupFilter();
                            Bitmap lookUpBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), effectDrawables[position]);
                            effect.setBitmap(lookUpBitmap);
                            gpuImage.setFilter(effect);
                            galleryImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(scaledBitmap));
                        } catch (Exception e) {
                            // Any exception, such as a position with no entry in effectDrawables,
                            // leaves the shown image unchanged.
                            e.getMessage();
                        }
                    }
                }));
            }
        });
    }

    public void findViews() {
        BitmapFactory.decodeResource(getResources(), R.drawable.thumb_effect_4);
        bottomLayout = findViewById(R.id.buttom_layout);
        textButton = findViewById(R.id.btntext);
        frameLayout = findViewById(R.id.framelayout);
        getResources().getString(R.string.directory);
        backButton = findViewById(R.id.backTo);
        effectButton = findViewById(R.id.btneffect);
        backgroundImage = findViewById(R.id.imgbackground);
        LinearLayout linearLayout = findViewById(R.id.linearlay);
        galleryImage = findViewById(R.id.imggallery);
        stickerButton = findViewById(R.id.btnsticker);
        frameButton = findViewById(R.id.btnframe);
        stickerView = findViewById(R.id.stickerview);
        effectRecycler = findViewById(R.id.rec_effect);
        nextButton = findViewById(R.id.img_next);
        TextView headerText=findViewById(R.id.mainheader);
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf"));

    }

    /**
     * Sets the longer side to wantedWidth and keeps the aspect ratio. 3000x2000 (ratio 1.5)
     * becomes 750x500; 2000x3000 becomes 500x750; a square goes to the else branch and becomes
     * 750x750.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int newHeight, newWidth;
        if (aspectRatio > 1) {
            newWidth = wantedWidth;
            newHeight = (int) (wantedWidth / aspectRatio);
        } else {
            newHeight = wantedWidth;
            newWidth = (int) (wantedWidth * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Checks run one after another, not as one switch. A cancelled result from any request,
     * pickers included, finishes the editor; OK results then go to the block for their request
     * code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
			switch (requestCode){
                case 7:
                    // When the result came from assets, scaledBitmap is shown again through the
                    // loading task.
                    if (data != null && data.getBooleanExtra("fromAsset", false)) {
                        data.getIntExtra("position1", 0);
                        loadImageAsync();
                    }
                    break;
                case 98:
                                // "muri" is compared with the literal text "null"; any other value
                                // clears the frame image.
                                String muri = data.getStringExtra("muri");
			if(muri.equals("null"))
                {

                }
                else
                {

                    backgroundImage.setImageBitmap(null);
                            
                }
            break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
		}
        if (RESULT_OK == resultCode) {
            // Builds a centred text sticker from the font picker's text, colour and font extras;
            // any exception is swallowed and no sticker is added.
            if (requestCode == fontRequestCode) {
                try {
                    TextSticker sticker = new TextSticker(this);
                    sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));
                    sticker.setText(data.getStringExtra(AppState.nameKey));
                    sticker.setTextColor(data.getIntExtra(AppState.txtColorKey, Color.BLACK));
                    // An empty font name keeps the default typeface; otherwise the name is loaded
                    // as an asset font.
                    if (!data.getStringExtra(AppState.txtFontKey).equalsIgnoreCase(""))
                        sticker.setTypeface(Typeface.createFromAsset(this.getAssets(), data.getStringExtra(AppState.txtFontKey)));
                    sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    // Resizing runs after the text and font are set, so it fits that text.
                    sticker.resizeText();
                    stickerView.addTextSticker(sticker);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
        // A frame was picked: the result is OK and AppState.selectedMode is 0.
        if (resultCode == RESULT_OK && requestCode == 300 && AppState.selectedMode == 0) {
            // Shows a dialog while Glide loads AppState.selectedFrameUrl; both listener paths
            // close it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
            RequestBuilder<Drawable> frameRequest = Glide.with(this).load(AppState.selectedFrameUrl);
            frameRequest.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressDialog.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide still put the drawable into backgroundImage.
                    progressDialog.dismiss();
                    return false;
                }
            });
            frameRequest.into(backgroundImage);
        }
        if (resultCode == RESULT_OK && requestCode == stickerRequestCode) {
            try {
                if (AppState.selectedMode == 0) {
                    // The sticker is read from the "sticker/" assets folder, using the name at
                    // selectedPosition in stickerNames. On IOException no sticker is added.
                    try (InputStream in = getAssets().open("sticker/" + AppState.stickerNames.get(AppState.selectedPosition))) {
                        // The second argument is only the source name that
                        // Drawable.createFromStream is given.
                        Drawable image = Drawable.createFromStream(in, AppState.backgroundKey);
                        DrawableSticker sticker = new DrawableSticker(image);
                        stickerView.addSticker(sticker);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On Lollipop and later the status and navigation bars take the btncolor colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }
        // Frames load from URLs, so the user is told when no network is seen.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastHelper.showToast(MainActivity.this, "Please connect to internet if frame doesn't load successfully");
            ToastHelper.showToast(MainActivity.this, "Please connect to internet if frame doesn't load successfully");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try {
                // Calls StrictMode's disableDeathOnFileUriExposure by reflection, so file Uris
                // such as the one SaveImageTask builds with Uri.fromFile do not throw when put in
                // intents on Android N and later; a failure is only logged.
                Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must come before the Glide load below, which targets backgroundImage.
        findViews();
        gpuImage = new GPUImage(this);
        RequestBuilder<Drawable> backgroundRequest;
        // With no frame names, the start frame URL is loaded behind a progress dialog. Otherwise
        // the selected frame URL loads with no dialog.
        if (AppState.frameNames == null) {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
            backgroundRequest = Glide.with(this).load(AppState.startFrameUrl);
            backgroundRequest.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressDialog.dismiss();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressDialog.dismiss();
                    return false;
                }
            });
        } else
            backgroundRequest = Glide.with(getApplicationContext()).load(AppState.selectedFrameUrl);
        backgroundRequest.into(backgroundImage);
        try {
            listAssets("sticker");
            // Fills the effect strip's list; on IOException effectNames stays null.
            effectNames = listAssets("effect");
        } catch (IOException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        getIntent().getBooleanExtra("main", false);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with "filePath", the photo to edit.
        String photoPath = extras.getString("filePath");
        originalBitmap = decodeBitmap(photoPath);
        try {
            // On IOException the photo keeps its stored orientation.
            originalBitmap = ExifRotator.rotateBitmapByExif(photoPath,originalBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no photo the editor closes, first dismissing any frame-loading dialog opened above.
        if (originalBitmap == null) {
            dismissProgress();
            Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 750 px on the longer side is the size shown, filtered and used for the effect previews.
        scaledBitmap = scaleBitmap(originalBitmap, 750);
        // setupListeners comes after scaledBitmap is ready, so early effect taps have a bitmap to
        // filter.
        loadImageAsync();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
		
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * onPreExecute captures the screen on the UI thread, doInBackground writes it, and
     * onPostExecute hands off to the share screen; they pass data through savedBitmap and
     * savedFile, not through the task's parameters.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The file goes in the save_name folder under external storage. Its name uses a random
            // number from 0 to 9999, drawn again while a file of that name exists.
            String storagePath = Environment.getExternalStorageDirectory().toString();
            File saveDir = new File(storagePath + "/" + getResources().getString(R.string.save_name));
            saveDir.mkdirs();
            do {
                String fileName = "Picture_" + new Random().nextInt(10000) + ".png";
                savedFile = new File(saveDir, fileName);
            } while (savedFile.exists());
            try (FileOutputStream out = new FileOutputStream(savedFile)) {
                // PNG is lossless, so the quality value of 100 has no effect here.
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

                try {
                    // Asks the media scanner to index the new file so gallery apps list it;
                    // failures are ignored.
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(savedFile);
                    mediaScanIntent.setData(contentUri);
                    MainActivity.this.sendBroadcast(mediaScanIntent);
                } catch (Exception e) {

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Not written: the partial file goes, and onPostExecute reports the failure.
                savedFile.delete();
                savedFile = null;
            }
            try {
                // Also broadcasts ACTION_MEDIA_MOUNTED for a path built from the storage directory
                // and app_name; failures are ignored.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory() + getResources().getString(R.string.app_name))));
            } catch (Exception e) {
            }
            // The result is unused; onPostExecute reads savedFile instead.
            return null;
        }

        /**
         * When writing failed (savedFile is null) it only says so and keeps this editor open.
         * Otherwise it opens the share screen with savedFile's path and closes this editor.
         */
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            dismissProgress();
            if (savedFile == null) {
                Toast.makeText(MainActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(MainActivity.this, "Image Saved", Toast.LENGTH_SHORT).show();
            Intent shareIntent = new Intent(MainActivity.this, Saveshare_ImageActivity.class);
            shareIntent.putExtra("savepath", String.valueOf(savedFile));
            startActivity(shareIntent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog goes into the shared field, so dismissProgress in onPostExecute closes
            // it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please Wait ....");
            progressDialog.show();
            try {
                // A failed capture leaves savedBitmap null, so the write fails.
                frameLayout.setDrawingCacheEnabled(true);
                frameLayout.refreshDrawableState();
                frameLayout.buildDrawingCache();
                // This bitmap is replaced on the next line, so what gets saved is built from
                // frameLayout's drawing cache at its current size.
                savedBitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.RGB_565);
                savedBitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
                // Disabling the cache after the bitmap is built ends the capture; later draws are
                // not cached.
                frameLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                savedBitmap = null;
            }
        }
    }

    /**
     * An instance field is set when the activity is constructed, so the sticker button already has
     * 200 when it is clicked, although the field is declared last.
     */
    public int stickerRequestCode=200;

}
