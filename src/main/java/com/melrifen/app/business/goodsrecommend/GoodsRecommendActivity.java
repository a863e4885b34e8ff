/*
 * Shows the boutique goods screen using callback-based HTTP: a header holds an ad banner and a
 * recommended list, and below it sits a two-column paged goods grid. requestGoods fires the
 * recommend request only for page 1 and the goods list request for every page, and onSuccess
 * routes each reply by task id to handleRecommendResult or handleGoodsResult. The page field
 * decides which page is fetched: refresh and retry reset it to 1, while load more takes it from
 * the adapter. LoadingHelp wraps the layout and switches between loading, content, error and
 * no-network views.
 */
package com.melrifen.app.business.goodsrecommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsrecommend.adapter.GoodsListAdapter;
import com.melrifen.app.business.goodsrecommend.adapter.RecommendAdapter;
import com.melrifen.app.business.goodsrecommend.api.GoodsRecommendApi;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.goodsrecommend.GoodsListResult;
import com.melrifen.app.model.goodsrecommend.RecommendInfoData;
import com.melrifen.app.model.goodsrecommend.RecommendInfoResult;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GoodsRecommendActivity extends BaseRefreshActivity implements View.OnClickListener {
    private RecyclerView goodsRecyclerView;
    private GoodsListAdapter goodsAdapter;
    private View headView;
    private ImageView adImage;
    private View recommendLine;
    private TextView recommendTitle;
    private RecyclerView recommendRecycler;
    private RecommendAdapter recommendAdapter;
    private View goodsTitleView;
    private TextView goodsTitle;

    private DisplayImageOptions imageOptions;
    private LoadingHelp loadingHelp;
    private GoodsRecommendApi api;
    private ShareController shareController;
    /**
     * Page to request next; 1 means a full reload that also refetches the header.
     */
    private int page = 1;
    /**
     * Starts as "0"; initView2 overwrites it from saved state or the intent, and requestGoods
     * overwrites it from the session while a user is logged in.
     */
    private String userId = "0";
    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(GoodsRecommendActivity.class.getSimpleName());

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    private void hideGoodsTitle() {
        goodsTitleView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * Opens detail for a recommended item; views whose tag is not a RecommendAdapter holder, or
     * whose holder has no goods, are ignored.
     */
    private void openRecommendDetail(View view) {
        Object tag = view.getTag();
        if (tag instanceof RecommendAdapter.ViewHolder) {
            GoodsInfo goodsInfo = ((RecommendAdapter.ViewHolder) tag).goodsInfo;
            if (goodsInfo == null) return;
            startActivity(GoodsDetailActivity.createIntent(this,
                    goodsInfo.getGoodsId()));
        }
    }

    private void requestGoods(boolean showProgressDialog) {
        // A logged-in session overrides the stored user id on every request.
        if (UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().getUserId();
        }
        if (showProgressDialog && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        // Created on first use; onDestroy cancels its requests and drops it.
        if (api == null) {
            api = new GoodsRecommendApi(this, instanceTag);
        }
        // Only page 1 refetches the header data; both requests share httpCallback and are told
        // apart by task id in onSuccess.
        if (this.page == 1) {
            api.fetchRecommendInfo(userId, httpCallback);
        }
        api.fetchBoutiqueGoodsList(page, userId, httpCallback);
    }

    @AppDeepLink("/mall/boutique")
    public static Intent intentForBoutiqueLink(@NonNull Context context) {
        return new Intent(context, GoodsRecommendActivity.class);
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return goodsAdapter;
    }

    @Override
    protected void setupRefreshListener() {
        XRefreshHelper.attachItemView(goodsRecyclerView, goodsAdapter, headView);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    public void openShare() {
        // The share controller is built once and reused on later taps.
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        shareController.share("15");
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        if (DebugConfig.DEBUG) {
            tracingHelper.enable();
        }

        tracingHelper.captureIntentTimes(getIntent());

        loadingHelp = new LoadingHelp.Builder(this).build();
        tracingHelper.attachLoadingHelp(loadingHelp);
        // Retry from the error view restarts at page 1 with the loading view shown.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                page = 1;
                requestGoods(true);
            }
        });
        // Reads the user id under the same ".user_id" key that onSaveInstanceState writes, from
        // saved state or the launch intent.
        this.userId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(),
                ".user_id");
        imageOptions = ImageLoaderUtil.createRgb565Options(0);
        // The layout is inflated inside the loading wrapper so LoadingHelp can swap it for
        // loading, error or no-network views.
        View contentView = loadingHelp.inflateAndWrapDefault(R.layout.activity_goods_recommend);
        tracingHelper.logCreateTimes();
        setContentView(contentView);
        initViews(contentView);

        tracingHelper.logCreateTimes();

        // The views are set up before this first request because its callbacks write to them.
        requestGoods(true);
    }

    @Override
    protected void onLoadMore(boolean pullDownRefresh) {
        if (goodsAdapter != null) {
            // The page number comes from the adapter's getRowCount with 20, the same page size
            // handleGoodsResult uses to detect the last page.
            page = goodsAdapter.getRowCount(20);
            requestGoods(false);
        }
    }

    @Override
    protected void onRefresh(boolean pullDownRefresh) {
        // Pull-to-refresh reloads from page 1 without the full-screen loading view.
        page = 1;
        requestGoods(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The buy button and the row of the recommended list share one route; grid items carry the
        // goods list holder instead.
        if (id == R.id.tv_to_buy || id == R.id.v_item) {
            openRecommendDetail(view);
        } else if (id == R.id.v_item_result) {
            openGoodsDetail(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the base teardown, outstanding requests are cancelled and the api reference is
        // released.
        if (api != null) {
            api.cancelAll();
            api = null;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // Any failed request, header or list, replaces the content with the default error view.
        super.onFailure(task, result);
        if (loadingHelp != null) {
            loadingHelp.showDefaultError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onNetUnavailable(boolean hasTask, OKHttpTask task) {
        super.onNetUnavailable(hasTask, task);
        if (loadingHelp != null) {
            loadingHelp.showDefaultNoNet();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initView2 can restore it after recreation.
        outState.putString(".user_id", userId);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Replies without a task cannot be routed and are ignored after the base handling.
        if (task == null) return;

        int id = task.getId();
        // The list task carries its requested page as an Integer local object, so each result is
        // handled for the page it was fetched for, not the current page field.
        if (id == 4010) {
            // 精品推荐
            handleRecommendResult(result);
        } else if (id == 4011) {
            // 精品列表
            handleGoodsResult(result, ((Integer) task.getLocalObj()).intValue());
        }
    }

    /**
     * 精品推荐
     */
    private void handleRecommendResult(OKResponseResult result) {
        if (result == null) return;

        tracingHelper.onGotData(null, result);

        // A missing result object gives a generic error toast without hiding the loading view.
        RecommendInfoResult resultObj = (RecommendInfoResult) result.resultObj;
        if (resultObj == null) {
            toastById(R.string.request_err);
            return;
        }

        RecommendInfoData data = resultObj.getData();
        if (resultObj.isSuccess() && data != null) {
            ADInfo ad = data.getBanner();
            // An ad with an empty code hides the image instead of loading nothing.
            if (ad != null && !TextUtils.isEmpty(ad.getAdCode())) {
                ImageLoaderUtil.getInitializedLoader().displayImage(ad.getAdCode(), adImage, imageOptions);
            } else {
                adImage.setVisibility(View.GONE);
            }

            ArrayList<GoodsInfo> list = data.getRecGoods();
            // With no recommended goods the whole section, divider, title and list, is hidden.
            if (list == null || list.isEmpty()) {
                recommendLine.setVisibility(View.GONE);
                recommendTitle.setVisibility(View.GONE);
                recommendRecycler.setVisibility(View.GONE);
            } else {
                recommendAdapter.setGoods(list);
            }

            // Content appears as soon as the header succeeds, even before the goods list returns.
            hideLoading();
        } else {
            // Shows the server message if present, otherwise the generic error text; the loading
            // view stays as it was.
            toast(TextUtils.isEmpty(resultObj.getMsg()) ?
                    getString(R.string.request_err) : resultObj.getMsg());
        }
    }

    private void initViews(View contentView) {
        TopBarHelper helper = getTopBar();
        if (helper != null) {
            helper.setTitle(getString(R.string.quality_choiceness));
            ImageView rightView = new ImageView(this);
            rightView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rightView.setImageResource(R.drawable.icon_goods_detail_share);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShare();
                }
            });
            helper.setRightView(rightView);
        }

        // Assigns the base class's refreshView field from this layout.
        refreshView = contentView.findViewById(R.id.v_refresh_view);

        goodsRecyclerView = contentView.findViewById(R.id.rv_list);
        // Two goods per row in the main grid.
        goodsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goodsAdapter = new GoodsListAdapter(this, this);
        goodsRecyclerView.setAdapter(goodsAdapter);

        // Inflated against the grid for layout params but not attached; setupRefreshListener hands
        // it to XRefreshHelper along with the grid and adapter.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_goods_recommend_head,
                goodsRecyclerView, false);
        initHeadViews(headView);
    }

    private void initHeadViews(View headView) {
        adImage = headView.findViewById(R.id.iv_ad);
        recommendLine = headView.findViewById(R.id.v_recommend_line);
        recommendTitle = headView.findViewById(R.id.tv_recommend_title);
        recommendTitle.setText(R.string.recommend_choiceness_title);
        recommendTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_goods_quality, 0, 0, 0);

        recommendRecycler = headView.findViewById(R.id.rv_recommend_goods);
        recommendRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        recommendAdapter = new RecommendAdapter(this, this);
        recommendRecycler.setAdapter(recommendAdapter);

        goodsTitleView = headView.findViewById(R.id.v_goods_title);
        goodsTitle = headView.findViewById(R.id.tv_goods_title);
        goodsTitle.setText(R.string.popularity_choiceness_title);
    }

    /**
     * 处理精品列表请求结果
     */
    private void handleGoodsResult(OKResponseResult result, int page) {
        if (result == null) return;

        tracingHelper.onGotData(null, result);

        GoodsListResult resultObj = (GoodsListResult) result.resultObj;
        // Each failure path hides the goods section title so an empty grid shows no heading.
        if (resultObj == null) {
            toastById(R.string.request_err);
            hideGoodsTitle();
            return;
        }

        if (!resultObj.isSuccess()) {
            toast(TextUtils.isEmpty(resultObj.getMsg()) ?
                    getString(R.string.request_err) : resultObj.getMsg());
            hideGoodsTitle();
            return;
        }

        ArrayList<GoodsInfo> list = resultObj.getData();
        // Page 1 replaces the grid contents; later pages append to them.
        if (page == 1) {
            // An empty first page ends loading: the title is hidden, content is shown and
            // finishLoad(true) is called.
            if (list == null || list.isEmpty()) {
                hideGoodsTitle();
                hideLoading();
                finishLoad(true);
                return;
            }

            if (goodsAdapter != null) {
                goodsAdapter.setGoods(list);
            }

            // Example: 20 items give finishLoad(false) and allow another load, while 7 items give
            // finishLoad(true).
            finishLoad(list.size() < 20);
        } else {
            // An empty later page also stops the refresh indicator before ending loading.
            if (list == null || list.size() < 1) {
                stopRefresh();
                hideLoading();
                finishLoad(true);
                return;
            }

            if (goodsAdapter != null) {
                goodsAdapter.addGoods(list);
            }

            finishLoad(list.size() < 20);
        }

        // Reached only after items were applied; shows content in place of the loading view.
        hideLoading();
    }

    private void openGoodsDetail(View view) {
        Object tag = view.getTag();
        // Mirrors openRecommendDetail for grid items tagged with a GoodsListAdapter holder.
        if (tag instanceof GoodsListAdapter.ViewHolder) {
            GoodsInfo goodsInfo = ((GoodsListAdapter.ViewHolder) tag).goodsInfo;
            if (goodsInfo == null) return;
            startActivity(GoodsDetailActivity.createIntent(this,
                    goodsInfo.getGoodsId()));
        }
    }



}
