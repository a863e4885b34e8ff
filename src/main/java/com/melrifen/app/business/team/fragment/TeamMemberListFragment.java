/*
 * Shows a refreshable, paged list of team members for one rank, which is read from the fragment
 * arguments. createView wraps the layout in a loading view, and initViews connects the pull view,
 * the recycler and a ListLoadDataManager. The manager's callbacks set page and then call loadPage,
 * which sends the request through a TeamApi built on first use. Tapping a member's contact icon
 * opens a contact dialog; its call, copy-phone and copy-wechat actions come back here, and
 * copy-wechat may open a tip dialog whose two buttons land in onClick. Both dialogs share the
 * single dialog field.
 */
package com.melrifen.app.business.team.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.mybranch.view.ContactInfoHolder;
import com.melrifen.app.business.team.adapter.TeamMemberAdapter;
import com.melrifen.app.business.team.api.TeamApi;
import com.melrifen.app.business.team.view.TeamMemberItemView;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.callback.PagingHttpCallback;
import com.melrifen.app.common.paging.callback.SimpleListDataCallback;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.team.TeamMember;
import com.melrifen.app.model.team.TeamMemberListResult;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.List;

public class TeamMemberListFragment extends BaseFragment2 implements View.OnClickListener, ScrollableHelper
        .ScrollableViewProvider, ContactInfoHolder.ContactActionListener, TeamMemberItemView.ContactListener {

    /**
     * Used here only as the label passed to the tracking calls; it stays null when the fragment
     * has no arguments.
     */
    private String rankName;
    /**
     * 团队职称
     */
    private String teamRank;

    private LoadingHelp loadingHelper;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private TeamMemberAdapter adapter;

    /**
     * Page number for the next request; the data callbacks set it right before they call loadPage,
     * which reads it.
     */
    private int page = 1;
    private ListLoadDataManager<TeamMember> dataManager;
    private TeamApi teamApi;

    /**
     * Holds the most recently built dialog, either the contact dialog or the copy tip, so each
     * action and onDestroy can dismiss it.
     */
    private Dialog dialog;

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected void loadData() {
        // dataManager is created in initViews during createView, so a call that comes before the
        // view exists does nothing.
        if (dataManager != null) {
            dataManager.loadDefaultFirstPage(isFirstLoad());
        }
    }

    @Override
    public void onContactClick(int position) {
        // The position comes from the contact icon's tag in the row; an adapter or item that is
        // not there ends the tap without tracking.
        if (adapter == null) {
            return;
        }
        TeamMember model = adapter.getItem(position);
        if (model == null) {
            return;
        }
        // Both trackers get the rank name before the contact dialog is shown.
        StatEvents.trackMyTeamListWx(rankName);
        AnalyticsEvents.trackMyTeamListWx(rankName);
        showMemberDialog(model);

    }

    @Override
    public void onCall(String mobile) {
        // The dialog is closed before the number is checked, so it closes even when nothing is
        // dialed.
        AndroidUtil.dismissDialog(dialog);
        if (!TextUtils.isEmpty(mobile)) {
            // Digits only: a value such as "12-34" fails the match and nothing is dialed, while
            // null or empty is already stopped by the isEmpty check.
            String reg = "^[0-9]*$";
            if (!mobile.matches(reg)) {
                // 不是合法号码
                return;
            }
            AndroidUtil.dialPhone(getActivity(), mobile);
        }
    }

    @Override
    public void onCopyPhone(String phone) {
        AndroidUtil.dismissDialog(dialog);
        // Copies through the application context, not the activity, before the toast is shown.
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), phone);
        showToastRes(R.string.copy_phone_success);
    }

    @Override
    public void onCopyWechat(String wechat) {
        // Tracking runs first and includes the copied wechat value itself.
        StatEvents.trackMyTeamListWxCopy(rankName, wechat);
        AnalyticsEvents.trackMyTeamListWxCopy(rankName, wechat);
        AndroidUtil.dismissDialog(dialog);
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), wechat);
        // With the app installed, a tip dialog offers to open it (its confirm button is handled in
        // onClick); without the app, only a toast confirms the copy.
        if (CommonHelper.isWeChatInstalled(getActivity())) {
            showCopyTipDialog();
        } else {
            showToastRes(R.string.copy_wechat_success);
        }
    }

    @Override
    public void onClick(View v) {
        // In this class only the two buttons of the copy tip dialog register this fragment as
        // their click listener.
        switch (v.getId()) {
            case R.id.tv_cancel:
                AndroidUtil.dismissDialog(dialog);
                break;
            case R.id.tv_confirm:
                AndroidUtil.dismissDialog(dialog);
                // activity is the BaseFragment2 field and is checked for null before the app is
                // started.
                if (activity != null) {
                    CommonHelper.startWeChat(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments or missing keys leave both rank fields null, and a null teamRank
            // is then sent as the filter.
            teamRank = arguments.getString(".team_rank");
            rankName = arguments.getString(".rank_name");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AndroidUtil.dismissDialog(dialog);
        // Cancels pending member requests. Nulling the field makes a later loadPage build a new
        // TeamApi instead of reusing the cancelled one.
        if (this.teamApi != null) {
            this.teamApi.cancelAll();
            this.teamApi = null;
        }
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        this.refreshView = view.findViewById(R.id.v_refresh);
        // Only the header pull-to-refresh is turned on; further pages are requested through
        // dataManager's sendRequest callback.
        this.refreshView.setEnablePullLoadMoreDataStatus(false);
        this.refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                if (dataManager != null) {
                    // A manual refresh always passes false here, while loadData passes
                    // isFirstLoad().
                    dataManager.loadDefaultFirstPage(false);
                }
            }
        });

        this.recyclerView = view.findViewById(R.id.rv_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The literal 20 is also given to observe and getPage below; changing only one of them
        // makes the adapter and dataManager work with different counts.
        adapter = new TeamMemberAdapter(20, null, this);

        // The manager outlives a recreated view: it is built only once per fragment instance, and
        // observe binds it again to the current visible owner.
        if (dataManager == null) {
            dataManager = new ListLoadDataManager<>();
        }

        dataManager.observe(getVisibleOwner(), 20, new SimpleListDataCallback<TeamMember>() {
            @Override
            public void sendRequest(PagingHttpCallback callback) {
                if (adapter != null) {
                    // The next page number is worked out by the adapter from the 20 passed in;
                    // without an adapter no request is sent.
                    page = adapter.getPage(20);
                    loadPage(callback);
                }
            }

            @Override
            public void requestFirstPage(PagingHttpCallback callback) {
                // Every first-page load, from loadData or from a refresh, resets page to 1.
                page = 1;
                loadPage(callback);
            }

            @Override
            public List<TeamMember> parseList(OKResponseResult responseResult, BaseResult rst) {
                // The cast expects the response to have been parsed as a TeamMemberListResult; a
                // null result or null data gives the manager null.
                TeamMemberListResult result = (TeamMemberListResult) rst;
                if (result != null && result.getData() != null) {
                    return result.getData();
                }
                return null;
            }
        });
        // These setters run after observe. loadingHelper is already set because createView builds
        // it before it calls initViews.
        dataManager.setLoadingHelp(loadingHelper);
        dataManager.setRefreshView(refreshView);
        dataManager.setRecyclerView(recyclerView);
        dataManager.setAdapter(adapter);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The two margins, 140dp and 30dp, are converted to pixels for the loading view.
        LoadingHelp.Builder builder = new LoadingHelp.Builder(getContext());
        builder.setMargins(AndroidUtil.dpToPxSystem(140f), AndroidUtil.dpToPxSystem(30f));
        loadingHelper = builder.build();
        // The returned root is the loading wrapper around the inflated layout, and initViews finds
        // the refresh view and list inside it.
        View rootView = loadingHelper.inflateAndWrapDefault(R.layout.fragment_team_member_list);
        initViews(rootView);
        return rootView;
    }

    private void loadPage(PagingHttpCallback callback) {
        // Built on the first request and then reused. onDestroy cancels it and clears it.
        if (teamApi == null) {
            teamApi = new TeamApi(activity, tag);
        }
        teamApi.getTeamMembers(teamRank, page, callback);
    }

    private void showCopyTipDialog() {
        // No dialog is shown once the activity is finishing.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Unlike showMemberDialog, a dialog that is still visible is kept, not replaced.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Dismisses the old dialog, which may be hidden but not yet dismissed, before the field
        // points to the new one.
        AndroidUtil.dismissDialog(dialog);
        dialog = new Dialog(activity, R.style.MyDialog);
        View copyView = View.inflate(activity, R.layout.dialog_copy_tip, null);
        TextView tvTitle = copyView.findViewById(R.id.tv_title);
        TextView tvCancel = copyView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = copyView.findViewById(R.id.tv_confirm);
        tvTitle.setText(getStringValue(R.string.branch_copy_wechat_tip));
        tvCancel.setText(getStringValue(R.string.cancel));
        tvConfirm.setText(getStringValue(R.string.ok));
        // Both buttons go to this fragment's onClick, which tells them apart by view id.
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        dialog.setContentView(copyView);
        AndroidUtil.showDialog(dialog);
    }

    private void showMemberDialog(TeamMember model) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // A visible dialog is closed and replaced by the new contact dialog.
        if (dialog != null && dialog.isShowing()) {
            AndroidUtil.dismissDialog(dialog);
        }
        // The holder reports its actions to this fragment through onCall, onCopyPhone and
        // onCopyWechat.
        ContactInfoHolder holder = ContactInfoHolder.inflateDialog(activity);
        holder.bindTeamMember(model);
        holder.setListener(this);
        dialog = holder.createDialog();
        AndroidUtil.showDialog(dialog);
    }
}
