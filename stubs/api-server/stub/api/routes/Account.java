/*
 * Stand-in for the app's API server (not the real service): lookups of the account and money
 * parts that several modules share (user/, sign/, discount/, welfare/, info/). No route lives here.
 *
 * State lists (seeded from data-account.json and data-money.json):
 * - userProfiles {userId, payPassword, wxUnionid, wxNickname, subscription, realName, idNum,
 *   certificate, signRemind}: what the account keeps beside the users of data.json. The wallet
 *   password is kept as typed (WalletPasswordActivity sends it so); the screens that check it send
 *   its MD5. users.isRealAuth is the real-name status, passed by binding a bank card.
 * - bankCards {userId, bankId, cardNumber, accountName, bankBranches, bankPhone, addTime}: one card a
 *   user; banks {bankId, bankName, logo}.
 * - beanLogs {id, userId, bean, type, changeDesc, addTime}: every change of a user's beans (京选币);
 *   the balance is their sum. type: sign, task, exchange. beanTasks: the tasks the beans page
 *   lists; grades {rankId, rankName, minBean}: the grade is the highest whose minBean the beans
 *   ever got reach; welfares {wId, rankId, type "1" couponId / "2" goodsId, title, img, bigImg}
 *   and welfareReceipts {userId, wId, orderId}: what a grade gives and who took it.
 * - walletLogs {logId, userId, money, changeType, changeDesc, changeTime}: every change of
 *   users.balance, money signed ("-50.00" for money going out); a route that changes the balance
 *   calls changeBalance. withdrawals {id, userId, amount, bank, isPaid "0" in hand / "1" paid /
 *   "2" refused, reason, isInvalid, addTime, operatTime}; walletSettings: the rules.
 * - commissions {id, userId, type "1" order / "2" shop joined, level "1" / "2", fromUserId, orderSn,
 *   money, logTime}: what the user earned from invitees; shareholderRanks name users.shareholderRank.
 * - footprints {ugfId, userId, goodsId, viewTime}: goods the user looked at.
 * Times are seconds; days are counted in China time. A seed may give daysAgo (and hour) instead of
 * a time: it is counted back from the day the stand-in starts (see all).
 */
