/*
 * Stand-in for the app's API server (not the real service): the goods page and what hangs on it,
 * for the routes of goods/ and comment/ (GoodsDetailActivity): the detail with its gallery,
 * prices, SKUs and stock, shop, coupons, the seckill it is in and one comment; the buyers'
 * comments; the shop's other goods; the notices a user asks for when a goods is out of stock or
 * off sale. No route lives here.
 *
 * goodsNotes (data-goods.json) {goodsId, reason, tips, videoId, cateRanking}: what the detail
 * shows besides the goods of data.json; the gallery is the goods picture and two more views of it.
 * goodsComments (data-trade.json, data-goods.json) {cId, userId, goodsId, skuId, rank 1-5, content,
 * img [], videoId, videoCover, addTime, reply}. goodsReminders {id, userId, goodsId, type (1 back in
 * stock, 2 on sale again), mobile, addTime}. shopPages {shopId, background, tips, shipFrom}.
 * A goods the signed-in user opens goes to the user's footprints {ugfId, userId, goodsId, viewTime}.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

final class GoodsPages {
    static final String H5 = "https://m.shop.example";
    /** Comments a page of comment/lists. */
    static final int COMMENT_PAGE = 10;

    private GoodsPages() {
    }

    // ---- the detail ----

    /** GoodsDetailData of the goods for the user (null when signed out). */
    static JsonObject detail(State state, JsonObject g, JsonObject user) throws ApiError {
        String goodsId = s(g, "id");
        JsonObject note = state.find("goodsNotes", "goodsId", goodsId);
        JsonObject shop = Catalog.shop(state, s(g, "shopId"));
        JsonObject sku = skuTable(state, g);
        List<JsonObject> comments = commentsOf(state, goodsId);
        double market = d(g, "marketPrice");
        double price = d(g, "shopPrice");
        int stock = Catalog.stock(g);
        JsonObject data = new JsonObject();
        data.addProperty("goodsId", goodsId);
        data.addProperty("goodsName", s(g, "name"));
        data.addProperty("goodsThumb", s(g, "img"));
        data.addProperty("goodsTips", s(note, "tips"));
        data.addProperty("storeId", s(g, "shopId"));
        data.addProperty("goodsNumber", (long) stock);
        data.addProperty("qualityIcon", "");
        data.add("qualityBanner", JsonNull.INSTANCE);
        data.add("attrList", sku.get("attrList"));
        data.add("oldAttrList", Json.obj("pro", specs(state, g)));
        data.addProperty("marketPrice", s(g, "marketPrice"));
        data.addProperty("saveMoney", market > price ? Catalog.money(market - price) : "0.00");
        data.addProperty("shopPrice", s(g, "shopPrice"));
        data.addProperty("goodsDesc", s(note, "reason").isEmpty() ? s(g, "name") : s(note, "reason"));
        data.add("discountInfo", discountInfo(state, g, shop));
        data.addProperty("shippingRegionName", s(shopPage(state, s(g, "shopId")), "shipFrom"));
        data.addProperty("orderType", 1);
        data.add("gallery", gallery(g));
        data.addProperty("jxName", s(g, "brand"));
        data.addProperty("isDelete", "0");
        data.addProperty("isExpire", "0");
        data.addProperty("isOnSale", Catalog.onSale(g) ? "1" : "0");
        data.addProperty("isOpenTips", "0");
        data.addProperty("isCollect", user != null && Collects.find(state, s(user, "id"), goodsId, 0) != null ? 1 : 0);
        data.add("goodsSku", sku.get("goodsSku"));
        data.add("commentInfo", comments.isEmpty() ? JsonNull.INSTANCE : commentInfo(state, g, best(comments)));
        data.addProperty("commentNumber", String.valueOf(comments.size()));
        data.addProperty("commentMsg", comments.isEmpty() ? "暂无评价" : "好评率" + favorableRate(comments));
        data.addProperty("commentFavorableRate", favorableRate(comments));
        data.addProperty("appView", H5 + "/goods/view?goodsId=" + goodsId);
        data.add("detailTag", Catalog.tags(g));
        data.addProperty("cateRanking", s(note, "cateRanking"));
        data.addProperty("commission", 0.0);
        data.addProperty("shopCommissionBtn", "");
        data.addProperty("shareCommissionBtn", "");
        data.addProperty("isOpenImg", s(note, "reason").isEmpty() ? "0" : "1");
        data.addProperty("recommendReason", s(note, "reason"));
        String link = H5 + "/goods/detail?goodsId=" + goodsId + (user == null ? "" : "&domain=" + s(user, "domain"));
        data.addProperty("goodsUrl", link);
        data.addProperty("qrCodeUrl", link);
        JsonArray hot = hotGoods(state, g);
        data.add("hotGoods", hot);
        data.addProperty("hotGoodsCount", hot.size());
        data.addProperty("inviteFriendsUrl", "");
        JsonObject group = Seckills.groupInfoOf(state, g);
        data.addProperty("isGroup", group == null ? "0" : "1");
        data.add("groupInfo", group == null ? JsonNull.INSTANCE : group);
        JsonObject video = video(state, note);
        data.add("goodsVideo", video == null ? JsonNull.INSTANCE : Json.obj("aliyunVideoId", s(video, "videoId"),
                "cover", s(video, "cover"), "playAuth", "", "videoId", s(video, "videoId")));
        data.add("officialNotice", JsonNull.INSTANCE);
        data.add("officialActivity", JsonNull.INSTANCE);
        data.add("basicProtectionInfo", Json.obj("basicProtectionTitle", "基础保障",
                "basicProtectionNote", Json.arr(
                        Json.obj("imgIcon", "http://statics.mall.example/images/goods/protect_1.png", "imgDesc", "正品保障",
                                "title", "正品保障", "note", "所售商品均为正品，假一赔十"),
                        Json.obj("imgIcon", "http://statics.mall.example/images/goods/protect_2.png", "imgDesc", "七天无理由",
                                "title", "七天无理由退货", "note", "签收后七天内可申请无理由退货（生鲜除外）"))));
        data.addProperty("showCommentTips", "0");
        data.addProperty("basicProtectionUrl", H5 + "/help/protection");
        data.add("basicProtectionDown", Json.arr("正品保障", "七天无理由退货"));
        data.add("basicProtectionTop", new JsonArray());
        data.addProperty("sharePromptTitle", "分享给好友");
        data.addProperty("sharePromptNote", "好友通过你的分享购买，你可获得奖励");
        data.addProperty("kefuPlatformId", "kf_" + s(g, "shopId"));
        data.addProperty("kefuAppKey", "");
        data.addProperty("shareMoneyDesc", "");
        data.addProperty("pintuanMessage", "");
        data.addProperty("storeName", s(shop, "name"));
        data.addProperty("sold", Catalog.salesText(g));
        data.addProperty("saveMoneyType", "2");
        data.addProperty("storeNoticeTitle", "");
        data.addProperty("storeNoticeNote", "");
        data.add("discountShare", Json.obj("num", 0));
        data.add("zeroAct", JsonNull.INSTANCE);
        data.add("rankPrice", Json.obj("flagshipPrice", "", "experiencePrice", "", "sharesPrice", "", "makerPrice", ""));
        data.add("upgradeTips", JsonNull.INSTANCE);
        data.addProperty("restriction", 0);
        data.addProperty("rPrice", "");
        data.addProperty("quotaNum", 0);
        data.add("kefuInfo", kefuInfo(g, shop, user));
        data.addProperty("immediateSaveMoney", market > price ? "立省" + Catalog.money(market - price) + "元" : "");
        return data;
    }

    /** The attributes and SKUs of the goods, as goods/get_goods_item_sku gives them (GoodsItemSkuData). */
    static JsonObject skuTable(State state, JsonObject g) throws ApiError {
        Call call = new Call(state, "goods/get_goods_item_sku", Json.obj("goodsId", s(g, "id")), new JsonObject(),
                new java.util.HashMap<>());
        return GoodsRoutes.get_goods_item_sku(call).getAsJsonObject("data");
    }

    /** The goods picture and two more views of it (GoodsDetailPictures). */
    static JsonArray gallery(JsonObject g) {
        String img = s(g, "img");
        String base = img.replaceFirst("\\.png$", "");
        JsonArray out = new JsonArray();
        String[] urls = {img, base + "_2.png", base + "_3.png"};
        for (String url : urls) {
            out.add(Json.obj("imgUrl", url, "thumbUrl", url, "imgOriginal", url, "imgDesc", s(g, "name")));
        }
        return out;
    }

    /** The rows of the goods' parameters (ProductSpecificationItem). */
    static JsonArray specs(State state, JsonObject g) {
        JsonObject cat = Catalog.category(state, s(g, "catId"));
        JsonArray out = new JsonArray();
        out.add(Json.obj("name", "品牌", "value", s(g, "brand")));
        out.add(Json.obj("name", "货号", "value", s(g, "sn")));
        out.add(Json.obj("name", "分类", "value", s(cat, "name")));
        out.add(Json.obj("name", "重量", "value", s(g, "weight") + "kg"));
        for (JsonElement a : g.getAsJsonArray("attrs")) {
            JsonObject attr = a.getAsJsonObject();
            List<String> names = new ArrayList<>();
            for (JsonElement v : attr.getAsJsonArray("values")) {
                names.add(s(v.getAsJsonObject(), "name"));
            }
            out.add(Json.obj("name", s(attr, "name"), "value", String.join("、", names)));
        }
        return out;
    }

    /** The coupons of the coupon centre that the goods takes, and the shop's free shipping (DiscountInfo). */
    static JsonObject discountInfo(State state, JsonObject g, JsonObject shop) {
        JsonArray coupons = new JsonArray();
        for (JsonObject entry : DiscountRoutes.centre(state)) {
            JsonObject c = state.find("coupons", "id", s(entry, "couponId"));
            if (c == null || !DiscountRoutes.appliesTo(state, c, g) || i(c, "endTime") < Catalog.nowSec()) {
                continue;
            }
            coupons.add(Json.obj("conditions", s(c, "minAmount"), "money", s(c, "money"),
                    "startDate", Account.format(i(c, "startTime"), "yyyy.MM.dd"),
                    "endDate", Account.format(i(c, "endTime"), "yyyy.MM.dd"),
                    "desc", d(c, "minAmount") > 0 ? "满" + trim(s(c, "minAmount")) + "减" + trim(s(c, "money"))
                            : trim(s(c, "money")) + "元无门槛"));
        }
        JsonArray shipping = new JsonArray();
        double threshold = d(shop, "freeShippingAmount");
        shipping.add(Json.obj("conditions", s(shop, "freeShippingAmount"), "money", s(shop, "shippingFee"),
                "startDate", "", "endDate", "", "desc", threshold <= 0 ? "本店商品包邮" : "满" + trim(s(shop, "freeShippingAmount")) + "元包邮"));
        return Json.obj("coupon", coupons, "cxCoupon", new JsonArray(), "shippingFree", shipping,
                "returnCoupon", new JsonArray(), "priceBack", JsonNull.INSTANCE, "unitShippingFree", JsonNull.INSTANCE,
                "numberShippingFree", JsonNull.INSTANCE);
    }

    /** "99.00" -> "99", "9.90" -> "9.9". */
    static String trim(String money) {
        return money.contains(".") ? money.replaceFirst("0+$", "").replaceFirst("\\.$", "") : money;
    }

    /** Best sellers of the same category, then of the shop, the goods itself left out (GoodsInfo). */
    static JsonArray hotGoods(State state, JsonObject g) {
        List<JsonObject> pick = new ArrayList<>();
        JsonObject cat = Catalog.category(state, s(g, "catId"));
        for (JsonObject o : Catalog.goodsUnder(state, s(cat, "parentId"))) {
            if (!s(o, "id").equals(s(g, "id"))) {
                pick.add(o);
            }
        }
        List<JsonObject> shop = Catalog.goodsOnSale(state);
        Catalog.sortBySales(shop);
        for (JsonObject o : shop) {
            if (s(o, "shopId").equals(s(g, "shopId")) && !s(o, "id").equals(s(g, "id")) && !pick.contains(o)) {
                pick.add(o);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : pick.subList(0, Math.min(6, pick.size()))) {
            out.add(goodsInfo(o));
        }
        return out;
    }

    /** GoodsInfo of the goods lists (model/goodsrecommend). */
    static JsonObject goodsInfo(JsonObject g) {
        JsonArray tags = g.getAsJsonArray("tags");
        return Json.obj("goodsId", s(g, "id"), "goodsName", s(g, "name"), "catId", s(g, "catId"),
                "marketPrice", s(g, "marketPrice"), "shopPrice", s(g, "shopPrice"), "isNew", "0",
                "goodsImg", s(g, "img"), "tag", tags == null || tags.size() == 0 ? "" : tags.get(0).getAsString(),
                "jxName", s(g, "brand"), "leftTagImg", "", "goodsSales", Catalog.salesText(g), "recName", "",
                "commission", "", "shareNumDesc", "", "shareCommission", "", "sharePredictDesc", "",
                "listsTag", Catalog.tags(g));
    }

    static JsonObject video(State state, JsonObject note) {
        String id = s(note, "videoId");
        JsonObject v = id.isEmpty() ? null : state.find("videos", "videoId", id);
        return v != null && "Normal".equals(s(v, "status")) ? v : null;
    }

    static JsonObject shopPage(State state, String shopId) {
        return state.find("shopPages", "shopId", shopId);
    }

    /** KefuInfo of the shop's service, about this goods. */
    static JsonObject kefuInfo(JsonObject g, JsonObject shop, JsonObject user) {
        String url = H5 + "/kefu/chat?storeId=" + s(g, "shopId") + "&goodsId=" + s(g, "id");
        return Json.obj("kefuUrl", url, "settingid", "kf_" + s(g, "shopId"), "siteid", "kf_site", "kefuKey", "",
                "isVip", user != null && "4".equals(s(user, "userRank")) ? 1 : 0, "title", s(shop, "name"),
                "url", H5 + "/goods/detail?goodsId=" + s(g, "id"), "orderId", "", "goodsId", s(g, "id"), "type", "1",
                "storeId", s(g, "shopId"));
    }

    /** The user looked at the goods: one footprint a goods, the newest time. */
    static void footprint(State state, JsonObject user, String goodsId) {
        JsonArray list = state.list("footprints");
        for (int n = list.size() - 1; n >= 0; n--) {
            JsonObject f = list.get(n).getAsJsonObject();
            if (s(f, "userId").equals(s(user, "id")) && s(f, "goodsId").equals(goodsId)) {
                list.remove(n);
            }
        }
        list.add(Json.obj("ugfId", state.nextId(), "userId", i(user, "id"), "goodsId", Integer.parseInt(goodsId),
                "viewTime", Catalog.nowSec()));
    }

    // ---- comments ----

    /** The comments on the goods, newest first. */
    static List<JsonObject> commentsOf(State state, String goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Catalog.all(state, "goodsComments")) {
            if (s(c, "goodsId").equals(goodsId)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> i(c, "addTime")).reversed());
        return out;
    }

    /** The comment the detail shows: the best rated one with pictures, else the newest. */
    static JsonObject best(List<JsonObject> comments) {
        JsonObject best = comments.get(0);
        for (JsonObject c : comments) {
            if (i(c, "rank") > i(best, "rank") || i(c, "rank") == i(best, "rank") && images(c).size() > images(best).size()) {
                best = c;
            }
        }
        return best;
    }

    /** "98%": comments of 4 and 5 stars among all; "100%" with none. */
    static String favorableRate(List<JsonObject> comments) {
        if (comments.isEmpty()) {
            return "100%";
        }
        int good = 0;
        for (JsonObject c : comments) {
            if (i(c, "rank") >= 4) {
                good++;
            }
        }
        return Math.round(good * 100.0 / comments.size()) + "%";
    }

    static JsonArray images(JsonObject c) {
        JsonArray img = c.getAsJsonArray("img");
        return img == null ? new JsonArray() : img;
    }

    /** "小***": how a buyer shows under a comment. */
    static String masked(JsonObject u) {
        String name = u == null ? "" : UserRoutes.displayName(u);
        return name.isEmpty() ? "匿名用户" : name.substring(0, 1) + "***";
    }

    /** GoodsDetailCommentItem: the comment on the detail. */
    static JsonObject commentInfo(State state, JsonObject g, JsonObject c) {
        JsonObject u = state.find("users", "id", s(c, "userId"));
        JsonArray urls = new JsonArray();
        JsonArray pics = new JsonArray();
        for (JsonElement e : images(c)) {
            urls.add(e.getAsString());
            pics.add(Json.obj("img", e.getAsString(), "min", e.getAsString()));
        }
        return Json.obj("commentId", s(c, "cId"), "userId", s(c, "userId"), "userName", masked(u),
                "tagName", s(u, "rankName"), "content", s(c, "content"), "img", urls, "commentImg", pics,
                "video", s(c, "videoId").isEmpty() ? null : Json.obj("cover", s(c, "videoCover"), "videoId", s(c, "videoId")),
                "commentRank", i(c, "rank"), "addTime", Account.format(i(c, "addTime"), "yyyy-MM-dd"),
                "goodsAttr", Catalog.skuNote(g, Catalog.sku(g, s(c, "skuId"))), "headPic", s(u, "headPic"));
    }

    /** The tabs of the comment list: 1 all, 2 with pictures or video, 3 good, 4 fair and poor. */
    static boolean inTab(JsonObject c, int tab) {
        switch (tab) {
            case 2:
                return images(c).size() > 0 || !s(c, "videoId").isEmpty();
            case 3:
                return i(c, "rank") >= 4;
            case 4:
                return i(c, "rank") <= 3;
            default:
                return true;
        }
    }

    static final String[] TAB_NAMES = {"", "全部", "有图/视频", "好评", "中差评"};

    /** GoodsCommentInfoData: the tabs with their counts. */
    static JsonObject commentTabs(State state, JsonObject g) {
        List<JsonObject> comments = commentsOf(state, s(g, "id"));
        JsonArray tabs = new JsonArray();
        for (int tab = 1; tab <= 4; tab++) {
            int n = 0;
            for (JsonObject c : comments) {
                if (inTab(c, tab)) {
                    n++;
                }
            }
            if (tab == 1 || n > 0) {
                tabs.add(Json.obj("name", TAB_NAMES[tab] + "(" + n + ")", "type", tab));
            }
        }
        return Json.obj("isShow", "0", "msg", "", "tabList", tabs, "adInfo", new JsonArray());
    }

    /** GoodsCommentItem of the comment list. */
    static JsonObject commentItem(State state, JsonObject g, JsonObject c, JsonObject user) {
        JsonObject u = state.find("users", "id", s(c, "userId"));
        JsonArray imgList = new JsonArray();
        for (JsonElement e : images(c)) {
            imgList.add(Json.obj("thumbImg", e.getAsString(), "originalImg", e.getAsString(), "width", 750, "height", 750));
        }
        JsonArray liked = c.getAsJsonArray("likedBy");
        boolean like = false;
        if (liked != null && user != null) {
            for (JsonElement e : liked) {
                like |= e.getAsString().equals(s(user, "id"));
            }
        }
        boolean video = !s(c, "videoId").isEmpty();
        return Json.obj("commentId", s(c, "cId"), "nickname", masked(u), "headPic", s(u, "headPic"),
                "tagName", s(u, "rankName"), "content", s(c, "content"),
                "addTime", Account.format(i(c, "addTime"), "yyyy-MM-dd"),
                "goodsAttr", Catalog.skuNote(g, Catalog.sku(g, s(c, "skuId"))), "commentRank", i(c, "rank"),
                "imgList", imgList, "video", video ? Json.obj("cover", s(c, "videoCover"), "videoId", s(c, "videoId")) : null,
                "isVideo", video ? "1" : "0", "isLike", like ? "1" : "0",
                "likeNum", String.valueOf(liked == null ? 0 : liked.size()), "forwardNum", String.valueOf(i(c, "forwardNum")),
                "reply", s(c, "reply"), "goodsId", s(g, "id"), "goodsName", s(g, "name"), "goodsImg", s(g, "img"),
                "originalImg", s(g, "img"), "price", s(g, "shopPrice"),
                "shareUrl", H5 + "/goods/comment?goodsId=" + s(g, "id") + "&commentId=" + s(c, "cId"));
    }

    /** One page of the comments of a tab. */
    static JsonArray comments(State state, JsonObject g, int tab, int page, JsonObject user) {
        JsonArray all = new JsonArray();
        for (JsonObject c : commentsOf(state, s(g, "id"))) {
            if (inTab(c, tab)) {
                all.add(commentItem(state, g, c, user));
            }
        }
        return Call.page(all, page, COMMENT_PAGE);
    }

    // ---- the shop's goods, notices ----

    /** The shop's other goods on sale, best sellers first (GoodsDetailShopRecommendGoodsItem). */
    static JsonArray shopRecommend(State state, JsonObject g) {
        List<JsonObject> goods = Catalog.goodsOnSale(state);
        Catalog.sortBySales(goods);
        JsonArray out = new JsonArray();
        for (JsonObject o : goods) {
            if (s(o, "shopId").equals(s(g, "shopId")) && !s(o, "id").equals(s(g, "id")) && out.size() < 6) {
                JsonArray tags = o.getAsJsonArray("tags");
                out.add(Json.obj("goodsId", s(o, "id"), "goodsImg", s(o, "img"), "goodsName", s(o, "name"),
                        "shopPrice", s(o, "shopPrice"), "tagTypeDesc", tags == null || tags.size() == 0 ? "" : tags.get(0).getAsString()));
            }
        }
        return out;
    }

    /**
     * Asks to be told by SMS when the goods is back in stock (type 1) or on sale again (type 2);
     * one notice a goods, type and number.
     */
    static String remind(State state, JsonObject user, JsonObject g, String type, String mobile) throws ApiError {
        if (!"1".equals(type) && !"2".equals(type)) {
            throw ApiError.of("参数错误");
        }
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
            throw ApiError.of("请输入正确的手机号码");
        }
        if ("1".equals(type) && Catalog.stock(g) > 0 && Catalog.onSale(g)) {
            throw ApiError.of("商品有货，可以直接购买哦");
        }
        if ("2".equals(type) && Catalog.onSale(g)) {
            throw ApiError.of("商品已上架，可以直接购买哦");
        }
        for (JsonObject r : Catalog.all(state, "goodsReminders")) {
            if (s(r, "goodsId").equals(s(g, "id")) && s(r, "type").equals(type) && s(r, "mobile").equals(mobile.trim())) {
                return "您已订阅过提醒，" + ("1".equals(type) ? "到货" : "上架") + "后会短信通知您";
            }
        }
        state.list("goodsReminders").add(Json.obj("id", state.nextId(), "userId", user == null ? 0 : i(user, "id"),
                "goodsId", i(g, "id"), "type", type, "mobile", mobile.trim(), "addTime", Catalog.nowSec()));
        return "";
    }
}
