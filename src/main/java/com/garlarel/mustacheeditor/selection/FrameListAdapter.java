/*
 * Lists frame categories in a RecyclerView, followed by one footer row that holds a progress bar.
 * Item rows show the category title and an image loaded by Glide. Tapping a row starts
 * FrameViewActivity with the category's frame JSON as the "imageurl" extra. Positions 0 to
 * frames.size()-1 map to frames and position frames.size() is the footer; getItemCount,
 * getItemViewType and isFooterPosition must agree on this layout.
 */
package com.garlarel.mustacheeditor.selection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.frame.FrameViewActivity;
import com.garlarel.mustacheeditor.model.FrameCategory;

import java.util.ArrayList;

public class FrameListAdapter extends RecyclerView.Adapter {
    /**
     * Not null-checked, because getItemCount and isFooterPosition call size() directly.
     */
    ArrayList<FrameCategory> frames; 
    public Activity activity;
    /**
     * Written by both bind and click, so it holds whichever item was touched last.
     */
    FrameCategory currentItem;

    private static class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;
        TextView frameName;

        private FrameViewHolder(View view) {
            super(view);
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            this.progressBar = itemView.findViewById(R.id.progressBar);
            image = itemView.findViewById(R.id.singal_item);
            frameName = itemView.findViewById(R.id.framename);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field is static, so every footer holder writes the same field and it refers to the
         * bar of the most recently created footer.
         */
        private static ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public FrameListAdapter(Activity activity,ArrayList<FrameCategory> frames) {
        this.activity = activity;
        this.frames = frames;
    }

    private void onFrameClicked(final RecyclerView.ViewHolder holder,View view) {
        // The index comes from holder.getAdapterPosition() at click time rather than from the position captured at
        // bind.
        currentItem = frames.get(holder.getAdapterPosition());
        Intent intent = new Intent(this.activity, FrameViewActivity.class);
        // The "imageurl" extra carries the category's frame JSON, not its image URL.
        intent.putExtra("imageurl", currentItem.getFrameJson());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }


    // One extra position for the progress footer
    @Override
    public int getItemCount() {
        return frames.size() + 1;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows shift.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 is a frame row and 0 is the footer. With 3 frames, positions 0 to 2 get type 1
        // and position 3 gets type 0.
        return !isFooterPosition(position) ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, selects the branch, and a footer holder takes the
        // else path.
        if (holder instanceof FrameViewHolder) {
            currentItem = frames.get(position);

            FrameViewHolder itemHolder = (FrameViewHolder) holder;

            itemHolder.frameName.setText(currentItem.getTitle());

            RequestBuilder<Drawable> requestBuilder = Glide.with(this.activity).load(currentItem.getImageUrl());

            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    FrameViewHolder frameHolder = (FrameViewHolder) holder;
                    // The bar is hidden only on success. onLoadFailed returns false without
                    // touching it, so a failed row keeps its spinner.
                    frameHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });

            requestBuilder.into(itemHolder.image);


            holder.itemView.setOnClickListener(view -> onFrameClicked(holder, view));

        } else if (getItemCount() == 1) {
            // Reached for the footer only when frames is empty, so the count is 1 and the lone row
            // is the spinner.
            ProgressViewHolder.progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // Both view types inflate with the parent's context and attachToRoot set to false.
            return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.allframe_item, viewGroup, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_progressbar, viewGroup, false));
    }


    public boolean isFooterPosition(int position) {
        return position == frames.size();
    }
}
