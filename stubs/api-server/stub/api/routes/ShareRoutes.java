/*
 * Stand-in for the app's API server (not the real service): the "share" module. share/index gives
 * what a share shows (ShareInfoResult) for the share type the app sends and its option: a goods
 * (option goodsId: the goods page with the sharer's domain, its picture and prices), a material
 * (option cId: its goods, or its own page when it shows none), a business school course (option
 * courseId) or category (option cateId), the school itself (type "12"), a special event (option
 * taId, "activities" of data-home.json), a brand (option brandId, "brands"), the daily new goods
 * (type "81"), else the sharer's invite (the register page with the sharer's domain). Fields no
 * subject fills stay empty; share posters, mini program shares and rebates are not served here.
 * The subjects of the goods and groupbuy parts (group buys, groups, shops, rebate goods): GroupShares.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;

import static stub.api.routes.Catalog.s;

public final class ShareRoutes {
    /** The String fields of ShareInfo, all sent ("" when the subject has no value). */
    private static final String[] TEXT_FIELDS = {"shareTitle", "shareShortTitle", "shareDesc", "shareImg",
            "shareUrl", "sharePhoto", "shareMsg", "shareLogo", "shareInvite", "shareUserDomain", "shareDomain",
            "shareUserAvatar", "shareGoodsToday", "salesnumDesc", "price", "sharePriceDesc", "shareMarketDesc",
            "shareTopPhoto", "shareEndPhoto", "sharePromptTitle", "sharePromptNote", "goodsImg", "goodsName",
            "shopPrice", "marketPrice", "sharePriceMsg", "shareMarketMsg", "makerPrice", "redPrice", "couponMsg",
            "type", "shareMsgOne", "shareMsgTwo", "shareMsgThree", "sharePredictDesc", "shareNewPhoto", "xcxImg",
            "avatar", "rebateTitle", "rebate", "ckShareMoney", "rebateTopMsg", "xcxId", "xcxUrl", "xcxQrCode",
            "nickname", "downloadUrl", "tbCode", "showHb", "shareHeadPic"};

    private ShareRoutes() {
    }

    public static JsonObject index(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String type = call.need("type", "分享类型错误");
        JsonElement sent = call.data.get("option");
        JsonObject option = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        JsonObject info = new JsonObject();
        for (String f : TEXT_FIELDS) {
            info.addProperty(f, "");
        }
        String domain = s(user, "domain");
        info.addProperty("type", type);
        info.addProperty("shareUserDomain", domain);
        info.addProperty("shareDomain", domain);
        info.addProperty("shareUserAvatar", s(user, "headPic"));
        info.addProperty("shareHeadPic", s(user, "headPic"));
        info.addProperty("avatar", s(user, "headPic"));
        info.addProperty("nickname", UserRoutes.displayName(user));
        info.addProperty("shareLogo", "http://statics.mall.example/images/logo.png");
        info.addProperty("xcxImg", PromotionRoutes.xcxImg(user));
        JsonObject goods = null;
        JsonObject material = null;
        JsonObject course = null;
        JsonObject cate = null;
        JsonObject activity = null;
        JsonObject brand = null;
        // Shares of the goods and groupbuy parts: group buys, groups, shops, rebate goods (GroupShares).
        if (GroupShares.fill(call.state, user, type, option, info)) {
            return GroupShares.reply(info);
        }
        if (!s(option, "cId").isEmpty()) {
            material = call.state.find("materials", "commentId", s(option, "cId"));
            if (material == null) {
                throw ApiError.of("素材不存在或已删除");
            }
            goods = Catalog.goods(call.state, s(material, "goodsId"));
        } else if (!s(option, "goodsId").isEmpty()) {
            goods = Catalog.needGoods(call.state, s(option, "goodsId"));
        } else if (!s(option, "courseId").isEmpty()) {
            course = call.state.find("courses", "id", s(option, "courseId"));
            if (course == null) {
                throw ApiError.of("课程不存在或已下架");
            }
        } else if (!s(option, "taId").isEmpty()) {
            activity = call.state.find("activities", "taId", s(option, "taId"));
            if (activity == null) {
                throw ApiError.of("活动不存在或已结束");
            }
        } else if (!s(option, "brandId").isEmpty()) {
            brand = call.state.find("brands", "id", s(option, "brandId"));
            if (brand == null) {
                throw ApiError.of("品牌不存在");
            }
        } else if (!s(option, "cateId").isEmpty()) {
            cate = call.state.find("schoolCategories", "id", s(option, "cateId"));
            if (cate == null) {
                throw ApiError.of("分类不存在");
            }
        }
        if (goods != null) {
            String price = s(goods, "shopPrice");
            info.addProperty("shareTitle", s(goods, "name"));
            info.addProperty("shareShortTitle", s(goods, "name"));
            info.addProperty("shareDesc", "甄选好物，到手价¥" + price);
            info.addProperty("shareImg", s(goods, "img"));
            info.addProperty("sharePhoto", s(goods, "img"));
            info.addProperty("shareUrl", "https://m.shop.example/goods/detail?goodsId=" + s(goods, "id") + "&domain=" + domain);
            info.addProperty("goodsImg", s(goods, "img"));
            info.addProperty("goodsName", s(goods, "name"));
            info.addProperty("shopPrice", price);
            info.addProperty("marketPrice", s(goods, "marketPrice"));
            info.addProperty("price", price);
            info.addProperty("sharePriceDesc", "到手价");
            info.addProperty("shareMarketDesc", "原价");
            info.addProperty("salesnumDesc", Catalog.salesText(goods));
        } else if (material != null) {
            JsonArray images = material.getAsJsonArray("images");
            info.addProperty("shareTitle", ArticleRoutes.OFFICIAL_NAME + "推荐");
            info.addProperty("shareDesc", s(material, "content"));
            info.addProperty("shareImg", images.size() == 0 ? "" : s(images.get(0).getAsJsonObject(), "img"));
            info.addProperty("shareUrl", "https://m.shop.example/material/detail?cId=" + s(material, "commentId") + "&domain=" + domain);
        } else if (course != null) {
            info.addProperty("shareTitle", s(course, "title"));
            info.addProperty("shareDesc", s(course, "courseDesc"));
            info.addProperty("shareImg", s(course, "cover"));
            info.addProperty("shareUrl", SchoolRoutes.COURSE_PAGE + s(course, "id") + "&share=1");
        } else if (activity != null) {
            info.addProperty("shareTitle", s(activity, "title"));
            info.addProperty("shareDesc", s(activity, "desc"));
            info.addProperty("shareImg", s(activity, "img"));
            info.addProperty("sharePhoto", s(activity, "img"));
            info.addProperty("shareUrl", s(activity, "url") + "?domain=" + domain);
        } else if (brand != null) {
            info.addProperty("shareTitle", s(brand, "name") + "品牌特卖");
            info.addProperty("shareDesc", s(brand, "desc"));
            info.addProperty("shareImg", s(brand, "logo"));
            info.addProperty("sharePhoto", s(brand, "topImg"));
            info.addProperty("shareUrl", "https://m.shop.example/brand/goods?brandId=" + s(brand, "id") + "&domain=" + domain);
        } else if ("81".equals(type)) {
            info.addProperty("shareTitle", "每日上新 好物抢先看");
            info.addProperty("shareDesc", "今日新品已上架，快来看看吧");
            info.addProperty("shareImg", "http://statics.mall.example/images/share/daily_new.png");
            info.addProperty("shareUrl", "https://m.shop.example/mall/dailynew?domain=" + domain
                    + (s(option, "catId").isEmpty() ? "" : "&catId=" + s(option, "catId")));
        } else if (cate != null || "12".equals(type)) {
            info.addProperty("shareTitle", "甄选商学院" + (cate == null ? "" : "·" + s(cate, "cateName")));
            info.addProperty("shareDesc", "开店、运营、带货技巧免费学");
            info.addProperty("shareImg", cate == null ? "http://statics.mall.example/images/school/logo.png" : s(cate, "img"));
            info.addProperty("shareUrl", "https://m.shop.example/college/index" + (cate == null ? "" : "?cateId=" + s(cate, "id")));
        } else {
            info.addProperty("shareTitle", UserRoutes.displayName(user) + "邀请你加入甄选");
            info.addProperty("shareDesc", "0元开店，自购省钱，分享赚钱");
            info.addProperty("shareImg", s(user, "headPic"));
            info.addProperty("shareUrl", PromotionRoutes.inviteUrl(user));
        }
        info.addProperty("shareMsg", s(info, "shareTitle") + " " + s(info, "shareUrl"));
        info.add("shareUserInvite", JsonNull.INSTANCE);
        info.add("shareValidInfo", JsonNull.INSTANCE);
        info.add("goodsInfo", new JsonArray());
        info.addProperty("xcxShareType", 0);
        info.add("xcxShare", JsonNull.INSTANCE);
        info.add("shareCopy", JsonNull.INSTANCE);
        info.add("shareActInfo", JsonNull.INSTANCE);
        return Call.reply("data", info);
    }
}
