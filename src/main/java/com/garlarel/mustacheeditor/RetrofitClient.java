package com.garlarel.mustacheeditor;

import h.d0;
import h.g0;

import java.util.concurrent.TimeUnit;

import k.u;
import k.z.a.a_2;

public class RetrofitClient {

    private static u retrofit = null;
    /**
     * Read only when the client is first built. Changing it after the first getClient call has no
     * effect.
     */
    public static String baseUrl = "http://api.example/api/";


    public static u getClient() {

        // Built on the first call and reused for every later call.
        if (retrofit == null) {

            u.b_2 Builder = new u.b_2();
            Builder.b(baseUrl);

            d0.b_2 httpClient = new d0.b_2();

            httpClient.a(chain -> {
                g0 original = chain.c();

                g0.a_2 requestBuilder = original.g()
                        .a("Authorization", "com.garlarel.mustacheeditor")
                        .a("content-type", "application/json");

                g0 request = requestBuilder.b();
                return chain.d(request);
            });

            // Both timeouts set here are 100 seconds.
            httpClient.c(100, TimeUnit.SECONDS);
            httpClient.d(100, TimeUnit.SECONDS);

            d0 client = httpClient.b();
            Builder.f(client);

            Builder.a(a_2.f());

            retrofit = Builder.d();
        }
        return retrofit;
    }
}
