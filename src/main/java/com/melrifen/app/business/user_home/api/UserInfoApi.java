/*
 * Sends user-profile requests: reading profile, homepage and user-center data, uploading an
 * avatar, binding and updating WeChat, requesting an authorize result, and changing single profile
 * fields. Each request puts its arguments in a String map serialized to JSON under "data", adds a
 * "verify" value built from that JSON and a version string, and posts an OKHttpTask through
 * OkHttpUtils. A builder parses the response text into a model class. Single-field setters funnel
 * into updateUserInfo, which merges every change into one user/update_info request. The observe
 * methods wrap callback methods in RxJava Observables via NetResultHelper, so each request is sent
 * only when the Observable is subscribed.
 */
package com.melrifen.app.business.user_home.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.ResultCacheFilter;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.TBAuthorizeResult;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.model.personal_info.UpdateWeChatResult;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.model.personal_info.WeChatInfoResult;
import com.melrifen.app.model.userhome.UserHomeData;
import com.melrifen.app.model.userhome.UserHomeServicesResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.builder.PostFormBuilder;
import com.melrifen.http.okhttp.cache.CacheMode;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoApi extends BaseApi {
    public UserInfoApi(Context context, String tag) {
        super(context, tag);
    }

    public void uploadUserAvatar(String userId, final File file, OKHttpCallback callback) {
        // On an empty userId, a null file or a file that does not exist, the method returns before
        // any task is built, and the callback is never invoked.
        if (TextUtils.isEmpty(userId) || file == null || !file.exists()) return;
        OKHttpTask task = new OKHttpTask(117);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=upload/upload");
        // The File object is kept on the task as its local object, so the callback side can tell
        // which file the result belongs to.
        task.setLocalObj(file);
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        data.put("type", "user");
        String dataJson = GsonUtil2.toJson(data);
        request.put("data", dataJson);
        // This endpoint, like getUserInfo and updateUserInfo, passes "1.1" to buildVerifyJson,
        // while most other requests here pass "1.0".
        request.put("verify", buildVerifyJson(dataJson, "1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);

        ArrayList<PostFormBuilder.FileInput> fileInputs = new ArrayList<PostFormBuilder.FileInput>();
        // The file goes out as a multipart part named "img" under its own file name, next to the
        // data and verify form fields.
        fileInputs.add(new PostFormBuilder.FileInput("img", file.getName(), file));
        task.setFileParams(fileInputs);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<UploadResultData>() {
            @Override
            public UploadResultData createResultObject(String jsonString) {
                return GsonUtil2.parseJsonWithRepair(jsonString, UploadResultData.class);
            }
        });
    }

    /**
     * 获取个人信息
     */
    public void getUserInfo(String userId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(115);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/info");
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        String dataJson = GsonUtil2.toJson(data);
        request.put("data", dataJson);
        request.put("verify", buildVerifyJson(dataJson, "1.1"));
        task.setRequestParams(request);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<PersonalInfoData>() {
            @Override
            public PersonalInfoData createResultObject(String jsonString) {
                LogUtil.error("test", "userinfo=" + jsonString);
                return GsonUtil2.parseJsonWithRepair(jsonString, PersonalInfoData.class);
            }
        });
    }

    /**
     * 更新用户名
     */
    public void updateUserName(String userId, String userName, OKHttpCallback callback) {
        // Invalid input is logged and dropped. The callback does not fire, so a caller waiting on
        // it gets no result.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName)) {
            LogUtil.error("test", " userId=" + userId + ", userName=" + userName);
            return;
        }
        OKHttpTask task = new OKHttpTask(118);
        task.setTag(tag);
        // The requested name is attached to the task, so the new name is available together with
        // the response.
        task.setLocalObj(userName);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/update_user_name");
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        data.put("userName", userName);
        String dataJson = GsonUtil2.toJson(data);
        request.put("data", dataJson);
        request.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(request);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String jsonString) {
                LogUtil.error("test", "result=" + jsonString);
                return GsonUtil2.fromJson(jsonString, CommonDataResult.class);
            }
        });
    }

    public void updateNickname(String userId, String nickname, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty nickname leaves the map empty, and updateUserInfo then still posts a request
        // that carries only userId.
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }
        updateUserInfo(userId, map, null, callback);
    }

    /**
     * 更新qq
     */
    public void updateQq(String userId, String qq, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The value is stored without the emptiness check that nickname, region or sex get, so an
        // empty qq string is sent as is.
        map.put("qq", qq);
        updateUserInfo(userId, map, null, callback);
    }

    /**
     * 更新区域Id
     */
    public void updateRegion(String userId, String region, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(region)) {
            map.put("regionId", region);
        }
        updateUserInfo(userId, map, null, callback);
    }

    /**
     * 更新性别
     */
    public void updateSex(String userId, String sex, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sex)) {
            map.put("sex", sex);
        }
        updateUserInfo(userId, map, null, callback);
    }

    /**
     * 更新微信号
     */
    public void updateWechat(String userId, String wechat, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The value is stored unchecked, as with qq. This path goes to user/update_info with
        // userId, unlike updateWeChatInfo.
        map.put("wechat", wechat);
        updateUserInfo(userId, map, null, callback);
    }

    /**
     * Observable.create runs subscribe once per subscriber, so two subscriptions issue two
     * separate user/info requests.
     */
    public Observable<NetResult<PersonalInfoData>> observeUserInfo(final String userId) {
        return Observable.create(new ObservableOnSubscribe<NetResult<PersonalInfoData>>() {
            @Override
            public void subscribe(final ObservableEmitter<NetResult<PersonalInfoData>> emitter) {
                // The OKHttpCallback comes from NetResultHelper.toCallback with the emitter, so
                // the parsed PersonalInfoData reaches subscribers through that helper.
                getUserInfo(userId, NetResultHelper.<PersonalInfoData>toCallback(PersonalInfoData.class, emitter));
            }
        });
    }

    /**
     * 更新个人域名
     */
    public void updateCustomDomain(String userId, String domain, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(domain)) {
            map.put("customDomain", domain);
        }
        updateUserInfo(userId, map, null, callback);
    }

    /**
     * 更新微信
     */
    public void updateWeChatInfo(String wechat, OKHttpCallback callback) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("wechat", wechat);
        // The task comes from createHttpTask instead of inline setters, and the data holds only
        // the wechat value with no userId.
        OKHttpTask task = createHttpTask(123, "?s=info/update_wechat", "1.0", data, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<UpdateWeChatResult>() {
            @Override
            public UpdateWeChatResult createResultObject(String jsonString) {
                LogUtil.error("test", "getWeChatInfo " + jsonString);
                return GsonUtil2.parseJsonWithRepair(jsonString, UpdateWeChatResult.class);
            }
        });
    }

    public Observable<NetResult<UploadResultData>> observeUploadAvatar(final File file) {
        // The user ID is read from UserSession when observeUploadAvatar is called, not when it is
        // subscribed, so a later session change does not affect this Observable.
        final String userId = UserSession.getInstance().getUserId();
        // These are the same checks as in uploadUserAvatar, done early so that Observable.empty() is returned
        // and no upload is attempted.
        if (TextUtils.isEmpty(userId) || file == null || !file.exists()) {
            return Observable.empty();
        }
        return Observable.create(new ObservableOnSubscribe<NetResult<UploadResultData>>() {
            @Override
            public void subscribe(final ObservableEmitter<NetResult<UploadResultData>> emitter) {
                uploadUserAvatar(userId, file, NetResultHelper.<UploadResultData>toCallback(UploadResultData.class, emitter));
            }
        });
    }

    @NonNull
    public Observable<NetResult<UpdateWeChatResult>> observeUpdateWeChat(final String wechat) {
        return Observable.create(new ObservableOnSubscribe<NetResult<UpdateWeChatResult>>() {
            @Override
            public void subscribe(final ObservableEmitter<NetResult<UpdateWeChatResult>> emitter) {
                // The callback comes from toCallbackWithMessage, unlike the other observe methods,
                // which use toCallback.
                updateWeChatInfo(wechat, NetResultHelper.<UpdateWeChatResult>toCallbackWithMessage(UpdateWeChatResult.class, emitter));
            }
        });
    }

    /**
     * 绑定微信号，绑定微信
     */
    public void bindWeChat(String userId, String unionid, String type, String nickname, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(119);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/handle_bind_wechat");
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        data.put("unionid", unionid);
        data.put("type", type);
        data.put("nickname", nickname);
        String dataJson = GsonUtil2.toJson(data);
        request.put("data", dataJson);
        request.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(request);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String jsonString) {
                return GsonUtil2.parseJsonWithRepair(jsonString, CommonDataResult.class);
            }
        });
    }

    /**
     * Merges single-field changes into one user/update_info request. userId is put first and the
     * map is then copied over it, so a "userId" key in the map would replace the argument. For
     * example, updateSex("42", "1") sends data {userId: "42", sex: "1"}. A null or empty map sends
     * only userId.
     */
    private void updateUserInfo(String userId, HashMap<String, String> map, File file, OKHttpCallback callback) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        if (map != null && !map.isEmpty()) {
            data.putAll(map);
        }
        OKHttpTask task = createHttpTask(116, "?s=user/update_info", "1.1", data, callback);
        // 更新头像时把本地图片文件随任务带回
        if (!TextUtils.isEmpty(data.get("headPic"))) {
            // Local object true together with obj1 carrying the file marks this task as a
            // head-picture update for whoever reads the task later.
            task.setLocalObj(true);
            task.setObj1(file);
        }
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String jsonString) {
                return GsonUtil2.parseJsonWithRepair(jsonString, BaseResult.class);
            }
        });
    }

    /**
     * 更新收货人
     */
    public void updateConsignee(String userId, String consignee, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(consignee)) {
            map.put("consignee", consignee);
        }
        updateUserInfo(userId, map, null, callback);
    }

    /**
     * 更新头像
     */
    public void updateHeadPic(String userId, String headPic, File photoFile, OKHttpCallback callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(headPic)) {
            map.put("headPic", headPic);
        }
        // Only the headPic string is posted. photoFile rides on the task, and only if headPic is
        // non-empty, as updateUserInfo decides.
        updateUserInfo(userId, map, photoFile, callback);
    }

    /**
     * 获取个人主页信息
     */
    public void getHomepageInfo(String userId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(120);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/get_homepage_info");
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);

        String dataJson = GsonUtil2.toJson(data);
        request.put("data", dataJson);
        request.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(request);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<UserHomeData>() {
            @Override
            public UserHomeData createResultObject(String jsonString) {
                return GsonUtil2.parseJsonWithRepair(jsonString, UserHomeData.class);
            }
        });
    }

    public Observable<NetResult<UserHomeData>> observeHomepageInfo(final String userId) {
        return Observable.create(new ObservableOnSubscribe<NetResult<UserHomeData>>() {
            @Override
            public void subscribe(final ObservableEmitter<NetResult<UserHomeData>> emitter) {
                // Subscribing triggers a fresh get_homepage_info request, and its result is passed
                // to the emitter through NetResultHelper.toCallback.
                getHomepageInfo(userId, NetResultHelper.<UserHomeData>toCallback(UserHomeData.class, emitter));
            }
        });
    }

    /**
     * 获取个人中心图标的 请求接口
     * 添加缓存
     */
    public void getUserCenterIcons(String userId, boolean forceRefresh, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(121);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=common/user_center_icon");
        HashMap<String, String> request = new HashMap<String, String>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);

        String dataJson = GsonUtil2.toJson(data);
        request.put("data", dataJson);
        request.put("verify", buildVerifyJson(dataJson, "1.0"));
        task.setRequestParams(request);
        task.setCallback(callback);
        // The cache key takes the version and the full dataJson, which contains userId, so each
        // user gets a separate cache entry.
        task.addCacheExtraKey("1.0", dataJson);
        // forceRefresh chooses between two cache modes. It changes how the cached entry is used,
        // not what the request body contains.
        if (forceRefresh) {
            task.setCacheMode(new CacheMode(1));
        } else {
            task.setCacheMode(new CacheMode(3));
        }
        // The filter gets 60 * 60, which is 3600, as its argument and is attached to the task next
        // to the cache mode.
        ResultCacheFilter cacheFilter = new ResultCacheFilter(60 * 60);
        task.setCacheFilter(cacheFilter);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<UserHomeServicesResult>() {
            @Override
            public UserHomeServicesResult createResultObject(String jsonString) {
                return GsonUtil2.parseJsonWithRepair(jsonString, UserHomeServicesResult.class);
            }
        });
    }

    public void getWeChatInfo(OKHttpCallback callback) {
        // A null data map is passed, so no userId is added here; what the body contains is left to
        // createHttpTask.
        OKHttpTask task = createHttpTask(122, "?s=info/get_wechat_info", "1.0", null, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<WeChatInfoResult>() {
            @Override
            public WeChatInfoResult createResultObject(String jsonString) {
                LogUtil.error("test", "getWeChatInfo " + jsonString);
                return GsonUtil2.parseJsonWithRepair(jsonString, WeChatInfoResult.class);
            }
        });
    }

    public void getTbAuthorize(String userId, int authenType, OKHttpCallback callback) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", userId);
        // The int type is sent as text; authenType 2 becomes "2".
        data.put("type", String.valueOf(authenType));
        OKHttpTask task = createHttpTask(124, "?s=media/get_tb_authorize", "1.0", data, callback);
        // The lambda stands in for an OKHttpResultBuilder, with its type inferred from the
        // TBAuthorizeResult it returns.
        OkHttpUtils.getInstance(context).post(task, jsonString -> {
            LogUtil.error("test", "updateTBSession(): ", jsonString);
            return GsonUtil2.parseJsonWithRepair(jsonString, TBAuthorizeResult.class);
        });
    }

    public Observable<NetResult<TBAuthorizeResult>> observeTbAuthorize(String userId, final int authenType) {
        // userId is not declared final, but the lambda can capture it because it is never
        // reassigned. A new get_tb_authorize request is sent per subscription.
        return Observable.create(emitter -> getTbAuthorize(userId, authenType, NetResultHelper.<TBAuthorizeResult>toCallback(TBAuthorizeResult.class, emitter)));
    }
}
