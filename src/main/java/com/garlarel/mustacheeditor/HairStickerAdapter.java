/*
 * Shows hair sticker thumbnails from the hairsticker assets folder in a RecyclerView. The
 * constructor stores the list in AppState.names, the field ColorAdapter also writes, and
 * reinitializes the shared ImageLoader. A row loads its image only while AppState.stickerCategory
 * is 1 at bind time, so that field must be set before the list is shown or refreshed.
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

public class HairStickerAdapter extends RecyclerView.Adapter<HairStickerAdapter.HairViewHolder> {

    ArrayList<String> items;
    Activity activity;

    public HairStickerAdapter(Activity activity, ArrayList<String> items) {
        this.items = items;
        // Overwrites any list ColorAdapter stored, so the last adapter constructed decides what
        // AppState.names holds.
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
    public void onBindViewHolder(HairViewHolder holder, int position) {

        if (AppState.stickerCategory == 1) {
            ImageLoader.getInstance().displayImage("assets://hairsticker/" + items.get(position), holder.image);
        }


    }

    @Override
    public HairStickerAdapter.HairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the item_hairstyles row layout, the same one ColorAdapter and StickerAdapter use.
        return new HairStickerAdapter.HairViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hairstyles, parent, false));
    }

    @Override
    public int getItemCount() {
        // The count follows the list whatever the current category is.
        return items.size();
    }

    public static class HairViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        /**
         * Only main_image is kept for binding.
         */
        public HairViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_image);
            RelativeLayout borderLayout = itemView.findViewById(R.id.border_style);
            LinearLayout card = itemView.findViewById(R.id.view_main);
        }
    }
}
