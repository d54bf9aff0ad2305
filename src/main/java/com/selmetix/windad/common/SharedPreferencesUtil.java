/*
 * Opens app-private SharedPreferences, either the default WindAdSettings file or a named one,
 * after checking that the arguments are not null.
 */
package com.selmetix.windad.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmetix.sdk.base.common.utils.Preconditions;

public final class SharedPreferencesUtil {

    /**
     * File name used by the one-argument overload.
     */
    public static final String DEFAULT_PREFERENCE_NAME = "WindAdSettings";

    private SharedPreferencesUtil(){

    }

    public static SharedPreferences getSharedPreferences(final Context context) {
        Preconditions.checkNotNull(context);

        return context.getSharedPreferences(DEFAULT_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Both the context and the name are checked, so a null name fails in Preconditions before
     * reaching Android.
     */
    public static SharedPreferences getSharedPreferences(Context context,
                                                         String preferenceName) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull((Object) preferenceName);
        return context.getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
    }
}
