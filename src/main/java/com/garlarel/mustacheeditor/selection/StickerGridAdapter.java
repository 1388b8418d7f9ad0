/*
 * Feeds a grid of sticker images from assets/sticker, one file name per cell, through the
 * Universal Image Loader singleton. The constructor configures the loader and gets the inflater
 * from the LAYOUT_INFLATER_SERVICE system service. getView reuses cells through a holder in the
 * tag and asks the loader to display each path. Unlike StickerAdapter, it writes nothing to
 * AppState.
 */
package com.garlarel.mustacheeditor.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlarel.mustacheeditor.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.util.ArrayList;

public class StickerGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Not null-checked, because getCount, getItem and getView use it directly.
     */
    ArrayList<String> paths;

    static class StickerGridViewHolder {
        ImageView image;
    }

    /**
     * This runs on every construction and applies the configuration to ImageLoader.getInstance() again each time.
     */
    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        // The MD5 of each image URI names its disk cache file, so paths with any characters become
        // valid file names.
        builder.discCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        builder.defaultDisplayImageOptions(null);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
    }

    public StickerGridAdapter(Context context, ArrayList<String> paths) {
        this.paths = paths;
        initImageLoader(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public String getItem(int position) {
        return this.paths.get(position);
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A null parent means the layout attributes on the sticker_item root are ignored when
            // the cell is placed.
            view = inflater.inflate(R.layout.sticker_item, null);
            StickerGridViewHolder viewHolder = new StickerGridViewHolder();
            viewHolder.image = view.findViewById(R.id.stickeritem);
            view.setTag(viewHolder);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("assets://sticker/" + this.paths.get(position), ((StickerGridViewHolder) view.getTag()).image);
        return view;
    }
}
