/* API server stand-in: the shop (LeShopService) — categories, goods and courses, goods detail, addresses and city data,
   orders and their payment (marked paid only by the payment provider's callback), redeem codes and reviews. */
package lztz.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.Cate;
import lztz.server.Store.Course;
import lztz.server.Store.Goods;
import lztz.server.Store.User;

final class ShopApi {

    static void routes(Map<String, Route> m) {
        m.put("vod/cate_list", ShopApi::categories);           // LeShopService.getShopCateList
        m.put("shop/goods/goods_list", ShopApi::goodsList);    // LeShopService.getShopGoodsList
        m.put("vod/class_list", ShopApi::courseList);          // LeShopService.getShopCateGoods
        m.put("vod/get_collection_list", ShopApi::courseGroup); // LeShopService.getCourseGroupList
        m.put("shop/goods/goods_info", ShopApi::goodsDetail);            // getGoodsDetail
        m.put("shop/order/is_buy", ShopApi::isBuy);                      // goodsAlreadyBuy, alreadyBuy
        m.put("shop/goods/jump_text", ShopApi::jumpList);                // getShopJumpList
        m.put("shop/order/order_success", ShopApi::orderJumpList);       // getShopJumpListByOrder
        m.put("shop/order/add_goods_share", ShopApi::unlockGoods);       // unlockGoods
        m.put("home/get_qr_code", ShopApi::qrCode);                      // getQrCode
        m.put("shop/goods/goods_off", ShopApi::offLine);                 // getGoodsOffLineMode
        m.put("shop/addr_default", ShopApi::defaultAddress);             // getDefaultAddress
        m.put("shop/addr_list", ShopApi::addressList);                   // getUserAddressList
        m.put("shop/edit_addr", ShopApi::editAddress);                   // addOrEditUserAddress
        m.put("shop/del_addr", ShopApi::deleteAddress);                  // deleteAddress
        m.put("shop/edit_addr_default", ShopApi::setDefaultAddress);     // setDefaultAddress
        m.put("home/get_city_list", ShopApi::cities);                    // getCityData
        m.put("shop/order/delivery_price", ShopApi::deliveryPrice);      // getDeliveryPrice
        m.put("shop/order/add_order", ShopApi::addOrder);                // addOrder
        m.put("shop/order/pull_order", ShopApi::orderActive);            // getOrderActive
        m.put("shop/order/order_list", ShopApi::orderList);              // getOrderList
        m.put("shop/order/order_info", ShopApi::orderDetail);            // getOrderDetail
        m.put("shop/order/del_order", ShopApi::deleteOrder);             // deleteOrder
        m.put("shop/order/order_history", ShopApi::orderHistory);        // getOrderHistory
        m.put("shop/order/get_order_address", ShopApi::orderAddresses);  // getOrderAddressList
        m.put("shop/order/edit_order_address", ShopApi::editOrderAddress); // editOrderAddress
        m.put("shop/change/list", ShopApi::redeemList);                  // getConvertData
        m.put("shop/change/code", ShopApi::redeem);                      // commitConvertCode
        m.put("shop/order/add_comment", ShopApi::addComment);            // addGoodsComment
        m.put("shop/goods/goods_comment_list", ShopApi::comments);       // getAppraiseList
    }

    /**
     * ShopTypeBean tree: one top category per bank, in the order of "apptypes" (a guest's banks); a logged-in caller sends
     * none and gets their picked banks; nobody's banks -> every category.
     */
    static Object categories(Req r) {
        List<String> types = new ArrayList<>(r.get("apptypes").isEmpty() ? List.of() : List.of(r.get("apptypes").split(",")));
        if (types.isEmpty() && r.user != null) types.addAll(r.user.banks);
        List<Object> out = new ArrayList<>();
        for (Cate c : r.db.seed.shop_cates)
            if (types.isEmpty() || types.contains(c.app_type)) out.add(cate(c));
        if (!types.isEmpty()) out.sort((a, b) -> types.indexOf(appType(a)) - types.indexOf(appType(b)));
        return out;
    }

    /** GoodsItemData of the goods in a category (a top category: in all its sub-categories). */
    static Object goodsList(Req r) {
        List<String> ids = cateIds(r);
        return r.db.goods.values().stream().filter(g -> ids.contains(g.cate)).map(g -> goodsItem(g, r.user)).toList();
    }

    /** GoodsItemData of the courses in a category, then its course packages (is_course "2"); is_unlock "1" when free or bought. */
    static Object courseList(Req r) {
        List<String> ids = cateIds(r);
        List<Object> out = new ArrayList<>(r.db.courses.values().stream().filter(c -> ids.contains(c.cate)).map(c -> courseItem(r.db, c, r.user)).toList());
        for (Store.CourseGroup g : r.db.seed.course_groups)
            if (ids.contains(g.cate)) out.add(groupItem(r.db, g, r.user));
        return out;
    }

