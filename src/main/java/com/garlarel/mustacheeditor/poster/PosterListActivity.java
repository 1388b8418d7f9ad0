/*
 * Shows the posters a user can pick for the editor. On create it checks the network, fetches a
 * JSON array from jsonUrl with Volley, reads a title from each element into posters, and shows
 * them in a two-column grid through PosterListAdapter. PostarMainActivity starts it under request
 * code 7; the back button and back key finish it, and onDestroy stops the request queue.
 */
package com.garlarel.mustacheeditor.poster;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garlarel.mustacheeditor.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterListActivity extends AppCompatActivity {

    ImageView backButton;
    /**
     * Source of the poster list, passed to loadPosters in onCreate.
     */
    public static String jsonUrl = "https://content.example/poster/poster.json";

    private RecyclerView posterGrid;

    public ArrayList<PosterItem> posters = new ArrayList<>();

    /**
     * Expects a JSON array of objects that each hold a title string. The list is cleared first, so
     * a repeat response adds no duplicates. If an element lacks a title or the text is not an
     * array, the JSONException stops parsing before the adapter is set, so the grid is unchanged.
     */
    private void parsePosters(String json) {
        try {
            JSONArray posterArray = new JSONArray(json);
            posters.clear();

            for (int i = 0; i < posterArray.length(); i++) {
                JSONObject posterObject = posterArray.getJSONObject(i);
                PosterItem item = new PosterItem();
                item.setTitle(posterObject.getString("title"));
                posters.add(item);
            }
            // A new adapter and two-column layout are set on every parse.
            adapter = new PosterListAdapter(this, posters);
            posterGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            posterGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * When offline, a toast is shown and no request is sent. Request errors are ignored, so the
     * grid stays empty.
     */
    public void loadPosters(String url) {
        StringRequest stringRequest;
        if (isOnline(getApplicationContext())) {
            // Volley runs the response listener on the main thread, so parsePosters can touch the
            // grid directly.
            stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                parsePosters(response);
            }, error -> {

            });
        } else {
            Toasty.error(getApplicationContext(), "Please Check your Internet connectivity First", Toast.LENGTH_LONG).show();
            return;
        }
        // A new queue per call; the field keeps the latest so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    public boolean isOnline(Context context) {
        // A null active network or one not connected both count as offline.
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Colored status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
        }

        posterGrid = findViewById(R.id.cakegrid);
        backButton = findViewById(R.id.backCake);
        backButton.setOnClickListener(view -> {
            onBackClick(view);
        });
        loadPosters(jsonUrl);
    }

    PosterListAdapter adapter;
    RequestQueue requestQueue;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no further requests from it run after the
        // activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
