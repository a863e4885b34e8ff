/*
 * Sends the team requests to the backend as POSTs. Each method puts its arguments into a string
 * map, builds a task with createHttpTask from BaseApi and posts it through OkHttpUtils. A result
 * builder turns the raw response string into one result class via GsonUtil2.parseJsonWithRepair,
 * and the caller gets the outcome only through the OKHttpCallback it passed in. The two Observable
 * methods adapt the apply-info and apply requests to RxJava by turning the emitter into that
 * callback through NetResultHelper. Only getApplyInfo and applyForRank read the user id from
 * UserSession and put it in their params.
 */
package com.melrifen.app.business.team.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.CommonSuccessResult;
import com.melrifen.app.model.team.TeamMemberListResult;
import com.melrifen.app.model.team.TeamRankApplyInfoResult;
import com.melrifen.app.model.team.TeamRankApplyResult;
import com.melrifen.app.model.team.TeamRecordListResult;
import com.melrifen.app.model.team.TeamResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class TeamApi extends BaseApi {

    /**
     * The context given to BaseApi is the one every request later passes to
     * OkHttpUtils.getInstance(context).
     */
    public TeamApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取榜单申请信息
     */
    public void getApplyInfo(OKHttpCallback listener) {
        // The id is read from the session at call time, so a request made after the session
        // changes sends the current user's id.
        String userId = UserSession.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Each method passes its own number (1900 to 1905), its own query route, version "1.0",
        // its params and the caller's listener.
        OKHttpTask queryTask = createHttpTask(1900, "?s=team/team_apply_info", "1.0", params, listener);
        // The anonymous builder only parses the response string; delivering the parsed object to
        // the listener is left to OkHttpUtils.
        OkHttpUtils.getInstance(context).post(queryTask, new OKHttpResultBuilder<TeamRankApplyInfoResult>() {
            @Override
            public TeamRankApplyInfoResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, TeamRankApplyInfoResult.class);
            }
        });
    }

    /**
     * Observable.create runs subscribe once per subscriber, so no request is sent until
     * subscription and two subscribers send two requests.
     */
    public Observable<NetResult<TeamRankApplyInfoResult>> getApplyInfoObservable() {
        return Observable.create(new ObservableOnSubscribe<NetResult<TeamRankApplyInfoResult>>() {
            @Override
            public void subscribe(ObservableEmitter<NetResult<TeamRankApplyInfoResult>> emitter) {
                getApplyInfo(NetResultHelper.toCallback(TeamRankApplyInfoResult.class, emitter));
            }
        });
    }

    /**
     * 申请榜单
     */
    public void applyForRank(String teamRank, String userImg, String introduce, OKHttpCallback listener) {
        String userId = UserSession.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("teamRank", teamRank);
        params.put("userImg", userImg);
        // The introduce argument is sent under the key "intro", not "introduce".
        params.put("intro", introduce);
        OKHttpTask queryTask = createHttpTask(1901, "?s=team/team_apply", "1.0", params, listener);
        OkHttpUtils.getInstance(context).post(queryTask, new OKHttpResultBuilder<TeamRankApplyResult>() {
            @Override
            public TeamRankApplyResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, TeamRankApplyResult.class);
            }
        });
    }

    public Observable<NetResult<TeamRankApplyResult>> applyForRankObservable(
            String teamRank, String userImg, String introduce) {
        return Observable.create(new ObservableOnSubscribe<NetResult<TeamRankApplyResult>>() {
            @Override
            public void subscribe(ObservableEmitter<NetResult<TeamRankApplyResult>> emitter) {
                // This uses toCallbackWithMessage, where getApplyInfoObservable uses toCallback.
                applyForRank(teamRank, userImg, introduce, NetResultHelper.toCallbackWithMessage(TeamRankApplyResult.class, emitter));
            }
        });
    }

    /**
     * 获取团队信息
     */
    public void getTeam(OKHttpCallback listener) {
        // This is the only request that passes null instead of a params map.
        OKHttpTask queryTask = createHttpTask(1902, "?s=team/team", "1.0", null, listener);
        OkHttpUtils.getInstance(context).post(queryTask, new OKHttpResultBuilder<TeamResult>() {
            @Override
            public TeamResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, TeamResult.class);
            }
        });
    }

    /**
     * 获取团队成员列表
     */
    public void getTeamMembers(String rank, int page, OKHttpCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rank", rank);
        // The page is sent as a decimal string, e.g. page 2 becomes "2".
        params.put("page", page + "");
        OKHttpTask queryTask = createHttpTask(1903, "?s=team/team_lists", "1.0", params, listener);
        // The page is also kept on the task as its local object, separate from the request params.
        queryTask.setLocalObj(page);
        OkHttpUtils.getInstance(context).post(queryTask, new OKHttpResultBuilder<TeamMemberListResult>() {
            @Override
            public TeamMemberListResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, TeamMemberListResult.class);
            }
        });
    }

    /**
     * 获取团队成员培育记录
     */
    public void getCultivateLog(int page, OKHttpCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        OKHttpTask queryTask = createHttpTask(1904, "?s=team/team_cultivate_log", "1.0", params, listener);
        // As in getTeamMembers, the page is kept on the task besides being sent as a param.
        queryTask.setLocalObj(page);
        OkHttpUtils.getInstance(context).post(queryTask, new OKHttpResultBuilder<TeamRecordListResult>() {
            @Override
            public TeamRecordListResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, TeamRecordListResult.class);
            }
        });
    }

    /**
     * 修改团队名称
     */
    public void editTeamInfo(String teamName, OKHttpCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only the new name is sent; the reply is parsed into the shared CommonSuccessResult type.
        params.put("teamName", teamName);
        OKHttpTask queryTask = createHttpTask(1905, "?s=team/edit_team_info", "1.0", params, listener);
        OkHttpUtils.getInstance(context).post(queryTask, new OKHttpResultBuilder<CommonSuccessResult>() {
            @Override
            public CommonSuccessResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, CommonSuccessResult.class);
            }
        });
    }

}
