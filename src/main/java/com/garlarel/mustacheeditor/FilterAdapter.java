/*
 * Binds a list of IdNamePair entries to rows that show a drawable thumbnail and a caption, with a
 * border visible only on the selected row. Tapping a thumbnail records its position, rebinds every
 * row so the border moves, then reports the position to the hosting activity. The activity passed
 * to the constructor also serves as the selection callback, so it has to implement
 * OnItemSelectedListener.
 */
package com.garlarel.mustacheeditor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.filterhelplib.IdNamePair;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    ArrayList<IdNamePair> items;
    /**
     * Selection is kept as a decimal string and parsed on every bind; the initial "0" highlights
     * the first row before any tap.
     */
    String selectedPosition = "0";
    Activity activity;
    OnItemSelectedListener listener;

    public FilterAdapter(Activity activity, ArrayList<IdNamePair> items) {

        this.items = items;
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // the listener.
        listener = (OnItemSelectedListener) activity;
    }

    public interface OnItemSelectedListener {
        public void onPositionSelected(int position);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(activity).inflate(R.layout.new_filter_adt, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        holder.thumbnail.setImageResource(items.get(position).getId());
        holder.titleText.setText(items.get(position).getName());

        if (position == Integer.parseInt(selectedPosition)) {
            holder.borderLayout.setVisibility(View.VISIBLE);
        } else {
            holder.borderLayout.setVisibility(View.INVISIBLE);
        }

        // The lambda captures this bind's position. Selection is written before
        // notifyDataSetChanged so the rebind sees the new value, and the activity callback runs
        // last.
        holder.thumbnail.setOnClickListener(view -> {
            selectedPosition = String.valueOf(position);
            notifyDataSetChanged();
            listener.onPositionSelected(position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        RelativeLayout borderLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            borderLayout = itemView.findViewById(R.id.border_style);
            titleText = itemView.findViewById(R.id.txtTitle);
            LinearLayout mainLayout = itemView.findViewById(R.id.view_main);
        }
    }
}
