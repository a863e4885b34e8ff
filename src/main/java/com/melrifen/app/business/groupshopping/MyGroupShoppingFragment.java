/*
 * Shows the signed-in user's group-buying entries, either those they started or those they joined,
 * chosen by the fragment argument. The list is paged: loadData, onRefresh and onLoadMore go
 * through requestList, and the shared http callback comes back into onSuccess, onFailure or
 * onNetUnavailable. Those methods branch on task id 1901 for the list and 4001 for the forward
 * report. lastItemId carries the paging cursor between calls. The adapter reports user actions
 * back through GroupActionListener and registers visible holders with tickTimer so their
 * countdowns repaint. Invites run through ShareController, with an optional poster image for
 * WeChat Moments.
 */
package com.melrifen.app.business.groupshopping;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.groupshopping.adapter.MyGroupShoppingAdapter;
import com.melrifen.app.business.groupshopping.api.BuyDetailsApi;
import com.melrifen.app.business.groupshopping.api.MyGroupShoppingListApi;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingWinningDetailActivity;
import com.melrifen.app.business.groupshopping.view.GroupGoodsPosterViewController;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareIntegralManager;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.timer.TaskTickTimer;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.view.xrefreshview.XRefreshViewCustomFooter;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.groupshopping.MyGroupShoppingItem;
import com.melrifen.app.model.groupshopping.MyGroupShoppingResultData;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the adapter's action callbacks and the timer's per-task callback, so the adapter and
 * the timer both call straight back into this fragment.
 */
