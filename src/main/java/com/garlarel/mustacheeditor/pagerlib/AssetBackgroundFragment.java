/*
 * Lists the entry names in the "background" assets folder and shows them in a three-column grid
 * through com.garlarel.mustacheeditor.BackgroundAdapter, with BackgroundActivity.instance as its
 * listener. onCreateView does all the listing and wiring. On teardown, onDestroyView drops the
 * grid reference and onDetach clears Glide's memory cache on the calling thread and its disk cache
 * on a new thread; both end in forceGc.
 */
package com.garlarel.mustacheeditor.pagerlib;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlarel.mustacheeditor.BackgroundActivity;
import com.garlarel.mustacheeditor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class AssetBackgroundFragment extends Fragment {

    private RecyclerView recyclerView;
    AdapterListener listener;
    String[] assetNames;

    /**
     * Runs pending finalizers, then asks the VM for a collection twice; both gc calls are only
     * requests, so nothing is certain to be freed when this returns.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    private String[] listAssets(String assetPath) throws IOException {
        return getContext().getAssets().list(assetPath);
    }

    /**
     * Runs on its own thread from onDetach, because Glide rejects disk-cache clearing on the main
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

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.bg_recyclerview, container, false);
        // Lifts every StrictMode thread check on the main thread, and the policy stays in force
        // after this fragment is gone.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());





        this.listener = BackgroundActivity.instance;


        try {
            // AssetManager.list gives bare entry names such as "a.jpg", not "background/a.jpg"; on
            // failure the exception is only printed.
            this.assetNames = listAssets("background");

        } catch (IOException e) {
            e.printStackTrace();
        }







        this.recyclerView = view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        ArrayList<String> assetArray = new ArrayList<>(Arrays.asList(assetNames));

        com.garlarel.mustacheeditor.BackgroundAdapter adapter = new com.garlarel.mustacheeditor.BackgroundAdapter(this.getActivity(), this.listener, assetArray);
        this.recyclerView.setAdapter(adapter);





        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.recyclerView = null;
        forceGc();
    }

    public void onDetach() {
        super.onDetach();
        try {
            // The application context outlives the activity, so the disk-cache thread can keep
            // using it after detach.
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
}
