/*
 * fetchBackgrounds queues a Volley request for jsonUrl when a network is connected. Its success
 * callback goes through onJsonLoaded into loadBackgrounds, and its error callback does nothing.
 * onCreateView builds the grid over the still-empty backgrounds list before fetching, so the page
 * first shows no cells. Teardown nulls the grid in onDestroyView and, in onDetach, empties Glide's
 * memory cache directly and its disk cache on a worker thread.
 */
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
 * Background grid loaded from the JSON array at jsonUrl, following the same flow as CityFragment.
 */
public class FunctionFragment extends Fragment {

    private RecyclerView recyclerView;
    public BackgroundAdapter adapter;
    /**
     * Shared by every adapter this fragment creates; loadBackgrounds clears and refills this one
     * object rather than making a new list.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    AdapterListener listener;

    /**
     * Static, so all FunctionFragment instances fetch the same URL, and changing it affects the
     * next fetch of each.
     */
    public static String jsonUrl = "https://cdn.example/application/backgrounds/bgjson/function.json";

    private void onJsonLoaded(JSONArray jsonArray) {
        loadBackgrounds(jsonArray);
    }

    /**
     * Called on the thread started in onDetach, since Glide refuses disk-cache clearing on the
     * main thread.
     */
    private void clearDiskCache(Context context) {
        try {
            Glide.get(context).clearDiskCache();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs finalizers and then requests collection twice; neither gc call guarantees that memory
     * is freed.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Rebuilds backgrounds from each entry's "title". A malformed entry is skipped: the list keeps
     * the others and a rebuilt adapter shows them.
     */
    public void loadBackgrounds(JSONArray jsonArray) {


        if (this.backgrounds != null) {
            this.backgrounds.clear();
        }
        // An empty array leaves the list empty, and the grid is rebuilt with no cells.
        for (int i = 0; i < jsonArray.length(); i++) {


            try {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BackgroundItem backgroundItem = new BackgroundItem();
                backgroundItem.setTitle(jsonObject.getString("title"));
                this.backgrounds.add(backgroundItem);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }
        // This can run after onDestroyView set recyclerView to null; the exception that follows is caught.
        try {
            this.adapter = new BackgroundAdapter(this.getActivity(), this.listener, this.backgrounds);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            // Only the two-argument onBindViewHolder exists in the adapter, so the payload is
            // ignored and item 0 rebinds normally.
            this.adapter.notifyItemChanged(0, this.backgrounds);
        } catch (Exception e) {

        }

    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        // Permits disk and network access on this thread from now on, not just while this fragment
        // is shown.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Must be set before this view is created; a null listener makes the post-download
        // callback throw.
        this.listener = BackgroundActivity.instance;
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        this.adapter = new BackgroundAdapter(this.getActivity(), this.listener, this.backgrounds);
        this.recyclerView.setAdapter(this.adapter);
        // Each time the view is recreated, the list is fetched and refilled again.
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

    public void onDetach() {
        super.onDetach();

        try {
            // The application context lets the worker thread run on without holding the activity.
            final Context context = getActivity().getApplicationContext();
            new Thread(() -> clearDiskCache(context)).start();
            // Glide requires clearMemory on the main thread, where this lifecycle callback runs.
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    public void fetchBackgrounds() {
        // A connected network does not mean jsonUrl answers; on failure nothing is shown and the
        // grid stays as it was.
        if (isNetworkAvailable(getActivity())) {
            JsonArrayRequest request = new JsonArrayRequest(jsonUrl,
                    response -> onJsonLoaded(response),
                    error -> {

                    });

            RequestManager.getInstance(this.getActivity()).addToRequestQueue(request, jsonUrl);
        } else {
            Toasty.error(this.getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }

    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
