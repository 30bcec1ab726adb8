/*
 * A vertical index bar that draws each entry of letters centered in its own row along the right
 * edge. While it is touched, it circles the row under the finger, draws a large copy of that entry
 * over a bitmap bubble on the left, and reports newly chosen entries to the callback. onTouchEvent
 * only records eventY and isTouching and asks for a redraw, so onDraw picks the row using the
 * itemH that onMeasure set. The callback is therefore fired from drawing. The measured height is
 * itemH times (letters.length + 1).
 */
package com.cyrolia.lib_model.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyrolia.lib_model.R;
import com.cyrolia.lib_model.listener.ISideBarSelectCallBack;
import com.cyrolia.lib_model.util.NightModeUtil;

public class MySideBar extends AppCompatTextView {

    private Paint textPaint;
    private Paint bigTextPaint;

    private Paint textBgPaint;
    private Paint bigTextBgPaint;

    //按下的位置
    private float eventY;
    //字体的宽和高，两个字体由于要不同的大小所以定义两个宽高
    private float sideTextWidth; //侧边字体的宽
    /**
     * Row height set in onMeasure. onDraw also uses it as the highlight circle's diameter and to
     * turn eventY into a row.
     */
    private float itemH;  //为了防止每一个字幕母写的不一样大
    //布局自身宽度
    private float w;
    //是否处于滑动状态
    private boolean isTouching = false;
    //当前的位置
    private int currentPosition = 0;

    /**
     * Default content until setDataResource replaces it.
     */
    private String[] letters = {"A"};

    /**
     * The last entry passed to the callback. resetDefault does not clear it, so touching the same
     * entry again after lifting does not report it again.
     */
    private String lastChat = "";

    private ISideBarSelectCallBack callBack;

