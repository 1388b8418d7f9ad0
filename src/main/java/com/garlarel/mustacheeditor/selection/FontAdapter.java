/*
 * Fills a list with one preview TextView per font file, setting each row's typeface from the asset
 * at fontPrefix plus the file name. Rows are recycled through a holder kept in the view tag, and
 * the asset path is also stored as the TextView's tag.
 */
package com.garlarel.mustacheeditor.selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlarel.mustacheeditor.R;

public class FontAdapter extends ArrayAdapter {
    private final int itemLayout;
    private final Context context;
    private final String[] fileNames;
    String fontPrefix;

    public FontAdapter(Context context, int itemLayout, String[] fileNames, String prefix) {
        super(context, itemLayout, fileNames);

        this.itemLayout = itemLayout;
        this.context = context;
        this.fileNames = fileNames;

        context.getAssets();
        this.fontPrefix = prefix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;

        if (convertView == null) {

            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            convertView = inflater.inflate(itemLayout, parent, false);

            holder = new FontViewHolder();
            holder.previewText = convertView
                    .findViewById(R.id.img_previewtxt);

            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }

        try {

            // Example: prefix "fonts/" and name "a.ttf" load assets/fonts/a.ttf. A new Typeface is
            // created on every call, with no caching.
            holder.previewText.setTypeface(Typeface.createFromAsset(context
                    .getAssets(), fontPrefix + fileNames[position]));

            holder.previewText.setTag(fontPrefix + fileNames[position]);

        } catch (Exception e) {
            // On failure the row is still returned, and a recycled view keeps the typeface and tag
            // of the row it last showed.
            e.printStackTrace();
        }

        return convertView;
    }

    static class FontViewHolder {
        TextView previewText;
    }
}
