/*
 * Wraps the message-center endpoints as POST requests. Each method builds an OKHttpTask with a
 * numeric id, an endpoint path and a parameter map, and hands it to the OkHttpUtils instance for
 * this context. It also passes a builder that turns the raw response string into a typed result
 * through GsonUtil2, and the result reaches the caller through the OKHttpCallback set on the task.
 * The two observe methods adapt this callback style to RxJava by starting the request inside
 * Observable.create and forwarding the outcome to the emitter through NetResultHelper. Some
 * requests go through createHttpTask, while others are assembled here with a "data" JSON string
 * and a "verify" value built from it.
 */
package com.melrifen.app.business.messagecenter.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.ActionResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.messagecenter.MessageAssetsDataResult;
import com.melrifen.app.model.messagecenter.MessageDataResult;
import com.melrifen.app.model.messagecenter.MessageEncryptDataResult;
import com.melrifen.app.model.messagecenter.MessageOADataResult;
import com.melrifen.app.model.messagecenter.MessageOAItem;
import com.melrifen.app.model.messagecenter.MessageOrderDataResult;
import com.melrifen.app.model.messagecenter.OfficialDynamicListDataResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

/**
 * <p>Title: 消息中心的API</p>
 */
public class MessageApi extends BaseApi {

    /**
     * The context picks the OkHttpUtils instance used by every request here, and the tag is set on
     * each hand-built task.
     */
    public MessageApi(Context context, String tag) {
        super(context, tag);
    }

    public Observable<NetResult<CommonDataResult>> observeNoReadMessage(String userId) {
        // Nothing is sent until subscription, and each new subscriber triggers its own
        // hasUnreadMessage request whose callback feeds that subscriber's emitter.
        return Observable.create((ObservableOnSubscribe<NetResult<CommonDataResult>>) emitter -> {
            hasUnreadMessage(userId, NetResultHelper.toCallback(CommonDataResult.class, emitter));
        });
    }

