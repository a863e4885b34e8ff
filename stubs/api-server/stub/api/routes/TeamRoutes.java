/*
 * Stand-in for the app's API server (not the real service): the "team" module, a user's team (the
 * users below them through parentId, any depth), as the team screens read it: the header (TeamResult),
 * the members of one rank 20 a page (TeamMemberListResult), the monthly record (TeamRecordListResult),
 * the team name (CommonSuccessResult), the application for a team rank list (TeamRankApplyInfoResult,
 * TeamRankApplyResult) and the leaders above the user (LeaderResult).
 *
 * A "云店" is a member of rank "4" (shop owner); direct ones were invited by the user. Teams carry a
 * name and the rank list they are on ("teams"), applications wait for review ("teamApplies", status
 * "0" under review, "1" passed, "2" refused), the monthly record is "teamRecords". Also the helpers
 * the branch, tutor and stockholder routes share (members, dates, rank badges).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class TeamRoutes {
    /** Members, records and branches come 20 a page (the screens' page size). */
    static final int PAGE_SIZE = 20;
    /** Longest team name. */
    static final int TEAM_NAME_MAX = 12;
    /** Longest introduction of an application (the screen's team_rank_apply_introduce_max_length). */
    static final int INTRO_MAX = 200;
    /** The ranks of the member tabs, best first, with their names. */
    static final String[][] MEMBER_RANKS = {{"4", "店主"}, {"8", "会员"}, {"0", "普通用户"}};

    private TeamRoutes() {
    }

    /** The team header (TeamResult); sends no parameters, the user is the signed-in one. */
    public static JsonObject team(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        List<JsonObject> members = members(state, userId);
        int direct = 0;
        int indirect = 0;
        int added = 0;
        long month = monthStart();
        for (JsonObject m : members) {
            if (!"4".equals(s(m, "userRank"))) {
                continue;
            }
            if (s(m, "parentId").equals(userId)) {
                direct++;
            } else {
                indirect++;
            }
            if (rankTime(m) >= month) {
                added++;
            }
        }
        JsonObject team = state.find("teams", "userId", userId);
        JsonObject rank = team == null ? null : state.find("teamRanks", "teamRank", s(team, "teamRank"));
        JsonObject last = lastRecord(state, userId);
        int change = last == null ? direct : direct - i(last, "totalNum");
        JsonArray rankLists = new JsonArray();
        for (String[] r : MEMBER_RANKS) {
            int n = 0;
            for (JsonObject m : members) {
                if (r[0].equals(s(m, "userRank"))) {
                    n++;
                }
            }
            rankLists.add(Json.obj("name", r[1], "number", String.valueOf(n), "rankId", r[0]));
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "团队说明");
        data.addProperty("teamName", teamName(state, user));
        data.addProperty("nickname", UserRoutes.displayName(user));
        data.addProperty("mobilePhone", s(user, "phone"));
        data.addProperty("xzYdNumber", String.valueOf(added));
        data.addProperty("ztYdNumber", String.valueOf(direct));
        data.addProperty("jsYdNumber", String.valueOf(indirect));
        data.addProperty("explain", "直推云店：由你直接邀请开通的店主；\n间推云店：由你的团队成员邀请开通的店主；\n"
                + "本月新增：本月新开通的云店。团队记录每月初更新一次。");
        data.addProperty("rankName", rank == null ? "" : s(rank, "name"));
        data.addProperty("changeDesc", (change >= 0 ? "较上月+" : "较上月") + change);
        data.addProperty("upgradeDesc", upgradeDesc(state, team, direct));
        data.add("rankLists", rankLists);
        data.addProperty("teamRank", team == null ? "" : s(team, "teamRank"));
        return Call.reply("data", data);
    }

    /** Members of one rank, newest first (TeamMemberListResult). */
    public static JsonObject team_lists(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        String rank = call.str("rank");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : members(state, userId)) {
            if (rank == null || rank.isEmpty() || rank.equals(s(m, "userRank"))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong(TeamRoutes::rankTime).reversed());
        JsonArray all = new JsonArray();
        long recent = Catalog.nowSec() - 30L * 86400;
        for (JsonObject m : list) {
            boolean direct = s(m, "parentId").equals(userId);
            boolean owner = "4".equals(s(m, "userRank"));
            all.add(Json.obj("userId", s(m, "id"), "nickname", UserRoutes.displayName(m), "headPic", s(m, "headPic"),
                    "mobilePhone", direct ? s(m, "phone") : maskPhone(s(m, "phone")),
                    "shareholderRank", s(m, "shareholderRank"), "blacklist", "0",
                    "wechat", direct ? s(m, "wechat") : "", "dateTime", date(rankTime(m)) + " 加入",
                    "isNew", rankTime(m) >= recent ? "1" : "0", "desc", owner ? "直推云店" + directOwners(state, s(m, "id")) + "家" : "",
                    "title", direct ? "直属" : "间接", "rankImg", rankImg(s(m, "userRank")), "rankImgTwo", "",
                    "rankImgName", s(m, "rankName"), "showContact", direct ? "1" : "0",
                    "shopDesc", owner ? "店铺：" + s(m, "domain") : "累计消费¥" + Catalog.money(UserRoutes.paidAmount(state, s(m, "id"))),
                    "isReward", "0"));
        }
        return Call.reply("data", Call.page(all, call.num("page", 1), PAGE_SIZE));
    }

    /**
     * The team members of the older team detail screen (MyTeamListResultData), newest first: type
     * "1" the members whose rank is one of "userRank" (comma separated, e.g. "4,8"), type "2" the
     * plain users (rank "0"); "count" is the number of all of them, "user" one page of "size".
     */
    public static JsonObject my_team_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        boolean plain = "2".equals(call.str("type"));
        String ranks = "," + (call.str("userRank") == null ? "" : call.str("userRank").replace(" ", "")) + ",";
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : members(call.state, s(user, "id"))) {
            if (plain ? "0".equals(s(m, "userRank")) : ranks.contains("," + s(m, "userRank") + ",")) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong(TeamRoutes::rankTime).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject m : list) {
            boolean direct = s(m, "parentId").equals(s(user, "id"));
            all.add(Json.obj("nickname", UserRoutes.displayName(m), "userName", s(m, "userName"),
                    "consignee", s(m, "consignee"), "mobilePhone", direct ? s(m, "phone") : maskPhone(s(m, "phone")),
                    "userRank", i(m, "userRank"), "rankName", s(m, "rankName"), "regTime", i(m, "regTime")));
        }
        int size = call.num("size", PAGE_SIZE);
        return Call.reply("data", Json.obj("count", all.size(), "user", Call.page(all, call.num("page", 1), size)));
    }

    /** The monthly record of the team, newest first (TeamRecordListResult). */
    public static JsonObject team_cultivate_log(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject r : Catalog.all(call.state, "teamRecords")) {
            if (s(r, "userId").equals(s(user, "id"))) {
                records.add(r);
            }
        }
        records.sort(Comparator.comparing((JsonObject r) -> s(r, "month")).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject r : records) {
            all.add(Json.obj("totalNum", s(r, "totalNum"), "addDesc", "新增" + i(r, "addNum") + "家",
                    "delDesc", "减少" + i(r, "delNum") + "家", "addTime", s(r, "month"),
                    "desc", "月末直推云店" + i(r, "totalNum") + "家"));
        }
        return Call.reply("data", Call.page(all, call.num("page", 1), PAGE_SIZE));
    }

    /** Renames the team (CommonSuccessResult). */
    public static JsonObject edit_team_info(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String name = call.need("teamName", "请输入团队名称").trim();
        if (name.length() > TEAM_NAME_MAX) {
            throw ApiError.of("团队名称不能超过" + TEAM_NAME_MAX + "个字");
        }
        JsonObject team = call.state.find("teams", "userId", s(user, "id"));
        if (team == null) {
            team = Json.obj("userId", user.get("id"), "teamName", name, "teamRank", "");
            call.state.list("teams").add(team);
        }
        team.addProperty("teamName", name);
        return Call.reply("data", Json.obj("success", "1"));
    }

    /** The application for the next team rank list (TeamRankApplyInfoResult). */
    public static JsonObject team_apply_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject rank = nextRank(state, s(user, "id"));
        JsonObject apply = state.find("teamApplies", "userId", s(user, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("checkStatus", apply == null ? "" : s(apply, "checkStatus"));
        data.addProperty("userImg", apply == null ? "" : s(apply, "userImg"));
        data.addProperty("rule", rank == null ? "你的团队已在最高榜单" : s(rank, "rule"));
        data.addProperty("teamName", rank == null ? teamName(state, user) : s(rank, "name"));
        data.addProperty("introduce", apply == null ? "" : s(apply, "intro"));
        data.addProperty("checkMsg", apply == null ? "" : s(apply, "checkMsg"));
        data.addProperty("teamRank", apply != null && !"1".equals(s(apply, "checkStatus")) ? s(apply, "teamRank")
                : rank == null ? "" : s(rank, "teamRank"));
        return Call.reply("data", data);
    }

    /**
     * Applies for a team rank list (TeamRankApplyResult): the application waits for review. A
     * refusal of the request itself comes as status "0" with its message, as the screen reads it.
     */
    public static JsonObject team_apply(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        String teamRank = call.str("teamRank");
        String img = call.str("userImg");
        String intro = call.str("intro");
        JsonObject rank = teamRank == null ? null : state.find("teamRanks", "teamRank", teamRank);
        JsonObject apply = state.find("teamApplies", "userId", userId);
        String refusal = null;
        if (!"4".equals(s(user, "userRank"))) {
            refusal = "开通云店后才能申请团队榜单";
        } else if (rank == null) {
            refusal = "请选择要申请的榜单";
        } else if (img == null || img.trim().isEmpty()) {
            refusal = "请上传个人照片";
        } else if (intro == null || intro.trim().isEmpty()) {
            refusal = "请填写个人介绍";
        } else if (intro.length() >= INTRO_MAX) {
            refusal = "个人介绍不能超过" + INTRO_MAX + "个字";
        } else if (apply != null && "0".equals(s(apply, "checkStatus"))) {
            refusal = "你的申请正在审核中，请耐心等待";
        }
        if (refusal != null) {
            return Call.reply("data", Json.obj("status", "0", "statusMsg", refusal));
        }
        if (apply == null) {
            apply = Json.obj("userId", user.get("id"));
            state.list("teamApplies").add(apply);
        }
        apply.addProperty("teamRank", teamRank);
        apply.addProperty("userImg", img);
        apply.addProperty("intro", intro.trim());
        apply.addProperty("checkStatus", "0");
        apply.addProperty("checkMsg", "");
        apply.addProperty("addTime", Catalog.nowSec());
        return Call.reply("data", Json.obj("status", "1", "statusMsg", "提交成功，请等待审核"));
    }

    /**
     * The users above (LeaderResult): type "1" the one who invited the user, type "2" the team
     * leader, the nearest shop owner above. Empty at the top.
     */
    public static JsonObject team_leader(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        boolean leader = "2".equals(call.str("type"));
        JsonObject up = state.find("users", "id", s(user, "parentId"));
        for (int depth = 0; leader && up != null && !"4".equals(s(up, "userRank")) && depth < 16; depth++) {
            up = state.find("users", "id", s(up, "parentId"));
        }
        JsonArray lists = new JsonArray();
        if (up != null) {
            lists.add(Json.obj("headPic", s(up, "headPic"), "mobilePhone", s(up, "phone"),
                    "nickname", UserRoutes.displayName(up), "rankImg", rankImg(s(up, "userRank")),
                    "rankImgName", s(up, "rankName"), "rankImgTwo", "", "wechat", s(up, "wechat")));
        }
        return Call.reply("data", Json.obj("lists", lists, "title", leader ? "我的团长" : "我的上级"));
    }

    // ---- shared by the team, branch, tutor and stockholder routes ----

    /** Everybody below the user through parentId, nearest first. */
    static List<JsonObject> members(State state, String userId) {
        List<JsonObject> out = new ArrayList<>();
        List<String> level = new ArrayList<>();
        level.add(userId);
        for (int depth = 0; !level.isEmpty() && depth < 16; depth++) {
            List<String> next = new ArrayList<>();
            for (JsonObject u : Catalog.all(state, "users")) {
                if (level.contains(s(u, "parentId")) && !s(u, "id").equals(userId) && !out.contains(u)) {
                    out.add(u);
                    next.add(s(u, "id"));
                }
            }
            level = next;
        }
        return out;
    }

    /** Shop owners the user invited directly. */
    static int directOwners(State state, String userId) {
        int n = 0;
        for (JsonObject u : Catalog.all(state, "users")) {
            if (s(u, "parentId").equals(userId) && "4".equals(s(u, "userRank"))) {
                n++;
            }
        }
        return n;
    }

    /** When the user took the present rank (set when a shop is opened), else when they signed up. */
    static long rankTime(JsonObject u) {
        long t = i(u, "rankTime");
        return t > 0 ? t : i(u, "regTime");
    }

    static String teamName(State state, JsonObject user) {
        JsonObject team = state.find("teams", "userId", s(user, "id"));
        return team == null || s(team, "teamName").isEmpty() ? UserRoutes.displayName(user) + "的团队" : s(team, "teamName");
    }

    /** The team rank list above the one the team is on, or null at the top. */
    static JsonObject nextRank(State state, String userId) {
        JsonObject team = state.find("teams", "userId", userId);
        int current = team == null ? 0 : i(team, "teamRank");
        JsonObject next = null;
        for (JsonObject r : Catalog.all(state, "teamRanks")) {
            if (i(r, "teamRank") > current && (next == null || i(r, "teamRank") < i(next, "teamRank"))) {
                next = r;
            }
        }
        return next;
    }

    static String upgradeDesc(State state, JsonObject team, int direct) {
        JsonObject next = nextRank(state, team == null ? "" : s(team, "userId"));
        if (next == null) {
            return "";
        }
        int need = i(next, "directNum");
        return direct >= need ? "你的团队已满足" + s(next, "name") + "条件，快去申请上榜吧"
                : "再直推" + (need - direct) + "家云店即可申请" + s(next, "name");
    }

    static JsonObject lastRecord(State state, String userId) {
        JsonObject last = null;
        for (JsonObject r : Catalog.all(state, "teamRecords")) {
            if (s(r, "userId").equals(userId) && (last == null || s(r, "month").compareTo(s(last, "month")) > 0)) {
                last = r;
            }
        }
        return last;
    }

    static String rankImg(String rank) {
        return "http://statics.mall.example/images/rank/" + rank + ".png";
    }

    static String maskPhone(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String date(long sec) {
        return format("yyyy-MM-dd", sec);
    }

    static String format(String pattern, long sec) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(sec * 1000));
    }

    /** The first second of this month in China. */
    static long monthStart() {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return f.parse(f.format(new Date())).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
