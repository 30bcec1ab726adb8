/*
 * Shows a bottom-anchored dialog where a shopper picks product options across up to three nested
 * tiers, sets a quantity, and sees a running selection label and price. setData reads the tier
 * titles from label_str and uses service_type to decide which tiers to build: addThreeContent
 * feeds addTwoContent, which feeds addOneContent, and each rebuilds the tier below from the chosen
 * entry's child_list. Changes in the leaf tier update maxBuyNum from stock and call getSelectStr,
 * which rebuilds oneSelectName, price and priceStr before upDateSelectInfoAndPrice redraws the
 * summary. onCreate (run by the first show) must come before setData, because every view lookup
 * goes through conView and does nothing while it is null. The buy button and goToNext both check
 * hintInfo first and then collect the selected leaf options.
 */
package com.cyrolia.lib_model.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.wind.me.xskinloader.SkinManager
import com.cyrolia.lib_model.R
import com.cyrolia.lib_model.bean.find.GoodsAttributeBean
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.extensions.checkEmpty
import com.cyrolia.lib_model.extensions.checkNotEmpty
import com.cyrolia.lib_model.extensions.checkNullOrEmptyReturn0
import com.cyrolia.lib_model.extensions.gone
import com.cyrolia.lib_model.extensions.visible
import com.cyrolia.lib_model.util.ARouterUtils
import com.cyrolia.lib_model.util.FormatUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.math.BigDecimal
import java.math.RoundingMode

/***
 *  商品详情 商品购买选择对话框
 *
 */
