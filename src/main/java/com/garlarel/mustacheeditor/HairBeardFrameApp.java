package com.garlarel.mustacheeditor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import d.c.a.b.d_2;
import d.c.a.b.e_2;

import java.io.InputStream;

public class HairBeardFrameApp extends Application
{
    /**
     * Assigned in onCreate. The static rate accessors depend on it being set first.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    public static boolean isRateShown() {
        return prefs.getBoolean("rateboolean", false);
    }

    public static int getRateCounter() {
        // Returns 1 when no counter has been stored yet.
        return  prefs.getInt("ratecounter", 1);
    }

    public static void setRateShown(boolean istrue) {
        // commit() writes synchronously on the calling thread, through one shared editor.
        prefsEditor.putBoolean("rateboolean", istrue).commit();
    }

    public static void setRateCounter(int Value) {
        prefsEditor.putInt("ratecounter", Value).commit();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The rate keys live in this private preferences file.
        prefs = getSharedPreferences("dailyexpance", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        e_2.b_2 config1 = new e_2.b_2(this);
        config1.z(new d.c.a.b.m.a_2(this)
                {
                    @Override
                    protected InputStream h(String urlString, Object extra) {

                        return super.h(urlString, extra);
                    }
                }
        );
        e_2 config = config1.t();
        d_2.g().h(config);
    }
}
