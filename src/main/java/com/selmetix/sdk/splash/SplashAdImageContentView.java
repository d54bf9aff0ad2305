/*
 * Renders a splash ad's cached file into one full-size GifImageView, picking the decoder by file
 * extension. The constructor creates that view, and showContent then decodes "gif" files as an
 * animated Movie and files with the listed still-image extensions as a Bitmap. Only when decoding
 * succeeds does it send the show broadcast and return true; otherwise the white background stays
 * and false is returned.
 */
package com.selmetix.sdk.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetix.sdk.base.common.BaseBroadcastReceiver;
import com.selmetix.sdk.base.common.utils.FileNameUtils;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.views.GifImageView;
import com.android.volley.toolbox.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class SplashAdImageContentView extends SplashAdContentView {

    private ImageLoader.ImageContainer imageLoader;
    private String label;
    private TextView textView;
    private ImageView imageView;
    private static float titleTextSize = 25;
    private static float subtitleTextSize = 13;
    private BaseAdUnit adUnit;
    private float imageScale = 1.0f;

    GifImageView gifView;
    public SplashAdImageContentView(Context context) {
        super(context);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gifView = new GifImageView(context);
        // FIT_XY stretches the image to fill both dimensions, so the aspect ratio is not kept.
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        setBackgroundColor(Color.WHITE);
        addView( gifView,layoutParams);

    }

    @Override
    public boolean showContent(BaseAdUnit adUnit) {
        String splash_file_path = adUnit.getSplashFilePath();

        List<String> imageFormats = Arrays.asList("git","jpeg","jpg","png","bmp","webp","tif");
        String file_path = FileNameUtils.getExtension(splash_file_path);
        // TextUtils.isEmpty also covers null, so a path with no extension skips both branches and
        // returns false.
        if(!TextUtils.isEmpty(file_path)){

            if(file_path.equals("gif")){

                 // Movie.decodeByteArray returns null for bytes it cannot parse, and the method
                 // then falls through to false without broadcasting.
                 Movie movie =  Movie.decodeByteArray(com.selmetix.sdk.base.common.utils.FileUtils.readFileBytes(splash_file_path), 0,
                                com.selmetix.sdk.base.common.utils.FileUtils.readFileBytes(splash_file_path).length);
                 if(movie!=null){
                     gifView.setMovie(movie);
                     // 复用插屏的展示广播
                     BaseBroadcastReceiver.broadcastAction(getContext(), baseAdUnit, "com.sigmob.action.interstitial.show");
                     return true;
                 }

            }else if(imageFormats.contains(file_path)){

                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded, which leads to the same false result.
                Bitmap bitmap = BitmapFactory.decodeFile(splash_file_path);
                if(bitmap!=null){
                    // 复用插屏的展示广播
                    BaseBroadcastReceiver.broadcastAction(getContext(), baseAdUnit, "com.sigmob.action.interstitial.show");
                    gifView.setImageBitmap(bitmap);
                    return true;
                }

            }
        }
        return false;
    }
}
