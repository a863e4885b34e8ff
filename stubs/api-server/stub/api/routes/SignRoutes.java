/*
 * Stand-in for the app's API server (not the real service): the "sign" module, signing in for
 * the day on the beans page (MyBeanActivity) and its record (SignRecodeActivity, IntegralRecodeActivity).
 *
 * signIns {userId, date "yyyy-MM-dd", bean} holds every day a user signed in; a seed may give
 * daysAgo instead of date (counted back from the day the stand-in starts). Days in a row make a
 * series; the n-th day of a series of seven gets beanSettings.signBeans[n-1] beans, and the
 * seventh also the coupon beanSettings.weekCouponId. sign_remind keeps whether the user wants to
 * be reminded (userProfiles.signRemind, 1 or 0).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class SignRoutes {
    private SignRoutes() {
    }

    /** This week of signing in (SignRecodeResult): the seven days of the current series. */
    public static JsonObject record(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        LocalDate today = Account.today();
        boolean signedToday = signedOn(state, user, today);
        int series = seriesUntil(state, user, signedToday ? today : today.minusDays(1));
        LocalDate first = today.minusDays(signedToday ? (series - 1) % 7 : series % 7);
        JsonArray record = new JsonArray();
        for (int n = 0; n < 7; n++) {
            LocalDate day = first.plusDays(n);
            record.add(Json.obj("addTime", String.format("%02d.%02d", day.getMonthValue(), day.getDayOfMonth()),
                    "bean", String.valueOf(beansOfDay(state, n + 1)), "isSign", signedOn(state, user, day) ? 1 : 0));
        }
        int total = 0;
        for (JsonObject sign : signs(state, user)) {
            total += i(sign, "bean");
        }
        JsonObject extra = state.root.getAsJsonObject("integralSettings");
        // IntegralRecodeResult reads the same record with the total under "integral" and the
        // extra points for 7 and 30 days in a row under desc ("+20", the screen colours from the "+").
        return Call.reply("data", Json.obj("record", record, "series", String.valueOf(series), "total", String.valueOf(total),
                "integral", String.valueOf(total), "desc", Json.obj("7", "+" + s(extra, "signExtra7"), "30", "+" + s(extra, "signExtra30"))));
    }

    /** Signs in for today (SignResult): the beans it gave, and the week's coupon on a seventh day. */
    public static JsonObject sign(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        LocalDate today = Account.today();
        if (signedOn(state, user, today)) {
            throw ApiError.of("今天已经签到过了，明天再来吧");
        }
        int series = seriesUntil(state, user, today.minusDays(1)) + 1;
        int bean = beansOfDay(state, (series - 1) % 7 + 1);
        state.list("signIns").add(Json.obj("userId", i(user, "id"), "date", today.toString(), "bean", bean));
        Account.addBeans(state, user, bean, "sign", "连续签到第" + series + "天");
        JsonObject settings = state.root.getAsJsonObject("beanSettings");
        JsonObject coupon = series % 7 == 0 ? state.find("coupons", "id", s(settings, "weekCouponId")) : null;
        if (coupon != null) {
            DiscountRoutes.give(state, user, s(coupon, "id"));
        }
        return Call.reply("data", Json.obj("bean", String.valueOf(bean), "coupon", coupon == null ? JsonNull.INSTANCE
                : Json.obj("url", Catalog.APP_LINK + "/mine/coupon", "couponName", s(coupon, "name"),
                "money", s(coupon, "money"), "timeRange", Account.format(i(coupon, "startTime"), "yyyy.MM.dd")
                        + "-" + Account.format(i(coupon, "endTime"), "yyyy.MM.dd"))));
    }

    /** Turns the daily reminder to sign in on ("1") or off ("0") (SignInRemindResult, empty data). */
    public static JsonObject sign_remind(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String on = call.need("signRemind", "请选择是否提醒");
        if (!on.matches("[01]")) {
            throw ApiError.of("提醒设置不正确");
        }
        Account.profile(call.state, user).addProperty("signRemind", Integer.parseInt(on));
        return Call.reply("data", new JsonObject());
    }

    // ---- helpers ----

    /** 1 when the user wants the daily reminder to sign in (userProfiles.signRemind). */
    static int remind(State state, JsonObject user) {
        return i(Account.profile(state, user), "signRemind");
    }

    static boolean signedOn(State state, JsonObject user, LocalDate day) {
        for (JsonObject sign : signs(state, user)) {
            if (s(sign, "date").equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Days in a row signed in, ending with the given day. */
    static int seriesUntil(State state, JsonObject user, LocalDate last) {
        int n = 0;
        while (signedOn(state, user, last.minusDays(n))) {
            n++;
        }
        return n;
    }

    static int beansOfDay(State state, int day) {
        JsonArray beans = state.root.getAsJsonObject("beanSettings").getAsJsonArray("signBeans");
        return beans.get(Math.min(day, beans.size()) - 1).getAsInt();
    }

    /** The user's sign-ins; a seed's daysAgo becomes its date. */
    static java.util.List<JsonObject> signs(State state, JsonObject user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject sign : Catalog.all(state, "signIns")) {
            if (sign.has("daysAgo") && !sign.has("date")) {
                sign.addProperty("date", Account.today().minusDays(i(sign, "daysAgo")).toString());
            }
            if (s(sign, "userId").equals(s(user, "id"))) {
                out.add(sign);
            }
        }
        return out;
    }
}
