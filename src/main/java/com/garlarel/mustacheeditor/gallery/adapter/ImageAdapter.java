/*
 * Shows a grid of local images and lets the user pick one, mirroring the pick in a second,
 * horizontal RecyclerView passed in by the caller. Tapping a thumbnail adds its path to the shared
 * static Gallery.selectedPaths list and installs a fresh SelectedImageAdapter over that same list.
 * Once the list holds one entry, further taps only show a toast. The nested adapter renders the
 * picked image and removes it when its delete control is tapped, which frees the slot for another
 * pick because both adapters share the list.
 */
package com.garlarel.mustacheeditor.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.gallery.Gallery;
import com.garlarel.mustacheeditor.gallery.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private final List<String> imagePaths;

    private final Activity activity;
    private SelectedImageAdapter selectedAdapter;

    /**
     * Target list for the picked images; it gets a new layout manager and adapter on every
     * successful pick.
     */
    RecyclerView recyclerView;

    public ImageAdapter(Activity activity, List<String> imagePaths, List<Boolean> checkStatus, RecyclerView recyclerView) {
        this.imagePaths = imagePaths;
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
        }
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // Each cell is a third of the screen width in both directions, so thumbnails are square
        // and three fit across the screen.
        holder.thumbView.getLayoutParams().width = DisplayUtils.getScreenWidth(activity) / 3;
        holder.thumbView.getLayoutParams().height = DisplayUtils.getScreenWidth(activity) / 3;
        Glide.with(activity)
                .load("file://" + imagePaths.get(position))
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(holder.thumbView);
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limits the shared selection to one image: with an empty list the path is added
                // and the selection strip rebuilt, otherwise only the toast appears.
                if (Gallery.selectedPaths.size() < 1) {
                    Gallery.selectedPaths.add(imagePaths.get(position));
                    selectedAdapter = new SelectedImageAdapter(activity, Gallery.selectedPaths);
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                    recyclerView.setAdapter(selectedAdapter);
                    selectedAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(activity, "can't select more than 1 image", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder bound at one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Adapter for the picked images; it keeps the caller's list itself, so removals here change
     * Gallery.selectedPaths when that list is the one passed in.
     */
    public static class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {
        ArrayList<String> selectedPaths;
        Context context;

        public SelectedImageAdapter(Context context, ArrayList<String> selectedPaths) {
            this.selectedPaths = selectedPaths;
            this.context = context;
        }

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.pick_image_adapter, parent, false);
            return new SelectedViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return selectedPaths.size();
        }

        @Override
        public void onBindViewHolder(final SelectedViewHolder holder, final int position) {
            // Loads the stored path as given, without the file scheme prefix the grid adds.
            Glide.with(context).load(selectedPaths.get(position)).placeholder(R.drawable.placeholder)
                    .into(holder.imageView);


            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Removes by index and then redraws every row; any exception from the
                        // removal, such as an out-of-range index, is shown as a toast instead of
                        // crashing.
                        selectedPaths.remove(position);

                        notifyDataSetChanged();
                    } catch(Exception e){
                        Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public static class SelectedViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            RelativeLayout deleteButton;

            public SelectedViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView);
                deleteButton = itemView.findViewById(R.id.delete_img);
            }
        }
    }
}
