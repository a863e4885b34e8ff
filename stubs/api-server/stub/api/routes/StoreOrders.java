/*
 * Stand-in for the app's API server (not the real service): the shop owner's side of the orders
 * (my_store/order_rewards, income, data_center; My_storeRoutes holds the routes). A shop owner
 * earns a tenth of the goods amount of every paid order of their fans (users whose parentId is
 * theirs); the income is settled when the buyer received the goods (Orders.settled).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.money;
import static stub.api.routes.Catalog.s;

final class StoreOrders {
    static final int PAGE_SIZE = 10;
    static final int INCOME_PAGE_SIZE = 20;

    private StoreOrders() {
    }

    /** my_store/order_rewards: the fans' orders, type "0" all, "1" not settled, "2" settled (MyOrderResult). */
    static JsonObject orderRewards(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String type = call.str("type") == null ? "0" : call.str("type");
        JsonArray all = new JsonArray();
        for (JsonObject o : Orders.fanOrders(state, s(user, "id"))) {
            boolean settled = Orders.settled(o);
            if ("1".equals(type) && settled || "2".equals(type) && !settled) {
                continue;
            }
            JsonArray goods = new JsonArray();
            for (JsonElement e : Orders.goodsOf(o)) {
                JsonObject line = e.getAsJsonObject();
                JsonObject g = Catalog.goods(state, s(line, "goodsId"));
                goods.add(Json.obj("goodsAttr", g == null ? "" : Catalog.skuNote(g, Catalog.sku(g, s(line, "skuId"))),
                        "goodsImg", s(g, "img"), "goodsName", s(g, "name"), "goodsNumber", i(line, "num"),
                        "goodsPrice", s(line, "price"), "goodsType", 0, "goodsUrl", Catalog.goodsLink(s(line, "goodsId")),
                        "orderId", s(o, "orderId"), "tag", Orders.firstTag(g)));
            }
            JsonObject buyer = state.find("users", "id", s(o, "userId"));
            all.add(Json.obj("goodsLists", goods, "goodsNum", Orders.pieces(o),
                    "income", (settled ? "已结算 ¥" : "预估收益 ¥") + money(Orders.income(o)),
                    "orderAmount", s(o, "amount"),
                    "orderDesc", "买家" + s(buyer, "nickname") + " 共" + Orders.pieces(o) + "件 实付¥" + s(o, "amount"),
                    "orderSn", s(o, "orderSn"), "orderStatusDesc", Orders.statusDesc(state, o), "orderTag", "粉丝订单",
                    "status", settled ? "2" : "1"));
        }
        return Call.reply("data", Call.page(all, call.num("page", 1), PAGE_SIZE));
    }

    /** my_store/income: the settled income by month, newest first (MyOrderFinancialData). */
    static JsonObject income(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        List<JsonObject> settled = new ArrayList<>();
        double total = 0;
        for (JsonObject o : Orders.fanOrders(state, s(user, "id"))) {
            if (Orders.settled(o)) {
                settled.add(o);
                total += Orders.income(o);
            }
        }
        settled.sort((a, b) -> Long.compare(i(b, "receiveTime"), i(a, "receiveTime")));
        Map<String, Double> monthTotals = new LinkedHashMap<>();
        for (JsonObject o : settled) {
            monthTotals.merge(Account.format(i(o, "receiveTime"), "yyyy年MM月"), Orders.income(o), Double::sum);
        }
        int page = call.num("page", 1);
        int from = (page - 1) * INCOME_PAGE_SIZE;
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (int n = Math.max(0, from); n < settled.size() && n < from + INCOME_PAGE_SIZE; n++) {
            JsonObject o = settled.get(n);
            String month = Account.format(i(o, "receiveTime"), "yyyy年MM月");
            JsonObject buyer = state.find("users", "id", s(o, "userId"));
            months.computeIfAbsent(month, k -> new JsonArray()).add(Json.obj("changeDesc", "粉丝订单收益",
                    "changeType", "1", "date", month, "logTime", Account.format(i(o, "receiveTime"), "MM-dd HH:mm"),
                    "money", "+" + money(Orders.income(o)), "orderId", s(o, "orderId"), "orderSn", s(o, "orderSn"),
                    "totalIncome", money(monthTotals.get(month)), "totalShow", "1", "userName", s(buyer, "nickname")));
        }
        JsonArray lists = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            lists.add(Json.obj("date", e.getKey(), "list", e.getValue(), "totalIncome", money(monthTotals.get(e.getKey())),
                    "totalShow", "1"));
        }
        return Call.reply("data", Json.obj("lists", lists, "totalIncome", money(total)));
    }

    /** my_store/data_center: income so far, to come, and this and last month (MyOrderInfoData). */
    static JsonObject dataCenter(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        double settled = 0;
        double waiting = 0;
        for (JsonObject o : Orders.fanOrders(state, s(user, "id"))) {
            if (Orders.settled(o)) {
                settled += Orders.income(o);
            } else {
                waiting += Orders.income(o);
            }
        }
        LocalDate first = Account.today().withDayOfMonth(1);
        long thisMonth = Account.startOf(first);
        long lastMonth = Account.startOf(first.minusMonths(1));
        return Call.reply("data", Json.obj("income", money(settled), "waitIncome", money(waiting), "rebate", "0.00",
                "month", month(state, user, thisMonth, Long.MAX_VALUE), "lastMonth", month(state, user, lastMonth, thisMonth)));
    }

    /** MonthInfo of the time from from (inclusive) to to (exclusive). */
    private static JsonObject month(State state, JsonObject user, long from, long to) {
        String userId = s(user, "id");
        int orders = 0;
        double income = 0;
        for (JsonObject o : Orders.fanOrders(state, userId)) {
            long paid = i(o, "payTime");
            if (paid >= from && paid < to) {
                orders++;
                income += Orders.income(o);
            }
        }
        double consume = 0;
        for (JsonObject o : Orders.of(state, userId)) {
            long paid = i(o, "payTime");
            if (Orders.paid(o) && paid >= from && paid < to) {
                consume += d(o, "amount");
            }
        }
        int members = 0;
        int owners = 0;
        int all = 0;
        for (JsonObject u : Catalog.all(state, "users")) {
            if (s(u, "parentId").equals(userId)) {
                all++;
                members += "8".equals(s(u, "userRank")) ? 1 : 0;
                owners += "4".equals(s(u, "userRank")) ? 1 : 0;
            }
        }
        int beans = 0;
        for (JsonObject log : Catalog.all(state, "beanLogs")) {
            if (s(log, "userId").equals(userId) && i(log, "bean") > 0 && i(log, "addTime") >= from && i(log, "addTime") < to) {
                beans += i(log, "bean");
            }
        }
        return Json.obj("allNum", String.valueOf(all), "bean", String.valueOf(beans), "ckNum", String.valueOf(members),
                "consume", money(consume), "income", money(income), "orderNum", String.valueOf(orders),
                "stdOrder", String.valueOf(orders), "stdZero", "0", "ydNum", String.valueOf(owners));
    }
}
