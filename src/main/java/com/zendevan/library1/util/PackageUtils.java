/*
 * Reads facts about installed packages and the device through PackageManager and Settings.Secure.
 * Each method checks its Context first and turns lookup failures into a neutral result (null, "",
 * 0 or false) instead of throwing. getVersionCode goes through the private getPackageInfo pair,
 * which looks up the calling app's own package.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;

public class PackageUtils {
	
	public static String getAndroidId(Context paramContext) {
		if (paramContext == null) {
			return "";
		} else {
			// The literal matches the Settings.Secure.ANDROID_ID key.
			return Settings.Secure.getString(paramContext.getContentResolver(), "android_id");
		}
	}
	
	public static Drawable getAppIcon(Context context, String packageName) {	
		Drawable drawable = null;
		
		if (context == null) {
			return null;
		}
		
		Context ctx = context.getApplicationContext();
	
		if (packageName == null) {
			return null;
		}
		
		try {
			PackageManager pm = ctx.getPackageManager();
			// A package that is not installed throws NameNotFoundException here, which the catch
			// turns into null.
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			drawable = ai.loadIcon(pm);

		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return drawable;
	}
	
	public static CharSequence getAppLabel(Context context, String packageName) {
		CharSequence lebel = null;

		if (context == null) {
			return null;
		}

		Context ctx = context.getApplicationContext();

		if (packageName == null) {
			return null;
		}

		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			lebel = ai.loadLabel(pm);

		} catch (Exception e) {
			try {
				e.printStackTrace();
				return null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return lebel;
	}
	
	private static PackageInfo getPackageInfo(Context paramContext) {
		// Flags 0 ask for the basic PackageInfo, which already holds versionCode.
		return getPackageInfo(paramContext, 0);
	}
	
	private static PackageInfo getPackageInfo(Context paramContext, int paramInt) {
		if (paramContext == null) {
			return null;
		} else {
			PackageInfo localPackageInfo = null;
			try {
				localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), paramInt);
			} catch (Exception localException) {
				// On failure the local is still null, so callers get null.
				return localPackageInfo;
			}
			return localPackageInfo;
		}
	}
	
	public static String getPackageName(Context context) {
		if (context == null) {
			return "";
		}

		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				// This looks up the app's own package, so success returns the same name as
				// context.getPackageName(); any failure gives "".
				PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
				if (info != null) {
					return info.packageName;
				}
			}
			return "";
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static int getVersionCode(Context paramContext) {
		if (paramContext == null) {
			return 0;
		} else {
			PackageInfo localPackageInfo = getPackageInfo(paramContext.getApplicationContext());
			// 0 stands for both a null context and a failed lookup.
			return localPackageInfo != null ? localPackageInfo.versionCode : 0;
		}
	}
	
	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null) {
			return false;
		}

		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		try {
			// Only whether the call succeeds matters, since the returned info is discarded; any
			// exception, such as an unknown package, means not installed.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {

		}

		return false;
	}
}
