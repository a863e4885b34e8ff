/*
 * Sends account and user requests to the backend, in two styles. The callback methods each build
 * an OKHttpTask by hand: they set the tag from the constructor, a URL made of the base URL plus a
 * "?s=" route, and a form with two fields, "data" holding the JSON of the payload and "verify"
 * built from that JSON and the version "1.0". They then post it through the OkHttpUtils instance
 * for the context, with a builder that parses the response body into a result class. getUserRank
 * takes the same path but gets its task from the inherited createHttpTask. getRealNameVerify and
 * getInviteQrCode instead hand their route to the inherited request and return an Observable.
 */
package com.melrifen.app.business.accountsecurity.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.bindbank.RealNameVerifyResult;
import com.melrifen.app.model.invite_qrcode.InviteQrCodeResult;
import com.melrifen.app.model.userhome.UserRankResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;

import java.util.HashMap;

public class UserApi extends BaseApi {
    public UserApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Sends the country code, user id, new mobile, verification code and pay password as one JSON
     * payload to the update_mobile route, and reports a parsed CommonDataResult through the
     * callback's task.
     */
    public void updateMobile(String userId, String countryCode, String mobile, String verifyCode, String payPwd,
                             OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(20);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/update_mobile");
        HashMap<String, String> requestParams = new HashMap<>();
        // A raw HashMap holds the payload fields, which GsonUtil2 serializes so that the server
        // receives them as a single "data" string rather than as separate form fields.
        HashMap params = new HashMap();
        params.put("country_code", countryCode);
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("code", verifyCode);
        params.put("paypass", payPwd);
        String data = GsonUtil2.toJson(params);
        requestParams.put("data", data);
        // verify is built from the exact serialized data string, so it must come after
        // serialization; a field added to params after toJson would be neither sent nor covered by
        // verify.
        requestParams.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callback);
        OkHttpUtils
                .getInstance(context)
                .post(task, new OKHttpResultBuilder<CommonDataResult>() {
                    @Override
                    public CommonDataResult createResultObject(String response) {
                        return GsonUtil2.fromJson(response, CommonDataResult.class);
                    }
                });
    }

    /**
     * 修改交易密码
     *
     * @param userId     用户id
     * @param mobile     手机号
     * @param oldVerCode 验证码
     * @param newPayPass 新交易密码
     */
    public void updatePayPass(String userId, String mobile, String oldVerCode, String newPayPass, String verCode,
                              OKHttpCallback callback) {
        // Uses a different integer from the other tasks in this class. It follows the same data
        // and verify steps as updateMobile, but posts to the update_pay_pass route.
        OKHttpTask task = new OKHttpTask(21);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/update_pay_pass");
        HashMap<String, String> requestParams = new HashMap<>();
        HashMap params = new HashMap();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("code", oldVerCode);
        params.put("paypass", newPayPass);
        // The verCode argument is sent under "paypass2", while oldVerCode goes under "code" and
        // the new pay password under "paypass".
        params.put("paypass2", verCode);
        String data = GsonUtil2.toJson(params);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callback);
        OkHttpUtils
                .getInstance(context)
                .post(task, new OKHttpResultBuilder<CommonDataResult>() {
                    @Override
                    public CommonDataResult createResultObject(String response) {
                        return GsonUtil2.fromJson(response, CommonDataResult.class);
                    }
                });
    }

    public Observable<NetResult<RealNameVerifyResult>> getRealNameVerify() {
        // Passes id 25, the route, version "1.0", no parameters and the result class to the
        // inherited request. The caller gets an Observable of NetResult wrapping a
        // RealNameVerifyResult.
        return request(25, "?s=user/real_verifiy_info", "1.0", null, RealNameVerifyResult.class);
    }

    /**
     * Sends oldCode under "code" and the new login password under "password", together with user
     * id and mobile, to the update_login_pass route.
     */
    public void updateLoginPass(String userId, String mobile, String oldCode, String newPwd, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(22);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/update_login_pass");
        HashMap<String, String> requestParams = new HashMap<>();
        HashMap params = new HashMap();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("code", oldCode);
        params.put("password", newPwd);
        String data = GsonUtil2.toJson(params);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callback);
        OkHttpUtils
                .getInstance(context)
                .post(task, new OKHttpResultBuilder<CommonDataResult>() {
                    @Override
                    public CommonDataResult createResultObject(String response) {
                        return GsonUtil2.fromJson(response, CommonDataResult.class);
                    }
                });
    }

    public Observable<NetResult<InviteQrCodeResult>> getInviteQrCode() {
        // Works like getRealNameVerify, with id 26 and the invite_qrcode route, and yields an
        // InviteQrCodeResult.
        return request(26, "?s=user/invite_qrcode", "1.0", null, InviteQrCodeResult.class);
    }

    public void validatePassword(String userId, String password, OKHttpCallback callback) {
        // Posts only the user id and the password to the password_validation route, with the same
        // data and verify form.
        OKHttpTask task = new OKHttpTask(23);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/password_validation");
        HashMap<String, String> requestParams = new HashMap<>();
        HashMap params = new HashMap();
        params.put("userId", userId);
        params.put("password", password);
        String data = GsonUtil2.toJson(params);
        requestParams.put("data", data);
        requestParams.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callback);
        OkHttpUtils
                .getInstance(context)
                .post(task, new OKHttpResultBuilder<CommonDataResult>() {
                    @Override
                    public CommonDataResult createResultObject(String response) {
                        return GsonUtil2.fromJson(response, CommonDataResult.class);
                    }
                });
    }

    public void getUserRank(OKHttpCallback callback) {
        // The inherited createHttpTask takes the place of the hand-built task, params map and
        // verify steps of the methods above, with null as the parameter map.
        OKHttpTask task = createHttpTask(24, "?s=user/get_user_rank", "1.0", null, callback);
        OkHttpUtils
                .getInstance(context)
                .post(task, new OKHttpResultBuilder<UserRankResult>() {
                    @Override
                    public UserRankResult createResultObject(String result) {
                        // The raw response is logged under the tag "test" before it is parsed.
                        LogUtil.error("test", "result=" + result);
                        // Unlike the other callbacks, this one parses with
                        // GsonUtil2.parseJsonWithRepair rather than fromJson.
                        return GsonUtil2.parseJsonWithRepair(result, UserRankResult.class);
                    }
                });
    }
}
