/*
 * Draws its adapter's item views itself rather than as children. onMeasure takes the height of
 * item 0 as the row height for every item, and onDraw measures, lays out and draws each item near
 * the current one, shifted by offset. The scroll state is one number, currentItem * itemHeight +
 * offset: scrollByPx moves it, clamps it to the ends and re-picks the nearest item, reporting any
 * change. Drags call scrollByPx directly, while flings, settling and animated jumps run a Scroller
 * that computeScroll feeds into scrollByPx frame by frame; justifying tells onScrollEnd which kind
 * of run just finished.
 */
package com.cyrolia.lib_model.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.cyrolia.lib_model.adapter.WheelViewAdapter;
import com.cyrolia.lib_model.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows {@link #setVisibleItems visible} items of its adapter around the
 * current one, which sits between the two centre lines. Dragging and flinging scroll it; when it
 * stops it settles on the nearest item. Every change of the current item, by touch or by
 * {@link #setCurrentItem}, is reported to the changing listeners.
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /** Scroll position past the current item, in px (positive = towards later items). */
    private float offset = 0f;
    /**
     * Row height in px; 0 means not measured yet. onMeasure fills it and resetItems clears it, and
     * scrolling and drawing do nothing while it is 0.
     */
    private int itemHeight = 0;
    /**
     * Item views by index, built once from the adapter and reused until resetItems.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The last Scroller y passed on; each run starts the Scroller at 0, so the change since the
     * previous frame is the distance to move.
     */
    private int lastScrollerY;
    /**
     * True while the running Scroller is a settle or an animated jump, whose end needs no further
     * settling.
     */
    private boolean justifying;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or settle where it is.
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so dragging up gives a positive
                // delta and scrolls towards later items.
                scrollByPx(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (itemHeight == 0) return false;
                float pos = currentItem * itemHeight + offset;
                int max = (getItemsCount() - 1) * itemHeight;
                lastScrollerY = 0;
                justifying = false;
                // The bounds are relative to the current position, so the fling cannot pass item 0
                // or the last item: at item 2 with 50px rows and 10 items, y may run from -100 to
                // 350. The velocity is negated because an upward fling moves to later items.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, (int) -pos, (int) (max - pos));
                postInvalidateOnAnimation();
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // The centre lines are 1dp thick.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the bound adapter resets
        // the wheel.
        if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(dataObserver);
        viewAdapter = adapter;
        if (viewAdapter != null) viewAdapter.registerDataSetObserver(dataObserver);
        resetItems();
    }

    public void setVisibleItems(int count) {
        // At least one item is shown; the view's height is visibleItems rows, hence the relayout.
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Makes {@code index} current, scrolling to it when {@code animated}; out-of-range indexes are clamped. */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) return;
        index = Math.max(0, Math.min(index, count - 1));
        // Without a measured row height, the jump is made at once by the code below.
        if (animated && itemHeight > 0) {
            // The distance in px from the present scroll position to the target: from item 1 at
            // offset 10 to item 4 with 50px rows it is 140.
            float distance = (index - currentItem) * itemHeight - offset;
            scroller.forceFinished(true);
            lastScrollerY = 0;
            justifying = true;
            scroller.startScroll(0, 0, 0, Math.round(distance), 400);
            postInvalidateOnAnimation();
            return;
        }
        scroller.forceFinished(true);
        // A jump without animation clears any partial scroll, and listeners hear only when the
        // item actually changes.
        offset = 0f;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners while being notified.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Drops the built item views; a shorter list clamps the current item without reporting it. */
    private void resetItems() {
        itemViews.clear();
        itemHeight = 0;
        int count = getItemsCount();
        // Item 7 with a new list of 5 becomes 4, and an empty list gives 0.
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        offset = 0f;
        scroller.forceFinished(true);
        requestLayout();
        invalidate();
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null && viewAdapter != null) {
            // Each view is asked for without a view to reuse or a parent, one view per index.
            view = viewAdapter.getItem(index, null, null);
            if (view != null) itemViews.put(index, view);
        }
        return view;
    }

    /** Moves the wheel by {@code delta} px within its ends and reports a new current item. */
    private void scrollByPx(float delta) {
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) return;
        float pos = currentItem * itemHeight + offset + delta;
        // The position is clamped between the first and last item, then rounded to the nearest
        // row; pos 130 with 50px rows gives item 3 and offset -20, so offset stays within half a
        // row either side.
        pos = Math.max(0, Math.min(pos, (count - 1) * itemHeight));
        int newItem = Math.round(pos / itemHeight);
        offset = pos - newItem * itemHeight;
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            notifyChangingListeners(old, newItem);
        }
        invalidate();
    }

    /** Settles on the nearest item. */
    private void justify() {
        // An offset under a pixel is snapped at once instead of animated.
        if (Math.abs(offset) < 1f) {
            offset = 0f;
            invalidate();
            return;
        }
        lastScrollerY = 0;
        justifying = true;
        // Scrolls back by the offset over 200 ms so that the current item lands between the centre
        // lines.
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the step since the last frame is passed on; scrollByPx may clamp it at the
            // ends.
            scrollByPx(y - lastScrollerY);
            lastScrollerY = y;
            // When a run ends, onScrollEnd decides whether to settle next.
            if (scroller.isFinished()) {
                onScrollEnd();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /** A fling ends by settling; a settle or an animated jump ends on the item. */
    private void onScrollEnd() {
        // A finished settle or jump clears the rounding left in offset; a finished fling goes on
        // to settle, which starts a new justifying run.
        if (justifying) {
            justifying = false;
            offset = 0f;
            invalidate();
        } else {
            justify();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        // Keeps parents such as a scrolling list from taking over vertical drags on the wheel.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // On release, the wheel settles only if no fling has started; a fling settles later
        // through onScrollEnd.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    private int measureItemHeight() {
        View view = getItemsCount() > 0 ? getItemView(0) : null;
        // With no item view, rows default to 40dp.
        if (view == null) return Math.round(40 * getResources().getDisplayMetrics().density);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // At least 1px, so an item of zero height does not leave the wheel looking unmeasured.
        return Math.max(1, view.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight == 0) itemHeight = measureItemHeight();
        int maxItemWidth = 0;
        int count = getItemsCount();
        // The width is the widest item within visibleItems of the current one rather than of the
        // whole list, so items far away do not affect it.
        for (int i = Math.max(0, currentItem - visibleItems); i < Math.min(count, currentItem + visibleItems); i++) {
            View view = getItemView(i);
            if (view == null) continue;
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
        }
        int width = resolveSize(maxItemWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The height fits visibleItems rows plus padding; 5 rows of 40px make 200.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (itemHeight == 0) return;
        int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the centre row, where the current item sits when offset is 0.
        float centerTop = (getHeight() - itemHeight) / 2f;
        // One extra item on each side, so partly scrolled items at the edges are still drawn; 5
        // visible items draw up to 3 on either side.
        int half = visibleItems / 2 + 1;
        for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
            View view = getItemView(i);
            if (view == null) continue;
            view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, itemWidth, itemHeight);
            int save = canvas.save();
            // Each item is placed at its index distance from the centre row and moved up by
            // offset.
            canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * itemHeight - offset);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        // centre lines around the current item
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        // fade the items towards the top and bottom
        float shade = centerTop;
        if (shade > 0) {
            // The fades cover the areas above and below the centre row, opaque at the outer edge
            // and clear next to the lines.
            shadePaint.setShader(new LinearGradient(0, 0, 0, shade, 0xDDFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), shade, shadePaint);
            shadePaint.setShader(new LinearGradient(0, getHeight() - shade, 0, getHeight(), 0x00FFFFFF, 0xDDFFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - shade, getWidth(), getHeight(), shadePaint);
        }
    }
}
