package com.common.interactive.tool.glide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Host/plug-in contract: IGlideDelegator, as the host's code calls and implements it. */
public interface IGlideDelegator {
    /**
     * The unit of cornerRadius is the host's.
     */
    void displayCornerImageViewWithListener(ImageView imageView, String imageUrl, int cornerRadius, IRequestListener listener);

    void displayGifImageView(int resId, ImageView imageView);

    void displayImageViewWithListener(ImageView imageView, String imageUrl, IRequestListener listener);

    /**
     * This name is part of the contract and must be kept exactly as spelled.
     */
    void displayircleCropTransform(ImageView imageView, String urlString, Drawable placeholderDrawable);

    /**
     * In the Drawable overloads, the url parameter is the image itself, not an address.
     */
    void load(ImageView imageView, Drawable urlDrawable);

    void load(ImageView imageView, Drawable url, Drawable placeholderDrawable);

    void load(ImageView imageView, Drawable url, Drawable placeholderDrawable, IRequestListener listener);

    void load(ImageView imageView, String urlString);

    void load(ImageView imageView, String urlString, int placeholderResId);

    void load(ImageView imageView, String urlString, Drawable placeholderDrawable);

    /**
     * How the listener's return value is used follows IRequestListener.
     */
    void load(ImageView imageView, String urlString, Drawable placeholderDrawable, IRequestListener listener);

    void loadNoHolder(ImageView imageView, Drawable url);

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, which halves memory but drops alpha.
     */
    void loadWithRGB565(ImageView imageView, String urlString, Drawable placeholderDrawable);
}
