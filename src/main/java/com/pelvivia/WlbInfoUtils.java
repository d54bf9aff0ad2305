package com.pelvivia;

import android.content.Context;
import android.view.View;

import com.pelvivia.internal.identify.WlbIdentifier;
import com.pelvivia.util.WlbDeviceUtils;
import com.pelvivia.util.WlbProjectInfoUtils;

/**
 * 终端信息应用逻辑代码
 *
 */
public class WlbInfoUtils {

    public static String getIMEI(Context context, String manufacturer) {
        return WlbDeviceUtils.getIMEIUseCache(context,manufacturer);
    }

    /**
     * Context is unused; the serial lookup takes only the manufacturer.
     */
    public static String getSerial(Context context, String manufacturer) {
        return WlbDeviceUtils.getSerial(manufacturer);
    }

    public static String getMAC(Context context, String manufacturer) {
        return WlbDeviceUtils.getMACUseCache(context,manufacturer);
    }

    public static String getAndroidID(Context context, String manufacturer) {
        return WlbDeviceUtils.getAndroidIDUseCache(context,manufacturer);
    }

    public static String getFirstInstallChannel(Context context){
        // An empty string is passed as the default used when no first install channel is known.
        return WlbProjectInfoUtils.getFirstInstallChannel(context,"");
    }

    public static String getICCID(Context context, String manufacturer) {
        return WlbDeviceUtils.getICCID(context,manufacturer);
    }

    public static String getIMSI(Context context, String manufacturer) {
        return WlbDeviceUtils.getIMSI(context,manufacturer);
    }

    public static String getBlueToothAddress(Context context, String manufacturer) {
        return WlbDeviceUtils.getBtAddressUseCache(context,manufacturer);
    }

    /**
     * Get the wlb unique ID
     * @param context
     * @param manufacturer
     * @return
     */
    public static String getWlbUUid(Context context, String manufacturer) {
        return WlbIdentifier.getUUID(context, manufacturer);
    }


    /**
     * Get or create the wlb UID
     * @param context
     * @param manufacturer
     * @return
     */
    public static String getWlbUid(Context context, String manufacturer) {
        return WlbIdentifier.getOrCreateUID(context, manufacturer);
    }


    /**
     * Get a 2 floating point array with the relative position of the click in the view
     *
     * @param view
     * @param x
     * @param y
     * @return A size of 2 floating point array, 0 is the x offset, 1 is the y offset, relative to the view size
     * with three decimal places; both -1 if the view is null or has no size
     */
    public static float[] getClickRelativePos(View view, float x, float y) {
        float[] pos = new float[2];
        // Both are -1 when there is nothing to divide by, so the caller can tell there is no
        // position instead of getting infinity or NaN.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            pos[0] = -1f;
            pos[1] = -1f;

            return pos;
        }

        // The ratio is rounded to three decimals: x=50 in a 300px wide view gives 0.16666 and then
        // 0.167. Clicks outside the view can give values below 0 or above 1.
        float relativeX = (float) Math.round((x / view.getWidth()) * 1000) / 1000;
        float relativeY = (float) Math.round((y / view.getHeight()) * 1000) / 1000;
        pos[0] = relativeX;
        pos[1] = relativeY;
        return pos;
    }
}