package stub.api.routes;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import stub.api.ApiError;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class Account {
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private Account() {
    }

    // ---- days ----

    public static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    public static LocalDate dayOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    public static long startOf(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    public static String format(long seconds, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZONE).format(Instant.ofEpochSecond(seconds));
    }

    /**
     * The objects of a list; an object seeded with daysAgo (and hour, 10 when missing) gets its
     * time fields set to that day and hour, once. One seeded with monthsAgo and day instead gets
     * that day of the month so many months back (not past the month's end, nor past today), so that
     * it stays in its month whatever the date.
     */
    public static java.util.List<JsonObject> all(State state, String list, String... timeFields) {
        java.util.List<JsonObject> out = Catalog.all(state, list);
        for (JsonObject o : out) {
            if (o.has("monthsAgo")) {
                LocalDate month = today().minusMonths(i(o, "monthsAgo"));
                int last = i(o, "monthsAgo") == 0 ? today().getDayOfMonth() : month.lengthOfMonth();
                o.addProperty("daysAgo", today().toEpochDay() - month.withDayOfMonth(Math.min(i(o, "day"), last)).toEpochDay());
                o.remove("monthsAgo");
                o.remove("day");
            }
            if (o.has("daysAgo")) {
                long time = startOf(today().minusDays(i(o, "daysAgo"))) + (o.has("hour") ? i(o, "hour") : 10) * 3600L;
                for (String field : timeFields) {
                    o.addProperty(field, time);
                }
                o.remove("daysAgo");
                o.remove("hour");
            }
        }
        return out;
    }

    // ---- profile ----

    /** The user's profile in userProfiles, added when the user has none yet. */
    public static JsonObject profile(State state, JsonObject user) {
        JsonObject p = state.find("userProfiles", "userId", s(user, "id"));
        if (p == null) {
            p = Json.obj("userId", i(user, "id"), "payPassword", "", "wxUnionid", "", "wxNickname", "",
                    "subscription", "0", "realName", "", "idNum", "", "certificate", "");
            state.list("userProfiles").add(p);
        }
        return p;
    }

    /**
     * "1" when the user may still enter an invite code (PersonalInfo.isWriteDomain): an ordinary
     * user (rank "0") who has no referrer.
     */
    public static String writeDomain(JsonObject user) {
        String parent = s(user, "parentId");
        return (parent.isEmpty() || "0".equals(parent)) && "0".equals(s(user, "userRank")) ? "1" : "0";
    }

    /** Real-name status (PersonalInfo.isRealAuth): 0 none, 1 under review, 2 passed, 3 refused. */
    public static String realAuth(JsonObject user) {
        String v = s(user, "isRealAuth");
        return v.isEmpty() ? "0" : v;
    }

    /** What personal info says about the wallet password, bank card, real name and WeChat. */
    public static void decoratePersonalInfo(State state, JsonObject user, JsonObject data) {
        JsonObject p = profile(state, user);
        JsonObject card = bankCard(state, user);
        data.addProperty("consignee", s(user, "consignee"));
        data.addProperty("isSetPassword", s(p, "payPassword").isEmpty() ? "0" : "1");
        data.addProperty("isBankCard", card == null ? "0" : "1");
        data.addProperty("bankDesc", card == null ? "未绑定" : bankName(state, card) + "（尾号" + tail(s(card, "cardNumber")) + "）");
        data.addProperty("realDesc", realDesc(realAuth(user)));
        data.addProperty("wxUnionid", s(p, "wxUnionid"));
        data.addProperty("wechatDesc", "1".equals(s(p, "subscription")) ? "已关注" : "未关注");
        data.addProperty("certificate", s(p, "certificate"));
        data.addProperty("isWriteDomain", writeDomain(user));
        data.addProperty("isUpdateDomain", user.has("domainChanged") ? "0" : "1");
    }

    public static String realDesc(String realAuth) {
        switch (realAuth) {
            case "1":
                return "审核中";
            case "2":
                return "已认证";
            case "3":
                return "认证失败";
            default:
                return "未认证";
        }
    }

    /** Throws unless md5 is the MD5 of the user's wallet password. */
    public static void checkPayPassword(State state, JsonObject user, String md5) throws ApiError {
        String pay = s(profile(state, user), "payPassword");
        if (pay.isEmpty()) {
            throw ApiError.of("请先设置钱包密码");
        }
        if (md5 == null || !UserRoutes.md5(pay).equalsIgnoreCase(md5)) {
            throw ApiError.of("钱包密码错误");
        }
    }

    /** An 18-character ID number whose last character is its check digit. */
    public static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int n = 0; n < 17; n++) {
            sum += (id.charAt(n) - '0') * weights[n];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---- bank cards ----

    public static JsonObject bankCard(State state, JsonObject user) {
        return state.find("bankCards", "userId", s(user, "id"));
    }

    public static String bankName(State state, JsonObject card) {
        JsonObject bank = state.find("banks", "bankId", s(card, "bankId"));
        return bank == null ? "" : s(bank, "bankName");
    }

    public static String bankLogo(State state, JsonObject card) {
        JsonObject bank = state.find("banks", "bankId", s(card, "bankId"));
        return bank == null ? "" : s(bank, "logo");
    }

    /** The last four characters of a card number. */
    public static String tail(String number) {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }

    // ---- beans ----

    public static int beans(State state, JsonObject user) {
        int sum = 0;
        for (JsonObject log : all(state, "beanLogs", "addTime")) {
            if (s(log, "userId").equals(s(user, "id"))) {
                sum += i(log, "bean");
            }
        }
        return sum;
    }

    /** Beans the user got from the start of the given day on. */
    public static int beansSince(State state, JsonObject user, long since) {
        int sum = 0;
        for (JsonObject log : all(state, "beanLogs", "addTime")) {
            if (s(log, "userId").equals(s(user, "id")) && i(log, "bean") > 0 && i(log, "addTime") >= since) {
                sum += i(log, "bean");
            }
        }
        return sum;
    }

    /** Beans the user ever got (spending left aside): what the grade counts. */
    public static int beansEarned(State state, JsonObject user) {
        return beansSince(state, user, 0);
    }

    public static JsonObject addBeans(State state, JsonObject user, int bean, String type, String desc) {
        JsonObject log = Json.obj("id", state.nextId(), "userId", i(user, "id"), "bean", bean, "type", type,
                "changeDesc", desc, "addTime", Catalog.nowSec());
        state.list("beanLogs").add(log);
        return log;
    }

    // ---- wallet ----

    /** Adds money (negative: takes it) to users.balance and writes the statement line. */
    public static void changeBalance(State state, JsonObject user, double money, String type, String desc) {
        user.addProperty("balance", Catalog.money(d(user, "balance") + money));
        state.list("walletLogs").add(Json.obj("logId", state.nextId(), "userId", i(user, "id"),
                "money", (money < 0 ? "-" : "") + Catalog.money(Math.abs(money)), "changeType", type,
                "changeDesc", desc, "changeTime", Catalog.nowSec()));
    }
}
