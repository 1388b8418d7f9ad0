/*
 * Fills a three-column grid with the titles listed in beach.json. Creating the view puts an
 * adapter over the empty list on screen and then calls fetchBackgrounds. If the device is
 * connected, that method queues a JSON array request, and on success loadBackgrounds rebuilds the
 * list and the adapter. The fields carry the list, adapter, listener and view between these
 * lifecycle and network callbacks. Detaching clears Glide's disk cache on a new thread and its
 * memory cache on the calling one.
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

public class BeachFragment extends Fragment {
    /**
     * Reassigned on each successful load, and the grid is switched to the new instance.
     */
    public BackgroundAdapter adapter;
    /**
     * Static and public, so it is shared by all instances. It is both the request URL and the
     * second argument of addToRequestQueue.
     */
    public static String jsonUrl = "https://backgrounds.example/application/backgrounds/bgjson/beach.json";
    /**
     * One list object for the fragment's lifetime, passed into every adapter and refilled in
     * place.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    /**
     * Copied from BackgroundActivity.instance when the view is created; null before that.
     */
    AdapterListener listener;
    private RecyclerView recyclerView;

    /**
     * Requests finalization and collection, which the runtime is free to ignore.
     */
    public static void forceGc(){
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Needs a string "title" in every element. A bad element is skipped, and the others are
     * shown in a rebuilt adapter.
     */
    public void loadBackgrounds(JSONArray jsonArray) {
        if (this.backgrounds != null) {
            this.backgrounds.clear();
        }
        // Example: with elements titled A, untitled and titled C, the list ends as A then C. Any
        // element that is not an object also makes getJSONObject throw and is skipped.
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
        // Because exceptions are swallowed, a late response after onDestroyView() cleared recyclerView has no
        // effect.
        try {
            this.adapter = new BackgroundAdapter(getActivity(), this.listener, this.backgrounds);
            // With three columns, eight items fill rows of three, three and two.
            this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            this.adapter.notifyItemChanged(0, this.backgrounds);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        // Relaxes StrictMode for the main thread so disk and network calls there are not flagged.
        // The setting stays on that thread for the rest of the process.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.listener = BackgroundActivity.instance;
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The empty-list adapter gives the RecyclerView something to lay out until the network
        // answer arrives and loadBackgrounds replaces it.
        this.adapter = new BackgroundAdapter(getActivity(), this.listener, this.backgrounds);
        this.recyclerView.setAdapter(this.adapter);
        fetchBackgrounds();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the destroyed view be collected while the fragment itself survives, for example in
        // a pager.
        this.recyclerView = null;
        forceGc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // A missing activity makes this throw. The catch below absorbs it, and neither cache
            // is cleared.
            final Context context = getActivity().getApplicationContext();
            // Glide only allows clearDiskCache off the main thread, so it gets its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(context).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Runs at once on the calling thread, where Glide expects memory clearing, without
            // waiting for the disk thread.
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    public void fetchBackgrounds() {
        // Checks connectivity first. Offline, only a toast is shown. Online, a failed request hits
        // the empty error listener and the list stays as it was.
        if (isNetworkAvailable(getActivity())) {
            RequestManager.getInstance(getActivity()).addToRequestQueue(new JsonArrayRequest(jsonUrl,
                    response -> loadBackgrounds(response),
                    error -> {
                    }), jsonUrl);
        } else {
            Toasty.error(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        // Returns true only if a default network exists and is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
