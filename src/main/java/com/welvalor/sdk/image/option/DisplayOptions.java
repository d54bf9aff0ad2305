package com.welvalor.sdk.image.option;

/**
 * How {@link com.welvalor.sdk.image.loader.ImageLoader} shows an image: the placeholder while it
 * loads and the image shown when it fails (0 for none).
 */
public class DisplayOptions {

    /**
     * It is set on the view at once, so a reused view drops its old picture.
     */
    public int defaultImageRes;
    public int errorImageRes;
}
