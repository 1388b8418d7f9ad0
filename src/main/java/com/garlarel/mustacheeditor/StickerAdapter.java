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
 * Sticker thumbnail adapter; the assets folder for each file name is chosen by AppState.position
 * at bind time.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    ArrayList<String> items;
    Activity activity;

    public StickerAdapter(Activity activity, ArrayList<String> items) {
        // AppState.paths now refers to this same list object, not a copy.
        AppState.paths = items;
        this.items = items;
        initImageLoader(activity);
        this.activity = activity;
    }

    /**
     * Runs on every construction. HairStickerAdapter, BackgroundAdapter and ColorAdapter repeat
     * the same steps, so keep all four in step.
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
    public void onBindViewHolder(StickerViewHolder holder, int position) {

        // Positions 2 to 7 each pick one assets folder. With any other value nothing is bound, and
        // a recycled holder keeps the previous item's picture.
        if (AppState.position == 2) {
            d_2.g().c("assets://beardsticker/" + items.get(position), holder.image);
        }
        if (AppState.position == 3) {
            d_2.g().c("assets://mustachesticker/" + items.get(position), holder.image);
        }
        if (AppState.position == 4) {
            d_2.g().c("assets://goggle/" + items.get(position), holder.image);
        }
        if (AppState.position == 5) {
            d_2.g().c("assets://cap/" + items.get(position), holder.image);
        }
        if (AppState.position == 6) {
            d_2.g().c("assets://tatoossticker/" + items.get(position), holder.image);
        }
        if (AppState.position == 7) {
            d_2.g().c("assets://mask/" + items.get(position), holder.image);
        }


    }

    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerAdapter.StickerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_hairstyles, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.main_image);
            RelativeLayout layout_mian = itemView.findViewById(R.id.border_style);
            LinearLayout card = itemView.findViewById(R.id.view_main);
        }
    }
}
