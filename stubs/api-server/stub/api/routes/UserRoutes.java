/*
 * Stand-in for the app's API server (not the real service): the "user" module, sign-in (password,
 * SMS code, registration by SMS code), logout, and what the start and the user-home tab load
 * (personal info, home page counts, rank, unread messages, official news, version check).
 *
 * The app sends the password as the MD5 hex of what was typed (LoginActivity), and keeps the
 * UserInfo.password of the reply to sign in again by itself (JXSGApplication.autoLogin), so the
 * reply carries that MD5 too. UserInfo.accessToken is the session id that BaseApi sends back as
 * verify.sessionId. Users are found by phone or user name.
 *
 * Also my promotion (invite code, referrer, moments), feedback, the message center (messages carry
 * their category by name, see MESSAGE_CATEGORIES; readBy lists who read them) and comments
 * (comment_add, which also publishes materials).
 *
 * Also the account part (find and reset passwords, invite code and recommended shops, account
 * security, wallet password, user info edits, footprint, spending) and the money part (beans and
 * grade, bank card, wallet, withdrawals, statements, commissions); their state is described in
 * Account.
 * The collected goods (collection_add, collection_del, collect_goods): Collects.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

/**
 * Serves the user-related requests. Each public static method takes a Call, reads its fields and
 * works on the shared State in place. It then returns a Call.reply object, or throws ApiError with
 * the message the app shows. Changes to State lists such as users, messages, orders or withdrawals
 * stay for later requests, so the order of calls matters. An SMS step needs get_code first, which
 * stores a code per phone; verify_mobile_code only checks that code, while every other handler
 * that checks one removes it on success. login, sms_login and register end in signIn, which opens
 * a session and returns userInfo.
 */
public final class UserRoutes {
    /** Seconds a session stays valid (UserInfo.expiredTime). */
    static final long SESSION_SECONDS = 30L * 86400;

    private UserRoutes() {
    }

    // ---- sign in and out ----

    /** Password login (LoginDataResult). */
    public static JsonObject login(Call call) throws ApiError {
        String account = call.need("account", "请输入账号");
        String password = call.need("password", "请输入密码");
        JsonObject user = findByAccount(call.state, account);
        if (user == null) {
            throw ApiError.of("账号不存在");
        }
        String expected = passwordMd5(user);
        if (expected.isEmpty()) {
            throw ApiError.of("该账号未设置密码，请使用验证码登录");
        }
        if (!password.equalsIgnoreCase(expected)) {
            throw ApiError.of("账号或密码错误");
        }
        return signIn(call, user);
    }

    /** SMS code login (LoginDataResult): the code issued by get_code, used once. */
    public static JsonObject sms_login(Call call) throws ApiError {
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("code", "请输入验证码");
        checkSmsCode(call.state, mobile, code);
        JsonObject user = call.state.find("users", "phone", mobile);
        if (user == null) {
            throw ApiError.of("该手机号未注册");
        }
        call.state.smsCodes.remove(mobile);
        return signIn(call, user);
    }

    /**
     * Sends an SMS code (GetCodeDataResult, data "1"). type "login" and "find" need a registered
     * phone, "reg" an unregistered one, "relate" one of nobody else (the signed-in user's own, or
     * a new one to bind).
     */
    public static JsonObject get_code(Call call) throws ApiError {
        String phone = call.need("account", "请输入手机号");
        String country = call.str("country_code");
        if (!phone.matches("\\d+") || ("86".equals(country == null || country.isEmpty() ? "86" : country)
                ? phone.length() != 11 : phone.length() < 6 || phone.length() > 11)) {
            throw ApiError.of("手机号格式不正确");
        }
        boolean exists = call.state.find("users", "phone", phone) != null;
        String type = call.str("type");
        if ("login".equals(type) && !exists) {
            throw ApiError.of("该手机号未注册");
        }
        if ("reg".equals(type) && exists) {
            throw ApiError.of("该手机号已注册，请直接登录");
        }
        if ("find".equals(type) && !exists) {
            throw ApiError.of("该手机号未注册");
        }
        JsonObject owner = call.state.find("users", "phone", phone);
        if ("relate".equals(type) && owner != null && owner != call.user()) {
            throw ApiError.of("该手机号已被其他账号绑定");
        }
        call.state.issueSmsCode(phone);
        return Call.reply("data", "1");
    }

    /** Whether an account exists (CommonDataResult: "1" yes, "0" no). */
    public static JsonObject exist_account(Call call) throws ApiError {
        String account = call.need("account", "请输入手机号");
        return Call.reply("data", findByAccount(call.state, account) != null ? "1" : "0");
    }

    /** Registration with an SMS code (LoginDataResult): opens a session for the new user. */
    public static JsonObject register(Call call) throws ApiError {
        State state = call.state;
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("code", "请输入验证码");
        checkSmsCode(state, mobile, code);
        if (state.find("users", "phone", mobile) != null) {
            throw ApiError.of("该手机号已注册，请直接登录");
        }
        state.smsCodes.remove(mobile);
        int id = state.nextId();
        String password = call.str("password");
        String domain = call.str("domain");
        JsonObject parent = domain == null || domain.isEmpty() ? null : state.find("users", "domain", domain);
        JsonObject user = Json.obj("id", id, "phone", mobile, "password", "", "nickname", "用户" + mobile.substring(mobile.length() - 4),
                "balance", "0.00", "score", 0, "userName", "u" + id, "headPic", "", "userRank", "0", "rankName", "普通用户",
                "shareholderRank", "0", "email", "", "sex", "0", "qq", "", "wechat", "", "domain", "u" + id,
                "regionId", "", "consignee", "", "parentId", parent == null ? "0" : s(parent, "id"), "frozenMoney", "0.00",
                "isRealAuth", "0", "regTime", Catalog.nowSec());
        if (password != null && !password.isEmpty()) {
            // The app sends passwords as their MD5; only that is kept.
            user.addProperty("passwordMd5", password.toLowerCase());
        }
        state.list("users").add(user);
        return signIn(call, user);
    }

    /** Logout (CommonDataResult "1"): the session ends. */
    public static JsonObject login_out(Call call) {
        JsonElement session = call.verify.get("sessionId");
        if (session != null && !session.isJsonNull()) {
            call.state.sessions.remove(session.getAsString());
        }
        return Call.reply("data", "1");
    }

    /** Login log of the start screen; the reply is not read. */
    public static JsonObject recording_user_login_log(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        user.addProperty("lastLogin", Catalog.nowSec());
        return Call.reply("data", "1");
    }

