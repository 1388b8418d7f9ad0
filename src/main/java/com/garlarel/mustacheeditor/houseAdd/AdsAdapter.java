/*
 * Shows in-house ad banners in a RecyclerView and handles taps on them. Each row loads its AdItem
 * image with Glide. A tap first reports the click to clickUrl through the shared Volley queue,
 * then tries to open the ad's URL with an ACTION_VIEW intent. A failed report is silently dropped,
 * and any exception while parsing the link or starting the activity is swallowed.
 */
package com.garlarel.mustacheeditor.houseAdd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.selection.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {
    /**
     * Endpoint that receives click reports; it is public and static, so every instance shares it.
     */
    public static String clickUrl = "https://ads.example/add-click";
    ArrayList<AdItem> ads;
    public Context context;

    public AdsAdapter(Context context, ArrayList<AdItem> ads) {
        this.context = context;
        this.ads = ads;
    }

    /**
     * Sends a fire-and-forget POST with form params; the response and any error
     * are both ignored. The app-wide queue of RequestManager carries it.
     */
    private void sendAdClick(final String adId, final String type) {
        RequestManager.getInstance(context).getRequestQueue().add(new StringRequest(Request.Method.POST, clickUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded body of the POST; the package name
                // identifies the app reporting the click.
                Map<String, String> params = new HashMap<>();
                params.put("ads_id", adId);
                params.put("type", type);
                params.put("app_package_name", context.getPackageName());
                params.put("ad_type", "3");
                return params;
            }
        });
    }

    @Override
    public void onBindViewHolder(final AdViewHolder holder, final int position) {
        AdItem ad = ads.get(position);
        // The progress bar is hidden at once, before Glide finishes, so no loading indicator shows
        // while the image loads.
        holder.progressBar.setVisibility(View.GONE);
        Glide.with(context).load(ad.getImage()).into(holder.adImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                String appLink = ads.get(position).getUrl();
                String adId = ads.get(position).getId();
                // The click is reported before the intent is tried, so it is counted even when
                // nothing can open the link.
                sendAdClick(adId, "1");

                try {
                    Uri uri = Uri.parse(appLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is needed because the context may be an application context, which
                    // can only start activities in a new task; HouseAds passes
                    // getApplicationContext().
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ignored) {

                }
            }
        });


    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.ads_itms, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (ads != null) {
            return ads.size();
        }
        return 0;
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView adImage;

        ProgressBar progressBar;

        public AdViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            adImage = itemView.findViewById(R.id.ads_singal_item);
        }
    }
}
