/* Stand-in for CalendarView (com.haibin, not served): a month grid; tap selects a day, a horizontal swipe changes month, scheme days get a dot. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private int minKey = 0;
    private int maxKey = Integer.MAX_VALUE;
    private final Set<String> schemes = new HashSet<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * Only the plain View attributes take effect here; the library also reads its own layout
     * attributes (colours, text sizes, week start and so on) to style itself.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        rowHeight = dp(44);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(14));
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    /** Days outside [min, max] can't be selected; months outside it can't be shown. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minKey = key(minYear, minMonth, minDay);
        maxKey = key(maxYear, maxMonth, maxDay);
        invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthListener = listener;
    }

    /** Marks the days given as the map's values. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            for (Calendar c : schemeDates.values()) {
                schemes.add(c.toString());
            }
        }
        invalidate();
    }

    /** Shows today's month and selects today (no animation in this stand-in). */
    public void scrollToCurrent(boolean smoothScroll) {
        showMonth(curYear, curMonth);
        select(curYear, curMonth, curDay, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (rowHeight * (ROWS + 1)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) (ROWS + 1);
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, cellH / 2 - textOffset, textPaint);
        }
        int first = firstWeekday();
        int days = daysInMonth(shownYear, shownMonth);
        for (int d = 1; d <= days; d++) {
            int cell = first + d - 1;
            float cx = cellW * (cell % 7) + cellW / 2;
            float cy = cellH * (cell / 7 + 1) + cellH / 2;
            int k = key(shownYear, shownMonth, d);
            boolean isSelected = selected != null && key(selected.getYear(), selected.getMonth(), selected.getDay()) == k;
            if (isSelected) {
                markPaint.setColor(0xFF3982F7);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2 - dp(4), markPaint);
            }
            // Every scheme day gets the same small fixed-colour dot; the library's month views
            // draw each day's own scheme colour and text.
            if (schemes.contains(day(shownYear, shownMonth, d).toString())) {
                markPaint.setColor(isSelected ? Color.WHITE : 0xFFFF6A3D);
                canvas.drawCircle(cx, cy + cellH / 2 - dp(8), dp(2), markPaint);
            }
            if (isSelected) {
                textPaint.setColor(Color.WHITE);
            } else if (k < minKey || k > maxKey) {
                textPaint.setColor(Color.LTGRAY);
            } else if (k == key(curYear, curMonth, curDay)) {
                textPaint.setColor(0xFF3982F7);
            } else {
                textPaint.setColor(0xFF333333);
            }
            canvas.drawText(String.valueOf(d), cx, cy - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // The library pages months with a pager that follows the finger; here the month
                // changes only when the finger lifts after a swipe wider than a quarter of the
                // view, and it jumps without animation.
                if (Math.abs(dx) > getWidth() / 4f) {
                    int step = dx < 0 ? 1 : -1;
                    int m = shownMonth + step;
                    int y = shownYear;
                    if (m == 0) {
                        m = 12;
                        y--;
                    } else if (m == 13) {
                        m = 1;
                        y++;
                    }
                    // Only months that hold at least one day in range can be shown.
                    if (key(y, m, 31) >= minKey && key(y, m, 1) <= maxKey) {
                        showMonth(y, m);
                    }
                } else {
                    tap(downX, downY);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) (ROWS + 1);
        int row = (int) (y / cellH) - 1;
        int col = (int) (x / cellW);
        if (row < 0 || col < 0 || col > 6) {
            return;
        }
        int d = row * 7 + col - firstWeekday() + 1;
        if (d >= 1 && d <= daysInMonth(shownYear, shownMonth)) {
            select(shownYear, shownMonth, d, true);
        }
    }

    private void select(int y, int m, int d, boolean isClick) {
        Calendar c = day(y, m, d);
        int k = key(y, m, d);
        if (k < minKey || k > maxKey) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(c);
            }
            return;
        }
        selected = c;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, isClick);
        }
    }

    private void showMonth(int y, int m) {
        boolean changed = y != shownYear || m != shownMonth;
        shownYear = y;
        shownMonth = m;
        invalidate();
        if (changed && monthListener != null) {
            monthListener.onMonthChange(y, m);
        }
    }

    /** 0 = Sunday, for the first day of the shown month. */
    private int firstWeekday() {
        // Weeks always start on Sunday in this stub, while the library lets the layout pick
        // Sunday, Monday or Saturday.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private static int daysInMonth(int y, int m) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private static int key(int y, int m, int d) {
        return y * 10000 + m * 100 + d;
    }

    private static Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
