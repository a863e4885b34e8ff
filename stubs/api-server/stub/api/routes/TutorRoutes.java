/*
 * Stand-in for the app's API server (not the real service): the "tutor" module, the tutor a shop
 * owner binds (AddTeacherActivity, TutorInfoActivity). Tutors ("tutors") take up to "limit"
 * students; a full tutor answers error 250000, which the list screen shows as its own dialog.
 * tutor/tutor_list (TeacherListResult) also carries the customer service entry (KefuInfo).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class TutorRoutes {
    /** The error AddTeacherActivity shows as "this tutor is full". */
    static final int TUTOR_FULL = 250000;

    private TutorRoutes() {
    }

    /** The tutors to choose from, the user's own one selected (TeacherListResult). */
    public static JsonObject tutor_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject mine = tutorOf(call.state, s(user, "id"));
        JsonArray lists = new JsonArray();
        for (JsonObject t : Catalog.all(call.state, "tutors")) {
            if (s(t, "userId").equals(s(user, "id"))) {
                continue;
            }
            lists.add(Json.obj("avatar", s(t, "avatar"), "nickname", s(t, "nickname"), "tId", s(t, "tId"),
                    "isSelect", mine != null && s(mine, "tId").equals(s(t, "tId"))));
        }
        JsonObject kefu = Json.obj("kefuUrl", "https://m.shop.example/kefu/index?from=tutor", "settingid", "", "siteid", "",
                "kefuKey", "", "isVip", 0, "title", "导师咨询", "url", "", "orderId", "", "goodsId", "", "type", "tutor", "storeId", "");
        return Call.reply("data", Json.obj("kefuInfo", kefu, "lists", lists));
    }

    /** Binds the chosen tutor (CommonDataResult, data "1"). */
    public static JsonObject tutor_add(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject tutor = state.find("tutors", "tId", call.need("tId", "请先选择一位导师"));
        if (tutor == null) {
            throw ApiError.of("导师不存在，请重新选择");
        }
        if (s(tutor, "userId").equals(s(user, "id"))) {
            throw ApiError.of("不能选择自己作为导师");
        }
        if (tutorOf(state, s(user, "id")) != null) {
            throw ApiError.of("你已绑定导师，无需重复添加");
        }
        JsonArray students = tutor.getAsJsonArray("students");
        if (students.size() >= i(tutor, "limit")) {
            throw new ApiError(TUTOR_FULL, "该导师名额已满，请选择其他导师");
        }
        students.add(user.get("id"));
        return Call.reply("data", "1");
    }

    /** The user's tutor (TeacherInfoResult); none bound is an error the screen shows. */
    public static JsonObject tutor_info(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject tutor = tutorOf(call.state, s(user, "id"));
        if (tutor == null) {
            throw ApiError.of("你还没有导师，请先添加导师");
        }
        return Call.reply("data", Json.obj("avatar", s(tutor, "avatar"), "declaration", s(tutor, "declaration"),
                "nickname", s(tutor, "nickname"), "wechat", s(tutor, "wechat")));
    }

    /** The tutor whose students include the user, or null. */
    static JsonObject tutorOf(State state, String userId) {
        for (JsonObject t : Catalog.all(state, "tutors")) {
            for (JsonElement e : t.getAsJsonArray("students")) {
                if (e.getAsString().equals(userId)) {
                    return t;
                }
            }
        }
        return null;
    }
}
