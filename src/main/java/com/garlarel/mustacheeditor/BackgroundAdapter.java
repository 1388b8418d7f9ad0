/*
 * Shows a grid of background thumbnails from the background assets folder and turns a tapped one
 * into a full bitmap for the editor. The constructor publishes the name list and configures the
 * process-wide ImageLoader, so it must run before any row is bound. Each bind asks the loader to
 * display an assets URI asynchronously and attaches a click handler. The handler opens the same
 * asset as a stream, converts the decoded drawable with drawableToBitmap, and then calls the
 * AdapterListener so the pager can redraw.
 */
package com.garlarel.mustacheeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.pagerlib.AdapterListener;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Background image adapter. A tap loads the chosen image into AppConstants.backdropBitmap and then
 * notifies the pager controller.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

    Context context;
    ArrayList<String> items;
    LayoutInflater inflater;
    AdapterListener pagerController;

    public BackgroundAdapter(Context context, AdapterListener pagerController, ArrayList<String> items) {
        this.context = context;
        // The inflater is fetched once here and reused by onCreateViewHolder for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.pagerController = pagerController;
        // Plain reference assignment, so AppConstants.list and this adapter share one list object
        // and see the same additions and removals.
        AppConstants.list = items;


        // displayImage in onBindViewHolder goes through the ImageLoader singleton, so it is
        // configured here before any row can be bound.
        initImageLoader(context);
    }


    /**
     * Uses thread priority 3 and keeps one cached size per image in memory. Disk cache file names
     * are MD5 hashes of the URI. LIFO order serves the newest requests first, so rows just
     * scrolled into view load before older ones.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(null);
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {


        ImageLoader.getInstance().displayImage("assets://background/" + items.get(position), holder.image);

        holder.itemView.setOnClickListener((View view) -> {
            // The position is captured when the row is bound and passed on to loadBackground.
            loadBackground(position, view);
        });
    }

    @Override
    public BackgroundAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(inflater.inflate(R.layout.traditional_cloth_grid, parent, false));

    }


    private void loadBackground(int position, View view) {
        String name = this.items.get(position);
            try (InputStream in = context.getAssets().open("background/" + name.replace("assets://background/", ""))) {
                AppConstants.backdropBitmap = drawableToBitmap(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                // If the asset cannot be opened, backdropBitmap keeps its previous value, yet the
                // controller below is still notified.
                e.printStackTrace();
            }
            this.pagerController.onDataChanged();
    }

    /**
     * A BitmapDrawable hands back its own backing bitmap. Any other drawable is drawn onto a new
     * ARGB_8888 bitmap sized to its intrinsic width and height.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(10, 10, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        if (items != null) return items.size();
        else return 0;
    }

    /**
     * The ImageView with id clothitems is looked up once per holder, so binding does not repeat
     * findViewById.
     */
    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.clothitems);
        }
    }
}
