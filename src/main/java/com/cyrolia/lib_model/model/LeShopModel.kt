/*
 * Exposes the shop's remote calls (categories, goods, orders, addresses, comments, redeem codes)
 * as RxJava Observables built on an injected LeShopService. Each method forwards its arguments
 * unchanged to the service method of the same name and flatMaps each emitted response through
 * WebManager.flatResult, so subscribers receive whatever Observable that helper yields instead of
 * the raw response. No state is kept apart from the service reference, so calls are independent
 * and may be made in any order. getDefaultAddress returns the service Observable as-is, so its
 * callers get the BaseObjectDto wrapper, not a bare AddressData.
 */
package com.cyrolia.lib_model.model

import com.cyrolia.lib_model.bean.BaseObjectDto
import com.cyrolia.lib_model.bean.find.AddOrderData
import com.cyrolia.lib_model.bean.find.AddressData
import com.cyrolia.lib_model.bean.find.DeliveryPriceBean
import com.cyrolia.lib_model.bean.find.GoodsAppraiseNewDataItemData
import com.cyrolia.lib_model.bean.find.GoodsDetailBean
import com.cyrolia.lib_model.bean.find.GoodsItemData
import com.cyrolia.lib_model.bean.find.ItemShopPropertyBean
import com.cyrolia.lib_model.bean.find.OrderAddressData
import com.cyrolia.lib_model.bean.find.OrderDetailData
import com.cyrolia.lib_model.bean.find.Province
import com.cyrolia.lib_model.bean.find.ShopAlreadyButData
import com.cyrolia.lib_model.bean.find.ShopTypeBean
import com.cyrolia.lib_model.bean.personal.ConvertItemBean
import com.cyrolia.lib_model.bean.personal.EditOrderAddressBean
import com.cyrolia.lib_model.bean.personal.GoodsOfflineResult
import com.cyrolia.lib_model.bean.personal.MyOrderFlowBean
import com.cyrolia.lib_model.help.WebManager
import com.cyrolia.lib_model.service.LeShopService
import io.reactivex.Observable

/**
 * Arguments are passed through unchecked: nullable ones such as addr_id, goods_id, orderid or code
 * reach the service as null, and numeric-looking values like page, pagesize, fee or default stay
 * strings where the signature says String. getAppraiseList is the one paged call that takes Int
 * page and pagesize. getConvertData is the only method that fixes its own arguments: it always
 * asks for page 1 with a page size of Int.MAX_VALUE (2147483647), so the whole redeem-code list
 * comes back in one request and callers cannot page it. Errors from the service or from flatResult
 * reach subscribers through the Observable; nothing here catches or retries them.
 */
class LeShopModel(private val mService: LeShopService) {

    // 商城分类列表
    fun getShopCateList(app_types: String?): Observable<MutableList<ShopTypeBean>> = mService.getShopCateList(app_types).flatMap { WebManager.flatResult(it) }

    // 商城详情列表
    fun getShopGoodsList(classify_id: String): Observable<MutableList<GoodsItemData>> = mService.getShopGoodsList(classify_id).flatMap { WebManager.flatResult(it) }

    // 分类商品
    fun getShopCateGoods(classify_id: String): Observable<MutableList<GoodsItemData>> = mService.getShopCateGoods(classify_id).flatMap { WebManager.flatResult(it) }

    // 获取课程分组列表
    fun getCourseGroupList(gather_id: String): Observable<MutableList<GoodsItemData>> = mService.getCourseGroupList(gather_id).flatMap { WebManager.flatResult(it) }

    // 获取商品详情
    fun getGoodsDetail(goods_id: String, is_shop: String): Observable<GoodsDetailBean?> = mService.getGoodsDetail(goods_id, is_shop).flatMap { WebManager.flatResult(it) }

    // 商品评价列表
    fun getAppraiseList(goods_id: String, page: Int, pagesize: Int): Observable<MutableList<GoodsAppraiseNewDataItemData>> = mService.getAppraiseList(goods_id, page, pagesize).flatMap { WebManager.flatResult(it) }

    // 商城商品是否已购买 没有规格属性
    fun goodsAlreadyBuy(goods_id: String): Observable<ShopAlreadyButData?> = mService.goodsAlreadyBuy(goods_id).flatMap { WebManager.flatResult(it) }

    // 商城商品是否已购买 带有规格属性
    fun alreadyBuy(goods_id: String, property_id: String): Observable<ShopAlreadyButData?> = mService.alreadyBuy(goods_id, property_id).flatMap { WebManager.flatResult(it) }

    // 生成商城订单
    fun addOrder(
        goods_id: String,
        property_id: String,
        goods_quantity: String,
        order_amount: String,
        fee: String,
        addr_id: String,
        address: String,
        is_charge: String,
        pay_type: String,
        is_test_order: String
    ): Observable<AddOrderData?> = mService.addOrder(
        goods_id,
        property_id,
        goods_quantity,
        order_amount,
        fee,
        addr_id,
        address,
        is_charge,
        pay_type,
        is_test_order
    ).flatMap { WebManager.flatResult(it) }

