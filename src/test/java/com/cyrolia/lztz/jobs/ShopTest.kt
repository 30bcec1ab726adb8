package com.cyrolia.lztz.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.cyrolia.lib_model.bean.find.AddOrderData
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.help.TiKuOnLineHelper
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.model.AllModelSingleton
import com.cyrolia.lib_model.util.FormatUtils
import com.cyrolia.lib_model.util.RestartUtils
import com.cyrolia.lztz.harness.Screen
import com.cyrolia.lztz.harness.Session
import com.cyrolia.lztz.harness.waitUntil
import com.cyrolia.module_find.activity.AddressManagerActivity
import com.cyrolia.module_find.activity.ConfirmOrderActivity
import com.cyrolia.module_find.activity.ShopDetailActivity
import com.cyrolia.module_find.activity.WaitForPayActivity
import com.cyrolia.module_find.fragment.EditUserAddressFragment
import com.cyrolia.module_find.fragment.ShopDetailFragment
import com.cyrolia.module_find.activity.GoodsAppraiseActivity
import com.cyrolia.module_my.activity.AppraiseActivity
import com.cyrolia.module_my.activity.ConvertCenterActivity
import com.cyrolia.module_my.activity.EditOrderAddressActivity
import com.cyrolia.module_my.activity.MyOrderDetailActivity
import com.cyrolia.module_my.activity.MyOrderFlowActivity
import com.cyrolia.module_my.activity.MyOrderNewActivity
import com.cyrolia.module_my.activity.PaySuccessActivity
import com.cyrolia.module_my.fragment.myorder.MyOrderItemFragment
import lztz.server.ApiServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import com.cyrolia.lib_model.R as M
import com.cyrolia.module_find.R as F
import com.cyrolia.module_my.R as MY

