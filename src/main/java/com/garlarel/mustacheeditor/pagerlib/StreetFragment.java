/*
 * Builds a three-column grid from the titles in stree.json. onCreateView installs an adapter over
 * the empty list and calls fetchBackgrounds. When the device is online, a JSON array request is
 * queued whose success reaches loadBackgrounds through onJsonLoaded. That method refills the
 * shared list and installs a new adapter. On detach, clearDiskCache runs on a new thread while
 * Glide's memory cache is cleared on the calling thread.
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

public class StreetFragment extends Fragment {
    /**
     * Replaced on each successful load; the grid then points at the new instance.
     */
    public BackgroundAdapter adapter;
    /**
     * Public and static, shared by all instances. It is both the request URL and the second
     * argument to addToRequestQueue.
     */
    public static String jsonUrl = "https://backgrounds.example/application/backgrounds/bgjson/stree.json";
    /**
     * Kept for the fragment's lifetime and refilled in place; every adapter receives this same
     * object.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    /**
     * Set from BackgroundActivity.instance in onCreateView; null before that.
     */
    AdapterListener listener;
    private RecyclerView recyclerView;


    /**
     * Success target of the request, forwarding the array unchanged.
     */
    private void onJsonLoaded(JSONArray jsonArray) {
        loadBackgrounds(jsonArray);
    }

    // Runs on a background thread, then waits briefly
    private void clearDiskCache(Context context){
        try {
            // Glide refuses disk clearing on the main thread, which is why onDetach starts a new
            // thread for this method.
            Glide.get(context).clearDiskCache();
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests finalization and collection, which the JVM may ignore.
     */
    public static void forceGc(){
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Each element must be an object with a string "title". One that fails is skipped. With a
     * bad third entry of five, four items stay in the list and the rebuilt adapter shows them.
     * An empty array yields an empty grid.
     */
    public void loadBackgrounds(JSONArray jsonArray) {
        if (backgrounds != null) {
            backgrounds.clear();
        }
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
        // Exceptions are swallowed, so a response arriving after onDestroyView() has cleared recyclerView
        // changes nothing on screen.
        try {
            adapter = new BackgroundAdapter(getActivity(), listener, backgrounds);
            // Three columns: the example's four items form rows of three and one.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemChanged(0, backgrounds);
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        // Allows disk and network work on the main thread under StrictMode. The setting is
        // per-thread and outlives this fragment.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.listener = BackgroundActivity.instance;
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The empty-list adapter fills the grid until the network response arrives and replaces
        // it.
        this.adapter = new BackgroundAdapter(getActivity(), this.listener, this.backgrounds);
        this.recyclerView.setAdapter(this.adapter);
        fetchBackgrounds();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the old view be collected; a later load then fails silently in its catch.
        recyclerView = null;
        forceGc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // If the activity is gone this throws, the catch absorbs it, and neither cache is
            // cleared.
            final Context context = getActivity().getApplicationContext();
            new Thread(() -> clearDiskCache(context)).start();
            // Runs right away on the calling thread, where Glide expects memory clearing, without
            // waiting for the disk thread.
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    public void fetchBackgrounds() {
        // Offline, only a toast appears and nothing is queued. Online, errors reach an empty
        // listener, so the grid keeps its current items.
        if (isNetworkAvailable(getActivity())) {
            RequestManager.getInstance(getActivity()).addToRequestQueue(new JsonArrayRequest(jsonUrl, response -> onJsonLoaded(response), error -> {
            }), jsonUrl);
        } else {
            Toasty.error(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only if a default network exists and reports connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
