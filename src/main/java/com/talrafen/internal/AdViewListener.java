package com.talrafen.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

/**
 * Hands what the ad manager loads to one {@link AdView}: the ad image fills the view, a failure
 * goes to {@link AdView#callBackAdFailed}.
 */
public class AdViewListener {

    private final AdView mAdView;

    public AdViewListener(AdView adView) {
        mAdView = adView;
    }

    public AdView getAdView() {
        return mAdView;
    }

    public void onAdLoaded(File image) {
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeFile(image.getAbsolutePath());
        if (bitmap == null) {
            onAdFailed("image unreadable");
            return;
        }
        ImageView imageView = new ImageView(mAdView.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        mAdView.removeAllViews();
        mAdView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAdView.mHasCallback = true;
    }

    public void onAdFailed(String msg) {
        mAdView.mHasCallback = true;
        mAdView.callBackAdFailed(msg);
    }
}
