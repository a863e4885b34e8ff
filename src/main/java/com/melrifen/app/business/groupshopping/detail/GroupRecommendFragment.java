/*
 * Shows recommended group-shopping items for one pId taken from the fragment arguments. createView
 * wraps the content layout in a LoadingHelp that switches between loading, empty, error,
 * no-network and content states. loadData sends the recommend request with this fragment's
 * httpCallback, and the result overrides act only on task id 2564. Successful items go to
 * HomeGroupAdapter, and taps on item views come back through onClick, which opens a detail screen
 * chosen by the item's type.
 */
package com.melrifen.app.business.groupshopping.detail;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.groupshopping.adapter.HomeGroupAdapter;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartCustomFooter;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.model.groupshopping.goodsdetail.EveryoneGroupItem;
import com.melrifen.app.model.groupshopping.goodsdetail.GroupRecommendResult;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class GroupRecommendFragment extends BaseFragment2 implements View.OnClickListener {

    private LoadingHelp loadingHelp;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HomeGroupAdapter adapter;
    private GroupHomeApi api;

    /**
     * Read from the ".p_id" argument in onCreate; it stays null when there are no arguments and is
     * passed unchanged to the request.
     */
    private String pId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pId = args.getString(".p_id");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Retry passes false, so showLoading is not called again before the repeated request.
        loadingHelp = new LoadingHelp.Builder(getContext()).buildWithEmptyLayout(R.layout.layout_group_home_empty);
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadData(false);
            }
        });
        View view = loadingHelp.inflateContentDefault(R.layout.fragment_group_recommend);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_group);
        // getHeaderHeight returns 0 when the host does not provide a value, and only positive
        // values set a minimum height.
        int headerHeight = getHeaderHeight();
        if (headerHeight > 0) {
            recyclerView.setMinimumHeight(headerHeight);
        }
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is the adapter's click listener; onClick below filters the item view ids it
        // handles.
        adapter = new HomeGroupAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        ShoppingCartCustomFooter customFooter = new ShoppingCartCustomFooter(activity);
        adapter.addFooter(customFooter);
    }

    /**
     * Returns provideTitleResId from the host activity when it implements TitleResProvider,
     * otherwise 0.
     */
    public int getHeaderHeight() {
        if (getActivity() instanceof BaseFragment.TitleResProvider) {
            return ((BaseFragment.TitleResProvider) getActivity()).provideTitleResId();
        }
        return 0;
    }

    @Override
    protected void loadData() {
        // The base class's load entry point shows the loading state first; retries take the false
        // path.
        loadData(true);
    }

    private void loadData(boolean initStatus) {
        // The api is created once with this fragment's tag and reused by later loads and retries.
        if (api == null) {
            api = new GroupHomeApi(getActivity(), tag);
        }
        if (initStatus) {
            loadingHelp.showLoading();
        }
        api.requestRecommend(pId, httpCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The image, the detail area and the open-group button all lead to the same detail
        // handling; other ids are ignored.
        if (id == R.id.iv_goods_image || id == R.id.v_to_group_detail || id == R.id.tv_open_group) {
            openGoodsDetail(v);
        }
    }

    private void openGoodsDetail(View view) {
        if (view == null) {
            return;
        }
        // The view's tag may hold either an adapter holder, whose item is used, or the item
        // itself; any other tag ends here.
        Object tag = view.getTag();
        EveryoneGroupItem item = null;
        if (tag instanceof HomeGroupAdapter.HomeGroupHolder) {
            item = ((HomeGroupAdapter.HomeGroupHolder) tag).item;
        } else if (tag instanceof EveryoneGroupItem) {
            item = (EveryoneGroupItem) tag;
        }
        if (item == null) {
            return;
        }

        // Skips navigation when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        // Only the open-group button logs the open-group event; the other two views log a detail
        // view.
        if (view.getId() == R.id.tv_open_group) {
            AnalyticsEvents.trackGoOpenGroup(item.getGoodsName());
        } else {
            AnalyticsEvents.trackViewGroupGoodsDetail(item.getGoodsName());
        }
        // Type "1" needs goods id and pId, while "2" and "3" need only pId; an empty or unknown
        // type opens nothing, though the analytics event has already been sent.
        String type = item.getType();
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    startActivity(GroupShoppingGoodsDetailActivity.newIntent(getActivity(), item.getGoodsId(), item.getpId()));
                    break;
                case "2":
                    startActivity(CheapGSGoodsDetailActivity.createIntent(getActivity(), item.getpId()));
                    break;
                case "3":
                    startActivity(LotteryGSGoodsDetailActivity.createIntent(getActivity(), item.getpId()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }
        // A failed recommend request replaces the page with the error layout; failures of any
        // other task only show a toast.
        if (task.getId() == 2564) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
        } else {
            showToast(getString4(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean isInit, OKHttpTask task) {
        super.onNetUnavailable(isInit, task);
        if (task == null) {
            return;
        }
        // For the recommend task, the toast is used only when no LoadingHelp exists; no-network
        // events for other tasks are ignored.
        if (task.getId() == 2564) {
            if (loadingHelp != null) {
                loadingHelp.showNoNetDefault();
            } else {
                showToast(getString4(R.string.no_net_tip));
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }
        if (task.getId() == 2564) {
            handleRecommendResult(response);
        }
    }

    private void handleRecommendResult(OKResponseResult response) {
        if (response == null) {
            return;
        }
        // The cast expects the 2564 response to carry a GroupRecommendResult; any other non-null
        // type would throw ClassCastException.
        GroupRecommendResult result = (GroupRecommendResult) response.resultObj;
        if (result != null && result.isSuccess()) {
            ArrayList<EveryoneGroupItem> items = result.getData();
            // A null or empty list shows the empty layout and leaves the adapter's previous items
            // untouched.
            if (items == null || items.size() < 1) {
                if (loadingHelp != null) {
                    loadingHelp.showEmptyDefault();
                }
            } else {
                if (adapter != null) {
                    adapter.setItems(items);
                }
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
            }
        } else {
            // Covers both a null result and one whose isSuccess is false.
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
        }
    }

    @Override
    public int getLoadMode() {
        return 3;
    }
}
