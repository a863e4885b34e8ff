/*
 * Stand-in for the app's API server (not the real service): the "passport" module. The login
 * screen asks which third-party sign-ins are open (OauthLoginSwitchResult); WeChat sign-in is
 * open on the server side (the WeChat SDK stand-in reports the app as not installed).
 * oauth_login signs in the user whose WeChat (userProfiles.wxUnionid) it is; oauth_register binds
 * a phone to a WeChat that has no account yet (BindPhoneAfterLoginActivity).
 */
package stub.api.routes;

import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.s;

public final class PassportRoutes {
    private PassportRoutes() {
    }

    public static JsonObject oauth_login_switch(Call call) {
        return Call.reply("data", Json.obj("wechat", "1"));
    }

    /**
     * WeChat sign-in (LoginDataResult): the account bound to the unionid; a user without userId
     * when none is, so that the app asks for a phone to bind.
     */
    public static JsonObject oauth_login(Call call) throws ApiError {
        String unionid = call.need("unionid", "微信授权失败，请重试");
        JsonObject profile = call.state.find("userProfiles", "wxUnionid", unionid);
        JsonObject user = profile == null ? null : call.state.find("users", "id", s(profile, "userId"));
        if (user == null) {
            return Call.reply("data", UserRoutes.userInfo(new JsonObject(), ""));
        }
        return UserRoutes.signIn(call, user);
    }

    /**
     * Binds a phone to a WeChat (LoginDataResult) with the SMS code sent to it: a new account
     * named after the WeChat user, or the phone's account when it has one.
     */
    public static JsonObject oauth_register(Call call) throws ApiError {
        State state = call.state;
        String unionid = call.need("unionid", "微信授权失败，请重试");
        String mobile = call.need("mobile", "请输入手机号");
        String code = call.need("code", "请输入验证码");
        if (state.find("userProfiles", "wxUnionid", unionid) != null) {
            throw ApiError.of("该微信已绑定其他账号");
        }
        JsonObject user = state.find("users", "phone", mobile);
        if (user != null) {
            UserRoutes.checkSmsCode(state, mobile, code);
            if (!s(Account.profile(state, user), "wxUnionid").isEmpty()) {
                throw ApiError.of("该手机号已绑定其他微信");
            }
            state.smsCodes.remove(mobile);
            bindWeChat(state, user, unionid, call.str("nickname"));
            return UserRoutes.signIn(call, user);
        }
        JsonObject reply = UserRoutes.register(call);
        user = state.find("users", "phone", mobile);
        String nickname = call.str("nickname");
        if (nickname != null && !nickname.trim().isEmpty()) {
            user.addProperty("nickname", nickname.trim());
        }
        String head = call.str("head_pic");
        if (head != null && head.startsWith("http")) {
            user.addProperty("headPic", head);
        }
        String sex = call.str("sex");
        if (sex != null && sex.matches("[012]")) {
            user.addProperty("sex", sex);
        }
        bindWeChat(state, user, unionid, nickname);
        reply.add("data", UserRoutes.userInfo(user, reply.getAsJsonObject("data").get("accessToken").getAsString()));
        return reply;
    }

    static void bindWeChat(State state, JsonObject user, String unionid, String nickname) {
        JsonObject profile = Account.profile(state, user);
        profile.addProperty("wxUnionid", unionid);
        profile.addProperty("wxNickname", nickname == null ? "" : nickname);
    }
}
