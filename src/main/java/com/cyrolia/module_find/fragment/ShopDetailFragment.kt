/*
 * Shows a course goods detail screen: a banner pager of video and image pages, a price and label
 * header, a review preview, try-see and catalogue lists, intro rows and content images, with buy,
 * share and free-unlock actions in a bottom bar. initData asks ShopDetailPresenter for the goods,
 * and the data returns through the ShopDetailContract.View callbacks, chiefly updateGoodsInfo,
 * which fills the sections and rebuilds the banner through getBannerImgList. Scrolling the
 * NestedScrollView selects the matching tab and fades in the title bar in onScrollChange, while a
 * tab click scrolls to its section; the isSlide flag keeps the two from feeding each other. Buying
 * runs buyNow, then presenter.alreadyBuy, then showAlreadyButResult, then buy, with buyType
 * choosing between the order page and the purchase dialog. Try-see videos and the full review list
 * open as fragments in fl_comment on the activity's back stack, which onBackPressed pops before it
 * finishes the activity.
 */
package com.cyrolia.module_find.fragment

import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.tabs.TabLayout
import com.cyrolia.aliyunplayer.constants.PlayParameter
import com.cyrolia.aliyunplayer.fragment.FragmentShopDetailsBanner
import com.cyrolia.lib_model.adapter.GoodsDetailCommentAdapter
import com.cyrolia.lib_model.adapter.ShopDetailContentAdapter
import com.cyrolia.lib_model.adapter.ViewPager2FragmentAdapter
import com.cyrolia.lib_model.base.fragment.BasePresenterFragment
import com.cyrolia.lib_model.bean.app.TabEntity
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.bean.find.GoodsCommentLabel
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.bean.find.ShopAlreadyButData
import com.cyrolia.lib_model.dialog.CourseShopDetailBuyDialog
import com.cyrolia.lib_model.extensions.applyNightMode
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.clickWithTrigger
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.topMarginStatusBarHeight
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.help.DialogHelper
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.UnlockHelper
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.util.FragmentUtils
import com.cyrolia.lib_model.util.ImageUtils
import com.cyrolia.lib_model.util.UserUtils
import com.cyrolia.lib_model.viewmodel.ShopViewModel
import com.cyrolia.lib_model.widget.ClickLinearLayout
import com.cyrolia.lib_model.widget.PopShopBuyListBuilder
import com.cyrolia.lib_model.widget.RoundButton
import com.cyrolia.lib_model.widget.group_buy.CommonBuyBottomLayout
import com.cyrolia.lib_model.widget.group_buy.CommonBuyStatusLayout
import com.cyrolia.library.adapter.base.ext.adapter
import com.cyrolia.library.adapter.base.ext.linear
import com.cyrolia.module_find.R
import com.cyrolia.module_find.adapter.ShopCourseMenuAdapter
import com.cyrolia.module_find.adapter.ShopTrySeeMenuAdapter
import com.cyrolia.module_find.contract.ShopDetailContract
import com.cyrolia.module_find.presenter.ShopDetailPresenter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.lang.ref.WeakReference

/**
 * 课程商品详情页
 */
