/*
 * Opens the photo named by the launching intent's "filePath" extra and lets the user drag,
 * pinch-scale and rotate it. Stickers read from asset folders are laid over it inside one
 * FrameLayout. Every sticker list appears in a single horizontal RecyclerView, and the shared
 * AppState.stickerCategory decides which category a tap belongs to, while AppState.names and
 * AppState.paths supply the picked file name. The last clicked sticker is kept in currentSticker,
 * and both the colour list and the opacity bar act on it. Next snapshots the whole frame, trims
 * its empty border, hands the result on through AppState.previewBitmap and may show an
 * interstitial ad.
 */
package com.garlarel.mustacheeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garlarel.mustacheeditor.gallery.Gallery;
import com.garlarel.mustacheeditor.gallery.util.ExifRotator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class EditImageActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Created and loaded in onCreate so that it has time to load before the user presses Next, the
     * only place it is shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * False only between onCreate or onResume and the next onPause, onStop or onDestroy.
     * onNextClick reads it so the ad is shown only while this activity is in the foreground.
     */
    Boolean isPaused;

    Bitmap sourceBitmap;
    ImageView mainImageView;
    View mainToolsLayout;
    View popupToolsLayout;
    ImageView backTools;
    ImageView galleryPickButton;
    RecyclerView filtersRecyclerView;
    ImageView hairStyleChooser;
    ImageView colorEffectChooser;
    ImageView addStickersButton;
    FrameLayout editorLayout;
    ImageView opacityButton;
    /**
     * Read once in onCreate: a positive value restores the opacity bar, and otherwise the bar
     * starts at 100.
     */
    int savedProgress;
    SeekBar effectSeekBar;
    ImageView backButton;
    TextView nextButton;
    /**
     * The six category buttons inside popupToolsLayout. showStickerCategories gives each one its
     * click handler.
     */
    ImageView beardChooser,  mustacheChooser, goggleChooser, capChooser, tattooChooser, faceMaskChooser;
    LinearLayoutManager layoutManager;

    private String[] hairStickerNames, beardStickerNames, mustacheStickerNames,
            gogglesNames, capNames, tattooNames, maskNames,colorNames;

    Drawable stickerDrawable;
    /**
     * The sticker last clicked, set by StickerClickListener. It stays null until a sticker is
     * clicked, and the colour and opacity handlers catch the failure that a null value causes.
     */
    StickerView currentSticker = null ;
    public DisplayImageOptions stickerDisplayOptions;

    /**
     * Incremented before each use, so the first sticker gets id 1. Each id must be unique because
     * deselectAllStickers finds stickers again by id.
     */
    private int stickerIdCounter;
    /**
     * 32 colours indexed by the tapped position in the colour list, so the order of the "color"
     * assets must match this order. A position of 32 or more throws, and the colour handler
     * catches that.
     */
    String[] stickerColors = new String[]{"#0b0603", "#3c3230", "#4a3427", "#774631", "#7d4c29"
            , "#673b18", "#7a4a1a", "#986337", "#753e10", "#d29668", "#b99172", "#b28d5c", "#c8a880", "#c8986f", "#c09566", "#ce9d75", "#b37c54", "#a15c47", "#bd6d54"
            , "#772310", "#c9b79f", "#e0b693", "#99273b", "#0a2d62", "#c60d32", "#8cbd26", "#0f7e6c", "#e51843", "#6e03a7", "#cba695", "#660200", "#6b0131"};
    /**
     * Motion Editor Start
     */
    Matrix savedMatrix = new Matrix();
    /**
     * The matrix currently applied to mainImageView. savedMatrix holds its value at the start of a
     * gesture, and each move rebuilds imageMatrix from savedMatrix so that changes never add up
     * across events.
     */
    Matrix imageMatrix = new Matrix();

    /**
     * Finger position at ACTION_DOWN; a drag translates by the current position minus this point.
     */
    PointF startPoint = new PointF();
    /**
     * Centre between the first two fingers when the second finger lands, used as the pivot for
     * scaling.
     */
    PointF midPoint = new PointF();
    // 6 = dragging, 7 = pinch scale/rotate, 5 = no gesture
    int touchMode = 6;

    /**
     * Filled when a second finger lands and cleared on down or up. The code only tests it for
     * null, to allow rotation during a pinch.
     */
    float[] pointerCoords = null;
    /**
     * Finger distance when the pinch began; the scale factor is the current distance divided by
     * this value.
     */
    private float startSpacing = 1;
    private float rotationAngle = 0;
    /**
     * Angle in degrees of the line between the two fingers when the pinch began. The image is
     * rotated by the current angle minus this one.
     */
    float startRotation = 0;

    /**
     * Hides the controls of every sticker in the editor.
     */
    private void deselectAllStickers() {

        for (int i = 0; i < editorLayout.getChildCount(); ++i) {
            if (editorLayout.getChildAt(i) instanceof StickerView) {
                // Looks the child up again by its id rather than casting it directly. This relies
                // on each sticker having a distinct id from stickerIdCounter.
                StickerView stickerView = findViewById(editorLayout.getChildAt(i).getId());
                stickerView.hideControls();
            }
        }
    }

    /**
     * Returns the smallest rectangle that holds every pixel whose ARGB value is not exactly 0.
     * Four scans find it: columns from the left, columns from the right, rows from the top and
     * rows from the bottom. Example: on a 10×10 bitmap whose non-zero pixels span x 3–5 and y 2–7,
     * the result is cut at (3,2) with size 3×6. If every pixel is 0, all four bounds stay 0 and a
     * 1×1 bitmap from the corner is returned.
     */
    public static Bitmap cropTransparent(Bitmap source) {

        int height = source.getHeight();
        int width = source.getWidth();

        int smallX = 0;
        int largeX = 0;
        int smallY = 0;
        int largeY = 0;

        // The inner break only leaves the pixel loop, so this flag stops the outer loop once the
        // first non-empty line is found. The flag is reset before each of the four scans.
        boolean first = false;

        for (int x = 0; x < width; x++) {
            if (first) {
                break;
            }
            for (int y = 0; y < height; y++) {
                // Only an exact 0 counts as empty. A pixel with zero alpha but non-zero colour
                // bits still counts as content.
                if (source.getPixel(x, y) != 0) {
                    smallX = x;
                    first = true;
                    break;
                }
            }
        }
        first = false;
        for (int x = width - 1; x >= 0; x--) {
            if (first) {
                break;
            }
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != 0) {
                    largeX = x;
                    first = true;
                    break;
                }
            }
        }
        first = false;
        for (int y = 0; y < height; y++) {
            if (first) {
                break;
            }
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != 0) {
                    smallY = y;
                    first = true;
                    break;
                }
            }
        }
        first = false;
        for (int y = height - 1; y >= 0; y--) {
            if (first) {
                break;
            }
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != 0) {
                    largeY = y;
                    first = true;
                    break;
                }
            }
        }

        // The +1 makes both bounds inclusive. For example, largeX 5 and smallX 3 give a width of
        // 3.
        return Bitmap.createBitmap(source, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Decodes a file at full ARGB_8888 quality. Returns null if opening or decoding throws, and
     * also when BitmapFactory cannot decode the data.
     */
    public static Bitmap decodeBitmap(String filePath) {

        Bitmap bitmap = null;

        try {
            File file = new File(filePath);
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
     * Returns the file names directly under the given assets folder. The category handlers later
     * open these names again under the same folder name.
     */
    private String [] listAssets(String folder) throws IOException {
        return getAssets().list(folder);
    }

    /**
     * Leaves the sticker category panel and returns to the main tools. INVISIBLE keeps the back
     * button's layout space, matching its state after findViews.
     */
    private void onBackToolsClick(View view){
        popupToolsLayout.setVisibility(View.GONE);
        mainToolsLayout.setVisibility(View.VISIBLE);
        filtersRecyclerView.setVisibility(View.GONE);
        backTools.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onImageTouch(View v, MotionEvent event){

        deselectAllStickers();
        mainImageView.setScaleType(ImageView.ScaleType.MATRIX);

        // A new detector is made for each event, so it only sees the current event. Its return
        // value comes from GestureListener, whose onDown returns true, so ACTION_DOWN reports the
        // event as consumed and the view keeps getting the rest of the gesture.
        GestureDetector gestureDetector = new GestureDetector(this,new GestureListener());

        ImageView imageView = (ImageView) v;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());

                touchMode = 6;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends both drag and pinch. A remaining finger does not move the
            // image until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:

                touchMode = 5;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // A third finger also lands here and sets a new baseline from pointers 0 and 1.
                // While three fingers are down, the pointerCount check in ACTION_MOVE blocks all
                // movement.
                startSpacing = computeSpacing(event);

                savedMatrix.set(imageMatrix);

                computeMidPoint(midPoint, event);

                touchMode = 7;

                pointerCoords = new float[4];

                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);

                startRotation = computeRotation(event);

                break;
            case MotionEvent.ACTION_MOVE:

                if (touchMode == 6) {

                    imageMatrix.set(savedMatrix);

                    // For example, a finger pressed at (100,200) and now at (130,180) moves the
                    // image by (30,-20) from its position at touch-down.
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                } else if (touchMode == 7 && event.getPointerCount() == 2) {

                    float currentSpacing = computeSpacing(event);

                    imageMatrix.set(savedMatrix);

                    // Scaling is skipped while the fingers are 10 px apart or less, which keeps
                    // tiny distances from producing extreme factors. For example, a start spacing
                    // of 200 and a current spacing of 300 scale by 1.5 around midPoint.
                    if (currentSpacing > 10.0f) {

                        float scaleValue = (currentSpacing / startSpacing);

                        imageMatrix.postScale(scaleValue, scaleValue, midPoint.x, midPoint.y);
                    }
                    if (pointerCoords != null) {
                        rotationAngle = computeRotation(event);
                        // Rotation pivots on the view's centre, not on the fingers' midpoint. The
                        // angle difference can jump by 360 across the ±180° boundary: from 170 to
                        // -170 it gives -340, which looks the same as +20.
                        imageMatrix.postRotate(rotationAngle - startRotation, v.getMeasuredWidth() / 2, v.getMeasuredHeight()
                                / 2);
                    }
                }

                break;
        }
        imageView.setImageMatrix(imageMatrix);

        return gestureDetector.onTouchEvent(event);
    }

    private void onGalleryClick(View view){
        startActivity(new Intent(this, Gallery.class));
    }

    /**
     * Shows the hair sticker list. A tap adds the chosen file from "hairsticker" as a new sticker.
     * Position indexes AppState.names, so that list must hold the hair names in adapter order.
     */
    private void showHairStickers(View view){
        effectSeekBar.setVisibility(View.GONE);
        filtersRecyclerView .setVisibility(View.VISIBLE);
        HairStickerAdapter stickerAdapter = new HairStickerAdapter( this,
                new ArrayList<>(Arrays.asList(hairStickerNames)));
        filtersRecyclerView.setAdapter(stickerAdapter);

        AppState.stickerCategory = 1;

        // Each call adds another touch listener without removing earlier ones. The category check
        // inside is what keeps listeners from other categories from acting.
        filtersRecyclerView.addOnItemTouchListener(
                new SingleTapItemTouchListener(
                        getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        // Each category listener reacts only while AppState.stickerCategory still holds
                        // the value set when that category was opened: 1 for hair, 2 to 7 for the
                        // other stickers and 10 for colour. Setting it back to 0 after a pick
                        // stops the same tap from adding a second sticker.
                        if (AppState.stickerCategory == 1) {
                            try {
                                stickerDrawable = Drawable.createFromStream(getAssets().open("hairsticker/" + AppState.names.get(position)), null);

                                AppState.stickerCategory = 0;

                                addSticker();

                                filtersRecyclerView.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
        }));
    }

    /**
     * Opens the category panel and binds the six category buttons. Each button fills the shared
     * list and sets its own category value (2 to 7), then adds a listener that opens the picked
     * name from AppState.paths under the matching asset folder. Those folder names must stay
     * identical to the ones listed in onCreate.
     */
    private void showStickerCategories(View view){
        mainToolsLayout.setVisibility(View.GONE);
        backTools.setVisibility(View.VISIBLE);

        effectSeekBar.setVisibility(View.GONE);
        popupToolsLayout.setVisibility(View.VISIBLE);
        filtersRecyclerView.setVisibility(View.GONE);

        beardChooser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                filtersRecyclerView.setVisibility(View.VISIBLE);

                StickerAdapter stickerAdapter = new StickerAdapter(EditImageActivity.this, new ArrayList<>(Arrays.asList(beardStickerNames)));

                filtersRecyclerView.setAdapter(stickerAdapter);

                AppState.stickerCategory = 2;

                filtersRecyclerView.addOnItemTouchListener(new SingleTapItemTouchListener(EditImageActivity.this.getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        if (AppState.stickerCategory == 2) {
                            try {
                                stickerDrawable = Drawable.createFromStream(getAssets().open("beardsticker/" + AppState.paths.get(position)), null);

                                AppState.stickerCategory = 0;

                                addSticker();

                                filtersRecyclerView.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }));
            }
        });

        mustacheChooser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                filtersRecyclerView.setVisibility(View.VISIBLE);

                StickerAdapter stickerAdapter = new StickerAdapter(EditImageActivity.this, new ArrayList<>(Arrays.asList(mustacheStickerNames)));

                filtersRecyclerView.setAdapter(stickerAdapter);

                AppState.stickerCategory = 3;

                filtersRecyclerView.addOnItemTouchListener(new SingleTapItemTouchListener(EditImageActivity.this.getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        if (AppState.stickerCategory == 3) {
                            try {
                                stickerDrawable = Drawable.createFromStream(getAssets().open("mustachesticker/" + AppState.paths.get(position)), null);

                                AppState.stickerCategory = 0;

                                addSticker();

                                filtersRecyclerView.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
            }
        });
        goggleChooser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                filtersRecyclerView.setVisibility(View.VISIBLE);


                StickerAdapter stickerAdapter = new StickerAdapter(EditImageActivity.this, new ArrayList<>(Arrays.asList(gogglesNames)));

                filtersRecyclerView.setAdapter(stickerAdapter);

                AppState.stickerCategory = 4;

                filtersRecyclerView.addOnItemTouchListener(new SingleTapItemTouchListener(EditImageActivity.this.getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        if (AppState.stickerCategory == 4) {
                            try {
                                stickerDrawable = Drawable.createFromStream(getAssets().open("goggle/" + AppState.paths.get(position)), null);

                                AppState.stickerCategory = 0;

                                addSticker();

                                filtersRecyclerView.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
            }
        });
        capChooser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                filtersRecyclerView.setVisibility(View.VISIBLE);


                StickerAdapter stickerAdapter = new StickerAdapter(EditImageActivity.this, new ArrayList<>(Arrays.asList(capNames)));

                filtersRecyclerView.setAdapter(stickerAdapter);

                AppState.stickerCategory = 5;

                filtersRecyclerView.addOnItemTouchListener(new SingleTapItemTouchListener(EditImageActivity.this.getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        if (AppState.stickerCategory == 5) {
                            try {
                                stickerDrawable = Drawable.createFromStream(getAssets().open("cap/" + AppState.paths.get(position)), null);

                                AppState.stickerCategory = 0;

                                addSticker();

                                filtersRecyclerView.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
            }
        });

        tattooChooser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                filtersRecyclerView.setVisibility(View.VISIBLE);

                StickerAdapter stickerAdapter = new StickerAdapter(EditImageActivity.this, new ArrayList<>(Arrays.asList(tattooNames)));

                filtersRecyclerView.setAdapter(stickerAdapter);

                AppState.stickerCategory = 6;

                filtersRecyclerView.addOnItemTouchListener(new SingleTapItemTouchListener(EditImageActivity.this.getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        if (AppState.stickerCategory == 6) {
                            try {
                                // The folder name here must equal the one passed to listAssets for
                                // tattooNames, otherwise open throws and the tap is only logged.
                                stickerDrawable = Drawable.createFromStream(getAssets().open("tatoossticker/" + AppState.paths.get(position)), null);

                                AppState.stickerCategory = 0;

                                addSticker();

                                filtersRecyclerView.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }));
            }
        });

        faceMaskChooser.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                filtersRecyclerView.setVisibility(View.VISIBLE);

                StickerAdapter stickerAdapter = new StickerAdapter(EditImageActivity.this, new ArrayList<>(Arrays.asList(maskNames)));

                filtersRecyclerView.setAdapter(stickerAdapter);

                AppState.stickerCategory = 7;

                filtersRecyclerView.addOnItemTouchListener(new SingleTapItemTouchListener(EditImageActivity.this.getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
                    public void onItemClick(View view, int position) {

                        if (AppState.stickerCategory == 7) {
                            try {
                                stickerDrawable = Drawable.createFromStream(getAssets().open("mask/" + AppState.paths.get(position)), null);

                                AppState.stickerCategory = 0;

                                addSticker();

                                filtersRecyclerView.setVisibility(View.GONE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
            }
        });

    }

    /**
     * A tap on the empty editor area hides the controls of every sticker.
     */
    private void onEditorClick(View v){
        deselectAllStickers();
    }

    private void onOpacityClick(View view){
        // The opacity bar is offered only once StickerView.inflater is non-null. Otherwise a toast
        // is shown and nothing changes.
        if(StickerView.inflater == null){
            ToastHelper.showToast(this, "Select Any Sticker First");
            return;
        }
        effectSeekBar.setVisibility(View.VISIBLE);
        filtersRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Fills the shared list with the colour assets and sets category 10. Unlike the sticker
     * pickers, this handler never resets the category, so further taps keep recolouring
     * currentSticker.
     */
    private void showColorPicker(View view){
        effectSeekBar.setVisibility(View.GONE);

        filtersRecyclerView.setVisibility(View.VISIBLE);


        ColorAdapter colorAdapter = new ColorAdapter( this,
                new ArrayList<>(Arrays.asList(colorNames)));

        filtersRecyclerView.setAdapter(colorAdapter);


        AppState.stickerCategory = 10;

        filtersRecyclerView.addOnItemTouchListener(new SingleTapItemTouchListener(
                EditImageActivity.this.getApplicationContext(), new SingleTapItemTouchListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {

                // Stored before the category check, so this assignment happens even when another
                // category is active.
                AppState.selectedIndex = position;
                if (AppState.stickerCategory == 10) {
                    try {
                        // A null currentSticker or a position past the 32 stickerColors entries
                        // throws here. Both cases end in the toast.
                        currentSticker.setColor(Color.parseColor(stickerColors[AppState.selectedIndex]));
                    } catch (Exception e) {
                        Toast.makeText(EditImageActivity.this, "Select Hair Sticker First", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }));
    }

    private void onNextClick(View view) {
        // Controls are hidden first so that their handles do not appear in the snapshot.
        deselectAllStickers();
        editorLayout.setDrawingCacheEnabled(true);
        // Copied while the cache is still enabled, because disabling the drawing cache releases
        // the cached bitmap.
        Bitmap editImageBitmap = Bitmap.createBitmap(editorLayout.getDrawingCache());
        editorLayout.setDrawingCacheEnabled(false);
        // Trims zero-valued border rows and columns, for example the area left empty after the
        // photo was dragged aside, before handing the image to the next screen.
        AppState.previewBitmap = cropTransparent(editImageBitmap);
        startActivity(new Intent(this.getApplicationContext(), AdvancedImageEditingActivity.class));
        try {
            // The ad shows only when it has finished loading and the activity has not been paused.
            // Any exception from the ad is ignored so that navigation is unaffected.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    if (!isPaused) {
                        interstitialAd.show();
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    private void onBackButtonClick(View v){
        onBackPressed();
    }

    private void computeMidPoint(PointF point, MotionEvent event) {

        // Average of pointers 0 and 1; for example, (0,0) and (100,40) give (50,20).
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Angle in degrees, between -180 and 180, of the vector from pointer 1 to pointer 0. For
     * example, pointer 0 at (100,100) and pointer 1 at (0,0) give 45.
     */
    private float computeRotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);

        double radians = Math.atan2(deltaY, deltaX);

        return (float) Math.toDegrees(radians);
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50.
     */
    private float computeSpacing(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
    }

    /**
     * Binds every control found by findViews, so it must run after findViews.
     */
    public void setupListeners() {

        mainImageView.setScaleType(ImageView.ScaleType.MATRIX);

        backTools.setOnClickListener(this::onBackToolsClick);
        mainImageView.setOnTouchListener(this::onImageTouch);
        galleryPickButton.setOnClickListener(this::onGalleryClick);
        hairStyleChooser.setOnClickListener(this::showHairStickers);
        addStickersButton.setOnClickListener(this::showStickerCategories);
        editorLayout.setOnClickListener(this::onEditorClick);
        opacityButton.setOnClickListener(this::onOpacityClick);
        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            float opacityValue;

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the bar's 0–100 range to 0.0–1.0; for example, progress 40 gives 0.4.
                // Without a current sticker the call throws and the change is ignored.
                opacityValue = ((float) progress) / 100.0f;
                try {
                    currentSticker.setImageAlpha(opacityValue);
                } catch (Exception e) {
                }
            }
        });
        colorEffectChooser.setOnClickListener(this::showColorPicker);
        nextButton.setOnClickListener(this::onNextClick);
        backButton.setOnClickListener(this::onBackButtonClick);
    }


    /**
     * Builds loader settings and display options, then adds a new StickerView on top of the editor
     * frame. The picked stickerDrawable is handed to the view as the options' on-loading image, so
     * callers must set stickerDrawable first. The disk cache size is 50 × 1024 × 1024 = 52,428,800
     * bytes.
     */
    public void addSticker() {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);

        config.threadPriority(3);

        config.denyCacheImageMultipleSizesInMemory();

        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());

        config.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs();

        ImageLoader.getInstance().init(config.build());

        DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();

        optionBuilder.cacheInMemory(true).showImageOnLoading(stickerDrawable).cacheOnDisk(true)

                .considerExifParams(true)

                .bitmapConfig(Bitmap.Config.ARGB_8888);

        stickerDisplayOptions = optionBuilder.build();
        // Earlier stickers lose their controls before the new one is added.
        deselectAllStickers();
        stickerIdCounter++;
        StickerView stickerView = new StickerView(this, stickerDisplayOptions, "nam");

        stickerView.setImageAlpha(255.0F);
        stickerView.setId(stickerIdCounter);

        // Added last, so it is drawn above the photo and above any earlier stickers.
        editorLayout.addView(stickerView);
        // Each sticker gets its own listener holding a reference to it, so a click selects exactly
        // that sticker.
        stickerView.setOnClickListener(new StickerClickListener(stickerView));

    }


    /**
     * Every view field the listeners use is assigned here. The horizontal layout manager makes the
     * picker lists scroll sideways.
     */
    public void findViews() {

        Typeface customFont = Typeface.createFromAsset(getAssets(),  "AvenirLTStd-Medium.otf");

        TextView titleLabel = findViewById(R.id.txt_top_title);
        titleLabel.setTypeface(customFont);


        mainToolsLayout = findViewById(R.id.mainToolsLayout);
        backTools = findViewById(R.id.backTools);
        popupToolsLayout = findViewById(R.id.popupToolsLayout);
        galleryPickButton = findViewById(R.id.gallery_pick);
        hairStyleChooser = findViewById(R.id.hairstyle_chooser);
        editorLayout = findViewById(R.id.fl_Editor);
        opacityButton = findViewById(R.id.opacirty_manager);
        colorEffectChooser = findViewById(R.id.color_effect_chooser);
        beardChooser = findViewById(R.id.breadstyle_chooser);
        mustacheChooser = findViewById(R.id.mustachestyle_chooser);
        goggleChooser = findViewById(R.id.gogglestyle_chooser);
        capChooser = findViewById(R.id.capstyle_chooser);
        tattooChooser = findViewById(R.id.tattoosstyle_chooser);
        faceMaskChooser = findViewById(R.id.facemaskstyle_chooser);
        filtersRecyclerView = findViewById(R.id.filtersRecyclerView);
        mainImageView = findViewById(R.id.motionimg);
        addStickersButton = findViewById(R.id.add_stickers);
        backButton = findViewById(R.id.imgBack);
        nextButton = findViewById(R.id.imgNext);
        effectSeekBar = findViewById(R.id.effectiveness_setter);
        // 100 pairs with the division by 100 in the seek bar listener, so the full bar means
        // opacity 1.0.
        effectSeekBar.setMax(100);

        backTools.setVisibility(View.INVISIBLE);
        // One horizontal manager serves every list, because each picker swaps only the adapter.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filtersRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result with data, for request 98, replaces the displayed photo.
        if (requestCode == 98 && resultCode == RESULT_OK && data != null) {

            try {

                // The picked photo replaces the display as returned by MediaStore, with no EXIF
                // rotation, unlike the path taken in onCreate.
                sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                mainImageView.setImageBitmap(sourceBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called after super.onBackPressed(), so the activity is finished even when the superclass
        // handles the back press another way.
        finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // Colouring the status and navigation bars needs API 21 or higher. The translucent flag is
        // cleared so the colour is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }
        // Set before anything can show an ad, since onNextClick unboxes this Boolean.
        isPaused = false;


        // Started early so the ad can load while the user edits.
        loadInterstitialAd();

        // Must run before the seek bar and setupListeners below, because both use the view fields
        // it assigns.
        findViews();

        if (savedProgress > 0) {
            effectSeekBar.setProgress(savedProgress);
        } else {
            effectSeekBar.setProgress(100);
        }

        // All folders are listed in one try, so a failure leaves that category's names and every
        // later one null.
        try {
            hairStickerNames = listAssets("hairsticker");
            beardStickerNames = listAssets("beardsticker");
            mustacheStickerNames = listAssets("mustachesticker");
            gogglesNames = listAssets("goggle");
            capNames = listAssets("cap");
            tattooNames = listAssets("tatoossticker");
            maskNames = listAssets("mask");
            colorNames = listAssets("color");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The launching intent must carry a "filePath" string extra. Without any extras,
        // getExtras() returns null and this line throws.
        String path = getIntent().getExtras().getString("filePath");

        sourceBitmap = decodeBitmap(path);
        try {
            // If EXIF-based rotation fails with an IOException, the decoded bitmap is shown
            // unrotated.
            Bitmap  rotatedBitmap = ExifRotator.rotateBitmapByExif(path,sourceBitmap);
            mainImageView.setImageBitmap(rotatedBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            mainImageView.setImageBitmap(sourceBitmap);
        }

        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity as not in the foreground, so no ad is shown from this point.
        isPaused = true;
    }

    @Override
    public void onPause() {
        // Set before super so the flag is already true while the pause is processed.
        isPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }


    @Override
    protected void onStop() {
        // Set before super, as in onPause.
        isPaused = true;
        super.onStop();
    }

    public void loadInterstitialAd() {

        // Each call replaces the previous ad object and requests a new ad with the unit id from
        // resources.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.intritial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
        // All callbacks are empty, so readiness is checked only through isLoaded() in onNextClick.
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * onDown returning true lets the per-event detector in onImageTouch report ACTION_DOWN as
     * handled. A double tap is likewise reported as handled without any action.
     */
    static class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }


    /**
     * Selects its sticker for colour and opacity changes and raises it above the other children.
     */
    class StickerClickListener implements View.OnClickListener {
        final StickerView sticker;

        StickerClickListener(StickerView stickerView) {
            this.sticker = stickerView;
        }

        public void onClick(View view) {
            currentSticker = sticker;
            sticker.bringToFront();
            // Runs after the selection, so every sticker's controls end up hidden, including those
            // of the sticker just clicked.
            deselectAllStickers();
        }
    }
}
