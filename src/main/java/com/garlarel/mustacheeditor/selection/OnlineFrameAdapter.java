/*
 * Shows downloadable frame thumbnails for ImageFrameListActivity and returns the tapped frame to
 * its caller. Each bind loads the item's image URL with Glide and hides the row's progress bar
 * once the image is ready. A click sets AppState.selectedMode to 0 and AppState.selectedFrameUrl
 * to the frame's URL, then ends the activity with RESULT_OK, so the caller reads the choice from
 * AppState.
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
import com.garlarel.mustacheeditor.frame.ImageFrameListActivity;

import java.util.ArrayList;

public class OnlineFrameAdapter extends RecyclerView.Adapter<OnlineFrameAdapter.OnlineFrameViewHolder> {

    public ArrayList<FrameItem> frames;
    public ImageFrameListActivity activity;
    /**
     * Overwritten on every bind, so it holds the last bound item.
     */
    FrameItem currentItem;



    public static class OnlineFrameViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ProgressBar progressBar;

        public OnlineFrameViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            image = view.findViewById(R.id.singal_item);
        }
    }



    public OnlineFrameAdapter(ImageFrameListActivity activity, ArrayList<FrameItem> frames) {
        this.activity = activity;
        this.frames = frames;
    }

    private void onFrameSelected(OnlineFrameViewHolder holder, View view) {
        // Both AppState fields are written before setResult and finish, so they are in place when
        // the caller handles the result.
        AppState.selectedMode = 0;
        // The index comes from holder.getAdapterPosition() at click time, not from the bound position.
        AppState.selectedFrameUrl = this.frames.get(holder.getAdapterPosition()).getImageUrl();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }


    @Override
    public void onBindViewHolder(final OnlineFrameViewHolder holder, int position) {
        // The item is read before the type check, so the position must be in range even for a type
        // that skips loading.
        this.currentItem = this.frames.get(position);
        // getItemViewType returns 0 for every position, so this block runs on every bind.
        if (getItemViewType(position) == 0) {

            RequestBuilder<Drawable> requestBuilder = Glide.with(this.activity).load(this.currentItem.getImageUrl());

            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });

            // into() starts the load and replaces any earlier request for this ImageView on a
            // recycled holder.
            requestBuilder.into(holder.image);

            holder.itemView.setOnClickListener(view -> onFrameSelected(holder, view));
        }
    }


    @Override
    public OnlineFrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int  viewType) {

        // Since every type is 0, each row inflates jsonlist_item; online_fram_list_item is
        // inflated only for a non-zero type.
        if(viewType==0){
            return new OnlineFrameViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.jsonlist_item, viewGroup, false));
        }

        return new OnlineFrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_fram_list_item, viewGroup, false));

    }

    @Override
    public int getItemCount() {
        ArrayList<FrameItem> list = this.frames;
        // A null list gives zero rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
