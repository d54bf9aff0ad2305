package com.welvalor.sdk.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.welvalor.sdk.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/** Reads the device's images, newest first, into the picker's grid. */
class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    private final ImageSelectActivity activity;

    ImageLoaderCallbacks(ImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<ImageItem> images = new ArrayList<ImageItem>();
        if (cursor != null) {
            cursor.moveToPosition(-1);
        }
        while (cursor != null && cursor.moveToNext()) {
            images.add(new ImageItem(cursor.getLong(0), cursor.getString(1)));
        }
        activity.adapter.setData(images);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
