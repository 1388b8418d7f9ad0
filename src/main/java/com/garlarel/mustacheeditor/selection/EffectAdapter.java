package com.garlarel.mustacheeditor.selection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlarel.mustacheeditor.R;

import d.c.a.a.a.c.c_2;

import java.util.ArrayList;

/**
 * Effect previews loaded from the app's assets under effect/.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    ArrayList<String> effectPaths;
    Activity activity;


    /**
     * This runs on every construction and applies the configuration to d_2.g() again each time.
     */
    public static void initImageLoader(Activity activity) {
        d.c.a.b.e_2.b_2 builder = new d.c.a.b.e_2.b_2(activity);
        builder.C(3);
        builder.v();
        builder.w(new c_2());
        builder.B(d.c.a.b.j.g_2.LIFO);
        builder.u(null);
        d.c.a.b.d_2.g().h(builder.t());
    }

    public EffectAdapter(Activity activity, ArrayList<String> effectPaths) {
        this.effectPaths = effectPaths;
        initImageLoader(activity);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder effectViewHolder, int position) {
        d.c.a.b.d_2.g().c("assets://effect/" + this.effectPaths.get(position), effectViewHolder.image);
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
            image = (ImageView) view.findViewById(R.id.dialogeimage);
        }
    }
}
