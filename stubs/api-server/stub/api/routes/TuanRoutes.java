/*
 * Stand-in for the app's API server (not the real service): the "tuan" module (super group buy).
 * tuan/index is the goods list of one group-buy tab (SuperGroupBuyIndexResult), shown on the home
 * tab, paged 20 at a time. A group buy of "day" 0 runs for the 24 hours from the last 10:00, of
 * day 1 from the next 10:00; times are seconds. tuan/confirm and tuan/submit place the order of a group
 * buy that is on (Orders).
 * The goods page, materials, buying check and order notices of a group buy: Tuans.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class TuanRoutes {
    private TuanRoutes() {
    }

    public static JsonObject index(Call call) {
        State state = call.state;
        String type = call.str("type") == null || call.str("type").isEmpty() ? "1" : call.str("type");
        JsonArray all = new JsonArray();
        for (JsonObject t : Catalog.all(state, "tuanGoods")) {
            if (!s(t, "type").equals(type)) {
                continue;
            }
            JsonObject g = Catalog.goods(state, s(t, "goodsId"));
            if (g == null || !Catalog.onSale(g)) {
                continue;
            }
            all.add(goodsBean(t, g));
        }
        JsonObject data = Json.obj("topTips", "每天10点开抢，限时限量", "xcxShareEnable", "0", "xcxShareType", 0,
                "lists", Call.page(all, call.num("page", 1), 20), "tab", tabs(state));
        return Call.reply("data", data);
    }

    /**
     * The order page of a super group buy (OrderConfirmData): tId is the group buy (tuanGoods
     * tgId), goodsAttrId the SKU, numbers the count; one shop, the group price, no coupons.
     */
    public static JsonObject confirm(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        List<Orders.Line> lines = lines(state, call.str("tId"), call.str("goodsAttrId"), call.str("numbers"));
        return Call.reply("data", Orders.confirm(state, user, lines, call.str("addressId"), "", 12));
    }

    /** Places the super group buy order (OrderCommitData); it waits for payment. */
    public static JsonObject submit(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        List<Orders.Line> lines = lines(state, call.str("tId"), call.str("goodsAttrId"), call.str("goodsNumber"));
        List<JsonObject> orders = Orders.submit(state, user, lines, call.str("addressId"), "",
                call.str("postScripts"), "tuan", 12);
        for (JsonObject o : orders) {
            o.addProperty("tId", call.str("tId"));
        }
        JsonObject reply = Call.reply("data", Orders.commits(orders));
        reply.addProperty("msg", "下单成功");
        return reply;
    }

    /** The goods line of a group buy that is on now, at the group price. */
    static List<Orders.Line> lines(State state, String tId, String skuId, String number) throws ApiError {
        JsonObject t = tId == null ? null : state.find("tuanGoods", "tgId", tId);
        if (t == null) {
            throw ApiError.of("团购商品不存在");
        }
        JsonObject g = Catalog.needGoods(state, s(t, "goodsId"));
        String status = s(goodsBean(t, g), "status");
        if (!"1".equals(status)) {
            throw ApiError.of("0".equals(status) ? "团购还未开始，" + s(goodsBean(t, g), "startTimeDesc") : "团购已结束");
        }
        JsonObject sku = Catalog.sku(g, skuId);
        if (sku == null && g.getAsJsonArray("skus").size() == 1) {
            sku = g.getAsJsonArray("skus").get(0).getAsJsonObject();
        }
        if (sku == null) {
            throw ApiError.of("请选择商品规格");
        }
        int num = CartRoutes.parseInt(number == null ? "" : number, 1);
        if (num < 1) {
            throw ApiError.of("购买数量不能少于1件");
        }
        if (num > i(sku, "stock")) {
            throw ApiError.of("库存不足，最多可购买" + i(sku, "stock") + "件");
        }
        Orders.Line line = Orders.line(g, sku, num, null);
        line.price = Catalog.d(t, "tuanPrice");
        List<Orders.Line> lines = new ArrayList<>();
        lines.add(line);
        return lines;
    }

    /** TabData list of the group-buy tabs. */
    static JsonArray tabs(State state) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Catalog.all(state, "tuanTabs")) {
            out.add(Json.obj("type", s(t, "type"), "tabName", s(t, "tabName")));
        }
        return out;
    }

    /**
     * Start of the group buy, in seconds. A group-buy day runs from 10:00 to 10:00 the next day
     * ("每天10点开抢"): day 0 is the one on now (before 10:00 it began yesterday), day 1 the next.
     */
    static long startOf(JsonObject t) {
        return startDay(t).atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    static LocalDate startDay(JsonObject t) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.systemDefault());
        LocalDate current = now.getHour() < 10 ? now.toLocalDate().minusDays(1) : now.toLocalDate();
        return current.plusDays(i(t, "day"));
    }

    /** SuperGroupBuyIndexData.GoodsBean. status "0" coming, "1" on going, "2" ended. */
    static JsonObject goodsBean(JsonObject t, JsonObject g) {
        long now = Catalog.nowSec();
        long start = startOf(t);
        long end = start + 86400;
        String status = now < start ? "0" : now < end ? "1" : "2";
        int stock = Catalog.stock(g);
        String banner = s(t, "bannerImg");
        String startDesc = i(t, "day") == 0 ? "今日10:00开抢" : "明日10:00开抢";
        return Json.obj("tgId", s(t, "tgId"), "goodsId", s(g, "id"), "goodsName", s(g, "name"),
                "goodsImg", s(g, "img"), "shopPrice", s(g, "shopPrice"), "tuanPrice", s(t, "tuanPrice"),
                "tuanPriceDesc", "拼团价", "shopPriceDesc", "单买价",
                "leftButton", "1".equals(status) ? "¥" + s(t, "tuanPrice") + " 去拼团" : "提醒我",
                "rightButton", "1".equals(status) ? "分享" : "",
                "goodsNumber", (long) stock, "goodsSalesDesc", "已抢" + i(g, "sales") + "件",
                "bannerImg", banner, "isBannerImg", banner.isEmpty() ? "0" : "1",
                "startTimeDesc", startDesc, "startTime", String.valueOf(start), "endTime", String.valueOf(end),
                "status", status, "countdown", "1".equals(status) ? String.valueOf(end) : "0");
    }

    // ---- the group buy pages (Tuans) ----

    /** A group buy's goods page (SuperGroupBuyGoodsDetailResult); tId is its tgId. */
    public static JsonObject detail(Call call) throws ApiError {
        JsonObject t = Tuans.need(call.state, call.need("tId", "团购商品不存在"));
        return Call.reply("data", Tuans.detail(call.state, t, call.user()));
    }

    /** Whether the user may buy goodsNumber pieces of the group buy now (SuperGroupBuyCanShoppingResult). */
    public static JsonObject is_shopping(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject t = Tuans.need(call.state, call.need("tId", "团购商品不存在"));
        return Call.reply("data", Tuans.canShop(call.state, t, user, call.num("goodsNumber", 1)));
    }

    /** The group buy's materials to share (SuperGroupBuyMaterialResult). */
    public static JsonObject material(Call call) throws ApiError {
        JsonObject t = Tuans.need(call.state, call.need("tId", "团购商品不存在"));
        return Call.reply("data", Tuans.material(call.state, t, call.user()));
    }

    /** Counts a share of a material (AddShareNumResult). */
    public static JsonObject add_material_share_num(Call call) throws ApiError {
        JsonObject t = Tuans.need(call.state, call.need("tId", "团购商品不存在"));
        JsonObject m = call.state.find("tuanMaterials", "tmId", call.need("tmId", "素材不存在"));
        if (m == null || !s(m, "tgId").equals(s(t, "tgId"))) {
            throw ApiError.of("素材不存在");
        }
        m.addProperty("shareNum", i(m, "shareNum") + 1);
        return Call.reply("data", Json.obj("res", String.valueOf(i(m, "shareNum"))));
    }

    /** Who ordered group buys lately, page flag of 10 (OrderMsgResult). */
    public static JsonObject get_down_notice_lists(Call call) {
        return Call.reply("data", Tuans.notices(call.state, call.num("flag", 1)));
    }

    /** The group buy of a goods that is on or coming, for "buy again" of an ended one (SuperGroupBuyNewGroupResult). */
    public static JsonObject get_new_tuan_goods_id(Call call) throws ApiError {
        return Call.reply("data", Json.obj("tId", Tuans.current(call.state, call.need("goodsId", "请选择商品"))));
    }
}
