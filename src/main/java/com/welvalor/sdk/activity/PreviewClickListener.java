package com.welvalor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

/** Shows the chosen images, starting at one of them, in the system image viewer. */
class PreviewClickListener implements View.OnClickListener {

    private final Context context;
    private final ArrayList uris;
    private final int index;

    /**
     * The activity argument is not kept. Each entry of uris must be a URI string.
     */
    PreviewClickListener(Context context, ImageSelectActivity activity, ArrayList uris, int index) {
        this.context = context;
        this.uris = uris;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // This also covers an index past the end of a list that shrank after this listener was
        // made.
        if (uris == null || uris.size() <= index) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse((String) uris.get(index)), "image/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No viewer on the device: the preview is not shown.
        }
    }
}
