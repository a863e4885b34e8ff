/*
 * Stand-in for the app's API server (not the real service): the "welfare" module, coupons bought
 * with beans (ExchangeCouponActivity). beanCoupons {bcId, couponId, bean}: what each coupon costs;
 * the beans are taken from the user's beans (beanLogs) and the coupon goes into userCoupons.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class WelfareRoutes {
    private WelfareRoutes() {
    }

    /** Coupons to buy with beans (BeanCouponResult), 20 a page, and the user's beans. */
    public static JsonObject bean_coupon_index(Call call) {
        State state = call.state;
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        for (JsonObject bc : Catalog.all(state, "beanCoupons")) {
            JsonObject coupon = state.find("coupons", "id", s(bc, "couponId"));
            if (coupon == null || i(coupon, "endTime") < Catalog.nowSec()) {
                continue;
            }
            list.add(Json.obj("bcId", s(bc, "bcId"), "bean", s(bc, "bean"), "couponName", s(coupon, "name"),
                    "money", DiscountRoutes.money(coupon),
                    "useDesc", (Catalog.d(coupon, "minAmount") > 0 ? "满" + DiscountRoutes.condition(coupon) + "元可用" : "无门槛")
                            + "，" + Account.format(i(coupon, "endTime"), "yyyy.MM.dd") + "前有效"));
        }
        return Call.reply("data", Json.obj("bean", user == null ? "0" : String.valueOf(Account.beans(state, user)),
                "lists", Call.page(list, call.num("page", 1), 20)));
    }

    /** Buys a coupon with beans (ChangeCouponResult res "1"). */
    public static JsonObject bean_coupon(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject bc = state.find("beanCoupons", "bcId", call.need("bcId", "请选择要兑换的优惠券"));
        JsonObject coupon = bc == null ? null : state.find("coupons", "id", s(bc, "couponId"));
        if (coupon == null || i(coupon, "endTime") < Catalog.nowSec()) {
            throw ApiError.of("该优惠券已下架");
        }
        int cost = i(bc, "bean");
        if (Account.beans(state, user) < cost) {
            throw ApiError.of("京选币不足，无法兑换");
        }
        Account.addBeans(state, user, -cost, "exchange", "兑换" + s(coupon, "name"));
        DiscountRoutes.give(state, user, s(coupon, "id"));
        return Call.reply("data", Json.obj("res", "1"));
    }

    /**
     * The "my boon" page (MyBoonIndexResult): the user's beans, this week of signing in, the bean
     * tasks (beanTasks and boonTasks) with the number finished and the rewards it reaches, the
     * lottery and coupon entries (boon.exchange) and the make-money tasks (boon.zqTasks).
     */
    public static JsonObject index(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject boon = state.root.getAsJsonObject("boon");
        JsonObject settings = state.root.getAsJsonObject("beanSettings");
        LocalDate today = Account.today();
        boolean signedToday = SignRoutes.signedOn(state, user, today);
        int series = SignRoutes.seriesUntil(state, user, signedToday ? today : today.minusDays(1));
        LocalDate first = today.minusDays(signedToday ? (series - 1) % 7 : series % 7);
        JsonArray days = new JsonArray();
        for (int n = 0; n < 7; n++) {
            LocalDate day = first.plusDays(n);
            // the seventh day of a series also gives the week's coupon
            days.add(Json.obj("date", String.format("%02d.%02d", day.getMonthValue(), day.getDayOfMonth()),
                    "bean", "+" + SignRoutes.beansOfDay(state, n + 1), "isSign", SignRoutes.signedOn(state, user, day) ? 1 : 0,
                    "couponId", n == 6 ? i(settings, "weekCouponId") : 0));
        }
        JsonObject sign = Json.obj("canSign", signedToday ? 0 : 1, "times", series, "signRemind", SignRoutes.remind(state, user),
                "explain", s(settings, "explain") + "\n4. " + s(settings, "weekAward") + "。", "lists", days);

        int percent = UserRoutes.profilePercent(user);
        boolean bought = UserRoutes.paidAmount(state, s(user, "id")) > 0;
        JsonArray tasks = new JsonArray();
        int finishedCount = 0;
        for (JsonObject t : Catalog.all(state, "beanTasks")) {
            int type = i(t, "type");
            boolean finished = type == 1 ? signedToday : type == 3 ? percent >= 100 : "order".equals(s(t, "task")) && bought;
            finishedCount += finished ? 1 : 0;
            tasks.add(boonTask(t, finished));
        }
        for (JsonObject t : Catalog.all(state, "boonTasks")) {
            boolean finished = boonTaskDone(state, user, i(t, "type"));
            finishedCount += finished ? 1 : 0;
            tasks.add(boonTask(t, finished));
        }
        JsonObject beanTask = Json.obj("explain", s(boon, "taskExplain"),
                "finished", Json.obj("number", finishedCount, "lists", boon.getAsJsonArray("rewards")), "lists", tasks);
        return Call.reply("data", Json.obj("bean", String.valueOf(Account.beans(state, user)), "sign", sign,
                "beanTask", beanTask, "exchange", boon.getAsJsonArray("exchange"), "zqTask", boon.getAsJsonArray("zqTasks"),
                "androidGoAppDetailsOnly", "0"));
    }

    /**
     * Finishes the task that turning on notifications completes (boonTasks, task "notify";
     * ActionResult res "1"): its beans are given once, a second time answers that it is done.
     */
    public static JsonObject bean_task_finish(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        for (JsonObject t : Catalog.all(state, "boonTasks")) {
            if (!"notify".equals(s(t, "task"))) {
                continue;
            }
            int type = i(t, "type");
            if (boonTaskDone(state, user, type)) {
                throw ApiError.of("该任务已完成");
            }
            state.list("boonTaskDone").add(Json.obj("userId", i(user, "id"), "type", type));
            Account.addBeans(state, user, i(t, "bean"), "task", "完成任务：" + s(t, "name"));
            return Call.reply("data", Json.obj("res", "1"));
        }
        throw ApiError.of("暂无可完成的任务");
    }

    /** One bean task as MyBoonIndexData lists it (BeanTaskItem). */
    private static JsonObject boonTask(JsonObject t, boolean finished) {
        return Json.obj("type", i(t, "type"), "title", s(t, "name"), "titleTwo", s(t, "desc") + "，+" + s(t, "bean") + "豆",
                "btn", finished ? s(t, "doneTitle") : s(t, "title"), "url", s(t, "url"), "img", s(t, "icon"),
                "explain", t.has("explain") ? s(t, "explain") : "", "isFinish", finished ? 1 : 0);
    }

    static boolean boonTaskDone(State state, JsonObject user, int type) {
        for (JsonObject done : Catalog.all(state, "boonTaskDone")) {
            if (i(done, "userId") == i(user, "id") && i(done, "type") == type) {
                return true;
            }
        }
        return false;
    }
}
