/*
 * Wraps the login, registration, verification-code and profile endpoints as POST requests sent
 * through the OkHttpUtils singleton. Most methods fill a HashMap of string fields and pass it,
 * with an integer, a path query and a version string, to createHttpTask from BaseApi. They then
 * post the task with a builder that logs the body and parses it with GsonUtil2.parseJsonWithRepair
 * into a model class. verifyMobileCode, verifyMobileCodeV2, logout and findPassword build the task
 * by hand, putting the JSON fields under "data" and a buildVerifyJson value under "verify". Each
 * *Observable method adapts a callback method to RxJava by passing it NetResultHelper.toCallback
 * bound to the emitter.
 */
package com.melrifen.app.business.login.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.CountryCodeDataResult;
import com.melrifen.app.model.login.FindPasswordResult;
import com.melrifen.app.model.login.GetCodeDataResult;
import com.melrifen.app.model.login.LoginDataResult;
import com.melrifen.app.model.login.OauthLoginSwitchResult;
import com.melrifen.app.model.login.OfficialRecommendResult;
import com.melrifen.app.model.login.OpenRecommendResult;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;

import io.reactivex.Observable;

import java.util.HashMap;

public class LoginApi extends BaseApi {

    /**
     * context and tag are held by BaseApi; context selects the OkHttpUtils instance and tag is set
     * on each hand-built task.
     */
    public LoginApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Blank account or password returns before any request is made, and the callback is never
     * called. loginByAccountObservable emits a failed result in that case instead.
     */
    public void loginByAccount(String username, String password, OKHttpCallback callback) {
        // A blank account or password makes this return before any request is built, so the
        // callback is never invoked.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("account", username);
        map.put("password", password);
        // The login, SMS login, register and both OAuth calls read the push registration id from
        // PushRegistry at call time and send it with the other fields.
        map.put("registration_id", PushRegistry.loadRegistrationId());
        map.put("last_ip", "");
        OKHttpTask task = createHttpTask(1710, "?s=user/login", "1.1", map, callback);
        // The typed account is attached to the task through setLocalObj, alongside the task rather
        // than among the map fields.
        task.setLocalObj(username);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<LoginDataResult>() {
            @Override
            public LoginDataResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, LoginDataResult.class);
            }
        });
    }

    public void smsLogin(String account, String code, OKHttpCallback callback) {
        // As in loginByAccount, a blank phone number or code returns silently with no request and
        // no callback; smsLoginObservable handles that case itself.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", account);
        map.put("code", code);
        map.put("registration_id", PushRegistry.loadRegistrationId());
        OKHttpTask task = createHttpTask(1717, "?s=user/sms_login", "1.0", map, callback);
        task.setLocalObj(account);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<LoginDataResult>() {
            @Override
            public LoginDataResult createResultObject(String data) {
                LogUtil.error("test", "result=", data);
                return GsonUtil2.parseJsonWithRepair(data, LoginDataResult.class);
            }
        });
    }

    /**
     * Unlike the login methods there is no blank-input guard here, so account and type go into the
     * map exactly as given.
     */
    public void checkAccountExist(String account, String type, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("type", type);

        OKHttpTask task = createHttpTask(1716, "?s=user/exist_account", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String data) {
                LogUtil.error("test", "result=", data);
                return GsonUtil2.parseJsonWithRepair(data, CommonDataResult.class);
            }
        });
    }

    /**
     * Builds the task by hand with integer 14 and verify version "1.0"; the data JSON carries an
     * "unset" key with an empty value, the phone under "mobile" and the code under "verify".
     */
    public void verifyMobileCode(String mobile, String mobile_code, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(14);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=user/verify_mobile_code");
        HashMap<String, String> requestParams = new HashMap<>();

        HashMap<String, String> data = new HashMap<>();
        data.put("unset", "");
        data.put("mobile", mobile);
        data.put("verify", mobile_code);
        // d is serialized once and the same string is sent as "data" and passed to
        // buildVerifyJson, so every field has to be put into data before this line; entries added
        // afterwards reach neither value.
        String d = GsonUtil2.toJson(data);
        requestParams.put("data", d);
        String verify = buildVerifyJson(d, "1.0");
        requestParams.put("verify", verify);
        task.setRequestParams(requestParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String data) {
                return GsonUtil2.parseJsonWithRepair(data, CommonDataResult.class);
            }
        });
    }

    /**
     * Same path as verifyMobileCode but with integer 1718, verify version "1.1" and no "unset" key
     * in the data JSON.
     */
    public void verifyMobileCodeV2(String mobile, String mobile_code, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1718);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=user/verify_mobile_code");
        HashMap<String, String> requestParams = new HashMap<>();

        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("verify", mobile_code);
        String d = GsonUtil2.toJson(data);
        requestParams.put("data", d);
        String verify = buildVerifyJson(d, "1.1");
        requestParams.put("verify", verify);
        task.setRequestParams(requestParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String data) {
                return GsonUtil2.parseJsonWithRepair(data, CommonDataResult.class);
            }
        });
    }

    /**
     * Field names differ from parameter names: isRecommend is sent as "is_free", regIp as "reg_ip"
     * and regPlat as "source".
     */
    public void register(String countryCode, String mobile, String code, String password, String domain, String isRecommend, String regIp, String regPlat, OKHttpCallback callback) {

        HashMap<String, String> map = new HashMap<>();
        map.put("country_code", countryCode);
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", password);
        map.put("domain", domain);
        map.put("reg_ip", regIp);
        map.put("is_free", isRecommend);
        map.put("registration_id", PushRegistry.loadRegistrationId());
        map.put("source", regPlat);

        OKHttpTask task = createHttpTask(1711, "?s=user/register", "1.1", map, callback);
        // mobile and password are attached to the task as obj1 and obj2, in addition to being sent
        // in the map.
        task.setObj1(mobile);
        task.setObj2(password);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<LoginDataResult>() {
            @Override
            public LoginDataResult createResultObject(String data) {
                LogUtil.error("test", "result=", data);
                return GsonUtil2.parseJsonWithRepair(data, LoginDataResult.class);
            }
        });
    }

    public Observable<NetResult<CommonDataResult>> checkAccountExistObservable(String account, String type) {
        // Observable.create is cold, so each subscription runs checkAccountExist again and posts a
        // fresh request.
        return Observable.create(emitter -> checkAccountExist(account, type, NetResultHelper.toCallback(CommonDataResult.class, emitter)));
    }

    public void requestCode(String countryCode, String account, String current_step, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("country_code", countryCode);
        map.put("account", account);
        // current_step is sent under the server field "type".
        map.put("type", current_step);
        OKHttpTask task = createHttpTask(1712, "?s=user/get_code", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GetCodeDataResult>() {
            @Override
            public GetCodeDataResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, GetCodeDataResult.class);
            }
        });
    }

    public Observable<NetResult<LoginDataResult>> smsLoginObservable(String account, String code) {
        // The blank-input check is repeated here because smsLogin would return without calling
        // back, leaving the emitter silent. Instead one NetResult.ofMessage(null) is emitted
        // followed by completion.
        return Observable.create(emitter -> {
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
                emitter.onNext(NetResult.ofMessage(null));
                emitter.onComplete();
                return;
            }
            smsLogin(account, code, NetResultHelper.toCallback(LoginDataResult.class, emitter));
        });
    }

    public Observable<NetResult<LoginDataResult>> loginByAccountObservable(String account, String password) {
        return Observable.create(emitter -> {
            // Same guard as smsLoginObservable: blank account or password emits
            // NetResult.ofMessage(null) and completes, so subscribers never wait on a request that
            // loginByAccount would not send.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                emitter.onNext(NetResult.ofMessage(null));
                emitter.onComplete();
                return;
            }
            loginByAccount(account, password, NetResultHelper.toCallback(LoginDataResult.class, emitter));
        });
    }

    /**
     * Sends the same integer, path, version and fields as requestCode; the two differ only in how
     * the body is passed to LogUtil.error. requestCodeObservable goes through this method.
     */
    public void requestCodeLogged(String countryCode, String account, String type, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("country_code", countryCode);
        map.put("account", account);
        map.put("type", type);
        OKHttpTask task = createHttpTask(1712, "?s=user/get_code", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GetCodeDataResult>() {
            @Override
            public GetCodeDataResult createResultObject(String data) {
                LogUtil.error("test", "result=", data);
                return GsonUtil2.parseJsonWithRepair(data, GetCodeDataResult.class);
            }
        });
    }

    /**
     * Built by hand with integer 15; the data is the literal empty JSON object "{}", and
     * buildVerifyJson is computed from that exact string.
     */
    public void logout(OKHttpCallback callback) {
        CrashReporter.log("LoginApi.logout");
        OKHttpTask task = new OKHttpTask(15);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=user/login_out");
        HashMap<String, String> requestParams = new HashMap<>();
        String d = "{}";
        requestParams.put("data", d);
        String verify = buildVerifyJson(d, "1.0");
        requestParams.put("verify", verify);
        task.setRequestParams(requestParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String data) {
                // Logs the raw response body together with the request params of the task captured
                // from the enclosing method.
                CrashReporter.log("LoginApi.logout - result: " +  data, task.getRequestParams());
                return GsonUtil2.parseJsonWithRepair(data, CommonDataResult.class);
            }
        });
    }

    public void getOauthLoginSwitch(OKHttpCallback callback) {
        // Passes null as the field map, so this request carries no fields of its own.
        OKHttpTask task = createHttpTask(1723, "?s=passport/oauth_login_switch", "1.0", null, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OauthLoginSwitchResult>() {
            @Override
            public OauthLoginSwitchResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, OauthLoginSwitchResult.class);
            }
        });
    }

    public Observable<NetResult<LoginDataResult>> registerObservable(String countryCode, String mobile, String code, String password, String domain, String isRecommend, String regIp, String regPlat) {
        // Emits whatever register's callback delivers; there is no blank-input check on this path.
        return Observable.create(emitter -> register(countryCode, mobile, code, password, domain, isRecommend, regIp, regPlat, NetResultHelper.toCallback(LoginDataResult.class, emitter)));
    }

    /**
     * The server keys here are camelCase ("userId", "shopDomain", "isRecommend"), unlike the
     * snake_case keys used by register.
     */
    public void bindSuperiors(String userId, String shopDomain, String isRecommend, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("shopDomain", shopDomain);
        map.put("isRecommend", isRecommend);

        OKHttpTask task = createHttpTask(1728, "?s=user/register_bind_superiors", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, CommonDataResult.class);
            }
        });
    }

    public void findPassword(String account, String code, String newPassword, OKHttpCallback callback) {
        // Built by hand with integer 1713 and version "1.0"; the account parameter is sent under
        // "mobile" and newPassword under "password".
        OKHttpTask task = new OKHttpTask(1713);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=user/find_pass");
        HashMap<String, String> requestParams = new HashMap<>();

        HashMap<String, String> data = new HashMap<>();
        data.put("mobile", account);
        data.put("code", code);
        data.put("password", newPassword);
        String d = GsonUtil2.toJson(data);
        requestParams.put("data", d);
        String verify = buildVerifyJson(d, "1.0");
        requestParams.put("verify", verify);
        task.setRequestParams(requestParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<FindPasswordResult>() {
            @Override
            public FindPasswordResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, FindPasswordResult.class);
            }
        });
    }

    public Observable<NetResult<GetCodeDataResult>> requestCodeObservable(String countryCode, String mobile, String current_step) {
        // Routes through requestCodeLogged, not requestCode; mobile is sent as "account" and
        // current_step as "type".
        return Observable.create(emitter -> requestCodeLogged(countryCode, mobile, current_step, NetResultHelper.toCallback(GetCodeDataResult.class, emitter)));
    }

    public void getCountryCode(boolean local, OKHttpCallback callback) {
        OKHttpTask task = createHttpTask(1715, "?s=user/get_country_code", "1.0", null, callback);
        // The local flag is not among the request fields; it is attached to the task, and the
        // field map passed above is null.
        task.setLocalObj(local);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CountryCodeDataResult>() {
            @Override
            public CountryCodeDataResult createResultObject(String data) {
                LogUtil.error("test", "result=", data);
                return GsonUtil2.parseJsonWithRepair(data, CountryCodeDataResult.class);
            }
        });
    }

    public Observable<NetResult<CountryCodeDataResult>> getCountryCodeObservable(boolean local) {
        return Observable.create(emitter -> getCountryCode(local, NetResultHelper.toCallback(CountryCodeDataResult.class, emitter)));
    }

    /**
     * 记录用户登录日志
     */
    public void recordUserLoginLog(String userId) {
        // A blank userId returns without sending anything.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // No callback and no result builder are supplied, and the method returns void, so the
        // caller receives no outcome for this request.
        OKHttpTask task = createHttpTask(1719, "?s=user/recording_user_login_log", "1.0", map, (OKHttpCallback) null);
        OkHttpUtils.getInstance(context).post(task, null);
    }

    public Observable<NetResult<OauthLoginSwitchResult>> getOauthLoginSwitchObservable() {
        return Observable.create(emitter -> getOauthLoginSwitch(NetResultHelper.toCallback(OauthLoginSwitchResult.class, emitter)));
    }

    public void getOpenRecommend(OKHttpCallback callback) {
        // Sends no fields and uses version "1.1", unlike the other fieldless calls, which use
        // "1.0".
        OKHttpTask task = createHttpTask(1720, "?s=user/is_open_recommend", "1.1", null, callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OpenRecommendResult>() {
            @Override
            public OpenRecommendResult createResultObject(String data) {
                LogUtil.error("test", "result=", data);
                return GsonUtil2.parseJsonWithRepair(data, OpenRecommendResult.class);
            }
        });
    }

    public void getGbCode(String province, String city, String districe, String gbCode, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        // The districe parameter is sent under the key "district".
        map.put("district", districe);
        map.put("gbCode", gbCode);

        OKHttpTask task = createHttpTask(1726, "?s=user/get_gb_code", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, CommonDataResult.class);
            }
        });
    }

    public void getOfficialRecommendList(String userId, String provinceCode, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // provinceCode is sent under the server key "regionId".
        map.put("regionId", provinceCode);

        OKHttpTask task = createHttpTask(1727, "?s=user/official_recommend_list", "1.0", map, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OfficialRecommendResult>() {
            @Override
            public OfficialRecommendResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, OfficialRecommendResult.class);
            }
        });

    }

    /**
     * id is attached to the task with setLocalObj and is not sent; the longtitude and distirce
     * parameters go out as "longitude" and "district".
     */
    public void updateAddress(String id, String userId, String province, String city, String distirce, String longtitude, String latitude, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("province", province);
        map.put("city", city);
        map.put("district", distirce);
        map.put("longitude", longtitude);
        map.put("latitude", latitude);

        OKHttpTask task = createHttpTask(1722, "?s=user/update_address", "1.0", map, callback);
        task.setLocalObj(id);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, CommonDataResult.class);
            }
        });
    }

    public void oauthLogin(String unionId, WeixinUser weixinUser, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("unionid", unionId);
        // weixinUser.nickname is read directly, so weixinUser has to be non-null; the whole object
        // is also attached to the task below.
        map.put("nickname", weixinUser.nickname);
        map.put("registration_id", PushRegistry.loadRegistrationId());

        OKHttpTask task = createHttpTask(1724, "?s=passport/oauth_login", "1.0", map, callback);
        task.setLocalObj(weixinUser);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<LoginDataResult>() {
            @Override
            public LoginDataResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, LoginDataResult.class);
            }
        });
    }

    public Observable<NetResult<LoginDataResult>> oauthLoginObservable(@NonNull WeixinUser weixinUser) {
        // The unionid sent comes from the same WeixinUser that is passed along and attached to the
        // task.
        return Observable.create(emitter -> oauthLogin(weixinUser.unionid, weixinUser, NetResultHelper.toCallback(LoginDataResult.class, emitter)));
    }

    /**
     * The nickname sent is the nickName parameter, not weixinUser.nickname; weixinUser is only
     * attached to the task. mobileCode is sent as "mobile_code" and code as "code".
     */
    public void oauthRegister(String unionId, String nickName, String mobile, String headPic, String code, String mobileCode, String sex, WeixinUser weixinUser, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("unionid", unionId);
        map.put("nickname", nickName);
        map.put("mobile_code", mobileCode);
        map.put("mobile", mobile);
        map.put("head_pic", headPic);
        map.put("code", code);
        map.put("sex", sex);
        map.put("registration_id", PushRegistry.loadRegistrationId());

        OKHttpTask task = createHttpTask(1725, "?s=passport/oauth_register", "1.0", map, callback);
        task.setLocalObj(weixinUser);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<LoginDataResult>() {
            @Override
            public LoginDataResult createResultObject(String data) {
                LogUtil.error("test", "result=" + data);
                return GsonUtil2.parseJsonWithRepair(data, LoginDataResult.class);
            }
        });
    }
}
