/* API server stand-in: the shop (LeShopService) — categories per bank and the goods and courses in a category.
   Goods detail, addresses, orders, redeem codes and reviews go here too. */
package lztz.server;

import java.util.ArrayList;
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

    /** GoodsItemData of the courses in a category; is_unlock "1" when free or bought. */
    static Object courseList(Req r) {
        List<String> ids = cateIds(r);
        return r.db.courses.values().stream().filter(c -> ids.contains(c.cate)).map(c -> courseItem(r.db, c, r.user)).toList();
    }

    // ---- helpers ----

    static Map<String, Object> goodsItem(Goods g, User u) {
        return J.map("id", g.id, "goods_id", g.id, "title", g.title, "goods_name", g.title, "img_url", ApiServer.url(g.img),
                "img_list_url", ApiServer.url(g.img), "is_course", "0", "is_chapter", "0", "service_id", g.id, "red_tags", g.red_tags,
                "yellow_tags", g.yellow_tags, "goods_price", g.price, "discount_price", g.discount,
                "is_unlock", u != null && u.owned.contains(g.id) ? "1" : "0", "hour_tags", "", "red_explain", "", "total_duration", "",
                "cate_status", "1", "label_img_url", List.of(), "courseType", "", "cate_id", g.cate, "type", g.post.equals("1") ? "2" : "1");
    }

    static Map<String, Object> courseItem(Store db, Course c, User u) {
        String goodsId = db.goodsOf(c);
        String price = goodsId.isEmpty() ? "0.00" : db.goods.get(goodsId).discount;
        return J.map("id", c.id, "goods_id", goodsId, "title", c.title, "goods_name", c.title, "img_url", ApiServer.url(c.img),
                "img_list_url", ApiServer.url(c.img), "is_course", "1", "is_chapter", "0", "service_id", goodsId, "red_tags", List.of(),
                "yellow_tags", List.of(), "goods_price", price, "discount_price", price, "is_unlock", db.ownsCourse(u, c) ? "1" : "0",
                "hour_tags", c.videos.size() + "课时", "red_explain", "", "total_duration", hours(c), "cate_status", "1",
                "label_img_url", List.of(), "courseType", "1", "cate_id", c.id, "type", "1");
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
