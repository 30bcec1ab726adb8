/*
 * Lets the user select a span of a TextView's text and act on it. The touch listener records where
 * the finger is. A long press then calls showSelection, which picks a word with BreakIterator,
 * paints the selection span and shows two CursorHandle popups and a menu popup. Dragging a handle
 * moves selectionStart or selectionEnd and repaints. The menu actions copy the text, pass it to
 * OnSelectListener, or change the marks list, which applyMarks redraws before OnMenuClickListener
 * is told. A selectionStart below zero means nothing is selected; hideSelection returns every
 * piece to that state.
 */
package com.cyrolia.lib_model.widget.highlight_text

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.cyrolia.lib_model.widget.text_select.OnSelectListener
import java.text.BreakIterator

/**
 * Lets the user select part of a TextView's text: a long press selects the word under the finger,
 * two handles adjust the range, and a menu above it offers copy, write-a-note (with an
 * [OnSelectListener]) and marking (with an [OnMenuClickListener]). A tap on the text or a scroll
 * clears the selection. Marks are drawn as spans on the view's text.
 */
class SelectableTextHelper private constructor(builder: Builder) {
    private val textView: TextView = builder.textView
    private val context: Context = textView.context
    /**
     * Converts dp to px for the handle size, the menu paddings, the corner radius and the gaps.
     */
    private val density = context.resources.displayMetrics.density
    private val selectedColor = builder.selectedColor
    private val handleColor = builder.cursorHandleColor
    /**
     * For example, 11 dp at density 3 gives 33 px; each handle window is handleSize wide and twice
     * that tall.
     */
    private val handleSize = (builder.cursorHandleSizeInDp * density).toInt()
    private val isMaterial = builder.isMaterial

    private var selectListener: OnSelectListener? = null
    private var menuListener: OnMenuClickListener? = null
    /**
     * Copy of the marks kept by this helper: setMarks replaces it, addMark grows it, and
     * cancelMarks shrinks it. Listeners always get a new copy of it, never this list.
     */
    private val marks = mutableListOf<SelectData>()

    /**
     * -1 marks "no selection"; while a selection exists the range is [selectionStart,
     * selectionEnd) with start < end.
     */
    private var selectionStart = -1
    private var selectionEnd = -1
    /**
     * A single span object is reused, so setSpan moves it instead of stacking spans and removeSpan
     * in hideSelection can find it.
     */
    private val selectionSpan = BackgroundColorSpan(selectedColor)
    /**
     * The long-click listener gets no coordinates, so it reads the last position stored here by
     * the touch listener.
     */
    private var touchX = 0
    private var touchY = 0

    private val startHandle = CursorHandle(true)
    private val endHandle = CursorHandle(false)
    private var menuWindow: PopupWindow? = null

    /**
     * Added in showSelection and removed in hideSelection, so a scroll only clears a visible
     * selection.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { hideSelection() }

    class Builder(val textView: TextView) {
        internal var selectedColor = Color.parseColor("#663982f7")
        internal var cursorHandleColor = Color.parseColor("#3982f7")
        internal var cursorHandleSizeInDp = 24f
        internal var isMaterial = true

        fun setSelectedColor(color: Int) = apply { selectedColor = color }

        fun setCursorHandleColor(color: Int) = apply { cursorHandleColor = color }

        fun setCursorHandleSizeInDp(size: Float) = apply { cursorHandleSizeInDp = size }

        /** Material handles are tear-drops; otherwise a round knob on a stem. */
        fun setIsMaterial(isMaterial: Boolean) = apply { this.isMaterial = isMaterial }

