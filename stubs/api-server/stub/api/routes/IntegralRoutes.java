/*
 * Stand-in for the app's API server (not the real service): the "integral" module, the points
 * record of the points pages (IntegralActivity's tabs and IntegralExpenseActivity).
 *
 * integralLogs {id, userId, integral, status, frozen, changeDesc, addTime}: every change of a
 * user's points, integral signed (negative: points spent). status: 1 order, 2 merchants, 3
 * consumption; frozen 1: not yet usable (an order still open). The usable points are the sum of the
 * logs not frozen. A seed may give daysAgo (and hour) instead of addTime (Account.all).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class IntegralRoutes {
    private IntegralRoutes() {
    }

    /**
     * The points record (IntegralDataResult): type 0 all, 1 income, 2 expense, 3 frozen; status 0
     * all, 1 order, 2 merchants, 3 consumption; newest first, paged by page and size. With it the
     * usable total (all) and the points got today and yesterday (info, todayAll, yesterdayAll).
     */
    public static JsonObject lists(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        int type = call.num("type", 0);
        int status = call.num("status", 0);
        if (type < 0 || type > 3 || status < 0 || status > 3) {
            throw ApiError.of("积分类型不正确");
        }
        LocalDate today = Account.today();
        List<JsonObject> logs = new ArrayList<>();
        int all = 0;
        int todayNum = 0;
        int lastNum = 0;
        for (JsonObject log : Account.all(state, "integralLogs", "addTime")) {
            if (!s(log, "userId").equals(s(user, "id"))) {
                continue;
            }
            int integral = i(log, "integral");
            boolean frozen = i(log, "frozen") == 1;
            if (!frozen) {
                all += integral;
            }
            LocalDate day = Account.dayOf(i(log, "addTime"));
            if (integral > 0 && day.equals(today)) {
                todayNum += integral;
            } else if (integral > 0 && day.equals(today.minusDays(1))) {
                lastNum += integral;
            }
            boolean typeMatches = type == 0 || type == 1 && integral > 0 && !frozen
                    || type == 2 && integral < 0 || type == 3 && frozen;
            if (typeMatches && (status == 0 || i(log, "status") == status)) {
                logs.add(log);
            }
        }
        logs.sort(Comparator.comparingLong((JsonObject l) -> i(l, "addTime")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject log : logs) {
            int integral = i(log, "integral");
            long time = i(log, "addTime");
            items.add(Json.obj("bean", (integral > 0 ? "+" : "") + integral, "changeDesc", s(log, "changeDesc"),
                    "dateTime", Account.format(time, "MM-dd HH:mm"),
                    "icon", "http://statics.mall.example/images/integral/" + i(log, "status") + ".png",
                    "name", statusName(i(log, "status")), "addTime", String.valueOf(time),
                    "type", String.valueOf(i(log, "status")), "date", Account.format(time, "yyyy年MM月")));
        }
        JsonObject info = Json.obj(
                "today", Json.obj("date", today.getMonthValue() + "月" + today.getDayOfMonth() + "日", "num", String.valueOf(todayNum)),
                "last", Json.obj("date", today.minusDays(1).getMonthValue() + "月" + today.minusDays(1).getDayOfMonth() + "日",
                        "num", String.valueOf(lastNum)));
        return Call.reply("data", Json.obj("all", String.valueOf(all), "todayAll", String.valueOf(todayNum),
                "yesterdayAll", String.valueOf(lastNum), "info", info,
                "lists", Call.page(items, call.num("page", 1), Math.max(1, call.num("size", 10)))));
    }

    static String statusName(int status) {
        switch (status) {
            case 1:
                return "订单积分";
            case 2:
                return "商户积分";
            default:
                return "积分消费";
        }
    }
}
