/*
 * Shows a two-column grid of frame images, fetched as a JSON array from a URL passed in the
 * launching Intent. Tapping a frame stores its image URL in AppState and opens the Gallery screen.
 * onCreate reads the URL, copies it to AppState.frameListUrl and then calls setupViews. setupViews
 * wires the tap and back handlers and sends a Volley GET on a queue this activity owns. The
 * response is cached for a fixed seven days and passed to populateFrames, which fills frames and
 * binds the adapter; onDestroy stops the queue.
 */
package com.garlarel.mustacheeditor.frame;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.RecyclerItemClickListener;
import com.garlarel.mustacheeditor.gallery.Gallery;
import com.garlarel.mustacheeditor.selection.AppState;
import com.garlarel.mustacheeditor.selection.JsonListAdapter;
import com.garlarel.mustacheeditor.selection.FrameItem;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameViewActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    JsonListAdapter adapter;
    /**
     * Column count for the grid; it is read only when populateFrames installs the layout manager.
     */
    int spanCount = 2;
    /**
     * Backing list of the adapter; a tapped position indexes straight into it, so it must hold the
     * same items in the same order as the grid.
     */
    public ArrayList<FrameItem> frames = new ArrayList<>();
    private String framesUrl;
    ImageView backButton;
    /**
     * Created in setupViews and stopped in onDestroy, so onDestroy relies on setupViews having
     * run.
     */
    RequestQueue requestQueue;

    public void setupViews() {
        recyclerView = findViewById(R.id.jsonrecyclerview);
        backButton = findViewById(R.id.frame_back);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The click position works as an index into frames because populateFrames builds
                // the adapter over this same list.
                AppState.startFrameUrl = frames.get(position).getImageUrl();
                AppState.selectedOption = 4;
                startActivity(new Intent(FrameViewActivity.this, Gallery.class));
            }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, framesUrl,
                null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        populateFrames(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FrameViewActivity.this, "Frames not loaded, please check the internet connectivity", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // The base result is discarded; the original error is returned unchanged and
                // reaches the error listener and its Toast.
                super.parseNetworkError(volleyError);
                return volleyError;
            }

            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Volley returns no entry when the response headers forbid caching; an empty
                    // entry is used then, so the response is cached anyway with the lifetimes set
                    // below.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }

                    // keep cached responses for 7 days
                    final long cacheHitButRefreshed = 1000 * 60 * 60 * 24 * 7;
                    // Each constant is computed in int arithmetic as 604,800,000 ms, which is
                    // below Integer.MAX_VALUE, and is then widened to long.
                    final long cacheExpired = 1000 * 60 * 60 * 24 * 7;

                    long now = System.currentTimeMillis();

                    // softTtl equals ttl, so Volley never serves a stale copy while refreshing it:
                    // within seven days the cached body is used as is, and after that a network
                    // request is made.
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;

                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // The Date and Last-Modified values are copied only when present; they give
                    // Volley dates for a conditional request once the entry expires.
                    headerValue = response.headers.get("Date");

                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    cacheEntry.responseHeaders = response.headers;

                    // The body is decoded with the charset from the Content-Type header; a bad
                    // charset or invalid JSON becomes a ParseError, which reaches the error
                    // listener.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONArray(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONArray response) {
                super.deliverResponse(response);

            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);

            }
        };
        // This queue belongs to this activity alone; the request is dispatched once it is added.
        requestQueue = Volley.newRequestQueue(FrameViewActivity.this);
        requestQueue.add(request);


    }

    /**
     * Appends to frames without clearing, so a second call keeps the earlier items. An entry
     * without "icon" is skipped; the adapter is built over the others.
     */
    public void populateFrames(JSONArray arrayFrames) {
        // Example: for [{"icon":"a"},{"x":1},{"icon":"b"}] the second entry throws and is logged,
        // and two items are appended.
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

        // Any exception while binding is swallowed, and the grid stays as it was.
        try {
            adapter = new JsonListAdapter(FrameViewActivity.this, frames);
            // Each call installs a new adapter and layout manager, replacing the earlier ones.
            recyclerView.setLayoutManager(new GridLayoutManager(FrameViewActivity.this, spanCount)); // (Context context, int spanCount)
            recyclerView.setAdapter(adapter);
            // Notify adapter to ensure list is updated
            adapter.notifyItemRangeChanged(0, frames.size());

        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled; if data is null, getData throws, the exception is
        // caught, and no activity is started.
        switch (requestCode) {
            case 2: {
                try {
                    data.getData();
                    startActivity(new Intent(FrameViewActivity.this, MainActivity.class));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes without calling super and without setting a result.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_view);
        // Bar colours need API 21; drawing of system bar backgrounds must be on and translucent
        // status off for setStatusBarColor to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }

        // The launching Intent must carry extras. Without them extras is null and the next line
        // throws; a missing "imageurl" key leaves framesUrl null.
        Bundle extras = getIntent().getExtras();
        framesUrl = extras.getString("imageurl");

        // ImageFrameListActivity reads AppState.frameListUrl as its request URL.
        AppState.frameListUrl = framesUrl;

        File localSDTempPicture = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            localSDTempPicture = new File(Environment.getExternalStorageDirectory(), "tempFile.jpg");
        } else {
            localSDTempPicture = new File(getFilesDir(), "tempFile.jpg");
        }

        // Must run after framesUrl is set, because the request built in setupViews uses it.
        setupViews();

    }
}
