/*
 * Shows a paged list of team records inside a loading wrapper with pull-to-refresh. onCreate wraps
 * the layout with LoadingHelp, then initView wires the refresh view, an Epoxy adapter that maps
 * each TeamRecord to a row model, and a ListLoadDataManager. The manager's callback sets the
 * shared page field and then calls loadRecords, which reads that field, so page must be assigned
 * before every request. loadData starts with the first page. The TeamApi is created on the first
 * request, and its calls are cancelled in onDestroy.
 */
package com.melrifen.app.business.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.team.api.TeamApi;
import com.melrifen.app.business.team.view.TeamRecordItemView;
import com.melrifen.app.business.team.view.TeamRecordItemViewModel;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.callback.PagingHttpCallback;
import com.melrifen.app.common.paging.callback.SimpleListDataCallback;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.team.TeamRecord;
import com.melrifen.app.model.team.TeamRecordListResult;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.List;

public class TeamRecordActivity extends BaseActivity {

    private LoadingHelp loadingHelp;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;

    private ListLoadDataManager<TeamRecord> dataManager;
    private BaseEpoxyAdapter adapter;

    /**
     * Page numbers start at 1 here; requestFirstPage resets the field to 1, and sendRequest sets
     * it from the adapter.
     */
    private int page = 1;
    private TeamApi teamApi;

    /**
     * Deep-link entry point for this screen; the intent goes through JumpLoginRules.setNeedLogin
     * before it is returned.
     */
    @AppDeepLink("/team/teamrecord")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, TeamRecordActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelp = new LoadingHelp.Builder(this).build();
        // The wrapped view, not the raw layout, becomes the content view, and initView must run
        // after setContentView because it looks views up by id.
        View contentView = loadingHelp.inflateAndWrapDefault(R.layout.activity_team_record);

        setContentView(contentView);
        initView();
        // Must follow initView, which creates dataManager; called earlier, the null check in
        // loadData would skip the load.
        loadData(true);
    }

    private void initView() {

        if (getTopBar() != null) {
            getTopBar().setTitle(R.string.team_record);
        }

        refreshView = findViewById(R.id.v_refresh);
        // Pull-up load-more is turned off on the view; a header pull reloads the first page,
        // passing false so no loading state is requested.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                if (dataManager != null) {
                    dataManager.loadDefaultFirstPage(false);
                }
            }
        });

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The 20 passed here matches the 20 given to observe and to getPage, so the three must
        // change together; no click listener is supplied.
        adapter = new BaseEpoxyAdapter<TeamRecord, TeamRecordItemViewModel, TeamRecordItemView>(20, null) {
            @Override
            protected EpoxyModel<TeamRecordItemView> getItemModel(int position, TeamRecord data) {
                TeamRecordItemViewModel model = new TeamRecordItemViewModel();
                // The row id comes from the record's hashCode, so records with equal hash codes
                // get the same id.
                model.id(data.hashCode());
                model.shopNum(data.getTotalNum());
                model.time(data.getAddTime());
                model.addDesc(data.getAddDesc());
                model.delDesc(data.getDelDesc());
                model.desc(data.getDesc());
                model.isShowDivider(true);
                model.onModelBoundListener(this);
                return model;
            }

            @Override
            protected int getDefaultEmptyLayout() {
                return R.layout.layout_team_member_data_load_empty;
            }
        };

        // The manager is created only once, but the setters below re-attach the current loading
        // helper, views and adapter every time initView runs.
        if (dataManager == null) {
            dataManager = new ListLoadDataManager<>();
            dataManager.observe(this, 20, new SimpleListDataCallback() {
                @Override
                public void sendRequest(PagingHttpCallback callback) {
                    if (adapter != null) {
                        // If the adapter is null, no request is sent and the callback is never
                        // invoked.
                        page = adapter.getPage(20);
                        loadRecords(callback);
                    }
                }

                @Override
                public void requestFirstPage(PagingHttpCallback callback) {
                    page = 1;
                    loadRecords(callback);
                }

                @Override
                public List parseList(OKResponseResult result, BaseResult br) {
                    // Assumes the parsed body is a TeamRecordListResult; a null result or missing
                    // data returns null instead of a list.
                    TeamRecordListResult r = (TeamRecordListResult) br;
                    if (r != null && r.getData() != null) {
                        return r.getData();
                    }
                    return null;
                }
            });
        }

        dataManager.setLoadingHelp(loadingHelp);
        dataManager.setRefreshView(refreshView);
        dataManager.setRecyclerView(recyclerView);
        dataManager.setAdapter(adapter);
    }

    protected void loadData(boolean needLoading) {
        if (dataManager != null) {
            dataManager.loadDefaultFirstPage(needLoading);
        }
    }

    /**
     * Creates the API on first use, tied to this screen's instanceTag, then requests whatever page
     * was last stored.
     */
    private void loadRecords(PagingHttpCallback callback) {
        if (teamApi == null) {
            teamApi = new TeamApi(this, instanceTag);
        }
        teamApi.getCultivateLog(page, callback);
    }


    @Override
    public void onDestroy() {
        // Pending requests are cancelled and the reference cleared; a later loadRecords call would
        // create a new TeamApi.
        super.onDestroy();
        if (null != teamApi) {
            teamApi.cancelAll();
            teamApi = null;
        }
    }
}
