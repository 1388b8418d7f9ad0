/*
 * Shows the saved images listed in CreationActivity.imageFiles as swipeable pages, starting at
 * AppState.selectedIndex, and lets the user delete or share the current one. Each image is decoded
 * into an ImageView up front, and the list is handed to ImageListPagerAdapter. The delete and
 * share listeners are rebuilt from onPageScrolled with the page index it reports, so both act on
 * the last reported position. Each onCreate also advances a rating counter kept in
 * HairBeardFrameApp and may show a rating dialog. Its answer leads either to the store page or to
 * FeedbackActivity.
 */
package com.garlarel.mustacheeditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;
import es.dmoral.toasty.Toasty;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteShareImage extends AppCompatActivity implements RatingDialogListener {

    List<ImageView> thumbnails;
    ImageView backButton, shareButton, thumbnail;
    Context context;
    ViewPager viewPager;

    /**
     * Builds a five-star dialog with no comment box and four stars preselected. The user's choice
     * comes back through this activity's RatingDialogListener methods.
     */
    public void showRatingDialog() {
        AppRatingDialog.Builder ratingDialog = new AppRatingDialog.Builder();

        ratingDialog.setPositiveButtonText("Submit");
        ratingDialog.setNegativeButtonText("Cancel");
        ratingDialog.setNoteDescriptions(Arrays.asList(
                "Very Bad",
                "Not good",
                "Quite ok",
                "Very Good",
                "Excellent !!!"
        ));
        ratingDialog.setDefaultRating(4);
        ratingDialog.setTitle("Rate this application");
        ratingDialog.setStarColor(R.color.yellow);
        ratingDialog.setCommentInputEnabled(false);
        ratingDialog.setWindowAnimation(R.style.MyDialogFadeAnimation);
        ratingDialog.create(DeleteShareImage.this).show();
    }

    public void openFeedback() {
        Intent intent = new Intent(DeleteShareImage.this, FeedbackActivity.class);
        startActivity(intent);
    }
    @Override
    public void onPositiveButtonClicked(int rating, String comment) {
        // Four or five stars open the store listing, and lower ratings open FeedbackActivity
        // instead. The market: scheme is tried first; the web listing is the fallback when no
        // installed app handles it, which shows up as ActivityNotFoundException.
        if (rating == 5 || rating == 4) {
            try {
                String url = "market://details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        } else {
            openFeedback();
        }
    }

    @Override
    public void onNegativeButtonClicked() {
        // Marks the dialog as declined, which raises the trigger count in onCreate from 3 to 5.
        HairBeardFrameApp.setRateShown(true);
    }

    @Override
    public void onNeutralButtonClicked() {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deleteshare_pager);

        // Counts opens of this screen. After the dialog shows, the counter goes back to 1, so the
        // next open makes it 2. While the dialog has not been declined it reappears at 3, two
        // opens later; after a decline it reappears at 5, four opens later. Only an exact match
        // triggers it.
        HairBeardFrameApp.setRateCounter(HairBeardFrameApp.getRateCounter() + 1);

        if (HairBeardFrameApp.isRateShown()) {
            if (HairBeardFrameApp.getRateCounter() == 5) {
                showRatingDialog();
                HairBeardFrameApp.setRateCounter(1);
            }
        } else {
            if (HairBeardFrameApp.getRateCounter() == 3) {
                showRatingDialog();
                HairBeardFrameApp.setRateCounter(1);
            }
        }

        // Uses the same system-bar colouring as the other screens, limited to API 21+ where these
        // Window setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(this.getResources().getColor(R.color.btncolor));
        }

        // Allow file:// URIs to leave the app on API 24+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try
            {
                // The method is looked up by name through reflection. If it is missing or the call
                // fails, only a stack trace is printed and the screen still loads.
                Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                method.invoke(null);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        backButton = findViewById(R.id.imgBack);
        TextView textView = findViewById(R.id.textViewShare);
        // The file name must match a font in the app's assets, or createFromAsset throws.
        Typeface face=Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        textView.setTypeface(face);

        context = this;
        ImageGridAdapter adapter = new ImageGridAdapter(context);
        thumbnails = new ArrayList<ImageView>();

        // The loop count comes from ImageGridAdapter but the paths come from
        // CreationActivity.imageFiles, so that array must hold at least getCount() entries. Each
        // file is decoded at full size with default options and shown unscaled with CENTER.
        for (int i=0; i<adapter.getCount(); i++) {
            thumbnail = new ImageView(this);
            String fullImagePath = CreationActivity.imageFiles[i].toString();

            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnails.add(thumbnail);

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            Bitmap thumbnailBitmap = BitmapFactory.decodeFile(fullImagePath, bitmapOptions);
            thumbnail.setImageBitmap(thumbnailBitmap);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.displayimage);
        ImageListPagerAdapter imageListPagerAdapter = new ImageListPagerAdapter(thumbnails);
        viewPager.setAdapter(imageListPagerAdapter);
        // Opens on the page tapped in CreationActivity, taken from the shared AppState.selectedIndex.
        viewPager.setCurrentItem(AppState.selectedIndex);

        // setOnPageChangeListener replaces any earlier listener. Only onPageScrolled does any work
        // here.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback and rebinds both icons, capturing this position.
                // The file to delete is fixed when its listener is created, while the share
                // listener builds its File again on each tap.
                ImageView deleteButton = findViewById(R.id.delete_icon);

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    final File imageFile = new File(CreationActivity.imageFiles[position].toString());

                    @Override
                    @SuppressLint("ShowToast")
                    public void onClick(View view) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(DeleteShareImage.this);
                        alert.setTitle("Delete");
                        alert.setMessage("Are you sure to delete this file?");
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // If the file is already gone, nothing is deleted and an error
                                // toast shows. The dialog still closes and the screen still
                                // returns to CreationActivity below.
                                if (imageFile.exists()) {
                                    imageFile.delete();
                                    String path = imageFile.toString();
                                    // Asks the media scanner to look at the path again after the
                                    // removal. The completion callback does nothing.
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                } else {
                                    Toasty.error(getApplicationContext(), "File Not Deleted", Toast.LENGTH_SHORT, true).show();
                                }

                                dialog.dismiss();

                                // After 500 ms, starts CreationActivity and finishes this one. The
                                // user lands back there instead of on this pager, which still
                                // holds the removed page.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), CreationActivity.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                    }
                                }, 500);
                            }
                        });

                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                });

                shareButton = findViewById(R.id.share_icon);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resolves the path at tap time from the position captured when this
                        // listener was bound.
                        File shareFile = new File(CreationActivity.imageFiles[position].toString());
                        Uri imageUri = null;

                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");

                            // The authority must match the FileProvider declared as the package
                            // name plus ".provider". getUriForFile throws for paths outside that
                            // provider's roots; any exception here ends the share with a
                            // message.
                            imageUri = FileProvider.getUriForFile(DeleteShareImage.this, getPackageName() + ".provider", shareFile);

                            // The text sent with the image carries the store web link, built from
                            // the package name.
                            String shareMessage = "Man Hairstyle Photo Editor - Beard,Mustache Editor: "+
                                    "https://play.google.com/store/apps/details?id=" + getPackageName();

                            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            startActivity(Intent.createChooser(intent, "Share Image"));
                        } catch (Exception e) {
                            Toasty.error(getApplicationContext(), "Image Not Shared", Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });

    }
}
