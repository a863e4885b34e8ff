/*
 * Stand-in for the app's API server (not the real service): the time-limited sales of the goods
 * part, for goods/seckill_cat, goods/seckill_lists, goods/brand_seckill_lists,
 * goods/brand_seckill_goods_lists and goods/goods_barrage (GroupBuyActivity, the home seckill
 * row, BrandSeckillDetailActivity) and for the seckill price a goods page shows. No route lives
 * here.
 *
 * seckillSessions {sId, day, hour, hours} (data-goods.json): a session starts on today + day at
 * hour:00 (China time) and runs hours. Its status: 4 coming, 3 the latest one running, 2 an
 * earlier one still running, 1 ended. brandSeckills {sId, title, img, brand, day, hour, hours}:
 * a brand's sale, status 0 coming, 1 running, 2 ended. seckillGoods / brandSeckillGoods {id, sId,
 * goodsId, price, total, sold, tips, isHot, remark}: a goods of a session at the sale price, total
 * pieces of which sold are gone. Times are seconds.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

final class Seckills {
    static final String DAILY_LINK = Catalog.APP_LINK + "/seckill/daily";

    private Seckills() {
    }

    static long startOf(JsonObject session) {
        return dayStart() + i(session, "day") * 86400L + i(session, "hour") * 3600L;
    }

    /**
     * The start of the seckill day of the seed, set so that now always falls in its 10 o'clock
     * hour: its sessions (yesterday's 20:00 ended, 08:00 on, 12:00 coming, ...) and brand sales keep
     * the same states at whatever hour the stand-in runs.
     */
    static long dayStart() {
        return Catalog.nowSec() / 3600 * 3600 - 10 * 3600L;
    }

    static long endOf(JsonObject session) {
        return startOf(session) + i(session, "hours") * 3600L;
    }

    /** The sessions by start time. */
    static List<JsonObject> sessions(State state) {
        List<JsonObject> out = Catalog.all(state, "seckillSessions");
        out.sort(Comparator.comparingLong(Seckills::startOf));
        return out;
    }

    /** 4 coming, 3 the latest running, 2 an earlier running one, 1 ended. */
    static int status(State state, JsonObject session) {
        long now = Catalog.nowSec();
        if (now < startOf(session)) {
            return 4;
        }
        if (now >= endOf(session)) {
            return 1;
        }
        for (JsonObject o : sessions(state)) {
            if (startOf(o) > startOf(session) && startOf(o) <= now && now < endOf(o)) {
                return 2;
            }
        }
        return 3;
    }

    static String statusName(int status) {
        switch (status) {
            case 4:
                return "即将开始";
            case 3:
                return "抢购中";
            case 2:
                return "已开抢";
            default:
                return "已结束";
        }
    }

    /** "08:00", or "明日10:00" for a session of another day. */
    static String timeName(JsonObject session) {
        String hm = String.format("%02d:00", i(session, "hour"));
        int day = i(session, "day");
        return day == 0 ? hm : day == 1 ? "明日" + hm : day == -1 ? "昨日" + hm : hm;
    }

    /** Seconds to the start of a coming session, to the end of a running one, else 0. */
    static long diff(long start, long end) {
        long now = Catalog.nowSec();
        return now < start ? start - now : now < end ? end - now : 0;
    }

    /** SeckillTime. */
    static JsonObject sessionItem(State state, JsonObject session) {
        int status = status(state, session);
        return Json.obj("sId", s(session, "sId"), "startTime", startOf(session), "endTime", endOf(session),
                "title", timeName(session), "startTimeName", timeName(session), "status", status,
                "statusName", statusName(status), "seckillCatLinkUrl", DAILY_LINK, "diffTime",
                diff(startOf(session), endOf(session)));
    }

    /** SeckillTimeData: the sessions and what a share of the seckill page shows. */
    static JsonObject times(State state) {
        JsonArray list = new JsonArray();
        for (JsonObject session : sessions(state)) {
            list.add(sessionItem(state, session));
        }
        return Json.obj("list", list, "share", share(state, "seckillShare"));
    }

    /** RecruitShare of a share setting. */
    static JsonObject share(State state, String name) {
        return shareOf(state.root.has(name) ? state.root.getAsJsonObject(name) : null);
    }

    static JsonObject shareOf(JsonObject sh) {
        return Json.obj("shareTitle", s(sh, "shareTitle"), "shareDesc", s(sh, "shareDesc"), "shareImg", s(sh, "shareImg"),
                "shareUrl", s(sh, "shareUrl"), "url", s(sh, "url"));
    }

    /** The goods of a session (of list seckillGoods or brandSeckillGoods), hot ones first. */
    static List<JsonObject> goodsOf(State state, String list, String sId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, list)) {
            JsonObject g = Catalog.goods(state, s(o, "goodsId"));
            if (s(o, "sId").equals(sId) && g != null && Catalog.onSale(g)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> i(o, "isHot")).reversed());
        return out;
    }

    static int left(JsonObject o) {
        return Math.max(0, i(o, "total") - i(o, "sold"));
    }

    static String percentage(JsonObject o) {
        return String.valueOf(i(o, "total") <= 0 ? 100 : Math.round(i(o, "sold") * 100.0 / i(o, "total")));
    }

    /** GroupBuyResultItem of a goods of a session. */
    static JsonObject goodsItem(State state, JsonObject o, int status, String statusName, long start, long end,
                                JsonObject user) {
        JsonObject g = Catalog.goods(state, s(o, "goodsId"));
        boolean collected = user != null && Collects.find(state, s(user, "id"), s(g, "id"), 0) != null;
        return Json.obj("id", s(o, "id"), "remark", s(o, "remark"), "virtualSales", String.valueOf(i(o, "sold")),
                "salesnum", "已抢" + i(o, "sold") + "件", "hotImg", i(o, "isHot") == 1 ? "http://statics.mall.example/images/seckill/hot_" + s(o, "id") + ".png" : "",
                "isHot", i(o, "isHot"), "goodsNumber", (long) left(o), "goodsId", s(g, "id"), "goodsName", s(g, "name"),
                "goodsImg", s(g, "img"), "shopPrice", s(g, "shopPrice"), "price", s(o, "price"),
                "percentage", percentage(o), "isCollect", collected ? 1 : 0, "mobilePicture", s(g, "img"),
                "rankPrice", s(o, "price"), "tips", s(o, "tips"), "statusName", statusName, "status", status,
                "startTime", start, "endTime", end, "addTime", (long) i(o, "addTime"));
    }

    /** GroupBuyResult: one page of a session's goods. */
    static JsonObject sessionGoods(State state, String sId, int page, int limit, JsonObject user) {
        JsonObject session = state.find("seckillSessions", "sId", sId);
        JsonArray all = new JsonArray();
        if (session != null) {
            int status = status(state, session);
            for (JsonObject o : goodsOf(state, "seckillGoods", sId)) {
                all.add(goodsItem(state, o, status, statusName(status), startOf(session), endOf(session), user));
            }
        }
        return Json.obj("count", all.size(), "list", stub.api.Call.page(all, page, limit));
    }

    // ---- brand sales ----

    /** 0 coming, 1 running, 2 ended. */
    static int brandStatus(JsonObject b) {
        long now = Catalog.nowSec();
        return now < startOf(b) ? 0 : now < endOf(b) ? 1 : 2;
    }

    /** BrandSeckill of the brand sales that are on or coming, running ones first. */
    static JsonArray brands(State state) {
        List<JsonObject> list = Catalog.all(state, "brandSeckills");
        list.removeIf(b -> brandStatus(b) == 2);
        list.sort(Comparator.comparingInt((JsonObject b) -> brandStatus(b) == 1 ? 0 : 1).thenComparingLong(Seckills::startOf));
        JsonArray out = new JsonArray();
        for (JsonObject b : list) {
            out.add(Json.obj("sId", s(b, "sId"), "startTime", startOf(b), "endTime", endOf(b), "title", s(b, "title"),
                    "img", s(b, "img"), "status", brandStatus(b), "countDownTime", 0L, "seckillType", "2",
                    "time", Catalog.nowSec(), "diffTime", diff(startOf(b), endOf(b)),
                    "goodsCount", goodsOf(state, "brandSeckillGoods", s(b, "sId")).size() + "件商品"));
        }
        return out;
    }

    /** SeckillBrandInfo. */
    static JsonObject brandInfo(JsonObject b) {
        return Json.obj("sId", s(b, "sId"), "startTime", startOf(b), "endTime", endOf(b), "title", s(b, "title"),
                "img", s(b, "img"), "status", brandStatus(b), "diffTime", diff(startOf(b), endOf(b)), "seckillType", "2");
    }

    static JsonArray brandGoods(State state, JsonObject b, JsonObject user) {
        JsonArray out = new JsonArray();
        int status = brandStatus(b);
        String name = status == 0 ? "即将开抢" : status == 1 ? "抢购中" : "已结束";
        for (JsonObject o : goodsOf(state, "brandSeckillGoods", s(b, "sId"))) {
            out.add(goodsItem(state, o, status, name, startOf(b), endOf(b), user));
        }
        return out;
    }

    // ---- the goods page ----

    /**
     * GoodsDetailGroupInfo of the sale the goods is in: a running session or brand sale first,
     * else the next coming one; null when it is in none. type 1 seckill, 2 brand sale.
     */
    static JsonObject groupInfoOf(State state, JsonObject g) {
        JsonObject best = null;
        long bestStart = Long.MAX_VALUE;
        boolean bestRunning = false;
        int bestType = 0;
        long now = Catalog.nowSec();
        for (String list : new String[]{"seckillGoods", "brandSeckillGoods"}) {
            for (JsonObject o : Catalog.all(state, list)) {
                if (!s(o, "goodsId").equals(s(g, "id"))) {
                    continue;
                }
                JsonObject session = state.find("seckillGoods".equals(list) ? "seckillSessions" : "brandSeckills", "sId", s(o, "sId"));
                if (session == null || now >= endOf(session)) {
                    continue;
                }
                boolean running = now >= startOf(session);
                if (best == null || running && !bestRunning || running == bestRunning && startOf(session) < bestStart) {
                    best = o;
                    bestStart = startOf(session);
                    bestRunning = running;
                    bestType = "seckillGoods".equals(list) ? 1 : 2;
                }
            }
        }
        if (best == null) {
            return null;
        }
        JsonObject session = state.find(bestType == 1 ? "seckillSessions" : "brandSeckills", "sId", s(best, "sId"));
        return Json.obj("type", bestType, "price", s(best, "price"), "goodsName", s(g, "name"),
                "percentage", percentage(best), "groupNumber", (long) left(best),
                "startTime", startOf(session), "endTime", endOf(session));
    }

    /** Who bought goods of the running sessions lately (GoodsDetailDanmuItem), newest first. */
    static JsonArray barrage(State state) {
        List<String> goodsIds = new ArrayList<>();
        long now = Catalog.nowSec();
        for (JsonObject session : sessions(state)) {
            if (startOf(session) <= now && now < endOf(session)) {
                for (JsonObject o : goodsOf(state, "seckillGoods", s(session, "sId"))) {
                    goodsIds.add(s(o, "goodsId"));
                }
            }
        }
        List<JsonObject> orders = Catalog.all(state, "orders");
        orders.sort(Comparator.comparingLong((JsonObject o) -> i(o, "payTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : orders) {
            if (!Orders.paid(o) || out.size() >= 20) {
                continue;
            }
            JsonObject u = state.find("users", "id", s(o, "userId"));
            for (com.google.gson.JsonElement e : Orders.goodsOf(o)) {
                String goodsId = s(e.getAsJsonObject(), "goodsId");
                JsonObject g = Catalog.goods(state, goodsId);
                if (u != null && g != null && goodsIds.contains(goodsId)) {
                    out.add(Json.obj("avatar", s(u, "headPic"), "title", GoodsPages.masked(u) + "抢到了" + s(g, "name")));
                }
            }
        }
        return out;
    }
}