        fun build() = SelectableTextHelper(this)
    }

    init {
        // Returning false only records the position and leaves clicks and long clicks to the
        // view's own handling.
        textView.setOnTouchListener { _, event ->
            touchX = event.x.toInt()
            touchY = event.y.toInt()
            false
        }
        textView.setOnLongClickListener {
            showSelection(touchX, touchY)
            true
        }
        textView.setOnClickListener { hideSelection() }
    }

    /**
     * Both listeners are read when the menu is built, so a change shows from the next menu on.
     */
    fun setSelectListener(listener: OnSelectListener?) {
        selectListener = listener
    }

    fun setOnNotesClickListener(listener: OnMenuClickListener?) {
        menuListener = listener
    }

    /** Clears any selection and closes its handles and menu. */
    fun destroy() {
        // Only clears the selection; the touch, click and long-click listeners stay on the view.
        hideSelection()
    }

    /** Replaces the marks on the text with [list] (ranges beyond the text are cut to it). */
    internal fun setMarks(list: List<SelectData>) {
        // The old marks are dropped even when list is empty, which clears every mark span.
        marks.clear()
        marks.addAll(list)
        applyMarks()
    }

    private fun spannable(): Spannable? {
        // Rebuilds the text as a Spannable so spans can be set; applyMarks, showSelection and
        // updateSelectionSpan all go through here.
        if (textView.text !is Spannable) textView.setText(textView.text, TextView.BufferType.SPANNABLE)
        return textView.text as? Spannable
    }

    private fun applyMarks() {
        val text = spannable() ?: return
        // Only the helper's own span subclasses are removed, so links and the selection span stay.
        text.getSpans(0, text.length, MarkBackgroundSpan::class.java).forEach { text.removeSpan(it) }
        text.getSpans(0, text.length, MarkUnderlineSpan::class.java).forEach { text.removeSpan(it) }
        marks.forEach {
            // Example: text length 10, mark 8..15 becomes 8..10; mark 12..20 becomes 10..10 and is
            // skipped.
            val start = it.start.coerceIn(0, text.length)
            val end = it.end.coerceIn(start, text.length)
            if (start == end) return@forEach
            // Any type other than TYPE_UNDERLINE is drawn as a background.
            val span: Any = if (it.type == SelectData.TYPE_UNDERLINE) MarkUnderlineSpan() else MarkBackgroundSpan()
            text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun showSelection(x: Int, y: Int) {
        hideSelection()
        val text = spannable() ?: return
        if (text.isEmpty()) return
        // The offset is capped at the last character so offset + 1 in the fallback stays inside
        // the text; e.g. length 5 gives at most 4.
        val offset = textView.getOffsetForPosition(x.toFloat(), y.toFloat()).coerceIn(0, text.length - 1)
        val words = BreakIterator.getWordInstance()
        words.setText(text.toString())
        // For "hello world", a press at offset 2 gives preceding 0 and following 5, selecting
        // "hello"; a press at offset 5 selects the space 5..6.
        var start = if (words.isBoundary(offset)) offset else words.preceding(offset)
        var end = words.following(offset)
        if (start == BreakIterator.DONE || end == BreakIterator.DONE || end <= start) {
            start = offset
            end = offset + 1
        }
        selectionStart = start
        selectionEnd = end
        updateSelectionSpan()
        textView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        startHandle.show()
        endHandle.show()
        showMenu()
    }

    private fun hideSelection() {
        // Repeated calls from taps, scrolls or destroy do nothing when no selection is shown.
        if (selectionStart < 0) return
        selectionStart = -1
        selectionEnd = -1
        (textView.text as? Spannable)?.removeSpan(selectionSpan)
        startHandle.dismiss()
        endHandle.dismiss()
        menuWindow?.dismiss()
        menuWindow = null
        // Removing a listener from a dead ViewTreeObserver throws, hence the isAlive check.
        if (textView.viewTreeObserver.isAlive) textView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    private fun updateSelectionSpan() {
        val text = spannable() ?: return
        text.setSpan(selectionSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Needs a live selection; the note and mark actions read it before hideSelection resets the
     * indices.
     */
    private fun selectedText(): CharSequence =
        textView.text.subSequence(selectionStart, selectionEnd)

    private fun showMenu() {
        // The menu is rebuilt each time because the cancel item depends on the current marks.
        menuWindow?.dismiss()
        val menu = LinearLayout(context)
        menu.orientation = LinearLayout.HORIZONTAL
        menu.background = GradientDrawable().apply {
            setColor(Color.parseColor("#333333"))
            cornerRadius = 4 * density
        }
        val window = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        menuWindow = window
        addMenuItem(menu, "复制") {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The selected text is both the clip label and its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(selectedText(), selectedText()))
            hideSelection()
        }
        selectListener?.let { listener ->
            addMenuItem(menu, "记笔记") {
                val text = selectedText()
                hideSelection()
                listener.onTextSelected(text)
            }
        }
        menuListener?.let { listener ->
            addMenuItem(menu, "高亮") { addMark(listener, SelectData.TYPE_HIGHLIGHT) }
            addMenuItem(menu, "划线") { addMark(listener, SelectData.TYPE_UNDERLINE) }
            // A mark [s, e) overlaps when s < selectionEnd and e > selectionStart; mark 3..5 and
            // selection 5..8 do not overlap. cancelMarks uses the same test.
            if (marks.any { it.start < selectionEnd && it.end > selectionStart }) {
                addMenuItem(menu, "取消") { cancelMarks(listener) }
            }
        }
        // Without a layout the window is kept in menuWindow but never shown.
        val layout = textView.layout ?: return
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        textView.getLocationInWindow(location)
        val line = layout.getLineForOffset(selectionStart)
        var x = location[0] + textView.totalPaddingLeft + layout.getPrimaryHorizontal(selectionStart).toInt()
        // Places the menu above the first selected line with an 8 dp gap; location is relative to
        // the window.
        var y = location[1] + textView.totalPaddingTop + layout.getLineTop(line) - menu.measuredHeight - (8 * density).toInt()
        if (y < 0) {
            // no room above: put it under the selection's last line and its handles
            y = location[1] + textView.totalPaddingTop + layout.getLineBottom(layout.getLineForOffset(selectionEnd)) + handleSize * 2
        }
        // maxOf keeps the range valid when the menu is wider than the root view.
        x = x.coerceIn(0, maxOf(0, textView.rootView.width - menu.measuredWidth))
        window.showAtLocation(textView, Gravity.NO_GRAVITY, x, y)
    }

    private fun addMenuItem(menu: LinearLayout, title: String, action: () -> Unit) {
        val item = TextView(context)
        item.text = title
        item.setTextColor(Color.WHITE)
        item.textSize = 14f
        val padH = (12 * density).toInt()
        val padV = (8 * density).toInt()
        item.setPadding(padH, padV, padH, padV)
        item.setOnClickListener { action() }
        menu.addView(item)
    }

    private fun addMark(listener: OnMenuClickListener, type: Int) {
        // The mark stores the indices and the selected text, both read before hideSelection clears
        // them.
        marks.add(SelectData(selectionStart, selectionEnd, type, selectedText().toString()))
        hideSelection()
        applyMarks()
        listener.onHighLight(type, marks.toMutableList())
        listener.addHighLightFinish()
    }

    private fun cancelMarks(listener: OnMenuClickListener) {
        // Overlapping marks are removed whole, not trimmed to the selection.
        val removed = marks.filter { it.start < selectionEnd && it.end > selectionStart }
        marks.removeAll(removed)
        hideSelection()
        applyMarks()
        // When nothing overlapped, TYPE_HIGHLIGHT is reported.
        listener.onCancelHighLight(removed.firstOrNull()?.type ?: SelectData.TYPE_HIGHLIGHT, marks.toMutableList())
        listener.addHighLightFinish()
    }

    /**
     * Separate subclasses let applyMarks find and remove only mark spans.
     */
    private class MarkBackgroundSpan : BackgroundColorSpan(Color.parseColor("#66FFD54F"))

    private class MarkUnderlineSpan : UnderlineSpan()

    /** A draggable handle at one end of the selection, shown in its own popup. */
    @SuppressLint("ViewConstructor")
    private inner class CursorHandle(private val isStart: Boolean) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = handleColor }
        /**
         * Clipping is off so a handle near the edge may reach past the screen bounds.
         */
        private val window = PopupWindow(this, handleSize, handleSize * 2).apply {
            isClippingEnabled = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        private val location = IntArray(2)

        override fun onDraw(canvas: Canvas) {
            val r = handleSize / 2f
            if (isMaterial) {
                // tear-drop: a circle with the corner next to the text squared off
                canvas.drawCircle(r, r, r, paint)
                // The start handle sits left of the text point, so its top-right corner is
                // squared; the end handle squares its top-left.
                if (isStart) canvas.drawRect(r, 0f, handleSize.toFloat(), r, paint)
                else canvas.drawRect(0f, 0f, r, r, paint)
            } else {
                // knob on a stem that reaches up to the text
                canvas.drawRect(r - density, 0f, r + density, r, paint)
                // The knob is centred at 2r under a stem of height r, filling 1.5 handle widths of
                // the 2-width window.
                canvas.drawCircle(r, r + r, r, paint)
            }
        }

        /** Where the handle's window goes: under the selection end it holds. */
        private fun position(): Pair<Int, Int>? {
            val layout = textView.layout ?: return null
            val offset = if (isStart) selectionStart else selectionEnd
            textView.getLocationInWindow(location)
            val line = layout.getLineForOffset(offset)
            val textX = location[0] + textView.totalPaddingLeft - textView.scrollX +
                    layout.getPrimaryHorizontal(offset).toInt()
            val y = location[1] + textView.totalPaddingTop - textView.scrollY + layout.getLineBottom(line)
            // With handleSize 33 and textX 100: a knob handle gives 84, a material start handle
            // 67, and a material end handle 100.
            val x = if (!isMaterial) textX - handleSize / 2 else if (isStart) textX - handleSize else textX
            return x to y
        }

        fun show() {
            val (x, y) = position() ?: return
            // -1 keeps the window's current width and height.
            if (window.isShowing) window.update(x, y, -1, -1)
            else window.showAtLocation(textView, Gravity.NO_GRAVITY, x, y)
        }

        fun dismiss() {
            window.dismiss()
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                // The menu hides during a drag and is rebuilt when the finger lifts.
                MotionEvent.ACTION_DOWN -> menuWindow?.dismiss()
                MotionEvent.ACTION_MOVE -> {
                    if (selectionStart < 0) return true
                    textView.getLocationOnScreen(location)
                    // the finger holds the handle below the text line
                    val x = event.rawX - location[0]
                    // Raw screen coordinates are matched with the view's screen location;
                    // handleSize is taken off because the finger grips the handle below the line.
                    val y = event.rawY - location[1] - handleSize
                    val offset = textView.getOffsetForPosition(x, y)
                    if (offset >= 0) {
                        // At least one character stays selected: with 4..9, dragging the start to
                        // 12 gives 8..9.
                        if (isStart) selectionStart = offset.coerceAtMost(selectionEnd - 1)
                        else selectionEnd = offset.coerceAtLeast(selectionStart + 1)
                        updateSelectionSpan()
                        // Both handles are placed again after either end moves; show updates a
                        // window that is already open.
                        startHandle.show()
                        endHandle.show()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (selectionStart >= 0) showMenu()
            }
            // Every event is consumed so drags stay with the handle.
            return true
        }
    }
}
