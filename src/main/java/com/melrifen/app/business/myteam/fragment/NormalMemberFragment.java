/*
 * Shows the logged-in user's team members as a paged pull-to-refresh list, loading the first page
 * only when the fragment first becomes visible. loadData sends a list request with the current
 * pageNo and a page size of 20. The callbacks for task id 1611 read the page number from the
 * task's local object and pass it to handleListResult. For page 1 that method replaces the adapter
 * data and drives the LoadingManager's loading, empty, error and no-network screens; later pages
 * append rows and report problems by toast. Any pending request is cancelled on detach.
 */
package com.melrifen.app.business.myteam.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.myteam.adapter.NormalMemberAdapter;
import com.melrifen.app.business.myteam.request.MyTeamListRequest;
import com.melrifen.app.model.myteam.MyMember;
import com.melrifen.app.model.myteam.MyTeamListResultData;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class NormalMemberFragment extends BaseRefreshFragment {
    private RecyclerView recyclerView;
    private NormalMemberAdapter adapter;
    private LoadingManager statusView;
    /**
     * Cleared after the first visible load in setUserVisibleHint, so later visibility changes do
     * not reload.
     */
    private boolean firstLoad = true;
    private MyTeamListRequest listRequest;
    /**
     * Page sent by the next loadData: reset to 1 on refresh, taken from the adapter on load-more.
     */
    private int pageNo = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusView = new LoadingManager.LoadingManagerBuilder(getContext())
                .build();
        // Retry reloads with the loading screen shown, so it is the only caller that passes true.
        statusView.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });

        // The view returned is the wrapper built by statusView, and initViews looks up the list
        // views inside it.
        View view = statusView.wrap(inflater.inflate(R.layout.fragment_normal_member, container, false));
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        if (view != null) {
            // refreshView is not declared here; it comes from BaseRefreshFragment.
            refreshView = (XRefreshView) view.findViewById(R.id.v_normal_member);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_normal_member);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Starts with no rows; handleListResult fills it.
            adapter = new NormalMemberAdapter(getActivity(), null);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (null == task) {
            return;
        }

        // Only the list request's id is handled; callbacks for any other task are ignored.
        if (task.getId() == 1611) {
            // The unboxing cast requires the local object to be an Integer page number; a null
            // would throw.
            int pageNo = (Integer) task.getLocalObj();
            handleListResult(result, pageNo);
        }
    }

    private void handleListResult(OKResponseResult result, int pageNo) {
        if (null == result) {
            return;
        }
        MyTeamListResultData data = (MyTeamListResultData) result.resultObj;
        // Page 1 replaces the list and may switch status screens; other pages append and leave the
        // screen as it is.
        if (pageNo == 1) {
            if (null == data || !data.isSuccess()) {
                if (null != statusView) {
                    statusView.showError();
                }
                stopLoading();
                return;
            }

            // A count below 1 counts as empty even if a user list came back.
            if (null == data.getData() || data.getData().getCount() < 1) {
                stopRefresh();
                if (null != statusView) {
                    statusView.showEmpty();
                }
                setPullLoadEnabled(true);
                return;
            }

            ArrayList<MyMember> memberList = data.getData().getUser();
            if (null == memberList || memberList.size() < 1) {
                stopRefresh();
                if (null != statusView) {
                    statusView.showEmpty();
                }
                setPullLoadEnabled(true);
                return;
            }

            if (null != adapter) {
                adapter.setData(memberList);
            }

            // Fewer than 20 rows, the page size sent in loadData, returns here after stopping the
            // refresh. A full page falls through to the stopRefresh at the end.
            if (memberList.size() < 20) {
                stopRefresh();
                if (null != statusView) {
                    statusView.showContent();
                }
                setPullLoadEnabled(true);
                return;
            }
        } else {
            // A failed later page keeps the rows already shown and only toasts.
            if (null == data || !data.isSuccess()) {
                showToast(getStringRes(R.string.load_data_fail));
                return;
            }

            if (null == data.getData() || data.getData().getCount() < 1) {
                showToast(getStringRes(R.string.load_no_more_data));
                return;
            }

            ArrayList<MyMember> memberList = data.getData().getUser();
            // A positive count but no rows on a later page ends the refresh and shows the content
            // already loaded.
            if (null == memberList || memberList.size() < 1) {
                stopRefresh();
                if (null != statusView) {
                    statusView.showContent();
                }
                setPullLoadEnabled(true);
                return;
            }

            if (null != adapter) {
                adapter.addData(memberList);
            }

            // A short page returns without stopRefresh; a full page of 20, say on page 2, falls
            // through to the stopRefresh below.
            if (memberList.size() < 20) {
                if (null != statusView) {
                    statusView.showContent();
                }
                setPullLoadEnabled(true);
                return;
            }
        }

        // Reached only by a page of 20 or more rows, on page 1 or later.
        stopRefresh();
        if (null != statusView) {
            statusView.showContent();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (null == task) {
            return;
        }

        if (task.getId() == 1611) {
            int pageNo = (Integer) task.getLocalObj();
            // A first-page failure swaps in the error screen, whose retry calls loadData(true). Later
            // pages only toast. With no status manager, even page 1 falls back to the toast.
            if (null != statusView && pageNo == 1) {
                statusView.showError();
            } else {
                showToast(getStringRes(R.string.request_err));
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean manualFinish, OKHttpTask task) {
        super.onNetUnavailable(manualFinish, task);
        if (null == task) {
            return;
        }

        if (task.getId() == 1611) {
            int pageNo = (Integer) task.getLocalObj();
            // Page 1 gets the no-network screen; later pages, or a missing status manager, get a
            // toast.
            if (null != statusView && pageNo == 1) {
                statusView.showNoNet(getStringRes(R.string.no_net_tip));
            } else {
                showToast(getStringRes(R.string.no_net_tip));
            }
        }
    }

    private void loadData(boolean showStatusView) {
        if (showStatusView) {
            // statusView is built in createView, which must have run before this is called with
            // true.
            statusView.showLoading();
        }

        // Created once, reused for every page, and cancelled in onDetach.
        if (null == listRequest) {
            listRequest = new MyTeamListRequest(context, tag);
        }

        String userId = LoginManager.getInstance().getUserId();
        // The page size of 20 here matches the 20 checked in handleListResult and passed to
        // nextPageNo.
        listRequest.request(""
                , userId
                , 2
                , ""
                , pageNo
                , 20
                , httpCallback);
    }

    @Override
    protected void onRefresh(boolean manually) {
        // Resetting to 1 makes the result replace the list instead of appending to it.
        pageNo = 1;
        loadData(false);
    }

    @Override
    protected void onLoadMore(boolean manually) {
        if (null != adapter) {
            // The adapter computes the next page from the page size 20; with no adapter, nothing
            // loads.
            pageNo = adapter.nextPageNo(20);
            loadData(false);
        }
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        // Null until initViews has run.
        return adapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first load is driven by visibility, not by createView.
        if (isVisibleToUser && firstLoad) {
            loadData(false);
            firstLoad = false;
        }
    }

    @Override
    public void onDetach() {
        // Cancels before detaching so the request does not outlive the fragment.
        if (null != listRequest) {
            listRequest.cancel();
        }
        super.onDetach();
    }
}