    // 获取订单邮费
    fun getDeliveryPrice(goods_id: String, address: String, property_id: String): Observable<DeliveryPriceBean?> = mService.getDeliveryPrice(goods_id, address, property_id).flatMap { WebManager.flatResult(it) }

    // 获取我的地址列表
    fun getUserAddressList(): Observable<MutableList<AddressData>?> = mService.getUserAddressList().flatMap { WebManager.flatResult(it) }

    // 默认地址
    fun getDefaultAddress(): Observable<BaseObjectDto<AddressData?>> = mService.getDefaultAddress()

    // 删除地址
    fun deleteAddress(addr_id: String?): Observable<Any?> = mService.deleteAddress(addr_id).flatMap { WebManager.flatResult(it) }

    // 设置地址默认
    fun setDefaultAddress(addr_id: String): Observable<Any?> = mService.setDefaultAddress(addr_id).flatMap { WebManager.flatResult(it) }

    // 编辑或添加
    fun addOrEditUserAddress(
        addr_name: String,
        addr_mobile: String,
        addr_province: String,
        province_id: String,
        addr_city: String,
        city_id: String,
        addr_region: String,
        region_id: String,
        addr_detail: String,
        addr_code: String,
        default: String,
        addr_id: String
    ): Observable<AddressData?> = mService.addOrEditUserAddress(
        addr_name,
        addr_mobile,
        addr_province,
        province_id,
        addr_city,
        city_id,
        addr_region,
        region_id,
        addr_detail,
        addr_code,
        default,
        addr_id
    ).flatMap { WebManager.flatResult(it) }

    // 获取城市信息
    fun getCityData(): Observable<MutableList<Province>?> = mService.getCityData().flatMap { WebManager.flatResult(it) }

    // 跳转页面数据
    fun getShopJumpList(goods_id: String?): Observable<MutableList<ItemShopPropertyBean>?> = mService.getShopJumpList(goods_id).flatMap { WebManager.flatResult(it) }

    // 根据订单信息生成
    fun getShopJumpListByOrder(orderid: String?): Observable<MutableList<ItemShopPropertyBean>?> = mService.getShopJumpListByOrder(orderid).flatMap { WebManager.flatResult(it) }

    // 课程激活
    fun getOrderActive(order_id: String, pay_type: String): Observable<AddOrderData?> = mService.getOrderActive(order_id, pay_type).flatMap { WebManager.flatResult(it) }

    // 我的订单列表
    fun getOrderList(type: String, page: String, pagesize: String): Observable<MutableList<OrderDetailData>?> = mService.getOrderList(type, page, pagesize).flatMap { WebManager.flatResult(it) }

    // 线下物流信息
    fun getGoodsOffLineMode(goods_id: String): Observable<GoodsOfflineResult?> = mService.getGoodsOffLineMode(goods_id).flatMap { WebManager.flatResult(it) }

    // 订单详情
    fun getOrderDetail(order_id: String): Observable<OrderDetailData?> = mService.getOrderDetail(order_id).flatMap { WebManager.flatResult(it) }

    // 删除订单
    fun deleteOrder(orderid: String): Observable<Any?> = mService.deleteOrder(orderid).flatMap { WebManager.flatResult(it) }

    // 项目二维码
    fun getQrCode(goods_id: String?): Observable<String?> = mService.getQrCode(goods_id).flatMap { WebManager.flatResult(it) }

    // 订单流程
    fun getOrderHistory(orderid: String): Observable<ArrayList<MyOrderFlowBean>?> = mService.getOrderHistory(orderid).flatMap { WebManager.flatResult(it) }

    // 添加评论
    fun addGoodsComment(content: String, goods_id: String, order_id: String, img: String): Observable<Any?> = mService.addGoodsComment(content, goods_id, order_id, img).flatMap { WebManager.flatResult(it) }

    // 获取兑换码数据
    fun getConvertData(): Observable<MutableList<ConvertItemBean>?> = mService.getConvertData(1, Int.MAX_VALUE).flatMap { WebManager.flatResult(it) }

    // 提交兑换码
    fun commitConvertCode(code: String?): Observable<String?> = mService.commitConvertCode(code).flatMap { WebManager.flatResult(it) }

    // 解锁商品
    fun unlockGoods(goods_id: String, share_type: String): Observable<Any?> = mService.unlockGoods(goods_id, share_type).flatMap { WebManager.flatResult(it) }

    // 获取订单地址的列表
    fun getOrderAddressList(orderid: String): Observable<OrderAddressData?> = mService.getOrderAddressList(orderid).flatMap { WebManager.flatResult(it) }

    // 订单地址编辑
    fun editOrderAddress(goods_id: String?, orderid: String?, address: String?): Observable<EditOrderAddressBean?> = mService.editOrderAddress(goods_id, orderid, address).flatMap { WebManager.flatResult(it) }

}
