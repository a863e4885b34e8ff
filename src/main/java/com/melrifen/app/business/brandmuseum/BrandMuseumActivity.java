/*
 * Shows the brand museum as a two-column grid of brands under an ad banner header, with
 * pull-to-refresh and paging by 20 items. initView2 wraps the layout in a LoadingHelp state view.
 * loadData(Bundle) then wires the views and requests page 1 with the loading state shown.
 * onRefresh, onLoadMore and onRetry send further requests through a lazily created BrandMuseumApi.
 * Responses come back through onSuccess, onFailure and onNetUnavailable, where the task's local
 * object is cast to int and read as the page number: page 1 replaces the grid and banners and
 * picks the empty, content or error state, and later pages append.
 */
package com.melrifen.app.business.brandmuseum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.brandmuseum.adapter.BrandMuseumAdapter;
import com.melrifen.app.business.brandmuseum.api.BrandMuseumApi;
import com.melrifen.app.business.home.adapter.AdBannerAdapter;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.brandmuseum.BrandMuseumItem;
import com.melrifen.app.model.brandmuseum.BrandMuseumListResult;
import com.melrifen.app.model.brandmuseum.BrandMuseumListResultData;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.widget.viewflow.CircleFlowIndicator;
import com.melrifen.base.widget.viewflow.ViewFlow;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.viewpagerindicator.LinePageIndicator;

import java.util.List;

/**
 * 品牌馆列表页。
 */
