/*
 * Draws three vertical bars at one quarter, one half and three quarters of the width, each running
 * from a top y to the bottom of the view. While isPlay is set, a handler picks new random tops
 * every 500 ms, so the bars jump. playVideo starts that loop and stopVideo removes the pending
 * messages, which ends it. state only flips isPlay, so the loop keeps ticking but the bars freeze.
 * Each onMeasure resets the tops to a fixed stepped shape.
 */
package com.cyrolia.lib_model.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.listener.StateChangeListener;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 播放状态动效View，三条竖线随机跳动
 */


public class VideoPlayAnimationView extends View implements StateChangeListener {
    /**
     * This default is replaced in init by a resource color.
     */
    int mColor = 0xFF0000FF;
    Paint mPaint;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * These fields hold the y of each bar's top end, so a smaller value draws a taller bar.
     */
    int oneHeight = 0;
    int twoHeight = 0;
    int threeHeight = 0;
    private Context mContext;

    private PlayHandler mPlayHandler;
    private boolean isPlay = false;

    public VideoPlayAnimationView(Context context) {
        this(context, (AttributeSet) null);
    }

    public VideoPlayAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.init();
    }

    private void init() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mColor = this.mContext.getResources().getColor(R.color.blue_3982f7);
        this.mPaint.setColor(this.mColor);
        this.mPaint.setStyle(Paint.Style.FILL);
        // The stroke width sets each bar's thickness at 2 dp.
        this.mPaint.setStrokeWidth((float) SizeUtils.dp2px(2.0F));
        // The handler holds the view only through a weak reference, so pending messages do not
        // keep the view alive.
        mPlayHandler = new PlayHandler(this);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For example, a height of 30 gives tops of 20, 10 and 0, so the bars are 10, 20 and 30
        // pixels tall.
        this.oneHeight = this.viewHeight / 3 * 2;
        this.twoHeight = this.viewHeight / 3;
        this.threeHeight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sets the paint color again on each draw before the three lines are drawn.
        this.mPaint.setColor(this.mColor);
        canvas.drawLine((float) (this.viewWidth / 4), (float) this.oneHeight, (float) (this.viewWidth / 4), (float) this.viewHeight, this.mPaint);
        canvas.drawLine((float) (this.viewWidth / 2), (float) this.twoHeight, (float) (this.viewWidth / 2), (float) this.viewHeight, this.mPaint);
        canvas.drawLine((float) (this.viewWidth / 4 * 3), (float) this.threeHeight, (float) (this.viewWidth / 4 * 3), (float) this.viewHeight, this.mPaint);

    }

    public void playVideo() {
        isPlay = true;
        // The first tick comes after 500 ms. Each tick then schedules the next one.
        mPlayHandler.sendEmptyMessageDelayed(0, 500);
    }

    public void stopVideo() {
        isPlay = false;
        // Passing null removes every pending message of this handler, which stops the loop.
        mPlayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void state(boolean isPlay) {
        // Only pauses or resumes the random heights. It neither starts nor stops the ticking.
        this.isPlay = isPlay;
    }

    private static class PlayHandler extends Handler {
        private WeakReference<VideoPlayAnimationView> weakReference;

        public PlayHandler(VideoPlayAnimationView videoPlayActionView) {
            this.weakReference = new WeakReference<>(videoPlayActionView);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayAnimationView videoPlayActionView = weakReference.get();
            // The loop ends without rescheduling if the view has been collected or has not been
            // measured yet, because nextInt needs a positive bound.
            if (videoPlayActionView != null && videoPlayActionView.viewHeight > 0) {
                if (videoPlayActionView.isPlay) {
                    // nextInt returns a value from 0 to viewHeight - 1, so every bar stays at
                    // least one pixel tall.
                    videoPlayActionView.oneHeight = new Random().nextInt(videoPlayActionView.viewHeight);
                    videoPlayActionView.twoHeight = new Random().nextInt(videoPlayActionView.viewHeight);
                    videoPlayActionView.threeHeight = new Random().nextInt(videoPlayActionView.viewHeight);
                    videoPlayActionView.invalidate();
                }
                // The next tick is scheduled even while paused, so a later state(true) resumes the
                // motion without calling playVideo.
                sendEmptyMessageDelayed(0, 500);
            }
            super.handleMessage(msg);
        }
    }
}
