/*
 * Shows backgrounds listed in architecture.json as a three-column grid, keeping only each entry's
 * title. onCreateView installs an adapter over the still-empty list and calls fetchBackgrounds.
 * When a connection exists, the request's success callback passes the JSON array to
 * loadBackgrounds, which refills the list and rebuilds the adapter. The list, adapter, listener
 * and RecyclerView are fields shared by these callbacks. onDestroyView drops the view reference,
 * and onDetach empties Glide's caches.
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

public class ArchitectureFragment extends Fragment {
    /**
     * Replaced by a new instance on each successful load, and the RecyclerView is switched to the
     * replacement.
     */
    public BackgroundAdapter adapter;
    /**
     * Public and static, so every instance reads the same value. It is both the request URL and
     * the second argument to addToRequestQueue.
     */
    public static String jsonUrl = "https://backgrounds.example/application/backgrounds/bgjson/architecture.json";
    /**
     * The same list object is passed to every adapter built here, so it is cleared and refilled in
     * place rather than swapped.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    /**
     * Copied from BackgroundActivity.instance in onCreateView and passed to each adapter; it is
     * null before that.
     */
    AdapterListener listener;
    /**
     * Null before onCreateView and after onDestroyView; loadBackgrounds relies on its catch to get
     * past the null.
     */
    private RecyclerView recyclerView;

    /**
     * Asks for finalization and a collection; the JVM may treat these calls as hints and do
     * nothing.
     */
    public static void forceGc(){
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Clears and refills the shared list. An entry that fails to parse is skipped, and the
     * others are shown in a rebuilt adapter.
     */
    public void loadBackgrounds(JSONArray jsonArray) {
        if (this.backgrounds != null) {
            this.backgrounds.clear();
        }
        // Example: with three elements where the second lacks "title", two items remain.
        // getJSONObject also throws for an element that is not an object, and that element is
        // skipped the same way.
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
        // Any exception here is dropped and the previous display stays, for example a null
        // recyclerView after onDestroyView or a null activity after detach.
        try {
            this.adapter = new BackgroundAdapter(getActivity(), this.listener, this.backgrounds);
            // Three columns, so seven items form rows of three, three and one.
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
        // Lets the main thread do disk and network work without StrictMode flagging it. The policy
        // belongs to the thread, so it stays in force after this fragment is gone.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.listener = BackgroundActivity.instance;
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // An adapter over the empty list goes in first, so the grid exists before the asynchronous
        // response arrives.
        this.adapter = new BackgroundAdapter(getActivity(), this.listener, this.backgrounds);
        this.recyclerView.setAdapter(this.adapter);
        fetchBackgrounds();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view be collected while the fragment object
        // lives on.
        this.recyclerView = null;
        forceGc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Glide requires disk clearing off the main thread and memory clearing on it. If the
            // activity is already gone, the resulting exception is caught and both clears are
            // skipped.
            final Context context = getActivity().getApplicationContext();
            // Glide.get(context).clearDiskCache() runs on this separate thread while Glide.get(context).clearMemory() runs on the
            // calling thread just after start.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.get(context).clearDiskCache();
                        // An interrupt during this pause only prints the trace.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    public void fetchBackgrounds() {
        // Without a connection the user gets an error toast and no request is queued. With one,
        // failures reach the empty error listener, so the grid keeps whatever it already shows.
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
        // True only when there is an active network and it reports connected; a null from
        // getActiveNetworkInfo means no default network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
