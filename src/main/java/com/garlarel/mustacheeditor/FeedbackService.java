/*
 * Retrofit declaration of one form-encoded POST to "feedback", relative to the client's base URL.
 * Each parameter is sent as a form field named by its @Field key, and the reply body is converted
 * to FilterItem by the client's converter.
 */
package com.garlarel.mustacheeditor;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedbackService {

    @FormUrlEncoded
    @POST("feedback")
    Call<FilterItem> sendFeedback(@Field("app_name") String appName, @Field("package_name") String packageName,
                                 @Field("title") String title, @Field("description") String description,
                                 @Field("device_name") String deviceName, @Field("android_version") String androidVersion,
                                 @Field("version") String version);
}
