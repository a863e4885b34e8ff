/*
 * Shows a brand street screen built from one home data request: an ad banner carousel, a grid of
 * brand entrance icons, a scrolling headline list, two tabbed brand sections, a bottom ad list and
 * a recommended goods grid. onCreate wraps the layout in a loading manager, looks up views in
 * initViews, then calls loadHomeData. The HTTP callbacks pass a matching response to
 * handleHomeResult, which binds each section and switches the loading manager to content or error.
 * The activity is handed to the adapters and the share dialog as their click listener, so onClick
 * reads each clicked view's id and tag to pick an action. Links go through handleLink. onDestroy
 * cancels requests and stops both timers.
 */
package com.melrifen.app.business.brand_street;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.WebViewerActivity;
import com.melrifen.app.base.fragment.WebLinkHelper;
import com.melrifen.app.business.brand_street.view.VerticalScrollListView;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.adapter.AdBannerAdapter;
import com.melrifen.app.business.home.adapter.GoodsListAdapter;
import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.common.share.BottomDialog;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.model.home.Article;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.home.CustomGoods;
import com.melrifen.app.model.home.HomeDataResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.MallHomeData;
import com.melrifen.app.model.home.MultiGraph;
import com.melrifen.app.model.share.ShareItem;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LoadingDialogManager;
import com.melrifen.base.ui.NoScrollGridView;
import com.melrifen.base.ui.NoScrollListView;
import com.melrifen.base.widget.viewflow.CircleFlowIndicator;
import com.melrifen.base.widget.viewflow.ViewFlow;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.List;

