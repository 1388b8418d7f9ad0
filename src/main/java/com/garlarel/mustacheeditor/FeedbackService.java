package com.garlarel.mustacheeditor;

import k.a0.c_2;
import k.a0.e_2;
import k.a0.o;
import k.d_2;

public interface FeedbackService {

    /**
     * Seven positional strings, each bound to the key in its annotation, e.g. appName under
     * app_name. Callers must keep the argument order.
     */
    @e_2
    @o("feedback")
    d_2<FilterItem> sendFeedback(@c_2("app_name") String appName, @c_2("package_name") String packageName,
                                 @c_2("title") String title, @c_2("description") String description,
                                 @c_2("device_name") String deviceName, @c_2("android_version") String androidVersion,
                                 @c_2("version") String version);
}
