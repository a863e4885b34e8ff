/*
 * Wraps the bean, sign-in, grade, welfare and team endpoints as POST requests. Each callback-style
 * method builds a HashMap of string parameters and passes it to createHttpTask together with its
 * own number, a route and a version string. It then posts the task through the shared OkHttpUtils
 * instance, with a result builder that parses the response body into the matching result class
 * using GsonUtil2.parseJsonWithRepair. The observe methods wrap those calls in RxJava Observables
 * whose emitters are bridged through NetResultHelper.toCallback, so nothing is sent until
 * subscription and each subscription sends its own request. setSignRemind instead goes through
 * BaseApi.request and takes the user from UserSession.
 */
package com.melrifen.app.business.bean.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.bean.BeanIndexResult;
import com.melrifen.app.model.bean.BeanResult;
import com.melrifen.app.model.bean.BranchListResult;
import com.melrifen.app.model.bean.BranchResult;
import com.melrifen.app.model.bean.GradeResult;
import com.melrifen.app.model.bean.LeaderResult;
import com.melrifen.app.model.bean.ReceiveWelfareResult;
import com.melrifen.app.model.bean.SignInRemindResult;
import com.melrifen.app.model.bean.SignResult;
import com.melrifen.app.model.bean.WelfareResult;
import com.melrifen.app.model.integral.SignRecodeResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class BeanApi extends BaseApi {

    public BeanApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Posts the user id to the bean index route, and logs both the request parameters and the raw
     * response body at error level under the "test" tag.
     */
    public void getBeanIndex(String userId, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);

        OKHttpTask task = createHttpTask(2233, "?s=user/bean_index", "1.3", params, callback);
        LogUtil.error("test", "request = " + task.getRequestParams());

        // createResultObject turns the response body into a BeanIndexResult with
        // GsonUtil2.parseJsonWithRepair, the parser every call in this class uses.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BeanIndexResult>() {
            @Override
            public BeanIndexResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, BeanIndexResult.class);
            }
        });
    }

    /**
     * Same pattern as getBeanIndex, for the branch route, with the body parsed as BranchResult.
     */
    public void getBranch(String userId, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);

        OKHttpTask task = createHttpTask(2234, "?s=user/branch", "1.2", params, callback);
        LogUtil.error("test", "request = " + task.getRequestParams());

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BranchResult>() {
            @Override
            public BranchResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, BranchResult.class);
            }
        });
    }

    /**
     * Same pattern for the sign-in record route; the body is parsed as SignRecodeResult.
     */
    public void getSignRecord(String userId, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);

        OKHttpTask task = createHttpTask(2220, "?s=sign/record", "1.1", params, callback);
        LogUtil.error("test", "request = " + task.getRequestParams());

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SignRecodeResult>() {
            @Override
            public SignRecodeResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, SignRecodeResult.class);
            }
        });
    }

    /**
     * Posts a sign-in for the given user and parses the body as SignResult.
     */
    public void signIn(String userId, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);

        OKHttpTask task = createHttpTask(2222, "?s=sign/sign", "1.1", params, callback);
        LogUtil.error("test", "request = " + task.getRequestParams());

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SignResult>() {
            @Override
            public SignResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, SignResult.class);
            }
        });
    }

    /**
     * Nothing is sent when this method is called; each subscription runs signIn once, and
     * NetResultHelper.toCallback passes the outcome to that subscriber's emitter.
     */
    public Observable<NetResult<SignResult>> observeSignIn(final String userId) {
        return Observable.create((ObservableOnSubscribe<NetResult<SignResult>>) emitter -> {
            signIn(userId, NetResultHelper.toCallback(SignResult.class, emitter));
        });
    }

    /**
     * 签到提醒开关，on 为 true 时开启。用户为当前登录用户。
     */
    public Observable<NetResult<SignInRemindResult>> setSignRemind(final boolean on) {
        // Unlike the other methods this one takes no user id. The id is read from UserSession when
        // setSignRemind is called, not when the returned Observable is subscribed, and the flag is
        // sent as "1" or "0".
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("signRemind", on ? "1" : "0");
        // Goes through BaseApi.request with the route, version and result class instead of
        // building a task and a result builder here.
        return request("?s=sign/sign_remind", "1.0", params, SignInRemindResult.class);
    }

    /**
     * 我的等级：各等级及当前等级信息。
     */
    public void getGrade(String userId, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);

        // The grade, welfare and receive-welfare calls post without the request and response
        // logging that the other calls do.
        OKHttpTask task = createHttpTask(2236, "?s=user/grade", "1.0", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<GradeResult>() {
            @Override
            public GradeResult createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, GradeResult.class);
            }
        });
    }

    /**
     * 某一等级可领取的福利。
     */
    public void getWelfare(String userId, String rankId, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);
        params.put("rankId", rankId);

        OKHttpTask task = createHttpTask(2239, "?s=user/welfare", "1.0", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<WelfareResult>() {
            @Override
            public WelfareResult createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, WelfareResult.class);
            }
        });
    }

    /**
     * 领取福利，实物福利寄到 addressId 对应的收货地址。
     */
    public void receiveWelfare(String userId, String welfareId, String addressId, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);
        // The welfare id goes out under the key "wId", not "welfareId".
        params.put("wId", welfareId);
        params.put("addressId", addressId);

        OKHttpTask task = createHttpTask(2238, "?s=user/receive_welfare", "1.0", params, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<ReceiveWelfareResult>() {
            @Override
            public ReceiveWelfareResult createResultObject(String result) {
                return GsonUtil2.parseJsonWithRepair(result, ReceiveWelfareResult.class);
            }
        });
    }

    public void getTeamLeader(String agentNumber, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        // The agent number is sent under the key "type".
        params.put("type", agentNumber);

        OKHttpTask task = createHttpTask(2240, "?s=team/team_leader", "1.0", params, callback);
        // Unlike the other calls, the parameters are logged as JSON through GsonUtil2.toJson
        // rather than by string concatenation.
        LogUtil.error("test", "request = " + GsonUtil2.toJson(task.getRequestParams()));

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<LeaderResult>() {
            @Override
            public LeaderResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, LeaderResult.class);
            }
        });
    }

    /**
     * Each subscription calls getBeanIndex once and feeds its result to the emitter.
     */
    public Observable<NetResult<BeanIndexResult>> observeBeanIndex(final String userId) {
        return Observable.create((ObservableOnSubscribe<NetResult<BeanIndexResult>>) emitter -> {
            getBeanIndex(userId, NetResultHelper.toCallback(BeanIndexResult.class, emitter));
        });
    }

    /**
     * Same wrapper around getBranch: one request per subscription.
     */
    public Observable<NetResult<BranchResult>> observeBranch(final String userId) {
        return Observable.create((ObservableOnSubscribe<NetResult<BranchResult>>) emitter -> {
            getBranch(userId, NetResultHelper.toCallback(BranchResult.class, emitter));
        });
    }

    public void getBranchList(String userId, String userRank, int page, String sort, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);
        params.put("userRank", userRank);
        // Numbers are sent as strings, so page 3 becomes "3".
        params.put("page", "" + page);
        params.put("sort", sort);

        OKHttpTask task = createHttpTask(2235, "?s=user/branch_lists", "1.2", params, callback);
        // The int page is also stored on the task with setLocalObj, apart from the string "page"
        // parameter.
        task.setLocalObj(page);

        LogUtil.error("test", "request = " + task.getRequestParams());

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BranchListResult>() {
            @Override
            public BranchListResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, BranchListResult.class);
            }
        });
    }

    /**
     * Each subscription sends one getBranchList request with the captured arguments.
     */
    public Observable<NetResult<BranchListResult>> observeBranchList(final String userId, final String userRank, final int page, final String sort) {
        return Observable.create((ObservableOnSubscribe<NetResult<BranchListResult>>) emitter -> {
            getBranchList(userId, userRank, page, sort, NetResultHelper.toCallback(BranchListResult.class, emitter));
        });
    }

    /**
     * Posts a paged bean list query filtered by type, year and month; type and page are turned
     * into strings, while year and month are sent as given.
     */
    public void getBeanList(String userId, int type, String year, String month, int page, OKHttpCallback callback) {
        HashMap params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", "" + type);
        params.put("year", year);
        params.put("month", month);
        params.put("page", "" + page);

        OKHttpTask task = createHttpTask(2237, "?s=user/bean_lists", "1.2", params, callback);
        // As in getBranchList, the page number also travels on the task itself.
        task.setLocalObj(page);

        LogUtil.error("test", "request = " + task.getRequestParams());

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BeanResult>() {
            @Override
            public BeanResult createResultObject(String result) {
                LogUtil.error("test", "result=" + result);
                return GsonUtil2.parseJsonWithRepair(result, BeanResult.class);
            }
        });
    }

    /**
     * Each subscription sends one getBeanList request with the captured arguments.
     */
    public Observable<NetResult<BeanResult>> observeBeanList(final String userId, final int type, final String year, final String month, final int page) {
        return Observable.create((ObservableOnSubscribe<NetResult<BeanResult>>) emitter -> {
            getBeanList(userId, type, year, month, page, NetResultHelper.toCallback(BeanResult.class, emitter));
        });
    }

}
