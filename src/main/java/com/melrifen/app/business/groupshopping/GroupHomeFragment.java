/*
 * Builds the group-buying home page from three requests that all report to one callback: the
 * banner ads and category types are fetched on first load, and the floating danmu messages on
 * every load. The type response fills the tab pager and picks the tab whose id matches the ".type"
 * argument. The ad response fills or hides the banner, and the danmu response feeds
 * DanMuController. The ScrollableLayout's scroll position sets the danmu strip's top margin, and
 * its helper follows the selected category page. Only the type request drives the page-level
 * loading, error and empty states; failures of the other requests just show a toast.
 */
package com.melrifen.app.business.groupshopping;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.groupbuy.api.GroupBuyApi;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.view.DanMuController;
import com.melrifen.app.business.home.adapter.BannerPagerAdapter;
import com.melrifen.app.business.home.view.MyViewFlow;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.common.adapter.CommonFragmentAdapter;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.stats.StatisticsEvents;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.model.groupbuy.ad.NewsAdResult;
import com.melrifen.app.model.groupbuy.ad.NewsAdResultData;
import com.melrifen.app.model.groupshopping.GroupDanMuData;
import com.melrifen.app.model.groupshopping.GroupDanMuItem;
import com.melrifen.app.model.groupshopping.GroupDanMuResult;
import com.melrifen.app.model.groupshopping.GroupHomeTypeData;
import com.melrifen.app.model.groupshopping.GroupHomeTypeResult;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Group-buying home screen with an ad banner, a floating danmu message strip and a tab pager
 * holding one GroupCategoryFragment per type from the server. All requests report to the same
 * httpCallback, and onSuccess routes them by task id.
 */
public class GroupHomeFragment extends BaseFragment2 implements View.OnClickListener {
    /* 标签栏 */
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ScrollableLayout scrollLayout;

    /* 滚动广告 */
    private int adCount;
    private MyViewFlow adFlow;
    private LinePageIndicator adIndicator;
    private View adContainer;

    /* 类型 */
    private String type;

    /* 弹幕 */
    private DanMuController danMuController;
    private View danMuMsgView;

    private LoadingHelp loadingHelp;
    private GroupBuyApi groupBuyApi;
    private GroupHomeApi groupHomeApi;

    /* 标签相关数据 */
    final List<GroupCategoryFragment> categoryFragments = new ArrayList<GroupCategoryFragment>();
    /**
     * Kept in the same order as categoryFragments so that one tab position indexes both;
     * onPageSelected reads the type at that position for analytics.
     */
    final List<GroupHomeTypeData> homeTypes = new ArrayList<GroupHomeTypeData>();

