/*
 * Lazily builds one shared Retrofit instance. The first getClient call sets up an OkHttp client
 * whose interceptor adds two headers to every request, plus the timeouts, Gson conversion and a
 * main-thread callback executor. Later calls return that same instance. baseUrl is read only
 * during that first build, so changing it afterwards has no effect.
 */
package com.garlarel.mustacheeditor;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;
    /**
     * Retrofit requires the base URL to end with "/", so a relative path such as "feedback"
     * resolves to ".../api/feedback".
     */
    public static String baseUrl = "http://api.example/api/";


    public static Retrofit getClient() {

        if (retrofit == null) {

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(chain -> {
                Request original = chain.request();

                // newBuilder copies the method, URL and body of the request, so only the two
                // headers are added.
                Request.Builder requestBuilder = original.newBuilder()
                        .addHeader("Authorization", "com.garlarel.mustacheeditor")
                        .addHeader("content-type", "application/json");

                Request request = requestBuilder.build();
                return chain.proceed(request);
            });

            // Allows up to 100 seconds to connect and up to 100 seconds for each read.
            httpClient.connectTimeout(100, TimeUnit.SECONDS);
            httpClient.readTimeout(100, TimeUnit.SECONDS);

            OkHttpClient client = httpClient.build();
            builder.client(client);

            builder.addConverterFactory(GsonConverterFactory.create());
            // Callbacks run on the main thread, as Retrofit's Android platform does on a device.
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

            retrofit = builder.build();
        }
        return retrofit;
    }
}
