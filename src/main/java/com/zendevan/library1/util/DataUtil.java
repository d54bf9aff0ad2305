/*
 * Wraps one private SharedPreferences file that all readers and writers here share, so a value
 * stored by setStringToSharedPre or setIntPre is read back by getString or getSharePreData under
 * the same name. Writes use apply, which updates the in-memory copy at once and saves to disk in
 * the background.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;

public class DataUtil {
	private static final String USER_CENTER_SHARED_PREFERENCES_FILE = "user.center";
	
	public static SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences(USER_CENTER_SHARED_PREFERENCES_FILE,
                Context.MODE_PRIVATE);
	}
	
    public static String getSharePreData(Context context,
            String name) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(name, "");
    }
    
    /**
     * This one accepts a null context and returns "" for it; a missing key also gives "".
     */
    public static String getString(Context context, String name) {	
    	if (context == null) {
			return "";
		}
    	
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(name, "");
    }
    
    public static void init(Context context,boolean hasThirdLogin) {
		// The timeout is divided with integer division, so 15000 becomes 15 and any value under
		// 1000 becomes 0.
		UserCenter2345Manager.getInstance().init(context, UserCenterConfig.NETWORK_CONNECT_TIMEOUT / 1000, false);
    }

    public static void remove(Context context, String name) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(name);
        editor.apply();
    }

    public static void setIntPre(Context context, String name,
            int data) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(name, data);
        editor.apply();
    }

    
    public static void setStringToSharedPre(Context context, String name,
            String data) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(name, data);
        editor.apply();
    }
}