public class BrandStreetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent unchanged as the first argument of every home data request; nothing shown here changes
     * it.
     */
    private int streamType = 3;

    /**
     * Category sent with each request and compared with the task's local object in onSuccess, so
     * only the response for this category is bound.
     */
    private String categoryId = "0";

    private TextView choicenessTab;
    private TextView bigTab;

    private LinearLayout choicenessLayout;
    private LinearLayout bigLayout;

    private NoScrollListView choicenessListView;
    private NoScrollListView bigListView;
    private NoScrollListView bottomAdListView;

    private com.melrifen.app.business.brand_street.adapter.BrandGoodsAdapter bigAdapter;
    private com.melrifen.app.business.brand_street.adapter.BrandGoodsAdapter bottomAdAdapter;

    private GoodsListAdapter choicenessAdapter;

    private View lineView;
    private View newGoodsRecommendView;

    private TextView seeMoreView;

    private View recommendContainer;
    private TextView recommendTitle;
    private NoScrollGridView recommendGridView;
    private com.melrifen.app.business.brand_street.adapter.RecommendGoodsAdapter recommendAdapter;

    /**
     * Link of the first bottom ad item, set in handleHomeResult and opened by the see-more click;
     * it stays null until data with bottom ads arrives, and handleLink then ignores the click.
     */
    private String adLinkUrl;

    /**
     * Created lazily on the first share request and reused; dismissed and cleared in onDestroy.
     */
    private BottomDialog shareDialog;

    private ShareHelper shareHelper;

    private com.melrifen.base.ui.loading.LoadingManager loadingManager;

    private HomeApi homeApi;

    private WebLinkHelper webLinkHelper;
    /**
     * Share content from the last successful response; share clicks do nothing while it is null.
     */
    private ShareItem shareItem;
    private View adContainer;
    private ViewFlow adViewFlow;
    private CircleFlowIndicator adIndicator;
    private AdBannerAdapter bannerAdapter;
    private NoScrollGridView entranceGridView;
    private com.melrifen.app.business.brand_street.adapter.BrandEntranceAdapter entranceAdapter;
    private View toutiaoView;
    private VerticalScrollListView toutiaoListView;
    private LinearLayout categoryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading manager must exist before setContentView, because it builds the content view
        // that wraps the screen layout and so controls the loading, error and content states.
        loadingManager = new com.melrifen.base.ui.loading.LoadingManager.LoadingManagerBuilder(this).build();
        // A retry from the error view simply repeats the whole home data request.
        loadingManager.setRetryListener(new com.melrifen.base.ui.loading.LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                loadHomeData();
            }
        });
        setContentView(loadingManager.createContentView(R.layout.activity_brand_street));

        // Views must be looked up before loadHomeData, because the response callbacks write into
        // these fields.
        initViews();
        // These helpers are created after initViews but are only used from click handlers and
        // share actions, which cannot fire before the screen is shown.
        webLinkHelper = new WebLinkHelper(this);
        shareHelper = new ShareHelper(this);
        loadHomeData();
    }

    private void initViews() {
        com.melrifen.base.ui.TitleBar actionBar = getTitleBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.brand_street_title);
        }

        // The banner area starts hidden and is shown only when bindAdBanner receives at least one
        // banner.
        adContainer = findViewById(R.id.v_ad_container);
        adContainer.setVisibility(View.GONE);
        adViewFlow = (ViewFlow) findViewById(R.id.vf_ad);
        adIndicator = (CircleFlowIndicator) findViewById(R.id.vf_indicator);

        entranceGridView = (NoScrollGridView) findViewById(R.id.gv_brand_entrance);
        // The activity is passed to each adapter, and the item views' clicks arrive in onClick
        // below.
        entranceAdapter = new com.melrifen.app.business.brand_street.adapter.BrandEntranceAdapter(this, this, null);
        entranceGridView.setAdapter(entranceAdapter);

        entranceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is read back from the adapter, so it reflects the data last
                // given to setData.
                if (entranceAdapter != null) {
                    MultiGraph multiGraph = (MultiGraph) entranceAdapter.getItem(position);
                    if (multiGraph != null) {
                        handleLink(multiGraph.getLinkUrl());
                    }
                }
            }
        });

        toutiaoView = findViewById(R.id.v_jx_toutiao);
        toutiaoListView = (VerticalScrollListView) findViewById(R.id.tv_public_content);
        toutiaoListView.setOnItemClickListener(new VerticalScrollListView.ArticleClickListener() {
            @Override
            public void onArticleClick(Article article) {
                // If WebLinkHelper does not handle the article link, the article opens in the web
                // viewer with its title.
                if (article != null && !webLinkHelper.handleUrl(article.getLinkUrl())) {
                    startActivity(WebViewerActivity.createIntent(BrandStreetActivity.this, article.getTitle(), article.getLinkUrl()));
                }
            }
        });

        categoryLayout = (LinearLayout) findViewById(R.id.ll_brand_street_category);

        choicenessTab = (TextView) findViewById(R.id.tv_brand_street_choiceness);
        choicenessTab.setOnClickListener(this);
        bigTab = (TextView) findViewById(R.id.tv_brand_street_big);
        bigTab.setOnClickListener(this);

        choicenessLayout = (LinearLayout) findViewById(R.id.v_brand_street_choiceness);
        bigLayout = (LinearLayout) findViewById(R.id.v_brand_street_big);

        choicenessListView = (NoScrollListView) findViewById(R.id.lv_choiceness_goods);
        bigListView = (NoScrollListView) findViewById(R.id.lv_big_goods);

        choicenessAdapter = new GoodsListAdapter(this, this,null);
        choicenessListView.setAdapter(choicenessAdapter);

        // Both brand lists use BrandGoodsAdapter; the last argument differs, 1 for the big tab
        // list and 2 for the bottom ad list.
        bigAdapter = new com.melrifen.app.business.brand_street.adapter.BrandGoodsAdapter(this, this, null, 1);
        bigListView.setAdapter(bigAdapter);

        lineView = findViewById(R.id.v_line);
        newGoodsRecommendView = findViewById(R.id.v_new_goods_recommend);
        bottomAdListView = (NoScrollListView) findViewById(R.id.lv_bottom_ad_goods);
        bottomAdAdapter = new com.melrifen.app.business.brand_street.adapter.BrandGoodsAdapter(this, this, null, 2);
        bottomAdListView.setAdapter(bottomAdAdapter);

        seeMoreView = (TextView) findViewById(R.id.tv_see_more);
        seeMoreView.setOnClickListener(this);

        recommendContainer = findViewById(R.id.v_recommend);
        recommendTitle = (TextView) findViewById(R.id.tv_recommend);
        recommendGridView = (NoScrollGridView) findViewById(R.id.gv_recommend);
        recommendAdapter = new com.melrifen.app.business.brand_street.adapter.RecommendGoodsAdapter(this, this, null);
        recommendGridView.setAdapter(recommendAdapter);
    }

    private void loadHomeData() {
        // The API object is created once and reused by retries, under the activity's request tag.
        if (homeApi == null) {
            homeApi = new HomeApi(this, instanceTag);
        }
        // The loading view is shown before the request so a retry clears the error view.
        if (loadingManager != null) {
            loadingManager.showLoading();
        }
        homeApi.requestIndexData(streamType, categoryId, false, httpCallback);
    }

    private void openGoodsDetail(GoodsItemInfo goodsInfo) {
        // Does nothing for a null item or an item with an empty goods id, so a half-filled item
        // never opens an empty detail page.
        if (goodsInfo == null) {
            return;
        }

        String goodsId = goodsInfo.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        startActivity(GoodsDetailActivity.createIntent(this, goodsId));
    }

    private void handleHomeResult(OKResponseResult response) {
        // A null response is ignored and leaves the loading view unchanged.
        if (response != null) {
            HomeDataResult dataResult = (HomeDataResult) response.resultObj;
            // Each of the three failure paths shows a toast and then the error view, whose retry
            // calls loadHomeData again; only the server failure path uses the server's message.
            if (dataResult == null) {
                showToast(getString(R.string.load_data_fail));
                if (loadingManager != null) {
                    loadingManager.showError();
                }
            } else if (!dataResult.isSuccess()) {
                showToast(dataResult.getMsg());
                if (loadingManager != null) {
                    loadingManager.showError();
                }
            } else {
                MallHomeData data = dataResult.getData();
                if (data == null) {
                    showToast(getString(R.string.load_data_fail));
                    if (loadingManager != null) {
                        loadingManager.showError();
                    }
                } else {
                    // Share data is stored even when it is null, so a later response without share
                    // data turns off sharing.
                    shareItem = data.getShare();
                    // banner列表
                    bindAdBanner(data.getAd());
                    // 品牌入口图标
                    bindBrandEntrance(data.getIconLogo());
                    // 头条
                    bindToutiao(data.getArticle());

                    // 品牌内页部分
                    if (data.getBrandGoodsImg() != null && data.getBrandGoodsImg().size() > 0) {
                        categoryLayout.setVisibility(View.VISIBLE);
                        choicenessLayout.setVisibility(View.VISIBLE);

                        ArrayList<CustomGoods> brandGoodsImg = data.getBrandGoodsImg();
                        if (choicenessAdapter != null && brandGoodsImg.size() > 0) {

                            String choicenessTitle = brandGoodsImg.get(0).getTitle();
                            // An empty title falls back to a string resource so the tab is never
                            // blank.
                            choicenessTab.setText(TextUtils.isEmpty(brandGoodsImg.get(0).getTitle()) ? getString(R.string.brand_street_tip2) : choicenessTitle);

                            List<CustomGoods> list = new ArrayList<>();
                            list.add(brandGoodsImg.get(0));

                            choicenessAdapter.setData(list);
                        }

                        if (bigAdapter != null && brandGoodsImg.size() > 1) {
                            String bigTitle = brandGoodsImg.get(1).getTitle();
                            bigTab.setText(TextUtils.isEmpty(brandGoodsImg.get(1).getTitle()) ? getString(R.string.brand_street_tip3) : bigTitle);

                            List<CustomGoods> list = new ArrayList<>();
                            list.add(brandGoodsImg.get(1));

                            bigAdapter.setData(list);
                        }
                    }

                    // 品牌商品推荐
                    if (bottomAdAdapter != null && data.getCustomGoodsImg() != null && data.getCustomGoodsImg().size() > 0) {
                        lineView.setVisibility(View.VISIBLE);
                        newGoodsRecommendView.setVisibility(View.VISIBLE);
                        bottomAdAdapter.setData(data.getCustomGoodsImg());

                        CustomGoods customGoods = data.getCustomGoodsImg().get(0);

                        if (customGoods != null) {
                            adLinkUrl = customGoods.getLinkUrl();
                        }
                    }


                    // Only the first recommend group is shown: its title heads the grid and its
                    // goods fill it, with a string resource used when the title is empty.
                    if (recommendAdapter != null && data.getCustomGoods() != null && data.getCustomGoods().size() > 0) {
                        recommendContainer.setVisibility(View.VISIBLE);
                        CustomGoods customGoods = data.getCustomGoods().get(0);
                        if (customGoods != null) {
                            recommendTitle.setText(TextUtils.isEmpty(customGoods.getTitle()) ? getString(R.string.home_tip11) : customGoods.getTitle());
                            recommendAdapter.setData(customGoods.getGoodsInfo());
                        }
                    }

                    // showContent is reached only when the result is successful and data is
                    // non-null. The branches above show a toast and the error view.
                    if (loadingManager != null) {
                        // The content view replaces the loading view only after every section has
                        // been bound.
                        loadingManager.showContent();
                    }

                }
            }
        }
    }

    /**
     * 页面跳转
     */
    private void handleLink(String linkUrl) {
        // A null or empty link is ignored. WebLinkHelper gets the first try; when it handles a
        // link that contains "catelist", this screen also closes. Links it does not handle open in
        // the web viewer with an empty title.
        if (!TextUtils.isEmpty(linkUrl)) {
            if (webLinkHelper.handleUrl(linkUrl)) {
                if (linkUrl.contains("catelist")) {
                    finish();
                }
            } else {
                startActivity(WebViewerActivity.createIntent(this, "", linkUrl));
            }
        }
    }

    /**
     * 绑定品牌入口
     */
    private void bindBrandEntrance(ArrayList<MultiGraph> data) {
        // An empty or null list returns early and leaves the grid with its previous data.
        if (data == null || data.size() == 0) {
            return;
        }
        if (entranceAdapter != null) {
            entranceAdapter.setData(data);
        }
    }

    /**
     * 绑定广告
     */
    private void bindAdBanner(ArrayList<BannerBean> data) {
        // Returns with the banner area still hidden when there are no banners or the views are
        // missing.
        if (data == null || data.size() == 0) {
            return;
        }

        if (adViewFlow == null || adIndicator == null) {
            return;
        }

        adContainer.setVisibility(View.VISIBLE);

        // The timer is stopped before the flow is reconfigured and started again only after the
        // new adapter is set, so a second bind does not run with an old adapter or timer.
        adViewFlow.stopAutoFlowTimer();
        int length = data.size();
        adViewFlow.setFlowIndicator(adIndicator);
        // The side buffer equals the banner count, and the first selection is ten times it; with 3
        // banners the buffer is 3 and the selection is 30.
        adViewFlow.setSideBuffer(length);
        adViewFlow.setSelection(length * 10);
        // 设置定时滚屏
        adViewFlow.setTimeSpan(4500);
        adViewFlow.setSyncScroll(true);
        // A new adapter is built for each bind instead of updating the old one.
        bannerAdapter = new AdBannerAdapter(this, this, data);
        adViewFlow.setAdapter(bannerAdapter);
        adViewFlow.startAutoFlowTimer();
    }

    /**
     * 绑定头条
     */
    private void bindToutiao(ArrayList<Article> list) {
        // An empty or null list hides the whole headline area; a later non-empty list does not
        // show it again here.
        if (list == null || list.size() < 1) {
            toutiaoView.setVisibility(View.GONE);
            return;
        }
        if (toutiaoListView != null) {
            // The list is also kept as the view's tag alongside the data set.
            toutiaoListView.setTag(list);
            toutiaoListView.setData(list);
            // Scrolling starts only when the list is not already animating, so binding again after
            // a retry updates the data without restarting the animation.
            if (!toutiaoListView.isAnimating()) {
                toutiaoListView.setStillTime(5000);
                toutiaoListView.setAnimTime(200);
                toutiaoListView.startScroll();
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        // The shared loading dialog is dismissed before the base class handles the result.
        LoadingDialogManager.getInstance().dismiss();
        super.onSuccess(task, responseResult);
        // Only task id 5510 is handled here. Its local object is the category it was sent with,
        // and a response for another category is dropped unless categoryId is empty.
        if (task != null && task.getId() == 5510) {
            String id = (String) task.getLocalObj();
            // 只处理当前分类的返回
            if (TextUtils.isEmpty(categoryId) || categoryId.equals(id)) {
                handleHomeResult(responseResult);
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        // The loading dialog is dismissed again when any task finishes, whatever its result.
        super.onFinish(task, responseResult);
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);

        LoadingDialogManager.getInstance().dismiss();

        // A failed request shows the error view, whose retry repeats loadHomeData.
        if (loadingManager != null) {
            loadingManager.showError();
        }
    }

    @Override
    public void onNetUnavailable(boolean isConnected, OKHttpTask task) {
        super.onNetUnavailable(isConnected, task);

        LoadingDialogManager.getInstance().dismiss();

        // With no network, a message replaces the error view.
        if (loadingManager != null) {
            loadingManager.showMessage(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case returns at once. Views whose tag is a String carry a link directly; adapter
        // views carry their ViewHolder as tag, and the instanceof checks skip clicks whose tag is
        // of another type.
        switch (v.getId()) {

            case R.id.iv_big_img:
                if (v.getTag() != null) {
                    handleLink((String)v.getTag());
                }
                return;
            case R.id.tv_brand_street_choiceness:
                // The two tab cases mirror each other: the selected tab gets the pink color and
                // the underline drawable, the other gets gray3 and no drawable, and only the
                // selected tab's layout is visible.
                choicenessTab.setTextColor(getResources().getColor(R.color.pink));
                bigTab.setTextColor(getResources().getColor(R.color.gray3));

                choicenessTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_brand_street_line);
                bigTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                choicenessLayout.setVisibility(View.VISIBLE);
                bigLayout.setVisibility(View.GONE);
                return;
            case R.id.tv_brand_street_big:
                choicenessTab.setTextColor(getResources().getColor(R.color.gray3));
                bigTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.icon_brand_street_line);
                choicenessTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                bigTab.setTextColor(getResources().getColor(R.color.pink));
                choicenessLayout.setVisibility(View.GONE);
                bigLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.tv_see_more:
                // Opens the link saved from the first bottom ad item in handleHomeResult.
                handleLink(adLinkUrl);
                return;
            case R.id.iv_brand_big_img:
                Object tag = v.getTag();
                // The item to open is read from the tag the brand goods adapter puts on its image
                // view; an empty link is ignored.
                if (tag != null && tag instanceof com.melrifen.app.business.brand_street.adapter.BrandGoodsAdapter.ViewHolder) {
                    CustomGoods customGoods = ((com.melrifen.app.business.brand_street.adapter.BrandGoodsAdapter.ViewHolder) tag).customGoods;
                    if (customGoods != null) {
                        String url = customGoods.getLinkUrl();
                        if (!TextUtils.isEmpty(url)) {
                            handleLink(url);
                        }
                    }
                }
                return;
            case R.id.v_bottom_detail:
                tag = v.getTag();
                if (tag != null && tag instanceof com.melrifen.app.business.home.adapter.GoodsAdapter.ViewHolder) {
                    com.melrifen.app.business.home.adapter.GoodsAdapter.ViewHolder holder = (com.melrifen.app.business.home.adapter.GoodsAdapter.ViewHolder) tag;
                    // Goods clicks open the detail screen through openGoodsDetail, which ignores
                    // items without a goods id.
                    openGoodsDetail(holder.goodsInfo);
                }
                return;
            case R.id.iv_ad_image:
                tag = v.getTag();
                if (tag != null && tag instanceof AdBannerAdapter.ViewHolder) {
                    AdBannerAdapter.ViewHolder viewHolder = (AdBannerAdapter.ViewHolder) tag;
                    BannerBean bannerBean = viewHolder.banner;
                    if (bannerBean != null) {
                        // A banner click follows the banner's ad link through handleLink when it
                        // is not empty.
                        String url = bannerBean.getAdLink();
                        if (!TextUtils.isEmpty(url)) {
                            handleLink(url);
                        }
                    }
                }
                return;
            case R.id.v_more:
                if (v != null && v.getTag() != null) {
                    handleLink((String) v.getTag());
                }
                return;
            case R.id.v_item_result:
                tag = v.getTag();
                if (tag != null && tag instanceof com.melrifen.app.business.brand_street.adapter.RecommendGoodsAdapter.ViewHolder) {
                    com.melrifen.app.business.brand_street.adapter.RecommendGoodsAdapter.ViewHolder viewHolder = (com.melrifen.app.business.brand_street.adapter.RecommendGoodsAdapter.ViewHolder) tag;
                    openGoodsDetail(viewHolder.goodsInfo);
                }
                return;
            case R.id.tv_share_wei_pyq:
                // Each share case falls back to the app name when the share title is empty, and
                // dismisses the dialog only after the share call; with no share data the dialog
                // stays open.
                if (shareItem != null) {
                    String title = TextUtils.isEmpty(shareItem.getTitle()) ? getString(R.string.app_name) : shareItem.getTitle();
                    shareHelper.shareToMoments(title, "", shareItem.getImg(), shareItem.getUrl(), title, shareItem.getUrl());
                    CommonUtils.dismissFragment(shareDialog);
                }
                return;
            case R.id.tv_share_weixin:
                if (shareItem != null) {
                    String title = TextUtils.isEmpty(shareItem.getTitle()) ? getString(R.string.app_name) : shareItem.getTitle();
                    // WeChat gets the app name as its first argument and the share title later,
                    // unlike the Moments case, which passes the title in both places.
                    shareHelper.shareToWeixin(getString(R.string.app_name), "", shareItem.getImg(), shareItem.getUrl(), title, shareItem.getUrl());
                    CommonUtils.dismissFragment(shareDialog);
                }
                return;
            // QQ and Qzone take the URL as the second argument, and Weibo takes no leading title,
            // each following its helper's own argument order.
            case R.id.tv_share_qq:
                if (shareItem != null) {
                    String title = TextUtils.isEmpty(shareItem.getTitle()) ? getString(R.string.app_name) : shareItem.getTitle();
                    shareHelper.shareToQQ(title, shareItem.getUrl(), "", shareItem.getImg(), title, shareItem.getUrl());
                    CommonUtils.dismissFragment(shareDialog);
                }
                return;
            case R.id.tv_share_qzone:
                if (shareItem != null) {
                    String title = TextUtils.isEmpty(shareItem.getTitle()) ? getString(R.string.app_name) : shareItem.getTitle();
                    shareHelper.shareToQzone(title, shareItem.getUrl(), "", shareItem.getImg(), title, shareItem.getUrl());
                    CommonUtils.dismissFragment(shareDialog);
                }
                return;
            case R.id.tv_share_weibo:
                if (shareItem != null) {
                    String title = TextUtils.isEmpty(shareItem.getTitle()) ? getString(R.string.app_name) : shareItem.getTitle();
                    shareHelper.shareToWeibo("", shareItem.getImg(), shareItem.getUrl(), title, shareItem.getUrl());
                    CommonUtils.dismissFragment(shareDialog);
                }
                return;
            case R.id.tv_cancel_share:
                // Cancel only closes the dialog; the lazily created instance is kept for reuse.
                CommonUtils.dismissFragment(shareDialog);
                return;
        }



    }

    @Override
    protected void onShare() {
        // The base class's share action opens the same dialog that the share buttons answer to in
        // onClick.
        showShareDialog();
    }

    public void showShareDialog() {
        // The dialog is built once with the share layout and this activity as click listener, then
        // reused on later share requests.
        if (shareDialog == null) {
            shareDialog = BottomDialog.create(getDialogFragmentManager()).setLayoutRes(R.layout.view_share).setClickListener(this);
        }
        // Any exception thrown while showing the dialog is swallowed, so a failed show leaves the
        // screen as it was instead of crashing.
        try {
            shareDialog.show();
        } catch (Exception e) {
            // ignore e
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so no callback binds data into a destroyed screen.
        if (homeApi != null) {
            homeApi.cancelAll();
        }
        LoadingDialogManager.getInstance().dismiss();

        // The banner timer and the headline scroll are stopped so they no longer run after the
        // screen is gone.
        if (adViewFlow != null) {
            adViewFlow.stopAutoFlowTimer();
        }

        if (toutiaoListView != null) {
            toutiaoListView.stopScroll();
        }
        if (shareHelper != null) {
            shareHelper = null;
        }
        // The dialog is dismissed before its reference is cleared; a later share would build a new
        // one.
        CommonUtils.dismissFragment(shareDialog);
        if (shareDialog != null) {
            shareDialog = null;
        }
    }

}
