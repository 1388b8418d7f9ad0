/*
 * Shows a three-column background grid whose items come from the JSON array at jsonUrl.
 * onCreateView wires an adapter over the empty backgrounds list and calls fetchBackgrounds. A
 * successful Volley response passes through onJsonLoaded to loadBackgrounds, which repopulates the
 * list and swaps in a new adapter. Request failures are ignored, no connection shows a toast, and
 * teardown clears the grid reference and Glide's caches before forceGc.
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
 * Background grid loaded from the remote JSON at jsonUrl; same flow as CityFragment.
 */
public class LuxuriesFragment extends Fragment {

    private RecyclerView recyclerView;
    public BackgroundAdapter adapter;
    /**
     * One list for the fragment's lifetime; every adapter here holds it, so a refill is seen by
     * the attached adapter at once.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    AdapterListener listener;
    /**
     * Static and reassignable; fetchBackgrounds reads it at call time.
     */
    public static String jsonUrl = "https://cdn.example/application/backgrounds/bgjson/laxuries.json";

    private void onJsonLoaded(JSONArray jsonArray) {
        loadBackgrounds(jsonArray);
    }

    /**
     * Meant for a worker thread, because Glide throws if the disk cache is cleared on the main
     * thread.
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
     * Finalizers run first so that objects they release can be collected by the gc requests that
     * follow.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * One item per entry, keeping only its "title". A bad entry is skipped, and the
     * others are shown in a rebuilt adapter.
     */
    public void loadBackgrounds(JSONArray jsonArray) {


        if (backgrounds != null) {
            backgrounds.clear();
        }

        // Example: three entries where the second lacks "title" give two items, and the grid shows
        // those two.
        for (int i = 0; i < jsonArray.length(); i++) {

            try {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BackgroundItem backgroundItem = new BackgroundItem();
                backgroundItem.setTitle(jsonObject.getString("title"));
                backgrounds.add(backgroundItem);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }

        // recyclerView may already be null when the response lands after onDestroyView; the exception is
        // caught.
        try {
            adapter = new BackgroundAdapter(getActivity(), listener, backgrounds);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The adapter has no payload-aware bind, so cell 0 is rebound exactly as in
            // notifyDataSetChanged.
            adapter.notifyItemChanged(0, backgrounds);
        } catch (Exception e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        // Disables all StrictMode thread checks on this thread, and the change is not undone
        // later.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // The activity's static instance is the listener; if it is null, a completed download
        // throws when notifying it.
        listener = BackgroundActivity.instance;
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new BackgroundAdapter(getActivity(), listener, backgrounds);
        recyclerView.setAdapter(adapter);

        // Fetched anew each time the view is created.
        fetchBackgrounds();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the destroyed view tree be collected while the fragment itself stays alive.
        recyclerView = null;
        forceGc();
    }

    public void onDetach() {
        super.onDetach();

        try {
            // Taken from the application, so the background thread never holds the activity.
            final Context context = getActivity().getApplicationContext();
            new Thread(() -> clearDiskCache(context)).start();
            // Memory clearing is main-thread only in Glide, which is where onDetach runs.
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    public void fetchBackgrounds() {
        // Only connectivity is checked; a server failure then reaches the empty error handler and
        // shows nothing.
        if (isNetworkAvailable(getActivity())) {
            JsonArrayRequest request = new JsonArrayRequest(jsonUrl,
                    response -> onJsonLoaded(response),
                    error -> {

                    });

            RequestManager.getInstance(getActivity()).addToRequestQueue(request, jsonUrl);
        } else {
            Toasty.error(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }

    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False with no default network; true only when the active network reports it is
        // connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }


}
