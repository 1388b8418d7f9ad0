package com.garlarel.mustacheeditor.selection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    /**
     * File names relative to assets/effect. This must be non-null because getItemCount calls
     * size() directly.
     */
    ArrayList<String> effectPaths;
    Activity activity;


    /**
     * This runs on every construction; ImageLoader keeps the first configuration and ignores later ones.
     */
    public static void initImageLoader(Activity activity) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(activity);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // LIFO processing serves the most recently requested image first, which favours rows that
        // have just scrolled into view.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.defaultDisplayImageOptions(null);
        ImageLoader.getInstance().init(builder.build());
    }

    public EffectAdapter(Activity activity, ArrayList<String> effectPaths) {
        this.effectPaths = effectPaths;
        initImageLoader(activity);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder effectViewHolder, int position) {
        ImageLoader.getInstance().displayImage("assets://effect/" + this.effectPaths.get(position), effectViewHolder.image);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(activity).inflate(R.layout.blank_template, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.effectPaths.size();
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public EffectViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.dialogeimage);
        }
    }
}
