/*
 * Stand-in for the app's API server (not the real service): the "info" module, the WeChat page
 * of the user info (WeChatInfoActivity): the WeChat id shown to customers (users.wechat), the
 * WeChat sign-in bound to the account and the official account (userProfiles: wxUnionid,
 * wxNickname, subscription; wechatSettings.subscription is the official account's name).
 */
package stub.api.routes;

import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.s;

public final class InfoRoutes {
    private InfoRoutes() {
    }

    /** The three WeChat rows (WeChatInfoResult). */
    public static JsonObject get_wechat_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject profile = Account.profile(state, user);
        JsonObject settings = state.root.getAsJsonObject("wechatSettings");
        String wechat = s(user, "wechat");
        boolean bound = !s(profile, "wxUnionid").isEmpty();
        return Call.reply("data", Json.obj(
                "wechat", Json.obj("isBind", wechat.isEmpty() ? "0" : "1", "msg", s(settings, "wechatMsg"),
                        "nickname", "", "subscription", "", "wechat", wechat),
                "wechatBind", Json.obj("isBind", bound ? "1" : "0", "msg", s(settings, "bindMsg"),
                        "nickname", s(profile, "wxNickname"), "subscription", "", "wechat", ""),
                "wechatSubscription", Json.obj("isBind", s(profile, "subscription").isEmpty() ? "0" : s(profile, "subscription"),
                        "msg", s(settings, "subscriptionMsg"), "nickname", "",
                        "subscription", s(settings, "subscription"), "wechat", "")));
    }

    /** Sets the WeChat id shown to customers (UpdateWeChatResult res "1"). */
    public static JsonObject update_wechat(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String wechat = call.need("wechat", "请输入微信号").trim();
        if (!wechat.matches("[A-Za-z][-_A-Za-z0-9]{5,19}")) {
            throw ApiError.of("微信号为6-20位，以字母开头，可用字母、数字、下划线和减号");
        }
        user.addProperty("wechat", wechat);
        return Call.reply("data", Json.obj("res", "1"));
    }
}
