/*
 * Fills a grid of image files given by file path, one cell per path. Each getView reuses a
 * recycled cell through its tag holder, decodes the file and shows a 110 by 110 thumbnail. getItem
 * returns the path string, and getItemId uses the position.
 */
package com.garlarel.mustacheeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<String> paths = new ArrayList<>();
    static ArrayList<String> sharedPaths = new ArrayList<>();

    public ImageGridAdapter(Context context) {
        // Counts the list of the grid built last with paths.
        paths = sharedPaths;
    }

    public ImageGridAdapter(Context context, ArrayList<String> paths) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The caller's list is kept by reference, so later changes to it change getCount and
        // getView.
        this.paths = paths;
        // Kept for adapters built without paths, which count the latest grid's list.
        sharedPaths = paths;

    }

    @Override
    public String getItem(int position) {

        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so ids are not stable when paths are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid = null;
        // A new cell gets its holder stored with setTag. A recycled cell already carries one, so
        // both branches can read it back below.
        if (convertView == null) {


            GridViewHolder newHolder = new GridViewHolder();
            grid = inflater.inflate(R.layout.image_grid, null);

            newHolder.imageView = grid.findViewById(R.id.item_image_grid);
            grid.setTag(newHolder);

        } else {

            grid = convertView;
        }
        GridViewHolder gridViewHolder = (GridViewHolder) grid.getTag();
        // The full file is decoded on every call. extractThumbnail then scales and centre-crops it
        // to 110 by 110 pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, 110, 110);
        gridViewHolder.imageView.setImageBitmap(thumbImage);

        return grid;
    }

    @Override
    public int getCount() {

        return paths.size();
    }

    /**
     * Holds the cell's ImageView so recycled cells skip findViewById.
     */
    static class GridViewHolder {

        ImageView imageView;
    }
}
