/*
 * Provides an editing screen where a background image can be dragged, pinch-scaled and rotated by
 * touch, with a backdrop picker, asset stickers and text stickers layered on top through
 * stickerView. Touch gestures rebuild imageMatrix from a snapshot taken when the gesture starts.
 * Text stickers come back from FontDialogActivity through onActivityResult, and the eraser returns
 * the same way. Save captures frameLayout into AppState.previewBitmap, opens
 * AdvancedImageEditingActivity, shows a loaded interstitial only while isInBackground is false,
 * then finishes. onCreate must call bindViews before setListeners, because the listeners attach to
 * the bound views.
 */
package com.garlarel.mustacheeditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garlarel.mustacheeditor.pagerlib.AdapterListener;
import com.garlarel.mustacheeditor.pagerlib.CategoriesFragment;
import com.garlarel.mustacheeditor.selection.StickerGridAdapter;
import com.garlarel.mustacheeditor.stickerview.DrawableSticker;
import com.garlarel.mustacheeditor.stickerview.FrameStickerView;
import com.garlarel.mustacheeditor.stickerview.TextSticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class BackgroundActivity extends AppCompatActivity implements AdapterListener {
    /**
     * Set in onCreate to the most recently created instance of this activity.
     */
    public static BackgroundActivity instance;
    FrameLayout frameLayout;
    /**
     * False after onCreate and onResume, and true after onPause, onStop and onDestroy.
     * SaveImageTask reads it to decide whether the ad may be shown.
     */
    Boolean isInBackground;
    private CategoriesFragment stickerFragment;
    private CategoriesFragment.OnDoneListener stickerCloseListener;
    private InterstitialAd interstitialAd;
    /**
     * Filled by showStickerDialog from the "sticker" asset folder. Grid positions index into it.
     */
    private String[] stickerNames;
    private Bitmap stickerBitmap;
    private FrameStickerView stickerView;
    TextView backText;
    TextView saveButton;
    ImageView backgroundImage;
    ImageView bgButton;
    ImageView stickerButton;
    ImageView textStickerButton;
    ImageView galleryImage;
    ImageView eraserButton;
    ImageView backButton;

    /**
     * imageMatrix is the transform shown on galleryImage. savedMatrix is its snapshot at gesture
     * start. Each move rebuilds from the snapshot, so deltas are absolute and never compound.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * Non-null only from a second pointer going down until a pointer or the last finger lifts.
     * While it is non-null, moves also apply rotation.
     */
    float[] touchPoints = null;
    float startAngle = 0f;

    /**
     * startPoint is where a one-finger drag began. midPoint is the pivot used for pinch scaling.
     */
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();

    // 6 = dragging, 7 = pinch zoom/rotate, 5 = no gesture
    int touchMode = 6;
    /**
     * Finger spacing when the pinch started, used as the scale divisor. For example, a start of
     * 200 and a current spacing of 300 give a scale of 1.5.
     */
    private float startDistance = 1f;
    private float currentAngle = 0f;


    private void releaseResources() {
    }

    /**
     * Returns null if the asset cannot be opened or decoded. The stream is closed by
     * try-with-resources either way.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (IOException unused) {
            return bitmap;
        }
    }

    /**
     * doInBackground does nothing. The capture happens in onPreExecute and navigation in
     * onPostExecute, both on the UI thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The capture runs here, on the UI thread. The drawing cache only exists while enabled,
            // so enable, read and disable must stay in this order.
            frameLayout.setDrawingCacheEnabled(true);
            Bitmap capture = Bitmap.createBitmap(frameLayout.getDrawingCache());
            frameLayout.setDrawingCacheEnabled(false);
            AppState.previewBitmap = capture;
        }

        @Override
        protected String doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            releaseResources();
            Intent intent = new Intent(BackgroundActivity.this, AdvancedImageEditingActivity.class);
            // The ad is shown only after the next activity has been started, only if it has
            // finished loading, and only while this screen is in the foreground. Exceptions from
            // show are swallowed so that finish still runs.
            startActivity(intent);
            try {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        if (!isInBackground) {
                            interstitialAd.show();
                        }
                    }
                }
            } catch (Exception unused) {
            }
            // Removes this screen, so Back from the next activity does not return here.
            finish();
        }
    }

    private String[] listAssets(String folder) throws IOException {
        return getAssets().list(folder);
    }


    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void onSaveClick(View view) {
        // Stickers are locked before execute, which runs onPreExecute synchronously on this
        // thread, so the capture sees the locked state.
        stickerView.setLocked(true);
        new SaveImageTask().execute(new Void[0]);
    }

    private void onEraserClick(View view) {
        // Request code 1212 is matched in onActivityResult, which then redisplays
        // AppConstants.backgroundBitmap.
        startActivityForResult(new Intent(BackgroundActivity.this, EraseActivity.class), 1212);
    }

    private boolean onImageTouch(final View v, MotionEvent event) {
        // setImageMatrix only takes effect with the MATRIX scale type.
        galleryImage.setScaleType(ImageView.ScaleType.MATRIX);

        // A new detector is created for every event. Because its listener returns true from
        // onDown, this method returns true on ACTION_DOWN, and that keeps the rest of the gesture
        // coming to this view.
        final GestureDetector gestureDetector = new GestureDetector(BackgroundActivity.this, new TapGestureListener());


        ImageView imageView = (ImageView) v;
        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(),event.getY());
                touchMode = 6;
                touchPoints = null;
                break;
            // Mode 5 makes ACTION_MOVE do nothing until the next ACTION_DOWN starts a drag again.
            case MotionEvent.ACTION_UP:
                touchMode = 5;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 5;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = computeDistance(event);
                savedMatrix.set(imageMatrix);
                computeMidPoint(midPoint,event);
                touchMode = 7;
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getX(1);
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);
                startAngle = computeAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:

                // The translation is the total offset from startPoint. For example, a down at
                // (100,100) and a move at (130,90) give postTranslate(30,-10) on the snapshot.
                if(touchMode == 6){
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX()-startPoint.x,event.getY()-startPoint.y);
                }else if(touchMode == 7 && event.getPointerCount() == 2){
                    float distance = computeDistance(event);
                    imageMatrix.set(savedMatrix);
                    // At a distance of 10 or less, scaling is skipped and only rotation
                    // applies.
                    if(distance > 10f){
                        float scale = distance / startDistance;
                        imageMatrix.postScale(scale,scale,midPoint.x,midPoint.y);
                    }
                    if (touchPoints != null){
                        currentAngle = computeAngle(event);
                        float rotation = currentAngle - startAngle;
                        // The rotation is the angle change in degrees, pivoted on the view's
                        // centre rather than on midPoint. For example, a startAngle of 30 and a
                        // currentAngle of 45 rotate by 15.
                        imageMatrix.postRotate(rotation,(v.getMeasuredWidth()/2),(v.getMeasuredHeight()/2));
                    }

                }

                break;
        }
        // The matrix is reapplied on every event, including down and up, where it is unchanged.
        imageView.setImageMatrix(imageMatrix);
        return gestureDetector.onTouchEvent(event);
    }


    private void onTextStickerClick(View view) {
        startActivityForResult(new Intent(BackgroundActivity.this, FontDialogActivity.class), 125);
    }

    private void onStickerClick(View view) {
        showStickerDialog();
    }

    private void onBackgroundClick(View view) {
        showStickerFragment();
    }


    /**
     * The dialog is dismissed only when the chosen name is non-empty.
     */
    private void onStickerSelected(AlertDialog alertDialog, AdapterView adapterView, View view, int position, long id) {
        // position indexes stickerNames from the latest showStickerDialog call. The chosen name is
        // also stored globally.
        AppConstants.stickerName = stickerNames[position];
        if (AppConstants.stickerName != null && AppConstants.stickerName.length() > 0) {
            stickerBitmap = loadBitmapFromAssets(getApplicationContext(), "sticker/" + AppConstants.stickerName);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), stickerBitmap);

            stickerView.addSticker(new DrawableSticker(bitmapDrawable));
            alertDialog.dismiss();
        }
    }

    private void removeStickerFragment() {
        // Hides the fragment rather than removing it, so it stays attached and showStickerFragment
        // finds it again by tag.
        getSupportFragmentManager().beginTransaction().hide(this.stickerFragment).commit();
    }


    /**
     * Consumes down and double-tap events without acting on them, so the detector reports the
     * gesture as handled.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        TapGestureListener() {
        }

        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        public boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }
    }

    private void computeMidPoint(PointF pt, MotionEvent event) {
        // Midpoint of pointers 0 and 1. For example, (0,0) and (100,50) give (50,25).
        pt.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    float computeAngle(MotionEvent event) {
        // atan2 of pointer 0 minus pointer 1, in degrees from -180 to 180. For example, dx=10 and
        // dy=10 give 45.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    // Distance between the first two pointers.
    private float computeDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Needs bindViews to have run first, since each view field is dereferenced here.
     */
    public void setListeners(){
        backButton.setOnClickListener(view -> onBackButtonClick(view));

        saveButton.setOnClickListener(view -> onSaveClick(view));

        this.eraserButton.setOnClickListener(view -> onEraserClick(view));

        this.galleryImage.setOnTouchListener((view, motionEvent) -> onImageTouch(view, motionEvent));

        textStickerButton.setOnClickListener(view -> onTextStickerClick(view));

        stickerButton.setOnClickListener(view -> onStickerClick(view));

        bgButton.setOnClickListener(view -> onBackgroundClick(view));
    }

    public void bindViews(){
        this.frameLayout = findViewById(R.id.framelayout);
        this.galleryImage = findViewById(R.id.gallaryImage);
        this.saveButton = findViewById(R.id.SaveBtn);
        this.backButton = findViewById(R.id.backbtn);
        this.backText = findViewById(R.id.backtxt);
        this.textStickerButton = findViewById(R.id.textstickerBtn);
        this.eraserButton = findViewById(R.id.EraserBtn);
        this.stickerView = findViewById(R.id.stickerviews);
        this.stickerButton = findViewById(R.id.stickerBtn);
        this.backgroundImage = findViewById(R.id.background);
        this.bgButton = findViewById(R.id.bgBtn);

        // Shows the bitmap already held in AppConstants.backgroundBitmap when the screen opens.
        this.galleryImage.setImageBitmap(AppConstants.backgroundBitmap);

        this.backText.setTypeface(Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf"));
    }

    /**
     * The ad starts loading immediately. All listener callbacks are empty, so load state is only
     * checked through isLoaded at save time.
     */
    public void initAds(){
        this.interstitialAd = new InterstitialAd(BackgroundActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.intritial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
            }

            public void onAdClosed() {
            }
        });
    }

    public void showStickerDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.sticker_dialog, null);
        GridView gridView = dialogView.findViewById(R.id.stickergrid);
        try {
            this.stickerNames = listAssets("sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter gets its own ArrayList built from the name array.
        gridView.setAdapter(new StickerGridAdapter(getApplicationContext(), new ArrayList(Arrays.asList(this.stickerNames))));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // A transparent window background, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The listener captures this dialog so that a selection can dismiss it.
        gridView.setOnItemClickListener((adapterView, view, position, id) -> onStickerSelected(dialog, adapterView,view,position,id));
    }

    public void showStickerFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is looked up by tag, so repeated clicks reuse one instance. Only the first
        // click creates it, with arguments "tabposition"="0" and "hex"="no".
        this.stickerFragment = (CategoriesFragment) fragmentManager.findFragmentByTag("myStickerFragmentTag");
        if (this.stickerFragment == null) {
            this.stickerFragment = new CategoriesFragment();
            Bundle args = new Bundle();
            args.putString("tabposition", "0");
            args.putString("hex", "no");
            this.stickerFragment.setArguments(args);
            fragmentManager.beginTransaction().add(R.id.sticker_grid_fragment_container, this.stickerFragment, "myStickerFragmentTag").commit();
            // The done listener is attached after commit. Later calls reattach the same cached
            // listener before showing.
            stickerFragment.setOnDoneListener(getStickerCloseListener());
            return;
        }
        stickerFragment.setOnDoneListener(getStickerCloseListener());
        getSupportFragmentManager().beginTransaction().show(this.stickerFragment).commit();
    }

    /**
     * Created lazily once. The same instance is returned on every call.
     */
    CategoriesFragment.OnDoneListener getStickerCloseListener() {
        if (this.stickerCloseListener == null) {
            stickerCloseListener = () -> removeStickerFragment();
        }
        return this.stickerCloseListener;
    }

    @Override
    public void onDataChanged() {
        // Called through AdapterListener. It shows AppConstants.backdropBitmap as the backdrop.
        backgroundImage.setImageBitmap(AppConstants.backdropBitmap);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 125 returns text for a sticker (FontDialogActivity's Back returns OK with no text), 1212
        // returns from the eraser. Other results only reach super.
        if (RESULT_OK == resultCode && requestCode == 125 && intent.hasExtra(com.garlarel.mustacheeditor.selection.AppState.nameKey)) {
            TextSticker textSticker = new TextSticker(this);
            textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background));
            textSticker.setText(intent.getStringExtra(com.garlarel.mustacheeditor.selection.AppState.nameKey));
            textSticker.setTextColor(intent.getIntExtra(com.garlarel.mustacheeditor.selection.AppState.txtColorKey, Color.BLACK));
            // An empty font name keeps the sticker's default typeface.
            if (!intent.getStringExtra(com.garlarel.mustacheeditor.selection.AppState.txtFontKey).equalsIgnoreCase("")) {
                textSticker.setTypeface(Typeface.createFromAsset(getAssets(), intent.getStringExtra(com.garlarel.mustacheeditor.selection.AppState.txtFontKey)));
            }
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            // resizeText runs after text, typeface and alignment are set, so sizing uses the final
            // values.
            textSticker.resizeText();
            stickerView.addTextSticker(textSticker);
        } else if (resultCode == RESULT_OK && requestCode == 1212) {
            galleryImage.setImageBitmap(AppConstants.backgroundBitmap);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * stickerFragment is null until the backdrop button is first used, so Back is handled normally
     * before then.
     */
    public void onBackPressed() {
        // While stickerFragment.isVisible() is true, Back goes to the fragment's onDoneClicked. Otherwise
        // default Back handling applies.
        if (this.stickerFragment == null || !this.stickerFragment.isVisible()) {
            super.onBackPressed();
        } else {
            this.stickerFragment.onDoneClicked();
        }
    }

    @SuppressLint({"ClickableViewAccessibility"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);

        // setStatusBarColor requires API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
        }
        // bindViews runs before setListeners because the listeners attach to the bound views.
        isInBackground = false;
        instance = this;
        bindViews();

        setListeners();

        initAds();
    }

    protected void onDestroy() {
        super.onDestroy();
        isInBackground = true;
        releaseResources();
    }

    public void onPause() {
        isInBackground = true;
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        isInBackground = false;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        isInBackground = true;
        super.onStop();
    }
}
