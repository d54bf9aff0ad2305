/*
 * An ImageView that plays a GIF decoded into an android.graphics.Movie, and behaves as a plain
 * ImageView whenever no movie is set. The GIF comes from the gif attribute or setGifResource.
 * onMeasure shrinks the movie to fit the measure spec while keeping its aspect ratio, onLayout
 * centres it, and onDraw picks a frame from elapsed uptime and then schedules another draw while
 * the view is visible, which keeps the animation looping. The visibility and screen callbacks
 * update the visible flag and restart the loop when the view becomes visible again.
 */
package com.valtatra.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valtatra.common.R;

public class GifView extends ImageView {

  /**
   * Cycle length used when movie.duration() reports 0, which also prevents a modulo by zero.
   */
  private static final int DEFAULT_MOVIE_DURATION = 1000;
  private int gifResId;
  private Movie movie;
  /**
   * Uptime of the first animated frame; 0 means the animation has not started yet.
   */
  private long movieStart;
  private int movieTime;
  /**
   * When true, onDraw redraws the frame at movieTime without advancing it or scheduling another
   * draw.
   */
  private volatile boolean paused;
  /**
   * Factor of 1 or less from onMeasure, used both for the measured size and for drawing.
   */
  private float scale;
  private float offsetX;
  private float offsetY;
  private int scaledWidth;
  private int scaledHeight;
  private boolean visible = true;

  public GifView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    parseAttributes(context, attrs, defStyle);
  }

  public GifView(Context context) {
    this(context, null);
  }

  public GifView(Context context, AttributeSet attrs) {
    this(context, attrs, R.styleable.CustomTheme_gifViewStyle);
  }

  @SuppressLint("NewApi")
  private void parseAttributes(Context context, AttributeSet attrs, int defStyle) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // The movie is drawn through a software layer, since Movie rendering is not supported on
      // hardware-accelerated canvases.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.GifView, defStyle, R.style.Widget_GifView);
    // Styled defaults come from Widget_GifView, and the TypedArray is recycled right after
    // reading.
    gifResId = a.getResourceId(R.styleable.GifView_gif, NO_ID);
    paused = a.getBoolean(R.styleable.GifView_paused, false);

    a.recycle();

    if (gifResId != NO_ID) {
      // Movie.decodeStream returns null when decoding fails, and in that case the view falls back
      // to ImageView drawing.
      movie = Movie.decodeStream(getResources().openRawResource(gifResId));
    }
  }

  public void setGifResource(int resId) {
    gifResId = resId;
    movie = Movie.decodeStream(getResources().openRawResource(gifResId));
    // The measured size depends on the movie's dimensions, so a new layout pass is needed.
    requestLayout();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    // Dropping the movie makes onMeasure and onDraw fall back to ImageView behaviour for the
    // drawable.
    movie = null;
    super.setImageDrawable(drawable);
  }

  public int getGifResource() {
    return gifResId;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (movie != null) {
      int movieWidth = movie.width();
      int movieHeight = movie.height();

      float scaleH = 1f;
      float scaleW = 1f;

      /*
       * Calculate horizontal scaling
       */
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      // Example: a 400x200 movie in an AT_MOST 300x300 spec gives scaleW 400/300 ≈ 1.333 and
      // scaleH 1, so scale = 0.75 and the measured size is 300x150. UNSPECIFIED imposes no limit,
      // and the movie is never enlarged.
      if (widthMode != MeasureSpec.UNSPECIFIED) {
        int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (movieWidth > maximumWidth) {
          scaleW = (float) movieWidth / (float) maximumWidth;
        }
      }

      /*
       * calculate vertical scaling
       */
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      if (heightMode != MeasureSpec.UNSPECIFIED) {
        int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (movieHeight > maximumHeight) {
          scaleH = (float) movieHeight / (float) maximumHeight;
        }
      }

      // The larger shrink ratio wins, so both sides fit and the aspect ratio is kept.
      scale = 1f / Math.max(scaleH, scaleW);

      scaledWidth = (int) (movieWidth * scale);
      scaledHeight = (int) (movieHeight * scale);

      setMeasuredDimension(scaledWidth, scaledHeight);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Centres the movie; for example, a 400-wide view showing a 300-wide movie gives offsetX = 50.
    offsetX = (getWidth() - scaledWidth) / 2f;
    offsetY = (getHeight() - scaledHeight) / 2f;
    visible = getVisibility() == VISIBLE;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (movie != null) {
      if (!paused) {
        updateFrame();
        drawFrame(canvas);
        postRedraw();
      } else {
        drawFrame(canvas);
      }
    } else {
      super.onDraw(canvas);
    }
  }

  @SuppressLint("NewApi")
  private void postRedraw() {
    // While hidden, no redraw is posted and the draw loop stops until a visibility callback calls
    // this again.
    if (visible) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // On API 16 and later, the redraw is tied to the next animation frame.
        postInvalidateOnAnimation();
      } else {
        invalidate();
      }
    }
  }

  private void updateFrame() {
    final long now = SystemClock.uptimeMillis();
    if (movieStart == 0) {
      movieStart = now;
    }
    final int duration = movie.duration();
    // Example: duration 1200 ms and 2500 ms elapsed gives frame time 2500 % 1200 = 100.
    final int relTime = (int) ((now - movieStart) % (duration == 0 ? DEFAULT_MOVIE_DURATION : duration));
    movieTime = relTime;
  }

  @SuppressLint("WrongConstant")
  private void drawFrame(Canvas canvas) {
    movie.setTime(movieTime);
    canvas.save();
    canvas.scale(scale, scale);
    // Because the canvas is scaled, the offsets are divided by scale so they land at view pixels:
    // 50 / 0.75 ≈ 66.7 units, which becomes 50 px on screen.
    movie.draw(canvas, offsetX / scale, offsetY / scale);
    canvas.restore();
  }

  @SuppressLint("NewApi")
  @Override
  public void onScreenStateChanged(int screenState) {
    super.onScreenStateChanged(screenState);
    // Turning the screen off stops the loop, and turning it on restarts it through postRedraw.
    visible = screenState == SCREEN_STATE_ON;
    postRedraw();
  }

  @SuppressLint("NewApi")
  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    visible = visibility == VISIBLE;
    postRedraw();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);

    visible = visibility == VISIBLE;
    postRedraw();
  }
}
