/*
 * Binds poster items to RecyclerView rows. Each bind shows the row's progress bar, asks Glide to
 * load the item's title string as the image source, and hides the bar when that load ends either
 * way. A click listener set on every bind passes the row position to onPosterSelected. The
 * constructor configures the shared Universal Image Loader singleton before any row is bound. The
 * choice travels through a static field rather than an Intent, so the caller must read
 * AppConstants after it gets the result.
 */
package com.garlarel.mustacheeditor.poster;

import android.app.Activity;
import android.content.Context;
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
import com.garlarel.mustacheeditor.AppConstants;
import com.garlarel.mustacheeditor.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

/**
 * Lists posters. Picking one stores its title in AppConstants.selectedPosterUrl and closes the activity
 * with RESULT_OK.
 */
public class PosterListAdapter extends RecyclerView.Adapter<PosterListAdapter.PosterViewHolder> {

    /**
     * Backing list, shared by reference with the caller. getItemCount treats null as empty, but
     * onBindViewHolder and onPosterSelected index it directly.
     */
    public ArrayList<PosterItem> posters;
    PosterListActivity activity;
    /**
     * Overwritten on every bind, so after scrolling it holds whichever item was bound last, not
     * the visible or selected one.
     */
    PosterItem currentItem;

    private void onPosterSelected(int position, View view) {
        AppConstants.selectedPosterUrl = this.posters.get(position).getTitle();
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    public static void initImageLoader(Context context) {
        // This runs on every adapter construction, so each new adapter rebuilds this configuration
        // and applies it again to ImageLoader.getInstance().
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Thread priority 3, one cached size per image URI in memory, MD5-hashed disk cache file
        // names, LIFO so the most recently requested image loads first, and no default display
        // options.
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.discCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.defaultDisplayImageOptions(null);
        ImageLoader.getInstance().init(builder.build());
    }

    public static class PosterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ProgressBar progressBar;

        public PosterViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.cake_item);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public PosterListAdapter(PosterListActivity posterListActivity, ArrayList<PosterItem> posterList) {
        this.activity = posterListActivity;
        this.posters = posterList;
        initImageLoader(posterListActivity);
    }

    @Override
    public void onBindViewHolder(final PosterViewHolder holder, int position) {
        this.currentItem = this.posters.get(position);
        // The bar is made visible again on every bind because a recycled holder may still carry
        // GONE from its previous row.
        holder.progressBar.setVisibility(View.VISIBLE);

        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(this.currentItem.getTitle());

        // Hide the progress bar once the image has been loaded
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false leaves failure handling to Glide.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        // into() starts the load and replaces any earlier Glide request on this ImageView, so a
        // recycled holder does not finish showing the old row's image.
        requestBuilder.into(holder.thumbnail);


        // The lambda captures this bind's position, so a click reports the index the row had when
        // it was last bound.
        holder.itemView.setOnClickListener(view -> onPosterSelected(position, view));
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PosterViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.cake_singal_iteam, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        if (this.posters != null) {
            return this.posters.size();
        }
        return 0;
    }
}
