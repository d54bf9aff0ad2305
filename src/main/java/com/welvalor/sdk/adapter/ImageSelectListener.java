package com.welvalor.sdk.adapter;

import com.welvalor.sdk.model.ImageItem;

/**
 * Taps in the image grid.
 */
public interface ImageSelectListener {

    /** More images than allowed were tapped. */
    void onSelectLimitReached();

    /**
     * item is null for the camera cell, and position counts that cell.
     */
    void onImageClick(int position, ImageItem item);
}
