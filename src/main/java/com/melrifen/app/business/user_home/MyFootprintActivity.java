/*
 * Shows the signed-in user's browsed goods under sticky headers, together with a two-column
 * recommendation grid, a cart button with a badge, and an edit mode for deleting entries.
 * initView2 wraps part of the layout with a loading helper and builds the views. It then sends the
 * first footprint request and the recommendation request. Every request reports to httpCallback,
 * and onSuccess, onFailure and onNetUnavailable route each reply by task id to the handle methods
 * or to toasts. The page field is shared by paging, refresh and the recommendation call. Deletes
 * go through one reused confirm dialog whose confirm button tag holds either a row's holder or
 * null for a bottom-bar delete of the selected rows.
 */
package com.melrifen.app.business.user_home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.home.adapter.HomeRecommendAdapter;
import com.melrifen.app.business.home.api.HomeApi;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartFloatActionButton;
import com.melrifen.app.business.user_home.adapter.FootprintAdapter;
import com.melrifen.app.business.user_home.api.MyFootprintApi;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.CompatRecyclerView;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.footprint.FootprintListData;
import com.melrifen.app.model.footprint.FootprintListResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.MallRecommendResult;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.cartbadge.CartBadgeManager;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyFootprintActivity extends BaseRefreshActivity implements GoodsItemView.OnGoodsClickListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * Switches the wrapped region between loading, empty, error, no-network and content states;
     * its empty state uses the recommendation layout.
     */
    private LoadingHelp loadingHelper;
    private FootprintAdapter adapter;
    private HomeRecommendAdapter recommendAdapter;
    private ShoppingCartHelper cartHelper;
    private MyFootprintApi footprintApi;
    private HomeApi homeApi;
    /**
     * Starts at 1. onLoadMore moves it forward from the loaded count, and onRefresh sets it back
     * to 1. loadRecommend sends this same value.
     */
    private int page = 1;
    /**
     * Fixed page size; it is sent with every footprint request and passed to the adapter in
     * onLoadMore.
     */
    private int pageSize = 20;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    /**
     * Built on the first showDeleteDialog call and reused afterwards; titleView and confirmButton
     * point into its content view, so both are null until then.
     */
    private Dialog confirmDialog;
    private TextView titleView, confirmButton;
    private ImageView selectAllIcon;
    private View bottomEditBar;
    //列表是否在编辑状态(编辑时底部显示删除)
    private boolean editMode;
    //推荐列表
    private CompatRecyclerView recommendList;
    //返回顶部
    private ScrollToTopButton scrollToTopButton;
    /**
     * Made visible in initView2 and bound there to the cart badge count.
     */
    private ShoppingCartFloatActionButton cartButton;

    /**
     * Builds the deep-link intent for /mine/track and passes it through
     * JumpLoginRules.setNeedLogin before returning it.
     */
    @AppDeepLink("/mine/track")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyFootprintActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    /**
     * Gives the footprint adapter to the base refresh activity; it stays null until initView has
     * run.
     */
    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    /**
     * Order matters: the loading helper must exist before loadFootprints(true) calls showLoading,
     * and initView must follow setContentView so that its findViewById calls succeed and
     * cartButton is set before the badge observer uses it.
     */
    @Override
    protected void initView2(Bundle savedInstanceState) {
        loadingHelper = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.layout_my_footprint_recommend);
        // Retry reloads both lists and passes false, so loadFootprints does not call showLoading
        // again.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadFootprints(false);
                loadRecommend();
            }
        });
        View contentView = View.inflate(this, R.layout.activity_my_footprint, null);

        loadingHelper.wrapViewDefault(contentView.findViewById(R.id.v_empty_contain));
        setContentView(contentView);
        cartHelper = new ShoppingCartHelper(this, this);

        initView();
        loadFootprints(true);
        loadRecommend();

        ViewUtils.setVisibleOrGone(cartButton, true);
        // The observer is tied to this activity's lifecycle, and the method reference needs
        // cartButton to be non-null already.
        CartBadgeManager.getInstance().getCount().observe(this, cartButton::setCount);
    }

    /**
     * Left empty; loading starts in initView2 instead.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.my_footprint));
            // The edit toggle is a plain TextView placed on the right of the top bar. Its clicks
            // go to toggleEdit, and setEditVisible later shows, hides and relabels it, casting it
            // back to TextView.
            TextView textView = new TextView(this);
            textView.setText(getString(R.string.edit));
            textView.setTextSize(13);
            textView.setTextColor(getResources().getColor(R.color.gray3));
            textView.setPadding(AndroidUtil.dpToPxSystem(15), AndroidUtil.dpToPxSystem(8),
                    AndroidUtil.dpToPxSystem(4), AndroidUtil.dpToPxSystem(8));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEdit(v);
                }
            });

            getTopBar().setRightView(textView);
        }

        recommendList = (CompatRecyclerView) findViewById(R.id.rv_recommend);
        recommendList.setMeasureSizeInCompatMode(true);
        // Two columns, with the grid's own vertical scrolling switched off.
        GridLayoutManager lm = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendList.setLayoutManager(lm);
        recommendAdapter = new HomeRecommendAdapter(this, this, null);
        recommendList.setAdapter(recommendAdapter);

        listView = (RecyclerView) findViewById(R.id.rv_list);
        // refreshView belongs to the base class and is set here so that toggleEdit and the load
        // handlers can control pull-to-refresh and load-more.
        refreshView = (XRefreshView) findViewById(R.id.v_refresh_view);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        bottomEditBar = findViewById(R.id.v_bottom_edit);
        selectAllIcon = (ImageView) findViewById(R.id.iv_select);
        selectAllIcon.setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);

        scrollToTopButton = (ScrollToTopButton) findViewById(R.id.v_scroll_to_top);
        cartButton = findViewById(R.id.v_shopping_cart_fab);

        // The same adapter backs the sticky header decoration, so header content follows the
        // adapter's data.
        adapter = new FootprintAdapter(this, this, this, this);
        listView.setAdapter(adapter);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        listView.addItemDecoration(decoration);

        scrollToTopButton.setRecyclerView(listView);
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int scrollOffset) {
                // 滚动距离超过列表高度两倍时显示返回顶部按钮
                if (scrollOffset > listView.getMeasuredHeight() * 2) {
                    // Worked case: with an 800 px list the button appears once the offset passes
                    // 1600 px and hides again at 1600 px or less.
                    ViewUtils.setVisibleOrGone(scrollToTopButton, true);
                } else {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, false);
                }
            }
        });
    }

    /**
     * The API is created once and kept so onDestroy can cancel it; the request sends the same page
     * value that the footprint paging uses.
     */
    private void loadRecommend() {
        if (homeApi == null) {
            homeApi = new HomeApi(this, instanceTag);
        }
        homeApi.requestMallRecommend(page, httpCallback);
    }

    /**
     * isFirst only decides whether the full-screen loading state is shown; the later calls from
     * refresh, load-more, retry and delete pass false. The user id is read from UserSession on
     * every call.
     */
    private void loadFootprints(boolean isFirst) {
        if (footprintApi == null) {
            footprintApi = new MyFootprintApi(this, instanceTag);
        }

        if (isFirst && loadingHelper != null) {
            loadingHelper.showLoading();
        }
        footprintApi.getFootprintList(UserSession.getInstance().getUserId(), page, pageSize, httpCallback);
    }

    /**
     * Shows or hides the edit toggle and always sets its label back to the edit text; the cast
     * relies on the right view being the TextView added in initView.
     */
    private void setEditVisible(boolean visible) {
        if (getTopBar() != null) {
            getTopBar().getRightView().setVisibility(visible ? View.VISIBLE : View.GONE);
            ((TextView) getTopBar().getRightView()).setText(getString(R.string.edit));
        }
    }

    /**
     * The toggle's selected state decides editMode. Entering edit mode shows the bottom delete bar
     * and turns off pull-to-refresh. Leaving it clears every selection in the adapter. The
     * select-all icon is synced from the adapter before the mode change.
     */
    private void toggleEdit(View v) {
        if (!(v instanceof TextView)) return;
        TextView editButton = (TextView) v;
        editButton.setSelected(!v.isSelected());
        editMode = editButton.isSelected();
        editButton.setText(getString(editMode ? R.string.done : R.string.edit));
        bottomEditBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        selectAllIcon.setSelected(adapter.isAllSelected());
        adapter.setEditMode(editMode);
        if (!editMode) {
            adapter.setAllSelected(false);
        }
        refreshView.setPullRefreshEnable(!editMode);
        refreshView.setMoveHeadWhenDisablePullRefresh(!editMode);
    }

    /**
     * Item views carry their view holder as a tag. A recommendation holder supplies only the goods
     * id, so platform stays 0 and url and name stay empty for the tracker and navigator. In edit
     * mode a footprint tap toggles that row's selection instead of opening it. An empty id means
     * nothing opens.
     */
    private void onItemClick(View itemView) {
        if (itemView == null) return;
        Object holderObj = itemView.getTag();

        int platform = 0;
        String id = "";
        String url = "";
        String name = "";
        if (holderObj instanceof HomeRecommendAdapter.SpreadRecommendViewHolder) {
            HomeRecommendAdapter.SpreadRecommendViewHolder vh = (HomeRecommendAdapter.SpreadRecommendViewHolder) holderObj;
            GoodsItemInfo gInfo = vh.goodsInfo;
            if (gInfo == null) return;
            id = gInfo.getGoodsId();
        } else if (holderObj instanceof FootprintAdapter.ViewHolder) {
            FootprintAdapter.ViewHolder vh = (FootprintAdapter.ViewHolder) holderObj;
            if (vh.goodsInfo == null) return;
            platform = vh.goodsInfo.getPlatformType();
            id = vh.goodsInfo.getGoodsId();
            url = vh.goodsInfo.getUrl();
            name = vh.goodsInfo.getGoodsName();
            if (editMode) {
                toggleItemSelect(vh.selectIcon, vh);
                return;
            }
        }

        if (TextUtils.isEmpty(id)) {
            return;
        }

        EventTracker.trackFootPrintGoods(id, name, platform);
        AppUrlNavigator.openGoodsDetail(this, url, platform, id);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the select-all controls, the delete bar, both dialog buttons and the
        // item rows of both lists.
        switch (v.getId()) {
            case R.id.iv_select:
            case R.id.tv_select_all: {
                toggleSelectAll(v);
                break;
            }

            case R.id.tv_delete: {
                // The dialog opens only when at least one row is selected; otherwise a toast asks
                // the user to pick goods first.
                if (adapter.hasSelection()) {
                    showDeleteDialog(null, true);
                } else {
                    toastById(R.string.footprint_select_goods_empty);
                }
                break;
            }

            // Confirm reads the tag that showDeleteDialog set. The dialog closes as soon as the
            // request is sent, not when the reply arrives.
            case R.id.tv_confirm: {
                deleteFootprint(v);
                AndroidUtil.dismissDialog(confirmDialog);
                break;
            }
            case R.id.tv_cancel: {
                AndroidUtil.dismissDialog(confirmDialog);
                break;
            }
            case R.id.v_item:
            case R.id.v_item_result: {
                onItemClick(v);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Flips the icon first and then pushes its new state to the adapter, so the icon and the
     * adapter stay in step.
     */
    private void toggleSelectAll(View v) {
        selectAllIcon.setSelected(!selectAllIcon.isSelected());
        adapter.setSelectAll(selectAllIcon.isSelected());
    }

    /**
     * A holder tag, set for a single-row delete, sends that entry's getUgfId and row position. A
     * null tag, set for the bottom-bar delete, sends the adapter's selected ids with position 0.
     * If the ids are empty, no request is sent.
     */
    private void deleteFootprint(View v) {
        if (v == null) return;
        Object obj = v.getTag();
        String ids = "";
        int position = 0;
        if (obj instanceof FootprintAdapter.ViewHolder) {
            FootprintAdapter.ViewHolder vh = (FootprintAdapter.ViewHolder) obj;
            if (vh.goodsInfo == null) return;
            ids = vh.goodsInfo.getUgfId();
            position = vh.position;
        } else {
            ids = adapter != null ? adapter.getSelectedIds() : "";
        }

        if (TextUtils.isEmpty(ids)) {
            return;
        }

        if (footprintApi == null) {
            footprintApi = new MyFootprintApi(this, instanceTag);
        }
        footprintApi.deleteFootprints(UserSession.getInstance().getUserId(), ids, position, httpCallback);
    }

    /**
     * Opens the single-row confirm dialog. For a view with no footprint holder, getHolder returns
     * null and showDeleteDialog returns without showing anything.
     */
    @Override
    public boolean onLongClick(View v) {
        FootprintAdapter.ViewHolder vh = getHolder(v);
        showDeleteDialog(vh, false);
        return false;
    }

    private FootprintAdapter.ViewHolder getHolder(View v) {
        if (v == null) return null;
        Object obj = v.getTag();
        if (obj instanceof FootprintAdapter.ViewHolder) {
            return (FootprintAdapter.ViewHolder) obj;
        }
        return null;
    }

    /**
     * Stores the new state on the goods info, so adapter.isAllSelected sees it, and then syncs the
     * select-all icon.
     */
    private void toggleItemSelect(View v, FootprintAdapter.ViewHolder vh) {
        if (v == null || vh == null || vh.goodsInfo == null) return;
        v.setSelected(!v.isSelected());
        vh.goodsInfo.setSelect(v.isSelected());
        selectAllIcon.setSelected(adapter.isAllSelected());
    }

    /**
     * A single-row delete needs a holder, while a bottom-bar delete does not. The dialog is built
     * once, and each call resets its title and the confirm tag, using null for a bottom-bar delete
     * so that deleteFootprint falls back to the selected ids.
     */
    private void showDeleteDialog(FootprintAdapter.ViewHolder vh, boolean isDeleteBottom) {
        if (vh == null && !isDeleteBottom) return;
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_confirm_delete, null);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
            confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
            titleView.setText(getString(R.string.my_footprint_dialog_title));
            cancelView.setText(getString(R.string.cancel));
            confirmButton.setText(getString(R.string.ok));
            cancelView.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            confirmDialog.setContentView(view);
        }

        titleView.setText(getString((isDeleteBottom ? R.string.my_footprint_dialog_title_bottom : R.string.my_footprint_dialog_title)));
        confirmButton.setTag(isDeleteBottom ? null : vh);
        AndroidUtil.showDialog(confirmDialog);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) return;
        switch (task.getId()) {
            case 288: {
                int pageType = (Integer)task.getLocalObj();
                if (loadingHelper != null && pageType == 1) {
                    loadingHelper.showDefaultError();
                } else {
                    toast(getString(R.string.request_err));
                }
                break;
            }
            default: {
                toast(getString(R.string.request_err));
                break;
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) return;
        switch (task.getId()) {
            case 288: {
                int pageType = (Integer)task.getLocalObj();
                handleFootprintList(result, pageType);
                break;
            }

            case 289: {
                // Task 289 carries the row position as its local object and the ids string as
                // obj1; handleDeleteResult needs both.
                int position = (Integer) task.getLocalObj();
                String ids = (String) task.getObj1();
                handleDeleteResult(result, position, ids);
                break;
            }

            case 5512: {
                handleRecommend(result);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onNetUnavailable(boolean isNeedCache, OKHttpTask task) {
        super.onNetUnavailable(isNeedCache, task);
        if (task == null) return;
        switch (task.getId()) {
            case 288: {
                int pageType = (Integer)task.getLocalObj();
                if (loadingHelper != null && pageType == 1) {
                    loadingHelper.showDefaultNoNet();
                } else {
                    toast(getString(R.string.no_net_tip));
                }
                break;
            }
            default: {
                toast(getString(R.string.no_net_tip));
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests on both APIs are cancelled and the confirm dialog is dismissed as the
        // activity is destroyed.
        super.onDestroy();
        if (footprintApi != null) {
            footprintApi.cancelAll();
        }

        if (homeApi != null) {
            homeApi.cancelAll();
        }

        AndroidUtil.dismissDialog(confirmDialog);
    }

    @Override
    protected void onRefresh(boolean isBottom) {
        // Only the footprint list reloads from page 1; the recommendation grid keeps its current
        // goods.
        page = 1;
        loadFootprints(false);
    }

    /**
     * 按已加载的数量计算下一页并加载
     */
    @Override
    protected void onLoadMore(boolean isPullDown) {
        if (adapter == null) return;
        page = adapter.getPageCount(pageSize);
        loadFootprints(false);
    }

    /**
     * A null result, or a missing or empty goods list, leaves the grid as it is.
     */
    private void handleRecommend(OKResponseResult result) {
        if (result == null) return;
        MallRecommendResult recommendResult = (MallRecommendResult) result.resultObj;
        if (recommendResult == null) return;
        ArrayList<GoodsItemInfo> goodsList = recommendResult.getData();
        if (goodsList == null || goodsList.size() < 1) return;
        recommendAdapter.setGoods(goodsList, recommendList);
    }

    private void handleDeleteResult(OKResponseResult result, int position, String ids) {
        if (result == null) return;
        CommonDataResult resultObj = (CommonDataResult) result.resultObj;
        if (resultObj == null) return;
        // A server-side failure shows the server's message and leaves the list unchanged.
        if (!resultObj.isSuccess()) {
            toast(resultObj.getMsg());
            return;
        }

        // With position > 0 the single row is removed by index with an animation. Otherwise, for
        // example a bottom-bar delete sent with position 0, removeByIds removes the rows by id.
        if (resultObj.isActionSuccess() && position > 0) {
            adapter.getItems().remove(position);
            adapter.notifyItemRemoved(position);
        } else {
            adapter.removeByIds(ids);
        }

        // 显示删除成功的提示
        try {
            TextView toastContentView = new TextView(AppGlobal.getApplication());
            toastContentView.setText(ResourceUtil.getStringRes(R.string.my_footprint_del_success_des));
            toastContentView.setTextColor(Color.WHITE);
            toastContentView.setTextSize(15);
            toastContentView.setGravity(Gravity.CENTER);
            int padding = AndroidUtil.dpToPxSystem(10);
            toastContentView.setPadding(padding, 0, padding, 0);
            toastContentView.setBackgroundResource(R.drawable.shape_setting_cache_tip);
            ToastUtil.showToastInView(toastContentView, ResourceUtil.getStringRes(R.string.my_footprint_del_success_des), false);
        } catch (Exception ignore) {}

        // Once the last row is gone, the delete bar and the edit toggle are hidden and the list is
        // requested again.
        if (CollectionUtil.isEmpty(adapter.getItems())) {
            ViewUtils.setVisibleOrGone(bottomEditBar, false);
            loadFootprints(false);
            setEditVisible(false);
        }
    }

    /**
     * Page type 1 covers the first page. A failure there shows the error state and hides the edit
     * toggle, no rows show the empty state, and rows replace the adapter data. Later pages show a
     * toast on failure, call finishLoad(true) when no rows come back, and otherwise append the
     * rows and call finishLoad(false).
     */
    private void handleFootprintList(OKResponseResult result, int pageType) {
        if (result == null) return;
        FootprintListResult success = (FootprintListResult) result.resultObj;
        if (pageType == 1) {
            //第一页
            if (success == null || !success.isSuccess()) {
                //请求失败
                stopLoadMore();
                if (loadingHelper != null) {
                    loadingHelper.showDefaultError();
                    setEditVisible(false);
                }
                return;
            } else {
                List<FootprintListData> data = success.getData();
                if (data == null || data.size() < 1) {
                    finishLoad(true);
                    if (loadingHelper != null) {
                        loadingHelper.showDefaultEmpty();
                    }
                    setEditVisible(false);
                    return;
                } else {
                    setEditVisible(true);
                    finishLoad(false);
                    if (adapter != null) {
                        adapter.setData(data);
                    }
                }
            }
        } else {
            if (success == null || !success.isSuccess()) {
                stopLoadMore();
                toast(getString(R.string.load_data_fail));
                return;
            } else {
                List<FootprintListData> data = success.getData();
                if (data == null || data.size() < 1) {
                    finishLoad(true);
                    hideLoading();
                    return;
                } else {
                    if (adapter != null) {
                        adapter.addItems(data);
                    }
                    finishLoad(false);
                }
            }
        }

        // Reached only when a page delivered rows, so the helper switches to the content state.
        hideLoading();
    }

    private void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * Cart taps from goods items are tracked first and then added through cartHelper, which
     * initView2 creates.
     */
    @Override
    public void onShoppingCartClick(@Nullable String goodsId, @Nullable String goodsName) {
        EventTracker.trackFootPrintGoodsClick(goodsId, goodsName);
        cartHelper.addToCart(goodsId);
    }
}
