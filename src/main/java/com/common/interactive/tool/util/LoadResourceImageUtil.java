/*
 * Loads a drawable resource downsampled toward a 360x640 bound: a bounds-only decode reads the
 * size, the longer side sets a sample factor, and a second decode builds the bitmap, with the
 * unscaled resource drawable as fallback when decoding fails.
 */
package com.common.interactive.tool.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class LoadResourceImageUtil {

    /**
     * 默认图片的最大宽度.
     */
    private static final float DEFAULT_IMG_WIDTH = 360;
    /**
     * 默认图片的最大高度.
     */
    private static final float DEFAULT_IMG_HEIGHT = 640;

    private static final int NO_RESOURCE = 0;
    private static final int DEFAULT_SCALE = 1;

    /**
     * 根据resId来获取一个指定最大宽度x高度的缩放后的bitmap.
     *
     * @param resources 当前包的资源.
     * @param resId bitmap resource ID.
     * @return 按照最大的宽度和高度来获取图片.
     */
    public static Drawable decodeLargeResourceImage(Resources resources,
                                          int resId) {
        // A null Resources or a resource ID of 0 yields null rather than a drawable.
        if (resources == null || resId == NO_RESOURCE) {
            return null;
        }

        //1、先做解码，不申请内存空间, 获取originalWidth, originalHeight.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decode only fills outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeResource(resources, resId, options);
        } catch (Exception e) {
            e.printStackTrace();
            // If even the size cannot be read, the unscaled resource drawable is returned.
            return resources.getDrawable(resId);
        }

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        //2、为了加载大图的正确性， 进行缩放比计算.
        int scale = DEFAULT_SCALE;
        // Landscape or square images scale by width; for example, 1000 wide gives round(1000/360)
        // = 3.
        if (originalWidth >= originalHeight && originalWidth > DEFAULT_IMG_WIDTH) {
            scale = Math.round((float) options.outWidth / DEFAULT_IMG_WIDTH);
        } else if (originalWidth < originalHeight && originalHeight > DEFAULT_IMG_HEIGHT) {
            // Portrait images scale by height; for example, 2560 tall gives round(2560/640) = 4.
            scale = Math.round(options.outHeight / DEFAULT_IMG_HEIGHT);
        }

        if(scale < DEFAULT_SCALE){
            scale = DEFAULT_SCALE;
        }

        //3、重新解码
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.LOLLIPOP) {
            //noinspection deprecation
            options.inPurgeable = true;
            //noinspection deprecation
            options.inInputShareable = true;
        }
        // Cleared so this second decode returns pixels; left set, it would yield no bitmap, and
        // the unscaled fallback would be used.
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        try {
            Bitmap bm = BitmapFactory.decodeResource(resources, resId, options);
            if (null != bm) {
                return new BitmapDrawable(bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources.getDrawable(resId);
    }
}
