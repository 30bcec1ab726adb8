/*
 * Declares the shop module's HTTP API as a Retrofit interface. Each method maps to a path relative
 * to the Retrofit base URL. It returns an RxJava Observable that yields the parsed response
 * wrapped in BaseObjectDto, or in BaseListObjectDto for order history. GET methods send their
 * arguments as query parameters. POST methods are form-url-encoded and send each argument as a
 * form field. No state is shared between methods and no call order is enforced here, though the
 * same goods_id, orderid and addr_id keys recur across many calls.
 */
package com.cyrolia.lib_model.service

import com.cyrolia.lib_model.bean.BaseListObjectDto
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

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, and calling a method sends nothing
 * until the returned Observable is subscribed. Parameters typed String? may be passed as null, and
 * Retrofit then leaves that query parameter or form field out of the request. goodsAlreadyBuy and
 * alreadyBuy call the same shop/order/is_buy path, and alreadyBuy also sends property_id.
 * getConvertData and getAppraiseList take page and pagesize as Int, while getOrderList takes them
 * as String; both reach the server as the same text. deleteOrder removes an order through a GET
 * with orderid in the query string.
 */
interface LeShopService {

    /* 商城模块*/
    /* 首页获取商品一级分类列表 */
    @GET("vod/cate_list")
    fun getShopCateList(@Query("apptypes") app_types: String?): Observable<BaseObjectDto<MutableList<ShopTypeBean>>>

    /* 根据一级分类获取二级分类 */
    @GET("vod/class_list")
    fun getShopCateGoods(@Query("classify_id") classify_id: String): Observable<BaseObjectDto<MutableList<GoodsItemData>>>

    /* 左侧点击一级商品分类 选择对应二级分类的商品列表 */
    @GET("shop/goods/goods_list")
    fun getShopGoodsList(@Query("classify_id") classify_id: String): Observable<BaseObjectDto<MutableList<GoodsItemData>>>

    /*获取商品头部跳转说明列表*/
    @GET("shop/goods/jump_text")
    fun getShopJumpList(@Query("goods_id") goods_id: String?): Observable<BaseObjectDto<MutableList<ItemShopPropertyBean>>>


    /*获取商品头部跳转说明列表*/
    @GET("shop/order/order_success")
    fun getShopJumpListByOrder(@Query("orderid") orderid: String?): Observable<BaseObjectDto<MutableList<ItemShopPropertyBean>>>

    /*获取邮寄商品所属 商品集合 */
    @GET("vod/get_collection_list")
    fun getCourseGroupList(@Query("gather_id") gather_id: String): Observable<BaseObjectDto<MutableList<GoodsItemData>>>


    /*获取默认地址*/
    @GET("shop/addr_default")
    fun getDefaultAddress(): Observable<BaseObjectDto<AddressData?>>

    /*获取地址列表*/
    @GET("shop/addr_list")
    fun getUserAddressList(): Observable<BaseObjectDto<MutableList<AddressData>>>

    /*添加修改地址*/
    @FormUrlEncoded
    @POST("shop/edit_addr")
    fun addOrEditUserAddress(
        @Field("addr_name") addr_name: String,
        @Field("addr_mobile") addr_mobile: String,
        @Field("addr_province") addr_province: String,
        @Field("province_id") province_id: String,
        @Field("addr_city") addr_city: String,
        @Field("city_id") city_id: String,
        @Field("addr_region") addr_region: String,
        @Field("region_id") region_id: String,
        @Field("addr_detail") addr_detail: String,
        @Field("addr_code") addr_code: String,
        @Field("default") is_default: String,
        @Field("addr_id") addr_id: String
    ): Observable<BaseObjectDto<AddressData>>


    /*删除地址*/
    @FormUrlEncoded
    @POST("shop/del_addr")
    fun deleteAddress(
        @Field("addr_id") addr_id: String?
    ): Observable<BaseObjectDto<Any>>