    /** Area codes of the phone field (CountryCodeDataResult). */
    public static JsonObject get_country_code(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject c : Catalog.all(call.state, "countryCodes")) {
            list.add(Json.obj("code", s(c, "code"), "content", s(c, "content")));
        }
        return Call.reply("data", list);
    }

    /** The region found by location (CommonDataResult "1"). */
    public static JsonObject update_address(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        for (String k : new String[]{"province", "city", "district", "longitude", "latitude"}) {
            if (call.str(k) != null) {
                user.addProperty(k, call.str(k));
            }
        }
        return Call.reply("data", "1");
    }

    // ---- the signed-in user ----

    /** Personal info (PersonalInfoData). */
    public static JsonObject info(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", personalInfo(call.state, user));
    }

    /** Rank (UserRankResult). */
    public static JsonObject get_user_rank(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Json.obj("userRank", s(user, "userRank"), "shareholderRank", s(user, "shareholderRank")));
    }

    // ---- branches (MyBranchActivity; the team members by rank, see TeamRoutes) ----

    /** The user's branches by rank, each with its sorts (BranchResult). */
    public static JsonObject branch(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        List<JsonObject> members = TeamRoutes.members(state, s(user, "id"));
        JsonArray lists = new JsonArray();
        for (String[] r : TeamRoutes.MEMBER_RANKS) {
            int n = 0;
            for (JsonObject m : members) {
                if (r[0].equals(s(m, "userRank"))) {
                    n++;
                }
            }
            lists.add(Json.obj("rankName", r[1], "total", String.valueOf(n), "userRank", r[0],
                    "sortLists", Json.arr(Json.obj("name", "按加入时间", "type", "1"), Json.obj("name", "按累计消费", "type", "2"))));
        }
        JsonObject team = state.find("teams", "userId", s(user, "id"));
        return Call.reply("data", Json.obj("teamName", TeamRoutes.teamName(state, user), "total", String.valueOf(members.size()),
                "explain", "分店：由你或你的团队成员邀请注册的用户。", "lists", lists,
                "upgradeDesc", TeamRoutes.upgradeDesc(state, team, TeamRoutes.directOwners(state, s(user, "id")))));
    }

    /** The branches of one rank, 20 a page; sort "1" newest first, "2" who spent most first (BranchListResult). */
    public static JsonObject branch_lists(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String rank = call.str("userRank");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : TeamRoutes.members(state, s(user, "id"))) {
            if (rank == null || rank.isEmpty() || rank.equals(s(m, "userRank"))) {
                list.add(m);
            }
        }
        if ("2".equals(call.str("sort"))) {
            list.sort(Comparator.comparingDouble((JsonObject m) -> paidAmount(state, s(m, "id"))).reversed());
        } else {
            list.sort(Comparator.comparingLong(TeamRoutes::rankTime).reversed());
        }
        long month = TeamRoutes.monthStart();
        JsonArray all = new JsonArray();
        for (JsonObject m : list) {
            boolean owner = "4".equals(s(m, "userRank"));
            all.add(Json.obj("headPic", s(m, "headPic"), "nickname", displayName(m), "rankImg", TeamRoutes.rankImg(s(m, "userRank")),
                    "rankImgTwo", owner ? "http://statics.mall.example/images/rank/4_shop.png" : "", "rankImgName", s(m, "rankName"),
                    "mobilePhone", s(m, "phone"), "wechat", s(m, "wechat"), "icon", s(m, "userRank"),
                    "desc", "累计消费¥" + Catalog.money(paidAmount(state, s(m, "id"))),
                    "shopDesc", owner ? "直推云店" + TeamRoutes.directOwners(state, s(m, "id")) + "家" : "",
                    "title", TeamRoutes.rankTime(m) >= month ? "本月新增" : "", "dateTime", TeamRoutes.date(TeamRoutes.rankTime(m)) + " 加入"));
        }
        return Call.reply("data", Json.obj("lists", Call.page(all, call.num("page", 1), TeamRoutes.PAGE_SIZE)));
    }

    /** The user-home page (UserHomeData): order counts, coupons, collections, service, ads. */
    public static JsonObject get_homepage_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        JsonObject data = new JsonObject();
        JsonObject top = Catalog.firstBanner(state, "userInfoTopNew");
        data.addProperty("topAdCode", top == null ? "" : s(top, "img"));
        data.addProperty("topAdLink", top == null ? "" : s(top, "link"));
        data.addProperty("topBgImg", "");
        JsonObject mid = Catalog.firstBanner(state, "user_center");
        data.addProperty("adCode", mid == null ? "" : s(mid, "img"));
        data.addProperty("adLink", mid == null ? "" : s(mid, "link"));
        JsonObject logistics = Catalog.firstBanner(state, "user_logistics");
        data.addProperty("logisticsAdCode", logistics == null ? "" : s(logistics, "img"));
        data.addProperty("logisticsAdLink", logistics == null ? "" : s(logistics, "link"));
        data.addProperty("expTime", "8".equals(s(user, "userRank")) ? i(user, "regTime") + 365L * 86400 : 0L);
        // orders[].status is the tab of the order list the order falls under:
        // "1" to pay, "2" to ship, "3" to receive, "4" to comment (OrderListActivity).
        data.addProperty("awaitPaymentNumber", countOrders(state, userId, "1"));
        data.addProperty("awaitShipmentsNumber", countOrders(state, userId, "2"));
        data.addProperty("awaitChargeNumber", countOrders(state, userId, "3"));
        int toComment = countOrders(state, userId, "4");
        data.addProperty("awaitEvaluationNumber", toComment);
        data.addProperty("awaitEvaluationNumberTxt", toComment > 0 ? String.valueOf(toComment) : "");
        int couponNum = 0;
        double couponMoney = 0;
        for (JsonObject uc : Catalog.all(state, "userCoupons")) {
            if (s(uc, "userId").equals(userId) && i(uc, "status") == 0) {
                JsonObject coupon = state.find("coupons", "id", s(uc, "couponId"));
                if (coupon != null && i(coupon, "endTime") > Catalog.nowSec()) {
                    couponNum++;
                    couponMoney += d(coupon, "money");
                }
            }
        }
        data.addProperty("couponNum", couponNum);
        data.addProperty("couponMoney", Catalog.money(couponMoney));
        data.addProperty("couponTag", couponNum > 0 ? couponNum + "张可用" : "");
        List<JsonObject> collects = new ArrayList<>();
        for (JsonObject c : Catalog.all(state, "collections")) {
            if (s(c, "userId").equals(userId)) {
                collects.add(c);
            }
        }
        collects.sort(Comparator.comparingLong((JsonObject c) -> i(c, "addTime")).reversed());
        JsonArray collectLists = new JsonArray();
        for (JsonObject c : collects) {
            JsonObject g = Catalog.goods(state, s(c, "goodsId"));
            if (g == null) {
                continue;
            }
            collectLists.add(Json.obj("recId", s(c, "recId"), "userId", userId, "goodsId", s(g, "id"),
                    "goodsImg", s(g, "img"), "goodsThumb", s(g, "img"), "goodsName", s(g, "name"),
                    "tag", Catalog.onSale(g) ? "" : "已下架"));
        }
        data.addProperty("collectCount", String.valueOf(collects.size()));
        data.addProperty("rebate", Catalog.money(Rebates.total(state, userId)));
        data.add("kefuInfo", Json.obj("kefuUrl", "https://m.shop.example/kefu/index", "settingid", "", "siteid", "",
                "kefuKey", "", "isVip", "4".equals(s(user, "userRank")) ? 1 : 0, "title", "在线客服",
                "url", "https://m.shop.example/kefu/index", "orderId", "", "goodsId", "", "type", "0", "storeId", ""));
        data.addProperty("kefuAppKey", "");
        data.add("express", latestExpress(state, userId));
        data.add("collectLists", collectLists);
        data.add("joinInfo", "0".equals(s(user, "userRank"))
                ? Json.obj("text", "开通会员 享专属特权", "url", "https://m.shop.example/my_store/open?type=3")
                : JsonNull.INSTANCE);
        return Call.reply("data", data);
    }

    /** "1" when the user has an unread station message (CommonDataResult). */
    public static JsonObject has_station_message_no_read(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        for (JsonObject m : messagesOf(call.state, user)) {
            if (!readBy(m, s(user, "id"))) {
                return Call.reply("data", "1");
            }
        }
        return Call.reply("data", "0");
    }

    /** Official news of the home bar (OfficialDynamicListDataResult), newest first. */
    public static JsonObject get_dynamic_list(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject m : messagesOf(call.state, call.user())) {
            if ("notice".equals(s(m, "type"))) {
                list.add(Json.obj("mailTitle", s(m, "title"), "sendTime", (long) i(m, "sendTime"), "isDelete", 0));
            }
        }
        return Call.reply("data", list);
    }

    /** Version check (UpdateDataResult): the latest Android release of appVersions. */
    public static JsonObject version_update_new(Call call) {
        JsonObject v = call.state.find("appVersions", "platform", "android");
        if (v == null) {
            return Call.reply("data", JsonNull.INSTANCE);
        }
        long latest = (long) d(v, "latestVersionCode");
        long force = (long) d(v, "forceVersionCode");
        long current = call.num("versionCode", 0);
        return Call.reply("data", Json.obj("latestVersion", s(v, "latestVersion"), "latestVersionCode", latest,
                "forceUpdate", force > current ? 1 : 0, "forceLatestVersionCode", force,
                "updateInfo", s(v, "updateInfo"), "downloadUrl", s(v, "downloadUrl"),
                "isUserAction", call.str("isUserAction") == null ? "0" : call.str("isUserAction"),
                "tips", latest > current ? "发现新版本" : "已是最新版本", "tipsUrl", ""));
    }

    // ---- my promotion: referrer, cloud shop, moments (content part) ----

    /**
     * The user's promotion info (PopulalizeData): invite code (the domain), cloud shop address and
     * the referrer (parents, the user of parentId). isNew "1" while the user may still change the
     * referrer, which bind_superiors allows once.
     */
    public static JsonObject extension(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject parent = call.state.find("users", "id", s(user, "parentId"));
        String domain = s(user, "domain");
        JsonObject data = Json.obj("isNew", user.has("superiorChanged") ? "0" : "1",
                "consignee", s(user, "consignee"),
                "title", "什么是推荐人",
                "content", "推荐人是邀请你注册的店主，会在选品、开店和售后上为你提供帮助。推荐人只能修改一次，请谨慎操作。",
                "logo", s(user, "headPic"),
                "url", "https://m.shop.example/my_store/index?domain=" + domain,
                "domain", domain,
                "extensionImg", "http://statics.mall.example/images/promotion/extension.png",
                "parents", parent == null ? JsonNull.INSTANCE : Json.obj(
                        "consignee", s(parent, "consignee"), "customDomain", "", "domain", s(parent, "domain"),
                        "headPic", s(parent, "headPic"), "homePhone", "", "isSubordinateHide", "0",
                        "mobilePhone", s(parent, "phone").isEmpty() ? "未填写" : s(parent, "phone"),
                        "nickname", s(parent, "nickname"), "qq", s(parent, "qq"),
                        "rankImg", "http://statics.mall.example/images/rank/" + s(parent, "userRank") + ".png",
                        "rankImgTwo", "http://statics.mall.example/images/rank/" + s(parent, "userRank") + "_2.png",
                        "shareholderRank", s(parent, "shareholderRank"), "shopName", displayName(parent) + "的云店",
                        "userId", s(parent, "id"), "userName", s(parent, "userName"), "userRank", s(parent, "userRank"),
                        "wechat", s(parent, "wechat").isEmpty() ? "未填写" : s(parent, "wechat")));
        return Call.reply("data", data);
    }

    /** What the promotion page shares (PopulariseShareData): the user's invite page and link. */
    public static JsonObject extension_share(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Json.obj("title", "邀请你一起开云店",
                "promotionUrl", "https://m.shop.example/campaign/promotion?domain=" + s(user, "domain"),
                "shareUrl", PromotionRoutes.inviteUrl(user),
                "shareLogo", s(user, "headPic"),
                "desc", displayName(user) + "邀请你加入甄选，0元开店，自购省钱，分享赚钱"));
    }

    /** The user's invite QR code: the invite link and the mini-program code (InviteQrCodeResult). */
    public static JsonObject invite_qrcode(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Json.obj("qrcodeUrl", PromotionRoutes.inviteUrl(user),
                "xcxImg", PromotionRoutes.xcxImg(user)));
    }

    /**
     * Changes the referrer to the user whose invite code (domain) is shopDomain (CommonDataResult).
     * Allowed once, not to oneself nor to one's own invitee.
     */
    public static JsonObject bind_superiors(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String code = call.need("shopDomain", "请输入推荐人邀请码").trim();
        JsonObject parent = null;
        for (JsonObject u : Catalog.all(call.state, "users")) {
            if (s(u, "domain").equalsIgnoreCase(code)) {
                parent = u;
            }
        }
        if (parent == null) {
            throw ApiError.of("邀请码不存在，请核对后重新输入");
        }
        if (s(parent, "id").equals(s(user, "id"))) {
            throw ApiError.of("不能填写自己的邀请码");
        }
        if (s(parent, "parentId").equals(s(user, "id"))) {
            throw ApiError.of("不能绑定自己邀请的好友为推荐人");
        }
        if (s(parent, "id").equals(s(user, "parentId"))) {
            throw ApiError.of("该用户已经是你的推荐人");
        }
        if (user.has("superiorChanged")) {
            throw ApiError.of("推荐人只能修改一次");
        }
        user.addProperty("parentId", s(parent, "id"));
        user.addProperty("superiorChanged", true);
        return Call.reply("data", "1");
    }

    /** One tab of the promotion moments (MomentData): "0" goods, "1" shop; paged by 10, newest first. */
    public static JsonObject friends_circle(Call call) {
        String type = call.str("type");
        List<JsonObject> moments = new ArrayList<>();
        for (JsonObject m : Catalog.all(call.state, "moments")) {
            if (s(m, "type").equals(type)) {
                moments.add(m);
            }
        }
        moments.sort(Comparator.comparingLong((JsonObject m) -> i(m, "addTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonElement e : Call.page(Catalog.array(moments), Math.max(1, call.num("page", 1)), 10)) {
            JsonObject m = e.getAsJsonObject();
            JsonArray img = new JsonArray();
            for (JsonElement p : m.getAsJsonArray("images")) {
                JsonObject im = p.getAsJsonObject();
                img.add(Json.obj("thumbImg", s(im, "img"), "height", i(im, "height"), "width", i(im, "width"),
                        "originalImg", s(im, "img")));
            }
            String time = Catalog.timeText(i(m, "addTime"));
            list.add(Json.obj("fcId", s(m, "fcId"), "content", s(m, "content"), "img", img,
                    "downloadNum", s(m, "downloadNum"), "monthDay", time.substring(5, 10), "hourMin", time.substring(11),
                    "forwardNum", s(m, "forwardNum"), "avatar", ArticleRoutes.OFFICIAL_AVATAR,
                    "name", ArticleRoutes.OFFICIAL_NAME, "msgTime", time));
        }
        return Call.reply("data", list);
    }

    /** Counts one forward of a moment; data is the new count (CommonDataResult). */
    public static JsonObject friends_circle_forward(Call call) throws ApiError {
        return Call.reply("data", countMoment(call, "forwardNum"));
    }

    /** Counts one download of a moment's pictures; data is the new count (CommonDataResult). */
    public static JsonObject friends_circle_download(Call call) throws ApiError {
        return Call.reply("data", countMoment(call, "downloadNum"));
    }

    private static String countMoment(Call call, String field) throws ApiError {
        JsonObject m = call.state.find("moments", "fcId", call.need("fcId", "素材不存在或已删除"));
        if (m == null) {
            throw ApiError.of("素材不存在或已删除");
        }
        m.addProperty(field, i(m, field) + 1);
        return s(m, field);
    }

    // ---- feedback (content part) ----

    /** The kinds of feedback (AdviseTypeData). */
    public static JsonObject get_advise_type(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject t : Catalog.all(call.state, "adviseTypes")) {
            list.add(Json.obj("typeId", s(t, "typeId"), "typeName", s(t, "typeName")));
        }
        return Call.reply("data", list);
    }

    /** The user's feedback with the replies, newest first, paged by limit (FeedBackData). */
    public static JsonObject advise_lists(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : Catalog.all(call.state, "advises")) {
            if (s(a, "userId").equals(s(user, "id"))) {
                mine.add(a);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject a) -> i(a, "addTime")).reversed());
        int page = Math.max(1, call.num("page", 1));
        JsonArray list = new JsonArray();
        for (JsonElement e : Call.page(Catalog.array(mine), page, Math.max(1, call.num("limit", 10)))) {
            JsonObject a = e.getAsJsonObject();
            list.add(Json.obj("addTime", Catalog.timeText(i(a, "addTime")), "content", s(a, "content"),
                    "headPic", s(user, "headPic"), "replyContent", s(a, "replyContent"),
                    "replyTime", Catalog.timeText(i(a, "replyTime"))));
            // the replies shown are read (the message center counts the unread ones)
            if (!s(a, "replyContent").isEmpty()) {
                a.addProperty("replyRead", true);
            }
        }
        return Call.reply("data", Json.obj("data", list));
    }

    /** Keeps a feedback: its kind, 4 to 500 characters, uploaded pictures, a video id (BaseResult). */
    public static JsonObject advise_add(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String content = call.need("content", "请输入反馈内容");
        if (content.length() < 4 || content.length() > 500) {
            throw ApiError.of("反馈内容需在4到500字之间");
        }
        String type = call.str("type");
        if (type == null || call.state.find("adviseTypes", "typeId", type) == null) {
            throw ApiError.of("请选择反馈类型");
        }
        JsonArray img = new JsonArray();
        JsonElement sent = call.data.get("img");
        if (sent != null && sent.isJsonArray()) {
            img = sent.getAsJsonArray();
        }
        call.state.list("advises").add(Json.obj("id", call.state.nextId(), "userId", i(user, "id"), "typeId", type,
                "content", content, "img", img, "videoId", call.str("videoId") == null ? "" : call.str("videoId"),
                "mobileType", call.str("mobile_type"), "sysVersion", call.str("sys_version"),
                "addTime", Catalog.nowSec(), "replyContent", "", "replyTime", 0, "replyRead", false));
        return Call.reply("msg", "提交成功，感谢你的反馈");
    }

    /**
     * A comment with pictures or a video (UploadMaterialResult). Type "10" publishes a material
     * (ArticleRoutes.publish); other types comment on a bought goods (recId: the order's goods
     * line) and are kept in "goodsComments" (CommentRoutes.add).
     */
    public static JsonObject comment_add(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        if ("10".equals(call.str("type"))) {
            return Call.reply("data", ArticleRoutes.publish(call, user));
        }
        return CommentRoutes.add(call);
    }

    // ---- message center (content part) ----

    /** The categories of the message center: type, the "type" messages carry, title. */
    static final String[][] MESSAGE_CATEGORIES = {
            {"1", "notice", "官方公告"}, {"6", "headline", "头条"}, {"2", "activity", "活动消息"},
            {"4", "order", "订单消息"}, {"3", "assets", "资产消息"}, {"7", "customer", "客服消息"},
            {"5", "feedback", "意见反馈"}};

    /** The categories with their unread counts (MessageDataResult). */
    public static JsonObject get_station_message_count(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        JsonArray list = new JsonArray();
        for (String[] c : MESSAGE_CATEGORIES) {
            int noRead = 0;
            if ("feedback".equals(c[1])) {
                for (JsonObject a : Catalog.all(call.state, "advises")) {
                    if (s(a, "userId").equals(userId) && !s(a, "replyContent").isEmpty()
                            && !"true".equals(s(a, "replyRead"))) {
                        noRead++;
                    }
                }
            } else {
                for (JsonObject m : messagesOf(call.state, user)) {
                    if (c[1].equals(s(m, "type")) && !readBy(m, userId)) {
                        noRead++;
                    }
                }
            }
            list.add(Json.obj("isPush", 1, "noRead", noRead, "title", c[2], "type", Integer.parseInt(c[0])));
        }
        return Call.reply("data", list);
    }

    /**
     * The messages of one category, newest first, paged by limit: MessageOAItem for 1, 2, 6, 7,
     * MessageAssetsItem for 3, MessageOrderItem for 4.
     */
    public static JsonObject get_station_message_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        String type = call.str("type");
        String name = null;
        for (String[] c : MESSAGE_CATEGORIES) {
            if (c[0].equals(type) && !"feedback".equals(c[1])) {
                name = c[1];
            }
        }
        if (name == null) {
            throw ApiError.of("消息类型错误");
        }
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject m : messagesOf(call.state, user)) {
            if (name.equals(s(m, "type"))) {
                messages.add(m);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : Call.page(Catalog.array(messages), Math.max(1, call.num("page", 1)),
                Math.max(1, call.num("limit", 20)))) {
            JsonObject m = e.getAsJsonObject();
            int isRead = readBy(m, userId) ? 1 : 0;
            String sendTime = Catalog.timeText(i(m, "sendTime"));
            if ("assets".equals(name)) {
                list.add(Json.obj("messageId", s(m, "id"), "title", s(m, "title"), "content", s(m, "content"),
                        "remindType", i(m, "remindType"), "sendTime", sendTime, "isRead", isRead));
            } else if ("order".equals(name)) {
                JsonObject g = Catalog.goods(call.state, s(m, "goodsId"));
                list.add(Json.obj("messageId", s(m, "id"), "backId", s(m, "backId"), "orderId", s(m, "orderId"),
                        "goodsImg", g == null ? "" : s(g, "img"), "remindType", i(m, "remindType"),
                        "sendTime", sendTime, "isRead", isRead, "title", s(m, "title"), "goodsNum", i(m, "goodsNum"),
                        "content", s(m, "content"), "rankOne", s(m, "rankOne"), "rankTwo", s(m, "rankTwo")));
            } else {
                String content = s(m, "content");
                list.add(Json.obj("messageId", s(m, "id"), "mailTitle", s(m, "title"),
                        "excerpt", content.length() > 40 ? content.substring(0, 40) + "…" : content,
                        "coverImg", s(m, "coverImg"), "linkUrl", s(m, "link"), "urlType", s(m, "link").isEmpty() ? 0 : 1,
                        "mobileContent", content, "isLongValid", 1, "type", Integer.parseInt(type),
                        "startTime", (long) i(m, "sendTime"), "endTime", 0L, "sendTime", sendTime,
                        "content", content, "isDelete", 0, "isRead", isRead, "title", s(m, "title"),
                        "storePic", "customer".equals(name) ? s(m, "coverImg") : "", "noReadNum", 1 - isRead));
            }
        }
        return Call.reply("data", list);
    }

    /** Marks one message read by the user (ActionResult). */
    public static JsonObject set_station_message_read(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String messageId = call.need("messageId", "消息不存在");
        for (JsonObject m : messagesOf(call.state, user)) {
            if (s(m, "id").equals(messageId)) {
                if (!m.has("readBy")) {
                    m.add("readBy", new JsonArray());
                }
                if (!readBy(m, s(user, "id"))) {
                    m.getAsJsonArray("readBy").add(i(user, "id"));
                }
                return Call.reply("data", Json.obj("res", "1"));
            }
        }
        throw ApiError.of("消息不存在");
    }

    /** The secret the official pages are opened with (MessageEncryptDataResult): valid for a day. */
    public static JsonObject set_official_encrypt(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        long day = (Catalog.nowSec() + 8 * 3600) / 86400;
        return Call.reply("data", Json.obj("secret", md5("official:" + s(user, "id") + ":" + day)));
    }

    // ---- account: register and passwords, account security, user info, footprint (account part) ----

    /** Checks an SMS code without using it up (CommonDataResult "1"); find_pass or the next step uses it. */
    public static JsonObject verify_mobile_code(Call call) throws ApiError {
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("verify", "请输入验证码");
        checkSmsCode(call.state, mobile, code);
        return Call.reply("data", "1");
    }

    /** Sets a new login password (sent as its MD5) with the SMS code of the phone (FindPasswordResult "1"). */
    public static JsonObject find_pass(Call call) throws ApiError {
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("code", "请输入验证码");
        String password = call.need("password", "请输入新密码");
        JsonObject user = call.state.find("users", "phone", mobile);
        if (user == null) {
            throw ApiError.of("该手机号未注册");
        }
        checkSmsCode(call.state, mobile, code);
        if (!password.matches("[0-9a-fA-F]{32}")) {
            throw ApiError.of("密码格式不正确");
        }
        call.state.smsCodes.remove(mobile);
        user.addProperty("passwordMd5", password.toLowerCase());
        return Call.reply("data", "1");
    }

    /**
     * Binds the referrer whose invite code (domain) is shopDomain to a user who has none yet
     * (CommonDataResult "1"): after registration, or a shop picked on RecommendShopActivity.
     */
    public static JsonObject register_bind_superiors(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String code = call.need("shopDomain", "请输入邀请码").trim();
        if (!"1".equals(Account.writeDomain(user))) {
            throw ApiError.of("你已有推荐人，无需再填写邀请码");
        }
        JsonObject parent = null;
        for (JsonObject u : Catalog.all(call.state, "users")) {
            if (s(u, "domain").equalsIgnoreCase(code)) {
                parent = u;
            }
        }
        if (parent == null) {
            throw ApiError.of("邀请码不存在，请核对后重新输入");
        }
        if (s(parent, "id").equals(s(user, "id"))) {
            throw ApiError.of("不能填写自己的邀请码");
        }
        user.addProperty("parentId", s(parent, "id"));
        return Call.reply("data", "1");
    }

    /** Whether new users may pick a recommended shop instead of an invite code (OpenRecommendResult). */
    public static JsonObject is_open_recommend(Call call) {
        JsonObject settings = call.state.root.getAsJsonObject("inviteSettings");
        return Call.reply("data", Json.obj("res", s(settings, "openRecommend").isEmpty() ? "0" : s(settings, "openRecommend"),
                "content", s(settings, "inviteTip")));
    }

    /**
     * The 6-digit code of the city of a place found by location (CommonDataResult, "440300"):
     * from its district code (gbCode), else from the district, city or province named.
     */
    public static JsonObject get_gb_code(Call call) throws ApiError {
        java.util.Map<String, String> regions = AddressRoutes.regions();
        String gbCode = call.str("gbCode");
        String code = gbCode != null && gbCode.length() == 6 && regions.containsKey(gbCode) ? gbCode : null;
        for (String key : new String[]{"district", "city", "province"}) {
            String name = call.str(key);
            for (java.util.Map.Entry<String, String> e : regions.entrySet()) {
                if (code == null && name != null && !name.isEmpty() && e.getValue().equals(name)) {
                    code = e.getKey();
                }
            }
        }
        if (code == null) {
            throw ApiError.of("暂未开通该地区");
        }
        return Call.reply("data", code.length() == 2 ? code + "0000" : code.substring(0, 4) + "00");
    }

    /**
     * Shop owners of a region ("4403" or "440300" a city, "44" or "440000" a province), for a new
     * user to pick as referrer (OfficialRecommendResult).
     */
    public static JsonObject official_recommend_list(Call call) throws ApiError {
        JsonObject me = call.requireUser();
        String region = call.need("regionId", "请选择所在地区");
        String prefix = region.length() == 6 && region.endsWith("0000") ? region.substring(0, 2)
                : region.substring(0, Math.min(4, region.length()));
        JsonArray list = new JsonArray();
        for (JsonObject u : Catalog.all(call.state, "users")) {
            if ("4".equals(s(u, "userRank")) && s(u, "regionId").startsWith(prefix) && !s(u, "id").equals(s(me, "id"))) {
                list.add(Json.obj("domain", s(u, "domain"), "headPic", s(u, "headPic"),
                        "nickname", displayName(u), "userId", s(u, "id")));
            }
        }
        return Call.reply("data", list);
    }

    /**
     * Binds a new phone with the SMS code sent to it (CommonDataResult "1"). paypass is the
     * wallet password as typed, sent when the old phone can no longer receive codes.
     */
    public static JsonObject update_mobile(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String mobile = call.need("mobile", "请输入新手机号");
        String code = call.need("code", "请输入验证码");
        String country = call.str("country_code");
        if (!mobile.matches("\\d+") || ("86".equals(country == null || country.isEmpty() ? "86" : country)
                ? mobile.length() != 11 : mobile.length() < 6 || mobile.length() > 11)) {
            throw ApiError.of("手机号格式不正确");
        }
        if (mobile.equals(s(user, "phone"))) {
            throw ApiError.of("新手机号不能与原手机号相同");
        }
        if (state.find("users", "phone", mobile) != null) {
            throw ApiError.of("该手机号已被其他账号绑定");
        }
        checkSmsCode(state, mobile, code);
        String payPass = call.str("paypass");
        if (payPass != null && !payPass.isEmpty()) {
            String stored = s(Account.profile(state, user), "payPassword");
            if (stored.isEmpty()) {
                throw ApiError.of("请先设置钱包密码");
            }
            if (!stored.equals(payPass)) {
                throw ApiError.of("钱包密码错误");
            }
        }
        state.smsCodes.remove(mobile);
        user.addProperty("phone", mobile);
        return Call.reply("data", "1");
    }

    /**
     * Sets the wallet password with the SMS code of the bound phone (CommonDataResult "1"); error
     * 2001 when it equals the old one.
     */
    public static JsonObject update_pay_pass(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("code", "请输入验证码");
        String payPass = call.need("paypass", "请输入钱包密码");
        if (!mobile.equals(s(user, "phone"))) {
            throw ApiError.of("请使用绑定的手机号获取验证码");
        }
        checkSmsCode(state, mobile, code);
        if (!payPass.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
            throw ApiError.of("钱包密码须为6-16位字母和数字组合");
        }
        if (!payPass.equals(call.str("paypass2"))) {
            throw ApiError.of("两次输入的密码不一致");
        }
        JsonObject profile = Account.profile(state, user);
        if (payPass.equals(s(profile, "payPassword"))) {
            throw new ApiError(2001, "新密码不能与原密码相同");
        }
        state.smsCodes.remove(mobile);
        profile.addProperty("payPassword", payPass);
        return Call.reply("data", "1");
    }

    /** Real-name status and the bank card it was verified with (RealNameVerifyResult). */
    public static JsonObject real_verifiy_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject profile = Account.profile(state, user);
        JsonObject card = Account.bankCard(state, user);
        String status = Account.realAuth(user);
        String idNum = s(profile, "idNum");
        String number = card == null ? "" : s(card, "cardNumber");
        String tips;
        switch (status) {
            case "1":
                tips = "实名认证审核中，预计1-3个工作日完成";
                break;
            case "2":
                tips = "已通过实名认证";
                break;
            case "3":
                tips = "认证未通过：持卡人信息与身份证信息不一致，请重新认证";
                break;
            default:
                tips = "绑定本人银行卡即可完成实名认证";
        }
        return Call.reply("data", Json.obj("isRealAuth", status,
                "bankCardDesc", card == null ? "" : Account.bankName(state, card) + "（尾号" + Account.tail(number) + "）",
                "isBankCard", card == null ? "0" : "1",
                "idNum", idNum,
                "idNumDesc", idNum.length() == 18 ? idNum.substring(0, 3) + "***********" + idNum.substring(14) : "",
                "bankCardNumber", number,
                "bankName", card == null ? "" : Account.bankName(state, card),
                "bankAccountName", card == null ? s(profile, "realName") : s(card, "accountName"),
                "bankBranches", card == null ? "" : s(card, "bankBranches"),
                "bankPhone", card == null ? "" : s(card, "bankPhone"),
                "branchesNum", "",
                "tips", tips,
                "bankId", card == null ? "" : s(card, "bankId")));
    }

    /** Sets the login password (sent as typed) with the SMS code of the bound phone (CommonDataResult "1"). */
    public static JsonObject update_login_pass(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("code", "请输入验证码");
        String password = call.need("password", "请输入新密码");
        if (!mobile.equals(s(user, "phone"))) {
            throw ApiError.of("请使用绑定的手机号获取验证码");
        }
        checkSmsCode(call.state, mobile, code);
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
            throw ApiError.of("密码须为6-16位字母和数字组合");
        }
        call.state.smsCodes.remove(mobile);
        user.addProperty("passwordMd5", md5(password));
        return Call.reply("data", "1");
    }

    /** Checks the wallet password, sent as its MD5 (CommonDataResult "1"). */
    public static JsonObject password_validation(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        Account.checkPayPassword(call.state, user, call.need("password", "请输入钱包密码"));
        return Call.reply("data", "1");
    }

    /** Changes the login name (CommonDataResult: the old name). */
    public static JsonObject update_user_name(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String name = call.need("userName", "请输入用户名").trim();
        if (!name.matches("[A-Za-z0-9_]{3,12}") || name.matches("\\d+")) {
            throw ApiError.of("用户名为3-12位字母、数字或下划线，不能是纯数字");
        }
        String old = s(user, "userName");
        if (name.equals(old)) {
            throw ApiError.of("新用户名不能与原用户名相同");
        }
        JsonObject other = findByAccount(call.state, name);
        if (other != null && other != user) {
            throw ApiError.of("该用户名已被使用");
        }
        user.addProperty("userName", name);
        user.addProperty("isEditName", "0");
        return Call.reply("data", old);
    }

    /**
     * Changes the fields it is sent (BaseResult): nickname, qq, wechat, sex (0 unknown, 1 man,
     * 2 woman), regionId, consignee (the shop name), customDomain (the shop address, once), headPic.
     */
    public static JsonObject update_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject changes = new JsonObject();
        String v;
        if ((v = call.str("nickname")) != null) {
            if (v.trim().isEmpty() || v.trim().length() > 20) {
                throw ApiError.of("昵称为1-20个字");
            }
            changes.addProperty("nickname", v.trim());
        }
        if ((v = call.str("qq")) != null) {
            if (!v.isEmpty() && !v.matches("[1-9]\\d{4,10}")) {
                throw ApiError.of("QQ号格式不正确");
            }
            changes.addProperty("qq", v);
        }
        if ((v = call.str("wechat")) != null) {
            if (!v.isEmpty() && !v.matches("[A-Za-z][-_A-Za-z0-9]{5,19}")) {
                throw ApiError.of("微信号格式不正确");
            }
            changes.addProperty("wechat", v);
        }
        if ((v = call.str("sex")) != null) {
            if (!v.matches("[012]")) {
                throw ApiError.of("性别不正确");
            }
            changes.addProperty("sex", v);
        }
        if ((v = call.str("regionId")) != null) {
            if (!AddressRoutes.regions().containsKey(v)) {
                throw ApiError.of("地区不存在");
            }
            changes.addProperty("regionId", v);
        }
        if ((v = call.str("consignee")) != null) {
            if (v.trim().length() < 2 || v.trim().length() > 20) {
                throw ApiError.of("店铺名称为2-20个字");
            }
            changes.addProperty("consignee", v.trim());
        }
        if ((v = call.str("customDomain")) != null) {
            if (user.has("domainChanged")) {
                throw ApiError.of("店铺地址只能修改一次");
            }
            if (!v.matches("[a-z0-9]{4,20}")) {
                throw ApiError.of("店铺地址为4-20位小写字母或数字");
            }
            JsonObject other = state.find("users", "domain", v);
            if (other != null && other != user) {
                throw ApiError.of("该店铺地址已被使用");
            }
            changes.addProperty("domain", v);
            changes.addProperty("domainChanged", true);
        }
        if ((v = call.str("headPic")) != null) {
            if (!v.startsWith("http")) {
                throw ApiError.of("头像地址不正确");
            }
            changes.addProperty("headPic", v);
        }
        if (changes.size() == 0) {
            throw ApiError.of("没有要修改的内容");
        }
        for (String k : changes.keySet()) {
            user.add(k, changes.get(k));
        }
        return new JsonObject();
    }

    /** Binds (type "1", with its unionid) or unbinds (type "2") the WeChat sign-in (CommonDataResult "1"). */
    public static JsonObject handle_bind_wechat(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject profile = Account.profile(state, user);
        if ("2".equals(call.str("type"))) {
            if (s(profile, "wxUnionid").isEmpty()) {
                throw ApiError.of("尚未绑定微信");
            }
            if (s(user, "phone").isEmpty()) {
                throw ApiError.of("请先绑定手机号再解绑微信");
            }
            profile.addProperty("wxUnionid", "");
            profile.addProperty("wxNickname", "");
            return Call.reply("data", "1");
        }
        String unionid = call.need("unionid", "微信授权失败，请重试");
        JsonObject other = state.find("userProfiles", "wxUnionid", unionid);
        if (other != null && other != profile) {
            throw ApiError.of("该微信已绑定其他账号");
        }
        profile.addProperty("wxUnionid", unionid);
        String nickname = call.str("nickname");
        profile.addProperty("wxNickname", nickname == null ? "" : nickname);
        return Call.reply("data", "1");
    }

    /**
     * The goods the user looked at (FootprintListResult), newest first, paged by limit, grouped by
     * day ("今天", else "1月5日").
     */
    public static JsonObject foot_print(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : Account.all(state, "footprints", "viewTime")) {
            if (s(f, "userId").equals(s(user, "id")) && Catalog.goods(state, s(f, "goodsId")) != null) {
                mine.add(f);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject f) -> i(f, "viewTime")).reversed());
        JsonArray page = Call.page(Catalog.array(mine), call.num("page", 1), call.num("limit", 20));
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonElement e : page) {
            JsonObject f = e.getAsJsonObject();
            java.time.LocalDate day = Account.dayOf(i(f, "viewTime"));
            String date = day.equals(Account.today()) ? "今天" : day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
            if (group == null || !s(group, "date").equals(date)) {
                group = Json.obj("date", date, "list", new JsonArray());
                groups.add(group);
            }
            JsonObject g = Catalog.goods(state, s(f, "goodsId"));
            boolean onSale = Catalog.onSale(g);
            group.getAsJsonArray("list").add(Json.obj("couponMoney", "", "couponTag", "",
                    "goodsId", s(g, "id"), "goodsImg", s(g, "img"), "goodsName", s(g, "name"),
                    "goodsNumber", (long) Catalog.stock(g), "goodsSales", Catalog.salesText(g),
                    "isFail", onSale ? "0" : "1", "isGroupBuy", "0", "isLootAll", Catalog.stock(g) > 0 ? "0" : "1",
                    "isOnSale", onSale ? "1" : "0", "isOwner", "0", "jxName", s(g, "brand"), "leftTagImg", "",
                    "listsTag", Catalog.tags(g), "marketPrice", s(g, "marketPrice"), "platformType", 0,
                    "shopPrice", s(g, "shopPrice"), "shopPriceDesc", "", "tagOther", new JsonArray(),
                    "ugfId", s(f, "ugfId"), "url", Catalog.goodsLink(s(g, "id")), "viewTime", date, "isSelect", false));
        }
        return Call.reply("data", groups);
    }

    /** Deletes footprints by their ids, "1,2," (CommonDataResult "1"). */
    public static JsonObject foot_print_del(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        List<String> ids = new ArrayList<>();
        for (String id : call.need("delIds", "请选择要删除的足迹").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        JsonArray list = call.state.list("footprints");
        int removed = 0;
        for (int n = list.size() - 1; n >= 0; n--) {
            JsonObject f = list.get(n).getAsJsonObject();
            if (s(f, "userId").equals(s(user, "id")) && ids.contains(s(f, "ugfId"))) {
                list.remove(n);
                removed++;
            }
        }
        if (removed == 0) {
            throw ApiError.of("足迹不存在或已删除");
        }
        return Call.reply("data", "1");
    }

    /**
     * What the user spent and saved on paid orders (UserConsumeResult), by top category: type "1"
     * all of it, "0" this month. Saving is the market price over the price paid.
     */
    public static JsonObject consume(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        boolean month = "0".equals(call.str("type"));
        long since = month ? Account.startOf(Account.today().withDayOfMonth(1)) : 0;
        double total = 0;
        double save = 0;
        java.util.Map<String, Double> byCat = new java.util.LinkedHashMap<>();
        for (JsonObject o : Catalog.all(state, "orders")) {
            if (!s(o, "userId").equals(s(user, "id")) || "0".equals(s(o, "status")) || "1".equals(s(o, "status")) || i(o, "addTime") < since) {
                continue;
            }
            JsonArray goods = o.getAsJsonArray("goods");
            for (JsonElement e : goods == null ? new JsonArray() : goods) {
                JsonObject item = e.getAsJsonObject();
                JsonObject g = Catalog.goods(state, s(item, "goodsId"));
                if (g == null) {
                    continue;
                }
                int num = Math.max(1, i(item, item.has("num") ? "num" : "goodsNumber"));
                double price = item.has("price") ? d(item, "price") : item.has("goodsPrice") ? d(item, "goodsPrice") : d(g, "shopPrice");
                total += price * num;
                save += Math.max(0, d(g, "marketPrice") - price) * num;
                JsonObject top = Catalog.category(state, s(g, "catId"));
                while (top != null && !"0".equals(s(top, "parentId"))) {
                    top = Catalog.category(state, s(top, "parentId"));
                }
                String cat = top == null ? "其他" : s(top, "name");
                byCat.merge(cat, price * num, Double::sum);
            }
        }
        JsonArray cats = new JsonArray();
        for (java.util.Map.Entry<String, Double> e : byCat.entrySet()) {
            cats.add(Json.obj("cateName", e.getKey(), "orderMoney", Math.round(e.getValue() * 100) / 100.0));
        }
        String period = month ? "本月" : "累计";
        return Call.reply("data", Json.obj("totalMoney", Catalog.money(total), "saveMoney", Catalog.money(save),
                "stateMsg", period + "已为您节省" + Catalog.money(save) + "元",
                "msg", total > 0 ? period + "消费" + Catalog.money(total) + "元" : "还没有消费记录，快去逛逛吧",
                "helpMsg", "节省金额为商品市场价与实付价的差额，按已付款订单统计",
                "catList", cats));
    }

    // ---- money: beans and grade, bank card, wallet, withdraw, statements, commission (money part) ----

    /** The beans page (BeanIndexResult): balance, today's beans and the tasks that give beans. */
    public static JsonObject bean_index(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject settings = state.root.getAsJsonObject("beanSettings");
        boolean signed = SignRoutes.signedOn(state, user, Account.today());
        int percent = profilePercent(user);
        boolean bought = paidAmount(state, s(user, "id")) > 0;
        JsonArray lists = new JsonArray();
        for (JsonObject t : Catalog.all(state, "beanTasks")) {
            int type = i(t, "type");
            boolean finished;
            if (type == 1) {
                finished = signed;
            } else if (type == 3) {
                finished = percent >= 100;
            } else if ("order".equals(s(t, "task"))) {
                finished = bought;
            } else {
                finished = false;
            }
            lists.add(Json.obj("bean", s(t, "bean"), "isFinish", finished ? 1 : 0, "buried", s(t, "buried"),
                    "desc", s(t, "desc"), "icon", s(t, "icon"), "name", s(t, "name"),
                    "title", finished ? s(t, "doneTitle") : s(t, "title"), "percent", String.valueOf(percent),
                    "type", type, "url", s(t, "url"), "isNew", s(t, "isNew")));
        }
        return Call.reply("data", Json.obj("total", String.valueOf(Account.beans(state, user)), "lists", lists,
                "todayBean", String.valueOf(Account.beansSince(state, user, Account.startOf(Account.today()))),
                "weekAward", s(settings, "weekAward"), "explain", s(settings, "explain")));
    }

    /**
     * The bean log (BeanResult) of a month (year, month; this month when empty), type 0 all, 1
     * income, 2 spending, newest first, 20 a page.
     */
    public static JsonObject bean_lists(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        int type = call.num("type", 0);
        java.time.LocalDate first = Account.today().withDayOfMonth(1);
        if (call.num("year", 0) > 0 && call.num("month", 0) >= 1 && call.num("month", 0) <= 12) {
            first = java.time.LocalDate.of(call.num("year", 0), call.num("month", 0), 1);
        }
        long from = Account.startOf(first);
        long to = Account.startOf(first.plusMonths(1));
        List<JsonObject> logs = new ArrayList<>();
        int income = 0;
        int spent = 0;
        for (JsonObject log : Account.all(state, "beanLogs", "addTime")) {
            if (!s(log, "userId").equals(s(user, "id")) || i(log, "addTime") < from || i(log, "addTime") >= to) {
                continue;
            }
            int bean = i(log, "bean");
            if (bean > 0) {
                income += bean;
            } else {
                spent -= bean;
            }
            if (type == 0 || type == 1 && bean > 0 || type == 2 && bean < 0) {
                logs.add(log);
            }
        }
        logs.sort(Comparator.comparingLong((JsonObject l) -> i(l, "addTime")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject log : logs) {
            int bean = i(log, "bean");
            long time = i(log, "addTime");
            items.add(Json.obj("bean", (bean > 0 ? "+" : "") + bean, "changeDesc", s(log, "changeDesc"),
                    "dateTime", Account.format(time, "MM-dd HH:mm"),
                    "icon", "http://statics.mall.example/images/bean/" + s(log, "type") + ".png",
                    "name", beanTypeName(s(log, "type")), "addTime", String.valueOf(time), "type", s(log, "type"),
                    "date", Account.format(time, "yyyy年MM月")));
        }
        return Call.reply("data", Json.obj("todayBean", String.valueOf(Account.beansSince(state, user, Account.startOf(Account.today()))),
                "desc", first.getYear() + "年" + first.getMonthValue() + "月 获得" + income + " 使用" + spent,
                "total", String.valueOf(Account.beans(state, user)),
                "lists", Call.page(items, call.num("page", 1), 20)));
    }

    /** The grades by beans earned and where the user stands (GradeResult). */
    public static JsonObject grade(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        int earned = Account.beansEarned(state, user);
        List<JsonObject> grades = grades(state);
        JsonObject current = gradeOf(state, earned);
        JsonObject next = null;
        for (JsonObject g : grades) {
            if (i(g, "minBean") > earned) {
                next = g;
                break;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : grades) {
            list.add(Json.obj("rankId", i(g, "rankId"), "rankName", s(g, "rankName"),
                    "upgradeTitle", i(g, "minBean") == 0 ? "注册即享" : "累计" + i(g, "minBean") + "京选币"));
        }
        int percentage = 100;
        if (next != null) {
            int base = i(current, "minBean");
            percentage = (earned - base) * 100 / Math.max(1, i(next, "minBean") - base);
        }
        JsonObject settings = state.root.getAsJsonObject("beanSettings");
        return Call.reply("data", Json.obj("bean", String.valueOf(earned),
                "desc", next == null ? "已是最高等级" : "再获得" + (i(next, "minBean") - earned) + "京选币升级为" + s(next, "rankName"),
                "expireStr", "", "explain", s(settings, "gradeExplain"), "grade", list, "percentage", percentage,
                "rankId", i(current, "rankId"), "rankName", s(current, "rankName"),
                "userRank", String.valueOf(i(current, "rankId"))));
    }

    /** The welfare of a grade (WelfareResult): isReceive "1" when the user has reached it. */
    public static JsonObject welfare(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        int rankId = call.num("rankId", 0);
        JsonObject rank = state.find("grades", "rankId", rankId);
        if (rank == null) {
            throw ApiError.of("等级不存在");
        }
        boolean reached = i(gradeOf(state, Account.beansEarned(state, user)), "rankId") >= rankId;
        String msg = reached ? "" : "升级到" + s(rank, "rankName") + "即可领取";
        JsonArray list = new JsonArray();
        for (JsonObject w : Catalog.all(state, "welfares")) {
            if (i(w, "rankId") != rankId) {
                continue;
            }
            JsonObject receipt = welfareReceipt(state, user, s(w, "wId"));
            boolean coupon = "1".equals(s(w, "type"));
            list.add(Json.obj("bigImg", s(w, "bigImg"), "img", s(w, "img"),
                    "buttonTitle", receipt == null ? "立即领取" : coupon ? "去使用" : "查看订单",
                    "itemId", coupon ? s(w, "couponId") : s(w, "goodsId"), "msg", msg,
                    "orderId", receipt == null ? "" : s(receipt, "orderId"), "title", s(w, "title"), "type", s(w, "type"),
                    "wId", s(w, "wId"), "isReceive", receipt == null ? "0" : "1"));
        }
        return Call.reply("data", Json.obj("isReceive", reached ? "1" : "0", "msg", msg,
                "welfare", list, "welfareTitle", s(rank, "rankName") + "专享福利"));
    }

    /**
     * Receives a welfare of a grade reached (ReceiveWelfareResult): type "1" a coupon into the
     * user's coupons, type "2" a gift sent as a free order to the address addressId.
     */
    public static JsonObject receive_welfare(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject w = state.find("welfares", "wId", call.need("wId", "请选择福利"));
        if (w == null) {
            throw ApiError.of("福利不存在");
        }
        JsonObject rank = state.find("grades", "rankId", s(w, "rankId"));
        if (i(gradeOf(state, Account.beansEarned(state, user)), "rankId") < i(w, "rankId")) {
            throw ApiError.of("升级到" + s(rank, "rankName") + "才能领取");
        }
        if (welfareReceipt(state, user, s(w, "wId")) != null) {
            throw ApiError.of("该福利已领取");
        }
        String orderId = "";
        if ("1".equals(s(w, "type"))) {
            DiscountRoutes.give(state, user, s(w, "couponId"));
        } else {
            JsonObject address = null;
            for (JsonObject a : Catalog.all(state, "addresses")) {
                if (s(a, "addressId").equals(call.str("addressId")) && s(a, "userId").equals(s(user, "id"))) {
                    address = a;
                }
            }
            if (address == null) {
                throw ApiError.of("请选择收货地址");
            }
            JsonObject g = Catalog.needGoods(state, s(w, "goodsId"));
            JsonObject sku = null;
            for (JsonElement e : g.getAsJsonArray("skus")) {
                if (sku == null && i(e.getAsJsonObject(), "stock") > 0) {
                    sku = e.getAsJsonObject();
                }
            }
            if (sku == null) {
                throw ApiError.of("礼品已领完");
            }
            sku.addProperty("stock", i(sku, "stock") - 1);
            // A gift goes out as a free order waiting for shipping (the shape of Orders).
            int id = state.nextId();
            long now = Catalog.nowSec();
            orderId = String.valueOf(id);
            state.list("orders").add(Json.obj("orderId", orderId, "orderSn", Account.format(now, "yyyyMMddHHmm") + id,
                    "userId", i(user, "id"), "status", "2", "kind", "order", "orderType", 0,
                    "shopId", i(g, "shopId"), "consignee", s(address, "consignee"), "mobile", s(address, "mobile"),
                    "regionId", s(address, "regionId"), "address", AddressRoutes.fullAddress(address),
                    "goodsAmount", "0.00", "shippingFee", "0.00", "couponMoney", "0.00", "amount", "0.00",
                    "userCouponId", "", "postscript", "等级福利：" + s(w, "title"), "payCode", "welfare", "payName", "等级福利",
                    "addTime", now, "payTime", now, "shippingTime", 0, "receiveTime", 0, "cancelTime", 0,
                    "cancelReason", "", "shippingId", "", "shippingName", "", "invoiceNo", "", "hastenTime", 0,
                    "hastenNum", 0, "deleted", 0, "goods", Json.arr(Json.obj("recId", state.nextId(), "goodsId", i(g, "id"),
                            "skuId", i(sku, "id"), "num", 1, "price", "0.00", "marketPrice", s(g, "marketPrice"), "commented", 0))));
        }
        state.list("welfareReceipts").add(Json.obj("userId", i(user, "id"), "wId", s(w, "wId"), "orderId", orderId,
                "addTime", Catalog.nowSec()));
        boolean coupon = "1".equals(s(w, "type"));
        return Call.reply("data", Json.obj("desc", coupon ? "领取成功，优惠券已放入您的账户" : "领取成功，礼品将尽快为您寄出",
                "orderId", orderId, "title", coupon ? "去使用" : "查看订单", "type", s(w, "type")));
    }

    /**
     * The user's bank card and balance (BankCardInfoResult; WithdrawDepositActivity reads the same
     * reply as CardInfoData). Without a card the card fields are empty.
     */
    public static JsonObject bank_card_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject card = Account.bankCard(state, user);
        JsonObject settings = state.root.getAsJsonObject("walletSettings");
        String status = Account.realAuth(user);
        JsonObject data = Json.obj("userId", s(user, "id"), "userMoney", Catalog.money(d(user, "balance")),
                "bankCardNumber", card == null ? "" : s(card, "cardNumber"),
                "bankAccountName", card == null ? "" : s(card, "accountName"),
                "bankName", card == null ? "" : Account.bankName(state, card),
                "bankBranches", card == null ? "" : s(card, "bankBranches"),
                "bankWebLogo", card == null ? "" : Account.bankLogo(state, card),
                "bankPhone", card == null ? "" : s(card, "bankPhone"),
                "isInvalid", "0",
                "leastWithdrawNum", s(settings, "leastWithdraw"),
                "hasRealName", "2".equals(status) ? "1" : "0",
                "isFirst", withdrawals(state, user).isEmpty() ? "1" : "0",
                "isRealAuth", status,
                "tips", "1".equals(status) ? "实名认证审核中，审核通过后即可提现" : "3".equals(status)
                        ? "实名认证未通过，请重新绑定本人银行卡" : "0".equals(status) ? "提现前请先完成实名认证" : "");
        return Call.reply("data", data);
    }

    /** Banks a card may be of (BankListResult). */
    public static JsonObject bank_list(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject b : Catalog.all(call.state, "banks")) {
            list.add(Json.obj("bankId", i(b, "bankId"), "bankName", s(b, "bankName")));
        }
        return Call.reply("data", list);
    }

    /**
     * Binds (or changes) the user's bank card with the SMS code sent to the card's phone; the
     * holder's name and ID number verify the user's real name (BindCardResult res "1").
     */
    public static JsonObject add_bank_card(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String name = call.need("accountName", "请输入持卡人姓名").trim();
        String number = call.need("cardNumber", "请输入银行卡号").replace(" ", "");
        String bankId = call.need("bankId", "请选择开户银行");
        String branches = call.need("bankBranches", "请输入开户支行");
        String phone = call.need("bankPhone", "请输入银行预留手机号");
        String code = call.need("code", "请输入验证码");
        // Older clients send no ID number: the verified holder's number on file stands for it.
        String idNum = call.str("idNum") == null && "2".equals(Account.realAuth(user))
                ? s(Account.profile(state, user), "idNum") : call.need("idNum", "请输入身份证号码").trim();
        if (state.find("banks", "bankId", bankId) == null) {
            throw ApiError.of("请选择开户银行");
        }
        if (!number.matches("\\d{12,19}")) {
            throw ApiError.of("银行卡号格式不正确");
        }
        if (!Account.validIdNumber(idNum)) {
            throw ApiError.of("身份证号码格式不正确");
        }
        JsonObject profile = Account.profile(state, user);
        if ("2".equals(Account.realAuth(user)) && !s(profile, "realName").isEmpty()
                && (!s(profile, "realName").equals(name) || !s(profile, "idNum").equalsIgnoreCase(idNum))) {
            throw ApiError.of("持卡人信息与实名认证信息不一致");
        }
        checkSmsCode(state, phone, code);
        state.smsCodes.remove(phone);
        JsonObject card = Account.bankCard(state, user);
        if (card == null) {
            card = Json.obj("userId", i(user, "id"));
            state.list("bankCards").add(card);
        }
        card.addProperty("bankId", i(state.find("banks", "bankId", bankId), "bankId"));
        card.addProperty("cardNumber", number);
        card.addProperty("accountName", name);
        card.addProperty("bankBranches", branches);
        card.addProperty("bankPhone", phone);
        card.addProperty("addTime", Catalog.nowSec());
        profile.addProperty("realName", name);
        profile.addProperty("idNum", idNum.toUpperCase());
        user.addProperty("isRealAuth", "2");
        return Call.reply("data", Json.obj("res", "1"));
    }

    /** Unbinds the user's bank card with the wallet password, sent as its MD5 (BaseResult). */
    public static JsonObject bank_remove(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject card = Account.bankCard(state, user);
        if (card == null) {
            throw ApiError.of("尚未绑定银行卡");
        }
        Account.checkPayPassword(state, user, call.need("payPass", "请输入钱包密码"));
        state.list("bankCards").remove(card);
        return new JsonObject();
    }

    /** The wallet page (MyWalletResultData): balance, today's withdrawals and the rules. */
    public static JsonObject wallet_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject settings = state.root.getAsJsonObject("walletSettings");
        int today = 0;
        for (JsonObject w : withdrawals(state, user)) {
            if (i(w, "addTime") >= Account.startOf(Account.today())) {
                today++;
            }
        }
        String status = Account.realAuth(user);
        return Call.reply("data", Json.obj("userMoney", Catalog.money(d(user, "balance")),
                "todayCount", today,
                "withdrawMsg", s(settings, "withdrawMsg"), "rechargeMsg", s(settings, "rechargeMsg"),
                "tips", "1".equals(status) ? "实名认证审核中，审核通过后即可提现" : "3".equals(status)
                        ? "实名认证未通过，请重新绑定本人银行卡" : "0".equals(status) ? "提现前请先完成实名认证" : "",
                "withdrawTime", "每天可提现" + i(settings, "withdrawPerDay") + "次，今日次数已用完，请明天再来",
                "withdrawMoney", Catalog.money(d(user, "balance")),
                "rechargeString", s(settings, "rechargeString"), "isRealAuth", status,
                "isOpenRecharge", i(settings, "openRecharge")));
    }

    /**
     * Withdraws money to the bound card (WithDrawData): the wallet password (its MD5), at least
     * walletSettings.leastWithdraw, at most the balance, withdrawPerDay times a day. The money
     * leaves the balance and is frozen until the transfer is made.
     */
    public static JsonObject withdraw_bank(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject settings = state.root.getAsJsonObject("walletSettings");
        String text = call.need("money", "请输入提现金额");
        double money;
        try {
            money = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw ApiError.of("提现金额格式不正确");
        }
        if (!text.matches("\\d+(\\.\\d{1,2})?")) {
            throw ApiError.of("提现金额最多两位小数");
        }
        JsonObject card = Account.bankCard(state, user);
        if (card == null) {
            throw ApiError.of("请先绑定银行卡");
        }
        if (!"2".equals(Account.realAuth(user))) {
            throw ApiError.of("请先完成实名认证");
        }
        Account.checkPayPassword(state, user, call.need("password", "请输入钱包密码"));
        if (money < d(settings, "leastWithdraw")) {
            throw ApiError.of("最低提现金额" + s(settings, "leastWithdraw") + "元");
        }
        if (money > d(user, "balance") + 1e-9) {
            throw ApiError.of("可提现余额不足");
        }
        int today = 0;
        for (JsonObject w : withdrawals(state, user)) {
            if (i(w, "addTime") >= Account.startOf(Account.today())) {
                today++;
            }
        }
        if (today >= i(settings, "withdrawPerDay")) {
            throw ApiError.of("每天可提现" + i(settings, "withdrawPerDay") + "次，请明天再来");
        }
        String bank = Account.bankName(state, card) + "（尾号" + Account.tail(s(card, "cardNumber")) + "）";
        Account.changeBalance(state, user, -money, "withdraw", "提现到" + bank);
        user.addProperty("frozenMoney", Catalog.money(d(user, "frozenMoney") + money));
        long now = Catalog.nowSec();
        state.list("withdrawals").add(Json.obj("id", state.nextId(), "userId", i(user, "id"), "amount", Catalog.money(money),
                "bank", bank, "isPaid", "0", "reason", "", "isInvalid", "0", "addTime", now, "operatTime", now));
        return Call.reply("data", Json.obj("userMoney", Catalog.money(d(user, "balance")),
                "frozenMoney", Catalog.money(d(user, "frozenMoney"))));
    }

    /**
     * The statement (FinancialData): wallet changes between startDate and endDate (seconds, the
     * end day included), those whose amount is money or whose text holds keyWord when given,
     * newest first, 10 a page.
     */
    public static JsonObject wallet_logs(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        long start = call.num("startDate", 0);
        long end = call.num("endDate", 0);
        String money = call.str("money");
        String keyWord = call.str("keyWord");
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject log : Account.all(call.state, "walletLogs", "changeTime")) {
            long time = i(log, "changeTime");
            if (!s(log, "userId").equals(s(user, "id")) || start > 0 && time < start || end > 0 && time >= end + 86400) {
                continue;
            }
            boolean filtered = money != null && !money.isEmpty() || keyWord != null && !keyWord.isEmpty();
            boolean amountMatch = false;
            try {
                amountMatch = money != null && !money.isEmpty() && Math.abs(Math.abs(d(log, "money")) - Double.parseDouble(money)) < 0.005;
            } catch (NumberFormatException e) {
                // not an amount: only the text filter applies
            }
            if (filtered && !amountMatch && !(keyWord != null && !keyWord.isEmpty() && s(log, "changeDesc").contains(keyWord))) {
                continue;
            }
            logs.add(log);
        }
        logs.sort(Comparator.comparingLong((JsonObject l) -> i(l, "changeTime")).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject log : logs) {
            items.add(Json.obj("logId", s(log, "logId"), "userMoney", s(log, "money"), "changeTime", s(log, "changeTime"),
                    "changeDesc", s(log, "changeDesc"), "changeType", s(log, "changeType")));
        }
        return Call.reply("data", Json.obj("logs", Call.page(items, call.num("page", 1), 10), "count", logs.size(),
                "totalPage", (logs.size() + 9) / 10));
    }

    /** Withdrawals (WithDrawRecords), newest first, paged by limit, grouped by month. */
    public static JsonObject withdraw_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        List<JsonObject> all = withdrawals(call.state, user);
        all.sort(Comparator.comparingLong((JsonObject w) -> i(w, "addTime")).reversed());
        JsonArray months = new JsonArray();
        JsonObject month = null;
        for (JsonElement e : Call.page(Catalog.array(all), call.num("page", 1), call.num("limit", 10))) {
            JsonObject w = e.getAsJsonObject();
            String name = Account.format(i(w, "addTime"), "yyyy年MM月");
            if (month == null || !s(month, "month").equals(name)) {
                month = Json.obj("month", name, "list", new JsonArray());
                months.add(month);
            }
            month.getAsJsonArray("list").add(Json.obj("addTime", Account.format(i(w, "addTime"), "yyyy-MM-dd HH:mm"),
                    "amount", s(w, "amount"), "bank", s(w, "bank"), "reason", s(w, "reason"), "isInvalid", s(w, "isInvalid"),
                    "isPaid", s(w, "isPaid"), "operatTime", Account.format(i(w, "operatTime"), "yyyy-MM-dd HH:mm"),
                    "month", name));
        }
        return Call.reply("data", Json.obj("data", months));
    }

    /**
     * Commissions (OrderComissionData): type "1" on orders, "2" on shops joined; tab "1" from
     * direct invitees, "2" from theirs, else all; newest first, paged by limit. info holds this
     * month, last month and the whole.
     */
    public static JsonObject commission(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String type = call.str("type");
        String tab = call.str("tab");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : Account.all(state, "commissions", "logTime")) {
            if (s(c, "userId").equals(s(user, "id"))
                    && (type == null || type.isEmpty() || type.equals(s(c, "type")))
                    && (tab == null || tab.isEmpty() || "0".equals(tab) || tab.equals(s(c, "level")))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> i(c, "logTime")).reversed());
        long thisMonth = Account.startOf(Account.today().withDayOfMonth(1));
        long lastMonth = Account.startOf(Account.today().withDayOfMonth(1).minusMonths(1));
        double total = 0;
        double current = 0;
        double last = 0;
        JsonArray items = new JsonArray();
        for (JsonObject c : list) {
            double money = d(c, "money");
            total += money;
            if (i(c, "logTime") >= thisMonth) {
                current += money;
            } else if (i(c, "logTime") >= lastMonth) {
                last += money;
            }
            JsonObject from = state.find("users", "id", s(c, "fromUserId"));
            String phone = from == null ? "" : s(from, "phone");
            items.add(Json.obj("logTime", Account.format(i(c, "logTime"), "yyyy-MM-dd HH:mm"),
                    "mobilePhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                    "money", Catalog.money(money), "orderSn", s(c, "orderSn"),
                    "userName", from == null ? "" : displayName(from)));
        }
        int limit = Math.max(1, call.num("limit", 20));
        return Call.reply("data", Json.obj("data", Call.page(items, call.num("page", 1), limit),
                "totalMoney", Catalog.money(total),
                "info", Json.arr(Json.obj("money", Catalog.money(current), "time", "本月"),
                        Json.obj("money", Catalog.money(last), "time", "上月"),
                        Json.obj("money", Catalog.money(total), "time", "累计")),
                "count", list.size(), "totalPage", (list.size() + limit - 1) / limit));
    }

    /** Income by month of the last six months and the user's shareholder rank (IncomeResult). */
    public static JsonObject get_shareholder_data(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        java.time.LocalDate first = Account.today().withDayOfMonth(1);
        JsonArray perf = new JsonArray();
        double total = 0;
        for (int n = 0; n < 6; n++) {
            java.time.LocalDate month = first.minusMonths(n);
            long from = Account.startOf(month);
            long to = Account.startOf(month.plusMonths(1));
            double sum = 0;
            for (JsonObject c : Account.all(state, "commissions", "logTime")) {
                if (s(c, "userId").equals(s(user, "id")) && i(c, "logTime") >= from && i(c, "logTime") < to) {
                    sum += d(c, "money");
                }
            }
            total += sum;
            perf.add(Json.obj("date", month.getYear() + "年" + String.format("%02d", month.getMonthValue()) + "月",
                    "money", Catalog.money(sum)));
        }
        JsonObject rank = state.find("shareholderRanks", "rankId", s(user, "shareholderRank").isEmpty() ? "0" : s(user, "shareholderRank"));
        return Call.reply("data", Json.obj("perfList", perf, "perfTotal", Catalog.money(total),
                "rankDesc", s(rank, "desc"), "rankId", i(rank, "rankId"), "rankName", s(rank, "rankName")));
    }

    // ---- account and money helpers ----

    /** How much of the profile is filled in (head picture, nickname, sex, region, WeChat id), in percent. */
    static int profilePercent(JsonObject user) {
        int filled = 0;
        for (String k : new String[]{"headPic", "nickname", "sex", "regionId", "wechat"}) {
            String v = s(user, k);
            if (!v.isEmpty() && !("sex".equals(k) && "0".equals(v))) {
                filled++;
            }
        }
        return filled * 20;
    }

    static String beanTypeName(String type) {
        switch (type) {
            case "sign":
                return "签到奖励";
            case "task":
                return "任务奖励";
            case "exchange":
                return "兑换优惠券";
            default:
                return "京选币";
        }
    }

    static List<JsonObject> grades(State state) {
        List<JsonObject> grades = Catalog.all(state, "grades");
        grades.sort(Comparator.comparingInt(g -> i(g, "minBean")));
        return grades;
    }

    /** The highest grade whose minBean the beans earned reach. */
    static JsonObject gradeOf(State state, int earned) {
        JsonObject current = null;
        for (JsonObject g : grades(state)) {
            if (i(g, "minBean") <= earned) {
                current = g;
            }
        }
        return current;
    }

    static JsonObject welfareReceipt(State state, JsonObject user, String wId) {
        for (JsonObject r : Catalog.all(state, "welfareReceipts")) {
            if (s(r, "userId").equals(s(user, "id")) && s(r, "wId").equals(wId)) {
                return r;
            }
        }
        return null;
    }

    static List<JsonObject> withdrawals(State state, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : Account.all(state, "withdrawals", "addTime", "operatTime")) {
            if (s(w, "userId").equals(s(user, "id"))) {
                out.add(w);
            }
        }
        return out;
    }

    // ---- shapes and helpers ----

    static JsonObject findByAccount(State state, String account) {
        JsonObject u = state.find("users", "phone", account);
        return u != null ? u : state.find("users", "userName", account);
    }

    /** What the app sends as the password: the MD5 hex of the plain one; "" when none is set. */
    static String passwordMd5(JsonObject user) {
        String stored = s(user, "passwordMd5");
        if (!stored.isEmpty()) {
            return stored;
        }
        String plain = s(user, "password");
        return plain.isEmpty() ? "" : md5(plain);
    }

    static void checkSmsCode(State state, String phone, String code) throws ApiError {
        String issued = state.smsCodes.get(phone);
        if (issued == null) {
            throw ApiError.of("请先获取验证码");
        }
        if (!issued.equals(code)) {
            throw ApiError.of("验证码错误");
        }
    }

    static JsonObject signIn(Call call, JsonObject user) {
        String session = call.state.login(user);
        user.addProperty("lastLogin", Catalog.nowSec());
        String registration = call.str("registration_id");
        if (registration != null && !registration.isEmpty()) {
            user.addProperty("registrationId", registration);
        }
        return Call.reply("data", userInfo(user, session));
    }

    /** UserInfo (model/login) of a session. */
    static JsonObject userInfo(JsonObject user, String session) {
        String domain = s(user, "domain");
        return Json.obj("userId", s(user, "id"), "accessToken", session,
                "expiredTime", Catalog.nowSec() + SESSION_SECONDS,
                "userShareIntegral", s(user, "score"), "regJump", "", "isValidated", "2".equals(s(user, "isRealAuth")) ? "2" : "0",
                "nickname", s(user, "nickname"), "headPic", s(user, "headPic"), "userName", s(user, "userName"),
                "mobilePhone", s(user, "phone"), "email", s(user, "email"), "password", passwordMd5(user),
                "registrationId", s(user, "registrationId"), "parentId", s(user, "parentId"),
                "userRank", s(user, "userRank"), "shareholderRank", s(user, "shareholderRank"),
                "regionId", s(user, "regionId"), "unionid", "", "blacklist", "0", "oauthType", "",
                "domain", domain, "domainUrl", domain.isEmpty() ? "" : "https://m.shop.example/?domain=" + domain,
                "isWriteDomain", Account.writeDomain(user));
    }

    /** PersonalInfo. */
    static JsonObject personalInfo(State state, JsonObject user) {
        String domain = s(user, "domain");
        String rank = s(user, "userRank");
        JsonObject parent = state.find("users", "id", s(user, "parentId"));
        JsonObject data = Json.obj("userId", s(user, "id"), "userName", s(user, "userName"),
                "shareholderRank", s(user, "shareholderRank"), "nickname", s(user, "nickname"),
                "mobilePhone", s(user, "phone"), "email", s(user, "email"), "domain", domain,
                "domainAll", domain.isEmpty() ? "" : "https://m.shop.example/?domain=" + domain,
                "isRealAuth", s(user, "isRealAuth").isEmpty() ? "0" : s(user, "isRealAuth"), "rankLevel", "0",
                "rankImg", "http://statics.mall.example/images/rank/" + rank + ".png", "rankImgTwo", "",
                "shareholderUrl", "", "isValidated", "2".equals(s(user, "isRealAuth")) ? "2" : "0",
                "isSetPassword", "0", "push", "1", "isUpdateDomain", "0", "isGetShareholder", "0", "isQudao", "0",
                "isRelation", "2", "headPic", s(user, "headPic"), "userUrl", "", "alipayName", "", "alipayAccount", "",
                "parentId", s(user, "parentId"), "isBankCard", "0", "bankDesc", "",
                "userMoney", s(user, "balance"), "frozenMoney", s(user, "frozenMoney").isEmpty() ? "0.00" : s(user, "frozenMoney"),
                "salt", "", "payPassword", "", "isSeller", "0", "isSupplier", "0", "isWriteDomain", "0",
                "isUserStore", "4".equals(rank) ? "1" : "0", "userRank", rank, "rankName", s(user, "rankName"),
                "rankImgName", s(user, "rankName"), "qq", s(user, "qq"), "wechat", s(user, "wechat"), "wechatDesc", "",
                "wxUnionid", "", "regionId", s(user, "regionId"), "consignee", parent == null ? "" : s(parent, "consignee"),
                "blacklist", "0", "isEditName", "1".equals(s(user, "isEditName")) ? "1" : "0", "realDesc", "", "certificate", "",
                "sex", s(user, "sex").isEmpty() ? "0" : s(user, "sex"));
        data.add("parents", parent == null ? JsonNull.INSTANCE : Json.obj("consignee", s(parent, "consignee"),
                "customDomain", s(parent, "domain"), "domain", s(parent, "domain"), "headPic", s(parent, "headPic"),
                "homePhone", "", "isSubordinateHide", "0", "mobilePhone", s(parent, "phone"),
                "nickname", s(parent, "nickname"), "qq", s(parent, "qq"), "rankImg", "", "rankImgTwo", "",
                "shareholderRank", s(parent, "shareholderRank"), "shopName", s(parent, "nickname") + "的小店",
                "userId", s(parent, "id"), "userName", s(parent, "userName"), "userRank", s(parent, "userRank"),
                "wechat", s(parent, "wechat")));
        Account.decoratePersonalInfo(state, user, data);
        data.add("tags", new JsonArray());
        return data;
    }

    static String displayName(JsonObject user) {
        String nick = s(user, "nickname");
        return nick.isEmpty() ? s(user, "userName") : nick;
    }

    /** Messages for everybody (userId 0) and for this user, newest first. */
    static List<JsonObject> messagesOf(State state, JsonObject user) {
        String userId = user == null ? null : s(user, "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Catalog.all(state, "messages")) {
            String to = s(m, "userId");
            if ("0".equals(to) || to.equals(userId)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject m) -> i(m, "sendTime")).reversed());
        return out;
    }

    static boolean readBy(JsonObject message, String userId) {
        JsonArray read = message.getAsJsonArray("readBy");
        if (read != null) {
            for (JsonElement e : read) {
                if (e.getAsString().equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    static int countOrders(State state, String userId, String status) {
        int n = 0;
        for (JsonObject o : Catalog.all(state, "orders")) {
            if (s(o, "userId").equals(userId) && s(o, "status").equals(status)) {
                n++;
            }
        }
        return n;
    }

    /** What the user's paid orders (status other than "1", to pay, and "0", cancelled) add up to. */
    static double paidAmount(State state, String userId) {
        double sum = 0;
        for (JsonObject o : Catalog.all(state, "orders")) {
            if (s(o, "userId").equals(userId) && Orders.paid(o)) {
                sum += d(o, "amount");
            }
        }
        return sum;
    }

    /** ExpressInfo of the user's latest order on its way (status "3"), or null. */
    static JsonElement latestExpress(State state, String userId) {
        JsonObject latest = null;
        for (JsonObject o : Catalog.all(state, "orders")) {
            if (s(o, "userId").equals(userId) && "3".equals(s(o, "status"))
                    && (latest == null || i(o, "shippingTime") > i(latest, "shippingTime"))) {
                latest = o;
            }
        }
        if (latest == null) {
            return JsonNull.INSTANCE;
        }
        String img = "";
        JsonArray goods = latest.getAsJsonArray("goods");
        if (goods != null && goods.size() > 0) {
            JsonObject g = Catalog.goods(state, s(goods.get(0).getAsJsonObject(), "goodsId"));
            img = g == null ? "" : s(g, "img");
        }
        return Json.obj("expressTime", Account.format(i(latest, "shippingTime"), "MM-dd HH:mm"), "expressStatusDesc", "运输中",
                "expressDesc", "您的包裹正在运输途中", "expressLink", Catalog.APP_LINK + "/mine/logistics?orderId=" + s(latest, "orderId"),
                "goodsImg", img);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- orders, after-sale, addresses, top-up (trade part; the work is UserOrders') ----

    /** One page of the user's orders of a tab (OrderData). */
    public static JsonObject order(Call call) throws ApiError {
        return UserOrders.order(call);
    }

    /** One order (OrderDetailData). */
    public static JsonObject order_detail(Call call) throws ApiError {
        return UserOrders.orderDetail(call);
    }

    /** The buyer got the parcel (BaseResult). */
    public static JsonObject order_receive(Call call) throws ApiError {
        return UserOrders.orderReceive(call);
    }

    /** Why an order may be cancelled (OrderCancelReasonResult). */
    public static JsonObject get_order_cancel_reason_lists(Call call) {
        return UserOrders.cancelReasons(call);
    }

    /** The page after paying (OrderPayResult). */
    public static JsonObject order_pay_success(Call call) throws ApiError {
        return UserOrders.paySuccess(call);
    }

    /** Where to go after paying (AfterPayResult). */
    public static JsonObject is_jump_page(Call call) throws ApiError {
        return UserOrders.afterPay(call);
    }

    /** The refund form of the order page (DrawBackData). */
    public static JsonObject order_back(Call call) throws ApiError {
        return UserOrders.orderBack(call);
    }

    /** The user's after-sale requests (ReturnListResult). */
    public static JsonObject back_order_lists(Call call) throws ApiError {
        return UserOrders.backOrderLists(call);
    }

    /** The goods line an after-sale request is about (OrderRefundData). */
    public static JsonObject apply_back_order(Call call) throws ApiError {
        return UserOrders.applyBackOrder(call);
    }

    /** Where the request about a goods line stands (OrderRefundProgressData). */
    public static JsonObject back_order_status(Call call) throws ApiError {
        return UserOrders.backOrderStatus(call);
    }

    /** What happened to the request (OrderRefundRecodeData). */
    public static JsonObject back_order_log(Call call) throws ApiError {
        return UserOrders.backOrderLog(call);
    }

    /** Asks for a refund or a return (CommonDataResult). */
    public static JsonObject submit_back_order(Call call) throws ApiError {
        return UserOrders.submitBackOrder(call);
    }

    /** Takes an after-sale request back (CommonDataResult). */
    public static JsonObject auto_undo(Call call) throws ApiError {
        return UserOrders.autoUndo(call);
    }

    /** How the returned goods were sent (CommonDataResult). */
    public static JsonObject back_order_up_shipping_no(Call call) throws ApiError {
        return UserOrders.backShippingNo(call);
    }

    /** Deletes a shipping address (BaseResult). */
    public static JsonObject address_del(Call call) throws ApiError {
        return AddressRoutes.delete(call);
    }

    /** The top-up page (ChargeData). */
    public static JsonObject recharge_center(Call call) throws ApiError {
        return UserOrders.rechargeCenter(call);
    }

    // ---- collections (Collects) ----

    /** Collects a goods, type its platform (0 the shop's, 1 JD, 2 Taobao) (CollectAddResult: the recId). */
    public static JsonObject collection_add(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        int recId = Collects.add(call.state, user, call.str("goodsId"), Collects.parseType(call.str("type")));
        return Call.reply("data", recId);
    }

    /** Takes a goods out of the collection, by goodsId and type, or by recId (CommonDataResult "1"). */
    public static JsonObject collection_del(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String recId = call.str("recId");
        if ((recId == null || recId.isEmpty()) && (call.str("goodsId") == null || call.str("goodsId").isEmpty())) {
            throw ApiError.of("请选择要取消收藏的商品");
        }
        Collects.remove(call.state, user, call.str("goodsId"), Collects.parseType(call.str("type")), recId);
        return Call.reply("data", "1");
    }

    /** One page of the collected goods, newest first, by limit, and best sellers to collect (MyCollectResult). */
    public static JsonObject collect_goods(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Collects.page(call.state, s(user, "id"), Math.max(1, call.num("page", 1)),
                Math.max(1, call.num("limit", 10))));
    }
}
