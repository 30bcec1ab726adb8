/*
 * Shows a vertical stack of question-bank rows built from `list` and lets the user reorder them by
 * long-press dragging. `init` throws away every child and inflates one row per entry, padding with
 * empty placeholder rows up to three. Each ACTION_DOWN seen in `onInterceptTouchEvent` reinstalls
 * click and long-click listeners that find the touched row from the down's screen position. A long
 * click copies that row into a floating `WindowManager` image. `onTouchEvent` then moves the image
 * and swaps list entries as the finger crosses rows, until `stopDrag` removes it. Adds, removes
 * and swaps set `isDataChange`, which `getDataChange` reports.
 */
package com.cyrolia.module_tiku_online.widget.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cyrolia.lib_model.bean.linetiku.TiKuOnLineGroupBean
import com.cyrolia.lib_model.extensions.emptyWithDefault
import com.cyrolia.module_tiku_online.R

class LinearDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Drag window state; `dragImageView` is non-null only between `startDrag` and `stopDrag`, and
     * `onTouchEvent` uses that to tell whether a drag is active.
     */
    private var windowParams: WindowManager.LayoutParams? = null
    private var windowManager: WindowManager? = null
    private var dragImageView: View? = null
    var dragOffsetX = 0
    var dragOffsetY = 0
    /**
     * Distance from the touched row's top to the down point in this layout, used to keep the
     * floating image at the same offset under the finger.
     */
    private var win_view_y = 0

    /**
     * Local coordinates of the latest ACTION_DOWN; `windowY` feeds `win_view_y` when a long click
     * starts.
     */
    var windowX = 0
    var windowY = 0
    private val dragScale = 1f
    var list: MutableList<TiKuOnLineGroupBean> = mutableListOf()
    private var onItemClickListener: ((TiKuOnLineGroupBean)->Unit)? = null
    var mContext: Context? = null

    fun setItemClickListener(lis: ((TiKuOnLineGroupBean)->Unit)?){
        this.onItemClickListener = lis
    }

    init {
        mContext = context
    }

    /**
     * List index of the row being dragged, or -1 when no drag is active; that row's drag handle is
     * kept hidden.
     */
    private var startPosition = -1

    private var onDeleteListener: (() -> Unit)? = null

    /**
     * Keeps the caller's list by reference, so removals and swaps change the caller's list too.
     * With 2 entries, rows 0 and 1 show items and row 2 is a placeholder; with 5 entries, all five
     * rows show items.
     */
    fun init(list: MutableList<TiKuOnLineGroupBean>) {
        removeAllViews()
        this.list = list
        // Always show at least three slots, empty ones as placeholders
        repeat(3) {
            if (list.size > it) {
                addItemData(list[it], it)
            } else {
                addItemData(null, it)
            }
        }
        if (list.size > 3) {
            for (i in 3 until list.size) {
                addItemData(list[i], i)
            }
        }
    }

    fun setCloseListener(lis: (() -> Unit)?) {
        onDeleteListener = lis
    }

    private fun addItemData(item: TiKuOnLineGroupBean?, position: Int) {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_ready_select_ti_ku, null)
        val tvName = inflate.findViewById<TextView>(R.id.tv_name)
        val tvBg = inflate.findViewById<TextView>(R.id.tv_bg)
        val rlClose = inflate.findViewById<RelativeLayout>(R.id.rl_close)
        val rl_drag = inflate.findViewById<RelativeLayout>(R.id.rl_drag)
        if (item != null) {
            tvName.text = item.check_title.emptyWithDefault(item.short_title)
            // Tag 1 marks a real item and tag 0 a placeholder; every hit test acts only on tag 1
            // rows.
            inflate.tag = 1
            rlClose.setOnClickListener {
                if (list.size <= 1) {
                    ToastUtils.showShort("至少保留1个题库")
                    return@setOnClickListener
                }
                // The child index equals the list index because `init` adds item rows in list
                // order before any placeholder.
                val index = indexOfChild(inflate)
                list.removeAt(index)
                // Rebuilds every row, so this row's view is discarded before the flag and callback
                // run.
                init(list)
                isDataChange = true
                onDeleteListener?.invoke()
            }
            if (position == startPosition) {
                rl_drag.visibility = View.GONE
            } else {
                rl_drag.visibility = View.VISIBLE
            }
        } else {
            inflate.tag = 0
            rl_drag.visibility = View.GONE
        }
        // Labels rows by position, so row index 0 gets the number 1.
        tvBg.text = "题库${position + 1}"
        addView(inflate)
        // The layout params exist only after `addView`, which gives the child default
        // `LinearLayout` params.
        val layoutParams = inflate.layoutParams as LayoutParams
        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.topMargin = SizeUtils.dp2px(15f)
        inflate.layoutParams = layoutParams
    }

    fun addData(item: TiKuOnLineGroupBean) {
        list.add(item)
        isDataChange = true
        init(list)
    }

    /**
     * Matches by `id`, not by identity, clears `isCheck` on the passed object, and stops after the
     * first match; no match changes nothing.
     */
    fun removeItem(item: TiKuOnLineGroupBean) {
        list.forEach {
            if (it.id == item.id) {
                list.remove(it)
                item.isCheck = false
                isDataChange = true
                init(list)
                return
            }
        }
    }

    fun getData(): List<TiKuOnLineGroupBean> {
        return list
    }

    /**
     * Only records the down point and installs listeners; returning super's result leaves children
     * receiving touches as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            windowX = ev.x.toInt()
            windowY = ev.y.toInt()
            setOnItemClickListener(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }

    // Click and long click resolve the touched item from the down event's screen position
    fun setOnItemClickListener(ev: MotionEvent) {
        val downRawX = ev.rawX
        val downRawY = ev.rawY
        setOnClickListener {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val location = IntArray(2)
                child.getLocationOnScreen(location)
                if (downRawX < location[0] + child.measuredWidth && downRawX > location[0] && downRawY > location[1] && downRawY < location[1] + child.measuredHeight) {
                    if (child.tag == 1) {
                        if (list.size > i){
                            onItemClickListener?.invoke(list[i])
                        }
                        break
                    }
                }
            }
        }

        setOnLongClickListener {
            var view: View? = null
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val location = IntArray(2)
                child.getLocationOnScreen(location)
                if (downRawX < location[0] + child.measuredWidth && downRawX > location[0] && downRawY > location[1] && downRawY < location[1] + child.measuredHeight) {
                    if (child.tag == 1) {
                        view = child
                        startPosition = i
                        break
                    }
                }
            }

            if (view == null) {
                return@setOnLongClickListener false
            }
            // Example: a down at y=130 on a row whose top is 100 gives 30, so the floating image
            // sits 30 px above the finger's raw y.
            win_view_y = (windowY - view.top)
            view.destroyDrawingCache()
            view.isDrawingCacheEnabled = true
            val dragView = view
            // Snapshot the item with its drag handle visible, then hide the handle again
            dragView.findViewById<RelativeLayout>(R.id.rl_drag).visibility = View.VISIBLE
            // Copies the drawing cache into a new bitmap, taken while the handle is visible.
            val b = Bitmap.createBitmap(dragView.drawingCache)
            startDrag(b, downRawX.toInt() - dragView.left, downRawY.toInt())
            // Stops parent views from intercepting, so move events keep reaching this layout while
            // dragging.
            requestDisallowInterceptTouchEvent(true)
            dragView.findViewById<RelativeLayout>(R.id.rl_drag).visibility = View.GONE
            true
        }
    }

    /**
     * Before a long click starts a drag, touches get default handling only.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (dragImageView == null) {
            return super.onTouchEvent(ev)
        }
        super.onTouchEvent(ev)
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                windowX = ev.x.toInt()
                windowY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                onDrag(x, y, ev.rawX.toInt(), ev.rawY.toInt())
                // The image moves first, then rows may swap under the finger's raw y.
                onMove(ev.rawY.toInt())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                stopDrag()
                requestDisallowInterceptTouchEvent(false)
            }
            else -> {
            }
        }
        return super.onTouchEvent(ev)
    }

    // Shows the dragged item's snapshot in a floating window
    private fun startDrag(dragBitmap: Bitmap, x: Int, y: Int) {
        // Top-left gravity makes x and y screen offsets. FLAG_NOT_TOUCHABLE keeps touches going to
        // this layout rather than the floating image.
        windowParams = WindowManager.LayoutParams()
        windowParams?.gravity = Gravity.TOP or Gravity.LEFT
        windowParams?.x = x
        windowParams?.y = y - win_view_y
        windowParams?.width = (dragScale * dragBitmap.width).toInt()
        windowParams?.height = (dragScale * dragBitmap.height).toInt()
        windowParams?.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        windowParams?.format = PixelFormat.TRANSLUCENT
        windowParams?.windowAnimations = 0
        val imageView = ImageView(context)
        imageView.setImageBitmap(dragBitmap)
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager?.addView(imageView, windowParams)
        dragImageView = imageView
    }

    private fun stopDrag() {
        // Reset before `changeViewData` so that every row shows its drag handle again.
        startPosition = -1
        if (windowManager != null && dragImageView != null) {
            windowManager?.removeView(dragImageView)
        }
        dragImageView = null
        changeViewData()
    }

    private fun onDrag(x: Int, y: Int, rawx: Int, rawy: Int) {
        if (dragImageView != null) {
            dragImageView?.alpha = 1f
            if (windowParams != null) {
                // Only y follows the finger; x stays where `startDrag` placed it, so the image
                // moves vertically.
                windowParams?.y = rawy - win_view_y
                windowManager?.updateViewLayout(dragImageView, windowParams)
            }
        }
    }

    // Swaps the dragged item with the item under the given screen y
    private fun onMove(y: Int) {
        // Placeholder rows are skipped, so items never move into them. Example: dragging row 0
        // over row 1 swaps `list[0]` and `list[1]` and sets `startPosition` to 1; at most one swap
        // happens per move event.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val location = IntArray(2)
            child.getLocationOnScreen(location)
            if (y > location[1] && y < location[1] + child.measuredHeight) {
                if (child.tag == 1) {
                    if (startPosition != i) {
                        changeData(startPosition, i)
                        startPosition = i
                        changeViewData()
                        return
                    }
                }
            }
        }
    }

    private fun changeData(startPosition: Int, currentPosition: Int) {
        // Rejects -1 and out-of-range indices, so a move without a drag start changes nothing.
        if (list.size > startPosition && list.size > currentPosition && startPosition >= 0 && currentPosition >= 0) {
            swap(list, startPosition, currentPosition)
        }
    }

    /**
     * Row views are not moved; their texts and handles are rewritten from `list`, and placeholder
     * rows beyond `list.size` stay as they are.
     */
    private fun changeViewData() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (list.size > i){
                val tv_name = child.findViewById<TextView>(R.id.tv_name)
                val tv_bg = child.findViewById<TextView>(R.id.tv_bg)
                val rl_drag = child.findViewById<RelativeLayout>(R.id.rl_drag)
                tv_name.text = list[i].check_title.emptyWithDefault(list[i].short_title)
                tv_bg.text = "题库${i + 1}"
                if (i == startPosition) {
                    rl_drag.visibility = View.GONE
                } else {
                    rl_drag.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun <E> swap(list: MutableList<E>, index1: Int, index2: Int) {
        val tmp = list[index1]
        list[index1] = list[index2]
        list[index2] = tmp
        isDataChange = true
    }

    /**
     * Nothing in this class clears it, so once any add, remove or swap happens it stays true.
     */
    private var isDataChange = false

    fun getDataChange(): Boolean {
        return isDataChange
    }
}
