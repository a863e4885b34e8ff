/*
 * Shows the logged-in user's team members as a paged pull-to-refresh list, filtered by a set of
 * type codes that two tab views toggle. onCreate puts codes 4 and 8 into selectedTypes. Each tab
 * click adds or removes its code, resets to page 1 and reloads. getTypeParam joins the set into a
 * comma list that loadData sends with the request. When no code is selected, loadData clears the
 * list and shows the empty screen without sending anything. Results for task id 1611 go through
 * handleListResult: page 1 replaces rows and drives the LoadingManager screens, later pages append
 * rows and toast on problems. Unlike a visibility-driven load, the first request starts in
 * createView.
 */
package com.melrifen.app.business.myteam.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.myteam.adapter.ShopkeeperAdapter;
import com.melrifen.app.business.myteam.request.MyTeamListRequest;
import com.melrifen.app.model.myteam.MyMember;
import com.melrifen.app.model.myteam.MyTeamListResultData;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.TreeSet;

public class ShopkeeperFragment extends BaseRefreshFragment implements View.OnClickListener {
    /**
     * TreeSet keeps the codes unique and in ascending order, so the parameter reads "4,8"
     * whichever tab was toggled last. Adding a code already present changes nothing.
     */
    private TreeSet<Integer> selectedTypes;
    private RecyclerView recyclerView;
    private ShopkeeperAdapter adapter;
    private TextView tabFlag;
    private TextView tabMaker;
    private LoadingManager statusView;
    private MyTeamListRequest listRequest;
    private int pageNo = 1;

    public ShopkeeperFragment() {
        // Built in the constructor so the set exists before onCreate adds the default codes.
        selectedTypes = new TreeSet<>();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopkeeper, container, false);

        statusView = new LoadingManager.LoadingManagerBuilder(getContext())
                .build();
        statusView.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });
        // Only the v_shop_keeper view is wrapped, and the inflated root, not a wrapper, is
        // returned.
        statusView.wrap(view.findViewById(R.id.v_shop_keeper));
        initViews(view);
        // loadData(true) right after switches to the loading screen, or to the empty screen when
        // no type is selected.
        statusView.showContent();
        loadData(true);
        return view;
    }

    private void initViews(View view) {
        if (view != null) {
            tabFlag = (TextView) view.findViewById(R.id.tv_tab_flag);
            tabMaker = (TextView) view.findViewById(R.id.tv_tab_maker);
            tabFlag.setOnClickListener(this);
            tabMaker.setOnClickListener(this);
            refreshView = (XRefreshView) view.findViewById(R.id.v_shop_keeper);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_data);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new ShopkeeperAdapter(getActivity(), null);
            recyclerView.setAdapter(adapter);
            // Both tabs start selected with the check icon, matching codes 4 and 8 added in
            // onCreate, which runs before createView.
            tabFlag.setSelected(true);
            tabMaker.setSelected(true);
            tabFlag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_checked, 0, 0, 0);
            tabMaker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_checked, 0, 0, 0);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (null == task) {
            return;
        }

        if (task.getId() == 1611) {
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
                stopRefresh();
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
                if (null != statusView) {
                    statusView.showEmpty();
                }
                stopRefresh();
                setPullLoadEnabled(true);
                return;
            }

            if (null != adapter) {
                adapter.setData(memberList);
            }

            // Fewer than 20 rows, the page size sent in loadData, returns here after stopping the
            // refresh. A full page reaches the stopRefresh at the end.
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
            // A positive count but no rows on a later page ends the refresh and shows the loaded
            // content.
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

            // A short page returns without stopRefresh; a full page of 20 falls through to the
            // stopRefresh below.
            if (memberList.size() < 20) {
                if (null != statusView) {
                    statusView.showContent();
                }
                setPullLoadEnabled(true);
                return;
            }
        }

        // Reached only by a page of 20 or more rows.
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
            // A first-page failure shows the error screen, whose retry calls loadData(true); later
            // pages, or no status manager, only toast.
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
            // Page 1 gets the no-network screen; later pages get a toast.
            if (null != statusView && pageNo == 1) {
                statusView.showNoNet(getStringRes(R.string.no_net_tip));
            } else {
                showToast(getStringRes(R.string.no_net_tip));
            }
        }
    }

    private void loadData(boolean showStatusView) {
        if (null != statusView && showStatusView) {
            statusView.showLoading();
        }

        if (null == listRequest) {
            listRequest = new MyTeamListRequest(context, tag);
        }

        String userId = LoginManager.getInstance().getUserId();
        String type = getTypeParam();
        // An empty type means both tabs are cleared. The list and screen are reset here, and no
        // request is sent, so no callback arrives and pageNo stays as set.
        if (TextUtils.isEmpty(type)) {
            if (null != statusView) {
                statusView.showEmpty();
            }
            if (null != adapter) {
                adapter.setData(null);
            }
            return;
        }
        LogUtil.debug("test", "shopkeeper type>>>>>>>>>>===" + type);
        // Sends the joined type string, for example "4,8", with the page and a page size of 20.
        listRequest.request(""
                , userId
                , 1
                , type
                , pageNo
                , 20
                , httpCallback);
    }

    @Override
    protected void onRefresh(boolean manually) {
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
    public void onClick(View v) {
        // Routes each tab to its own toggle; clicks from any other view do nothing.
        int vId = v.getId();
        if (vId == R.id.tv_tab_flag) {
            toggleFlagTab();
        } else if (vId == R.id.tv_tab_maker) {
            toggleMakerTab();
        }
    }

    /**
     * The tab's selected state decides the toggle, and code 4 goes with it. Example: with both
     * tabs on, a click removes 4, the set becomes {8}, and page 1 reloads with type "8".
     */
    private void toggleFlagTab() {
        boolean isSelected = tabFlag.isSelected();
        if (isSelected) {
            tabFlag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedTypes.remove(4);
        } else {
            tabFlag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_checked, 0, 0, 0);
            selectedTypes.add(4);
        }
        tabFlag.setSelected(!isSelected);

        // Back to page 1 so the filtered result replaces the list instead of being appended.
        pageNo = 1;
        loadData(false);
    }

    /**
     * Same as the flag tab but paired with code 8. With flag already off, a click here empties the
     * set, and loadData shows the empty screen.
     */
    private void toggleMakerTab() {
        boolean isSelected = tabMaker.isSelected();
        if (isSelected) {
            tabMaker.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedTypes.remove(8);
        } else {
            tabMaker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_checked, 0, 0, 0);
            selectedTypes.add(8);
        }
        tabMaker.setSelected(!isSelected);

        pageNo = 1;
        loadData(false);
    }

    // Joins the selected type codes with commas, or returns "" when none is selected.
    private String getTypeParam() {
        // Trace for {4, 8}: index 0 is below size - 1 = 1, so "4," is appended, then "8", giving
        // "4,8". A single code gives just that code.
        String type = "";
        if (null == selectedTypes || selectedTypes.size() < 1) {
            return type;
        }
        StringBuffer typeSB = new StringBuffer();
        int index = 0, size = selectedTypes.size();
        for (Integer item : selectedTypes) {
            // index advances even for a skipped null, so the comma rule follows position in the
            // set.
            if (null != item) {
                if (index < size - 1) {
                    typeSB.append(item + ",");
                } else {
                    typeSB.append("" + item);
                }
            }
            index++;
        }
        return typeSB.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the set keeps unique values, re-adding 4 and 8 on a later onCreate only restores
        // any removed codes, matching the tabs that initViews marks selected.
        if (null != selectedTypes) {
            selectedTypes.add(4);
            selectedTypes.add(8);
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
