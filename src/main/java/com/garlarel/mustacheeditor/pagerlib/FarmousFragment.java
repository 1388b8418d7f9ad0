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
 * Background grid filled from a remote JSON array at jsonUrl; same flow as CityFragment.
 */
public class FarmousFragment extends Fragment {



     public static String jsonUrl = "https://cdn.example/application/backgrounds/bgjson/farmous.json";



    private RecyclerView recyclerView;
    /**
     * This one list is passed to every adapter made here, so loadBackgrounds refills the list the
     * adapter already holds.
     */
    public ArrayList<BackgroundItem> backgrounds = new ArrayList<>();
    public BackgroundAdapter adapter;
    AdapterListener listener;




    private void onJsonLoaded(JSONArray jsonArray) {
        loadBackgrounds(jsonArray);
    }

    /**
     * Glide only permits disk-cache clearing off the main thread, which is why this runs on its
     * own thread in onDetach.
     */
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
     * Clears the list and adds one item per entry's "title". If an entry is not an object or lacks
     * a string "title", it is skipped: the other backgrounds are shown in a rebuilt adapter.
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

        // The response can arrive after onDestroyView nulled recyclerView; the resulting exception is caught
        // here.
        try {
            adapter = new BackgroundAdapter(getActivity(), listener, backgrounds);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.notifyItemChanged(0, backgrounds);
        } catch (Exception e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());


        // The listener is read from the activity's static field when the view is created.
        listener = BackgroundActivity.instance;
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new BackgroundAdapter(getActivity(), listener, backgrounds);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the grid exists before any response updates it.
        fetchBackgrounds();



        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView = null;
        forceGc();

    }

    /**
     * Disk cache is cleared on a new thread; memory cache is cleared on the calling thread, the
     * main thread, which Glide requires.
     */
    public void onDetach() {
        super.onDetach();

        try {
            final Context context = getActivity().getApplicationContext();
            new Thread(() -> clearDiskCache(context)).start();
            Glide.get(context).clearMemory();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        forceGc();
    }

    /**
     * Nothing is fetched without a connected network, only a short message shown. Failed requests
     * are ignored.
     */
    public void fetchBackgrounds() {
        if (isNetworkAvailable(getActivity())) {
            JsonArrayRequest request = new JsonArrayRequest(jsonUrl,
                    response -> onJsonLoaded(response),
                    error -> {

                    });

            // The url is reused as the request tag.
            RequestManager.getInstance(getActivity()).addToRequestQueue(request, jsonUrl);


        }
        else {
            Toasty.error(getActivity(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Requires both an active network and a connected state.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }






}
