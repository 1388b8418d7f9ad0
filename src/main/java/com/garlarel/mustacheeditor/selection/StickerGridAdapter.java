package com.garlarel.mustacheeditor.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlarel.mustacheeditor.R;

import d.c.a.a.a.c.c_2;

import java.util.ArrayList;

/**
 * Grid of stickers loaded from the app's assets under sticker/.
 */
public class StickerGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<String> paths;

    static class StickerGridViewHolder {
        ImageView image;
    }

    /**
     * This runs on every construction and applies the configuration to d_2.g() again each time.
     */
    public static void initImageLoader(Context context) {
        d.c.a.b.e_2.b_2 builder = new d.c.a.b.e_2.b_2(context);
        builder.C(3);
        builder.v();
        builder.w(new c_2());
        builder.B(d.c.a.b.j.g_2.LIFO);
        builder.u(null);
        d.c.a.b.d_2.g().h(builder.t());
    }

    public StickerGridAdapter(Context context, ArrayList<String> items) {
        this.paths = items;
        initImageLoader(context);
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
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
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.sticker_item, null);
            StickerGridViewHolder viewHolder = new StickerGridViewHolder();
            viewHolder.image = view.findViewById(R.id.stickeritem);
            view.setTag(viewHolder);
        }
        d.c.a.b.d_2.g().c("assets://sticker/" + this.paths.get(position), ((StickerGridViewHolder) view.getTag()).image);
        return view;
    }
}
