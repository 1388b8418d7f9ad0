package com.garlarel.mustacheeditor.pagerlib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.garlarel.mustacheeditor.BackgroundActivity;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.selection.RequestManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background grid loaded from the JSON array at url, following the same flow as CityFragment.
 */
public class FunctionFragment extends Fragment {

    private RecyclerView recyclerView;
    public BackgroundAdapter adapter;
    /**
     * This instance is shared with each adapter built here, so clearing it also empties what a
     * live adapter reads.
     */
    public ArrayList<BackgroundItem> items = new ArrayList();
    AdapterListener listener;

    public static String url = "https://cdn.example/application/backgrounds/bgjson/function.json";

    private void loadBackgrounds(JSONArray stickerArray) {
        populateList(stickerArray);
    }

    private void clearDiskCache(Context context) {
        try {
            Glide.get(context).clearDiskCache();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Rebuilds items from each entry's "title". A malformed entry is skipped: items keep
     * the others and a rebuilt adapter shows them.
     */
    public void populateList(JSONArray stickerArray) {


        if (this.items != null) {
            this.items.clear();
        }
        for (int i = 0; i < stickerArray.length(); i++) {


            try {

                JSONObject jo = stickerArray.getJSONObject(i);
                BackgroundItem item = new BackgroundItem();
                item.setTitle(jo.getString("title"));
                this.items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }
        // This can run after onDestroyView set recyclerView to null; the exception that follows is caught.
        try {
            this.adapter = new BackgroundAdapter(this.getActivity(), this.listener, this.items);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            this.adapter.notifyItemChanged(0, this.items);
        } catch (Exception ignored) {

        }

    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        // The listener is taken from the activity's static instance when the view is created.
        this.listener = BackgroundActivity.instance;
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        this.adapter = new BackgroundAdapter(this.getActivity(), this.listener, this.items);
        this.recyclerView.setAdapter(this.adapter);
        // The fetch starts only after an adapter is in place, so the grid renders immediately.
        fetchBackgrounds();
        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.recyclerView = null;
        forceGc();
    }

    /**
     * Glide's disk cache must be cleared off the main thread, so it gets a new thread. The memory
     * cache is cleared here, on the main thread.
     */
    public void onDetach() {
        super.onDetach();

        try {
            final Context context = getActivity().getApplicationContext();
            new Thread(() -> clearDiskCache(context)).start();
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        forceGc();
    }

    /**
     * Without a connected network this only shows a short message. Request errors leave the grid
     * unchanged.
     */
    public void fetchBackgrounds() {
        if (isNetworkAvailable(getActivity())) {
            JsonArrayRequest movieReq = new JsonArrayRequest(url,
                    response -> loadBackgrounds(response),
                    error -> {

                    });

            // The url doubles as the request tag.
            RequestManager.getInstance(this.getActivity()).addToRequestQueue(movieReq, this.url);
        } else {
            Toasty.error(this.getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns false when no active network exists or it is not connected.
     */
    public boolean isNetworkAvailable(Context context1) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context1.getSystemService("connectivity");
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
