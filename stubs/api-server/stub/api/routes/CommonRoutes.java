/*
 * Stand-in for the app's API server (not the real service): the "common" module, the calls of the
 * start screen and the home tab (start ad, home top, home feed with its mini-program ads, rebate
 * goods and seckill sessions, the brand street, navigation, recommendations, popup ad, theme
 * settings, jump rules ("interceptRules" of data-home.json), search hint, user-center icons,
 * statistics switch, ad slots).
 * Every reply has the fields of the result class the app parses (model/**).
 * common/ad: the banners of the ad slots the seckill, group buy and group shopping pages name.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class CommonRoutes {
    private CommonRoutes() {
    }

    /** Start screen ad (AdImageDataResult): the first "start" banner, or none. */
    public static JsonObject diagram(Call call) {
        JsonObject b = Catalog.firstBanner(call.state, "start");
        if (b == null) {
            return Call.reply("data", JsonNull.INSTANCE);
        }
        return Call.reply("data", Json.obj("adCode", s(b, "img"), "backImg", s(b, "img"),
                "adWidth", s(b, "width"), "adHeight", s(b, "height")));
    }

    /** Home header (HomeTopDataResult): top image, search hint, and the signed-in user. */
    public static JsonObject index_top(Call call) {
        State state = call.state;
        JsonObject top = Catalog.firstBanner(state, "home_top");
        JsonObject hang = Catalog.firstBanner(state, "home_hang");
        JsonObject data = new JsonObject();
        data.add("topImgInfo", top == null ? JsonNull.INSTANCE : topImg(top));
        data.addProperty("backImg", top == null ? "" : s(top, "img"));
        data.addProperty("keyword", hotKeyword(state));
        data.add("hangImg", hang == null ? JsonNull.INSTANCE : Json.obj("img", s(hang, "img"),
                "imgW", s(hang, "width"), "imgH", s(hang, "height"), "linkUrl", s(hang, "link"), "title", s(hang, "title")));
        JsonObject user = call.user();
        // HomeTopData.count: the amount the user has ordered (paid orders), whole yuan.
        data.addProperty("count", user == null ? 0 : (int) UserRoutes.paidAmount(state, s(user, "id")));
        data.addProperty("expireDay", 0);
        data.addProperty("storeCardOpen", 0);
        data.add("user", user == null ? JsonNull.INSTANCE : Json.obj(
                "userRank", i(user, "userRank"),
                "userName", UserRoutes.displayName(user),
                "consignee", s(user, "consignee"),
                "headPic", s(user, "headPic"),
                "shareholderRank", i(user, "shareholderRank")));
        return Call.reply("data", data);
    }

    /** Notices of the home bottom bar (HomeNewsResult). */
    public static JsonObject index_news(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject m : UserRoutes.messagesOf(call.state, call.user())) {
            if (!m.has("home") || !m.get("home").getAsBoolean()) {
                continue;
            }
            list.add(Json.obj("icon", "", "jumpUrl", s(m, "link"), "type", 1,
                    "titleMsg", s(m, "title"), "titleMsgDiffTime", JsonNull.INSTANCE));
        }
        return Call.reply("data", list);
    }

    /**
     * A page of the home feed (HomeDataResult). position "1" is the first page of the home tab
     * (itemId "0"), position "2" the page of a top category (itemId = its id), position "3" the
     * brand street (BrandStreetActivity, itemId "0"; see BrandMuseumRoutes.streetPage).
     */
    public static JsonObject index(Call call) throws ApiError {
        State state = call.state;
        String position = call.str("position");
        String itemId = call.str("itemId");
        JsonObject data = emptyHome();
        if ("2".equals(position)) {
            JsonObject cat = Catalog.category(state, itemId);
            if (cat == null || !"0".equals(s(cat, "parentId"))) {
                throw ApiError.of("分类不存在");
            }
            data.add("ad", bannerBeans(Catalog.banners(state, "cat_" + itemId)));
            JsonArray cateLists = new JsonArray();
            for (JsonObject sub : Catalog.childrenOf(state, itemId)) {
                for (JsonObject leaf : Catalog.childrenOf(state, s(sub, "id"))) {
                    String link = Catalog.categoryLink(leaf);
                    cateLists.add(Json.obj("categoryImgApp", s(leaf, "img"), "catId", s(leaf, "id"),
                            "catName", s(leaf, "name"), "jumpUrl", link, "linkUrl", link, "parentId", s(leaf, "parentId")));
                }
            }
            data.add("cateLists", cateLists);
            JsonArray custom = new JsonArray();
            for (JsonObject sub : Catalog.childrenOf(state, itemId)) {
                List<JsonObject> goods = Catalog.goodsUnder(state, s(sub, "id"));
                if (goods.isEmpty()) {
                    continue;
                }
                JsonArray infos = new JsonArray();
                for (JsonObject g : goods) {
                    infos.add(Catalog.goodsItemInfo(g));
                }
                JsonObject firstLeaf = Catalog.childrenOf(state, s(sub, "id")).get(0);
                custom.add(Json.obj("img", s(sub, "img"), "title", s(sub, "name"), "linkUrl", Catalog.categoryLink(firstLeaf),
                        "goodsCount", String.valueOf(goods.size()), "goodsInfo", infos));
            }
            data.add("customGoods", custom);
            data.add("customGoodsImg", HomeRecommend.dailyNewGroup(state, itemId));
            data.add("floorTitle", Json.obj("new", floor("新品推荐", "NEW"), "rec", floor("精选专区", "CHOICE"),
                    "hot", floor("热门推荐", "HOT")));
        } else if ("3".equals(position)) {
            BrandMuseumRoutes.streetPage(call, data);
        } else {
            data.add("nav", navItems(state));
            data.add("ad", bannerBeans(Catalog.banners(state, "home")));
            JsonArray otherAd = new JsonArray();
            for (JsonObject b : Catalog.banners(state, "home_xcx")) {
                otherAd.add(Catalog.adQuery(b));
            }
            data.add("otherAd", otherAd);
            data.add("rebateGoods", SearchRoutes.homeRebateGoods(state));
            data.addProperty("rebateName", "返利好货");
            data.addProperty("rebateUrl", Catalog.APP_LINK + "/media_index/index");
            data.add("seckillCat", Seckills.times(state).getAsJsonArray("list"));
            JsonArray singles = new JsonArray();
            for (JsonObject b : Catalog.banners(state, "home_single")) {
                singles.add(topImg(b));
            }
            data.add("singleImg", singles);
            JsonArray icons = new JsonArray();
            List<JsonObject> entrances = Catalog.all(state, "entrances");
            entrances.sort(Comparator.comparingInt(e -> i(e, "sort")));
            for (JsonObject e : entrances) {
                icons.add(Json.obj("linkUrl", s(e, "link"), "img", s(e, "img"), "title", s(e, "title"),
                        "subTitle", "", "iconTitle", ""));
            }
            data.add("iconLogo", icons);
            data.add("tuanTab", TuanRoutes.tabs(state));
            data.add("tuanTabSet", floor("超值拼团", "GROUP BUY"));
            data.add("floorTitle", Json.obj("new", floor("今日上新", "NEW"), "rec", floor("为你推荐", "FOR YOU"),
                    "hot", floor("精选专题", "TOPICS")));
            data.add("share", Json.obj("img", "http://statics.mall.example/images/share/home.png",
                    "title", "甄选好物，天天低价", "url", "https://m.shop.example/"));
        }
        return Call.reply("data", data);
    }

    /** The popup ad over the home tab (RegisterAdDataResult), by the "type" slot; none if unseeded. */
    public static JsonObject index_ad(Call call) {
        String type = call.str("type");
        JsonObject b = Catalog.firstBanner(call.state, "popup_" + type);
        if (b == null) {
            return Call.reply("data", JsonNull.INSTANCE);
        }
        long now = Catalog.nowSec();
        return Call.reply("data", Json.obj("adType", 1, "startTime", now - 86400, "id", s(b, "id"),
                "img", s(b, "img"), "link", s(b, "link"), "showTime", 3, "endTime", now + 86400 * 7,
                "showInterval", 60, "number", "1", "type", type, "positionId", call.str("positionId")));
    }

    /** Tabs of the home pager (HomeCategoryResult): the home page, then each top category. */
    public static JsonObject nav(Call call) {
        return Call.reply("data", navItems(call.state));
    }

    /** Recommended goods under the home feed and the cart (MallRecommendResult), 20 a page. */
    public static JsonObject index_down(Call call) {
        List<JsonObject> goods = Catalog.goodsOnSale(call.state);
        Catalog.sortBySales(goods);
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            all.add(Catalog.goodsItemInfo(g));
        }
        return Call.reply("data", Call.page(all, call.num("page", 1), 20));
    }

    /** Theme and bottom-tab settings (IndexSettingResult). */
    public static JsonObject index_setting(Call call) {
        JsonArray themes = call.state.list("themes");
        if (themes.size() == 0) {
            return Call.reply("data", JsonNull.INSTANCE);
        }
        JsonObject t = themes.get(themes.size() - 1).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("tagDownloadUrl", s(t, "tagDownloadUrl"));
        data.addProperty("tagUrl", s(t, "tagUrl"));
        data.addProperty("updateVersion", s(t, "updateVersion"));
        data.add("tagName", t.has("tagName") ? t.get("tagName") : new JsonArray());
        for (String k : new String[]{"themeImg", "themeColor", "cateUnderlineColor", "cateSelColor", "cateNotSelColor",
                "cateImgColor", "topImgColor", "topBackImg", "searchBgColor", "searchFontColor", "searchImgColor",
                "userTagUrl"}) {
            data.addProperty(k, s(t, k));
        }
        data.add("userTagName", t.has("userTagName") ? t.get("userTagName") : new JsonArray());
        data.addProperty("tagSelColor", s(t, "tagSelColor"));
        data.addProperty("tagNotSelColor", s(t, "tagNotSelColor"));
        data.addProperty("tagUrlNew", s(t, "tagUrlNew"));
        return Call.reply("data", data);
    }

    /** URL rewrite rules of the jump module (InterceptRulesResult), those newer than "time". */
    public static JsonObject get_intercept(Call call) {
        long since = call.num("time", 0);
        JsonArray list = new JsonArray();
        long latest = since;
        for (JsonObject r : Catalog.all(call.state, "interceptRules")) {
            long t = i(r, "time");
            if (t > since) {
                list.add(Json.obj("pattern", s(r, "pattern"), "targetUrl", s(r, "targetUrl")));
                latest = Math.max(latest, t);
            }
        }
        return Call.reply("data", Json.obj("baseVersion", "1", "list", list, "time", String.valueOf(latest)));
    }

    /** A downloadable resource file (WeexDataResult): its URL and MD5, by "type". */
    public static JsonObject get_file(Call call) throws ApiError {
        JsonObject f = call.state.find("files", "type", call.str("type"));
        if (f == null) {
            throw ApiError.of("文件不存在");
        }
        return Call.reply("data", Json.obj("url", s(f, "url"), "verify", s(f, "verify")));
    }

    /** The hint of the search boxes (SearchKeyResult). */
    public static JsonObject search_key(Call call) {
        return Call.reply("data", Json.obj("keyword", hotKeyword(call.state)));
    }

    /** Service icons of the user-home tab (UserHomeServicesResult). */
    public static JsonObject user_center_icon(Call call) {
        List<JsonObject> icons = new ArrayList<>();
        for (JsonObject o : Catalog.all(call.state, "userCenterIcons")) {
            if (i(o, "status") == 1) {
                icons.add(o);
            }
        }
        icons.sort(Comparator.comparingInt(o -> i(o, "sort")));
        JsonArray list = new JsonArray();
        for (JsonObject o : icons) {
            list.add(Json.obj("uciId", s(o, "uciId"), "name", s(o, "name"), "img", s(o, "img"), "url", s(o, "url"),
                    "status", i(o, "status"), "sort", s(o, "sort"), "type", i(o, "type")));
        }
        return Call.reply("data", list);
    }

    /** Switches of statistics and HTTPS (StatisticsDataResult). */
    public static JsonObject statistical_switch(Call call) {
        return Call.reply("data", Json.obj("httpsSwitch", 0, "statistSwitch", 0,
                "shareList", Json.arr("Wechat", "WechatMoments", "QQ"),
                "shareListType", Json.obj("WechatMoments", "1")));
    }

    /** The page of the cloud-shop entries (OpenShopUrlResult), by "type" and "itemType". */
    public static JsonObject jump_url(Call call) throws ApiError {
        for (JsonObject j : Catalog.all(call.state, "jumpUrls")) {
            if (s(j, "type").equals(call.str("type")) && s(j, "itemType").equals(call.str("itemType"))) {
                return Call.reply("data", Json.obj("url", s(j, "url")));
            }
        }
        throw ApiError.of("页面不存在或已下线");
    }

    /** One ad slot by its code (AdQueryResult); none when the slot is empty. */
    public static JsonObject ad_query(Call call) {
        JsonObject b = Catalog.firstBanner(call.state, String.valueOf(call.str("code")));
        return Call.reply("data", b == null ? JsonNull.INSTANCE : Catalog.adQuery(b));
    }

    // ---- shapes ----

    static String hotKeyword(State state) {
        List<JsonObject> words = Catalog.all(state, "hotKeywords");
        words.sort(Comparator.comparingInt(w -> i(w, "sort")));
        return words.isEmpty() ? "" : s(words.get(0), "keyword");
    }

    /** OneCategoryBean list: the home page ("0", position 1), then the top categories (position 2). */
    static JsonArray navItems(State state) {
        JsonArray nav = new JsonArray();
        nav.add(Json.obj("categoryImg", "", "categoryImgApp", "", "navName", "精选", "itemId", "0", "position", "1"));
        for (JsonObject c : Catalog.childrenOf(state, 0)) {
            nav.add(Json.obj("categoryImg", s(c, "img"), "categoryImgApp", s(c, "img"), "navName", s(c, "name"),
                    "itemId", s(c, "id"), "position", "2"));
        }
        return nav;
    }

    /** BannerBean list: image ads (adType 1, mediaType 0). */
    static JsonArray bannerBeans(List<JsonObject> banners) {
        JsonArray out = new JsonArray();
        int order = 1;
        for (JsonObject b : banners) {
            out.add(Json.obj("adLink", s(b, "link"), "adType", 1, "mediaType", 0, "adCode", s(b, "img"),
                    "adOrder", String.valueOf(order++), "adId", s(b, "id"), "positionId", s(b, "position")));
        }
        return out;
    }

    /** HomeTopImgInfo. */
    static JsonObject topImg(JsonObject b) {
        return Json.obj("title", s(b, "title"), "linkUrl", s(b, "link"), "img", s(b, "img"),
                "imgW", s(b, "width"), "imgH", s(b, "height"));
    }

    /** FloorTitleItem: a text floor title (showType "1" text, "2" image), shown (showStatus "1"). */
    static JsonObject floor(String name, String english) {
        return Json.obj("showType", "1", "showName", name, "width", 0, "height", 0,
                "showStatus", "1", "showImg", "", "englishName", english);
    }

    /** MallHomeData with every list empty. */
    static JsonObject emptyHome() {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"noticeNew", "nav", "cateLists", "brandBuy", "ad", "otherAd", "tuanTab", "article",
                "brandGoodsImg", "customGoodsImg", "customGoods", "hotAreaNew", "group", "rebateGoods", "brandShop",
                "singleImg", "bigImg", "smallImg", "iconLogo", "seckillCat"}) {
            d.add(k, new JsonArray());
        }
        d.add("tuanTabSet", JsonNull.INSTANCE);
        d.add("share", JsonNull.INSTANCE);
        d.add("floorTitle", JsonNull.INSTANCE);
        d.addProperty("countDown", 0L);
        d.addProperty("todayGroup", 0);
        d.addProperty("topBackImg", "");
        d.addProperty("isTuanShare", "0");
        d.addProperty("rebateUrl", "");
        d.addProperty("rebateName", "");
        d.addProperty("brandImg", "");
        return d;
    }

    /** The ad slots of NewsAdResultData that the ad pages read (the seckill, group buy and group shopping pages). */
    static final String[] AD_SLOTS = {"joinPoster", "ptHome", "schoolHome", "seckill", "seckillBrand", "superGroup",
            "superGroupAdvise", "superGroupAdviseCk", "superGroupCk", "superGroupTopCk", "superGroupTopYd"};

    /**
     * The banners of the ad slots named in code ("superGroup,superGroupAdvise"), in their order,
     * at most limit each when it is a number (NewsAdResult); the slots not asked for are empty.
     */
    public static JsonObject ad(Call call) throws ApiError {
        String code = call.need("code", "广告位不能为空");
        int limit = call.num("limit", 0);
        List<String> wanted = new ArrayList<>();
        for (String c : code.split(",")) {
            wanted.add(c.trim());
        }
        JsonObject data = new JsonObject();
        for (String slot : AD_SLOTS) {
            JsonArray list = new JsonArray();
            if (wanted.contains(slot)) {
                for (JsonObject b : Catalog.banners(call.state, slot)) {
                    if (limit <= 0 || list.size() < limit) {
                        list.add(Json.obj("adLink", s(b, "link"), "adType", 3, "mediaType", 0, "adCode", s(b, "img"),
                                "adOrder", s(b, "sort"), "adId", s(b, "id"), "positionId", slot));
                    }
                }
            }
            data.add(slot, list);
        }
        return Call.reply("data", data);
    }
}
