/*
 * Stand-in for the app's API server (not the real service): what a share shows (ShareInfo, filled
 * for share/index of ShareRoutes) when its subject is one of the goods and groupbuy parts: a super
 * group buy (option tId, with tmId a material of it), a pintuan group (poId) or pintuan goods
 * (pId), a shop (storeId), a rebate goods (share types 64/65 JD and 75/76 Taobao, option goodsId),
 * the super group buy list (types 57 and 83) or the seckill page (80). No route lives here.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

/**
 * Builds the fields of a share reply from in-memory state. fill tests the option keys in a fixed
 * order (tId, poId, pId, storeId), then the share type (rebate goods, super group list, seckill),
 * writes the fields of the first case that matches into info and returns true, or returns false
 * when none match. goods writes the shared goods fields for the first three cases, and reply adds
 * fixed empty fields before wrapping info as data. In this stub the Taobao tbCode is not issued by
 * Taobao: it is a base-36 hash of goodsId and user id, so the same pair always gives the same
 * code.
 */
final class GroupShares {
    static final String H5 = "https://m.shop.example";

    private GroupShares() {
    }

    /** Fills info for a subject of these parts; false when the share is about something else. */
    static boolean fill(State state, JsonObject user, String type, JsonObject option, JsonObject info) throws ApiError {
        String domain = s(user, "domain");
        if (!s(option, "tId").isEmpty()) {
            JsonObject t = Tuans.need(state, s(option, "tId"));
            JsonObject g = Catalog.goods(state, s(t, "goodsId"));
            JsonObject m = null;
            if (!s(option, "tmId").isEmpty()) {
                m = state.find("tuanMaterials", "tmId", s(option, "tmId"));
                if (m == null || !s(m, "tgId").equals(s(t, "tgId"))) {
                    throw ApiError.of("素材不存在");
                }
            }
            goods(info, g, s(t, "tuanPrice"), "拼团价", "单买价");
            info.addProperty("shareDesc", m != null ? s(m, "content") : s(Tuans.info(state, t), "shareTips"));
            info.addProperty("shareUrl", H5 + "/supergroup/detail?tId=" + s(t, "tgId") + "&domain=" + domain);
            return true;
        }
        if (!s(option, "poId").isEmpty()) {
            JsonObject group = GroupShopping.needGroup(state, s(option, "poId"));
            JsonObject p = GroupShopping.needPintuan(state, s(group, "pId"));
            JsonObject g = GroupShopping.goods(state, p);
            goods(info, g, s(p, "price"), "拼团价", "单买价");
            int missing = GroupShopping.missing(p, group);
            info.addProperty("shareTitle", "我在拼" + s(g, "name") + "，" + s(p, "needNum") + "人成团只要¥" + s(p, "price"));
            info.addProperty("shareDesc", missing > 0 ? "还差" + missing + "人，快来和我一起拼团" : "拼团成功，一起来拼吧");
            info.addProperty("shareUrl", H5 + "/pintuan/detail?poId=" + s(group, "poId") + "&domain=" + domain);
            return true;
        }
        if (!s(option, "pId").isEmpty()) {
            JsonObject p = GroupShopping.needPintuan(state, s(option, "pId"));
            JsonObject g = GroupShopping.goods(state, p);
            goods(info, g, s(p, "price"), s(p, "needNum") + "人拼团价", "单买价");
            info.addProperty("shareDesc", s(p, "message"));
            info.addProperty("shareUrl", H5 + "/pintuan/goods?pId=" + s(p, "pId") + "&domain=" + domain);
            return true;
        }
        if (!s(option, "storeId").isEmpty()) {
            JsonObject shop = Catalog.shop(state, s(option, "storeId"));
            if (shop == null) {
                throw ApiError.of("店铺不存在或已关闭");
            }
            info.addProperty("shareTitle", s(shop, "name"));
            info.addProperty("shareShortTitle", s(shop, "name"));
            info.addProperty("shareDesc", s(shop, "desc"));
            info.addProperty("shareImg", s(shop, "logo"));
            info.addProperty("sharePhoto", s(shop, "logo"));
            info.addProperty("shareUrl", H5 + "/store/index?storeId=" + s(shop, "id") + "&domain=" + domain);
            return true;
        }
        boolean jd = "64".equals(type) || "65".equals(type);
        boolean tb = "75".equals(type) || "76".equals(type);
        if ((jd || tb) && !s(option, "goodsId").isEmpty()) {
            JsonObject m = Rebates.needGoods(state, s(option, "goodsId"), jd ? 1 : 2);
            if (!Rebates.valid(m)) {
                throw ApiError.of("商品已失效，不能分享");
            }
            String money = Catalog.money(Rebates.rebateMoney(m));
            info.addProperty("shareTitle", s(m, "name"));
            info.addProperty("shareShortTitle", s(m, "name"));
            info.addProperty("shareDesc", "券后价¥" + s(m, "couponPrice") + "，原价¥" + s(m, "price"));
            info.addProperty("shareImg", s(m, "img"));
            info.addProperty("sharePhoto", s(m, "img"));
            info.addProperty("goodsImg", s(m, "img"));
            info.addProperty("goodsName", s(m, "name"));
            info.addProperty("shopPrice", s(m, "couponPrice"));
            info.addProperty("marketPrice", s(m, "price"));
            info.addProperty("price", s(m, "couponPrice"));
            info.addProperty("sharePriceDesc", "券后价");
            info.addProperty("shareMarketDesc", Rebates.platformName(i(m, "platformType")) + "价");
            info.addProperty("couponMsg", s(m, "couponMoney").isEmpty() ? "" : GoodsPages.trim(s(m, "couponMoney")) + "元券");
            info.addProperty("salesnumDesc", Rebates.salesText(m));
            info.addProperty("rebateTitle", "分享赚");
            info.addProperty("rebate", money);
            info.addProperty("ckShareMoney", money);
            info.addProperty("rebateTopMsg", "好友通过你的分享下单，确认收货后你可赚¥" + money);
            info.addProperty("shareUrl", Rebates.promotionUrl(m, user));
            if (tb) {
                info.addProperty("tbCode", "￥" + Integer.toString(Math.abs((s(m, "goodsId") + s(user, "id")).hashCode()), 36) + "￥");
            }
            return true;
        }
        if ("57".equals(type) || "83".equals(type)) {
            info.addProperty("shareTitle", "超值拼团 每天10点开抢");
            info.addProperty("shareShortTitle", "超值拼团");
            info.addProperty("shareDesc", "限时拼团价，好物一起拼更划算");
            info.addProperty("shareImg", "http://statics.mall.example/images/share/super_group.png");
            info.addProperty("shareUrl", H5 + "/supergroup/index?domain=" + domain
                    + (s(option, "type").isEmpty() ? "" : "&type=" + s(option, "type")));
            return true;
        }
        if ("80".equals(type)) {
            JsonObject share = Seckills.share(state, "seckillShare");
            info.addProperty("shareTitle", s(share, "shareTitle"));
            info.addProperty("shareDesc", s(share, "shareDesc"));
            info.addProperty("shareImg", s(share, "shareImg"));
            info.addProperty("shareUrl", s(share, "shareUrl") + "?domain=" + domain);
            return true;
        }
        return false;
    }

    /** The goods fields of a share at a price. */
    static void goods(JsonObject info, JsonObject g, String price, String priceDesc, String marketDesc) {
        info.addProperty("shareTitle", s(g, "name"));
        info.addProperty("shareShortTitle", s(g, "name"));
        info.addProperty("shareImg", s(g, "img"));
        info.addProperty("sharePhoto", s(g, "img"));
        info.addProperty("goodsImg", s(g, "img"));
        info.addProperty("goodsName", s(g, "name"));
        info.addProperty("shopPrice", price);
        info.addProperty("marketPrice", s(g, "shopPrice"));
        info.addProperty("price", price);
        info.addProperty("sharePriceDesc", priceDesc);
        info.addProperty("shareMarketDesc", marketDesc);
        info.addProperty("salesnumDesc", Catalog.salesText(g));
    }

    /** The reply of share/index, as ShareRoutes ends it. */
    static JsonObject reply(JsonObject info) {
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
