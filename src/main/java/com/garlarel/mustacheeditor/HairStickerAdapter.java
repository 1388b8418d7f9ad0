package com.garlarel.mustacheeditor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import d.c.a.a.a.c.c_2;
import d.c.a.b.d_2;
import d.c.a.b.e_2;
import d.c.a.b.j.g_2;

import java.util.ArrayList;

/**
 * Hair sticker thumbnail adapter backed by the hairsticker assets folder.
 */
public class HairStickerAdapter extends RecyclerView.Adapter<HairStickerAdapter.HairViewHolder> {

    ArrayList<String> items;
    Activity activity;

    public HairStickerAdapter(Activity activity, ArrayList<String> items) {
        this.items = items;
        // AppState.names now refers to this list object. ColorAdapter writes the same field, so
        // the adapter built last decides what it holds.
        AppState.names = items;
        initImageLoader(activity);
        this.activity = activity;
    }

    /**
     * This repeats the image loader setup in StickerAdapter and runs on every construction.
     */
    public static void initImageLoader(Activity activity) {
        e_2.b_2 config = new e_2.b_2(activity);
        config.C(3);
        config.v();
        config.w(new c_2());
        config.B(g_2.LIFO);
        config.u(null);
        e_2 imageLoaderConfiguration = config.t();
        d_2.g().h(imageLoaderConfiguration);
    }

    @Override
    public void onBindViewHolder(HairViewHolder holder, int position) {

        // Only position 1 binds an image. With any other value the holder keeps what it showed
        // before.
        if (AppState.position == 1) {
            d_2.g().c("assets://hairsticker/" + items.get(position), holder.image);
        }


    }

    @Override
    public HairStickerAdapter.HairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HairStickerAdapter.HairViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hairstyles, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HairViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public HairViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_image);
            RelativeLayout layout_mian = itemView.findViewById(R.id.border_style);
            LinearLayout card = itemView.findViewById(R.id.view_main);
        }
    }
}
