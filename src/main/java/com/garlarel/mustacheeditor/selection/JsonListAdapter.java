/*
 * Binds FrameItem URLs to RecyclerView thumbnails with Glide and hides each row's progress bar
 * once its image is ready. Taps go through onFrameClicked, which finds the row by its current
 * adapter position. The items list and activity come from the constructor. The list may be null,
 * and then no rows are shown.
 */
package com.garlarel.mustacheeditor.selection;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garlarel.mustacheeditor.R;

import java.util.ArrayList;

/**
 * Frame thumbnails loaded by URL. A tap only records the URL and leaves the screen open.
 */
public class JsonListAdapter extends RecyclerView.Adapter<JsonListAdapter.JsonViewHolder> {

    public Activity activity;
    ArrayList<FrameItem> items;
    /**
     * Holds the item from the latest bind; only onBindViewHolder writes and reads it.
     */
    FrameItem currentItem;


    public static class JsonViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        ImageView image;

        public JsonViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            image = view.findViewById(R.id.singal_item);
        }
    }

    public JsonListAdapter(Activity activity, ArrayList<FrameItem> items) {
        this.activity = activity;
        this.items = items;
    }

    private void onFrameClicked(JsonViewHolder holder, View view) {
        // Writes AppState.startFrameUrl and nothing else, so the caller has to read it
        // later.
        AppState.startFrameUrl = this.items.get(holder.getAdapterPosition()).getImageUrl();
    }


    @Override
    public void onBindViewHolder(final JsonViewHolder holder, int position) {

        this.currentItem = this.items.get(position);

        // Glide.with(activity) ties the request to the activity lifecycle, and into() below
        // replaces any pending load on this ImageView when the holder is recycled.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this.activity).load(this.currentItem.getImageUrl());

        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false keeps Glide's own failure handling, and the progress bar stays
                // visible.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Hiding the bar is the only side effect, and false lets Glide set the drawable.
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        requestBuilder.into(holder.image);

        holder.itemView.setOnClickListener(view -> onFrameClicked(holder, view));
    }


    @Override
    public JsonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The default getItemViewType returns 0, so this branch serves every row. Both branches
        // inflate the same jsonlist_item layout.
        if (viewType == 0) {
            return new JsonViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.jsonlist_item, viewGroup, false));
        }

        return new JsonViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jsonlist_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        ArrayList<FrameItem> list = this.items;
        // A null list counts as zero rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