    /*获取已兑换列表*/
    @GET("shop/change/list")
    fun getConvertData(
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<MutableList<ConvertItemBean>>>

    /*兑换码兑换*/
    @FormUrlEncoded
    @POST("shop/change/code")
    fun commitConvertCode(
        @Field("code") code: String?
    ): Observable<BaseObjectDto<String>>


    /*设置默认地址*/
    @FormUrlEncoded
    @POST("shop/edit_addr_default")
    fun setDefaultAddress(
        @Field("addr_id") addr_id: String
    ): Observable<BaseObjectDto<Any>>

    /*获取城市*/
    @GET("home/get_city_list")
    fun getCityData(): Observable<BaseObjectDto<MutableList<Province>>>

    /*获取虚拟商品价格 邮费价格*/
    @FormUrlEncoded
    @POST("shop/order/delivery_price")
    fun getDeliveryPrice(
        @Field("goods_id") goods_id: String,
        @Field("address") address: String,
        @Field("property_id") property_id: String
    ): Observable<BaseObjectDto<DeliveryPriceBean>>

    /*分享解锁付费商品*/
    @FormUrlEncoded
    @POST("shop/order/add_goods_share")
    fun unlockGoods(
        @Field("goods_id") goods_id: String,
        @Field("share_type") share_type: String
    ): Observable<BaseObjectDto<Any>>

    // 商城 - 商品详情
    @GET("shop/goods/goods_info")
    fun getGoodsDetail(
        @Query("goods_id") goods_id: String,
        @Query("is_shop") is_shop: String
    ): Observable<BaseObjectDto<GoodsDetailBean>>

    /*创建订单*/
    @FormUrlEncoded
    @POST("shop/order/add_order")
    fun addOrder(
        @Field("goods_id") goods_id: String,
        @Field("property_id") property_id: String,
        @Field("goods_quantity") goods_quantity: String,
        @Field("order_amount") order_amount: String,
        @Field("fee") fee: String,
        @Field("addr_id") addr_id: String,
        @Field("address") address: String,
        @Field("is_charge") is_charge: String,
        @Field("pay_type") pay_type: String,
        @Field("is_test_order") is_test_order:String
    ): Observable<BaseObjectDto<AddOrderData>>

    /*是否购买实物 商品*/
    @GET("shop/order/is_buy")
    fun goodsAlreadyBuy(
        @Query("goods_id") goods_id: String
    ): Observable<BaseObjectDto<ShopAlreadyButData>>


    /*是否购买实物 商品*/
    @GET("shop/order/is_buy")
    fun alreadyBuy(
        @Query("goods_id") goods_id: String,
        @Query("property_id") property_id: String
    ): Observable<BaseObjectDto<ShopAlreadyButData>>


    /*获取订单列表*/
    @GET("shop/order/order_list")
    fun getOrderList(
        @Query("pay_status") pay_status: String,
        @Query("page") page: String,
        @Query("pagesize") pagesize: String
    ): Observable<BaseObjectDto<MutableList<OrderDetailData>>>


    /*获取订单详情*/
    @GET("shop/order/order_info")
    fun getOrderDetail(@Query("orderid") orderid: String): Observable<BaseObjectDto<OrderDetailData>>



    /*删除订单*/
    @GET("shop/order/del_order")
    fun deleteOrder(@Query("orderid") orderid: String): Observable<BaseObjectDto<Any>>


    /*添加商品评价*/
    @FormUrlEncoded
    @POST("shop/order/add_comment")
    fun addGoodsComment(
        @Field("content") content: String,
        @Field("goods_id") goods_id: String,
        @Field("order_id") order_id: String,
        @Field("img") img: String
    ): Observable<BaseObjectDto<Any>>


    //商品评价列表
    @GET("shop/goods/goods_comment_list")
    fun getAppraiseList(
        @Query("goods_id") goods_id: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<MutableList<GoodsAppraiseNewDataItemData>>>

    // 获取商品二维码
    @GET("home/get_qr_code")
    fun getQrCode(@Query("goods_id") goods_id: String?): Observable<BaseObjectDto<String>>


   //获取商品下架模式
    @GET("shop/goods/goods_off")
    fun getGoodsOffLineMode(@Query("goods_id") goods_id: String): Observable<BaseObjectDto<GoodsOfflineResult>>


    // 修改地址
    @FormUrlEncoded
    @POST("shop/order/edit_order_address")
    fun editOrderAddress(
        @Field("goods_id") goodsId: String?,
        @Field("orderid") orderId: String?,
        @Field("address") address: String?
    ): Observable<BaseObjectDto<EditOrderAddressBean>>


    // 获取修改地址记录
    @GET("shop/order/get_order_address")
    fun getOrderAddressList(@Query("orderid") orderId: String): Observable<BaseObjectDto<OrderAddressData>>


    // 获取订单历史
    @GET("shop/order/order_history")
    fun getOrderHistory(@Query("orderid") orderId: String): Observable<BaseListObjectDto<MyOrderFlowBean>>

    // 拉取订单信息
    @GET("shop/order/pull_order")
    fun getOrderActive(@Query("orderid") orderId: String,@Query("pay_type") payType: String): Observable<BaseObjectDto<AddOrderData>>
}
