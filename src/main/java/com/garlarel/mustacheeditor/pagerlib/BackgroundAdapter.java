/*
 * Binds BackgroundItem entries to thumbnail cells: each cell loads its item's title through Glide,
 * and a tap stores that title in BackgroundSelection.selectedUrl and starts a DownloadTask with
 * it. The task opens a ProgressDialog on the main thread and fetches and decodes the image on a
 * worker thread. Back on the main thread it stores the bitmap and calls
 * AdapterListener.onDataChanged. progressDialog is the one piece of state the adapter and its
 * tasks share.
 */
package com.garlarel.mustacheeditor.pagerlib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garlarel.mustacheeditor.AppConstants;
import com.garlarel.mustacheeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows one thumbnail per item. A tap downloads that item's full image into
 * AppConstants.backdropBitmap, then notifies the listener.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    AdapterListener listener;
    ArrayList<BackgroundItem> items;
    LayoutInflater inflater;
    /**
     * Set by each DownloadTask's onPreExecute and closed through dismissProgress; null until the
     * first tap.
     */
    ProgressDialog progressDialog;
    private final Context context;


    public BackgroundAdapter(Context context, AdapterListener listener, ArrayList<BackgroundItem> items) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing before any download has started or once the dialog is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, final int position) {
        // Holds the item of whichever cell was bound last, which changes as the grid scrolls; taps
        // go through selectedUrl instead.
        BackgroundSelection.lastBoundItem = this.items.get(position);

        // The item's title is handed to Glide as the image source, and the same string is what a
        // tap downloads.
        RequestBuilder request = Glide.with(context)
                .load(BackgroundSelection.lastBoundItem.getTitle());
        request.thumbnail(0.1f);
        ((RequestBuilder) request
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
               .error(R.mipmap.ic_launcher)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.thumbnail);

        // The listener is replaced on every bind, so a recycled cell's tap uses the position it
        // was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundSelection.selectedUrl = BackgroundAdapter.this.items.get(position).getTitle();
                // execute uses AsyncTask's serial executor, so quick taps queue downloads one
                // after another, though each still opens its own dialog at once.
                new DownloadTask().execute(BackgroundSelection.selectedUrl);

            }
        });

    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.bg_itemlayout, parent, false);
        return new BackgroundViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        if (this.items != null)
            return this.items.size();
        else
            return 0;
    }

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;


        public BackgroundViewHolder(View itemView) {
            super(itemView);
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            this.thumbnail = itemView.findViewById(R.id.customeimageview);

        }
    }

    /**
     * Fetches one URL and decodes it into a bitmap. Any IOException gives null, which is neither
     * stored nor announced.
     */
    private class DownloadTask extends AsyncTask<String, Void, Bitmap> {


        private DownloadTask() {
        }

        /**
         * Only urls[0] is read. A bad URL string throws MalformedURLException, which is an
         * IOException, so it also yields null, as does a response that BitmapFactory cannot
         * decode.
         */
        protected Bitmap doInBackground(String... urls) {
            String imageURL = urls[0];
            HttpURLConnection connection = null;


            try {

                URL url = new URL(imageURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // The stream closes before finally disconnects the connection.
                try (InputStream input = connection.getInputStream()) {

                    return BitmapFactory.decodeStream(input);
                }


            } catch (IOException e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Runs on the main thread inside execute, before doInBackground starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Background Downloading...");
            progressDialog.setMessage("Please Wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        /**
         * Runs on the main thread after the download. The result is stored first, then the dialog
         * is closed, then the listener is told the data changed. A failed download only closes the
         * dialog, so the backdrop keeps its image.
         */
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                dismissProgress();
                return;
            }
            AppConstants.backdropBitmap = result;
            dismissProgress();
            listener.onDataChanged();
        }
    }

}