public class MyGroupShoppingFragment extends BaseRefreshFragment
        implements MyGroupShoppingAdapter.GroupActionListener, TaskTickTimer.TaskCallback<MyGroupShoppingAdapter.MyGroupHolder> {

    /**
     * Passed to the adapter when it is built; the fragment uses it nowhere else.
     */
    private static final int PAGE_SIZE = 20;
    private LoadingHelp loadingHelper;
    private MyGroupShoppingAdapter adapter;
    private RecyclerView recyclerView;
    private MyGroupShoppingListApi listApi;
    private BuyDetailsApi buyDetailsApi;
    /**
     * Set once in onCreate; it picks the "1" or "2" type string for the list request and the
     * details screen, and which empty-list tip is shown.
     */
    private boolean isGroupFounder;
    /**
     * Null means the request starts from the beginning; onLoadMore fills it from the adapter and
     * onRefresh clears it.
     */
    private String lastItemId;
    /**
     * Built in createView; it holds the holders registered by the adapter and calls execute for
     * each of them.
     */
    private TaskTickTimer<MyGroupShoppingAdapter.MyGroupHolder> tickTimer;
    /**
     * Created on the first invite and reused for later ones.
     */
    private ShareController shareController;

    /**
     * Type 1 gives the founder list; any other value gives the follower list.
     */
    public static MyGroupShoppingFragment newInstance(int type) {
        MyGroupShoppingFragment fragment = new MyGroupShoppingFragment();
        Bundle args = new Bundle();
        args.putInt("group_shopping_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, which selects the follower list.
            isGroupFounder = bundle.getInt("group_shopping_type") == 1;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown tasks and pending requests; the API fields are nulled so any later
        // requestList or requestBuyDetails builds fresh ones.
        super.onDestroy();
        if (tickTimer != null) {
            tickTimer.cancelAll();
        }
        if (listApi != null) {
            listApi.cancelAll();
            listApi = null;
        }
        if (buyDetailsApi != null) {
            buyDetailsApi.cancelAll();
            buyDetailsApi = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_group_shopping, container, false);
        // The helper wraps the content with loading, error, no-network and empty states; retry
        // re-requests with the full-screen loading state.
        loadingHelper = new LoadingHelp.Builder(context).buildWithEmptyLayout(R.layout.fragment_my_group_shopping_empty);
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                requestList(true);
            }
        });
        // The helper returns a wrapper around the inflated layout, and that wrapper becomes the
        // fragment's root view.
        rootView = loadingHelper.attachContentView(rootView);
        initViews(rootView);
        // Created after initViews; the adapter only registers holders once rows bind, which
        // happens after createView returns.
        tickTimer = new TaskTickTimer<>(100, this);
        return rootView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestList(true);
    }

    private void initViews(View view) {
        View goGroup = view.findViewById(R.id.tv_go_group_shopping);
        goGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToGroupHome();
            }
        });
        refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(AndroidUtils.dp2px(7.0F)));
        // The fragment is passed as listener, so item clicks and countdown registration come back
        // here.
        adapter = new MyGroupShoppingAdapter(context, isGroupFounder, PAGE_SIZE, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The parameter hides the refreshView field; true shows the full-screen loading state, while
     * pull-to-refresh and load-more pass false.
     */
    private void requestList(boolean refreshView) {
        if (listApi == null) {
            listApi = new MyGroupShoppingListApi(context, tag);
        }
        if (refreshView && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        // "1" asks for groups the user founded and "2" for groups they joined; onItemClick sends
        // the same mapping.
        String type = isGroupFounder ? "1" : "2";
        listApi.requestMyGroupShoppingList(UserSession.getInstance().getUserId(), type, lastItemId, httpCallback);
    }

    private void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    @Override
    protected void onRefresh(boolean isPullDown) {
        // Dropping the cursor makes the next request ask from the beginning.
        lastItemId = null;
        requestList(false);
    }

    @Override
    protected void onLoadMore(boolean isSilent) {
        if (adapter != null) {
            // The adapter's current item id becomes the cursor for the next page.
            lastItemId = adapter.getCurrentItemId();
            requestList(false);
        }
    }

    /**
     * Returns the adapter built in initViews, so this is null until createView has run.
     */
    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return adapter;
    }

    /**
     * Adds top spacing above every row except the refresh footer, which gets zero offsets.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        final int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (view instanceof XRefreshViewCustomFooter) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, spacing, 0, 0);
            }
        }
    }

    private void goToGroupHome() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), GroupHomeActivity.class);
            // With SINGLE_TOP, an instance already at the top of the task is reused instead of a
            // new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Items without an id are ignored before the analytics event is sent.
     */
    @Override
    public void onItemClick(@NonNull MyGroupShoppingItem item) {
        String id = item.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        AnalyticsEvents.trackGroupDetail(item.getGoodsName(), PersonalInfoHolder.getInstance().getUserName());
        String type = isGroupFounder ? "1" : "2";
        startActivity(BuyDetailsActivity.createIntent(context, id, type, false));
    }

    @Override
    public void onOrderClick(@NonNull MyGroupShoppingItem item) {
        String orderId = item.getOrderId();
        // Uses the item's hasOrderId check rather than testing the string, then opens order
        // details by id.
        if (!item.hasOrderId()) {
            return;
        }
        AnalyticsEvents.trackOrderGroupDetail(item.getGoodsName(), PersonalInfoHolder.getInstance().getUserName());
        startActivity(OrderDetailActivity.intentForOrderId(context, orderId));
    }

    @Override
    public void onWinningClick(@NonNull MyGroupShoppingItem item) {
        String goodsId = item.getGoodsId();
        String pId = item.getpId();
        // Both ids are needed for the winning detail screen; if either is empty the click does
        // nothing.
        if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(pId)) {
            return;
        }
        startActivity(GroupShoppingWinningDetailActivity.createIntent(context, goodsId, pId));
    }

    @Override
    public void onInviteClick(@NonNull MyGroupShoppingItem item) {
        // 分享
        showShareDialog(item);
    }

    /**
     * The analytics event is sent before the id check, so it fires even when no share follows. The
     * item id goes into the share extras as "poId" with the fixed channel code "29", which is used
     * again for the poster.
     */
    private void showShareDialog(@NonNull final MyGroupShoppingItem item) {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        AnalyticsEvents.trackInviteJoinGroupList(item.getGoodsName(), PersonalInfoHolder.getInstance().getUserName());
        final String id = item.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }

        final HashMap<String, String> extra = new HashMap<>();
        extra.put("poId", id);

        // One listener serves both the dialog share and the poster bitmap share; on completion it
        // sends the forward report for this item, then shows the share result.
        final PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                requestBuyDetails(id);
                showShareResult();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                showToastRes(R.string.share_fail);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                showToastRes(R.string.share_cancel);
            }
        };
        // Returns true for a null target or platform and once the poster path is entered; returns
        // false for channels other than WeChat Moments, or when the Moments image preference is
        // off.
        ShareDialogFragment.ShareInterceptor interceptor = new ShareDialogFragment.ShareInterceptor() {
            @Override
            public boolean intercept(ShareDialogFragment.ShareItem target) {
                if (target == null || target.getPlatform() == null) {
                    return true;
                }

                String channelName = target.getPlatform().getKey();
                if (!WechatMoments.NAME.equals(channelName)) {
                    return false;
                }

                // 只有分享至微信朋友圈才有可能是分享图片
                if (!SharePrefs.isWechatMomentsShareImg(JXSGApplication.getContext())) {
                    return false;
                }

                // The loading dialog stays up until one of the poster callbacks dismisses it.
                LoadingDialogHelper.getInstance().showLoading(activity, null,
                        ResourceUtils.getString(R.string.goods_detail_poster_loading), true);

                final GroupGoodsPosterViewController controller = new GroupGoodsPosterViewController(activity, MyGroupShoppingFragment.this);
                controller.setCallback(new GroupGoodsPosterViewController.PosterCallback() {
                    @Override
                    public void onUrlReady(String s) {
                        // 出错。这里做处理
                        controller.stop();
                        // A URL callback counts as failure here: the controller is stopped, the
                        // dialog dismissed and a failure toast shown, with no share.
                        LoadingDialogHelper.getInstance().dismissLoading();
                        showToastRes(R.string.goods_detail_poster_forward_failed);
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        // The bitmap is shared to Moments with the same listener, so completion
                        // still reports the forward and shows the result; if the activity is gone,
                        // nothing is shared.
                        LoadingDialogHelper.getInstance().dismissLoading();
                        if (activity != null) {
                            ShareUtil.shareBitmap(activity, WechatMoments.NAME, bitmap, listener);
                        }
                    }
                });

                // 默认分享内容
                if (shareController != null) {
                    controller.showMyGroupItem(item, shareController.getShareInfo(UserSession.getInstance().getUserId(),
                            "29",
                            extra));
                }
                // Returned on every path past the preference check, whether or not the poster was
                // started.
                return true;
            }
        };

        // The interceptor is set again on each call so that it captures the current item and
        // extras.
        if (shareController == null) {
            shareController = new ShareController(activity, this);
        }
        shareController.setShareDialogConfig(interceptor);

        // 统一处理分享
        shareController.shareWithListener("29", extra, listener);
    }

    @MainThread
    @Override
    public void registerCountdown(@NonNull MyGroupShoppingAdapter.MyGroupHolder holder) {
        // The adapter calls this for holders that need a live countdown; the timer then calls
        // execute for each registered holder until unregisterCountdown removes it.
        tickTimer.addTask(holder);
    }

    @MainThread
    @Override
    public void unregisterCountdown(@NonNull MyGroupShoppingAdapter.MyGroupHolder holder) {
        tickTimer.removeTask(holder);
    }

    @MainThread
    @Override
    public void execute(@NonNull MyGroupShoppingAdapter.MyGroupHolder holder) {
        refreshCountdown(holder);
    }

    @MainThread
    public void refreshCountdown(@NonNull MyGroupShoppingAdapter.MyGroupHolder holder) {
        // The holder recomputes and redraws its own countdown.
        holder.refreshCountdown();
    }

    /**
     * 已登录则上报分享，否则直接提示分享成功
     */
    private void showShareResult() {
        // Signed-in users get the share reported through ShareIntegralManager; guests only see the
        // success toast.
        if (UserSession.getInstance().isLoggedIn()) {
            // 请求上报
            ShareIntegralManager.getInstance().shareDefault();
        } else {
            showToastRes(R.string.share_sucess);
        }
    }

    /**
     * The parameter receives the item id that showShareDialog put under "poId"; the api is created
     * lazily and reuses the fragment's callback.
     */
    private void requestBuyDetails(String pId) {
        if (buyDetailsApi == null) {
            buyDetailsApi = new BuyDetailsApi(activity, tag);
        }
        buyDetailsApi.requestForwardCount(pId, httpCallback);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult errorMsg) {
        super.onFailure(task, errorMsg);
        if (task == null) {
            return;
        }

        // For the list request, a null local object gets the full-screen error state; with a
        // non-null one, or no helper, only a toast is shown.
        if (task.getId() == 1901) {
            String params = (String) task.getLocalObj();
            if (loadingHelper == null || params != null) {
                showToast(getResString(R.string.request_err));
            } else {
                loadingHelper.showErrorDefault();
            }
        } else {
            showToast(getResString(R.string.request_err));
        }

    }

    @Override
    public void onNetUnavailable(boolean unavailable, OKHttpTask task) {
        super.onNetUnavailable(unavailable, task);
        if (task == null) {
            return;
        }

        // Same split as onFailure: a null local object gets the no-network state, otherwise a
        // toast.
        if (task.getId() == 1901) {
            String params = (String) task.getLocalObj();
            if (loadingHelper == null || params != null) {
                showToast(getResString(R.string.no_net_tip));
            } else {
                loadingHelper.showNoNetDefault();
            }
        } else {
            showToast(getResString(R.string.no_net_tip));
        }

    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        int id = task.getId();
        switch (id) {
            case 1901: {
                // The raw response is turned into a typed ApiResult, and the task's local object
                // decides between replace and append.
                ApiResult<MyGroupShoppingResultData> listResult = ApiResults.toApiResult(result, false, MyGroupShoppingResultData.class);
                handleListResult(listResult, (String) task.getLocalObj());
                break;
            }

            case 4001: {
                handleCommonResult(result);
                break;
            }

            default: {

            }
        }
    }

    private void handleCommonResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        // The result object is cast to CommonDataResult; every branch below returns without
        // further action.
        CommonDataResult r = (CommonDataResult) result.resultObj;
        if (r == null) {
            return;
        }

        if (r.isSuccess() && r.isActionSuccess()) {
            // 转发上报成功（理论上是不处理这个请求的）
            return;
        }
    }

    private void handleListResult(ApiResult<MyGroupShoppingResultData> listResult, String localObj) {
        // With a null local object the response replaces the list. finishLoad receives true when
        // the adapter reports no more pages, and an empty list shows the founder or follower empty
        // tip.
        if (localObj == null) {
            if (listResult.success && listResult.data != null
                    && listResult.data.getData() != null) {
                List<MyGroupShoppingItem> itemList = listResult.data.getData();
                if (adapter != null) {
                    adapter.replaceItems(itemList);
                    finishLoad(!adapter.hasMore());
                    if (adapter.isEmpty()) {
                        if (loadingHelper != null) {
                            int res = isGroupFounder
                                    ? R.string.my_group_shopping_founder_empty_tip
                                    : R.string.my_group_shopping_follower_empty_tip;
                            loadingHelper.showEmpty(getResString(res));
                        }
                    } else {
                        hideLoading();
                    }
                }
            } else {
                // A failed replace shows a toast and the error state, and stops any load-more in
                // progress.
                showToast(getResString(R.string.request_err));
                if (loadingHelper != null) {
                    loadingHelper.showErrorDefault();
                }
                stopLoadMore();
            }
        } else {
            // With a non-null local object the items are appended; on failure only a toast is
            // shown and the current list stays as it is.
            if (listResult.success && listResult.data != null
                    && listResult.data.getData() != null) {
                List<MyGroupShoppingItem> itemList = listResult.data.getData();
                if (adapter != null) {
                    adapter.appendItems(itemList);
                    finishLoad(!adapter.hasMore());
                    hideLoading();
                }
            } else {
                showToastRes(R.string.load_data_fail);
            }
        }
    }
}
