/*
 * Binds a list of folders into RecyclerView rows, each showing a title, an image count and a
 * thumbnail. Three parallel lists from the caller are read at the same position. The row count
 * comes from the names list alone, so the path and count lists must be at least as long.
 */
package com.garlarel.mustacheeditor.gallery.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlarel.mustacheeditor.R;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private final List<String> folderNames;
    private final List<String> folderPaths;
    private final Activity activity;

     /**
      * Stored by reference, not copied, so changes the caller makes to this list show up at the
      * next bind.
      */
     public ArrayList<Integer> imageCounts ;



    public static class FolderViewHolder extends RecyclerView.ViewHolder {
       public TextView titleView,countView;
       public ImageView thumbView;
        public FolderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            thumbView = itemView.findViewById(R.id.iv_thumb);
        }
    }

    public FolderAdapter(Activity activity, List<String> folderNames, List<String> folderPaths,ArrayList<Integer> imageCounts) {
        this.folderNames = folderNames;
        this.folderPaths = folderPaths;
        this.activity = activity;
        this.imageCounts=imageCounts;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.titleView.setText(folderNames.get(position));
        String countLabel;
        // The singular label is used only for exactly one, so 1 gives "1 Image" while 0 and 5 give
        // "0 Images" and "5 Images".
        if (imageCounts.get(position) == 1)
            countLabel = imageCounts.get(position) + " Image";
        else
            countLabel = imageCounts.get(position) + " Images";
        holder.countView.setText(countLabel);
        // The path gets the file scheme prefix so Glide loads it as a local file, cropped to fill
        // the thumbnail.
        Glide.with(activity)
                .load("file://" + folderPaths.get(position))
                .centerCrop()
                .into(holder.thumbView);
    }
}
