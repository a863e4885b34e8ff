/*
 * Drives a vertical, non-scrolling RecyclerView of group-buy items. It fetches the list through
 * GroupHomeApi, hands a non-empty result to GroupHomeAdapter, and opens a goods detail screen when
 * an item is clicked. The list is shown only once data has loaded and the caller has enabled
 * visibility with setVisibleWhenLoaded, and those two can happen in either order. Views registered
 * through addSyncView copy the list's visibility whenever it changes. The adapter gets this object
 * as its click listener, and each clicked view carries its holder as a tag.
 */
package com.melrifen.app.business.groupshopping.view;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.business.groupshopping.adapter.GroupHomeAdapter;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingGoodsDetailActivity;
import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.model.groupshopping.GroupHomeListData;
import com.melrifen.app.model.groupshopping.GroupHomeResult;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团首页列表
 */

public class GroupHomeListView implements View.OnClickListener {
    /**
     * Built from the identity hash and given to GroupHomeApi when it is created, so this
     * instance's requests carry their own tag.
     */
    protected final String requestTag = "" + hashCode();
    private final Activity activity;
    private RecyclerView recyclerView;
    private GroupHomeAdapter adapter;

    private GroupHomeApi groupHomeApi;

    /**
     * Extra views whose visibility always follows the RecyclerView's visibility.
     */
    private List<View> itemViews;

    /**
     * Becomes true only after a non-empty list reaches the adapter. An empty or failed result
     * leaves it unchanged.
     */
    private boolean dataLoaded;
    private boolean visibleWhenLoaded;

    public GroupHomeListView(@NonNull Activity activity, @NonNull RecyclerView recyclerView) {
        itemViews = new ArrayList<>();

        this.activity = activity;
        this.recyclerView = recyclerView;
        initView();
    }

    /**
     * Covers the case where data arrived first: the list is shown here. Otherwise handleResult
     * shows it when the data arrives.
     */
    public void setVisibleWhenLoaded(boolean visibleWhenLoaded) {
        this.visibleWhenLoaded = visibleWhenLoaded;
        if (visibleWhenLoaded && dataLoaded) {
            setListVisible(true);
        }
    }

    /**
     * Before the first load there is no API object yet, so there is nothing to cancel.
     */
    public void cancelRequests() {
        if (groupHomeApi != null) {
            groupHomeApi.cancelAll();
        }
    }

    /**
     * The view takes the list's current visibility right away, so it matches before the next
     * change. A null view is ignored.
     */
    public void addSyncView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(recyclerView.getVisibility());
        itemViews.add(view);
    }

    public void loadGroupList(@Nullable String gpId, String pageName) {
        requestGroupList(gpId, pageName);
    }

    private void initView() {
        // Turns off the list's own vertical scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupHomeAdapter(activity, this);
        recyclerView.setAdapter(adapter);

        // The list stays hidden until a non-empty result arrives and visibility has been allowed.
        setListVisible(false);
    }

    private void setListVisible(boolean visible) {
        recyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        for (View view : itemViews) {
            // Copies the RecyclerView's resulting visibility (VISIBLE or GONE) instead of
            // computing it again.
            view.setVisibility(recyclerView.getVisibility());
        }
    }

    private void requestGroupList(String gpId, String pageName) {
        // The API object is created lazily on the first request and reused after that.
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(activity, requestTag);
        }
        // A null gpId is sent as the string "0".
        if (gpId == null) {
            gpId = "0";
        }
        // Every call passes the same fixed arguments, so repeated calls ask for the same list
        // again.
        groupHomeApi.requestList(gpId, 1, 20, "1", pageName, resultCallback);
    }

    /**
     * Of all the callbacks, only onSuccess acts on the response. Results for other task ids are
     * ignored.
     */
    private final OKHttpCallback resultCallback = ApiResults.wrapCallback(new OKHttpCallback() {
        @Override
        public void onStart(OKHttpTask okHttpTask) {
            super.onStart(okHttpTask);
        }

        @Override
        public void onProgress(OKHttpTask okHttpTask, long downloadSize, long totalSize) {
            super.onProgress(okHttpTask, downloadSize, totalSize);
        }

        @Override
        public void onSuccess(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
            super.onSuccess(okHttpTask, okResponseResult);
            if (okHttpTask == null) {
                return;
            }
            switch (okHttpTask.getId()) {
                case 2555:
                    // The response is turned into a typed ApiResult before it is handled.
                    ApiResult<GroupHomeResult> apiResult = ApiResults.toApiResult(okResponseResult, false, GroupHomeResult.class);
                    handleResult(apiResult);
                    break;
            }
        }

        @Override
        public void onFailure(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
            super.onFailure(okHttpTask, okResponseResult);
            if (okHttpTask == null) {
                return;
            }
            switch (okHttpTask.getId()) {
                case 2555:
                    break;
            }
        }

        @Override
        public void onNetUnavailable(boolean cancel, OKHttpTask okHttpTask) {
            super.onNetUnavailable(cancel, okHttpTask);
            if (okHttpTask == null) {
                return;
            }
            switch (okHttpTask.getId()) {
                case 2555:
                    break;
            }
        }

        @Override
        public void onFinish(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
            super.onFinish(okHttpTask, okResponseResult);
        }
    });

    private void handleResult(ApiResult<GroupHomeResult> result) {
        // A failed call or missing data hides the list. An empty list also hides it, but returns
        // before the adapter or dataLoaded change, so the adapter keeps any earlier rows.
        if (result.success && result.data != null && result.data.getData() != null) {
            List<GroupHomeListData> dataList = result.data.getData();
            if (dataList.isEmpty()) {
                setListVisible(false);
                return;
            }
            if (adapter != null) {
                adapter.setData(dataList);
            }
            dataLoaded = true;
            // If visibility has not been allowed yet, the list stays GONE until
            // setVisibleWhenLoaded(true) is called.
            if (visibleWhenLoaded) {
                setListVisible(true);
            }
        } else {
            setListVisible(false);
        }
    }

    private void openGoodsDetail(String goodsId, String pId) {
        // A null goodsId does nothing. pId is passed on as it is, even if null.
        if (goodsId == null) {
            return;
        }
        activity.startActivity(GroupShoppingGoodsDetailActivity.newIntent(activity, goodsId, pId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here, so this case falls through and both ids open the same detail
            // screen.
            case R.id.v_to_group_detail:
                // 进入拼团商详
            case R.id.tv_open_group:
                // 立即开团
                if (!(v.getTag() instanceof GroupHomeAdapter.GroupHomeHolder)) {
                    // The adapter is expected to set its holder as the view's tag. Any other tag,
                    // or no tag, makes the click do nothing.
                    break;
                }
                GroupHomeListData data = ((GroupHomeAdapter.GroupHomeHolder) v.getTag()).data;
                if (data == null) {
                    break;
                }
                openGoodsDetail(data.getGoodsId(), data.getPId());
                break;
        }
    }
}
