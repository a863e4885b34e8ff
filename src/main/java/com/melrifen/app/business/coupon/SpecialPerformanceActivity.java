/*
 * Shows the goods that one special coupon applies to, as a paged list with an ad banner, a coupon
 * summary line and a sort menu. Every fetch goes through requestData, which sends the coupon id,
 * the current page index and the chosen sort fields, with this activity as the callback. Responses
 * reach onSuccess, which hands task 1001 to handleResult. There a result type of 1 replaces the
 * list and may show the empty layout; any other type appends a page. LoadingHelp wraps the layout
 * and switches between loading, content, empty, error and no-network states, and its retry
 * restarts from page 1.
 */
package com.melrifen.app.business.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.coupon.adapter.SpecialPerformanceAdapter;
import com.melrifen.app.business.coupon.api.SpecialPerformanceApi;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.mybranch.adapter.MemberTypeAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.coupon.CouponInfo;
import com.melrifen.app.model.coupon.GoodsInfo;
import com.melrifen.app.model.coupon.SpecialCouponData;
import com.melrifen.app.model.coupon.SpecialCouponDataResult;
import com.melrifen.app.model.myteam.MemberType;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SpecialPerformanceActivity extends BaseRefreshActivity implements View.OnClickListener {
    /**
     * Intent and saved-state key for the coupon id; onSaveInstanceState writes the same key that
     * initView2 reads back.
     */
    private static final String KEY_CIID = ".key_ciid";

    private ScrollableLayout scrollLayout;
    private ImageView adImage;
    private View filterView;
    private TextView couponInfoText;
    private TextView filterTypeText;
    private ImageView arrowImage;
    private RecyclerView goodsList;
    private SpecialPerformanceAdapter goodsAdapter;

    private LoadingHelp loadingHelp;

    private SpecialPerformanceApi specialPerformanceApi;
    private String couponId;

    /**
     * Page to request next; refresh, retry and the first load use 1, and load-more takes it from
     * the adapter.
     */
    private int pageIndex = 1;

    /**排序类型*/
    private int sortType = 1;
    /**
     * Sent to the server alongside sortType; the two price entries share sortType 2 and differ
     * only in this flag.
     */
    private int sortFlag = 0;

    private PopupWindow filterPopup;
    private RecyclerView typeList;
    private MemberTypeAdapter typeAdapter;
    private ArrayList<MemberType> filterTypes = new ArrayList<>();
    /**
     * Index of the sort entry now chosen; it is passed to the popup's adapter so the current
     * choice is marked each time the menu opens.
     */
    private int selectedTypePosition;

    // 广告图片配置选项
    private DisplayImageOptions adDisplayOptions;

    /**
     * 隐藏加载提示
     */
    private void hideLoading() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    /**
     * 初始化排序类型
     */
    private void initFilterTypes() {
        // Builds entries typed 1 to 4; onFilterItemClick maps these type numbers to sortType and
        // sortFlag, so the two switches must stay in step.
        for (int i = 1; i <= 4; i++) {
            MemberType memberType = new MemberType();
            switch (i) {
                case 1:
                    memberType.setName(AppGlobal.getResources().getString(R.string.coupon_filter_new));
                    break;
                case 2:
                    memberType.setName(AppGlobal.getResources().getString(R.string.coupon_filter_price_up));
                    break;
                case 3:
                    memberType.setName(AppGlobal.getResources().getString(R.string.coupon_filter_price_down));
                    break;
                case 4:
                    memberType.setName(AppGlobal.getResources().getString(R.string.coupon_filter_sale));
                    break;
                default:
                    break;
            }
            memberType.setType(i);
            filterTypes.add(memberType);
        }

        // Starts on entry 0, type 1, which matches the defaults sortType 1 and sortFlag 0.
        selectedTypePosition = 0;
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return goodsAdapter;
    }

    /**
     * 显示排序页面
     */
    private void showFilterPopup() {
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        // No sort entries means no menu, so the popup is not built or shown.
        if (filterTypes == null || filterTypes.size() < 1) {
            return;
        }

        // Hidden while the menu is open; the dismiss listener makes it visible again.
        couponInfoText.setVisibility(View.GONE);

        // Built once, on the first open, and reused afterwards; the list data is reset below on
        // every open.
        if (filterPopup == null) {
            View view = View.inflate(this, R.layout.popu_filter_type, null);
            filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true) {

                @Override
                public void showAsDropDown(View anchor) {
                    // From API 24 the height is set to the space between the anchor's bottom and
                    // the screen bottom. For example, a 1920 px screen with the anchor ending at
                    // 600 px gives a 1320 px popup.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                        setHeight(h);
                    }
                    super.showAsDropDown(anchor);
                }
            };

            // Tapping the blank area under the list closes the menu.
            view.findViewById(R.id.v_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissPopup(filterPopup);
                }
            });

            typeList = (RecyclerView) view.findViewById(R.id.rv_type);
            typeAdapter = new MemberTypeAdapter(this, this);
            // Vertical scrolling is turned off, so the four entries are laid out in place and do
            // not scroll.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            typeAdapter.setDisplayMode(MemberTypeAdapter.DISPLAY_MODE_NORMAL);
            typeList.setLayoutManager(layoutManager);
            typeList.setAdapter(typeAdapter);

            // A non-null background is set together with outside-touchable so that touches outside
            // the popup can dismiss it.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setAnimationStyle(R.style.PopupAnimation);
            filterPopup.setOutsideTouchable(true);
            // Every close, whether by item, blank area or outside touch, turns the arrow back and
            // shows the coupon info again.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    animateArrow(false);
                    couponInfoText.setVisibility(View.VISIBLE);
                }
            });
        }

        typeAdapter.setMemberTypes(filterTypes, selectedTypePosition);
        filterPopup.showAsDropDown(filterView);
        animateArrow(true);
    }

    /**
     * 获取特定专享券详情
     */
    private void requestData(boolean showLoading) {
        // Created lazily with instanceTag, then reused for every later page and sort request.
        if (specialPerformanceApi == null) {
            specialPerformanceApi = new SpecialPerformanceApi(this, instanceTag);
        }

        // Only the first load shows the full loading screen; refresh, load-more and retry pass
        // false and keep the current content.
        if (showLoading && loadingHelp != null) {
            loadingHelp.showLoading();
        }
        specialPerformanceApi.requestSpecialGoods(couponId, pageIndex, sortType, sortFlag, httpCallback);
    }

    /**
     * 箭头动画
     */
    private void animateArrow(boolean open) {
        // Clearing first lets a quick open then close replace the running animation instead of
        // queueing behind it.
        arrowImage.clearAnimation();
        int resId = open ? R.anim.pop_category_show : R.anim.pop_category_hide;
        Animation animation = AnimationUtils.loadAnimation(this, resId);
        // Keeps the arrow at the animation's end state after it finishes, so it stays turned while
        // the menu is open.
        animation.setFillAfter(true);
        arrowImage.startAnimation(animation);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.coupon_special_performance));
        }

        scrollLayout = (ScrollableLayout) findViewById(R.id.v_sl_root);

        adImage = (ImageView) findViewById(R.id.iv_ad);

        filterView = findViewById(R.id.v_select_filter);
        filterView.setOnClickListener(this);

        couponInfoText = (TextView) findViewById(R.id.tv_special_coupon_info);

        filterTypeText = (TextView) findViewById(R.id.tv_filter_type);

        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        arrowImage.setOnClickListener(this);

        refreshView = (XRefreshView) findViewById(R.id.v_refresh_view);

        goodsList = (RecyclerView) findViewById(R.id.rv_list);
        goodsAdapter = new SpecialPerformanceAdapter(this, this);
        goodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        goodsList.setAdapter(goodsAdapter);
        // Gives the ScrollableLayout the goods list as its inner scroll target so the header and
        // list can scroll together.
        scrollLayout.getHelper().setScrollableView(goodsList);
    }

    /**
     * 创建打开本页面的 Intent
     */
    public static Intent createIntent(Context context, String couponId) {
        Intent intent = new Intent(context, SpecialPerformanceActivity.class);
        intent.putExtra(KEY_CIID, couponId);
        return intent;
    }

    @AppDeepLink("/mine/coupongoods")
    public static Intent intentForLink(@NonNull Context ctx, @NonNull Bundle params) {
        Intent intent = new Intent(ctx, SpecialPerformanceActivity.class);
        intent.putExtra(KEY_CIID, params.getString("ciId"));
        // A deep-link open is marked as needing login, which createIntent does not do.
        JumpLoginRules.setNeedLogin(ctx, intent);
        return intent;
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {

        // 配置 图片加载
        adDisplayOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_banner);

        // LoadingHelp must exist before setContentView, because the content view is the layout it
        // wraps. initView then runs after that, since findViewById needs the layout in place.
        loadingHelp = new LoadingHelp.Builder(this).buildWithEmptyLayout(R.layout.activity_special_performance_empty);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retrying restarts from the first page and does not show the loading screen.
                pageIndex = 1;
                requestData(false);
            }
        });
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_special_performance));

        initView();

        // Runs after initView but before loadData, so the first request already has the coupon id.
        couponId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), KEY_CIID);

        // 初始化分类
        initFilterTypes();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestData(true);
    }

    @Override
    protected void onLoadMore(boolean isPullDown) {
        if (goodsAdapter != null) {
            // The next page comes from the adapter's getPageCount with a page size of 20, the same
            // size handleResult uses to detect the last page.
            pageIndex = goodsAdapter.getPageCount(20);
            requestData(false);
        }
    }

    @Override
    protected void onRefresh(boolean isSilence) {
        pageIndex = 1;
        requestData(false);
    }

    @Override
    public void onClick(View v) {
        // iv_arrow and v_select_filter both open the sort menu. v_root and v_item_result are item
        // views whose tags hold adapter view holders.
        switch (v.getId()) {
            case R.id.iv_arrow:
            case R.id.v_select_filter:
                showFilterPopup();
                break;
            case R.id.v_root:
                onFilterItemClick(v);
                break;
            case R.id.v_item_result:
                onGoodsItemClick(v);
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        // Besides the base handling, a failed request swaps the whole screen to the error state.
        super.onFailure(okHttpTask, okResponseResult);
        if (loadingHelp != null) {
            loadingHelp.showError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onNetUnavailable(boolean getData, OKHttpTask task) {
        super.onNetUnavailable(getData, task);

        if (loadingHelp != null) {
            loadingHelp.showNoNetwork();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(couponId)) {
            outState.putString(KEY_CIID, couponId);
        }
    }

    @Override
    public void onSuccess(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onSuccess(okHttpTask, okResponseResult);
        if (okHttpTask == null) {
            return;
        }

        // Only task 1001 is handled here; its local object is cast to Integer and picks between
        // the first-page and append paths.
        if (okHttpTask.getId() == 1001) {
            int type = (Integer) okHttpTask.getLocalObj();
            handleResult(okResponseResult, type);
        }
    }

    /**
     * 选择排序
     */
    private void onFilterItemClick(View v) {
        // The menu closes on any item click, even when the tag is not a holder or has no entry.
        AndroidUtil.dismissPopup(filterPopup);
        Object tag = v.getTag();
        if (tag instanceof MemberTypeAdapter.ViewHolder) {
            MemberTypeAdapter.ViewHolder viewHolder = (MemberTypeAdapter.ViewHolder) tag;
            MemberType memberType = viewHolder.memberType;
            if (memberType == null) {
                return;
            }

            // The holder's position is kept so the menu marks this entry the next time it opens.
            selectedTypePosition = viewHolder.position;
            filterTypeText.setText(memberType.getName());
            // Type 2 gives sortType 2 with flag 1, and type 3 gives sortType 2 with flag 0.
            // Unknown types leave both fields as they were, but the list is still refreshed.
            switch (memberType.getType()) {
                case 1:
                    sortType = 1;
                    sortFlag = 0;
                    break;
                case 2:
                    sortType = 2;
                    sortFlag = 1;
                    break;
                case 3:
                    sortType = 2;
                    sortFlag = 0;
                    break;
                case 4:
                    sortType = 3;
                    sortFlag = 0;
                    break;
                default:
                    break;
            }

            // 重新排序
            autoRefresh();
        }
    }

    /**
     * 点击条目跳转详情
     */
    private void onGoodsItemClick(View v) {
        if (v == null) {
            return;
        }

        Object obj = v.getTag();
        if (obj instanceof SpecialPerformanceAdapter.ViewHolder) {
            SpecialPerformanceAdapter.ViewHolder holder = (SpecialPerformanceAdapter.ViewHolder) obj;
            GoodsInfo goodsInfo = holder.goodsInfo;
            if (goodsInfo == null) {
                return;
            }

            // Opens goods detail by the item's goods id; an item without GoodsInfo is ignored.
            Intent intent = GoodsDetailActivity.createIntent(this, goodsInfo.getGoodsId());
            startActivity(intent);
        }
    }

    private void handleResult(OKResponseResult result, int type) {
        // A null result counts as an error for both result types.
        if (result == null) {
            if (loadingHelp != null) {
                loadingHelp.showError();
            }
            return;
        }

        SpecialCouponDataResult dataResult = (SpecialCouponDataResult) result.resultObj;

        // Type 1 handles the first page. It may switch to the error or empty layout, and it
        // replaces the adapter's items rather than appending.
        if (type == 1) {
            if (dataResult == null || !dataResult.isSuccess()) {
                toastById(R.string.request_err);
                if (loadingHelp != null) {
                    loadingHelp.showError();
                }
                // Stops the pull-to-refresh spinner; this failure path returns before hideLoading,
                // so the error screen stays.
                stopRefresh();
                return;
            }
            SpecialCouponData specialCouponsData = dataResult.getData();
            // An empty first page shows the empty layout and reports no more data. It returns
            // before the final hideLoading, so the empty layout is not replaced by content.
            if (specialCouponsData == null || specialCouponsData.getLists() == null || specialCouponsData.getLists().isEmpty()) {
                if (loadingHelp != null) {
                    loadingHelp.showEmpty();
                }
                finishLoad(true);
                return;
            } else {
                // The ad banner and coupon line are set only from first-page data; appended pages
                // leave them untouched.
                ImageLoaderUtil.getInitializedLoader().displayImage(specialCouponsData.getAdImg(), adImage, adDisplayOptions);

                CouponInfo couponInfo = specialCouponsData.getCouponInfo();
                if (couponInfo != null) {
                    couponInfoText.setText(getString(R.string.coupon_special_performance_coupon_info,
                            couponInfo.getConditions(), couponInfo.getMoney()));
                }
                ArrayList<GoodsInfo> lists = specialCouponsData.getLists();
                if (goodsAdapter != null) {
                    goodsAdapter.setGoods(lists);
                }

                // A page shorter than 20 items passes true to finishLoad. For example, 12 items
                // gives true, and exactly 20 gives false, so a further load can still be asked
                // for.
                finishLoad(lists.size() < 20);
            }
        } else {
            // Any other type is an appended page. Failure here only toasts and stops load-more,
            // leaving the items already shown in place.
            if (dataResult == null || !dataResult.isSuccess()) {
                toastById(R.string.load_data_fail);
                hideLoading();
                stopLoadMore();
                return;
            }
            SpecialCouponData specialCouponsData = dataResult.getData();
            // An empty extra page just ends paging with finishLoad(true) and keeps the existing
            // content.
            if (specialCouponsData == null || specialCouponsData.getLists() == null || specialCouponsData.getLists().isEmpty()) {
                hideLoading();
                finishLoad(true);
                return;
            }
            // 分页处理
            ArrayList<GoodsInfo> lists = specialCouponsData.getLists();
            if (goodsAdapter != null) {
                goodsAdapter.appendGoods(lists);
            }

            finishLoad(lists.size() < 20);
        }
        // Reached only on the successful non-empty paths, which switch the screen from loading to
        // content.
        hideLoading();
    }
}
