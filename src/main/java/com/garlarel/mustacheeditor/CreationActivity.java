/*
 * Lists the files in an external-storage folder named by the save_name string and shows their
 * absolute paths in a grid through ImageGridAdapter. onCreate fills imagePaths before creating the
 * adapter, and it configures the global ImageLoader. Tapping an item stores its position in
 * AppState.selectedIndex, opens DeleteShareImage and finishes this screen.
 */
package com.garlarel.mustacheeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;

public class CreationActivity extends Activity {
    /**
     * Static, so the latest listing outlives this activity instance. Entries line up one to one
     * with imagePaths.
     */
    static File[] imageFiles=null;
    GridView imageGrid;
    ArrayList<String> imagePaths = new ArrayList<>();
    ImageView backButton;


    /**
     * Initialises the process-wide ImageLoader singleton. LIFO order loads the most recently
     * requested images first, and disc-cache files are named by MD5.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * The position indexes both imagePaths and imageFiles, because loadImageFiles fills them in
     * the same listFiles order.
     */
    private void onImageItemClick(AdapterView adapterView, View view, int position, long id) {
        startActivity(new Intent(getApplicationContext(),DeleteShareImage.class));
        AppState.selectedIndex=position;
        finish();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * If the folder does not exist or is not a directory, imagePaths stays empty and the grid
     * shows nothing. A null listFiles result, which signals an I/O error, also returns with no
     * paths added.
     */
    public void loadImageFiles() {
        File folder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.save_name));
        if (folder.isDirectory()) {
            this.imageFiles = folder.listFiles();
            if (this.imageFiles == null) {
                return;
            }
            for (int i = 0; i < this.imageFiles.length; i++) {
                this.imagePaths.add(this.imageFiles[i].getAbsolutePath());
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }

        Typeface typeface = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
        this.imageGrid = findViewById(R.id.lvImageList);
        this.backButton = findViewById(R.id.backed);
        ((TextView) findViewById(R.id.textView77)).setTypeface(typeface);
        // Runs before the adapter is created, so the adapter receives the filled path list.
        loadImageFiles();
        initImageLoader(getApplicationContext());
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(0);
        options.showImageForEmptyUri(-16711936);
        options.showImageOnFail(-16777216);
        options.cacheInMemory(true);
        options.cacheOnDisc(true);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        options.build();
        BaseAdapter adapter = new ImageGridAdapter(this,this.imagePaths);
        adapter.notifyDataSetChanged();
        this.imageGrid.setAdapter(adapter);
        this.imageGrid.setOnItemClickListener((adapterView, view, position, id) -> onImageItemClick( adapterView, view, position, id));
        this.backButton.setOnClickListener(view -> onBackClick(view));
    }

    protected void onResume() {
        super.onResume();
    }
}