    /** GoodsItemData of the courses in a course package (gather_id). */
    static Object courseGroup(Req r) {
        String id = r.need("gather_id");
        Store.CourseGroup g = r.db.seed.course_groups.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new Fail("201", "课程合集不存在"));
        return g.courses.stream().map(r.db.courses::get).filter(c -> c != null).map(c -> courseItem(r.db, c, r.user)).toList();
    }

    // ---- goods detail, addresses, orders, payment, redeem codes, reviews ----

    /** Per-store shop state (addresses, orders, reviews, used redeem codes); ApiServer.reset() drops it with the store. */
    static final class State {
        final Map<String, List<Address>> addresses = new HashMap<>(); // by user id, oldest first
        final Map<String, Order> orders = new LinkedHashMap<>();      // by order id, oldest first
        final List<Review> reviews = new ArrayList<>();
        final Map<String, String> usedCodes = new HashMap<>();       // redeem code -> order id
        private int next = 1;
        String id(String prefix) { return prefix + (next++); }
    }
    static final class Address {
        String id = "", name = "", mobile = "", province = "", provinceId = "", city = "", cityId = "", region = "", regionId = "";
        String detail = "", code = "", ctime = "";
        boolean isDefault;
    }
    /** One parcel of an order: where part of the quantity goes. */
    static final class Parcel { String id = "", addrId = "", name = "", phone = "", text = ""; int num; }
    static final class Order {
        String id = "", uid = "", goodsId = "", payType = "", amount = "", fee = "0.00", ctime = "", payTime = "";
        int quantity;
        long created;
        String status = "0"; // 0 awaiting payment, 1 paid; unpaid past PAY_WINDOW = closed
        boolean evaluated, deleted;
        final List<Parcel> parcels = new ArrayList<>();
        final List<String[]> history = new ArrayList<>(); // {message, time}
    }
    static final class Review { String uid = "", goodsId = "", orderId = "", content = "", ctime = ""; List<String> img = new ArrayList<>(); }

    /** Seconds an order waits for payment before it closes. */
    static final long PAY_WINDOW = 30 * 60;
    static final String PAY_REDEEM = "10";

    /** GoodsDetailBean: one purchasable property (the goods itself), purchase state, the first reviews. */
    static Object goodsDetail(Req r) {
        Goods g = goods(r);
        List<Review> reviews = reviews(r.db, g.id);
        boolean post = g.post.equals("1");
        return J.map("goods_id", g.id, "recommend_img", "", "goods_name", g.title, "img_url", List.of(ApiServer.url(g.img)),
                "label_img", "", "label_set", "", "label_special", String.join(" ", g.red_tags), "service_type", post ? "2" : "1",
                "label_str", "规格", "type", post ? "2" : "1", "is_course", g.courses.isEmpty() ? "0" : "1",
                "content_imgs", List.of(ApiServer.url(g.img)), "free_code_img", "", "is_show_sale", "0", "sale", "",
                "is_pay", "1", "unlock_type", "", "unlock_title", "", "unlock_content", "", "unlock_img_url", "", "unlock_top_img_url", "",
                "unlock_url", "", "delivery_cate_id", "", "goods_price", shown(g.price), "goods_discount_price", shown(g.discount), "sel_info", "",
                "intro", List.of(), "classify_id", g.cate, "classify_parent_id", parentCate(r.db, g.cate), "comment_count", String.valueOf(reviews.size()),
                "is_buy", bought(r.db, r.user, g) ? "1" : "0", "fee_rule_label", List.of(), "comment_label", List.of(),
                "commentList", reviews.stream().limit(3).map(x -> review(r.db, x)).toList(), "video_url", null, "course_try", CourseApi.trials(r.db, g),
                "live_video_url", null, "catalogue", List.of(), "child_list", List.of(property(r.db, g)), "share_url", "",
                "thumb_url", ApiServer.url(g.img), "total_duration", "", "hour_tags", "", "cate_status", "1");
    }

    /** ShopAlreadyButData: is_buy "1" when the caller paid for (or redeemed) these goods. */
    static Object isBuy(Req r) {
        Goods g = goods(r);
        boolean buy = bought(r.db, r.login(), g);
        return J.map("is_buy", buy ? "1" : "0", "goods_message", buy ? "您已购买过「" + g.title + "」，确定再次购买吗？" : "", "learn_more", "");
    }

    /** ItemShopPropertyBean list: what the goods opens; status "1" once the caller owns it. */
    static Object jumpList(Req r) {
        Goods g = goods(r);
        return jumps(r.db, g, bought(r.db, r.login(), g));
    }

    static Object orderJumpList(Req r) {
        Order o = order(r);
        return jumps(r.db, r.db.goods.get(o.goodsId), o.status.equals("1"));
    }

    /** Share unlock applies only to goods offered free for a share (is_pay "2"); the seed's goods are all sold. */
    static Object unlockGoods(Req r) {
        goods(r);
        r.login();
        throw new Fail("201", "该商品需购买后使用");
    }

    /** The goods' service QR code image (a study group), for owners only; "" otherwise. */
    static Object qrCode(Req r) {
        Goods g = r.db.goods.get(r.get("goods_id"));
        return g != null && bought(r.db, r.user, g) ? ApiServer.url("img/qr/" + g.id + ".png") : "";
    }

    static Object offLine(Req r) {
        return J.map("off_status", r.db.goods.containsKey(r.get("goods_id")) ? "0" : "1");
    }

    static Object defaultAddress(Req r) {
        return addresses(r).stream().filter(a -> a.isDefault).findFirst().map(ShopApi::address).orElse(null);
    }

    static Object addressList(Req r) {
        return addresses(r).stream().map(ShopApi::address).toList();
    }

    /** Adds (addr_id empty) or edits an address. Every field but the post code is required; the first address becomes the default. */
    static Object editAddress(Req r) {
        List<Address> list = addresses(r);
        String mobile = r.need("addr_mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("201", "请输入正确的手机号码");
        Store.Place province = place(r.db.seed.cities, r.need("province_id"));
        Store.Place city = place(province.child, r.need("city_id"));
        Store.Place region = place(city.child, r.need("region_id"));
        Address a = r.get("addr_id").isEmpty() ? null : address(list, r.get("addr_id"));
        if (a == null) {
            a = new Address();
            a.id = r.db.shop.id("a");
            a.ctime = J.now();
            list.add(a);
        }
        a.name = r.need("addr_name");
        a.mobile = mobile;
        a.province = province.name; a.provinceId = province.id;
        a.city = city.name; a.cityId = city.id;
        a.region = region.name; a.regionId = region.id;
        a.detail = r.need("addr_detail");
        a.code = r.get("addr_code");
        if (r.get("default").equals("1") || list.stream().noneMatch(x -> x.isDefault)) makeDefault(list, a);
        return address(a);
    }

    static Object deleteAddress(Req r) {
        List<Address> list = addresses(r);
        list.remove(address(list, r.need("addr_id")));
        return J.map();
    }

    static Object setDefaultAddress(Req r) {
        List<Address> list = addresses(r);
        makeDefault(list, address(list, r.need("addr_id")));
        return J.map();
    }

    /** Province -> City -> County tree (type 1/2/3) from the seed. */
    static Object cities(Req r) {
        return r.db.seed.cities.stream().map(p -> place(p, "0", 1)).toList();
    }

    /** DeliveryPriceBean: the freight of the given parcels (the goods' freight per parcel). */
    static Object deliveryPrice(Req r) {
        Goods g = goods(r);
        properties(g, r.get("property_id"));
        return J.map("fee", freight(g, parcels(r, g, r.get("address"), Integer.MAX_VALUE)));
    }

    private static String freight(Goods g, List<Parcel> parcels) {
        return new BigDecimal(g.freight).multiply(BigDecimal.valueOf(parcels.size())).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Creates an order awaiting payment: the amount must be unit price x quantity + freight (per parcel), mailed goods need parcels of
     * the caller's addresses adding up to the quantity, counted stock must last. Answers AddOrderData with the payment
     * provider's order (rsa_sign) for the chosen pay_type (2 Alipay, 3 UnionPay, 4 WeChat Pay).
     */
    static Object addOrder(Req r) {
        User u = r.login();
        Goods g = goods(r);
        properties(g, r.need("property_id"));
        String payType = payType(r.get("pay_type"));
        int quantity = r.num("goods_quantity", 0);
        if (quantity < 1) throw new Fail("201", "购买数量有误");
        int left = stockLeft(r.db, g);
        if (left < quantity) throw new Fail("201", "库存不足");
        Order o = new Order();
        if (g.post.equals("1")) o.parcels.addAll(parcels(r, g, r.get("address"), quantity));
        o.fee = freight(g, o.parcels);
        BigDecimal amount = new BigDecimal(g.discount).multiply(BigDecimal.valueOf(quantity)).add(new BigDecimal(o.fee));
        BigDecimal sent;
        try { sent = new BigDecimal(r.need("order_amount")); } catch (NumberFormatException e) { sent = BigDecimal.valueOf(-1); }
        if (sent.compareTo(amount) != 0) throw new Fail("201", "订单金额有误，请刷新后重试");
        o.id = "LZ" + System.currentTimeMillis() / 1000 + r.db.shop.id("");
        o.uid = u.id;
        o.goodsId = g.id;
        o.payType = payType;
        o.quantity = quantity;
        o.amount = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        o.created = System.currentTimeMillis();
        o.ctime = J.now();
        o.history.add(new String[] {"订单已创建，等待支付", o.ctime});
        r.db.shop.orders.put(o.id, o);
        return addOrderData(r.db, o);
    }

    /** Pulls an order again to pay it: it must still await payment; a new pay_type replaces the old one. */
    static Object orderActive(Req r) {
        Order o = order(r);
        if (!status(o).equals("0")) throw new Fail("201", status(o).equals("1") ? "订单已支付" : "订单已失效");
        if (!r.get("pay_type").isEmpty()) o.payType = payType(r.get("pay_type"));
        return addOrderData(r.db, o);
    }

    /** OrderDetailData page (page from 1), newest first; pay_status "-1" all, "1" paid, "2" closed. */
    static Object orderList(Req r) {
        User u = r.login();
        String filter = r.get("pay_status");
        List<Order> mine = new ArrayList<>();
        for (Order o : r.db.shop.orders.values())
            if (o.uid.equals(u.id) && !o.deleted && (filter.equals("-1") || filter.isEmpty() || status(o).equals(filter))) mine.add(0, o);
        int size = Math.max(1, r.num("pagesize", 10)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        return mine.stream().skip(from).limit(size).map(o -> orderData(r.db, o)).toList();
    }

    static Object orderDetail(Req r) {
        return orderData(r.db, order(r));
    }

    /** Hides an order from the caller; paid orders stay. */
    static Object deleteOrder(Req r) {
        Order o = order(r);
        if (status(o).equals("1")) throw new Fail("201", "已支付的订单不能删除");
        o.deleted = true;
        return J.map();
    }

    /** MyOrderFlowBean list, oldest first. */
    static Object orderHistory(Req r) {
        Order o = order(r);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < o.history.size(); i++)
            out.add(J.map("id", String.valueOf(i + 1), "orderid", o.id, "msg", o.history.get(i)[0], "create_at", o.history.get(i)[1]));
        return out;
    }

    /** OrderAddressData: the order's parcels. */
    static Object orderAddresses(Req r) {
        Order o = order(r);
        return J.map("orderid", o.id, "goods_id", o.goodsId, "goods_quantity", String.valueOf(o.quantity), "list", o.parcels.stream().map(ShopApi::parcel).toList());
    }

    /** EditOrderAddressBean: a paid, mailed order not yet shipped takes new parcels that add up to its quantity. */
    static Object editOrderAddress(Req r) {
        Order o = order(r);
        Goods g = r.db.goods.get(o.goodsId);
        if (!status(o).equals("1") || !g.post.equals("1")) return J.map("status", "0", "msg", "该订单不能修改地址");
        List<Parcel> parcels;
        try {
            parcels = parcels(r, g, r.get("address"), o.quantity);
        } catch (Fail f) {
            return J.map("status", "0", "msg", f.getMessage());
        }
        o.parcels.clear();
        o.parcels.addAll(parcels);
        o.history.add(new String[] {"收货地址已修改", J.now()});
        return J.map("status", "1", "msg", "地址修改成功");
    }

    /** ConvertItemBean list of the caller's redeemed codes, newest first. */
    static Object redeemList(Req r) {
        User u = r.login();
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : r.db.shop.usedCodes.entrySet()) {
            Order o = r.db.shop.orders.get(e.getValue());
            if (o.uid.equals(u.id)) out.add(0, J.map("time", o.ctime, "code", e.getKey(), "orderid", o.id));
        }
        return out;
    }

    /** Redeems a code the server issued (seed "codes"), once: a paid order of its goods at no cost. Answers the order id. */
    static Object redeem(Req r) {
        User u = r.login();
        String code = r.need("code").trim().toUpperCase(Locale.ROOT);
        Store.RedeemCode issued = r.db.seed.codes.stream().filter(c -> c.code.equals(code)).findFirst().orElseThrow(() -> new Fail("201", "激活码无效"));
        if (r.db.shop.usedCodes.containsKey(code)) throw new Fail("201", "该激活码已被使用");
        Order o = new Order();
        o.id = "LZ" + System.currentTimeMillis() / 1000 + r.db.shop.id("");
        o.uid = u.id;
        o.goodsId = issued.goods;
        o.payType = PAY_REDEEM;
        o.quantity = 1;
        o.amount = "0.00";
        o.created = System.currentTimeMillis();
        o.ctime = J.now();
        o.history.add(new String[] {"激活码兑换", o.ctime});
        r.db.shop.orders.put(o.id, o);
        r.db.shop.usedCodes.put(code, o.id);
        paid(o, u, "兑换");
        return o.id;
    }

    /** A review of a paid order's goods, once per order. */
    static Object addComment(Req r) {
        Order o = order(r);
        if (!status(o).equals("1") || !o.goodsId.equals(r.need("goods_id"))) throw new Fail("201", "该订单不能评价");
        if (o.evaluated) throw new Fail("201", "该订单已评价");
        if (r.get("content").isBlank() && r.get("img").isBlank()) throw new Fail("201", "请输入评论内容或添加商品图片");
        Review x = new Review();
        x.uid = o.uid;
        x.goodsId = o.goodsId;
        x.orderId = o.id;
        x.content = r.get("content");
        x.ctime = J.now();
        if (!r.get("img").isBlank()) x.img.addAll(List.of(r.get("img").split(",")));
        r.db.shop.reviews.add(x);
        o.evaluated = true;
        o.history.add(new String[] {"已评价", x.ctime});
        return J.map();
    }

    /** GoodsAppraiseNewDataItemData page (page from 1), newest first. */
    static Object comments(Req r) {
        Goods g = goods(r);
        int size = Math.max(1, r.num("pagesize", 20)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        return reviews(r.db, g.id).stream().skip(from).limit(size).map(x -> review(r.db, x)).toList();
    }

    /**
     * The payment provider's callback: the order whose current provider order is this one (Alipay order string, UnionPay
     * tn or WeChat prepayid) is paid. Only a payment stand-in answering "paid" (armed by a test) calls this.
     */
    static boolean providerPaid(Store db, String providerOrder) {
        for (Order o : db.shop.orders.values())
            if (status(o).equals("0") && providerOrder.equals(providerOrder(db, o))) {
                paid(o, db.users.get(o.uid), switch (o.payType) { case "2" -> "支付宝"; case "3" -> "银联"; default -> "微信"; });
                return true;
            }
        return false;
    }

    // ---- shop helpers ----

    private static void paid(Order o, User u, String via) {
        o.status = "1";
        o.payTime = J.now();
        u.owned.add(o.goodsId);
        o.history.add(new String[] {"订单已支付（" + via + "）", o.payTime});
    }

    /** "0" awaiting payment, "1" paid, "2" closed (unpaid past the payment window). */
    static String status(Order o) {
        if (o.status.equals("1")) return "1";
        return System.currentTimeMillis() - o.created < PAY_WINDOW * 1000 ? "0" : "2";
    }

    /** Paid for or redeemed; mailed goods count once a paid order exists. */
    private static boolean bought(Store db, User u, Goods g) {
        return u != null && u.owned.contains(g.id);
    }

    private static int stockLeft(Store db, Goods g) {
        if (g.stock.isEmpty()) return Integer.MAX_VALUE;
        int sold = db.shop.orders.values().stream().filter(o -> o.goodsId.equals(g.id) && o.status.equals("1")).mapToInt(o -> o.quantity).sum();
        return Math.max(0, Integer.parseInt(g.stock) - sold);
    }

    private static Goods goods(Req r) {
        Goods g = r.db.goods.get(r.need("goods_id"));
        if (g == null) throw new Fail("201", "商品不存在");
        return g;
    }

    /** The caller's order (orderid). */
    private static Order order(Req r) {
        User u = r.login();
        Order o = r.db.shop.orders.get(r.get("orderid").isEmpty() ? r.get("order_id") : r.get("orderid"));
        if (o == null || !o.uid.equals(u.id) || o.deleted) throw new Fail("201", "订单不存在");
        return o;
    }

    /** The selected property ids must be the goods' own (one property per goods). */
    private static void properties(Goods g, String ids) {
        for (String id : ids.split(","))
            if (!id.isEmpty() && !id.equals(g.id + "p")) throw new Fail("201", "商品规格不存在");
    }

    private static String payType(String t) {
        if (!List.of("2", "3", "4").contains(t)) throw new Fail("201", "请选择支付方式");
        return t;
    }

    /** Parcels from the JSON [{addr_id, quantity[, id]}] of the caller's addresses; quantities must add up to want (MAX_VALUE: any). */
    private static List<Parcel> parcels(Req r, Goods g, String json, int want) {
        List<Parcel> out = new ArrayList<>();
        if (!g.post.equals("1")) return out;
        JsonArray arr;
        try { arr = JsonParser.parseString(json.isEmpty() ? "[]" : json).getAsJsonArray(); } catch (RuntimeException e) { throw new Fail("201", "地址信息有误"); }
        List<Address> mine = addresses(r);
        int total = 0;
        for (JsonElement e : arr) {
            JsonObject x = e.getAsJsonObject();
            Address a = address(mine, x.has("addr_id") ? x.get("addr_id").getAsString() : "");
            int num;
            try { num = Integer.parseInt(x.has("quantity") ? x.get("quantity").getAsString() : "0"); } catch (NumberFormatException ex) { num = 0; }
            if (num < 1) throw new Fail("201", "邮寄数量有误");
            Parcel p = new Parcel();
            p.id = r.db.shop.id("p");
            p.addrId = a.id; p.name = a.name; p.phone = a.mobile; p.num = num;
            p.text = a.province + a.city + a.region + a.detail;
            out.add(p);
            total += num;
        }
        if (out.isEmpty()) throw new Fail("201", "请选择地址");
        if (want != Integer.MAX_VALUE && total != want) throw new Fail("201", "购买数量和邮寄物品数量不一致");
        return out;
    }

    private static List<Address> addresses(Req r) {
        return r.db.shop.addresses.computeIfAbsent(r.login().id, k -> new ArrayList<>());
    }

    private static Address address(List<Address> list, String id) {
        return list.stream().filter(a -> a.id.equals(id)).findFirst().orElseThrow(() -> new Fail("201", "地址不存在"));
    }

    private static void makeDefault(List<Address> list, Address a) {
        list.forEach(x -> x.isDefault = x == a);
    }

    private static Store.Place place(List<Store.Place> list, String id) {
        return list.stream().filter(p -> p.id.equals(id)).findFirst().orElseThrow(() -> new Fail("201", "请选择收货地址"));
    }

    private static Map<String, Object> place(Store.Place p, String parent, int level) {
        Map<String, Object> m = J.map("id", p.id, "name", p.name, "parentid", parent, "type", String.valueOf(level));
        if (level < 3) m.put("child", p.child.stream().map(c -> place(c, p.id, level + 1)).toList());
        return m;
    }

    private static Map<String, Object> address(Address a) {
        return J.map("addr_city", a.city, "addr_code", a.code, "addr_detail", a.detail, "addr_id", a.id, "addr_mobile", a.mobile,
                "addr_name", a.name, "addr_province", a.province, "addr_region", a.region, "city_id", a.cityId, "ctime", a.ctime,
                "is_default", a.isDefault ? "1" : "0", "province_id", a.provinceId, "region_id", a.regionId, "buy_num", 1);
    }

    private static Map<String, Object> parcel(Parcel p) {
        return J.map("phone", p.phone, "name", p.name, "address", p.text, "num", String.valueOf(p.num), "id", p.id, "addr_id", p.addrId);
    }

    /** GoodsAttributeBean: each goods sells as one property "<goods id>p"; is_count "1" when its stock is counted. */
    private static Map<String, Object> property(Store db, Goods g) {
        String post = g.post.equals("1") ? "1" : "0";
        return J.map("id", g.id + "p", "property_id", g.id + "p", "parent_union_id", "", "property_name", g.title, "name", g.title,
                "recommend_words", "", "is_all", "0", "is_count", g.stock.isEmpty() ? "0" : "1",
                "count", g.stock.isEmpty() ? "" : String.valueOf(stockLeft(db, g)), "count_alert", "库存不足", "discount_price", g.discount,
                "price", g.price, "is_address", post, "is_delivery_price", post, "weight", "0", "child_list", List.of());
    }

    private static String parentCate(Store db, String cate) {
        return db.seed.shop_cates.stream().filter(c -> c.list.stream().anyMatch(s -> s.id.equals(cate))).map(c -> c.id).findFirst().orElse(cate);
    }

    private static String appTypeOf(Store db, String cate) {
        Cate c = db.cates.get(cate);
        return c == null ? "" : c.app_type;
    }

    /** ItemShopPropertyBean rows: the bank it unlocks, its courses, the parcel post. */
    private static List<Object> jumps(Store db, Goods g, boolean open) {
        String status = open ? "1" : "2";
        List<Object> out = new ArrayList<>();
        if (!g.unlocks.isEmpty()) {
            Store.Bank b = db.bank(g.unlocks);
            out.add(jump("go_study", b.title + "题库", "全部章节已解锁", b, "lztz://Event?ev_c=jump_tiku_home&app_type=" + b.app_type, status));
        }
        for (String id : g.courses) {
            Course c = db.courses.get(id);
            Store.Bank b = db.banks.get(appTypeOf(db, c.cate));
            out.add(jump("go_vod", c.title, c.videos.size() + "课时", b, "lztz://Event?ev_c=j_c_v_l_l&c_i=" + c.id, status));
        }
        if (g.post.equals("1")) out.add(jump("delivery", g.title, "纸质资料邮寄", db.banks.get(appTypeOf(db, g.cate)), "", status));
        return out;
    }

    private static Map<String, Object> jump(String type, String title, String showTitle, Store.Bank b, String url, String status) {
        return J.map("app_id", b == null ? "" : b.app_id, "app_type", b == null ? "" : b.app_type, "category", "", "and_url", url, "centent", "",
                "status", status, "show_title", showTitle, "title", title, "category_name", "", "type", type, "app_name", b == null ? "" : b.title,
                "category_img", "", "instruction", "", "tiku_id", b == null ? "" : b.id);
    }

    /** The payment provider's order for the order's pay type, as the merchant server would have it from the provider. */
    private static String providerOrder(Store db, Order o) {
        return switch (o.payType) {
            // The Alipay string here is the plain out_trade_no, total_amount and subject pairs.
            // The order string that Alipay's app SDK takes is different: it carries those fields
            // inside biz_content, together with app_id and a sign that the merchant server
            // computes.
            case "2" -> "out_trade_no=" + o.id + "&total_amount=" + o.amount + "&subject=" + db.goods.get(o.goodsId).title;
            case "3" -> "tn" + o.id;
            default -> "wx" + o.id;
        };
    }

    /** rsa_sign: {"sign": provider order}; for WeChat Pay also the PayReq fields (flat, and as a JSON string under "sign"). */
    private static JsonObject rsaSign(Store db, Order o) {
        JsonObject s = new JsonObject();
        if (!o.payType.equals("4")) {
            s.addProperty("sign", providerOrder(db, o));
            return s;
        }
        s.addProperty("appid", "YOUR_WX_APP_ID");
        s.addProperty("partnerid", "1900000109");
        s.addProperty("prepayid", providerOrder(db, o));
        s.addProperty("package", "Sign=WXPay");
        s.addProperty("noncestr", o.id);
        s.addProperty("timestamp", String.valueOf(o.created / 1000));
        // In this stub, "sign" holds the JSON text of the fields set above. WeChat Pay's PayReq
        // instead takes a signature that the merchant server computes over those fields with its
        // key.
        s.addProperty("sign", s.toString());
        return s;
    }

    private static String payDown(Order o) {
        return String.valueOf(Math.max(0, PAY_WINDOW - (System.currentTimeMillis() - o.created) / 1000));
    }

    private static Map<String, Object> addOrderData(Store db, Order o) {
        Goods g = db.goods.get(o.goodsId);
        Store.Bank b = db.banks.get(appTypeOf(db, g.cate));
        return J.map("addr_id", o.parcels.isEmpty() ? "0" : o.parcels.get(0).addrId, "addr_info", "", "app_id", b == null ? "" : b.app_id,
                "app_type", b == null ? "" : b.app_type, "code_discount", "", "code_user_id", "", "coupon", "", "ctime", o.ctime,
                "discount", g.discount, "fee", o.fee, "from_device", "android", "goods_desc", g.title, "goods_id", g.id,
                "goods_info", List.of(J.map("count", "", "count_alert", "", "discount", g.discount, "is_address", g.post, "is_all", "0",
                        "is_count", g.stock.isEmpty() ? "0" : "1", "is_delivery_price", g.post, "price", g.price, "price_discount", g.discount,
                        "property_id", g.id + "p", "property_name", g.title)),
                "goods_name", g.title, "goods_quantity", String.valueOf(o.quantity), "is_charge", "0", "is_date_add", "0", "is_test_order", "0",
                "notify_url", "", "offline_coupons", "", "order_amount", o.amount, "orderid", o.id, "pay_status", status(o), "pay_type", o.payType,
                "rebate_mony", "", "rsa_sign", rsaSign(db, o), "service_type", g.post.equals("1") ? "2" : "1", "type", "1", "uid", o.uid,
                "user_code", "", "username", "", "valid_date", "", "valid_time", "", "courseType", g.courses.isEmpty() ? "0" : "1",
                "pay_down_time", payDown(o), "agreement", null);
    }

    private static Map<String, Object> orderData(Store db, Order o) {
        Goods g = db.goods.get(o.goodsId);
        String st = status(o);
        Store.Bank b = db.banks.get(appTypeOf(db, g.cate));
        Parcel first = o.parcels.isEmpty() ? null : o.parcels.get(0);
        return J.map("address", o.parcels.stream().map(ShopApi::parcel).toList(), "coupon", "", "ctime", o.ctime, "delivery_code", "",
                "fee", o.fee, "goods_id", g.id, "goods_name", g.title, "goods_price", g.discount, "goods_property", g.title,
                "goods_quantity", String.valueOf(o.quantity), "grounp_rule_str", "", "is_address", g.post, "is_evaluate", o.evaluated ? "1" : "0",
                "name", first == null ? "" : first.name, "order_amount", shown(o.amount), "orderid", o.id, "pay_down_time", st.equals("0") ? payDown(o) : "0",
                "pay_status", st.equals("1") ? "1" : "0", "order_status", st, "o_status", st, "pay_type", o.payType,
                "phone", first == null ? "" : first.phone, "rsa_sign", st.equals("0") ? rsaSign(db, o) : new JsonObject(), "thumb_img", ApiServer.url(g.img),
                "type", "1", "uid", o.uid, "utime", o.payTime.isEmpty() ? o.ctime : o.payTime, "valid_time", "永久", "view_title", "", "view_type", "",
                "view_url", "", "courseType", g.courses.isEmpty() ? "0" : "1", "agreement", null, "coupon_less", "", "price_list", List.of(),
                "jump_list", jumps(db, g, st.equals("1")), "utime_str", o.payTime.isEmpty() ? o.ctime : o.payTime, "pay_time_str", o.payTime,
                "countdown", st.equals("0") ? payDown(o) : "0", "send_status", g.post.equals("1") ? "0" : "", "img_url", ApiServer.url(g.img),
                "tag_str", "", "comment_label", List.of(), "off_status", "0", "classify_type", parentCate(db, g.cate), "classify_id", g.cate,
                "close_type", "", "goods_desc", g.title, "app_id", b == null ? "" : b.app_id, "app_type", b == null ? "" : b.app_type,
                "cate_id", g.cate, "comment_count", String.valueOf(reviews(db, g.id).size()), "bid", "");
    }

    private static List<Review> reviews(Store db, String goodsId) {
        List<Review> out = new ArrayList<>();
        for (Review x : db.shop.reviews) if (x.goodsId.equals(goodsId)) out.add(0, x);
        return out;
    }

    private static Map<String, Object> review(Store db, Review x) {
        User u = db.users.get(x.uid);
        return J.map("avatar", ApiServer.url(u.avatar), "content", x.content, "content_reply", "", "ctime", x.ctime, "ctime_reply", "",
                "img", x.img.stream().map(ApiServer::url).toList(), "nickname", u.nickname, "isShowContentType", 0, "isShowAllCommentContent", false);
    }

    // ---- helpers ----

    /** A price as the goods' and orders' pages and lists show it: the app takes its first character for the currency sign. */
    static String shown(String price) {
        return "¥" + price;
    }

    static Map<String, Object> goodsItem(Goods g, User u) {
        return J.map("id", g.id, "goods_id", g.id, "title", g.title, "goods_name", g.title, "img_url", ApiServer.url(g.img),
                "img_list_url", ApiServer.url(g.img), "is_course", "0", "is_chapter", "0", "service_id", g.id, "red_tags", g.red_tags,
                "yellow_tags", g.yellow_tags, "goods_price", shown(g.price), "discount_price", shown(g.discount),
                "is_unlock", u != null && u.owned.contains(g.id) ? "1" : "0", "hour_tags", "", "red_explain", "", "total_duration", "",
                "cate_status", "1", "label_img_url", List.of(), "courseType", "", "cate_id", g.cate, "type", g.post.equals("1") ? "2" : "1");
    }

    static Map<String, Object> courseItem(Store db, Course c, User u) {
        String goodsId = db.goodsOf(c);
        String price = goodsId.isEmpty() ? "0.00" : db.goods.get(goodsId).discount;
        return J.map("id", c.id, "goods_id", goodsId, "title", c.title, "goods_name", c.title, "img_url", ApiServer.url(c.img),
                "img_list_url", ApiServer.url(c.img), "is_course", "1", "is_chapter", "0", "service_id", goodsId, "red_tags", List.of(),
                "yellow_tags", List.of(), "goods_price", shown(price), "discount_price", shown(price), "is_unlock", db.ownsCourse(u, c) ? "1" : "0",
                "hour_tags", c.videos.size() + "课时", "red_explain", "", "total_duration", hours(c), "cate_status", "1",
                "label_img_url", List.of(), "courseType", "1", "cate_id", c.id, "type", "1");
    }

    /** A course package; unlocked when every course in it is. */
    static Map<String, Object> groupItem(Store db, Store.CourseGroup g, User u) {
        boolean open = g.courses.stream().map(db.courses::get).allMatch(c -> c != null && db.ownsCourse(u, c));
        return J.map("id", g.id, "goods_id", "", "title", g.title, "goods_name", g.title, "img_url", "", "img_list_url", "",
                "is_course", "2", "is_chapter", "0", "service_id", "", "red_tags", List.of(), "yellow_tags", List.of(), "goods_price", "",
                "discount_price", "", "is_unlock", open ? "1" : "0", "hour_tags", g.courses.size() + "门课程", "red_explain", "",
                "total_duration", "", "cate_status", "1", "label_img_url", List.of(), "courseType", "1", "cate_id", g.cate, "type", "1");
    }

    /** Total video length, e.g. "1.2h". */
    static String hours(Course c) {
        int secs = c.videos.stream().mapToInt(v -> Integer.parseInt(v.duration)).sum();
        return String.format(Locale.ROOT, "%.1fh", secs / 3600.0);
    }

    private static Map<String, Object> cate(Cate c) {
        return J.map("id", c.id, "title", c.title, "app_type", c.app_type, "is_course", c.is_course, "list", c.list.stream().map(ShopApi::cate).toList());
    }

    private static Object appType(Object cate) {
        return ((Map<?, ?>) cate).get("app_type");
    }

    private static List<String> cateIds(Req r) {
        Cate c = r.db.cates.get(r.need("classify_id"));
        if (c == null) throw new Fail("201", "分类不存在");
        List<String> ids = new ArrayList<>(List.of(c.id));
        c.list.forEach(sub -> ids.add(sub.id));
        return ids;
    }
}
