/*
 * Stand-in for the app's API server (not the real service): the super group buy (超级团) pages of
 * the groupbuy part, for tuan/detail, tuan/material, tuan/is_shopping, tuan/add_material_share_num,
 * tuan/get_down_notice_lists and tuan/get_new_tuan_goods_id (SuperGroupBuyGoodsDetailActivity,
 * SuperGroupBuyGoodsMaterialActivity, the group buy tab and its order notices, the orders' "buy
 * again"). No route lives here; the list and the order are TuanRoutes'.
 *
 * tuanGoods (data.json, TuanRoutes) {tgId, goodsId, type, tuanPrice, day, bannerImg}; tuanInfos
 * (data-groupbuy.json) {tgId, quotaNum (pieces a user may buy, 0 no limit), tuanTag, shareTips};
 * tuanMaterials {tmId, tgId, materialType (1 images, 2 video, 3 text, 4 mini program, 5 link),
 * title, content, shareDesc, shareNum, images [], videoId}; tuanNotices {userId, tgId, minutesAgo}:
 * orders placed before the stand-in started, shown with the newer ones of "orders".
 * A shop owner (rank "4") earns Orders.INCOME_RATE of the group price.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

final class Tuans {
    static final long START = Catalog.nowSec();

    private Tuans() {
    }

    static JsonObject need(State state, String tId) throws ApiError {
        JsonObject t = tId == null || tId.isEmpty() ? null : state.find("tuanGoods", "tgId", tId);
        if (t == null || Catalog.goods(state, s(t, "goodsId")) == null) {
            throw ApiError.of("团购商品不存在");
        }
        return t;
    }

    static JsonObject info(State state, JsonObject t) {
        JsonObject info = state.find("tuanInfos", "tgId", s(t, "tgId"));
        return info == null ? new JsonObject() : info;
    }

    static long start(JsonObject t) {
        return TuanRoutes.startOf(t);
    }

    static long end(JsonObject t) {
        return start(t) + 86400;
    }

    static boolean owner(JsonObject user) {
        return user != null && "4".equals(s(user, "userRank"));
    }

    /** 0 coming, 1 on sale, 2 off the shelf, 3 ended, 4 sold out. */
    static int status(JsonObject t, JsonObject g) {
        long now = Catalog.nowSec();
        if (!Catalog.onSale(g)) {
            return 2;
        }
        if (now < start(t)) {
            return 0;
        }
        if (now >= end(t)) {
            return 3;
        }
        return Catalog.stock(g) < 1 ? 4 : 1;
    }

    /** Pieces of the group buy the user ordered (orders not cancelled). */
    static int bought(State state, JsonObject t, String userId) {
        int n = 0;
        for (JsonObject o : Catalog.all(state, "orders")) {
            if ("tuan".equals(s(o, "kind")) && s(o, "tId").equals(s(t, "tgId")) && s(o, "userId").equals(userId)
                    && !Orders.CANCELLED.equals(s(o, "status"))) {
                n += Orders.pieces(o);
            }
        }
        return n;
    }

    /** SuperGroupBuyGoodsDetailData. */
    static JsonObject detail(State state, JsonObject t, JsonObject user) throws ApiError {
        JsonObject g = Catalog.goods(state, s(t, "goodsId"));
        JsonObject info = info(state, t);
        JsonObject bean = TuanRoutes.goodsBean(t, g);
        JsonObject sku = GoodsPages.skuTable(state, g);
        double rate = owner(user) ? Orders.INCOME_RATE : 0;
        double price = d(t, "tuanPrice");
        JsonArray skus = new JsonArray();
        for (JsonElement e : sku.getAsJsonArray("goodsSku")) {
            JsonObject k = e.getAsJsonObject().deepCopy();
            k.addProperty("skuRetailPrice", s(t, "tuanPrice"));
            k.addProperty("skuCommission", Math.round(price * rate * 100) / 100.0);
            skus.add(k);
        }
        JsonArray likes = new JsonArray();
        for (JsonObject o : Catalog.all(state, "tuanGoods")) {
            JsonObject og = Catalog.goods(state, s(o, "goodsId"));
            if (og == null || !Catalog.onSale(og) || s(o, "tgId").equals(s(t, "tgId")) || Catalog.nowSec() >= end(o)) {
                continue;
            }
            likes.add(Json.obj("goodsId", s(og, "id"), "goodsImg", s(og, "img"), "goodsName", s(og, "name"),
                    "shopPrice", s(og, "shopPrice"), "shopPriceDesc", "单买价", "tgId", s(o, "tgId"),
                    "tuanPrice", s(o, "tuanPrice"), "tuanPriceDesc", "拼团价"));
        }
        JsonObject note = state.find("goodsNotes", "goodsId", s(g, "id"));
        JsonObject video = GoodsPages.video(state, note);
        int stock = Catalog.stock(g);
        int quota = i(info, "quotaNum");
        JsonObject page = GoodsPages.shopPage(state, s(g, "shopId"));
        return Json.obj("shippingRegionName", s(page, "shipFrom"), "isOpenImg", "0", "isOpenTips", "0",
                "appView", GoodsPages.H5 + "/goods/view?goodsId=" + s(g, "id"), "likeGoods", likes,
                "status", status(t, g), "tuanPriceDesc", "拼团价", "goodsId", s(g, "id"), "shopPriceDesc", "单买价",
                "goodsNumberDesc", "库存" + stock + "件", "goodsNumber", (long) stock, "goodsName", s(g, "name"),
                "goodsSalesDesc", s(bean, "goodsSalesDesc"), "buyLeftButton", "¥" + s(t, "tuanPrice"),
                "buyRightButton", owner(user) ? "赚¥**" : "", "leftButton", "¥" + s(t, "tuanPrice") + " 立即抢购",
                "rightButton", owner(user) ? "分享赚¥" + Catalog.money(price * rate) : "分享给好友",
                "isOnSale", Catalog.onSale(g) ? 1 : 0, "isQuota", quota > 0 ? 1 : 0,
                "goodsVideo", video == null ? null : Json.obj("aliyunVideoId", s(video, "videoId"), "cover", s(video, "cover"),
                        "playAuth", "", "videoId", s(video, "videoId")),
                "gallery", GoodsPages.gallery(g), "tuanTag", s(info, "tuanTag"), "endTime", end(t), "goodsImg", s(g, "img"),
                "tgId", s(t, "tgId"), "shopPrice", s(g, "shopPrice"), "quotaStartDate", start(t), "quotaEndDate", end(t),
                "oldAttrList", Json.obj("pro", GoodsPages.specs(state, g)), "tuanPrice", s(t, "tuanPrice"),
                "attrList", sku.get("attrList"), "goodsSku", skus, "time", Catalog.nowSec(), "startTime", start(t),
                "quotaNum", quota, "commission", Math.round(price * rate * 100) / 100.0);
    }

    /** SuperGroupBuyCanShoppingData: whether the user may buy number pieces now (status 1), else why not. */
    static JsonObject canShop(State state, JsonObject t, JsonObject user, int number) {
        JsonObject g = Catalog.goods(state, s(t, "goodsId"));
        int status = status(t, g);
        int quota = i(info(state, t), "quotaNum");
        String desc;
        if (status == 0) {
            desc = "团购还未开始，" + s(TuanRoutes.goodsBean(t, g), "startTimeDesc");
        } else if (status == 2) {
            desc = "商品已下架";
        } else if (status == 3) {
            desc = "团购已结束";
        } else if (status == 4 || Catalog.stock(g) < number) {
            status = 4;
            desc = "库存不足";
        } else if (number < 1) {
            status = 5;
            desc = "购买数量不能少于1件";
        } else if (quota > 0 && bought(state, t, s(user, "id")) + number > quota) {
            status = 5;
            int left = Math.max(0, quota - bought(state, t, s(user, "id")));
            desc = left == 0 ? "每人限购" + quota + "件，您已达到购买上限" : "每人限购" + quota + "件，您还可购买" + left + "件";
        } else {
            desc = "";
        }
        return Json.obj("status", status, "statusDesc", desc);
    }

    /** SuperGroupBuyMaterialData: the group buy and its materials, most shared first. */
    static JsonObject material(State state, JsonObject t, JsonObject user) {
        JsonObject g = Catalog.goods(state, s(t, "goodsId"));
        JsonObject info = info(state, t);
        JsonObject bean = TuanRoutes.goodsBean(t, g);
        JsonObject note = state.find("goodsNotes", "goodsId", s(g, "id"));
        JsonObject video = GoodsPages.video(state, note);
        double rate = owner(user) ? Orders.INCOME_RATE : 0;
        List<JsonObject> materials = new ArrayList<>();
        for (JsonObject m : Catalog.all(state, "tuanMaterials")) {
            if (s(m, "tgId").equals(s(t, "tgId"))) {
                materials.add(m);
            }
        }
        materials.sort(Comparator.comparingInt((JsonObject m) -> i(m, "shareNum")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject m : materials) {
            JsonArray imgs = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("images")) {
                imgs.add(Json.obj("cover", e.getAsString(), "width", 750, "height", 750));
            }
            JsonObject v = s(m, "videoId").isEmpty() ? null : state.find("videos", "videoId", s(m, "videoId"));
            list.add(Json.obj("tmId", s(m, "tmId"), "materialType", i(m, "materialType"), "materialTitle", s(m, "title"),
                    "content", s(m, "content"), "materiaShareDesc", s(m, "shareDesc"), "shareNum", i(m, "shareNum"),
                    "contentExtend", Json.obj("img", imgs, "video", v == null ? null
                            : Json.obj("cover", s(v, "cover"), "videoId", s(v, "videoId")))));
        }
        String link = GoodsPages.H5 + "/supergroup/detail?tId=" + s(t, "tgId") + (user == null ? "" : "&domain=" + s(user, "domain"));
        JsonObject head = Json.obj("tgId", s(t, "tgId"), "goodsId", s(g, "id"), "goodsName", s(g, "name"),
                "goodsImg", s(g, "img"), "shopPrice", s(g, "shopPrice"), "tuanPrice", s(t, "tuanPrice"),
                "shopPriceDesc", "单买价", "tuanPriceDesc", "拼团价", "tips", s(bean, "startTimeDesc"),
                "isOnSale", Catalog.onSale(g) ? "1" : "0", "startTime", start(t), "endTime", end(t),
                "goodsNumber", String.valueOf(Catalog.stock(g)), "qrCodeLink", link, "shareTips", s(info, "shareTips"),
                "time", Catalog.nowSec(),
                "goodsVideo", video == null ? null : Json.obj("aliyunVideoId", s(video, "videoId"), "cover", s(video, "cover"),
                        "playAuth", "", "videoId", s(video, "videoId")),
                "gallery", GoodsPages.gallery(g), "goodsSalesDesc", s(bean, "goodsSalesDesc"), "tuanTag", s(info, "tuanTag"),
                "shareCommissionDesc", rate > 0 ? "分享赚¥" + Catalog.money(d(t, "tuanPrice") * rate) : "");
        return Json.obj("info", head, "materialLists", list, "msg", list.size() == 0 ? "暂无素材" : "", "xcxShareType", 0);
    }

    /** Who ordered group buys lately (OrderMsgData), newest first, 10 a page. */
    static JsonArray notices(State state, int page) {
        List<Object[]> all = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, "orders")) {
            JsonObject t = "tuan".equals(s(o, "kind")) ? state.find("tuanGoods", "tgId", s(o, "tId")) : null;
            if (t != null && !Orders.CANCELLED.equals(s(o, "status"))) {
                all.add(new Object[]{(long) i(o, "addTime"), s(o, "userId"), t});
            }
        }
        for (JsonObject n : Catalog.all(state, "tuanNotices")) {
            JsonObject t = state.find("tuanGoods", "tgId", s(n, "tgId"));
            if (t != null) {
                all.add(new Object[]{START - i(n, "minutesAgo") * 60L, s(n, "userId"), t});
            }
        }
        all.sort(Comparator.comparingLong((Object[] a) -> (Long) a[0]).reversed());
        JsonArray out = new JsonArray();
        int from = (Math.max(1, page) - 1) * 10;
        for (int n = from; n < all.size() && n < from + 10; n++) {
            JsonObject u = state.find("users", "id", (String) all.get(n)[1]);
            JsonObject g = Catalog.goods(state, s((JsonObject) all.get(n)[2], "goodsId"));
            long minutes = Math.max(1, (Catalog.nowSec() - (Long) all.get(n)[0]) / 60);
            String ago = minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
            out.add(Json.obj("avatar", s(u, "headPic"), "title", GoodsPages.masked(u) + " " + ago + "拼团购买了" + s(g, "name")));
        }
        return out;
    }

    /** The group buy of the goods on now, else the next one coming; 0 when none. */
    static int current(State state, String goodsId) {
        JsonObject best = null;
        for (JsonObject t : Catalog.all(state, "tuanGoods")) {
            JsonObject g = Catalog.goods(state, s(t, "goodsId"));
            if (g == null || !s(g, "id").equals(goodsId) || !Catalog.onSale(g) || Catalog.nowSec() >= end(t)) {
                continue;
            }
            if (best == null || start(t) < start(best)) {
                best = t;
            }
        }
        return best == null ? 0 : i(best, "tgId");
    }
}
