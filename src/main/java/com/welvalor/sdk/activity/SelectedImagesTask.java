package com.welvalor.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvalor.sdk.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Runs in the background: makes a smaller JPEG of each picked image that waits for upload, then
 * asks the screen to start the uploads.
 */
class SelectedImagesTask implements Runnable {

    /** Longest side of an uploaded image, in pixels. */
    private static final int MAX_SIDE = 1280;
    /** The screen's "start upload" message. */
    private static final int MSG_START_UPLOAD_IMAGE = 8194;

    private final FeedbackMainActivity activity;

    SelectedImagesTask(FeedbackMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The loop walks a copy, so changes the screen makes to its own list meanwhile do not
        // disturb it.
        ArrayList images = new ArrayList(activity.selectedImages);
        for (Object object : images) {
            ImageItem item = (ImageItem) object;
            // Items already compressed, or past the waiting state, are skipped. A failed compress
            // leaves the path null, so the next run tries again.
            if (item.isWaitingUpload() && item.getUploadPath() == null) {
                item.setUploadPath(compress(item));
            }
        }
        // The message goes to the screen's main-thread handler, so the uploads start on the main
        // thread.
        activity.sendEmptyMessageDelayed(MSG_START_UPLOAD_IMAGE, 0);
    }

    private String compress(ImageItem item) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.getPath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Example: 4000x3000 gives 4000/1280 = 3, which the decoder rounds down to 2, giving
            // 2000x1500. Images with a longest side below 2560 stay at full size.
            options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / MAX_SIDE);
            Bitmap bitmap = BitmapFactory.decodeFile(item.getPath(), options);
            if (bitmap == null) {
                return null;
            }
            // There is one file per item id, so a second run overwrites it instead of adding
            // another.
            File out = new File(activity.getCacheDir(), "feedback_upload_" + item.getId() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
