/*
 * Draws three vertical white bars, 2dp thick, at a quarter, half and three quarters of the view's
 * width, each reaching down to the bottom edge. onMeasure records the size and sets fixed starting
 * tops, and onDraw paints the bars from those fields. playVideo starts a PlayHandler loop that
 * every 500 ms picks new random tops, redraws and schedules itself again. stopVideo removes the
 * pending message, which ends the loop.
 */
package com.cyrolia.lib_model.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.cyrolia.lib_model.R;

import java.lang.ref.WeakReference;
import java.util.Random;

public class LivePlayAnimationView extends View {
    private Context mContext;
    int mColor = Color.BLUE;
    Paint mPaint;
    int viewWidth = 0;
    int viewHeight = 0;
    /**
     * Y coordinates of each bar's top. Each bar runs down to viewHeight, so a smaller value gives
     * a taller bar.
     */
    int oneHeight = 0;
    int twoHeight = 0;
    int threeHeight = 0;
    private PlayHandler mPlayHandler;

    public LivePlayAnimationView(Context context) {
        this(context, null);
    }

    public LivePlayAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mColor = mContext.getResources().getColor(R.color.white);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(SizeUtils.dp2px(2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division happens before the multiply. For a height of 100, 100 / 3 * 2 gives 66
        // and 100 / 3 gives 33, so the bars start in rising steps.
        oneHeight = viewHeight / 3 * 2;
        twoHeight = viewHeight / 3;
        threeHeight = 0;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mColor);
        canvas.drawLine(viewWidth / 4, oneHeight, viewWidth / 4, viewHeight, mPaint);
        canvas.drawLine(viewWidth / 2, twoHeight, viewWidth / 2, viewHeight, mPaint);
        canvas.drawLine(viewWidth / 4 * 3, threeHeight, viewWidth / 4 * 3, viewHeight, mPaint);
    }

    public void playVideo() {
        // The handler holds the view only weakly, so pending messages do not keep a detached view
        // alive. Each call clears the previous handler before making a new one.
        stopVideo();
        mPlayHandler = new PlayHandler(this);
        mPlayHandler.sendEmptyMessageDelayed(0, 500);
    }

    public void stopVideo() {
        if (mPlayHandler != null) {
            mPlayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it binds to the calling thread's Looper.
     * playVideo must run on a thread that has one, such as the main thread.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<LivePlayAnimationView> weakReference;

        public PlayHandler(LivePlayAnimationView videoPlayAnimationView) {
            this.weakReference = new WeakReference<LivePlayAnimationView>(videoPlayAnimationView);
        }

        @Override
        public void handleMessage(Message msg) {
            LivePlayAnimationView videoPlayAnimationView = weakReference.get();
            // Before measurement viewHeight is 0 and nextInt would throw. In that case the loop
            // ends without rescheduling and stays stopped until playVideo is called again.
            if (videoPlayAnimationView != null && videoPlayAnimationView.viewHeight > 0) {
                // nextInt returns 0 up to viewHeight - 1, so every bar keeps at least one pixel of
                // length.
                videoPlayAnimationView.oneHeight = new Random().nextInt(videoPlayAnimationView.viewHeight);
                videoPlayAnimationView.twoHeight = new Random().nextInt(videoPlayAnimationView.viewHeight);
                videoPlayAnimationView.threeHeight = new Random().nextInt(videoPlayAnimationView.viewHeight);
                videoPlayAnimationView.invalidate();
                sendEmptyMessageDelayed(0, 500);
            }
            super.handleMessage(msg);
        }
    }

}
