/*
 * Lists font file names and previews each one by loading its typeface from the app's assets at
 * fontDirectory plus the file name, so "fonts/" with "bold.ttf" gives "fonts/bold.ttf". Rows are
 * recycled through a view holder kept in each row's tag. The Context has to be an Activity because
 * getView inflates through it. A font that fails to load is only logged, so a recycled row keeps
 * its previous typeface.
 */
package com.garlarel.mustacheeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class FontAdapter extends ArrayAdapter {
    private final String[] fontFiles;
    private final Context context;
    private final int layoutResource;
    String fontDirectory;

    public FontAdapter(Context context, int layoutResource, String[] fontFiles, String fontDirectory) {
        super(context, layoutResource, fontFiles);
        this.layoutResource = layoutResource;
        this.context = context;
        this.fontFiles = fontFiles;
        context.getAssets();

        this.fontDirectory = fontDirectory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FontViewHolder holder;
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(layoutResource, parent, false);
            holder = new FontViewHolder();
            holder.previewText = view.findViewById(R.id.img_previewtxt);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }
        try {
            // The full asset path is also stored as the TextView's tag, so the chosen font can be
            // read back from the view.
            holder.previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), fontDirectory + fontFiles[position]));
            holder.previewText.setTag(fontDirectory + fontFiles[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class FontViewHolder {
        TextView previewText;

    }
}
