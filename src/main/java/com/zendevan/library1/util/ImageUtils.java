package com.zendevan.library1.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    /** The bytes the bitmap's pixels take. */
    public static long getBitmapsize(Bitmap bitmap) {
        // getByteCount counts the pixels at the bitmap's current size, so a 100 by 100 ARGB_8888
        // bitmap is 40000 bytes.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
