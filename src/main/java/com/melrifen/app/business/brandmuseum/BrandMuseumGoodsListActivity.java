/*
 * Lists the goods of one brand in a vertical list with pull-to-refresh, paging by 20 and a sort
 * menu. loadData(Bundle) reads the brand id, and the name when present, from intent extras before
 * initView, so the title shows the name or a default. Each request sends the brand id plus the
 * sort menu's current type and order, and both a sort change and a refresh restart at page 1.
 * Responses arrive in onSuccess, onFailure and onNetUnavailable with the task's local object read
 * as the page number. Page 1 replaces the list and brand info, and can rename the title; later
 * pages add to it.
 */
package com.melrifen.app.business.brandmuseum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.brandmuseum.adapter.BrandMuseumGoodsAdapter;
import com.melrifen.app.business.brandmuseum.api.BrandMuseumApi;
import com.melrifen.app.business.brandmuseum.view.GoodsSortMenuView;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.model.brandmuseum.BrandGoodsItem;
import com.melrifen.app.model.brandmuseum.BrandGoodsListResult;
import com.melrifen.app.model.brandmuseum.BrandGoodsListResultData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class BrandMuseumGoodsListActivity extends BaseRefreshActivity
        implements LoadingHelp.ReloadListener,
        BrandMuseumGoodsAdapter.BrandGoodsClickListener,
        GoodsSortMenuView.SortMenuListener,
        View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private RecyclerView recyclerView;
    private BrandMuseumGoodsAdapter adapter;
    private GoodsSortMenuView sortMenu;
    private ScrollToTopButton scrollToTopButton;
    private LoadingHelp loadingHelp;
    private BrandMuseumApi api;
    private ShareController shareController;

    /**
     * This is the 1-based page number sent with the next request; loadData raises anything below 1
     * to 1.
     */
    private int page = 1;

    // 品牌馆ID
    private String brandId;
    /**
     * This is null when the screen is opened by deep link, since intentForLink puts no name. A
     * successful first page with brand info overwrites it.
     */
    private String brandName;

    /**
     * The extra keys here must match the ones loadData(Bundle) reads.
     */
    public static Intent createIntent(Context context, String brandId, String brandName) {
        Intent i = new Intent(context, BrandMuseumGoodsListActivity.class);
        i.putExtra(".brandId", brandId);
        i.putExtra(".brandName", brandName);
        return i;
    }

    /**
     * Only brandId is copied from the link arguments, so the title shows the default string until
     * the first page supplies brand info.
     */
    @AppDeepLink("/brandshop/goods")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle args) {
        Intent i = new Intent(context, BrandMuseumGoodsListActivity.class);
        i.putExtra(".brandId", args.getString("brandId"));
        return i;
    }

    private void ensureApi() {
        if (api == null) {
            api = new BrandMuseumApi(this, instanceTag);
        }
    }

    @Override
    protected void onShare() {
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        // The current brand id goes along as the share option, and is null if none was passed.
        HashMap<String, String> optionsMap = new HashMap<>();
        optionsMap.put("brandId", this.brandId);
        shareController.shareWithOptions("10", optionsMap);
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    protected void onLoadMore(boolean pullDown) {
        if (adapter != null) {
            // The adapter supplies the next page number, and any value other than 1 is handled as
            // a later page and appended.
            page = adapter.getPagePosition();
            loadData(false);
        }
    }

    @Override
    protected void onRefresh(boolean silent) {
        page = 1;
        loadData(false);
    }

    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    private void loadData(boolean showLoading) {
        if (showLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        ensureApi();
        if (page < 1) {
            page = 1;
        }
        // Sort type and order are read from the menu on every request, so initView must set
        // sortMenu before the first call.
        int sortType = sortMenu.getSortBy();
        int sortOrder = sortMenu.getSortOrder();
        api.loadGoodsList(UserSession.getInstance().getUserId(), brandId, sortType, sortOrder, page, 20, httpCallback);
    }

    @Override
    protected void loadData(Bundle extras) {
        // The extras are read before initView because updateTitle there already needs brandName.
        brandId = getIntent().getStringExtra(".brandId");
        brandName = getIntent().getStringExtra(".brandName");
        initView();
        loadData(true);
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(this);

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_brand_museum_goods_list, null);
        loadingHelp.wrapViewDefault(contentView.findViewById(R.id.v_content));
        setContentView(contentView);
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        updateTitle();

        refreshView = findViewById(R.id.v_refresh_view);
        recyclerView = findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // It is built with 1 and 20, the same first page and page size that loadData uses.
        adapter = new BrandMuseumGoodsAdapter(this, this, 1, 20);
        recyclerView.setAdapter(adapter);

        sortMenu = findViewById(R.id.v_goods_sort_menu);
        // The filter entry is hidden, so only sort changes trigger reloads from the menu.
        sortMenu.setMenuFilterVisible(false);
        sortMenu.setMenuListener(this);

        scrollToTopButton = findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int offset) {
                if (offset > recyclerView.getMeasuredHeight() * 2) {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, true);
                } else {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, false);
                }
            }
        });
    }

    private void updateTitle() {
        // An empty or null name falls back to the default title, and the top bar is used only when
        // titleView is null.
        String title = !TextUtils.isEmpty(brandName) ? brandName
                : getString(R.string.brand_museum_goods_default_title);
        if (titleView != null) {
            titleView.setText(title);
        } else if (getTopBar() != null) {
            getTopBar().setTitle(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == shareButton) {
            onShare();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels this screen's requests before the base teardown.
        if (api != null) {
            api.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 1901:
                // A failed first page shows the error view in place of the list, while later pages
                // only toast. The cast needs the local object to be a non-null Integer.
                if ((int) task.getLocalObj() == 1 && loadingHelp != null) {
                    loadingHelp.showDefaultError();
                } else {
                    toastById(R.string.request_err);
                }
                break;
            default:
                toastById(R.string.request_err);
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
    }

    @Override
    public void onNetUnavailable(boolean handleJson, OKHttpTask task) {
        super.onNetUnavailable(handleJson, task);
        if (task == null) {
            return;
        }
        // The no-net view is shown only for a first-page request, and the toast depends only on
        // handleJson.
        if (task.getId() == 1901 && (int) task.getLocalObj() == 1) {
            if (loadingHelp != null) {
                loadingHelp.showDefaultNoNet();
            }
        }
        if (handleJson) {
            toastById(R.string.no_net_tip);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 1901: {
                // Task ids other than 1901 are ignored.
                NetResult<BrandGoodsListResultData> netResult = NetResultHelper.parseResultStrict(response,
                        false, BrandGoodsListResultData.class);
                handleListResult(netResult, (int) task.getLocalObj());
                break;
            }
        }
    }

    @Override
    public void onRetry() {
        // Repeats the request for the current page and sort, with no loading overlay.
        loadData(false);
    }

    /**
     * Page 1 replaces the brand info and items, and later pages go through updateData. A failed
     * first page shows the server message and the error view and stops load-more, while a failed
     * later page only toasts.
     */
    private void handleListResult(NetResult<BrandGoodsListResultData> netResult, int curPage) {
        if (curPage == 1) {
            if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
                BrandGoodsListResult body = netResult.data.getData();
                // 分享文案
                body.getShare();
                if (adapter != null) {
                    if (body.getInfo() != null) {
                        // Whenever info is present it overwrites brandName, and updateTitle falls
                        // back to the default title if that name is empty.
                        brandName = body.getInfo().getBrandName();
                        updateTitle();
                    }
                    adapter.setData(body.getInfo(), body.getData(), body.getCount());
                    scrollToTopButton.setTotal(body.getCount());
                    finishLoad(adapter.hasMore());
                    // The choice between the empty and content views is based on the adapter's
                    // state after setData.
                    if (adapter.isEmpty()) {
                        if (loadingHelp != null) {
                            loadingHelp.showDefaultEmpty();
                        }
                    } else {
                        hideLoading();
                    }
                }
            } else {
                toast(netResult.message);
                if(loadingHelp != null) {
                    loadingHelp.showDefaultError();
                }
                stopLoadMore();
            }
        } else {
            if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
                if (adapter != null) {
                    BrandGoodsListResult body = netResult.data.getData();
                    adapter.updateData(body.getData(), body.getCount());
                    scrollToTopButton.setTotal(body.getCount());
                    finishLoad(adapter.hasMore());
                    hideLoading();
                }
            } else {
                toastById(R.string.load_data_fail);
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BrandGoodsItem item) {
        // Items without a goods id do not open the detail screen.
        final String goodsId = item.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        startActivity(GoodsDetailActivity.createIntent(this, goodsId));
    }

    @Override
    public void onSortChanged(int sortType, int sortOrder) {
        // A new sort restarts from page 1 without the loading overlay, so the result replaces the
        // list.
        page = 1;
        loadData(false);
    }

    /**
     * Does nothing, since initView hides the filter entry.
     */
    @Override
    public void onFilterClicked() {
    }

}
