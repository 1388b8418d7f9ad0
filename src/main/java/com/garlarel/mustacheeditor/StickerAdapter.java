/*
 * Shows sticker thumbnails for categories 2 to 7, each with its own assets folder. The constructor
 * stores the list in AppState.paths and reinitializes the shared ImageLoader. The folder is chosen
 * from AppState.stickerCategory at bind time, so the list must hold file names from the folder of
 * the current category. Any other category value binds rows without starting an image load.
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
 * Sticker thumbnail adapter; the assets folder for each file name is chosen by AppState.stickerCategory
 * at bind time.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    ArrayList<String> items;
    Activity activity;

    public StickerAdapter(Activity activity, ArrayList<String> items) {
        // This writes AppState.paths, a different field from the AppState.names used by the hair
        // and colour adapters.
        AppState.paths = items;
        this.items = items;
        initImageLoader(activity);
        this.activity = activity;
    }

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
    public void onBindViewHolder(StickerViewHolder holder, int position) {

        if (AppState.stickerCategory == 2) {
            ImageLoader.getInstance().displayImage("assets://beardsticker/" + items.get(position), holder.image);
        }
        if (AppState.stickerCategory == 3) {
            ImageLoader.getInstance().displayImage("assets://mustachesticker/" + items.get(position), holder.image);
        }
        if (AppState.stickerCategory == 4) {
            ImageLoader.getInstance().displayImage("assets://goggle/" + items.get(position), holder.image);
        }
        if (AppState.stickerCategory == 5) {
            ImageLoader.getInstance().displayImage("assets://cap/" + items.get(position), holder.image);
        }
        if (AppState.stickerCategory == 6) {
            ImageLoader.getInstance().displayImage("assets://tatoossticker/" + items.get(position), holder.image);
        }
        if (AppState.stickerCategory == 7) {
            ImageLoader.getInstance().displayImage("assets://mask/" + items.get(position), holder.image);
        }


    }

    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the hair and colour adapters.
        return new StickerAdapter.StickerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hairstyles, parent, false));
    }

    @Override
    public int getItemCount() {
        // The count follows the list whatever the current category is.
        return items.size();
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        /**
         * Only main_image is kept for binding.
         */
        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_image);
            RelativeLayout borderLayout = itemView.findViewById(R.id.border_style);
            LinearLayout card = itemView.findViewById(R.id.view_main);
        }
    }
}
