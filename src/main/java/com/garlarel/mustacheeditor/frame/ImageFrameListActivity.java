/*
 * Shows a two-column grid of frame images, fetched as a JSON array from AppState.frameListUrl. The
 * request is sent through the shared RequestManager queue, and only when a network connection is
 * active. onCreate binds the views, sets the title font and back handler, and then calls
 * loadFrames. The response goes to populateFrames, which rebuilds frames and the adapter. Going
 * back sets AppState.selectedMode and returns RESULT_OK to the caller.
 */
package com.garlarel.mustacheeditor.frame;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.selection.AppState;
import com.garlarel.mustacheeditor.selection.OnlineFrameAdapter;
import com.garlarel.mustacheeditor.selection.FrameItem;
import com.garlarel.mustacheeditor.selection.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists frames from the JSON array at AppState.frameListUrl, so that field must be set before
 * this screen starts.
 */
public class ImageFrameListActivity extends AppCompatActivity {

    /**
     * Backing list of the adapter; it is cleared and refilled on each response.
     */
    public ArrayList<FrameItem> frames = new ArrayList<>();

    RecyclerView recyclerView;
    OnlineFrameAdapter adapter;
    int spanCount = 2;
    ImageView backButton;
    TextView titleView;
    /**
     * Must run before onCreate uses titleView or backButton.
     */
    public void initViews() {
        recyclerView = findViewById(R.id.cakegrid);
        backButton = findViewById(R.id.backCake);
        titleView = findViewById(R.id.textView1);
    }

    public void loadFrames() {

        // When offline, no request is made and only a Toast is shown, so the grid stays empty.
        if(isNetworkAvailable(getApplicationContext())) {
            // Uses the GET-by-default constructor; the request goes on the queue held by
            // RequestManager rather than on one created here, and this class never stops it.
            JsonArrayRequest jsArrayRequest = new JsonArrayRequest(AppState
                    .frameListUrl, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {
                    // Process the JSON
                    populateFrames(response);

                }
            }, new Response.ErrorListener() {

                // A failed request is only logged; frames and the grid are left unchanged.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error handling
                    VolleyLog.e("ContentValues", "Error: " + error.getMessage());
                }
            });

            // Add the request to the RequestQueue.
            RequestManager.getInstance(getApplicationContext()).addToRequestQueue(jsArrayRequest, AppState
                    .frameListUrl);
        } else {
            Toast.makeText(getApplicationContext(), "Please check the internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come before isConnected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Clears frames first, so each response replaces the list. An entry without "icon" is
     * skipped; the adapter is built over the others.
     */
    public void populateFrames(JSONArray arrayFrames) {
        if(frames != null) {
            frames.clear();
        }
        // Example: three entries, one of them without "icon", leave frames with exactly two items,
        // however many it held before.
        for (int i = 0; i < arrayFrames.length(); i++) {
            try {
                JSONObject jsonObject = arrayFrames.getJSONObject(i);
                FrameItem item = new FrameItem();
                item.setImageUrl(jsonObject.getString("icon"));
                frames.add(item);

            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }

        try {
            adapter = new OnlineFrameAdapter(ImageFrameListActivity.this, frames);
            // The layout manager gets the application context, while the adapter gets this
            // activity.
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), spanCount)); // (Context context, int spanCount)
            recyclerView.setAdapter(adapter);
            // Notify adapter to ensure list is updated
            adapter.notifyItemRangeChanged(0, frames.size());

        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // The mode and the result are set before super.onBackPressed finishes the activity, so the
        // caller receives RESULT_OK.
        AppState.selectedMode = 1;
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_frame_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }

        initViews();
        // The title font is loaded straight from assets on every onCreate, not through
        // TypefaceCache.
        titleView.setTypeface(Typeface.createFromAsset(getAssets(),  "AvenirLTStd-Medium.otf"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Called last, after the grid it fills is bound.
        loadFrames();


    }
}
