/*
 * Loads the commented goods of one order id and shows them in an Epoxy recycler view. LoadingHelp
 * switches the page between its loading, empty, error, no-network and content views. The id comes
 * from createIntent or from the /order/commentlist deep link, which also marks the intent as
 * needing login, and onSaveInstanceState keeps it across recreation. loadComments sends request
 * 611 through a CommentCommitApi that is created once, and the callback overrides act only on that
 * id. handleCommentList chooses the empty, content or error view, and onFinish resets the
 * pull-to-refresh view. As the adapter's CommentCallback, the activity opens the comment screen
 * for a goods item, a video player, or an image viewer.
 */
package com.melrifen.app.business.order_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.order_detail.adpater.CommentCallback;
import com.melrifen.app.business.order_detail.adpater.OrderCommentListAdapter;
import com.melrifen.app.business.order_detail.api.CommentCommitApi;
import com.melrifen.app.business.video.SmallVideoPlayActivity;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderCommentImage;
import com.melrifen.app.model.order.OrderCommentListResult;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * 已评价商品列表
 */
public class OrderCommentListActivity extends BaseActivity implements CommentCallback {

    private String orderId;
    private PullToRefreshView refreshView;
    private LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;
    private CommentCommitApi commentApi;
    private OrderCommentListAdapter commentAdapter;

    /**
     * showLoading is true for the first load and for retries. Pull-to-refresh passes false, so the
     * full loading view of LoadingHelp does not cover the list.
     */
    private void loadComments(boolean showLoading) {
        if (showLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        if (commentApi == null) {
            commentApi = new CommentCommitApi(this, instanceTag);
        }
        commentApi.loadOrderComments(orderId, httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(R.string.order_comment_goods_title);
        }
        refreshView = (PullToRefreshView) findViewById(R.id.v_refresh);
        // Only the header refresh is enabled; each refresh reloads the whole list, with no further
        // pages.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                loadComments(false);
            }
        });

        recyclerView = (EpoxyRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new OrderCommentListAdapter(20, this);
        recyclerView.setController(commentAdapter);
    }

    @AppDeepLink("/order/commentlist")
    public static Intent intentForLink(@NonNull Context context,
                                       @NonNull Bundle params) {

        // If the link has no orderId, null is passed on as the id.
        String orderId = params.getString("orderId");
        Intent intent = createIntent(context, orderId);

        JumpLoginRules.setNeedLogin(context, intent);

        return intent;
    }

    public static Intent createIntent(Context context, String orderId) {
        // Returns null when the context is null, and intentForLink passes that null on unchanged.
        if (context == null) {
            return null;
        }

        Intent intent = new Intent(context, OrderCommentListActivity.class);
        intent.putExtra(".order_id", orderId);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same ".order_id" key that createIntent and onSaveInstanceState write.
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".order_id");

        // LoadingHelp wraps the inflated list layout in its state views. Its retry reloads with
        // the full loading view shown.
        loadingHelp = new LoadingHelp.Builder(this).build();
        View contentView = loadingHelp.inflateAndWrapDefault(R.layout.activity_common_list);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadComments(true);
            }
        });

        setContentView(contentView);
        initView();
        loadComments(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (commentApi != null) {
            commentApi.cancelAll();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);

        if (task == null) {
            return;
        }

        if (task.getId() == 611) {
            handleCommentList(result);

        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);

        // Only the list request changes the page state; a failure shows the default error view.
        if (task.getId() == 611) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);

        // Runs whether request 611 succeeded or failed, so the refresh view is reset in both
        // cases.
        if (task.getId() == 611) {
            if (refreshView != null) {
                refreshView.resetStates();
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean abort, OKHttpTask task) {
        super.onNetUnavailable(abort, task);
        if (task.getId() == 611) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultNoNet();
            }
        }
    }

    private void handleCommentList(OKResponseResult result) {
        // If the parse result or its data is null, the error view is shown. An empty list shows
        // the empty view. Otherwise the content view is shown first and then the list is passed to
        // the adapter.
        NetResult<OrderCommentListResult> temp = NetResultHelper.parseResultStrict(result,
                true,
                OrderCommentListResult.class);
        if (temp != null && temp.data != null) {
            if (CollectionUtil.isEmpty(temp.data.getData())) {
                if (loadingHelp != null) {
                    loadingHelp.showDefaultEmpty();
                }
            } else {
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
                if (commentAdapter != null) {
                    commentAdapter.setCommentData(temp.data.getData());
                }
            }
        } else {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null or empty id is not saved.
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString(".order_id", orderId);
        }
    }

    @Override
    public void onCommentGoods(Goods goods) {
        if (goods == null) {
            return;
        }

        startActivity(CommentActivity.newIntent(this, goods));
    }

    @Override
    public void onCommentSubmitted(boolean isVideo, String videoId, String videoUrl, int startIndex, ArrayList<OrderCommentImage> data) {
        if (isVideo) {
            if (TextUtils.isEmpty(videoId)) {
                return;
            }

            startActivity(SmallVideoPlayActivity.newIntent(this, videoId, videoUrl));
        } else {
            int count = CollectionUtil.size(data);
            if (count > 0 && startIndex >= 0 && startIndex < count) {
                ArrayList<String> imageUrls = extractImageUrls(data);
                if (CollectionUtil.isEmpty(imageUrls)) {
                    return;
                }

                startActivity(ImageViewerActivity.newIntent(this, imageUrls, startIndex));
            }
        }
    }

    /**
     * Keeps, in their order, only the non-null items that have a non-empty original URL. Returns
     * null for empty input, and an empty list when every item is dropped.
     */
    private ArrayList<String> extractImageUrls(ArrayList<OrderCommentImage> data) {
        if (CollectionUtil.isEmpty(data)) {
            return null;
        }

        ArrayList<String> imageUrls = new ArrayList<>();
        for (OrderCommentImage item : data) {
            if (item != null && !TextUtils.isEmpty(item.getOriginalUrl())) {
                imageUrls.add(item.getOriginalUrl());
            }
        }

        return imageUrls;
    }
}
