/*
 * Lists frame categories vertically, loading them 15 at a time from one JSON object at categoryUrl
 * whose FrameCate array holds every category. onCreate binds an adapter over the empty list,
 * attaches an endless-scroll listener, creates this activity's own Volley queue and requests the
 * first page. Each response is cached for a fixed seven days. The listener slices the next 15
 * entries from the full array and hands them to showCategories. Scrolling near the end calls
 * loadCategories again, and onDestroy stops the queue.
 */
package com.garlarel.mustacheeditor.frame;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garlarel.mustacheeditor.EndlessScrollListener;
import com.garlarel.mustacheeditor.R;
import com.garlarel.mustacheeditor.selection.FrameListAdapter;
import com.garlarel.mustacheeditor.model.FrameCategory;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAllFrameActivity extends AppCompatActivity {


    /**
     * Backing list of the adapter; its size is the start index of the next page and also decides
     * whether more pages are requested.
     */
    public ArrayList<FrameCategory> categories = new ArrayList<>();
    FrameListAdapter adapter;
    SharedPreferences prefs;
    /**
     * Read each time a request is built, so a change applies to the next page requested.
     */
    public static String categoryUrl = "https://content.example/frame/framecate.json";
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ImageView backButton;
    RequestQueue requestQueue;

    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        backButton = findViewById(R.id.img_back);
    }

    /**
     * Requests the next page while every page so far was full (0, 15, 30... loaded), so calls
     * after a shorter last page do nothing.
     */
    public void loadCategories() {

        // Example with 40 entries: the size goes 0, 15, 30, 40; 40 % 15 is 10, so no further
        // request is sent. With exactly 30 entries a fourth request still goes out and adds
        // nothing.
        if(categories.size() % 15 == 0) {

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, categoryUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            // Process the JSON
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                                JSONArray jsonArray = jsonObject.getJSONArray("FrameCate");
                                int arrayLength = jsonArray.length();
                                // count is read when the response arrives, not when the request
                                // was made, so the slice starts after whatever is loaded by then.
                                int count = categories.size();

                                // load the next page of up to 15 categories
                                for (int i = count; i < count+15 && i < arrayLength; i++) {
                                    JSONObject categoryJson = jsonArray.getJSONObject(i);
                                    FrameCategory category = new FrameCategory();
                                    // getString throws if url, framejson or framecatname is
                                    // missing; the catch then ends the whole loop, keeping the
                                    // items already added but skipping showCategories.
                                    category.setUrl(categoryJson.getString("url"));
                                    category.setFrameJson(categoryJson.getString("framejson"));
                                    category.setCategoryName(categoryJson.getString("framecatname"));

                                    categories.add(category);

                                }

                                showCategories();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // A failed request changes nothing, and a later scroll-triggered load retries it
                // because the size check still passes.
                @Override
                public void onErrorResponse(VolleyError error) {


                }

            }) {


                @Override
                protected VolleyError parseNetworkError(VolleyError volleyError) {

                    super.parseNetworkError(volleyError);
                    return volleyError;

                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Same caching as the frames request: the header-derived entry, or an
                        // empty one, gets softTtl and ttl both set seven days ahead, so the stored
                        // copy is used unchanged until then.
                        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                        if (cacheEntry == null) {
                            cacheEntry = new Cache.Entry();
                        }

                        // keep cached responses for 7 days
                        final long cacheHitButRefreshed = 1000 * 60 * 60 * 24 * 7;
                        final long cacheExpired = 1000 * 60 * 60 * 24 * 7;

                        long now = System.currentTimeMillis();
                        final long softExpire = now + cacheHitButRefreshed;
                        final long ttl = now + cacheExpired;

                        cacheEntry.data = response.data;
                        cacheEntry.softTtl = softExpire;
                        cacheEntry.ttl = ttl;
                        String headerValue;
                        headerValue = response.headers.get("Date");
                        if (headerValue != null) {
                            cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }
                        headerValue = response.headers.get("Last-Modified");
                        if (headerValue != null) {
                            cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }

                        cacheEntry.responseHeaders = response.headers;

                        // Decoding or JSON errors become a ParseError, which goes to the empty
                        // error listener.
                        final String jsonString =
                                new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(new JSONObject(jsonString), cacheEntry);
                    } catch (UnsupportedEncodingException | JSONException e) {
                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                protected void deliverResponse(JSONObject response) {
                    super.deliverResponse(response);

                }

                @Override
                public void deliverError(VolleyError error) {
                    super.deliverError(error);

                }

            };
            // requestQueue must already exist; onCreate creates it before the first call.
            requestQueue.add(request);
        }
    }

    public void showCategories() {
        // A total under 15 means the first page was short, so a new adapter is bound; with 15 or
        // more, the current adapter is told to redraw. Example: 9 entries bind a new adapter, and
        // 15 after a full first page use notifyDataSetChanged.
        if (categories.size() < 15) {
            adapter = new FrameListAdapter(ListAllFrameActivity.this, categories);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.btncolor));
            window.setNavigationBarColor(getResources().getColor(R.color.btncolor));
        }

        initViews();

        prefs = getApplicationContext().getSharedPreferences("LOADJSON", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Changes to the adapter's contents do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);


        // Binding an adapter now over the empty list gives showCategories something to notify once
        // 15 or more categories exist.
        adapter = new FrameListAdapter(ListAllFrameActivity.this, categories);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            // page and totalItemsCount are unused; loadCategories decides from categories.size
            // whether to fetch.
            @Override

            public void onLoadMore(int page, int totalItemsCount) {
                // The null is added and removed within this call, so categories ends with the same
                // items it started with. The next page is then fetched and added to the adapter.
                categories.add(null);
                adapter.notifyItemInserted(categories.size() - 1);
                categories.remove(categories.size() - 1);
                adapter.notifyItemRemoved(categories.size());
                loadCategories();



            }

        });


        // Created before the first loadCategories call, which adds its request to this queue.
        requestQueue = Volley.newRequestQueue(ListAllFrameActivity.this);
        loadCategories();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in onCreate.
        requestQueue.stop();

    }
}
