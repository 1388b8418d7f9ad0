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
 * Colour swatch adapter backed by the color assets folder. It binds only when AppState.position is
 * 10.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    ArrayList<String> items;
    Activity activity;

    public ColorAdapter(Activity activity, ArrayList<String> items) {
        this.items = items;
        // Shares AppState.names with HairStickerAdapter, so whichever adapter is built last
        // decides what that field holds.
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
    public void onBindViewHolder(ColorViewHolder holder, int position) {

        // Any other position binds nothing, so a recycled holder keeps its previous picture.
        if (AppState.position == 10) {
            d_2.g().c("assets://color/" + items.get(position), holder.image);
        }


    }

    @Override
    public ColorAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorAdapter.ColorViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hairstyles, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ColorViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_image);
            RelativeLayout layout_mian = itemView.findViewById(R.id.border_style);
            LinearLayout card = itemView.findViewById(R.id.view_main);
        }
    }
}
