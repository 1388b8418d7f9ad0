/*
 * onCreateView attaches an empty adapter over the backgrounds list and calls fetchBackgrounds.
 * That method queues a Volley JsonArrayRequest for jsonUrl through RequestManager or, with no
 * connection, shows an error toast. The response callback passes the array to loadBackgrounds,
 * which refills the list and installs a new adapter. onDestroyView and onDetach release the grid
 * and clear Glide's caches, then call forceGc.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * Grid of background thumbnails filled from a remote JSON array. The fragment's own content is
 * fixed by jsonUrl; FarmousFragment, FunctionFragment and LuxuriesFragment follow the same pattern.
 */
public class CityFragment extends Fragment {

    private RecyclerView recyclerView;
    public BackgroundAdapter adapter;
    /**
     * The same list object goes to each adapter built here, so clearing and refilling it changes
     * what the attached adapter shows even before it is replaced.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    AdapterListener listener;
    /**
     * Public, static and not final: a new value is picked up by the next fetchBackgrounds call of
     * any instance.
     */
    public static String jsonUrl = "https://cdn.example/application/backgrounds/bgjson/city.json";

    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Example: [{"title":"u1"},{"title":5},"x"] gives u1 and "5", since getString coerces the
     * number, while "x" is not an object and is skipped.
     */
    public void loadBackgrounds(JSONArray jsonArray) {
        if (this.backgrounds != null) {
            this.backgrounds.clear();
        }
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
        // This runs from the network callback, which can arrive after onDestroyView has set recyclerView to
        // null. The exception that follows is caught here.
        try {
            this.adapter = new BackgroundAdapter(this.getActivity(), this.listener, this.backgrounds);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            // The adapter overrides only the two-argument onBindViewHolder, so this payload is not
            // read and cell 0 is simply bound again.
            this.adapter.notifyItemChanged(0, this.backgrounds);
        } catch (Exception e) {
        }
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Read once per view; if it is null here, the listener call after a successful download
        // throws.
        this.listener = BackgroundActivity.instance;
        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        this.adapter = new BackgroundAdapter(this.getActivity(), this.listener, this.backgrounds);
        this.recyclerView.setAdapter(this.adapter);
        // Runs on every view creation, so coming back to this page downloads the list again.
        fetchBackgrounds();
        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Releases the grid so the fragment does not keep the destroyed view tree alive.
        this.recyclerView = null;
        forceGc();
    }

    public void onDetach() {
        super.onDetach();
        try {
            // Application context, so the cache thread does not hold the activity after detach.
            final Context context = getActivity().getApplicationContext();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Glide refuses to clear the disk cache on the main thread, hence this
                        // separate thread.
                        Glide.get(context).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // clearMemory must run on the main thread, which is where onDetach is called.
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    public void fetchBackgrounds() {
        // Only checks for a connected network; if jsonUrl itself fails, the empty error listener
        // leaves the grid empty with no message.
        if (isNetworkAvailable(getActivity())) {
            JsonArrayRequest request = new JsonArrayRequest(jsonUrl, new Response.Listener<JSONArray>() {
                public void onResponse(JSONArray response) {
                    CityFragment.this.loadBackgrounds(response);
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            RequestManager.getInstance(this.getActivity()).addToRequestQueue(request, jsonUrl);
            // Returning here keeps the offline toast below from showing.
            return;
        }
        Toasty.error(this.getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No default network gives null and so false; otherwise the result is the connected state
        // of the active network.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