class CourseShopDetailBuyDialog constructor(context: Context, themeResID: Int) :
    Dialog(context, themeResID), View.OnClickListener {

    /**
     * Convenience constructor that applies the reportDialog style.
     */
    constructor(context: Context) : this(context, R.style.reportDialog)

    /**
     * Root of the inflated layout. It stays null until onCreate, and every findViewById in this
     * class goes through it.
     */
    var conView: View? = null
    /**
     * Top tier of option tags. Its selection drives the second tier, which in turn drives the leaf
     * tier held in oneContentLayout.
     */
    var threeContentLayout: TagFlowLayout? = null
    var twoContentLayout: TagFlowLayout? = null
    var oneContentLayout: TagFlowLayout? = null
    /**
     * Quoted label of the current choice in each tier, such as "\"Red\"". These are joined into
     * the summary, and an empty value means nothing is chosen in that tier.
     */
    var threeSelectName = ""
    var twoSelectName = ""
    var oneSelectName = ""
    var goodsInfo: GoodsDetailBean? = null
    /**
     * Purchase quantity. It starts at 1, calculateBuyNum never lets it drop below 1, and maxBuyNum
     * caps it.
     */
    var currentNum = 1
    /**
     * Sum of the unit prices of the selected leaf options. It is multiplied by currentNum only
     * when priceStr is formatted.
     */
    var price = 0F
    /**
     * Price text shown in the summary. It is either the goods discount price or the computed
     * total.
     */
    var priceStr = ""
    var checkAlreadyBuy: CheckAlreadyBuy? = null
    /**
     * Tier titles taken from label_str. They appear as row headings and in the prompts that ask
     * the user to choose.
     */
    var threeType = ""
    var twoType = ""
    var oneType: String? = ""
    /**
     * Stock cap for the quantity. Integer.MAX_VALUE stands for no limit, and it is recalculated on
     * every leaf-tier change.
     */
    private var maxBuyNum = Integer.MAX_VALUE
    /**
     * When this is 0, the buy button hands the selection to checkAlreadyBuy. Any other value only
     * clears the tiers and dismisses.
     */
    private var whereFrom = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is inflated without a parent, so the layout params of its root are not applied.
        // The large minimumWidth below stretches it horizontally instead.
        conView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).
            inflate(R.layout.dialog_shop_detail_buy, null)
        // 使窗口的水平布局正常显示
        conView?.minimumWidth = 10000
        // 使窗口在底部显示
        window?.setGravity(Gravity.BOTTOM)
        // 获取三级标签布局
        threeContentLayout = conView?.findViewById(R.id.shop_detail_dialog_three_content_layout)
        twoContentLayout = conView?.findViewById(R.id.shop_detail_dialog_two_content_layout)
        oneContentLayout = conView?.findViewById(R.id.shop_detail_dialog_one_content_layout)
        conView?.findViewById<ImageView>(R.id.shop_detail_dialog_close_img)?.setOnClickListener(this)
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_add_num)?.setOnClickListener(this)
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_reduce_num)?.setOnClickListener(this)
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy)?.setOnClickListener(this)
        setContentView(conView!!)
    }

    /**
     * 显示
     */
    override fun show() {
        // Dialog.show runs onCreate on the first call. The window is then widened to MATCH_PARENT
        // with zero decor padding so the sheet spans the screen at the bottom.
        super.show()
        // 设置 dialog宽度占满全屏
        val attributes: WindowManager.LayoutParams? = window?.attributes
        attributes?.gravity = Gravity.BOTTOM
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        //获取dialog布局
        window?.decorView?.setPadding(0, 0, 0, 0)
        //dialog在底部显示
        window?.attributes = attributes
    }

    fun setData(goodsDetailData: GoodsDetailBean) {
        goodsInfo = goodsDetailData
        // Splits label_str on commas and fills titles from the leaf upward. For "A,B" this gives
        // twoType "A" and oneType "B", and for "A,B,C" it gives threeType "A". A list of more than
        // three parts matches no branch and leaves the titles unchanged.
        if (goodsDetailData.label_str.checkNotEmpty() && goodsDetailData.label_str.contains(",")){
            val withName: List<String> = goodsDetailData.label_str.split(",")
            when(withName.size){
                1 ->{ // 只有一种规格
                    oneType = withName[0]
                }
                2 ->{ // 有两个规格
                    twoType = withName[0]
                    oneType = withName[1]
                }
                3 ->{ // 有三个规格
                    threeType = withName[0]
                    twoType = withName[1]
                    oneType = withName[2]
                }
            }
        }else if (goodsDetailData.label_str.checkNotEmpty()){ // 只有一种规格
            // A non-empty label with no comma names only the leaf tier.
            oneType = goodsDetailData.label_str
        }else{
            oneType = ""
        }
        // Called before any tier is built, so all select names are still empty and the summary
        // falls back to the goods name and discount price.
        upDateSelectInfoAndPrice()
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_three_tv)?.text = threeType
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_two_tv)?.text = twoType
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_one_tv)?.text = oneType
        // Types "1" and "2" hide both upper rows and fill the leaf tier directly, "3" hides only
        // the top row, and "4" builds all three tiers. Any other value, or an empty child_list,
        // builds nothing.
        when(goodsDetailData.service_type){
            "1" -> {
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility = View.GONE
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)?.visibility = View.GONE
                if (goodsDetailData.child_list.size > 0 ){
                    addOneContent(goodsDetailData.child_list)
                }
            }
            "2" -> {
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility = View.GONE
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)?.visibility = View.GONE
                if (goodsDetailData.child_list.size > 0 ){
                    addOneContent(goodsDetailData.child_list)
                }
            }
            "3" -> {
                // 一二级
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility = View.GONE
                if (goodsDetailData.child_list.size > 0 ){
                    addTwoContent(goodsDetailData.child_list)
                }
                return
            }
            "4" -> {
                // 一二三级
                if (goodsDetailData.child_list.size <= 0){
                    return
                }
                addThreeContent(goodsDetailData.child_list)
            }
        }
    }

    /**
     * 更新选择信息和价格
     */
    private fun upDateSelectInfoAndPrice(){
        // If nothing is selected in any tier, shows the goods name and discount price. Otherwise
        // shows the joined quoted labels and priceStr, adding a ¥ prefix only when one is missing,
        // before FormatUtils.formatPrice.
        if (TextUtils.isEmpty(threeSelectName + twoSelectName + oneSelectName)){
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_select_info)?.text =
                goodsInfo?.goods_name?:""
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_price)?.text =
                goodsInfo?.goods_discount_price?: "¥0"
        }else{
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_select_info)?.text =
                "已选:$threeSelectName$twoSelectName$oneSelectName"
            conView?.findViewById<TextView>(R.id.shop_detail_dialog_price)?.let {
                it.text = FormatUtils.formatPrice(
                    if (priceStr.contains("¥")) priceStr else "¥$priceStr")
            }
        }
    }

    /*************************************标签三个布局搜索 start************************************************************/
    /**
     * 添加三级菜单选项
     */
    private fun addThreeContent(thrList: List<GoodsAttributeBean>) {
        // Clears the old tag views and installs a new adapter. Each tag inflates the shared item
        // layout, gets its text and alignment from changeText, and shows a badge only when
        // recommend_words is non-empty.
        threeContentLayout?.removeAllViews()
        threeContentLayout?.adapter = object : TagAdapter<GoodsAttributeBean>(thrList) {

            override fun getView(parent: FlowLayout?, position: Int, t: GoodsAttributeBean?): View {
                val view = layoutInflater.inflate(
                    R.layout.view_shop_detail_select_layout,
                    threeContentLayout, false
                )
                val checkBox: CheckBox = view.findViewById(R.id.item_check_box)
                changeText(t?.name?:"",checkBox)
                val tag: TextView = view.findViewById(R.id.item_tag)
                if (t?.recommend_words.checkNotEmpty()) {
                    tag.text = t?.recommend_words
                    tag.visible()
                } else {
                    tag.gone()
                }
                return view
            }

        }
        // Mirrors the flow layout's selection onto the item checkbox: it is checked with the
        // highlight skin color when selected and unchecked with the gray one otherwise. The other
        // two tiers use the same listener.
        threeContentLayout?.adapter?.setOnCheckedChangeListener(object :
            TagAdapter.OnCheckedChangeListener {
            override fun onSelected(position: Int, view: View?) {
                view?.findViewById<CheckBox>(R.id.item_check_box)?.isChecked =
                    true
                view?.findViewById<CheckBox>(R.id.item_check_box)?.setTextColor(
                    SkinManager.get().getColor(R.color.yellow_E85B46))
            }

            override fun unSelected(position: Int, view: View?) {
                view?.findViewById<CheckBox>(R.id.item_check_box)?.isChecked =
                    false
                view?.findViewById<CheckBox>(R.id.item_check_box)?.setTextColor(
                    SkinManager.get().getColor(R.color.gray_333333))
            }
        })
        // 为标签布局添加点击事件 监听
        threeContentLayout?.setOnSelectListener {
            // 获取点击的第一个position
            twoSelectName = ""
            oneSelectName = ""
            // Any change in the top tier discards the lower-tier labels and the computed price,
            // and puts the goods discount price back in priceStr.
            priceStr = goodsInfo?.goods_discount_price.toString()
            price = 0F
            // With a selection, the second tier is rebuilt from the first selected index's
            // children. When deselected, the second tier falls back to the first entry's children
            // and currentNum returns to 1.
            if (it.size > 0) {
                addTwoContent(thrList[it.elementAt(0)].child_list)
                threeSelectName =
                    "\"" + thrList[it.elementAt(0)].name + "\""
            } else {
                addTwoContent(thrList[0].child_list)
                threeSelectName = ""
                currentNum = 1
            }
            upDateSelectInfoAndPrice()
        }
        // Builds the lower tiers from the first entry so they are filled before any choice is
        // made. thrList must be non-empty; setData's size check ensures this for type "4".
        addTwoContent(thrList[0].child_list)
    }

    /**
     * 添加二级标签
     */
    private fun addTwoContent(twoList: List<GoodsAttributeBean>) {
        // Builds the second tier the same way as the top tier, with the same item layout and the
        // same checked-state mirroring.
        twoContentLayout?.removeAllViews()
        twoContentLayout?.adapter = object : TagAdapter<GoodsAttributeBean>(twoList) {

            override fun getView(parent: FlowLayout?, position: Int, t: GoodsAttributeBean?): View {
                val view = layoutInflater.inflate(
                    R.layout.view_shop_detail_select_layout,
                    twoContentLayout, false
                )
                val checkBox: CheckBox = view.findViewById(R.id.item_check_box)
                changeText(t?.name?:"",checkBox)
                val tag: TextView = view.findViewById(R.id.item_tag)
                if (t?.recommend_words.checkNotEmpty()) {
                    tag.text = t?.recommend_words
                    tag.visible()
                } else {
                    tag.gone()
                }
                return view
            }

        }
        twoContentLayout?.adapter?.setOnCheckedChangeListener(object :
            TagAdapter.OnCheckedChangeListener {
            override fun onSelected(position: Int, view: View?) {
                view?.findViewById<CheckBox>(R.id.item_check_box)?.isChecked =
                    true
                view?.findViewById<CheckBox>(R.id.item_check_box)?.setTextColor(
                    SkinManager.get().getColor(R.color.yellow_E85B46))
            }

            override fun unSelected(position: Int, view: View?) {
                view?.findViewById<CheckBox>(R.id.item_check_box)?.isChecked =
                    false
                view?.findViewById<CheckBox>(R.id.item_check_box)?.setTextColor(
                    SkinManager.get().getColor(R.color.gray_333333))
            }
        })
        // 为标签布局添加点击事件 监听
        twoContentLayout?.setOnSelectListener {
            //如果有三级标题并且三级没有选择 那么清空二级选择 一级显示第一项的内容
            if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility == View.VISIBLE
                && threeContentLayout?.selectedList?.size == 0
            ) {
                // While the top row is visible and nothing is chosen there, a tap on the second
                // tier is undone. The leaf tier resets to the first entry's children and a toast
                // asks for threeType.
                it.clear()
                twoContentLayout?.adapter?.setSelectedList(it)
                addOneContent(twoList[0].child_list)
                ToastUtils.showShort("请选择$threeType")
                return@setOnSelectListener
            }

            // 获取一级标签
            oneSelectName = ""
            // A valid second-tier change clears the leaf label and resets the price. The leaf tier
            // is then rebuilt from the chosen entry's children, or from the first entry's children
            // when deselected.
            priceStr = goodsInfo?.goods_discount_price.toString()
            price = 0F
            if (it.size > 0) {
                addOneContent(twoList[it.elementAt(0)].child_list)
                twoSelectName =
                    "\"" + twoList[it.elementAt(0)].name + "\""
            } else {
                addOneContent(twoList[0].child_list)
                twoSelectName = ""
                currentNum = 1
            }
            upDateSelectInfoAndPrice()
        }
        // twoList must be non-empty, because its first entry seeds the leaf tier here.
        addOneContent(twoList[0].child_list)
    }

    /*************************************标签三个布局搜索 end************************************************************/


    /*************************************标签一个布局 start************************************************************/
    /**
     * 添加一级标签
     */
    private fun addOneContent(oneList: List<GoodsAttributeBean>) {
        // 一级菜单是否只允许单选 有is_all为1的项时可以多选
        var isOnlySelectOne = true
        // Keeps the index of the last option marked is_all "1". If any such option exists, the
        // leaf tier allows unlimited multi-selection; otherwise only one choice is allowed.
        var isAllIndex = -1
        oneList.forEachIndexed { index, goodsAttributeBean ->
            run {
                if (goodsAttributeBean.is_all == "1") {
                    isOnlySelectOne = false
                    isAllIndex = index
                }
            }
        }
        if (isOnlySelectOne) {
            // 选项互斥 只能选择一个
            oneContentLayout?.setMaxSelectCount(1)
        } else {
            // 可以同时选择多个
            // 最多选择条数 -1无限制 1只能选择一个
            oneContentLayout?.setMaxSelectCount(-1)
        }

        oneContentLayout?.removeAllViews()
        oneContentLayout?.adapter = object : TagAdapter<GoodsAttributeBean>(oneList) {

            override fun getView(parent: FlowLayout?, position: Int, t: GoodsAttributeBean?): View {
                val view = layoutInflater.inflate(
                    R.layout.view_shop_detail_select_layout,
                    oneContentLayout, false
                )
                val checkBox: CheckBox = view.findViewById(R.id.item_check_box)
                // Leaf tags show property_name, while the upper tiers show name.
                changeText(t?.property_name?:"",checkBox)
                val tag: TextView = view.findViewById(R.id.item_tag)
                if (t?.recommend_words.checkNotEmpty()) {
                    tag.text = t?.recommend_words
                    tag.visible()
                } else {
                    tag.gone()
                }
                return view
            }

        }
        oneContentLayout?.adapter?.setOnCheckedChangeListener(object :
            TagAdapter.OnCheckedChangeListener {
            override fun onSelected(position: Int, view: View?) {
                view?.findViewById<CheckBox>(R.id.item_check_box)?.isChecked =
                    true
                view?.findViewById<CheckBox>(R.id.item_check_box)?.setTextColor(
                    SkinManager.get().getColor(R.color.yellow_E85B46))
            }

            override fun unSelected(position: Int, view: View?) {
                view?.findViewById<CheckBox>(R.id.item_check_box)?.isChecked =
                    false
                view?.findViewById<CheckBox>(R.id.item_check_box)?.setTextColor(
                    SkinManager.get().getColor(R.color.gray_333333))
            }
        })
        // 是否是全选了
        var isAllSelect = false
        // 为标签布局添加点击事件 监听
        oneContentLayout?.setOnSelectListener {
            //如果有二级标题并且二级没有选择 那么一级标题不选中
            if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)?.visibility == View.VISIBLE
                && twoContentLayout?.selectedList?.size == 0
            ) {
                // While the second-tier row is visible and nothing is chosen there, the leaf tap
                // is undone and a toast asks for twoType.
                it.clear()
                oneContentLayout?.adapter?.setSelectedList(it)
                ToastUtils.showShort("请选择${twoType}")
                return@setOnSelectListener
            }
            // 是否要提示库存不足
            val hintStockNotEnough = "库存不足"
            // isAllSelect is a local captured by this listener. It therefore persists across taps
            // on this adapter and starts again as false whenever addOneContent rebuilds the tier.
            if (isOnlySelectOne) {
                // 只能单选
                if (it.isEmpty()) {
                    // 选中的数据为空 不做处理
                    LogUtils.d("----------item--------->选中的数据为空")
                } else {
                    LogUtils.d("----------item--------->选中的下标" + it.elementAt(0))
                    // 前端当前选中第几个
                    val item = oneList[it.elementAt(0)]
                    // 是否库存不足 单选只用判断这一个方法
                    maxBuyNum = Integer.MAX_VALUE
                    // Options with is_count "1" are stock-limited, and count must parse as an Int.
                    // A count of "0" shows count_alert, or the default stock notice, and clears
                    // the selection.
                    if (item.is_count == "1"){
                        maxBuyNum = item.count.toInt()
                        if (item.count == "0"){
                            // 库存已经不足了
                            ToastUtils.showShort(if (item.count_alert.isNullOrEmpty()) hintStockNotEnough else item.count_alert)
                            // 清空数据 库存不足的标签不能被选择
                            it.clear()
                            oneContentLayout?.adapter?.setSelectedList(it)
                        }
                    }
                    // Lowers the quantity only when 1 ≤ maxBuyNum < currentNum. For example,
                    // quantity 5 with stock 3 becomes 3. A stock of 0 is outside the range and
                    // leaves the quantity as it is.
                    if (maxBuyNum in 1 until currentNum) {
                        conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy_num)?.text = "$maxBuyNum"
                        currentNum = maxBuyNum
                    }
                }
            } else {
                // 可以多选
                resetNum()
                // In multi-select mode every change resets the quantity to 1. The cap is then
                // recomputed from scratch as the lowest count among the selected stock-limited
                // options.
                maxBuyNum = Integer.MAX_VALUE
                // 多选标签 获取第一级最小值
                for (i in oneList.indices){ // 计算最小值
                    if (oneList[i].is_count == "1"){
                        if (oneList[i].count.toInt() < maxBuyNum){
                            // A selected option whose count is "0" triggers the stock toast and is
                            // removed by rebuilding the set without index i.
                            if (it.contains(i) && oneList[i].count == "0"){
                                // 可以提示库存不足了
                                ToastUtils.showShort(if (oneList[i].count_alert.isNullOrEmpty()) hintStockNotEnough else oneList[i].count_alert)
                                val integers = HashSet<Int>()
                                it.forEach { id -> // 过滤掉 已经不能买的标签
                                    if (id != i) {
                                        integers.add(id)
                                    }
                                }
                                it.clear()
                                it.addAll(integers)
                                oneContentLayout?.adapter?.setSelectedList(it)
                            }
                            // Only selected options narrow the cap. With selected counts 5 and 2
                            // and an unselected count of 1, maxBuyNum becomes 2.
                            if (it.contains(i)){
                                // 只计算选中的标签
                                maxBuyNum = kotlin.math.min(oneList[i].count.toInt(),maxBuyNum)
                            }
                        }
                    }
                }
                LogUtils.d("选中的数据-------->$it")
                LogUtils.d("maxBuyNum-------->$maxBuyNum")
                // Finds whether the "all" option is among the selected indices, so it can be
                // treated as exclusive of the individual options.
                if (it.isNotEmpty()) {
                    var allSelectDataPosition = -1
                    it.forEach {
                        LogUtils.d(" 集合中的元素 ---> $it   是否是is all --->${oneList[it].is_all}")
                        if (oneList[it].is_all == "1") {
                            // 是否之前选中了 如果和全选设置互斥的只需要一个元素
                            allSelectDataPosition = it
                        }
                    }
                    // The first time "all" appears, the selection collapses to just that option.
                    // If "all" was already selected and another option is tapped, "all" is dropped
                    // instead. remove(-1) does nothing when no "all" option is selected.
                    if (allSelectDataPosition != -1 && isAllSelect.not()){
                        // 如果选择了全选 那么先清空其他的状态 只用选中全款状态就可以了
                        it.clear()
                        it.add(allSelectDataPosition)
                        isAllSelect = true
                        oneContentLayout?.adapter?.setSelectedList(it)
                    }else{
                        it.remove(allSelectDataPosition)
                        isAllSelect = false
                        // Selecting every regular option switches the selection to the "all"
                        // option. With options [X, Y, all], choosing X and Y gives size 2, which
                        // equals the two regular options, so the selection becomes {2}.
                        if (it.size > 1 && it.size == oneList.count { goods -> goods.is_all != "1" }){
                            // 选择了所有的非全选项 改为选中全选项
                            it.clear()
                            it.add(isAllIndex)
                            isAllSelect = true
                        }
                        oneContentLayout?.adapter?.setSelectedList(it)
                    }
                }else{
                    isAllSelect = false
                }
            }
            // Recomputes the label and price after every leaf change that gets past the tier
            // guard.
            getSelectStr(oneList)
        }
    }

    /**
     * 重置数量
     */
    private fun resetNum(){
        // Keeps the displayed count and currentNum in step.
        conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy_num)?.text = "1"
        currentNum = 1
    }
    /*************************************标签一个布局 end************************************************************/


    /************************************计算拼接字符串信息 start****************************************************/
    /**
     * 计算字符串信息
     */
    private fun getSelectStr(oneList: List<GoodsAttributeBean>){
        // Builds oneSelectName as the quoted, slash-joined labels of the selected leaf options,
        // such as "\"A/B\"". It sums each option's discount_price into price, or falls back to
        // price when checkNullOrEmptyReturn0 of the discount gives "0".
        oneSelectName = ""
        // When goodsInfo is null, priceStr keeps its previous value.
        goodsInfo?.let { priceStr = it.goods_discount_price }
        price = 0.0F
        oneContentLayout?.let {
            it.selectedList?.let {set ->
                if (set.size != 0){
                    priceStr = ""
                }
                for (i in 0 until set.size){
                    val item = oneList[set.elementAt(i)]
                    if (i == 0){
                        oneSelectName += "\""
                    }
                    oneSelectName += item.property_name
                    if (i != set.size -1) {
                        oneSelectName += "/"
                    }
                    if (i == set.size -1){
                        oneSelectName += "\""
                    }
                    price += if (checkNullOrEmptyReturn0(item.discount_price) != "0") {
                        item.discount_price.toFloat()
                    } else{
                        checkNullOrEmptyReturn0(item.price).toFloat()
                    }
                }
                // Total = price × currentNum + 0.001, rounded HALF_UP to one decimal and printed
                // as a Float. A unit price of 12.25 at quantity 1 gives 12.251, which becomes
                // "12.3". Whole amounts print as "24.0".
                priceStr = BigDecimal(((price * currentNum) + 0.001)).setScale(1, RoundingMode.HALF_UP).toDouble()
                    .toFloat().toString()
                // With nothing selected, the label is cleared and the goods discount price is
                // shown again.
                if (set.size == 0){
                    oneSelectName = ""
                    priceStr = checkNullOrEmptyReturn0(goodsInfo?.goods_discount_price)
                }
            }
        }
        LogUtils.d("------------最后的str------->$oneSelectName")
        // 更新标题 和 商品价格
        upDateSelectInfoAndPrice()
    }
    /************************************计算拼接字符串信息 end****************************************************/

    /**
     * 输入提示信息
     */
    private fun hintInfo(): Boolean {
        // Checks the tiers from the top down and stops at the first visible one with no selection.
        // It scrolls to that row and shows a toast naming the tier, returning false. It returns
        // true without a toast only when that tier's title is empty.
        var hintStr: String? = ""
        return if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout)?.visibility == View.VISIBLE
            && threeContentLayout?.selectedList?.size == 0
        ) {
            hintStr = threeType
            //定位三级
            scrollToView(conView?.findViewById<NestedScrollView>(R.id.scroll_view),
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_three_layout))
            if (TextUtils.isEmpty(hintStr)) {
                LogUtils.d("------选中了")
                true
            } else {
                ToastUtils.showShort("请选择$hintStr")
                LogUtils.d("------未选中")
                false
            }
        } else if (conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout)
                ?.visibility == View.VISIBLE
            && twoContentLayout?.selectedList?.size == 0
        ) {
            hintStr = twoType
            //定位二级
            scrollToView(conView?.findViewById<NestedScrollView>(R.id.scroll_view),
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_two_layout))
            if (TextUtils.isEmpty(hintStr)) {
                LogUtils.d("------选中了")
                true
            } else {
                ToastUtils.showShort("请选择$hintStr")
                LogUtils.d("------未选中")
                false
            }
        } else if (oneContentLayout?.selectedList?.size == 0) {
            // The leaf tier is checked whether or not its row is visible. Because the empty-title
            // fallback is a fixed word, a missing leaf choice always returns false.
            hintStr = if (oneType.checkEmpty()){
                "商品"
            }else{
                oneType
            }
            //定位一级
            scrollToView(conView?.findViewById<NestedScrollView>(R.id.scroll_view),
                conView?.findViewById<LinearLayout>(R.id.shop_detail_dialog_one_layout))
            if (TextUtils.isEmpty(hintStr)) {
                LogUtils.d("------选中了")
                true
            } else {
                ToastUtils.showShort("请选择$hintStr")
                LogUtils.d("------未选中")
                false
            }
        } else {
            true
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shop_detail_dialog_close_img -> dismiss()
            R.id.shop_detail_dialog_add_num -> calculateBuyNum(1) // 添加数量
            R.id.shop_detail_dialog_reduce_num -> calculateBuyNum(0) // 减少数量
            R.id.shop_detail_dialog_buy -> { // 购买
                // Once validation passes, collects the selected leaf options through the adapter
                // in the order of the selected-index set.
                if (hintInfo()) {
                    // 全部选择集合
                    val selectedList = ArrayList<GoodsAttributeBean>()
                    selectedList.clear()
                    oneContentLayout?.let {
                        if (it.selectedList.size != 0) {
                            // 把所有的规格找到并且进行对象封装
                            for (i in 0 until it.selectedList.size){
                                selectedList.add(it.adapter.getItem(it.selectedList.elementAt(i)) as GoodsAttributeBean)
                            }
                        }
                    }
                    // With whereFrom 0 the collected options go to the checkAlreadyBuy callback
                    // and the dialog stays open. Otherwise the tiers are cleared and the dialog
                    // closes with nothing passed on.
                    if (whereFrom == 0) {
                        checkAlreadyBuy?.checkBuy(
                            selectedList
                        )
                    } else {
                        threeContentLayout?.removeAllViews()
                        twoContentLayout?.removeAllViews()
                        oneContentLayout?.removeAllViews()
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * 计算购买数量 0减少 1增加
     */
    private fun calculateBuyNum(type: Int){
        // Type 0 decrements, but never below 1. Type 1 increments while the quantity is below
        // maxBuyNum, or when maxBuyNum is 0; otherwise it shows a maximum-quantity toast.
        if (type == 0){
            // 选择了减法
            if (currentNum > 1){
                conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy_num)?.text = "${currentNum - 1}"
                currentNum -= 1
            }
        }
        else if (type == 1){
            // 选择了加法
            if (maxBuyNum == 0 || currentNum < maxBuyNum){
                conView?.findViewById<TextView>(R.id.shop_detail_dialog_buy_num)?.text = "${currentNum + 1}"
                currentNum += 1
            }else{
                ToastUtils.showShort("已达到最大购买数量")
            }
        }
        // Reprices with the same rounding as getSelectStr. A unit price of 12.5 at quantity 3
        // gives 37.501, which becomes "37.5". With no leaf selection the summary still shows the
        // fallback price, because the select names are empty.
        priceStr = BigDecimal(((price * currentNum) + 0.001)).setScale(1, RoundingMode.HALF_UP).toDouble()
            .toFloat().toString()
        upDateSelectInfoAndPrice()
    }

    /**
     * Receives the selected leaf options when the buy button is pressed with whereFrom 0.
     */
    interface CheckAlreadyBuy {
        fun checkBuy(attributes: MutableList<GoodsAttributeBean>)
    }

    fun setCheckAlreadyBuyListener(listener: CheckAlreadyBuy) {
        checkAlreadyBuy = listener
    }

    /**
     * Runs the same validation as the buy button, then passes the quantity, goods, displayed
     * selection text, maxBuyNum and selected leaf options to
     * ARouterUtils.goToConfirmOrderActivity.
     */
    fun goToNext() {
        if (hintInfo()) {
            var threeSelectId = -1
            var twoSelectId = -1
            // 全部选择集合
            val selectedList = ArrayList<GoodsAttributeBean>()
            selectedList.clear()
            threeContentLayout?.let {
                if (it.selectedList.size != 0) {
                    threeSelectId = it.selectedList.elementAt(0)
                }
            }
            twoContentLayout?.let {
                if (it.selectedList.size != 0) {
                    twoSelectId = it.selectedList.elementAt(0)
                }
            }
            oneContentLayout?.let {
                if (it.selectedList.size != 0) {
                    // 把所有的规格找到并且进行对象封装
                    for (i in 0 until it.selectedList.size){
                        selectedList.add(it.adapter.getItem(it.selectedList.elementAt(i)) as GoodsAttributeBean)
                    }
                }
            }
            ARouterUtils.goToConfirmOrderActivity(
                currentNum,
                goodsInfo, conView?.findViewById<TextView>(R.id.shop_detail_dialog_select_info)?.text.toString(), maxBuyNum,selectedList
            )
            // Clears the tag views of all three tiers before dismissing.
            threeContentLayout?.removeAllViews()
            twoContentLayout?.removeAllViews()
            oneContentLayout?.removeAllViews()
            dismiss()
        }
    }

    /**
     * 设置从哪里来
     */
    fun setWhereFrom(from: Int){
        whereFrom = from
    }

    /**
      * srcView:要定位的控件
      * scrollView:NestedScrollView
      */
    private fun scrollToView(scrollView: NestedScrollView?, srcView: LinearLayout?) {
        // Posting defers reading srcView.top until after the pending layout pass. smoothScrollTo
        // is then called with a duration of 0 to bring the row to the top of the scroll view.
        if (null == srcView || null == scrollView) {
            return
        }
        scrollView.post(Runnable {
            val dstY = srcView.top
            scrollView.smoothScrollTo(0, dstY, 0)
        })
    }

    /**
     * 文字改变 判断是否能一行显示直接居中显示 否则居左显示
     */
    fun changeText(content:String,checkBox: CheckBox){
        // Sets the text, then centers it if it fits on one line or aligns it to the start if it
        // needs more.
        checkBox.text = content;
        try {
            var lines = checkBox.lineCount;

            // Before layout, lineCount is 0, so the line count is estimated. The width of one
            // sample character is measured against the screen width minus 65dp. For example, with
            // 885px available and 42px characters, xs is 21, so 30 characters need ceil(1.43) = 2
            // lines.
            if (lines == 0){
                val width: Float = checkBox.paint.measureText("测")
                val with = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(65f)
                val xs = Math.floor((with / width).toDouble());
                lines = Math.ceil(((content.length/xs))).toInt();
            }

            if (lines > 1){
                checkBox.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }else{
                checkBox.gravity = Gravity.CENTER

            }
        } catch (e:Exception) {

        }
    }
}