    private ShareController shareController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Preferred category id; showGroupHomeTypes selects the tab whose type id equals it,
            // otherwise the first tab stays selected.
            type = args.getString(".type");
        }
    }

    @Override
    public int getLoadMode() {
        return 4;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the ad and type requests without the loading overlay, then sends
                // the danmu request again.
                loadGroupBuyData(false);
                loadHomeTypes();
            }
        });
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group_home, container, false);
        loadingHelp.attachContentView(contentView.findViewById(R.id.v_container));
        initViews(contentView);
        return contentView;
    }

    /**
     * 获取数据
     */
    @Override
    protected void loadData() {
        // Ads and category types are fetched only on the first load, while the danmu request below
        // is sent on every load.
        if (isFirstLoad()) {
            loadGroupBuyData(isFirstLoad());
        }
        loadHomeTypes();
    }

    /**
     * 请求拼团首页弹幕
     */
    private void loadHomeTypes() {
        // Created lazily and shared with loadGroupBuyData. Whichever runs first creates it, bound
        // to tag, so cancelAll in onDestroy reaches both callers.
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(getActivity(), tag);
        }
        groupHomeApi.requestDanMu("1", "", httpCallback);
    }

    /**
     * 加载拼团的广告和类别数据
     */
    private void loadGroupBuyData(boolean first) {
        if (groupBuyApi == null) {
            groupBuyApi = new GroupBuyApi(getActivity(), tag);
        }
        if (first) {
            // Only the first load shows the overlay; retries pass false, and the type response
            // later replaces the overlay with content, error or empty.
            loadingHelp.showLoading();
        }
        groupBuyApi.requestAd("ptHome", "", httpCallback);

        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(getActivity(), tag);
        }
        groupHomeApi.requestTypes(httpCallback);
    }

    /**
     * 初始化界面
     */
    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share).setOnClickListener(this);

        // Reuses a surviving controller; onDestroyView releases and clears it, so a recreated view
        // gets a new controller attached to the new strip.
        if (danMuController == null) {
            danMuController = new DanMuController();
        }
        danMuMsgView = rootView.findViewById(R.id.v_dan_mu_msg);
        danMuController.attach(danMuMsgView);

        scrollLayout = (ScrollableLayout) rootView.findViewById(R.id.sl_root);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_home_group);

        // Tabs stay hidden until showGroupHomeTypes has types to show.
        tabStrip.setVisibility(View.GONE);
        scrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

            @Override
            public void onScrolled(int currentY, int maxY) {
                // currentY reaching maxY means the header is fully scrolled away, which selects
                // the larger top margin for the danmu strip.
                adjustDanMuMargin(currentY >= maxY);
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (categoryFragments == null || homeTypes == null) {
                    return;
                }
                if (scrollLayout.getHelper() != null) {
                    // Points the scroll helper at the newly selected category page so the
                    // scrollable layout works against that page's content.
                    scrollLayout.getHelper().setViewProvider(categoryFragments.get(position));
                }
                // Bounds check on homeTypes before reading the name and id sent to the two
                // analytics events.
                if (position < homeTypes.size()) {
                    GroupHomeTypeData data = homeTypes.get(position);
                    if (data != null) {
                        AnalyticsEvents.trackIndexSegmentClick(data.getName());
                        StatisticsEvents.trackPinTuanIndexSegmentClick(data.getId());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        adFlow = (MyViewFlow) rootView.findViewById(R.id.vf_ad);
        adContainer = rootView.findViewById(R.id.v_ad_container);
        // 使用里面的滚动控件 展示
        View scrollIndicator = rootView.findViewById(R.id.vf_indicator);
        // This indicator is hidden; the LinePageIndicator below is the one attached to adFlow in
        // showBanners.
        scrollIndicator.setVisibility(View.GONE);
        adIndicator = (LinePageIndicator) rootView.findViewById(R.id.indicator);
        adIndicator.setVisibility(View.VISIBLE);
        adIndicator.setSelectedColor(getResColor(R.color.white));
        adIndicator.setUnselectedColor(getResColor(R.color.col_60_percent_white));
    }

    /**
     * 处理弹幕的位置
     *
     * @param scrollToTop true 表示滚动到头，false 不是滚动到头
     */
    private void adjustDanMuMargin(boolean scrollToTop) {
        // Does nothing while the controller holds no messages, so the strip keeps its laid-out
        // margin until messages exist.
        if (danMuMsgView == null
                || danMuController == null || danMuController.isEmpty()) {
            return;
        }

        int topPx = AndroidUtils.dp2px(95.0F);
        int bottomPx = AndroidUtils.dp2px(57.0F);
        // The margin moves out to at least 95dp when the header is collapsed and back to at most
        // 57dp otherwise; a margin already past its threshold is left alone, so most scroll events
        // cause no relayout. Example: at 57dp, collapsing sets 95dp, and scrolling back sets 57dp
        // again.
        if (scrollToTop) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) danMuMsgView.getLayoutParams();
            if (params != null && params.topMargin < topPx) {
                params.topMargin = topPx;
                danMuMsgView.setLayoutParams(params);
            }
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) danMuMsgView.getLayoutParams();
            if (params != null && params.topMargin > bottomPx) {
                params.topMargin = bottomPx;
                danMuMsgView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (danMuController != null) {
            danMuController.release();
            danMuController = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupHomeApi != null) {
            // Cancels the pending requests that both APIs created with this fragment's tag.
            groupHomeApi.cancelAll();
        }
        if (groupBuyApi != null) {
            groupBuyApi.cancelAll();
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
        // The request that onSuccess routes to showGroupHomeTypes decides whether the page can
        // show anything, so its failure replaces the content with the error view; ad and danmu
        // failures only toast.
        if (task.getId() == 2560) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
        } else {
            showToast(getResString(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean hasNetwork, OKHttpTask task) {
        super.onNetUnavailable(hasNetwork, task);
        if (task == null) {
            return;
        }
        // Same split as onFailure: the type request shows the full no-network view, the others a
        // toast.
        if (task.getId() == 2560) {
            if (loadingHelp != null) {
                loadingHelp.showNoNetDefault();
            }
        } else {
            showToast(getResString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }

        int id = task.getId();
        if (id == 1815) {
            // 拼团广告
            handleNewsAdResult(response);
        } else if (id == 2559) {
            // 拼团的弹幕
            handleDanMuResult(response);
        } else if (id == 2560) {
            // 拼团首页类别
            showGroupHomeTypes(response);
        }
    }

    /**
     * 拼团首页类别
     */
    private void showGroupHomeTypes(OKResponseResult response) {
        FragmentManager fm;
        // getChildFragmentManager throws IllegalStateException once the fragment is detached from
        // its host; the response is then dropped without changing the loading state.
        try {
            fm = getChildFragmentManager();
        } catch (IllegalStateException e) {
            return;
        }

        // Each missing layer of the response shows the error view, while a present but empty type
        // list shows the empty message instead.
        if (response == null) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
            return;
        }
        GroupHomeTypeResult typeResult = (GroupHomeTypeResult) response.resultObj;
        if (typeResult == null) {
            if (loadingHelp != null) {
                loadingHelp.showErrorDefault();
            }
            return;
        }
        List<GroupHomeTypeData> data = typeResult.getData();
        if (data == null || data.isEmpty()) {
            if (loadingHelp != null) {
                loadingHelp.showEmpty(ResourceUtils.getString(R.string.group_shopping_home_empty_des));
            }
            return;
        }
        homeTypes.clear();

        int size = data.size();
        String[] titles = new String[size];
        int showIndex = 0;
        for (int i = 0; i < size; i++) {
            GroupHomeTypeData aData = data.get(i);
            if (aData == null) {
                continue;
            }
            Bundle args = new Bundle();
            // Each category page receives its type id under the key "type".
            args.putString("type", aData.getId());
            GroupCategoryFragment fragment = new GroupCategoryFragment();
            fragment.setArguments(args);

            categoryFragments.add(fragment);
            homeTypes.add(aData);
            titles[i] = aData.getName();

            // Example: ids a, b and c with type "b" set showIndex to 1; with no match or an empty
            // type it stays 0.
            if (!TextUtils.isEmpty(type) && type.equals(aData.getId())) {
                showIndex = i;
            }
        }

        CommonFragmentAdapter adapter = new CommonFragmentAdapter(fm, categoryFragments, titles);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setVisibility(View.VISIBLE);
        // The pager already starts at position 0, so only a later tab needs setCurrentItem.
        if (showIndex > 0) {
            viewPager.setCurrentItem(showIndex);
        }
        if (scrollLayout != null) {
            // Points the scroll helper at the page that is initially shown, as onPageSelected does
            // for later tab changes.
            scrollLayout.getHelper().setViewProvider(categoryFragments.get(viewPager.getCurrentItem()));
        }

        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * 处理弹幕接口返回的数据
     */
    private void handleDanMuResult(OKResponseResult response) {
        // Danmu responses arrive after every load, so once the activity is destroyed they are
        // discarded before any view is touched.
        if (AndroidUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        if (response == null) {
            return;
        }

        GroupDanMuResult danMuResult = (GroupDanMuResult) response.resultObj;
        if (danMuResult == null) {
            return;
        }
        GroupDanMuData danMuData = danMuResult.getData();
        if (danMuData == null) {
            return;
        }

        ArrayList<GroupDanMuItem> list = danMuData.getMessageList();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Places the strip for the current scroll state before the new messages reach the
        // controller.
        adjustDanMuMargin(scrollLayout.getScrollY() >= scrollLayout.getMaxY());
        if (danMuController != null) {
            danMuController.addMessages(list);
        }
    }

    /**
     * 处理拼团广告数据
     */
    private void handleNewsAdResult(OKResponseResult response) {
        // Any missing layer, or an empty ptHome list, hides the whole ad container instead of
        // showing an empty banner.
        if (response == null) {
            setAdVisible(false);
            return;
        }
        NewsAdResult adResult = (NewsAdResult) response.resultObj;
        if (adResult == null) {
            setAdVisible(false);
            return;
        }
        NewsAdResultData data = adResult.getData();
        if (data == null) {
            setAdVisible(false);
            return;
        }
        List<BannerBean> list = data.getPtHome();
        if (list == null || list.size() < 1) {
            setAdVisible(false);
            return;
        }
        setAdVisible(true);
        showBanners(list);
    }

    private void setAdVisible(boolean visible) {
        if (adContainer != null) {
            adContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 处理滚动广告的代码
     */
    private void showBanners(List<BannerBean> banners) {
        // Reset first, so a rejected list leaves adCount at zero rather than at the previous
        // count.
        adCount = 0;
        if (banners == null || banners.size() == 0) {
            return;
        }
        if (adFlow == null || adIndicator == null) {
            return;
        }
        adFlow.stopAutoPlay();
        adCount = banners.size();
        DebugLog.logError("banner size=", adCount + "");

        // Example: 3 banners give a side buffer of 3, a starting selection of 30 and a 4.5-second
        // auto-play interval.
        adFlow.setSideBuffer(adCount);
        adFlow.setSelection(adCount * 10);
        adFlow.setTimeSpan(4500L);
        adFlow.setSyncScroll(true);
        BannerPagerAdapter adAdapter = new BannerPagerAdapter(
                getActivity(), this, banners);
        adAdapter.setLoopLimit(2);
        adFlow.setAdapter(adAdapter);
        adFlow.setFlowIndicator(adIndicator);
        // A single banner is shown without auto-play.
        if (adCount > 1) {
            adFlow.startAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Banner image clicks go to onAdImageClick; close finishes the hosting activity.
        if (id == R.id.iv_ad_image) {
            onAdImageClick(v);
        } else if (id == R.id.iv_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.iv_share) {
            share();
        }
    }

    /**
     * 显示分享界面
     */
    private void share() {
        if (shareController == null) {
            shareController = new ShareController(getActivity(), this);
        }
        shareController.share("4");
    }

    /**
     * 广告点击事件
     */
    private void onAdImageClick(View view) {
        if (view == null) {
            return;
        }
        // The banner view's tag carries its BannerViewHolder, and views with other tags are
        // ignored; this local shadows the request tag field.
        Object tag = view.getTag();
        if (tag instanceof BannerPagerAdapter.BannerViewHolder) {
            BannerPagerAdapter.BannerViewHolder bH = (BannerPagerAdapter.BannerViewHolder) tag;
            // Maps a looped pager position back to a list index. Example: position 31 with 3
            // banners gives 1, which is tracked as "1" for analytics and as 2 for the one-based
            // statistics event.
            int positionPager = (bH.position % adCount);
            // 事件统计
            AnalyticsEvents.trackIndexBannerClick("" + positionPager);
            StatisticsEvents.trackPinTuanIndexBannerClick(positionPager + 1);
            BannerBean banner = bH.banner;
            if (banner == null) {
                return;
            }
            // Opens the banner's ad link through the intent that JumpActivity builds for it.
            Intent intent = JumpActivity.createIntent(getActivity(), banner.getAdLink());
            startActivity(intent);
        }
    }
}
