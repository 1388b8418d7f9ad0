/*
 * Backs an AdapterView with sticker images stored under assets/sticker, shown through the
 * Universal Image Loader singleton that the constructor configures. The constructor also publishes
 * its path list as AppState.stickerPaths, and every getView call sets AppState.stickerNames to the
 * same list. Both statics therefore share one reference with this adapter. Row views are reused
 * through a holder kept in the view tag.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    ArrayList<String> paths;
    LayoutInflater inflater;


    static class StickerViewHolder {
        ImageView image;
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.defaultDisplayImageOptions(null);
        ImageLoader.getInstance().init(builder.build());
    }

    public StickerAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        initImageLoader(context);
        inflater = LayoutInflater.from(context);
        // Assignment shares the list, so later changes to paths show through AppState.stickerPaths
        // and the other way round.
        AppState.stickerPaths = this.paths;

    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated with a null parent, so the layout attributes on the row's root are not
            // applied.
            view = inflater.inflate(R.layout.imageitem, null);
            StickerViewHolder viewHolder = new StickerViewHolder();
            viewHolder.image = view.findViewById(R.id.dialogeimage);
            view.setTag(viewHolder);
        }
        StickerViewHolder viewHolder = (StickerViewHolder) view.getTag();
        // Repeated on every row draw, and the value is always this adapter's list.
        AppState.stickerNames = this.paths;
        ImageLoader.getInstance().displayImage("assets://sticker/" + this.paths.get(position), viewHolder.image);
        return view;
    }
}
