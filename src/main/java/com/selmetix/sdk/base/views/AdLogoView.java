/*
 * Small layout that pairs an ad logo image with a grey caption. The type given to the constructor
 * fixes the arrangement: with 1, the text sits bottom left and the logo bottom right; with any
 * other value, the logo sits bottom left and the text just to its right. The logo comes from
 * setLogoBitmap or from loadLogo. loadLogo fetches a URL through the shared Volley ImageLoader,
 * and for the non-1 layout it shifts wide logos left before showing them.
 */
package com.selmetix.sdk.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetix.sdk.base.network.ImageLoaderProvider;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.common.utils.ClientMetadata;
import com.selmetix.sdk.base.common.utils.DimensionUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class AdLogoView extends RelativeLayout {


    private ImageView logoImage;
    private TextView adText;
    /**
     * The load callback reads this later, and only the value 1 skips the margin adjustment for
     * wide logos.
     */
    private final int layoutType;
    private static float textSize = 8;
    /**
     * Holds the container returned by the latest loadLogo call, and each new call replaces it.
     */
    private ImageLoader.ImageContainer imageRequest;
    private final static float textScale = 1.0f;

    public AdLogoView(Context context, int type) {
        super(context);
        layoutType = type;
        logoImage = new ImageView(context);
        // A generated id is needed because the non-1 layout places the text with RIGHT_OF and
        // ALIGN_BOTTOM relative to this image.
        logoImage.setId(ClientMetadata.generateViewId());
        adText = new TextView(context);
        adText.setTextColor(Color.parseColor("#999999"));
        // 8 times 1.0 gives 8dp; the int cast drops any fraction if either factor changes.
        adText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (textSize * textScale));
        // dm is 3dp in pixels, and every margin below is a multiple of it: 3dp, 6dp or 12dp.
        int dm = DimensionUtils.dipsToIntPixels(3, getContext());

        // Both children are WRAP_CONTENT wide and a fixed 10dp tall.
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtils.dipsToIntPixels(10, context));
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimensionUtils.dipsToIntPixels(10, context));
        adText.setGravity(Gravity.LEFT);
        logoImage.setScaleType(ImageView.ScaleType.FIT_END);
        if (type == 1) {
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textLayoutParams.setMargins(dm * 2, 0, 0, 0);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageParams.setMargins(0, 0, dm * 2, dm);
        } else {
            // The logo is inset 12dp from the left, and the text follows it after a 3dp gap.
            imageParams.setMargins(dm * 4, 0, 0, 0);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textLayoutParams.setMargins(dm, 0, 0, 0);
            textLayoutParams.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
            textLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, logoImage.getId());
        }
        // Color.alpha(0) evaluates to 0, which is a fully transparent colour.
        logoImage.setBackgroundColor(Color.alpha(0));
        addView(logoImage, imageParams);
        addView(adText, textLayoutParams);

    }

    public void setLogoBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the current image stays.
        if (bitmap != null) {
            logoImage.setImageBitmap(bitmap);
        }
    }

    public void loadLogo(String logoUrl) {
        ImageLoader loader = ImageLoaderProvider.getImageLoader();
        // With no loader available, nothing is fetched and the view keeps its current image; a
        // failed load also leaves it unchanged.
        if (loader != null) {
            this.imageRequest = loader.get(logoUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    int dm = DimensionUtils.dipsToIntPixels(3, getContext());
                    // The callback can arrive before the bitmap is ready; in that case getBitmap() is null
                    // and the view is left unchanged.
                    if (response.getBitmap() != null) {
                        if (layoutType == 1) {
                            //不用改变大小
                        } else {
                            // Wide logos get a negative left margin proportional to their aspect ratio
                            if (response.getBitmap().getWidth() > response.getBitmap().getHeight() * 1.5f) {
                                LayoutParams layoutParams = (LayoutParams) logoImage.getLayoutParams();
                                // Width divided by height is integer division, so a 200x100 logo
                                // gives a ratio of 2 and a margin of -6dp. A 160x100 logo passes
                                // the 1.5 check, but its ratio truncates to 1, giving -3dp.
                                int with = -dm * (response.getBitmap().getWidth() / response.getBitmap().getHeight());
                                layoutParams.setMargins(with, 0, 0, 0);
                            }

                        }
                        // The bitmap is shown for both layouts, after any margin change has been
                        // made.
                        logoImage.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }
    }

    public void showAdText(String text) {
        // Any Throwable from setText is logged and swallowed, so callers never see an exception
        // here.
        try {
            adText.setText(text);
        } catch (Throwable th) {
            SigmobLog.e("showAdText error", th);
        }
    }
}
