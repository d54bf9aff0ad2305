/*
 * Wraps Glide behind the IGlideDelegator interface so callers can load images without touching
 * Glide types. Almost every request is built on the application context taken from PluginManager,
 * so it is not paused or cleared with any Activity; only the Activity overload of load ties a
 * request to a screen's lifecycle. Each display or load method checks some of its arguments and
 * quietly does nothing when a check fails, then applies options such as placeholder and error
 * drawables, rounded corners, circle crop or RGB_565 decoding before loading into the ImageView.
 * Listener variants forward Glide callbacks to an IRequestListener, while the download methods
 * block until a result arrives or the timeout ends.
 */
package com.teltetec.pluginsdk.tool.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.common.interactive.tool.glide.IGlideDelegator;
import com.common.interactive.tool.glide.IRequestListener;
import com.teltetec.pluginsdk.annotation.Keep;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.ReflectUtils;
import com.teltetec.shell.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载（IGlideDelegator的功能实现）
 */
@Keep
public class GlideDelegatorImp implements IGlideDelegator {

    /**
     * Loads the url with corners rounded by cornerRadius pixels and reports the outcome to
     * listener. A null view, a null listener or a radius of 0 or less starts no request at all, so
     * the listener is never called; for example, a radius of 0 does not fall back to square
     * corners.
     */
    @Override
    public void displayCornerImageViewWithListener(ImageView imageView, String imageUrl, int
            cornerRadius, final IRequestListener listener) {
        if (null != imageView && cornerRadius > 0 && listener != null) {
            // The rounding is applied to the decoded bitmap before it reaches the view.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners
                    (cornerRadius));
            // Using the application context means the request is not cancelled when the caller's
            // Activity is destroyed.
            Glide.with(PluginManager.getInstance().getApplication())
                    .load(imageUrl).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // A plain load(...) request produces Drawable resources, so the raw Object can
                    // be cast before it is handed to the typed helper.
                    return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                public boolean handleResourceReady(Drawable resource,
                                                   Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                    // The listener's return value goes back to Glide: true tells Glide the
                    // resource was handled, so Glide does not put it into the ImageView itself.
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning true here likewise stops Glide from passing the failure on to the
                    // ImageView target.
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            })
                    .apply(options).into(imageView);
        }
    }

    /**
     * Loads a drawable resource by id, which Glide plays as an animation when the resource is a
     * GIF. A null view or an id of 0 or less does nothing.
     */
    @Override
    public void displayGifImageView(int resId, ImageView imageView) {
        if (null != imageView) {
            if (resId > 0) {
                // Boxing to Integer selects the load overload that treats the value as an Android
                // resource id.
                Glide.with(PluginManager.getInstance().getApplication()).load
                        (Integer.valueOf(resId)).into(imageView);
            }
        }
    }

    /**
     * Same forwarding as the rounded-corner variant but with no transformation; a null view or
     * listener starts no request and the listener is never told.
     */
    @Override
    public void displayImageViewWithListener(ImageView imageView, String imageUrl, final IRequestListener listener) {
        if (null != imageView && listener != null) {
            Glide.with(PluginManager.getInstance().getApplication())
                    .load(imageUrl).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                public boolean handleResourceReady(Drawable resource,
                                                   Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            }).into(imageView);
        }
    }

    /**
     * Loads a photo, forwarding the result to the listener. The size call below receives
     * Integer.MIN_VALUE; the existing comment reads this as "original size". The cast to RequestBuilder is
     * needed to reach the calls that follow.
     */
    public void displayPhotoWithListenerAndOriginal(ImageView imageView, String photoUrl, final IRequestListener listener) {
        // Without both a view and a listener nothing is loaded. The single-argument override uses
        // its value for width and height alike, so neither side is scaled to fit the view.
        if (null != imageView && listener != null) {
            // Integer.MIN_VALUE keeps the original size
            ((RequestBuilder) Glide.with(PluginManager.getInstance().getApplication())
                    .load(photoUrl).listener(new RequestListener() {

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }

                public boolean handleResourceReady(Drawable resource,
                                                   Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }
            }).override(Integer.MIN_VALUE)).into(imageView);
        }
    }

    /**
     * Crops the image to a circle and shows placeholderDrawable both while loading and on failure.
     * Only the view is checked; a null placeholder simply leaves no placeholder and no error
     * drawable.
     */
    @Override
    public void displayircleCropTransform(ImageView imageView, String urlString, Drawable placeholderDrawable) {
        if (null == imageView) {
            return;
        }
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(placeholderDrawable).error(placeholderDrawable);
        Glide.with(PluginManager.getInstance().getApplication()).load(urlString)
                .apply(options)
                .into(imageView);
    }

    /**
     * Fetches the url as a Bitmap synchronously: submit() starts the load and get waits at most
     * timeout milliseconds, so 3000 waits up to three seconds. Timeout, load failure and
     * interruption are all caught, printed and turned into a null return, so callers must check
     * for null. The wait blocks the calling thread.
     */
    public Bitmap downloadImg(String url, long timeout) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) Glide.with(PluginManager
                    .getInstance().getApplication())
                    .asBitmap().load(url).submit().get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * File counterpart of downloadImg, with the same blocking wait and the same null return on
     * timeout or failure; asFile makes Glide hand back a File for the url instead of decoded
     * pixels.
     */
    public File downloadImgByFile(String url, long timeout) {
        File downloadFile = null;
        try {
            downloadFile = (File) Glide.with(PluginManager
                    .getInstance().getApplication())
                    .asFile().load(url).submit().get(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadFile;
    }

    /**
     * True only for Glide's GifDrawable; a null drawable or any other Drawable subclass gives
     * false, because instanceof is false for null.
     */
    public boolean isGifDrawable(Drawable drawable) {
        try {
            return drawable instanceof GifDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the other loads, this request is bound to activity, so Glide pauses and clears it
     * with that Activity's lifecycle and rejects a request for an Activity that is already
     * destroyed. A null view, placeholder or listener starts nothing.
     */
    public void load(Activity activity, ImageView imageView, String urlString, Drawable placeholderDrawable, final IRequestListener listener) {
        if (null == imageView || null == placeholderDrawable || listener == null) {
            return;
        }
        // The same drawable serves as the placeholder during loading and as the error image on
        // failure.
        RequestOptions options = RequestOptions.placeholderOf(placeholderDrawable)
                .error(placeholderDrawable);
        Glide.with(activity).load(urlString).apply(options)
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable resource,
                                                       Object model, Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                        return listener.onResourceReady(resource, model, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return listener.onLoadFailed(e, model, isFirstResource);
                    }
                })
                .into(imageView);
    }

    /**
     * Loads a Drawable model with a fixed color resource as placeholder and error image; a null
     * view or drawable starts nothing.
     */
    @Override
    public void load(ImageView imageView, Drawable urlDrawable) {
        if (null == imageView || null == urlDrawable) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(R.color.plugin_news2345_dcdcdc)
                .error(R.color.plugin_news2345_dcdcdc);
        Glide.with(PluginManager.getInstance().getApplication()).load(urlDrawable).apply(options).into(imageView);
    }

    /**
     * Drawable model with a caller-supplied placeholder that doubles as the error image; all three
     * arguments must be non-null or the call returns without loading.
     */
    @Override
    public void load(ImageView imageView, Drawable url, Drawable placeholderDrawable) {
        if (null == imageView || null == url || null == placeholderDrawable) {
            return;
        }
        RequestOptions options = RequestOptions
                .placeholderOf(placeholderDrawable)
                .error(placeholderDrawable);
        Glide.with(PluginManager.getInstance().getApplication()).load(url).apply(options).into(imageView);
    }

    /**
     * Listener version of the Drawable load; as in the other listener wrappers, the listener's
     * return values decide whether Glide still updates the view.
     */
    @Override
    public void load(ImageView imageView, Drawable url, Drawable placeholderDrawable, final IRequestListener listener) {
        if (null == imageView || null == url || null == placeholderDrawable || listener == null) {
            return;
        }

        RequestOptions options = RequestOptions
                .placeholderOf(placeholderDrawable)
                .error(placeholderDrawable);
        Glide.with(PluginManager.getInstance().getApplication()).load(url).apply(options).listener(new RequestListener() {

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            public boolean handleResourceReady(Drawable resource,
                                               Object model, Target<Drawable> target, DataSource dataSource,
                                               boolean isFirstResource) {
                return listener.onResourceReady(resource, model, isFirstResource);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return listener.onLoadFailed(e, model, isFirstResource);
            }
        }).into(imageView);
    }

    /**
     * Only the view is required: a null url still starts a request, which fails and leaves the
     * fixed color showing, because that color is set as both placeholder and error.
     */
    @Override
    public void load(ImageView imageView, String urlString) {
        if (null == imageView) {
            return;
        }


        RequestOptions options = RequestOptions
                .placeholderOf(R.color.plugin_news2345_dcdcdc)
                .error(R.color.plugin_news2345_dcdcdc);
        Glide.with(PluginManager.getInstance().getApplication()).load(urlString).apply(options).into(imageView);
    }

    /**
     * A placeholder id of 0 or less skips the whole load, not just the placeholder, so the view
     * keeps whatever it showed before; for example, passing 0 with a valid url loads nothing.
     */
    @Override
    public void load(ImageView imageView, String urlString, int placeholderResId) {
        if (null != imageView) {
            if (placeholderResId > 0) {
                RequestOptions options = RequestOptions
                        .placeholderOf(placeholderResId)
                        .error(placeholderResId);
                Glide.with(PluginManager.getInstance().getApplication()).load(urlString).apply(options).into(imageView);
            }
        }
    }

    @Override
    public void load(ImageView imageView, String urlString, Drawable placeholderDrawable) {
        if (null != imageView) {
            // A null placeholder returns before any request is made, so the url is never loaded.
            if (placeholderDrawable == null) {
                return;
            }

            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawable)
                    .error(placeholderDrawable);
            Glide.with(PluginManager.getInstance().getApplication()).load(urlString).apply(options).into(imageView);
        }
    }

    /**
     * String-url listener variant; without both a placeholder and a listener nothing is loaded and
     * the listener is never called.
     */
    @Override
    public void load(ImageView imageView, String urlString, Drawable placeholderDrawable, final IRequestListener listener) {
        if (null != imageView) {
            if (placeholderDrawable == null || listener == null) {
                return;
            }
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawable)
                    .error(placeholderDrawable);
            Glide.with(PluginManager.getInstance().getApplication()).load(urlString).apply(options).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                public boolean handleResourceReady(Drawable resource,
                                                   Object model, Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                    return listener.onResourceReady(resource, model, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return listener.onLoadFailed(e, model, isFirstResource);
                }
            }).into(imageView);
        }
    }

    /**
     * Forces a Bitmap decode via asBitmap() before the model is set. Any null argument aborts the call.
     */
    public void loadAsBitmap(ImageView imageView, Drawable url, Drawable placeholderDrawable) {
        if (null == imageView || null == url || null == placeholderDrawable) {
            return;
        }
        RequestOptions options = RequestOptions.placeholderOf(placeholderDrawable)
                .error(placeholderDrawable);
        Glide.with(PluginManager.getInstance().getApplication()).asBitmap().load(url).apply(options).into(imageView);
    }

    /**
     * asBitmap decodes a single static Bitmap, so a url pointing to an animated GIF shows only its
     * first frame. A null view or placeholder loads nothing.
     */
    public void loadAsBitmap(ImageView imageView, String urlString, Drawable placeholderDrawable) {
        if (null != imageView) {
            if (placeholderDrawable == null) {
                return;
            }
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawable)
                    .error(placeholderDrawable);

            Glide.with(PluginManager.getInstance().getApplication()).asBitmap().load(urlString).apply(options).into(imageView);
        }
    }

    /**
     * Loads the url into a CustomTarget and relays the results to target by reflection, calling
     * its onResourceReady(Drawable) and onLoadCleared(Drawable) methods by name, so target can be
     * any object that has them. The default CustomTarget size loads the image at its original
     * dimensions, and DiskCacheStrategy.RESOURCE stores the decoded result on disk rather than the
     * source data. A null target still runs the load, but the results go nowhere; reflection
     * errors are printed, not thrown.
     */
    public void loadIntoTarget(String urlString, final Object target) {
        try {
            ((RequestBuilder) Glide.with(PluginManager.getInstance().getApplication()).load(urlString)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(new CustomTarget() {
                              public void handleResourceReady(
                                      @NonNull Drawable resource,
                                      @Nullable Transition<? super Drawable> transition) {
                                  if (target != null) {
                                      try {
                                          ReflectUtils
                                                  .reflect(target).method("onResourceReady", new Class[]{Drawable.class})
                                                  .call(resource);
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }
                                  }
                              }

                              // Glide calls this when the request is cleared; the target must stop
                              // using the earlier resource and can show the given placeholder
                              // instead.
                              @Override
                              public void onLoadCleared(@Nullable Drawable placeholder) {
                                  if (target != null) {
                                      try {
                                          ReflectUtils
                                                  .reflect(target).method("onLoadCleared", new Class[]{Drawable.class})
                                                  .call(placeholder);
                                      } catch (Exception e) {
                                          e.printStackTrace();
                                      }
                                  }

                              }

                              @Override
                              public void onResourceReady(
                                      @NonNull Object resource,
                                      @Nullable Transition transition) {
                                  // The raw CustomTarget hands over an Object, which is a Drawable
                                  // because the request was built with load() and no as... call.
                                  handleResourceReady((Drawable) resource, transition);
                              }
                          }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a Drawable model with no placeholder or error image; a null view or drawable does
     * nothing.
     */
    @Override
    public void loadNoHolder(ImageView imageView, Drawable url) {
        if (null != imageView) {
            if (url == null) {
                return;
            }
            Glide.with(PluginManager.getInstance().getApplication()).load(url).into(imageView);
        }
    }

    /**
     * Asks Glide to decode as RGB_565, which uses two bytes per pixel instead of the four of
     * ARGB_8888, so a 1000×1000 image needs about 2 MB instead of 4 MB. This is only a preference,
     * and Glide may still use ARGB_8888 for images with transparency.
     */
    @Override
    public void loadWithRGB565(ImageView imageView, String urlString, Drawable placeholderDrawable) {
        if (null != imageView) {
            if (placeholderDrawable == null) {
                return;
            }
            // dontAnimate turns off animated decoders, so a GIF arrives as a static image.
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawable).error(placeholderDrawable)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .dontAnimate();
            Glide.with(PluginManager.getInstance().getApplication()).load(urlString).apply(options).into(imageView);
        }
    }

}
