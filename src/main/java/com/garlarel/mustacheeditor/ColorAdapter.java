/*
 * Lists colour swatch images from the color assets folder in a RecyclerView. The constructor
 * stores the list in AppState.names and reinitializes the shared ImageLoader. Binding checks
 * AppState.stickerCategory each time, so a swatch is loaded only while that field is 10. With any
 * other value, a row binds without starting an image load.
 */
package com.garlarel.mustacheeditor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

/**
 * Colour swatch adapter backed by the color assets folder. It binds only when AppState.stickerCategory is
 * 10.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    ArrayList<String> items;
    Activity activity;

    public ColorAdapter(Activity activity, ArrayList<String> items) {
        this.items = items;
        // HairStickerAdapter writes this same field, so AppState.names holds the list of whichever
        // of the two adapters was constructed last.
        AppState.names = items;
        initImageLoader(activity);
        this.activity = activity;
    }

    /**
     * Same loader settings as the other adapters: priority 3, one size per image in memory, MD5
     * disk names, and LIFO order.
     */
    public static void initImageLoader(Activity activity) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(activity);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(null);
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {

        if (AppState.stickerCategory == 10) {
            ImageLoader.getInstance().displayImage("assets://color/" + items.get(position), holder.image);
        }


    }

    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // the RecyclerView attaches it itself.
        return new ColorAdapter.ColorViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hairstyles, parent, false));
    }

    @Override
    public int getItemCount() {
        // The row count follows the list even when the category check skips loading.
        return items.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        /**
         * Only main_image is kept for binding.
         */
        public ColorViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_image);
            RelativeLayout borderLayout = itemView.findViewById(R.id.border_style);
            LinearLayout card = itemView.findViewById(R.id.view_main);
        }
    }
}
