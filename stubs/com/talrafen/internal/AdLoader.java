/*
 * Stand-in for the ad loader's plug-in class loading (com.talrafen ad plug-in), an outside ad
 * service that is not rebuilt here: there is no plug-in to load, so the app's own class loader
 * serves as the plug-in's and the load succeeds at once.
 */
package com.talrafen.internal;

import android.content.Context;

public class AdLoader {

    public static ClassLoader classLoader;

    public AdLoader(Context context, AdLoadListener listener) {
        classLoader = context == null ? null : context.getClassLoader();
        if (listener == null) {
            return;
        }
        if (classLoader == null) {
            listener.failed();
        } else {
            listener.success();
        }
    }
}