public class BrandMuseumActivity extends BaseRefreshActivity
        implements LoadingHelp.ReloadListener,
        BrandMuseumAdapter.OnBrandClickListener,
        View.OnClickListener {

    /**
     * The title bar starts with no background and a hidden title, and shows both only while the
     * header is scrolled to its limit (see the scroll listener in initView).
     */
    private View titleBar;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private ScrollableLayout scrollableLayout;
    private RecyclerView recyclerView;
    private BrandMuseumAdapter adapter;
    /**
     * The header row is inflated in initHeaderView, and adContainer stays GONE until showAdBanners
     * receives a non-empty banner list.
     */
    private View headerView, adContainer;
    private ViewFlow adViewFlow;
    private CircleFlowIndicator adIndicator;
    private LinePageIndicator linePageIndicator;
    private LoadingHelp loadingHelp;
    private ScrollToTopButton scrollToTopButton;
    /**
     * Created on first use by ensureApi, and its requests are cancelled in onDestroy.
     */
    private BrandMuseumApi api;
    private ShareController shareController;

    /**
     * This is the 1-based page number sent with the next request; loadData raises anything below 1
     * to 1.
     */
    private int page = 1;

    /**
     * Deep link target for this route; it takes no arguments and puts no extras on the intent.
     */
    @AppDeepLink("/brandshop/index")
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, BrandMuseumActivity.class);
    }

    /**
     * Builds the api with this activity and instanceTag on first use, and loadData calls it before
     * every request.
     */
    private void ensureApi() {
        if (api == null) {
            api = new BrandMuseumApi(this, instanceTag);
        }
    }

    private void initHeaderView() {
        // recyclerView is the parent only for layout params; with attachToRoot false the view is
        // added through XRefreshHelper.attachItemView.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_brand_museum_head, recyclerView, false);
        adContainer = headerView.findViewById(R.id.v_ad_container);
        adContainer.setVisibility(View.GONE);
        adViewFlow = headerView.findViewById(R.id.vf_ad);
        adIndicator = headerView.findViewById(R.id.vf_indicator);
        linePageIndicator = headerView.findViewById(R.id.indicator);
        // The line indicator is the one wired to the carousel in showAdBanners, while the circle
        // indicator stays hidden.
        adIndicator.setVisibility(View.GONE);
        linePageIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onShare() {
        // The ShareController is created once and reused for later shares.
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        shareController.share("9");
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    protected void setupRefreshListener() {
        // Needs initView to have run, since headerView and adapter are only assigned there.
        XRefreshHelper.attachItemView(recyclerView, adapter, headerView);
    }

    @Override
    protected void onLoadMore(boolean pullDown) {
        if (adapter != null) {
            // The adapter supplies the next page number, and onFailure and handleListResult treat
            // any value other than 1 as a later page, so the grid is appended to rather than
            // replaced.
            page = adapter.getFirstPosition();
            loadData(false);
        }
    }

    @Override
    protected void onRefresh(boolean silent) {
        // Restarting at page 1 makes handleListResult replace the data and banners, with no
        // loading overlay shown.
        page = 1;
        loadData(false);
    }

    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Every request asks for 20 items, the same number the adapter is built with, and sends the
     * page field after raising it to 1 if it fell below.
     */
    private void loadData(boolean showLoading) {
        if (showLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        ensureApi();
        if (page < 1) {
            page = 1;
        }
        api.loadBrandList(UserSession.getInstance().getUserId(), page, 20, httpCallback);
    }

    @Override
    protected void loadData(Bundle extras) {
        // initView looks up views in the layout set by initView2, so that must have run first; the
        // first request then shows the full loading state.
        initView();
        loadData(true);
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        // LoadingHelp wraps the v_xrefresh_contain view, and onRetry is its reload callback.
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(this);

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_brand_museum, null);
        loadingHelp.wrapViewDefault(contentView.findViewById(R.id.v_xrefresh_contain));
        setContentView(contentView);
    }

    private void initView() {
        titleBar = findViewById(R.id.v_title_bar);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.brand_museum_title);
        titleView.setVisibility(View.INVISIBLE);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        refreshView = findViewById(R.id.v_refresh_view);
        recyclerView = findViewById(R.id.rv_list);
        // The grid has two columns, and GridSpacingDecoration assumes this count when it picks a
        // column from the position.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(AndroidUtil.dpToPxSystem(10.0f)));

        scrollableLayout = findViewById(R.id.sl_root);
        scrollableLayout.setStickyHeadHeight(getResources().getDimensionPixelSize(R.dimen.action_bar_height));
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScrolled(int currentY, int maxY) {
                // currentY equals maxY only at the end of the header's scroll range. For example,
                // with maxY 600 the bar turns solid at 600 and clears again at 599.
                if (currentY == maxY) {
                    // 滚动内容超过 banner 的高度，显示标题栏
                    titleBar.setBackgroundResource(R.color.brand_museum_title_bar_bg);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    // 低于 banner 高度，隐藏标题
                    titleBar.setBackgroundResource(0);
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        });
        scrollableLayout.getHelper().setScrollableView(recyclerView);

        // It is built with 1 and 20, the same first page and page size that loadData uses.
        adapter = new BrandMuseumAdapter(this, this, 1, 20);
        recyclerView.setAdapter(adapter);

        scrollToTopButton = findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int offset) {
                // The button shows only past twice the list's measured height, so with a 1600 px
                // list it appears once the offset exceeds 3200 px.
                if (offset > recyclerView.getMeasuredHeight() * 2) {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, true);
                } else {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, false);
                }
            }

            @Override
            protected int computeDisplayPage(int firstVisiblePos, int lastVisiblePos) {
                // The minus one and plus one cancel, so the displayed value is the last visible
                // adapter position itself.
                return lastVisiblePos - 1 + 1;
            }
        });

        // This runs last, after recyclerView is assigned, because the header is inflated against
        // it.
        initHeaderView();
    }

    @Override
    public void onClick(View v) {
        // Ad image clicks are matched by view id. Their tag must be an AdBannerAdapter.ViewHolder
        // whose banner has a non-empty link, otherwise the click is ignored.
        if (v == backButton) {
            onBackPressed();
        } else if (v == shareButton) {
            onShare();
        } else if (v.getId() == R.id.iv_ad_image) {
            if(v.getTag() instanceof AdBannerAdapter.ViewHolder) {
                AdBannerAdapter.ViewHolder holder = (AdBannerAdapter.ViewHolder) v.getTag();
                if(holder.banner == null) {
                    return;
                }
                String url = holder.banner.getAdLink();
                if(TextUtils.isEmpty(url)) {
                    return;
                }
                openLink(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the carousel timer and cancels this screen's requests before the base teardown.
        if (adViewFlow != null) {
            adViewFlow.stopAutoFlowTimer();
        }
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
        // If the first page fails, the error view replaces the content; on later pages only a
        // toast appears, so loaded items stay. The (int) cast unboxes the local object, which must
        // be a non-null Integer.
        switch (task.getId()) {
            case 1901:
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
        // Only a first-page request switches to the no-net view, while the toast depends only on
        // handleJson, so both can happen together.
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
                // Parses the response into a NetResult whose success flag, data and message
                // handleListResult checks; task ids other than 1901 are ignored here.
                NetResult<BrandMuseumListResultData> netResult = NetResultHelper.parseResultStrict(response,
                        false, BrandMuseumListResultData.class);
                handleListResult(netResult, (int) task.getLocalObj());
                break;
            }
        }
    }

    @Override
    public void onRetry() {
        // Re-requests the current page with no loading overlay. page only changes in onRefresh and
        // onLoadMore, so after a failed page 1 it is still 1 and a success replaces the data.
        loadData(false);
    }

    /**
     * On curPage 1, the adapter data is replaced, the scroll-to-top button gets the total, and
     * either the empty or the content state is chosen. A failed first page shows the server
     * message and the error view, then stops load-more. Later pages append; a failure there only
     * toasts and keeps the items already shown. finishLoad receives whether more pages remain.
     */
    private void handleListResult(NetResult<BrandMuseumListResultData> netResult, int curPage) {
        if (curPage == 1) {
            if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
                BrandMuseumListResult body = netResult.data.getData();
                if (adapter != null) {
                    adapter.replaceData(body.getData(), body.getCount());
                    scrollToTopButton.setTotal(body.getCount());
                    finishLoad(adapter.hasMore());
                    if (adapter.isEmpty()) {
                        if (loadingHelp != null) {
                            loadingHelp.showDefaultEmpty();
                        }
                    } else {
                        hideLoading();
                    }
                }
                // Banners are refreshed only from a successful first page, and this runs even when
                // adapter is null.
                showAdBanners(body.getAdList());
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
                    BrandMuseumListResult body = netResult.data.getData();
                    adapter.addData(body.getData(), body.getCount());
                    scrollToTopButton.setTotal(body.getCount());
                    finishLoad(adapter.hasMore());
                    hideLoading();
                }
            } else {
                toastById(R.string.load_data_fail);
            }
        }
    }

    /**
     * Empty links are dropped before AppUrlNavigator receives the URL.
     */
    private void openLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        AppUrlNavigator.openUrl(this, link);
    }

    private void showAdBanners(List<BannerBean> banners) {
        // An empty or missing list leaves the banner container as it was, which is GONE on first
        // load.
        if (banners == null || banners.isEmpty() || adViewFlow == null || linePageIndicator == null) {
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // The timer is stopped before the carousel is reconfigured and started again after the new
        // adapter and indicator are set.
        adViewFlow.stopAutoFlowTimer();
        final int sideBuffer = banners.size();
        adViewFlow.setSideBuffer(sideBuffer);
        // The side buffer is the banner count and the start selection is ten times that: with 3
        // banners, the buffer is 3 and the selection is 30. Slides advance every 4500 ms.
        adViewFlow.setSelection(sideBuffer * 10);
        adViewFlow.setTimeSpan(4500L);
        adViewFlow.setSyncScroll(true);
        AdBannerAdapter bannerAdapter = new AdBannerAdapter(this, this, banners);
        adViewFlow.setAdapter(bannerAdapter);
        adViewFlow.setFlowIndicator(linePageIndicator);
        adViewFlow.startAutoFlowTimer();
    }

    @Override
    public void onBrandClick(@NonNull BrandMuseumItem item) {
        // Items without a brand id are not opened, and the brand name is passed on so the goods
        // screen can show it as its title before its first response.
        final String brandId = item.getBrandId();
        if (TextUtils.isEmpty(brandId)) {
            return;
        }
        Intent intent = BrandMuseumGoodsListActivity.createIntent(this, brandId, item.getBrandName());
        startActivity(intent);
    }

    /**
     * Sets the grid spacing: position 0 is the header, view type 1 marks grid cells, and every
     * other type gets zero offsets. The class is non-static because it reads the activity's
     * recyclerView.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        final int spacing;
        final int edgeSpacing;     // 首尾边间距
        final int smallTopSpacing; // 头部顶部间距
        final int topSpacing;      // 首行item顶部间距
        final int rowSpacing;      // 多行间距

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
            this.edgeSpacing = spacing;
            this.smallTopSpacing = AndroidUtil.dpToPxSystem(5.0f);
            this.topSpacing = AndroidUtil.dpToPxSystem(6.0f);
            this.rowSpacing = AndroidUtil.dpToPxSystem(8.0f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // The header gets edge spacing on both sides and the small top gap, with nothing
            // below.
            if(pos < 1) {
                // 头部占位
                outRect.set(edgeSpacing, smallTopSpacing, edgeSpacing, 0);
                return;
            }
            if (recyclerView.getAdapter().getItemViewType(pos) != 1) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // p counts cells from 0 after the header. With spacing 30 px, position 3 gives p 2 and
            // column 0, so left 30, right 15 and top rowSpacing; position 2 gives p 1 and column
            // 1, so left 15, right 30 and top topSpacing.
            int p = pos - 1;
            final int column = p % 2;
            final int left = column == 0 ? edgeSpacing : spacing / 2;
            final int right = column == 1 ? edgeSpacing : spacing / 2;
            // 第一行与其余行间距不同
            final int top = p < 2 ? topSpacing : rowSpacing;
            outRect.set(left, top, right, 0);
        }
    }

}