class ShopDetailFragment : BasePresenterFragment<String, ShopDetailContract.View, ShopDetailContract.Presenter>(),
    ShopDetailContract.View, NestedScrollView.OnScrollChangeListener, TabLayout.OnTabSelectedListener,
    CourseShopDetailBuyDialog.CheckAlreadyBuy, CommonBuyBottomLayout.OnBottomButtonClickListener,
    CommonBuyStatusLayout.OnBottomClickListener {
    /**
     * Obtained from the activity's ViewModelProvider, so it is the instance shared with other
     * fragments of the same activity; initView observes its mTryToSeePlay flag.
     */
    private var viewModel: ShopViewModel? = null

    init {
        // Writes a global flag of the player module each time an instance is built, before any
        // view exists, so every later reader of PlayParameter sees false from then on.
        PlayParameter.IS_ORIENTATION = false
    }

    var mPresenter: ShopDetailPresenter = ShopDetailPresenter()

    override fun getPresenter(): ShopDetailPresenter = mPresenter

    /**
     * Tab titles, in tab order, for the three-tab layout; updateGoodsInfo swaps in a four-entry
     * array that inserts the catalogue tab at index 2 when the goods have try-see or catalogue
     * items, and it keeps that array for later calls.
     */
    var titleList: Array<String> = arrayOf(
        "商品",
        "评价",
        "详情",
    )
    var mContentAdapter: ShopDetailContentAdapter = ShopDetailContentAdapter()
    /**
     * Holds the banner pages built by getBannerImgList; changeBannerNum reads its size for the
     * counter, goToTrySee pauses its entries and onDestroyView clears it.
     */
    private var bannerFragments: MutableList<Fragment> = mutableListOf()
    /**
     * Built with this fragment, it turns ViewPager2 page changes into the "n/total" banner
     * counter.
     */
    var mPagerChangeListener: BannerPagerChangeListener = BannerPagerChangeListener(this)

    /**
     * Set to true for the whole of onScrollChange, so that a tab selection made during a scroll
     * does not trigger another scrollTo in onTabSelect or onTabSelected.
     */
    var isSlide: Boolean = false//NestScrollView滑动引起的Tab切换标志
    var isTabClick: Boolean = false//Tab点击引起的ScrollView滑动标志

    private var unlockHelper: UnlockHelper? = null
    var commentAdapter = GoodsDetailCommentAdapter()
    /**
     * Created on first use; a row click passes its index to goToTrySee, which opens the player on
     * the try-see list.
     */
    val trySeeAdapter by lazy {
        ShopTrySeeMenuAdapter().apply {
            setOnItemClickListener { _, _, i ->
                goToTrySee(i)
            }
        }
    }
    val courseMenuAdapter by lazy {
        ShopCourseMenuAdapter()
    }
    /**
     * Purchase dialog for goods whose service_type is not "1"; buyNow creates it, and buy,
     * showAlreadyButResult and onConfigurationChanged reach it again.
     */
    var buyDialog: CourseShopDetailBuyDialog? = null
    /**
     * Picks the path that buy takes: 0 is set by buyNow for the direct order page, 1 by checkBuy
     * when the dialog asks for the check, which then hands control back to the dialog.
     */
    var buyType: Int = 0
    override fun initLayoutId(): Int = R.layout.fragment_shop_detail

    override fun initView() {


        viewModel = ViewModelProvider(mActivity).get(ShopViewModel::class.java)
        // The tab bar overlay is given the height of status bar plus action bar so it covers the
        // system bar area; the change applies only when its params are RelativeLayout params.
        val layoutParams = requireView().findViewById<RelativeLayout>(R.id.shop_tab_layout).layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.height =
                BarUtils.getStatusBarHeight() + BarUtils.getActionBarHeight()
        }
        requireView().findViewById<RelativeLayout>(R.id.shop_detail_title_layout).topMarginStatusBarHeight()
        // The tab bar starts fully transparent; onScrollChange later sets its alpha from the
        // scroll offset and toggles its visibility.
        requireView().findViewById<RelativeLayout>(R.id.shop_tab_layout).alpha = 0f
        unlockHelper = UnlockHelper(mActivity)
        // Must run before updateGoodsInfo fills the lists, because it sets the adapters, the list
        // headers and menuChildTV, which updateGoodsInfo writes through a safe call.
        initRecycleView()
        addListener()
        // This fragment implements NestedScrollView.OnScrollChangeListener, so every scroll goes
        // to onScrollChange.
        requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).setOnScrollChangeListener(this)
        requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // A tab change made from onScrollChange by changeTabStatus must not scroll the
                    // page again, so a selection arriving while isSlide is true is ignored.
                    if (isSlide) return
                    isTabClick = true
                    when (position) {
                        // Each branch scrolls so the section's top sits just under the title bar:
                        // the target is the section's top minus the rl_title_con height. Tab 0 is
                        // the exception and goes to the banner's top.
                        0 -> requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView)
                            .scrollTo(0, requireView().findViewById<ViewPager2>(R.id.vp_banner).top)

                        1 -> requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                            0, requireView().findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout).top -
                                    requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
                        )

                        // Index 2 means "details" when there are three tabs and "catalogue" when
                        // there are four; in the latter case it goes to the try-see list when that
                        // list is visible, otherwise to the course catalogue list.
                        2 -> {
                            if (requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab).tabCount <= 3) {
                                requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                                    0,
                                    requireView().findViewById<LinearLayout>(R.id.shop_detail_content_layout).top -
                                            requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
                                )
                            } else {
                                if (requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).visibility == View.VISIBLE)
                                    requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                                        0, requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).top -
                                                requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
                                    )
                                else
                                    requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                                        0, requireView().findViewById<RecyclerView>(R.id.rv_s_course).top -
                                                requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
                                    )
                            }

                        }

                        // Reached only with the four-tab layout, where index 3 is the details
                        // section.
                        3 -> requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                            0,
                            requireView().findViewById<LinearLayout>(R.id.shop_detail_content_layout).top -
                                    requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
                        )
                    }
                    isTabClick = false
                }

                override fun onTabReselect(position: Int) {

                }
            })
        // This fragment is both the bottom bar's button listener and the status bar's click
        // listener, so onServiceClick, onBuyClick, onFreeClick and onShopBuyListClick arrive here.
        requireView().findViewById<CommonBuyBottomLayout>(R.id.shop_detail_bottom_layout).init(this)
        requireView().findViewById<CommonBuyStatusLayout>(R.id.layout_bottom_status).init(this)

        // When the shared view model signals true and the try-see list is shown, the first trial
        // item opens automatically; a hidden list means there is nothing to play, so the signal is
        // ignored.
        viewModel?.mTryToSeePlay?.observe(mActivity) {
            if (it && requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).visibility == View.VISIBLE) {
                goToTrySee(0)
            }
        }
    }

    override fun initData() {
        mPresenter.getGoodsDetail()
    }

    /**
     * Puts the bottom bar into mode 2 with the given price, the same call that showBuyOnly makes.
     */
    override fun hideFullTitleLayout(price: String) {
        requireView().findViewById<CommonBuyBottomLayout>(R.id.shop_detail_bottom_layout).setData(
            2,
            price
        )
    }

    override fun showBuyOnly(price: String) {
        requireView().findViewById<CommonBuyBottomLayout>(R.id.shop_detail_bottom_layout).setData(
            2,
            price
        )
    }

    /**
     * Fills the whole page from one goods record and can run again for a new record: lists are
     * reset with new data, and the intro rows and tag flow layout are cleared before they are
     * rebuilt. The tab data is set first because onScrollChange and the tab handlers rely on
     * tabCount to tell three tabs from four.
     */
    override fun updateGoodsInfo(goodsDetailData: GoodsDetailBean) {
        var list = ArrayList<CustomTabEntity>()
        // Either non-empty list adds the catalogue tab. Example: course_try with 2 items and an
        // empty catalogue still gives four tabs, and index 2 then scrolls to the try-see list.
        if (goodsDetailData.course_try.isNotEmpty() || goodsDetailData.catalogue.isNotEmpty()) {
            titleList = arrayOf(
                "商品",
                "评价",
                "目录",
                "详情"
            )
        }
        for (i in titleList.indices) {
            list.add(
                TabEntity(
                    titleList[i],
                    0,
                    0
                )
            )
        }
        requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab).setTabData(list)
        // With four tabs, the catalogue title at index 2 is replaced by a span of the text, five
        // spaces and a centred video icon.
        if (requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab).tabCount > 3) {
            val title = requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab)
                .getTitleView(2)
            title?.text =
                SpanUtils().append("目录").appendSpace(5)
                    .appendImage(R.drawable.ico_course_buy_video, SpanUtils.ALIGN_CENTER).create()
        }
        // is_pay "2" puts the bottom bar in mode 0; any other value, including empty, uses mode 2.
        // Both show the discount price.
        if (goodsDetailData.is_pay == "2") {
            requireView().findViewById<CommonBuyBottomLayout>(R.id.shop_detail_bottom_layout).setData(
                0,
                goodsDetailData.goods_discount_price
            )
        } else {
            requireView().findViewById<CommonBuyBottomLayout>(R.id.shop_detail_bottom_layout).setData(
                2,
                goodsDetailData.goods_discount_price
            )
        }
        // The banner is rebuilt before the text fields, so the "1/total" counter matches the new
        // goods.
        getBannerImgList(goodsDetailData)
        val goods_discount_price = goodsDetailData.goods_discount_price
        requireView().findViewById<TextView>(R.id.shop_detail_discount_price)
            .text = FormatUtils.formatPrice(goods_discount_price)

        val goods_price = goodsDetailData.goods_price
        // The original price is prefixed with a label and drawn with a strike-through, next to the
        // discount price above it.
        requireView().findViewById<TextView>(R.id.shop_detail_price).text =
            "价格 ${FormatUtils.formatPrice(goods_price)}"
        requireView().findViewById<TextView>(R.id.shop_detail_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG

        // With a recommend image, the name is set only after Glide delivers the image, so the
        // title stays at its previous text until the load finishes; a failed load never reaches
        // onResourceReady.
        if (goodsDetailData.recommend_img.checkNotEmpty()) {
            Glide.with(mActivity)
                .load(goodsDetailData.recommend_img).into(object : SimpleTarget<Drawable?>() {
                    override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable?>?) {
                        // A non-bitmap drawable, such as a GIF, shows the plain name.
                        var bitmap = (resource as? BitmapDrawable)?.bitmap
                        if (bitmap == null) {
                            requireView().findViewById<TextView>(R.id.shop_detail_name).text = goodsDetailData.goods_name
                            return
                        }
                        // ImageUtils.setBgTitle receives the name view, the name and the loaded
                        // bitmap, and builds the title text from them.
                        ImageUtils.setBgTitle(
                            requireView().findViewById<TextView>(R.id.shop_detail_name),
                            goodsDetailData.goods_name, bitmap
                        )
                    }
                })
        } else {
            requireView().findViewById<TextView>(R.id.shop_detail_name)
                .text = goodsDetailData.goods_name
        }

        // label_set empty hides the whole label row; otherwise the text is shown, and the image
        // beside it is loaded only when label_img is non-empty, then run through applyNightMode.
        if (goodsDetailData.label_set.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_s_child_des).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tv_s_child_des).text = goodsDetailData.label_set
            if (goodsDetailData.label_img.isEmpty()) {
                requireView().findViewById<ImageView>(R.id.iv_s_child_des).gone()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_s_child_des).visible()
                Glide.with(requireView().findViewById<ImageView>(R.id.iv_s_child_des))
                    .load(goodsDetailData.label_img)
                    .into(requireView().findViewById<ImageView>(R.id.iv_s_child_des))
                requireView().findViewById<ImageView>(R.id.iv_s_child_des).applyNightMode()
            }
        }
        if (goodsDetailData.label_special.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_s_service).gone()
        } else {
            requireView().findViewById<TextView>(R.id.tv_s_service).text = goodsDetailData.label_special
            requireView().findViewById<TextView>(R.id.tv_s_service).visible()
        }

        // The review section stays open unless the count, after checkNullOrEmptyReturn0, equals
        // "0"; in that case the title becomes the "no reviews" text and the count, the more link,
        // the tags and the list are all hidden.
        if ("0" != goodsDetailData.comment_count.checkNullOrEmptyReturn0()) {
            requireView().findViewById<TextView>(R.id.shop_detail_comment_count).visible()
            requireView().findViewById<TextView>(R.id.shop_detail_comment_count).text =
                "(${goodsDetailData.comment_count})"
            if (goodsDetailData.comment_label.isEmpty()) {
                requireView().findViewById<TagFlowLayout>(R.id.tfl_comment).gone()
            } else {
                // Old tag views are removed before the new adapter is set, so repeat calls do not
                // stack labels.
                requireView().findViewById<TagFlowLayout>(R.id.tfl_comment)?.removeAllViews()
                requireView().findViewById<TagFlowLayout>(R.id.tfl_comment)
                    ?.adapter = object : TagAdapter<GoodsCommentLabel>(
                    goodsDetailData.comment_label
                ) {
                    override fun getView(parent: FlowLayout, position: Int, t: GoodsCommentLabel?): View {
                        val tv =
                            layoutInflater.inflate(
                                R.layout.item_comment_label,
                                parent,
                                false
                            ) as RoundButton
                        // Each tag reads as name followed by count in full-width parentheses, e.g.
                        // a label with num 12 shows its name and "（12）".
                        tv.text = "${t?.name}（${t?.num}）"
                        return tv
                    }
                }
                requireView().findViewById<TagFlowLayout>(R.id.tfl_comment).visible()
            }

            // only the first three comments are shown here
            val commentList = goodsDetailData.commentList.take(3).toMutableList()
            commentAdapter.setNewData(commentList)
        } else {
            requireView().findViewById<TextView>(R.id.shop_detail_comment).text = "暂无评价"
            requireView().findViewById<TextView>(R.id.shop_detail_comment_count).gone()
            requireView().findViewById<LinearLayout>(R.id.shop_detail_more_comment_layout).gone()
            requireView().findViewById<TagFlowLayout>(R.id.tfl_comment).gone()
            requireView().findViewById<RecyclerView>(R.id.rv_comment).gone()
        }
        // Intro rows are appended by hand, so the container is emptied first; without this a
        // second call would double every row.
        requireView().findViewById<LinearLayout>(R.id.ll_problem_list).removeAllViews()
        if (goodsDetailData.intro.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_common_problem).visibility = View.VISIBLE
            for (text in goodsDetailData.intro) {
                // Empty intro strings are skipped, so a list holding only empty strings shows the
                // section header with no rows.
                if (!TextUtils.isEmpty(text)) {
                    val layoutInflate =
                        View.inflate(context, R.layout.layout_course_common_problem, null)
                    val tv = layoutInflate.findViewById<TextView>(R.id.tv_common_problem_content)
                    tv.text = text
                    requireView().findViewById<LinearLayout>(R.id.ll_problem_list).addView(layoutInflate)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_common_problem).visibility = View.GONE
        }

        if (goodsDetailData.course_try.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).gone()
        } else {
            trySeeAdapter.setNewInstance(goodsDetailData.course_try)
            requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).visible()
        }
        if (goodsDetailData.catalogue.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_s_course).gone()
        } else {
            menuChildTV?.visible()
            // Header note for the catalogue: "(" + hour_tags + ")" when cate_status is "2",
            // otherwise the hour tags followed by the "still updating" text inside the brackets.
            menuChildTV?.text = StringBuilder().apply {
                append("(")
                append(goodsDetailData.hour_tags)
                if (goodsDetailData.cate_status == "2") {
                    append(")")
                } else {
                    append("，持续更新中)")
                }
            }.toString()
            // The upload status is passed to the adapter before its rows are replaced, so the new
            // rows are bound with the current status.
            courseMenuAdapter.setUploadStatus(goodsDetailData.cate_status)
            courseMenuAdapter.setNewInstance(goodsDetailData.catalogue)
            requireView().findViewById<RecyclerView>(R.id.rv_s_course).visible()
        }
        mContentAdapter.setNewData(goodsDetailData.content_imgs)
    }

    /**
     * Only true changes anything: the scroll view gets a 35 dp bottom margin for the status strip,
     * the strip shows the already-bought message, and the presenter is asked for the jump list.
     * The cast requires the scroll view's parent to be a LinearLayout, otherwise it throws
     * ClassCastException.
     */
    override fun showIsBuyLayout(isShow: Boolean) {
        if (isShow) {
            val layoutParams =
                requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = SizeUtils.dp2px(35f)
            requireView().findViewById<CommonBuyStatusLayout>(R.id.layout_bottom_status)
                .setData(CommonBuyStatusLayout.TYPE_BUY, "您已购买过此商品，点击立刻学习")
            mPresenter.getShopJumpList()
        }
    }

    /**
     * Rebuilds the banner from scratch: an optional video page first, then one page per image. The
     * page type depends on whether course_try is empty; with try-see items every page gets type
     * "1". Example: one video plus two images and no try-see items give pages (vod_type, "3", "3")
     * and the counter "1/3".
     */
    private fun getBannerImgList(goodsDetailData: GoodsDetailBean) {
        bannerFragments.clear()
        val video_url = goodsDetailData.video_url
        video_url?.also {
            // A video page is added only when the nested video_url string is non-empty; a
            // video_url object with a blank link adds nothing.
            if (video_url.video_url.checkNotEmpty()) {
                bannerFragments.add(
                    FragmentShopDetailsBanner.newInstance(
                        if (goodsDetailData.course_try.isNullOrEmpty()) it.vod_type else "1",
                        it.img_url, it.video_url
                    )
                )
            }
        }
        var img_url = goodsDetailData.img_url
        img_url?.also {
            // Each image URL is passed both as the image and as the video argument of the page.
            for (bean in it) {
                bannerFragments.add(
                    FragmentShopDetailsBanner.newInstance(
                        if (goodsDetailData.course_try.isNullOrEmpty()) "3" else "1",
                        bean,
                        bean
                    )
                )
            }
        }
        changeBannerNum(1)
        // A new adapter on each call replaces the old pages, owned by the child fragment manager
        // and the view lifecycle.
        requireView().findViewById<ViewPager2>(R.id.vp_banner).adapter =
            ViewPager2FragmentAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
                setData(bannerFragments)
            }
        requireView().findViewById<ViewPager2>(R.id.vp_banner).registerOnPageChangeCallback(mPagerChangeListener)
        // offscreenPageLimit equal to the page count keeps every page alive. It is skipped for an
        // empty list because ViewPager2 rejects a limit of 0.
        if (bannerFragments.isNotEmpty()) {
            requireView().findViewById<ViewPager2>(R.id.vp_banner).offscreenPageLimit = bannerFragments.size
        }
    }

    /**
     * Maps the scroll offset to a tab, then fades the title bar. With T as the rl_title_con
     * height, tab 0 applies while scrollY is below commentTop − T − 100, tab 1 above that and
     * until the first list's top − T, tab 2 from that list's top − T − 100 until contentTop − T,
     * and tab 2 or 3 beyond contentTop − T − 100. Example: commentTop 1200 and T 150 give a
     * boundary of 950, so scrollY 900 selects tab 0 and scrollY 1000 selects tab 1.
     */
    override fun onScrollChange(
        nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int,
        oldScrollY: Int
    ) {
        isSlide = true
        nestedScrollView?.also {
            if (nestedScrollView.scrollY < requireView().findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height - 100) {
                changeTabStatus(0)
            } else if (nestedScrollView.scrollY > requireView().findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height - 100 &&
                if (requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).visibility == View.VISIBLE)
                    (it.scrollY <
                            requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height)
                else it.scrollY < requireView().findViewById<RecyclerView>(R.id.rv_s_course).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
            ) {
                changeTabStatus(1)
            } else if (requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).visibility == View.VISIBLE
                && nestedScrollView.scrollY > requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height - 100
                && nestedScrollView.scrollY <
                requireView().findViewById<LinearLayout>(R.id.shop_detail_content_layout).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
            ) {
                changeTabStatus(2)
            } else if (requireView().findViewById<RecyclerView>(R.id.rv_s_course).visibility == View.VISIBLE
                && nestedScrollView.scrollY > requireView().findViewById<RecyclerView>(R.id.rv_s_course).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height - 100
                && nestedScrollView.scrollY <
                requireView().findViewById<LinearLayout>(R.id.shop_detail_content_layout).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
            ) {
                changeTabStatus(2)
            } else if (nestedScrollView.scrollY > requireView().findViewById<LinearLayout>(R.id.shop_detail_content_layout).top - requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height - 100) {
                // Past the content boundary, the details tab is index 2 with three tabs and index
                // 3 with four.
                if (requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab).tabCount <= 3) {
                    changeTabStatus(2)
                } else changeTabStatus(3)
            }

            // Scroll distance over which the title bar fades in: the top of shop_content_layout
            // minus action bar and status bar heights. Example: top 900, action bar 150 and status
            // bar 75 give 675, so scrollY 135 yields alpha 0.2.
            var height = (requireView().findViewById<LinearLayout>(R.id.shop_content_layout).top -
                    BarUtils.getActionBarHeight() - BarUtils.getStatusBarHeight())
            var alpha: Float = (nestedScrollView.scrollY.toFloat()) / height
            requireView().findViewById<RelativeLayout>(R.id.shop_tab_layout).alpha = alpha
            // Above 0.2 the bar and the dark back button show and share hides; at or below 0.2 the
            // other back button and share show. Per the example, scrollY 135 still leaves the bar
            // hidden.
            if (alpha > 0.2f) {
                requireView().findViewById<ImageView>(R.id.shop_detail_share_img).gone()
                requireView().findViewById<ImageView>(R.id.shop_detail_back_img).visible()
                requireView().findViewById<ImageView>(R.id.shop_detail_back_img_1).gone()
                requireView().findViewById<RelativeLayout>(R.id.shop_tab_layout).visible()
            } else {
                requireView().findViewById<ImageView>(R.id.shop_detail_share_img).visible()
                requireView().findViewById<ImageView>(R.id.shop_detail_back_img).gone()
                requireView().findViewById<ImageView>(R.id.shop_detail_back_img_1).visible()
                requireView().findViewById<RelativeLayout>(R.id.shop_tab_layout).gone()
            }

            // The back-to-top button is toggled at alpha 0.5, and only when its visibility
            // actually has to change.
            if (alpha > 0.5f && requireView().findViewById<TextView>(R.id.tv_to_top).visibility == View.GONE) {
                requireView().findViewById<TextView>(R.id.tv_to_top).visible()
            } else if (alpha <= 0.5f && requireView().findViewById<TextView>(R.id.tv_to_top).visibility == View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.tv_to_top).gone()
            }
        }
        isSlide = false
    }

    /**
     * Changes the tab only when it differs from the current one and exists. A request for index 3
     * with three tabs is dropped, which protects the three-tab layout from the four-tab
     * thresholds.
     */
    private fun changeTabStatus(position: Int) {
        if (position != requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab).currentTab && requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab).tabCount > position)
            requireView().findViewById<CommonTabLayout>(R.id.shop_detail_title_tab).currentTab = position
    }

    /**
     * Handler for a material TabLayout: it uses the same isSlide guard, but its mapping differs
     * from onTabSelect. Indexes 1 and 2 scroll to the review and content tops without the title
     * bar offset, and index 3 goes to the try-see or catalogue list.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (isSlide) return
        isTabClick = true
        when (tab?.position) {
            0 -> requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView)
                .scrollTo(0, requireView().findViewById<ViewPager2>(R.id.vp_banner).top)

            1 -> requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView)
                .scrollTo(0, requireView().findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout).top)

            2 -> requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                0,
                requireView().findViewById<LinearLayout>(R.id.shop_detail_content_layout).top
            )

            3 -> if (requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).visibility == View.VISIBLE)
                requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                    0,
                    requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).top -
                            requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
                )
            else
                requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView).scrollTo(
                    0,
                    requireView().findViewById<RecyclerView>(R.id.rv_s_course).top -
                            requireView().findViewById<RelativeLayout>(R.id.rl_title_con).height
                )

        }
        isTabClick = false
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    private fun showShareDialog() {
        // Does nothing until the presenter holds goods data; the share callbacks are left empty,
        // so a successful share changes no state here.
        mPresenter.goodsDetailData?.also {
            unlockHelper?.shareShopDetails(it)?.listener(object : UnlockHelper.Callback {
                override fun onShareSuccess() {
                }

                override fun onMarketSuccess() {
                }
            })?.showUnlock()
        }
    }

    /**
     * After a payment success event, a pending share-unlock flag on the presenter is cleared and
     * the screen stays open; without that flag the activity finishes.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "wx_pay_success", "pay_sucess" -> {
                if (mPresenter.isShareUnlock) {
                    mPresenter.isShareUnlock = false
                } else {
                    finishActivity()
                }
            }
        }
    }

    /**
     * Displays the 1-based page number over the current page count. Example: page 3 of a 3-page
     * banner shows "3/3".
     */
    fun changeBannerNum(position: Int) {
        requireView().findViewById<TextView>(R.id.tv_banner_num).text = position.toString() + "/" + bannerFragments.size
    }

    /**
     * When is_buy is "1" the already-bought dialog gets three actions: continue buying, do
     * nothing, or close the purchase dialog and load the jump list. Any other value goes straight
     * to buy.
     */
    override fun showAlreadyButResult(
        bean: ShopAlreadyButData,
        attributes: MutableList<GoodsAttributeBean>
    ) {
        if (bean.is_buy == "1") {
            DialogHelper.showAlreadyBuyDialog(mActivity, bean,
                { buy(attributes) },
                {},
                {
                    buyDialog?.dismiss()
                    mPresenter.getShopJumpList()
                }
            )
        } else buy(attributes)
    }

    /**
     * The direct path needs at least one attribute and an actual java.util.ArrayList, since it
     * reads attributes[0] and casts. buyNow supplies both, because it rejects an empty child_list
     * and passes toMutableList(). The quantity cap is the first attribute's count when is_count is
     * "1", otherwise Integer.MAX_VALUE. A failed stock check opens nothing.
     */
    private fun buy(attributes: MutableList<GoodsAttributeBean>) {
        if (buyType == 0) {
            val bean = mPresenter.goodsDetailData
            bean?.also {
                if (TiKuOnLineHelper.checkStock(attributes)) {
                    ARouterUtils.goToConfirmOrderActivity(
                        1,
                        it,
                        "",
                        if (attributes[0].is_count == "1") attributes[0].count.toInt() else Integer.MAX_VALUE,
                        attributes as java.util.ArrayList<GoodsAttributeBean>
                    )
                }
            }
        } else buyDialog?.goToNext()
    }

    /**
     * Called by the purchase dialog through CheckAlreadyBuy; setting buyType to 1 first makes the
     * later buy call return control to the dialog through goToNext.
     */
    override fun checkBuy(attributes: MutableList<GoodsAttributeBean>) {
        buyType = 1
        mPresenter.alreadyBuy(attributes)
    }

    /**
     * A configuration change rebuilds the banner for the new layout, and an open purchase dialog
     * is resized to full width and 80% of the app screen height (e.g. 2000 px gives 1600).
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val bean = mPresenter.goodsDetailData
        bean?.also {
            getBannerImgList(it)
        }

        if (buyDialog?.isShowing == true)
            buyDialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtils.getAppScreenHeight() * 0.8f).toInt()
            )
    }

    /**
     * Binds the four lists to their adapters, and gives the try-see and catalogue lists a shared
     * header layout with different titles. Headers are inflated without a parent because the
     * adapters attach them.
     */
    private fun initRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.shop_detail_goods_detail_recycle).linear().adapter(mContentAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_comment).linear()
            .adapter(
                commentAdapter.apply {
                    // setFromType(true) is applied once, at binding, so every review row built for
                    // this page uses it.
                    setFromType(true)
                }
            )


        requireView().findViewById<RecyclerView>(R.id.rv_s_try_see).linear().adapter(trySeeAdapter)

        val trySeeHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.header_shop_try_see, null)
        trySeeHeaderView.findViewById<TextView>(R.id.tv_s_h_t_title).text = "可试看"
        trySeeAdapter.addHeaderView(trySeeHeaderView)

        requireView().findViewById<RecyclerView>(R.id.rv_s_course).linear().adapter(courseMenuAdapter)

        val menuHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.header_shop_try_see, null)
        menuHeaderView.findViewById<TextView>(R.id.tv_s_h_t_title).text = "目录"
        // The hour-label view of the catalogue header is kept so that updateGoodsInfo can fill it
        // after the data arrives; it stays null until this runs.
        menuChildTV = menuHeaderView.findViewById<TextView>(R.id.tv_s_h_t_hour)
        courseMenuAdapter.addHeaderView(menuHeaderView)
    }

    var menuChildTV: TextView? = null
    private fun addListener() {
        requireView().findViewById<ImageView>(R.id.shop_detail_back_img).clickWithTrigger {
            mActivity.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.shop_detail_back_img_1).clickWithTrigger {
            mActivity.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.shop_detail_share_img).clickWithTrigger {
            showShareDialog()
        }
        // Opens the full review page with the goods id, the comment labels serialized to JSON,
        // true and the comment count; it does nothing before the goods data has loaded.
        requireView().findViewById<ClickLinearLayout>(R.id.shop_detail_comment_layout).clickWithTrigger {
            mPresenter.goodsDetailData?.also {
                skipToFragment(
                    FragmentUtils.getCourseAppraiseFragment(
                        it.goods_id,
                        GsonUtils.toJson(mPresenter.goodsDetailData?.comment_label),
                        true,
                        it.comment_count
                    )
                )
            }
        }
        requireView().findViewById<TextView>(R.id.tv_to_top).clickWithTrigger {
            requireView().findViewById<NestedScrollView>(R.id.shop_detail_scrollView)
                .scrollTo(0, requireView().findViewById<ViewPager2>(R.id.vp_banner).top)
        }
    }

    /**
     * Only logged-in users proceed; otherwise the click is ignored. service_type "1" checks
     * purchase status directly with child_list as the attributes, and an empty list shows a toast
     * instead. Any other type opens the purchase dialog.
     */
    private fun buyNow() {
        if (UserUtils.isLogin()) {
            mPresenter.goodsDetailData?.also { bean ->
                if (bean.service_type == "1") {
                    if (bean.child_list.isEmpty()) ToastUtils.showShort("无购买属性")
                    else {
                        buyType = 0
                        mPresenter.alreadyBuy(bean.child_list.toMutableList())
                    }
                } else {
                    // The dialog is shown before it gets its data and size; setData and setLayout
                    // act on the already-visible window.
                    buyDialog = CourseShopDetailBuyDialog(mActivity)
                        .apply {
                            setCheckAlreadyBuyListener(this@ShopDetailFragment)
                            setCanceledOnTouchOutside(true)
                            setWhereFrom(0)
                            show()
                        }
                    mPresenter.goodsDetailData?.also {
                        buyDialog?.setData(it)
                    }
                    buyDialog?.window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (ScreenUtils.getAppScreenHeight() * 0.8f).toInt()
                    )
                }
            }
        }
    }

    /**
     * Shows the jump list as a popup anchored at the bottom of the root layout: full width (-1 is
     * MATCH_PARENT), height wrapping its content (-2 is WRAP_CONTENT), with the background dimmed
     * to 0.6.
     */
    override fun showShopBuyDialog(list: MutableList<ItemShopPropertyBean>) {
        PopShopBuyListBuilder()
            .setBackgroundDrawable(BitmapDrawable())
            .setSize(-1, -2)
            .setOutsideTouchable(true)
            .setBackgroundDarkEnable(true)
            .setBackgroundAlpha(0.6f)
            .setShopData(list)
            .build(mActivity)?.showAtLocation(
                requireView().findViewById<RelativeLayout>(R.id.shop_detail_root_layout),
                Gravity.BOTTOM, 0, 0
            )
    }

    /**
     * Pages pushed by skipToFragment sit on the activity's back stack, so back first removes the
     * top one and finishes the activity only when the stack is empty.
     */
    fun onBackPressed() {
        if (mActivity.supportFragmentManager.backStackEntryCount > 0) {
            mActivity.supportFragmentManager.popBackStackImmediate()
        } else finishActivity()
    }


    /**
     * Opens the customer-center route only for a logged-in user.
     */
    override fun onServiceClick() {
        if (UserUtils.isLogin()) {
            ARouter.getInstance().build("/my/CustomCenterActivity").navigation()
        }
    }

    override fun onBuyClick() {
        buyNow()
    }

    /**
     * Starts the unlock flow for the loaded goods and reports the path taken to the presenter,
     * "20" after a share and "21" after the market action.
     */
    override fun onFreeClick() {
        mPresenter.goodsDetailData?.also {
            unlockHelper?.unlockGoods(it)?.listener(object : UnlockHelper.Callback {
                override fun onShareSuccess() {
                    mPresenter.unlockGoods("20")
                }

                override fun onMarketSuccess() {
                    mPresenter.unlockGoods("21")
                }
            })?.showUnlock()
        }
    }

    override fun onShopBuyListClick() {
        mPresenter.getShopJumpList()
    }

    /**
     * Calls onPause on each banner page before replacing the view with the player, then passes the
     * whole try-see list and the chosen index. Without goods data nothing happens, and an empty
     * list shows a toast.
     */
    private fun goToTrySee(index: Int) {
        mPresenter.goodsDetailData?.also { goodsData ->
            if (goodsData.course_try.size > 0) {
                bannerFragments.forEach {
                    if (it is FragmentShopDetailsBanner) {
                        it.onPause()
                    }
                }
                skipToFragment(
                    FragmentUtils.getGoodsVideoPlayFragment(
                        goodsData.course_try.toMutableList(), index
                    )
                )
            } else ToastUtils.showShort("试看目录为空")
        }
    }

    /**
     * Replaces the fl_comment container through the activity's fragment manager with slide
     * animations, and records the change under "next" so back returns to this page.
     */
    fun skipToFragment(newFragment: Fragment) {
        mActivity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_left_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out
            )
            .replace(R.id.fl_comment, newFragment)
            .addToBackStack("next")
            .commit()
    }

    /**
     * Empties the page list and detaches the counter callback from the pager once the view is torn
     * down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerFragments.clear()
        requireView().findViewById<ViewPager2>(R.id.vp_banner).unregisterOnPageChangeCallback(mPagerChangeListener)
    }

    /**
     * Reads its fragment once, when constructed, and forwards each selected page as a 1-based
     * number to changeBannerNum; position 0 shows "1/total".
     */
    class BannerPagerChangeListener(shopDetailFragment: ShopDetailFragment) :
        ViewPager2.OnPageChangeCallback() {
        var weakReference: WeakReference<ShopDetailFragment> = WeakReference(shopDetailFragment)
        var mShopDetailFragment: ShopDetailFragment? = weakReference.get()

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            mShopDetailFragment?.changeBannerNum(position + 1)
        }
    }

}
