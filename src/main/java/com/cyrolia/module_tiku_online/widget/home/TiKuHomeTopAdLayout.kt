/*
 * Builds a home-page ad grid inside a RelativeLayout: construction inflates an outer layout and
 * keeps its grid host, then init(BannerAdBean) picks one of eighteen grid layouts from the bean's
 * type string, fills each slot from the bean's list by index and swaps the result into the host.
 * Each slot goes first through the list-based loadImage, which checks the index and posts the work
 * to the slot view. It then goes through the URL-based loadImage, which loads the image and
 * optional label and wires a click that routes through ADJumpUtils. The last bean is kept in
 * bannerBean so reload() can rebuild the grid. init must run after construction, and reload before
 * any init does nothing.
 */
package com.cyrolia.module_tiku_online.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cyrolia.lib_model.bean.linetiku.BannerAdBean
import com.cyrolia.lib_model.bean.linetiku.ItemAdBean
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.ADJumpUtils
import com.cyrolia.lib_model.util.NightModeUtil
import com.cyrolia.lib_model.widget.RatioRelativeLayout
import com.cyrolia.module_tiku_online.R

/**
 * 首页广告容器
 */
class TiKuHomeTopAdLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Constructor context, used for inflation and click routing. It must be declared above the
     * init block, because Kotlin runs property initializers and init blocks in declaration order
     * and initView reads it during construction. It is nullable, and when it is null a slot tap
     * starts nothing.
     */
    var mContext: Context? = context

    private var closeIconClickListener: ((Boolean) -> Unit)? = null

    /**
     * Last bean passed to init. It is written before the empty-list check, so reload() replays
     * even an empty bean. It is null until the first init.
     */
    var bannerBean: BannerAdBean? = null

    /**
     * Runs during construction, after mContext is set, so the outer layout and grid host exist
     * before any call to init.
     */
    init {
        initView()
    }

    /**
     * Grid host found in the inflated outer layout; init clears it, refills it and toggles its
     * visibility. Being lateinit, it may only be read after initView, and the init block
     * guarantees that for every constructor overload.
     */
    lateinit var ll_layout_ad_grid: LinearLayout
    private fun initView() {
        // Inflated with a null parent, so layout attributes on the layout's root are not applied.
        // addView below then attaches it with this RelativeLayout's default layout params.
        val view: View = View.inflate(mContext, R.layout.layout_tiku_home_top_ad, null)
        ll_layout_ad_grid = view.findViewById(R.id.ll_layout_ad_grid)
        addListener()
        addView(view)
    }

    private fun addListener() {
    }

    /**
     * Stores the close callback, replacing any earlier one; only one callback is held at a time.
     */
    fun setCloseClickListener(mListener: ((Boolean) -> Unit)) {
        closeIconClickListener = mListener
    }

    /**
     * Rebuilds the grid for a bean: hide the host, stop if the list is empty, otherwise inflate
     * the layout for bean.type, fill its slots by index and replace the host's content. The type
     * selects both the layout and how many slots are filled, from one for "1" up to nine for "18".
     * List entries past that count are ignored, and slots past the list's end stay unfilled.
     * Example: type "5" with six items fills slots 0 to 3 and drops items 4 and 5.
     */
    fun init(bannerBean: BannerAdBean) {
        this.bannerBean = bannerBean
        // Hidden first, so an empty list or an unmatched type leaves the grid hidden; each matched
        // branch below turns it back on.
        ll_layout_ad_grid.visibility = GONE
        // An empty list returns before the host is cleared, so any grid from an earlier call stays
        // as a hidden child, and this container's own visibility is left as it was.
        if (bannerBean.list.isEmpty()) {
            return
        }
        // Stays null when no branch matches, which skips the child swap further down.
        var view: View? = null
        // Exact string match, so any type outside "1" to "18", including numeric forms such as
        // "01", inflates nothing.
        when (bannerBean.type) {
            "1" -> {
                // Each matched branch re-shows the host that was hidden above before it fills the
                // slots.
                ll_layout_ad_grid.visibility = VISIBLE
                // One slot only. This layout and the two-slot and first three-slot layouts make no
                // setRatio call, so they keep whatever their XML defines.
                view = View.inflate(mContext, R.layout.grid_ad_1a, null)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
            }
            "2" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_2a, null)
                // Slot 1 needs at least two list items. With a one-item list, 1 > 1 is false in
                // loadImage, so riv_ad_2 is left without an image.
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
            }
            "3" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                // Type "3" shares the three-slot count with type "4" but uses a different layout
                // and no ratio override.
                view = View.inflate(mContext, R.layout.grid_ad_3a, null)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
            }
            "4" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_3b, null)
                // From here on every layout root is a RatioRelativeLayout with id item_grid_ad.
                // The three- to six-slot layouts get 0.31f and the seven- to nine-slot layouts get
                // 0.46f, and the value is passed straight to RatioRelativeLayout.
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.31f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
            }
            "5" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                // Four slots, indices 0 to 3.
                view = View.inflate(mContext, R.layout.grid_ad_4a, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.31f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
            }
            "6" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                // Types "6" to "9" all fill five slots and differ only in the layout they inflate.
                view = View.inflate(mContext, R.layout.grid_ad_5a, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.31f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
            }
            "7" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_5b, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.31f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
            }
            "8" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_5c, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.31f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
            }
            "9" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_5d, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.31f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
            }
            "10" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                // Six slots, the largest layout that still uses 0.31f.
                view = View.inflate(mContext, R.layout.grid_ad_6a, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.31f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
            }
            "11" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_7a, null)
                // From seven slots onward the ratio is 0.46f; types "11" and "12" both fill seven
                // slots.
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
            }
            "12" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_7b, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
            }
            "13" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                // Types "13" to "17" each fill eight slots, indices 0 to 7, each with its own
                // layout.
                view = View.inflate(mContext, R.layout.grid_ad_8a, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
                loadImage(
                    bannerBean.list,
                    7,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_8)
                )
            }
            "14" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_8b, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
                loadImage(
                    bannerBean.list,
                    7,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_8)
                )
            }
            "15" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_8c, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
                loadImage(
                    bannerBean.list,
                    7,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_8)
                )
            }
            "16" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_8d, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
                loadImage(
                    bannerBean.list,
                    7,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_8)
                )
            }
            "17" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                view = View.inflate(mContext, R.layout.grid_ad_8e, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
                loadImage(
                    bannerBean.list,
                    7,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_8)
                )
            }
            "18" -> {
                ll_layout_ad_grid.visibility = VISIBLE
                // Largest layout: nine slots, so a list needs at least nine items to fill every
                // cell.
                view = View.inflate(mContext, R.layout.grid_ad_9a, null)
                view.findViewById<RatioRelativeLayout>(R.id.item_grid_ad).setRatio(0.46f)
                loadImage(
                    bannerBean.list,
                    0,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_1)
                )
                loadImage(
                    bannerBean.list,
                    1,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_2)
                )
                loadImage(
                    bannerBean.list,
                    2,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_3)
                )
                loadImage(
                    bannerBean.list,
                    3,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_4)
                )
                loadImage(
                    bannerBean.list,
                    4,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_5)
                )
                loadImage(
                    bannerBean.list,
                    5,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_6)
                )
                loadImage(
                    bannerBean.list,
                    6,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_7)
                )
                loadImage(
                    bannerBean.list,
                    7,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_8)
                )
                // Index 8 is the highest slot index filled anywhere in this method.
                loadImage(
                    bannerBean.list,
                    8,
                    view.findViewById<AdImageContainer>(R.id.riv_ad_9)
                )
            }
        }
        // Only a matched type reaches here with a view. Removing before adding keeps exactly one
        // grid child in the host across repeated init or reload calls.
        if (view != null) {
            ll_layout_ad_grid.removeAllViews()
            ll_layout_ad_grid.addView(view)
        }
        // Runs the visible() extension on this container itself for every non-empty bean. That
        // includes a bean whose type matched nothing, in which case this container's grid host
        // stays hidden.
        this.visible()
    }

    /**
     * Bounds-checked entry for one slot. It resets alpha to full opacity at once, then, only when
     * the list has an entry at pos, posts the rest to the slot view. Example: with a list of three
     * and pos 3, 3 > 3 is false, so nothing is posted and the slot keeps only the reset alpha.
     */
    fun loadImage(list: List<ItemAdBean>, pos: Int, imageView: AdImageContainer) {
        // Applied synchronously, so a skipped slot still ends at full opacity.
        imageView.setAlpha(1.0f)
        if (list.size > pos) {
            // View.post runs the block later on the main thread, once the slot view is attached,
            // which happens after init adds the grid to the host. The night-mode check therefore
            // reads the mode at run time, not when init was called.
            imageView.post {
                // Night mode halves the slot's opacity, and day mode sets it to 1.0f, the same
                // value as the synchronous reset.
                if (NightModeUtil.isNightMode()) {
                    imageView.setAlpha(0.5f)
                } else {
                    imageView.setAlpha(1.0f)
                }
                // Passes the item's fields to the URL-based overload: img_url for the picture,
                // label_img_url for the optional badge, and and_url with type for the click
                // target.
                loadImage(
                    pos,
                    list[pos].img_url,
                    list[pos].label_img_url,
                    imageView,
                    list[pos].and_url,
                    list[pos].type
                )
            }
        }
    }

    /**
     * Shows one ad in an AdImageContainer and wires its tap. The main image is always requested,
     * the label only when it is non-empty, and the click handler captures jumpUrl and jumpType for
     * later. Because init inflates fresh slot views on every call, each call targets a new view,
     * so handlers do not pile up across reloads.
     */
    fun loadImage(
        pos: Int, imgUrl: String, labelImg: String?, imgView: AdImageContainer,
        jumpUrl: String, jumpType: String
    ) {
        imgView.load(imgUrl)
        // Null and empty label strings both skip setLabel, leaving the label as the freshly
        // inflated layout defines it.
        if (!labelImg.isNullOrEmpty()) {
            imgView.setLabel(labelImg)
        }

        // Registered through the clickWithTrigger extension; the handler reads mContext when the
        // tap happens, not when it is registered.
        imgView.clickWithTrigger {
            // With a null mContext the tap is ignored; otherwise the and_url and type strings go
            // to ADJumpUtils.jumpActivityNew unchanged.
            mContext?.let { contexts ->
                ADJumpUtils.jumpActivityNew(jumpUrl, jumpType, contexts)
            }
        }
    }

    /**
     * Replays init with the stored bean. That inflates fresh slot views and re-evaluates night
     * mode for their alpha, so a mode change shows after a reload. Before the first init,
     * bannerBean is null and nothing happens.
     */
    fun reload() {
        bannerBean?.let { init(it) }
    }
}