/** F1–F12 shop and orders: goods detail, confirm and pay, wait for pay, pay success, addresses, orders, redeem codes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopTest {

    /**
     * A getter rather than a stored property, so every use calls getLeShopModel() again instead of
     * keeping one instance from construction.
     */
    private val shop get() = AllModelSingleton.getLeShopModel()

    @Before
    fun setUp() {
        ApiServer.reset()
        RestartUtils.getInstance().appStatus = 2
    }

    /** F1 + F2: detail → buy dialog (2 copies) → confirm: 2 × 58 + 8 freight; the payment stand-in cancels → awaiting payment. */
    @Test
    fun boughtGoodsAreOrderedWithFreightAndStayUnpaidWhenPaymentIsCancelled() {
        Session.login(A, "102")
        // The goods g3 are mailed, so the order needs an address; orderRulesHold shows that
        // without one the pay tap only toasts "请选择地址".
        address()
        val confirm = buyBook(2)
        // Two copies at 58 plus 8 freight give 2 × 58 + 8 = 124. The label's formatting is not
        // pinned, so the check only looks for "124" inside it.
        waitUntil("the total with freight") { text(confirm, F.id.confirm_order_pay_total_price).contains("124") }
        confirm.findViewById<View>(F.id.confirm_order_buy_now).performClick()
        // No pay hook is armed, so the payment fails and the app moves on to the wait-for-pay
        // screen; the test reads that intent from the application's queue instead of building the
        // screen.
        val wait = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(WaitForPayActivity::class.java.name, wait.component!!.className)
        // The order id travels as an intent extra, so the test asks the server for the order the
        // screen would show.
        val order = shop.getOrderDetail(wait.getStringExtra("order_id")!!).blockingFirst()!!
        // The amount comes back formatted with its sign, while the freight does not; pay_status
        // "0" is the unpaid state that test F3 later sees turn into "1".
        assertEquals(listOf("¥124.00", "8.00", "2", "0"), listOf(order.order_amount, order.fee, order.goods_quantity, order.pay_status))
        assertEquals("0", shop.goodsAlreadyBuy("g3").blockingFirst()!!.is_buy)
    }

    /** F2: with two addresses the confirm screen shows the goods, the total and the pay button; the other address, picked from the list, goes with the order. */
    @Test
    fun confirmOrderSendsThePickedAddress() {
        Session.login(A, "102")
        address()
        // Added after address(), so 张三 stays the address the confirm screen shows first (checked
        // just below). 李四 has to be picked by hand.
        shop.addOrEditUserAddress("李四", "13800000013", "四川省", "510000", "成都市", "510100", "武侯区", "510107", "天府大道2号", "", "0", "").blockingFirst()
        val confirm = buyBook(1)
        // The screen joins the name and phone with four spaces, and the match is exact, so the
        // spacing matters.
        waitUntil("the default address") { shows(confirm, "张三    13800000012") }
        for (id in listOf(F.id.confirm_order_goods_name, F.id.confirm_order_pay_total_price, F.id.confirm_order_buy_now, F.id.rv_address))
            // The failure message names the view by its resource entry name, so a failure says
            // which of the four views was hidden or had no size.
            confirm.findViewById<View>(id).let { assertTrue("${confirm.resources.getResourceEntryName(id)} shows", it.isShown && it.width > 0 && it.height > 0) }
        // getGlobalVisibleRect returns false when no part of the view is visible on screen, so
        // this catches a pay button that is laid out but pushed off screen.
        assertTrue(confirm.findViewById<View>(F.id.confirm_order_buy_now).getGlobalVisibleRect(android.graphics.Rect()))

        // The address row opens the address list, which shows both addresses; the other one is picked.
        later()
        // Row 0 holds the current address; its layout opens the address list for a result.
        confirm.findViewById<RecyclerView>(F.id.rv_address).getChildAt(0).findViewById<View>(F.id.confirm_order_address_layout).performClick()
        // Read from the confirm screen's own shadow, so the intent comes with the request code
        // that receiveResult needs later.
        val pick = waitFor { shadowOf(confirm).nextStartedActivityForResult }
        // Built from the exact intent the confirm screen sent, so the manager sees the same extras
        // as in the app.
        val manager = Robolectric.buildActivity(AddressManagerActivity::class.java, pick.intent).setup().get()
        val list = manager.findViewById<RecyclerView>(F.id.address_manager_recycle)
        // The test waits for both rows to be bound and laid out, so the row picked next really
        // shows 李四.
        waitUntil("both addresses") { list.childCount == 2 && (0..1).all { list.getChildAt(it).isShown && list.getChildAt(it).height > 0 } }
        (0..1).map { list.getChildAt(it) }.first { Screen.texts(it).any { t -> "李四" in t } }.findViewById<View>(F.id.address_manager_adapter_item_layout).performClick()
        // Picking a row finishes the list screen right away; its result is only delivered by the
        // next line.
        assertTrue(manager.isFinishing)
        // Robolectric does not pass results between activities on its own, so the manager's result
        // code and intent are handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(manager).resultCode, shadowOf(manager).resultIntent)
        // Requiring 李四 shown and 张三 gone proves that the address was replaced, not added.
        waitUntil("the picked address") { shows(confirm, "李四    13800000013") && !shows(confirm, "张三    13800000012") }
        // Drops the intents already queued, so the next read is the one the pay tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        confirm.findViewById<View>(F.id.confirm_order_buy_now).performClick()
        val wait = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(WaitForPayActivity::class.java.name, wait.component!!.className)
        // single() also checks that the order carries exactly one parcel; the address is the
        // province, city, district and detail joined, and num is the parcel's quantity.
        val parcel = shop.getOrderAddressList(wait.getStringExtra("order_id")!!).blockingFirst()!!.list!!.single()
        assertEquals(listOf("李四", "四川省成都市武侯区天府大道2号", "1"), listOf(parcel.name, parcel.address, parcel.num))
    }

    /** F3 + F4: paying again is cancelled until the test's own Alipay hook answers paid; the success page lists the bank, and studying adds it. */
    @Test
    fun waitForPayPaysOnlyThroughTheTestsHookAndShowsWhatWasBought() {
        Session.login(A, "102")
        // The amount has to equal g1's price exactly; orderRulesHold shows "1.00" being refused.
        val order = order("g1", 1, "99.00")
        // The extras mirror what the app passes to this screen. Pay type "2" matches the Alipay
        // orders that order() creates.
        val wait = open(WaitForPayActivity::class.java, "order_id" to order.orderid, "price" to order.order_amount, "down_time" to order.pay_down_time, "pay_type" to "2", "label" to "[]")
        val toasts = Screen.toastMark()
        wait.findViewById<View>(F.id.confirm_order_buy_now).performClick()
        toast("支付宝支付：支付失败", toasts)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("0", shop.getOrderDetail(order.orderid).blockingFirst()!!.pay_status)
        later() // the button ignores taps in a row
        PayTask.setNextResultForTest("9000")
        wait.findViewById<View>(F.id.confirm_order_buy_now).performClick()
        // next() fails unless the very next started screen is the success page.
        val success = next(PaySuccessActivity::class.java)
        waitUntil("the bought bank") { shows(success, "去学习") }
        assertEquals("1", shop.getOrderDetail(order.orderid).blockingFirst()!!.pay_status)
        assertEquals("1", shop.goodsAlreadyBuy("g1").blockingFirst()!!.is_buy)
        // The bank isn't among the user's: going to study offers to add it.
        tapText(success.window.decorView, "去学习")
        tapText(waitFor { Screen.dialogWith("添加并学习") }.window!!.decorView, "添加并学习")
        // The list is compared whole and in order: bank 102 from the login comes first, then the
        // bought bank 101 is added after it.
        waitUntil("the bank added") { TiKuOnLineHelper.getUserTiKu().map { it.app_type } == listOf("102", "101") }
    }

    /** F6: a paid order shows in my orders under 全部 and 已付款, not under 已失效. */
    @Test
    fun paidOrderShowsInMyOrders() {
        Session.login(A, "101")
        paid(order("g1", 1, "99.00"))
        val screen = open(MyOrderNewActivity::class.java)
        // Collects fragments at every depth, because the order tabs sit in child fragment
        // managers.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // Finds the tab fragment by its "from" argument. Here "-1" is 全部, "1" is 已付款 and "2" is
        // 已失效, as the doc above and the checks below use them. single() fails unless exactly one
        // tab has that value.
        val tab = { from: String -> Screen.texts(all(screen.supportFragmentManager).single { it.arguments?.getString("from") == from }.requireView()) }
        waitUntil("the order under 全部 and 已付款") { listOf("-1", "1").all { tab(it).containsAll(listOf("护士执业资格题库会员（一年）", "已付款")) } }
        // none { it == … } needs exact equality, so a longer text that merely contains the goods
        // name does not count.
        assertTrue(tab("2").none { it == "护士执业资格题库会员（一年）" })
    }

    /** Paying a pending order from my orders opens the success page and no wait-for-pay page after it. */
    @Test
    fun pendingOrderPaidFromMyOrdersOpensOnlyTheSuccessPage() {
        Session.login(A, "101")
        // Created but never paid, so the 全部 tab shows it with a pay button.
        order("g1", 1, "99.00")
        val screen = open(MyOrderNewActivity::class.java)
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val tab = all(screen.supportFragmentManager).filterIsInstance<MyOrderItemFragment>().single { it.arguments?.getString("from") == "-1" }
        val rows = tab.requireView().findViewById<RecyclerView>(MY.id.rv_list)
        // The test waits until the presenter is no longer refreshing, so the tap does not land on
        // a row that is about to be rebound.
        val pay = waitFor { rows.getChildAt(0)?.findViewById<View>(MY.id.btn_function)?.takeIf { it.isShown && !tab.mPresenter.isRefreshLoading() } }
        // Cleared so that the check below counts only screens started by the pay tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        PayTask.setNextResultForTest("9000")
        pay.performClick()
        // The list screen finishes once payment succeeds, which signals that the pay flow has run.
        waitUntil("the payment") { screen.isFinishing }
        // Runs any work posted afterwards, so a screen started late still lands in the queue
        // before it is read.
        idle()
        // generateSequence stops at the first null, which drains every intent started since the
        // clear.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.map { it.component!!.className }.toList()
        // Exactly one entry: the success page, with no wait-for-pay screen before or after it.
        assertEquals(listOf(PaySuccessActivity::class.java.name), started)
    }

    /** F7: the order detail shows it paid, with the payment time. */
    @Test
    fun orderDetailShowsThePayment() {
        Session.login(A, "101")
        val order = paid(order("g1", 1, "99.00"))
        val detail = open(MyOrderDetailActivity::class.java, "order_id" to order.orderid)
        // The expected text comes from the server's own pay_time_str, so the test needs no
        // knowledge of the time format.
        val time = shop.getOrderDetail(order.orderid).blockingFirst()!!.pay_time_str
        waitUntil("the paid order") { shows(detail, "已付款") }
        // The payment time is in the order's full information, opened by 更多.
        later()
        // The earlier taps need the later() pause above, or the click guard would drop this one.
        detail.findViewById<View>(MY.id.tv_expand_more).performClick()
        waitUntil("the paid detail") { shows(detail, "已付款") && shows(detail, "支付时间：$time") }
    }

    /** F7: an unpaid order is deleted from its detail after confirming, and leaves my orders. */
    @Test
    fun unpaidOrderIsDeletedFromItsDetail() {
        Session.login(A, "101")
        val order = order("g1", 1, "99.00")
        val detail = open(MyOrderDetailActivity::class.java, "order_id" to order.orderid)
        // The test waits for the delete button, which also shows the detail has loaded.
        waitUntil("the unpaid detail") { shows(detail, "删除订单") }
        tapText(detail.window.decorView, "删除订单")
        // The mark is taken between the two taps, so only toasts from the confirmed deletion
        // count.
        val toasts = Screen.toastMark()
        tapText(waitFor { Screen.dialogWith("删除") }.window!!.decorView, "删除")
        toast("删除订单成功", toasts)
        // The query with "-1" comes back empty: the order is gone on the server, not just from the
        // screen.
        assertTrue(shop.getOrderList("-1", "1", "10").blockingFirst()!!.isEmpty())
    }

    /** F8: the order history lists creation and payment. */
    @Test
    fun orderHistoryListsCreationAndPayment() {
        Session.login(A, "101")
        val order = paid(order("g1", 1, "99.00"))
        val flow = open(MyOrderFlowActivity::class.java, "order_id" to order.orderid)
        // Both the creation entry and the Alipay payment entry must be listed.
        waitUntil("the history") { shows(flow, "订单已创建，等待支付") && shows(flow, "订单已支付（支付宝）") }
    }

    /** F9: a paid mailed order's parcel is moved to another of the user's addresses. */
    @Test
    fun paidOrderGetsAnotherAddress() {
        Session.login(A, "102")
        val home = address()
        // The test keeps the returned address to hand back as the pick result below.
        val other = shop.addOrEditUserAddress("李四", "13800000013", "四川省", "510000", "成都市", "510100", "武侯区", "510107", "天府大道2号", "", "0", "").blockingFirst()!!
        // Two copies of g3: 2 × 58 + 8 freight = 124.00, all sent to the home address.
        val order = paid(order("g3", 2, "124.00", home))
        val edit = open(EditOrderAddressActivity::class.java, "order_id" to order.orderid)
        // The text carries the parcel's quantity, 2, and shows the screen has loaded the order.
        waitUntil("the parcel") { shows(edit, "当前订单购买数量为：2") }
        edit.findViewById<View>(MY.id.confirm_order_address_layout).performClick()
        // The address list is not opened here. The pick is answered directly with result code 2
        // and the address under "select_Address_info", the same code and key that the address
        // manager returns in the F5 test.
        shadowOf(edit).receiveResult(waitFor { shadowOf(edit).nextStartedActivityForResult }.intent, 2, Intent().putExtra("select_Address_info", other))
        idle()
        val toasts = Screen.toastMark()
        edit.findViewById<View>(MY.id.rb_commit).performClick()
        toast("地址修改成功", toasts)
        val parcel = shop.getOrderAddressList(order.orderid).blockingFirst()!!.list!!.single()
        // Only the address moves; the parcel still holds both copies.
        assertEquals(listOf("李四", "四川省成都市武侯区天府大道2号", "2"), listOf(parcel.name, parcel.address, parcel.num))
    }

    /** F10: a review of a paid order is posted from the review screen. */
    @Test
    fun reviewOfAPaidOrderIsPosted() {
        Session.login(A, "101")
        val order = paid(order("g1", 1, "99.00"))
        val screen = open(AppraiseActivity::class.java, "order_item_order_id" to order.orderid, "goods_id" to "g1")
        screen.findViewById<EditText>(MY.id.appraise_content_et).setText("题目很全，解析清楚")
        screen.findViewById<View>(MY.id.appraise_send_btn).performClick()
        // Finishing the screen shows the post went through.
        waitUntil("the review sent") { screen.isFinishing }
        assertEquals("题目很全，解析清楚", shop.getAppraiseList("g1", 1, 20).blockingFirst()!!.single().content)
        // is_evaluate turns to "1" once the order has been reviewed.
        assertEquals("1", shop.getOrderDetail(order.orderid).blockingFirst()!!.is_evaluate)
    }

    /** F11: the goods' reviews screen lists the posted review. */
    @Test
    fun goodsReviewsListThePostedReview() {
        Session.login(A, "101")
        val order = paid(order("g1", 1, "99.00"))
        // The comment is posted straight through the model; the screen under test only reads it.
        shop.addGoodsComment("讲得很好", "g1", order.orderid, "").blockingFirst()
        // "[]" is an empty JSON tag list; comment_num matches the one posted review.
        val screen = open(GoodsAppraiseActivity::class.java, "goods_id" to "g1", "comment_tag" to "[]", "comment_num" to "1")
        waitUntil("the review") { shows(screen, "讲得很好") }
    }

    /** F5: a new address from the editor is saved (as the first, the default) and handed back to the caller. */
    @Test
    fun newAddressIsSavedAsDefaultAndReturned() {
        Session.login(A, "101")
        val manager = open(AddressManagerActivity::class.java)
        val editor = openEditor(manager)
        fill(manager, "张三", "13800000012", "体育西路1号")
        // Sets the province, city and district codes and names on the editor directly, without
        // going through its region picker.
        editor.addressInfo("440000", "广东省", "440100", "广州市", "440106", "天河区")
        manager.findViewById<View>(F.id.edit_user_address_save).performClick()
        waitUntil("the result") { manager.isFinishing }
        // Result code 2 and the "select_Address_info" key are what callers read back;
        // paidOrderGetsAnotherAddress answers a pick with the same pair.
        assertEquals(2, shadowOf(manager).resultCode)
        assertEquals("张三", (shadowOf(manager).resultIntent.getSerializableExtra("select_Address_info") as AddressData).addr_name)
        val saved = shop.getUserAddressList().blockingFirst()!!.single()
        // is_default is "1" because it is the user's only address.
        assertEquals(listOf("广东省", "广州市", "天河区", "体育西路1号", "1"), listOf(saved.addr_province, saved.addr_city, saved.addr_region, saved.addr_detail, saved.is_default))
    }

    /** F5: in the address list another address is made the default and one is deleted (after confirming). */
    @Test
    fun addressListSetsTheDefaultAndDeletes() {
        Session.login(A, "101")
        address()
        shop.addOrEditUserAddress("李四", "13800000013", "四川省", "510000", "成都市", "510100", "武侯区", "510107", "天府大道2号", "", "0", "").blockingFirst()
        val manager = open(AddressManagerActivity::class.java)
        val list = manager.findViewById<RecyclerView>(F.id.address_manager_recycle)
        waitUntil("both addresses") { list.childCount == 2 }
        // Row 1 is 李四. Tapping its check box makes it the default.
        list.getChildAt(1).findViewById<View>(F.id.address_manager_adapter_check_box).performClick()
        // The check box is read as a TextView; its text turns to "默认地址" once the row is rebound.
        waitUntil("the new default shown") { list.getChildAt(1)?.findViewById<TextView>(F.id.address_manager_adapter_check_box)?.text == "默认地址" }
        // The server confirms that the default moved: 张三 is "0" and 李四 is "1".
        assertEquals(listOf("张三" to "0", "李四" to "1"), shop.getUserAddressList().blockingFirst()!!.map { it.addr_name to it.is_default })
        // Deletes row 0, 张三, the former default, after the confirm dialog below.
        list.getChildAt(0).findViewById<View>(F.id.address_manager_adapter_delete_layout).performClick()
        tapText(waitFor { Screen.dialogWith("删除") }.window!!.decorView, "删除")
        waitUntil("the deletion") { shop.getUserAddressList().blockingFirst()!!.map { it.addr_name } == listOf("李四") }
    }

    /** F12: a code the stand-in issued grants its goods once; a used or unknown code is refused. */
    @Test
    fun redeemCodeGrantsTheGoodsOnce() {
        Session.login(A, "201")
        val center = open(ConvertCenterActivity::class.java)
        // redeem() returns the toast mark from before the tap; the first use needs no toast check,
        // because its record and grant are checked instead.
        redeem(center, "LZ7K3M9Q2X")
        waitUntil("the record") { Screen.texts(center.findViewById(MY.id.rv_convert)).contains("激活码:LZ7K3M9Q2X") }
        // The code grants g4 as bought.
        assertEquals("1", shop.goodsAlreadyBuy("g4").blockingFirst()!!.is_buy)
        later()
        // The same code is refused the second time; later() before it lets the button's guard
        // pass.
        toast("该激活码已被使用", redeem(center, "LZ7K3M9Q2X"))
        later()
        toast("激活码无效", redeem(center, "LZ0000000"))
        // The one successful redemption counts as one order in the list queried with "1"; the two
        // refused codes add none.
        assertEquals(1, shop.getOrderList("1", "1", "10").blockingFirst()!!.size)
    }

    /** F5 rules: empty fields and a bad phone are refused in order, and nothing is saved. */
    @Test
    fun addressEditorRefusesEmptyFieldsAndABadPhone() {
        Session.login(A, "101")
        val manager = open(AddressManagerActivity::class.java)
        val editor = openEditor(manager)
        val save = manager.findViewById<View>(F.id.edit_user_address_save)
        // Each case leaves one field empty. The region is not yet chosen here, so the third case
        // hits the region check ("请选择收获地址") before any detail check. The editor checks fields in
        // this order: receiver, phone, region.
        for ((fields, toast) in listOf(
            Triple("", "13800000012", "体育西路1号") to "请输入收货人信息",
            Triple("张三", "", "体育西路1号") to "请输入手机号码",
            Triple("张三", "13800000012", "") to "请选择收获地址")) {
            fill(manager, fields.first, fields.second, fields.third)
            val toasts = Screen.toastMark()
            save.performClick()
            toast(toast, toasts)
        }
        // Once the region is set, an empty detail now fails on its own check.
        editor.addressInfo("440000", "广东省", "440100", "广州市", "440106", "天河区")
        fill(manager, "张三", "13800000012", "")
        var toasts = Screen.toastMark()
        save.performClick()
        toast("请输入详细地址", toasts)
        // A seven-digit phone passes the empty check and fails the format check.
        fill(manager, "张三", "1380000", "体育西路1号")
        toasts = Screen.toastMark()
        save.performClick()
        toast("请输入正确的手机号码", toasts)
        // No refused save reaches the server.
        assertTrue(shop.getUserAddressList().blockingFirst()!!.isEmpty())
    }

    /** F1/F2 rules: mailed goods need an address; the amount must match; stock must last; paid orders can't be paid again or deleted; sold goods don't unlock by a share; bought goods ask before buying again. */
    @Test
    fun orderRulesHold() {
        Session.login(A, "102")
        val detail = open(ShopDetailActivity::class.java, "goods_id" to "g1")
        waitUntil("the goods") { shows(detail, "护士执业资格题库会员（一年）") }
        // Bank goods g1 go straight to the confirm screen; there is no option dialog, unlike
        // buyBook().
        detail.supportFragmentManager.fragments.filterIsInstance<ShopDetailFragment>().single().onBuyClick()
        val confirm = next(ConfirmOrderActivity::class.java)
        val g3 = shop.getGoodsDetail("g3", "0").blockingFirst()!!
        // Copies the confirm screen's own intent and swaps in the mailed goods g3 and its options,
        // so the screen opens for g3 before any address exists.
        val mailed = Intent(confirm.intent).putExtra("shop_select_goods_info", g3).putExtra("shop_select_one_list", ArrayList(g3.child_list))
        val noAddress = Robolectric.buildActivity(ConfirmOrderActivity::class.java, mailed).setup().get()
        idle()
        val toasts = Screen.toastMark()
        noAddress.findViewById<View>(F.id.confirm_order_buy_now).performClick()
        toast("请选择地址", toasts)
        // 1.00 is not g1's price of 99.00, so the server refuses the amount.
        assertEquals("订单金额有误，请刷新后重试", failure { order("g1", 1, "1.00") })
        val addr = address()
        // 58.00 is one copy without the 8 freight, so the total is wrong.
        assertEquals("订单金额有误，请刷新后重试", failure { order("g3", 1, "58.00", addr) }) // freight missing
        // 51 × 58 + 8 = 2966, so the amount is right and the refusal comes from stock: fewer than
        // 51 copies are held.
        assertEquals("库存不足", failure { order("g3", 51, "2966.00", addr) })
        val paid = paid(order("g1", 1, "99.00"))
        assertEquals("订单已支付", failure { shop.getOrderActive(paid.orderid, "").blockingFirst() })
        assertEquals("已支付的订单不能删除", failure { shop.deleteOrder(paid.orderid).blockingFirst() })
        // unlockGoods refuses goods that are sold, so g1 cannot be unlocked through a share.
        assertEquals("该商品需购买后使用", failure { shop.unlockGoods("g1", "20").blockingFirst() })
        // Bought goods: buying again first asks in the already-bought dialog.
        val again = open(ShopDetailActivity::class.java, "goods_id" to "g1")
        waitUntil("the goods") { shows(again, "护士执业资格题库会员（一年）") }
        again.supportFragmentManager.fragments.filterIsInstance<ShopDetailFragment>().single().onBuyClick()
        waitUntil("the already-bought dialog") { Screen.dialogWith("您已购买过「护士执业资格题库会员（一年）」，确定再次购买吗？") != null }
        // While the dialog waits for an answer, no confirm screen has been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** F1: a price given as a two-character label shows as it is. */
    @Test
    fun twoCharacterPriceLabelIsShownAsItIs() {
        // The two-character label passes through formatPrice unchanged.
        assertEquals("面议", FormatUtils.formatPrice("面议").toString())
    }

    // ---- helpers ----

    /** F1: the book g3's detail → buy dialog (its first option, [copies] copies) → the confirm screen. */
    private fun buyBook(copies: Int): ConfirmOrderActivity {
        val detail = open(ShopDetailActivity::class.java, "goods_id" to "g3")
        waitUntil("the goods") { shows(detail, "初级护师考试指导（纸质书）") }
        // Exact match: the price, its sign and the button text make one view's text.
        assertTrue(shows(detail, "¥58.00 立即抢购")) // the price with its currency sign
        detail.supportFragmentManager.fragments.filterIsInstance<ShopDetailFragment>().single().onBuyClick()
        // The buy dialog is told apart from other shown dialogs by the buy view it holds.
        val dialog = waitFor { Screen.dialogWith(M.id.shop_detail_dialog_buy) }
        (dialog.findViewById<ViewGroup>(M.id.shop_detail_dialog_one_content_layout)).getChildAt(0).performClick()
        // The count starts at one copy, so copies − 1 taps on add give copies; buyBook(2) taps
        // once.
        repeat(copies - 1) { dialog.findViewById<View>(M.id.shop_detail_dialog_add_num).performClick() }
        dialog.findViewById<View>(M.id.shop_detail_dialog_buy).performClick()
        return next(ConfirmOrderActivity::class.java)
    }

    /**
     * The first address a user adds becomes the default (see the F5 test), so tests that call this
     * first get 张三 as default.
     */
    private fun address(): AddressData =
        shop.addOrEditUserAddress("张三", "13800000012", "广东省", "440000", "广州市", "440100", "天河区", "440106", "体育西路1号", "", "0", "").blockingFirst()!!

    /** An order created through the shop model, as the confirm screen sends it (Alipay). */
    private fun order(goods: String, quantity: Int, amount: String, addr: AddressData? = null): AddOrderData {
        // One parcel gets the whole quantity, for example [{"addr_id":"<id>","quantity":"2"}].
        // Without an address the list is "[]", as for bank goods.
        val parcels = if (addr == null) "[]" else "[{\"addr_id\":\"${addr.addr_id}\",\"quantity\":\"$quantity\"}]"
        // The second argument is the goods id with "p" appended, for example "g3p". The address id
        // falls back to "0" when there is no address.
        return shop.addOrder(goods, goods + "p", "$quantity", amount, "0", addr?.addr_id ?: "0", parcels, "0", "2", "0").blockingFirst()!!
    }

    /** Pays through the Alipay stand-in, armed by this test to answer paid. */
    private fun paid(order: AddOrderData): AddOrderData {
        // The hook only covers the next pay call, so it is armed right before the call.
        PayTask.setNextResultForTest("9000")
        // Pays with the "sign" field from the order's rsa_sign JSON. The order returned is the
        // same object as created, so its own fields still show it unpaid; tests read the paid
        // state from the server.
        PayTask(null).pay(JSONObject(order.rsa_sign.toString()).optString("sign"), true)
        return order
    }

    private fun openEditor(manager: AddressManagerActivity): EditUserAddressFragment {
        // Lets the manager finish loading before the add tap.
        idle()
        manager.findViewById<View>(F.id.address_manager_add).performClick()
        // Runs the fragment transaction the tap started; single() then fails unless exactly one
        // editor is shown.
        idle()
        return manager.supportFragmentManager.fragments.filterIsInstance<EditUserAddressFragment>().single()
    }

    private fun fill(a: Activity, name: String, phone: String, detail: String) {
        // An empty string clears the field, which is how the F5 rules test leaves a field empty.
        a.findViewById<EditText>(F.id.edit_user_address_receiver).setText(name)
        a.findViewById<EditText>(F.id.edit_user_address_phone).setText(phone)
        a.findViewById<EditText>(F.id.edit_user_address_detail_address).setText(detail)
    }

    /** Redeems [code]; returns the toast mark from before the tap. */
    private fun redeem(center: Activity, code: String): Int {
        center.findViewById<EditText>(MY.id.et_convert).setText(code)
        // The mark is taken before the tap, so the toast the tap raises is counted.
        val toasts = Screen.toastMark()
        center.findViewById<View>(MY.id.rb_convert).performClick()
        return toasts
    }

    /** The server's message of a refused call. */
    private fun failure(call: () -> Unit): String? = try {
        // Returns null when the call succeeds. The callers compare with a message, so a call that
        // is not refused fails the check.
        call(); null
    } catch (e: Exception) {
        // Walks the cause chain to the first throwable whose message is WebManager.ERROR and
        // returns its cause's message, which is the server's text. If no such throwable exists,
        // first() throws and the test fails.
        generateSequence<Throwable>(e) { it.cause }.first { it.message == WebManager.ERROR }.cause?.message
    }

    private fun <T : FragmentActivity> open(cls: Class<T>, vararg extras: Pair<String, String?>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Every extra goes in as a String, and a null value is stored as a null String.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Opens the screen the app started (ARouter → the application's next started activity). */
    private fun <T : FragmentActivity> next(cls: Class<T>): T {
        val intent = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        // The intent is taken from the application's queue and must be for cls; a different screen
        // fails here.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun tapText(root: View, text: String) {
        // Searches depth first for the first TextView whose text equals text exactly, and clicks
        // that view itself, not an ancestor.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // !! fails the test when no view shows the text.
        find(root)!!.performClick()
        idle()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Exact match against each text in the window, so a longer text that merely contains text does
     * not count.
     */
    private fun shows(a: Activity, text: String) = Screen.texts(a.window.decorView).contains(text)

    /** Waits for the app's toast saying [text] among those shown since [mark] ([Screen.toastMark]). */
    private fun toast(text: String, mark: Int) = waitUntil("the toast $text") { text in Screen.toastsSince(mark) }

    /** Lets the click guard's time pass. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

    /**
     * The predicate returns true on its first run, so this drains the main looper once.
     */
    private fun idle() = waitUntil("idle") { ShadowLooper.idleMainLooper(); true }

    private fun <T> waitFor(get: () -> T?): T {
        var v: T? = null
        // Polls get() until it returns non-null and keeps the last value for the return below.
        waitUntil("a value") { v = get(); v != null }
        return v!!
    }

    companion object {
        /**
         * The same phone for most tests; setUp's reset keeps their data apart.
         */
        const val A = "13800000011"
    }
}
