/*
 * Plays an animated image with android.graphics.Movie inside an ImageView, and falls back to
 * ordinary ImageView behaviour whenever no movie is loaded. A movie comes from a raw resource or a
 * file. onMeasure stretches it to the measure spec and stores the scale, which drawFrame then
 * applies. While not paused, each onDraw picks the frame from elapsed uptime and schedules the
 * next draw, so the animation is a self-renewing draw loop. The visible flag is refreshed by
 * layout and by the visibility and screen callbacks; it gates that loop, and those callbacks
 * restart the loop when the view becomes visible again.
 */
package com.valtatra.starunion.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {

    /**
     * The decoded animation; null means the view draws as a plain ImageView.
     */
    private Movie movie;
    /**
     * Uptime in ms of the first animated frame; zero means playback has not started yet.
     */
    private long startTime;
    /**
     * Position in ms within one loop of the movie, held unchanged while paused.
     */
    private int currentTime;
    private volatile boolean paused;
    private int gifResource = -1;
    /**
     * Measured size after scaling, not the movie's intrinsic size.
     */
    private int movieWidth;
    private int movieHeight;
    /**
     * Scale factors computed in onMeasure and applied to the canvas before each frame is drawn.
     */
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;
    /**
     * When false, frames are still drawn but no further redraw is scheduled, which halts the loop.
     */
    private boolean visible = true;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Forces a software layer so Movie frames are drawn on a software-backed canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (gifResource != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(gifResource));
        }
    }

    /**
     * 设置Gif图片的资源
     *
     * @param redId
     */
    public void setGifResource(int redId) {
        this.gifResource = redId;
        // Decoding replaces any previous movie, and requestLayout makes onMeasure rescale to the
        // new movie's size.
        movie = Movie
                .decodeStream(getResources().openRawResource(gifResource));
        requestLayout();
    }

    /**
     * 设置Gif图片的值
     */
    public void setGifPic(File file) {
        if (file != null && file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                // The buffer is sized from the file length, and the decode uses the count actually
                // read.
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream secondStream = new FileInputStream(file);
                int readCount = inputStream.read(bytes);
                inputStream.close();
                secondStream.close();
                movie = Movie.decodeByteArray(bytes, 0, readCount);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (movie == null) {//证明这个不是gif格式图片
                setImageURI(Uri.fromFile(file));
            }
            requestLayout();
            invalidateIfVisible();
        }
    }

    /***
     * 设置普通图片并清除Gif
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the movie makes onMeasure and onDraw defer to ImageView for the new drawable.
        movie = null;
        super.setImageDrawable(drawable);
    }

    /***
     * 获取Gif图片的资源
     */
    public int getGifResource() {
        return this.gifResource;
    }

    public void pause() {
        if (!paused) {
            // While paused, onDraw skips the time update and the rescheduling, so this single
            // invalidate redraws the held frame and then the loop stops.
            paused = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH = 1f;
            float scaleW = 1f;

            // Each constrained axis is scaled so the movie fills the spec size, without keeping
            // the aspect ratio. A 100x50 movie with an AT_MOST width of 300 and an UNSPECIFIED
            // height gives scaleW 1/3, scaleX 3, and a measured size of 300x50.
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                scaleW = (float) movieWidth / (float) maximumWidth;
            }

            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                scaleH = (float) movieHeight / (float) maximumHeight;
            }

            scaleX = 1f / scaleW;
            scaleY = 1f / scaleH;
            this.movieWidth = (int) (movieWidth * scaleX);
            this.movieHeight = (int) (movieHeight * scaleY);
            setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetX = (getWidth() - movieWidth) / 2f;
        offsetY = (getHeight() - movieHeight) / 2f;
        // Refreshes the draw-loop gate from the view's own visibility on each layout.
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // Advancing the time and posting the next invalidate keeps the animation running; the
            // paused branch redraws the held frame without scheduling another.
            if (!paused) {
                updateCurrentTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            // From API 16 the redraw is posted for the next animation frame; older levels
            // invalidate directly.
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateCurrentTime() {
        long time = SystemClock.uptimeMillis();
        if (startTime == 0) {   //第一次播放
            startTime = time;
        }
        int duration = movie.duration();
        // A zero duration is treated as one second so the modulo below never divides by zero.
        if (duration == 0) {
            duration = 1000;
        }
        // Example: started at 10000 ms, now 12500 ms, duration 1000 gives frame time 500, so
        // playback wraps around each loop.
        currentTime = (int) ((time - startTime) % duration);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        // save and restore keep the scale from carrying over into later drawing on this canvas.
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off stops the draw loop, and screen on restarts it through the call below.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

}