    /**
     * Decoded once when the view is built, then stretched into the bubble rectangle on each
     * touched draw.
     */
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_char_bg);
    //字母的间隙
    private int gapBetweenText = dp(80);

    public MySideBar(Context context) {
        super(context);
        init(null);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MySideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    //添加数据
    public void setDataResource(String[] data) {
        // The array is stored as given. requestLayout is needed because the measured height
        // depends on the entry count.
        letters = data;
        invalidate();
        requestLayout();
    }

    //回调被选中的是什么字符
    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    //设置每一项的高度
    private void caculateAW(int height){
        //一个字体的高度
        itemH = height;
    }

    //测量布局
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //不需要在属性声明宽和高了，直接由计算出来，外面只需要设置字体的大小即可
        int w = (int) (gapBetweenText + getBigTextWidth() + getPaddingLeft() + getPaddingRight());
        //高度就是字体高+上下间距（竖着的）
        int h = (int) (getBigTextWidth() + getPaddingTop() + getPaddingBottom());
        // The row height comes from the width of "W" in the large paint plus vertical padding, not
        // from font metrics. For example, a width of 30 with no padding makes itemH 30, so 26
        // entries measure 30 × 27 = 810.
        caculateAW(h);
        setMeasuredDimension(w, h*(letters.length+1));
    }

    /**
     * The gapBetweenText attribute is read with getInteger, so it is taken as raw pixels, while
     * the default is dp(80). The large paint uses twice the view's text size.
     */
    private void init(AttributeSet attrs) {

        //我们只提供一种属性
        if(attrs!=null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MySideBar);
            gapBetweenText = typedArray.getInteger(R.styleable.MySideBar_gapBetweenText,gapBetweenText);
            typedArray.recycle();
        }


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setColor(Color.parseColor(NightModeUtil.isNightMode() ? "#999999" : "#333333"));
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        textBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textBgPaint.setStyle(Paint.Style.FILL);

        bigTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bigTextPaint.setColor(Color.parseColor(NightModeUtil.isNightMode() ? "#ffffffff" : "#ffffffff"));
        bigTextPaint.setTextSize(getTextSize()*2);
        bigTextPaint.setTextAlign(Paint.Align.CENTER);

        bigTextBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bigTextBgPaint.setStyle(Paint.Style.FILL);

        bigTextBgPaint.setColor(Color.parseColor(NightModeUtil.isNightMode() ? "#ffffffff" : "#ffffffff"));


        float descent = textPaint.getFontMetrics().descent;
        float ascent = textPaint.getFontMetrics().ascent;
        // Half of this width, plus the right padding, sets the letter column's distance from the
        // right edge.
        sideTextWidth = textPaint.measureText("W");


    }

    //将dp转为px
    private int dp(int dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 80 dp at density 2.75 gives 220.5,
        // which becomes 220.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //事件处理
    public boolean onTouchEvent(MotionEvent event) {
        getMeasuredWidth();
        // DOWN and MOVE are handled alike: both record the finger's y and consume the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  //按下
            case MotionEvent.ACTION_MOVE:   //滑动
                //视为选中该item
                eventY = event.getY();
                // Only the first event of a touch requests a new layout. Later moves just redraw
                // with the new eventY.
                if (isTouching) {
                    invalidate();
                } else {
                    isTouching = true;
                    requestLayout();

                }
                return true;
            case MotionEvent.ACTION_UP: //离开
                // UP and CANCEL both end the touch. onDraw then keeps currentPosition but draws no
                // highlight, bubble or callback.
                resetDefault();//初始化
                return true;
            case MotionEvent.ACTION_CANCEL:  //触摸动作中断
                resetDefault();
                return true;
            default:
                break;
        }
        // Other actions go to the text view's own handling.
        return super.onTouchEvent(event);
    }


    private void resetDefault() {
        isTouching = false;
        requestLayout();

        invalidate();
    }


    protected void onDraw(Canvas canvas) {
        // 计算出这一步移动，应该选中的是哪个字符
        int position = 0;
        if (isTouching && eventY >= 0 && eventY <= getMeasuredHeight()) {
            // Maps the touch to a row index. For example, itemH 60 and eventY 130 give position 1.
            // A touch outside the view keeps the previous selection.
            position = Math.max(0, (int) Math.floor(eventY / itemH - 0.5f));
        } else {
            position = currentPosition;
        }

        //超出所有字母范围的情况
        if (position >= letters.length) {
            // With an empty array this sets position to -1. The loop then draws nothing, and the
            // bubble check rejects -1.
            position = letters.length - 1;
        }
        currentPosition = position;

        //画竖着所有的字体
        //原点
        float originX = sideTextWidth / 2 + getPaddingRight();
        // Each row is centered at x = measured width - originX, y = itemH × (i + 1).
        for (int i = 0; i < letters.length; i++) {
            // All rows share these two paints, so the size and colors are set again for each row
            // before drawing it.
            textPaint.setTextSize(getTextSize());
            //字体的x、y是设置的中间位置
            float cy = itemH * (i + 1);//由于i是从0开始的，所以i+1
            int x = (int) (getMeasuredWidth() - originX);
            int y = (int) cy;

            // The touched row gets resource colors chosen by night mode. Every other row goes back
            // to the default text color on a transparent circle.
            if (position == i && isTouching) {
                if (NightModeUtil.isNightMode()) {
                    textPaint.setColor(getContext().getResources().getColor(R.color.color_1a1a1a));
                    textBgPaint.setColor(getContext().getResources().getColor(R.color.blue_4975CA));
                } else {
                    textPaint.setColor(getContext().getResources().getColor(R.color.white_ffffff));
                    textBgPaint.setColor(getContext().getResources().getColor(R.color.blue_3982f7));
                }

            } else {
                textPaint.setColor(Color.parseColor(NightModeUtil.isNightMode() ? "#999999" : "#333333"));
                textBgPaint.setColor(Color.TRANSPARENT);
            }
            // A radius of itemH / 2 makes the circles of neighboring rows touch.
            canvas.drawCircle(x, y, itemH / 2, textBgPaint);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centers the glyph box on y. For example, top -30 and bottom 8 give a baseline of y +
            // 19 - 8 = y + 11.
            float baseline = y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            canvas.drawText(letters[i], x, baseline, textPaint);

        }

        //当他处于被Touch状态才进行画"背景图"
        if(position != -1 && isTouching && position < letters.length){
            //画背景矩形
            canvas.drawBitmap(bitmap,null,new RectF(getPaddingLeft(),itemH * position,getPaddingLeft()+170,itemH * position+100+getSmallTextWidth()/2),bigTextBgPaint);
            //画字在中间
            canvas.drawText(letters[position],getPaddingLeft()+170/2,(int)(itemH * (position + 1)) + getSmallTextWidth()/2,bigTextPaint);


            // The assignment inside the condition updates lastChat only when the entry differs
            // from it. An empty entry is still stored but is not reported. Because this runs in
            // onDraw, each change of entry is reported on the next draw pass.
            if(callBack!=null && !letters[position].equals(lastChat) && !(lastChat = letters[position]).equals("")){
                callBack.onSelectStr(position,lastChat);
            }

        }
    }

    //获取大字体的宽
    private float getBigTextWidth() {
        // The width of "W" serves as the size of one large glyph. It feeds both the measured width
        // and the row height.
        return bigTextPaint.measureText("W");
    }

    //获取小字体的宽
    private float getSmallTextWidth() {
        // Used to offset the bubble's bottom and the large glyph's baseline.
        return textPaint.measureText("W");
    }



}