    /**
     * 请求官方动态列表数据.
     *
     * @param userId 用户id
     * @param l      网络请求结果回调
     */
    public void getDynamicList(String userId, OKHttpCallback l) {
        HashMap postParams = new HashMap();
        postParams.put("userId", userId);
        // Task id 37 lets a shared callback tell this response apart from the other message
        // requests, which use ids 31 to 35.
        OKHttpTask task = createHttpTask(37, "?s=user/get_dynamic_list", "1.0", postParams, l);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<OfficialDynamicListDataResult>() {
            @Override
            public OfficialDynamicListDataResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                // This response is parsed with parseJsonWithRepair, whereas hasUnreadMessage uses
                // plain fromJson.
                return GsonUtil2.parseJsonWithRepair(result, OfficialDynamicListDataResult.class);
            }
        });
    }


    /**
     * 检测是否有未读消息
     *
     * @param userId 用户id
     * @param l      网络请求结果
     */
    public void hasUnreadMessage(String userId, OKHttpCallback l) {
        HashMap postParams = new HashMap();
        postParams.put("userId", userId);
        // Sent with id 35, which observeNoReadMessage relies on through the adapted callback.
        OKHttpTask task = createHttpTask(35, "?s=user/has_station_message_no_read", "1.0", postParams, l);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String result) {
                LogUtil.error("test", "isNoReadMessage() result=", result);
                return GsonUtil2.fromJson(result, CommonDataResult.class);
            }
        });
    }

    /**
     * 获取消息数量
     *
     * @param userId 用户id
     * @param l      网络请求结果
     */
    public void getStationMessageCount(String userId, OKHttpCallback l) {
        // Hand-built variant: the URL is the base URL plus the query-style path, and the task id
        // is 31.
        OKHttpTask okHttpTask = new OKHttpTask(31);
        okHttpTask.setTag(tag);
        okHttpTask.setUrl(getBaseUrl() + "?s=user/get_station_message_count");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap dataMap = new HashMap();
        dataMap.put("userId", userId);
        // The "data" and "verify" entries both come from this one serialized string, so anything
        // meant for the server must be in dataMap before toJson runs.
        String json = GsonUtil2.toJson(dataMap);
        params.put("data", json);
        // The version passed here is "1.1", which differs from the "1.0" used by
        // setOfficialEncrypt and the "1.2" used by the list request.
        params.put("verify", buildVerifyJson(json, "1.1"));
        okHttpTask.setRequestParams(params);
        okHttpTask.setCallback(l);
        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<MessageDataResult>() {
            @Override
            public MessageDataResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, MessageDataResult.class);
            }
        });
    }

    /**
     * 官方订阅号加密
     *
     * @param userId 用户id
     * @param item   官方订阅号
     * @param l      网络请求结果
     */
    public void setOfficialEncrypt(String userId, MessageOAItem item, OKHttpCallback l) {
        OKHttpTask okHttpTask = new OKHttpTask(34);
        okHttpTask.setTag(tag);
        // The item is only attached to the task, not sent, so the callback can tell which
        // subscription item the response is about; the request body carries userId alone.
        okHttpTask.setLocalObj(item);
        okHttpTask.setUrl(getBaseUrl() + "?s=user/set_official_encrypt");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap dataMap = new HashMap();
        dataMap.put("userId", userId);
        String json = GsonUtil2.toJson(dataMap);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.0"));
        okHttpTask.setRequestParams(params);
        okHttpTask.setCallback(l);
        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<MessageEncryptDataResult>() {
            @Override
            public MessageEncryptDataResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.fromJson(result, MessageEncryptDataResult.class);
            }
        });
    }

    /**
     * 标识站内消息已读
     *
     * @param userId    用户id
     * @param type      消息类型
     * @param messageId 消息id
     * @param l         网络请求结果
     */
    public void setStationMessageRead(String userId, int type, String messageId, OKHttpCallback l) {
        OKHttpTask okHttpTask = new OKHttpTask(33);
        okHttpTask.setTag(tag);
        // The message id is sent and is also kept on the task, so the callback can mark the
        // matching local message without parsing the response.
        okHttpTask.setLocalObj(messageId);
        okHttpTask.setUrl(getBaseUrl() + "?s=user/set_station_message_read");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap dataMap = new HashMap();
        dataMap.put("userId", userId);
        // Map values are strings, so the int is concatenated, for example type 3 becomes "3".
        dataMap.put("type", "" + type);
        dataMap.put("messageId", messageId);
        String json = GsonUtil2.toJson(dataMap);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.1"));
        okHttpTask.setRequestParams(params);
        okHttpTask.setCallback(l);
        OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<ActionResult>() {
            @Override
            public ActionResult createResultObject(String result) {
                LogUtil.error("test", "result =", result);
                return GsonUtil2.parseJsonWithRepair(result, ActionResult.class);
            }
        });
    }

    /**
     * Same deferred pattern as observeNoReadMessage, but because the list request skips unmatched
     * types, a subscriber passing such a type gets no request sent.
     */
    public Observable<NetResult<MessageOADataResult>> observeStationMessageList(String userId, int type, int page, int limit) {
        return Observable.create((ObservableOnSubscribe<NetResult<MessageOADataResult>>) emitter -> {
            getStationMessageList(userId, type, page, limit, NetResultHelper.toCallback(MessageOADataResult.class, emitter));
        });
    }

    /**
     * 获取消息列表
     *
     * @param userId 用户id
     * @param type   消息类型
     * @param page   页码
     * @param limit  数量
     * @param l      网络请求结果
     */
    public void getStationMessageList(String userId, int type, int page, int limit, OKHttpCallback l) {
        // The task and parameters are built before the type check, so for a type outside 1 to 4, 6
        // and 7 the task is built and then dropped.
        OKHttpTask okHttpTask = new OKHttpTask(32);
        okHttpTask.setTag(tag);
        // The page number travels with the task so the callback can tell a first page (for example
        // 1) from a later one it should append.
        okHttpTask.setLocalObj(page);
        okHttpTask.setUrl(getBaseUrl() + "?s=user/get_station_message_list");
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap dataMap = new HashMap();
        dataMap.put("userId", userId);
        dataMap.put("type", "" + type);
        dataMap.put("page", "" + page);
        dataMap.put("limit", "" + limit);
        String json = GsonUtil2.toJson(dataMap);
        params.put("data", json);
        params.put("verify", buildVerifyJson(json, "1.2"));
        okHttpTask.setRequestParams(params);
        okHttpTask.setCallback(l);
        // 按消息类型选择结果的解析类型, 其他类型不发请求
        if (type == 1 || type == 2 || type == 6 || type == 7) {
            // Types 1, 2, 6 and 7 share the MessageOADataResult shape, which is also the type
            // observeStationMessageList declares.
            OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<MessageOADataResult>() {
                @Override
                public MessageOADataResult createResultObject(String result) {
                    return GsonUtil2.fromJson(result, MessageOADataResult.class);
                }
            });
        } else if (type == 3) {
            // Type 3 responses are parsed as MessageAssetsDataResult.
            OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<MessageAssetsDataResult>() {
                @Override
                public MessageAssetsDataResult createResultObject(String result) {
                    return GsonUtil2.fromJson(result, MessageAssetsDataResult.class);
                }
            });
        } else if (type == 4) {
            // Type 4 responses are parsed as MessageOrderDataResult.
            OkHttpUtils.getInstance(context).post(okHttpTask, new OKHttpResultBuilder<MessageOrderDataResult>() {
                @Override
                public MessageOrderDataResult createResultObject(String result) {
                    return GsonUtil2.fromJson(result, MessageOrderDataResult.class);
                }
            });
        }
    }

}
