/*
 * Sets up process-wide state when the application starts: it opens a private SharedPreferences
 * file and initializes the universal image loader singleton. Static helpers read and write a
 * rating-prompt flag and counter in that file. The static fields are null until onCreate has run.
 */
package com.garlarel.mustacheeditor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;

public class HairBeardFrameApp extends Application
{
    public static SharedPreferences prefs;
    /**
     * One editor is reused for every write made through the static setters.
     */
    public static SharedPreferences.Editor prefsEditor;

    public static boolean isRateShown() {
        return prefs.getBoolean("rateboolean", false);
    }

    public static int getRateCounter() {
        // Defaults to 1 when no counter has been stored yet.
        return  prefs.getInt("ratecounter", 1);
    }

    public static void setRateShown(boolean shown) {
        // commit writes synchronously and returns only once the value is saved.
        prefsEditor.putBoolean("rateboolean", shown).commit();
    }

    public static void setRateCounter(int counter) {
        prefsEditor.putInt("ratecounter", counter).commit();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        prefs = getSharedPreferences("dailyexpance", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        // The downloader subclass delegates network streams unchanged to the base implementation.
        configBuilder.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this)
                {
                    @Override
                    protected InputStream getStreamFromNetwork(String urlString, Object extra) throws IOException {

                        return super.getStreamFromNetwork(urlString, extra);
                    }
                }
        );
        ImageLoaderConfiguration config = configBuilder.build();
        // Initializes the singleton once, before any screen can request images.
        ImageLoader.getInstance().init(config);
    }
}
