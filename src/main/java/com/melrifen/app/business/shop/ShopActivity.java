/*
 * Shows one shop's storefront: a collapsing header with the shop name and tips, a sortable
 * two-column goods grid with refresh and paging, a category popup and a customer-service entry.
 * Startup reads the shop id, binds the views and requests the shop home, whose answer fills the
 * categories, the first goods, the service info and the name. Every later goods request (sort,
 * category, refresh, load more, retry) goes through loadGoods, which reads the shared fields page,
 * sortType, sortOrder and categoryId, so callers set those first. Answers arrive in onSuccess and
 * are routed by task id: 1201 to the home handler, 1202 to the goods handler.
 */
package com.melrifen.app.business.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.shop.adapter.CategoryMenuAdapter;
import com.melrifen.app.business.shop.adapter.GoodsAdapter;
import com.melrifen.app.business.shop.api.ShopApi;
import com.melrifen.app.business.shoppingcart.ShoppingCartActivity;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.model.shop.CategoryInfo;
import com.melrifen.app.model.shop.GoodsInfo;
import com.melrifen.app.model.shop.ShopGoodsResult;
import com.melrifen.app.model.shop.ShopHomeData;
import com.melrifen.app.model.shop.ShopHomeResult;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to its own header, sort tabs and bottom bar, and also handles goods item and category
 * row clicks, which it tells apart by view id and by the adapter ViewHolder stored as the view
 * tag.
 */
public class ShopActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * Created lazily by loadShopHome or loadGoods, whichever runs first; onDestroy cancels its
     * requests and clears it.
     */
    private ShopApi shopApi;

    private StatusBarView statusBarView;
    private ImageView bgImage;
    private View topView;
    /**
     * 返回按钮
     */
    private ImageView backIcon;
    /**
     * 购物车按钮
     */
    private ImageView cartIcon;

    /**
     * Collapsing container; its scroll listener in initView switches the header between the
     * transparent and the white look.
     */
    private ScrollableLayout scrollableLayout;

    /**
     * 提示栏上的提示文字
     */
    private TextView tipText;
    /**
     * 提示栏上的标记文字
     */
    private TextView tagText;
    /**
     * 提示分割线，仅在滚动到顶部时显示
     */
    private View lineTipView;
    /**
     * 列表顶部显示的区域控件
     */
    private View listTopView;

    private TextView shopNameText;
    private TextView sortNewestText;
    private View sortPriceView;
    private TextView sortPriceText;
    private View sortSalesView;
    private TextView sortSalesText;

    private RecyclerView goodsList;
    private GoodsAdapter goodsAdapter;
    private LoadingHelp loadingHelp;
    private View bottomCategoryView;
    private View bottomCustomerServiceView;

    /**
     * Filled from the home result; stays null until then, and the customer-service click does
     * nothing while it is null or has an empty URL.
     */
    private KefuInfo kefuInfo;
    private ShareController shareController;

    /**
     * Built on the first showCategoryMenu call and reused afterwards; dismissed by onDestroy if
     * still showing.
     */
    private PopupWindow categoryMenu;

    /**
     * 页码
     */
    private int page = 1;
    /**
     * 排序 1-上新，2-价格，3-热卖，默认是1
     */
    private int sortType = 1;
    /**
     * 排序方向，取值 0 或 1，默认是1
     */
    private int sortOrder = 1;
    /**
     * 店铺id
     */
    private String shopId;
    /**
     * 店铺名称
     */
    private String storeName;
    /**
     * Set once the shop home has loaded; a retry after that reloads only the goods.
     */
    private boolean homeLoaded;
    /**
     * 分类id
     */
    private String categoryId = "";
    /**
     * 分类数据
     */
    private ArrayList<CategoryInfo> categoryList = new ArrayList<>();

    /**
     * Stores the id under ".shop_id", the same key that loadData reads and onSaveInstanceState
     * writes.
     */
    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(".shop_id", id);
        return intent;
    }

    /**
     * Maps the link's "storeId" value to the same extra; when it is missing the extra is null and
     * loadData closes the screen with a toast.
     */
    @AppDeepLink("/store/index")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(".shop_id", bundle.getString("storeId"));
        return intent;
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        // Registered here for LogoutSignal and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        loadingHelp = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.activity_shop_empty);
        loadingHelp.setOnRetryListener(new LoadingHelp.OnRetryListener() {

            @Override
            public void onRetry() {
                // Retry reloads the shop home until it has loaded once, later the goods list from
                // page 1.
                page = 1;
                if (homeLoaded) {
                    loadGoods(false);
                } else {
                    loadShopHome(false);
                }
            }
        });
        // The loading helper is attached to the refresh container inside the inflated root before
        // the root becomes the content view, so loading, empty and error states are shown on that
        // container.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_shop, null);
        loadingHelp.attachContent(rootView.findViewById(R.id.v_xrefresh_contain));
        setContentView(rootView);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        ActivityStack.getInstance().finishExcess(ShopActivity.class, 2);

        // Reads the id from the saved state or the intent, both under the key onSaveInstanceState
        // writes.
        shopId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), ".shop_id");
        // An empty id finishes before initView, so no views are bound and no request is sent.
        if (TextUtils.isEmpty(shopId)) {
            toast(getString(R.string.shop_empty_tip));
            finish();
            return;
        }

        initView();

        loadShopHome(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty id is saved, so a restored screen can run loadData again.
        if (!TextUtils.isEmpty(shopId)) outState.putString(".shop_id", shopId);
    }

    @Override
    protected void onShare() {
        // The controller is built once and reused; its default listener is turned off before the
        // first share.
        if (shareController == null) {
            shareController = new ShareController(this, this);
            shareController.setDefaultListenerEnabled(false);
        }
        // The shop id is sent as "storeId", the same name the deep link reads.
        HashMap<String, String> intentMap = new HashMap<>();
        intentMap.put("storeId", shopId);
        shareController.shareWithOptions("24", intentMap);
    }

    private void initView() {
        // The shared top bar is hidden; back and cart come from this layout's own header icons.
        TopBarHelper topBarHelper  = getTopBar();
        if (null != topBarHelper) {
            topBarHelper.hide();
        }
        StatusBarView.setTransparentStatusBar(getWindow());
        statusBarView = findViewById(R.id.v_status_bar);
        statusBarView.setLifecycleOwner(this);

        scrollableLayout = findViewById(R.id.sl_root);
        bgImage = findViewById(R.id.iv_bg);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        // Icons start white to match the uncollapsed header state set in the scroll listener's
        // else branch.
        backIcon.setColorFilter(Color.WHITE);
        cartIcon = findViewById(R.id.iv_menu_shopping_cart);
        cartIcon.setOnClickListener(this);
        cartIcon.setColorFilter(Color.WHITE);
        topView = findViewById(R.id.v_top);
        lineTipView = findViewById(R.id.v_line_tip);
        listTopView = findViewById(R.id.v_list_top);
        tipText = findViewById(R.id.tv_tip);
        tagText = findViewById(R.id.tv_tag);
        shopNameText = findViewById(R.id.tv_shop_name);
        sortNewestText = findViewById(R.id.tv_shop_sort_newest);
        sortPriceView = findViewById(R.id.v_shop_sort_price);
        sortPriceText = findViewById(R.id.tv_shop_sort_price);
        sortSalesView = findViewById(R.id.v_shop_sort_sales);
        sortSalesText = findViewById(R.id.tv_shop_sort_sales);

        sortNewestText.setOnClickListener(this);
        sortPriceView.setOnClickListener(this);
        sortSalesView.setOnClickListener(this);

        // The newest tab starts selected to agree with the default sortType of 1.
        sortNewestText.setSelected(true);

        // Sets the base class's refresh view before any load can call stopRefresh or finishLoad.
        refreshView = findViewById(R.id.v_refresh_view);
        goodsList = findViewById(R.id.rv_list);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        goodsList.setLayoutManager(gridLayoutManager);

        // Starts without goods; the home result fills it with setGoods.
        goodsAdapter = new GoodsAdapter(this, this, null);
        goodsList.setAdapter(goodsAdapter);

        bottomCategoryView = findViewById(R.id.v_bottom_category);
        bottomCustomerServiceView = findViewById(R.id.v_bottom_customer_service);
        bottomCategoryView.setOnClickListener(this);
        bottomCustomerServiceView.setOnClickListener(this);

        // 设置粘性头部的高度
        scrollableLayout.setStickyHeadHeight(getResources().getDimensionPixelSize(R.dimen.action_bar_height) * 2 - AndroidUtil.dpToPxSystem(8) * 2);
        // Every scroll callback reapplies the look: at 0 the tip line shows, at maxY (header fully
        // collapsed) the bar turns white with dark status bar, text and icons, and any other
        // offset restores the white-on-background look.
        scrollableLayout.setOnScrollListener((currentY, maxY) -> {
            ViewUtils.setVisibleOrGone(lineTipView, currentY == 0);
            if (currentY == maxY) {
                statusBarView.updateStatusBar(ShopActivity.this, true, true);
                bgImage.setBackgroundColor(Color.WHITE);
                topView.setBackgroundColor(Color.WHITE);
                shopNameText.setTextColor(ResourceUtil.getColorRes(R.color.col_202020));
                cartIcon.setColorFilter(ResourceUtil.getColorRes(R.color.col_202020));
                backIcon.setColorFilter(ResourceUtil.getColorRes(R.color.col_202020));
            } else {
                statusBarView.updateStatusBar(ShopActivity.this, false, true);
                bgImage.setBackgroundResource(R.drawable.icon_shop_bg);
                topView.setBackgroundColor(Color.TRANSPARENT);
                shopNameText.setTextColor(Color.WHITE);
                cartIcon.setColorFilter(Color.WHITE);
                backIcon.setColorFilter(Color.WHITE);
            }
        });
        // Registers the goods grid as the inner scrollable view of the layout's helper.
        scrollableLayout.getHelper().setScrollableView(goodsList);
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        // Supplies the adapter the base refresh activity works with.
        return goodsAdapter;
    }

    @Override
    public void onClick(View view) {
        if (null == view) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu_shopping_cart:
                // The cart needs a login; any cart screens already open are finished before a new
                // one is started.
                if (UserSession.getInstance().isLoggedIn()) {
                    ActivityStack.getInstance().finishAllOf(ShoppingCartActivity.class);
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                } else {
                    LoginActivity.startFromActivity(this);
                }
                break;
            case R.id.tv_shop_sort_newest:
                // updateSortState must run before sortOrder is read in the price and sales cases,
                // because it toggles the selected flag that becomes the order.
                updateSortState(R.id.tv_shop_sort_newest);
                sortType = 1;
                sortOrder = 1;
                page = 1;
                loadGoods(true);
                break;
            case R.id.v_shop_sort_price:
                updateSortState(R.id.v_shop_sort_price);
                sortType = 2;
                // Reads the flag after the toggle. Example: with the price flag clear, a tap sets
                // it and gives sortOrder 0 with the up icon; the next tap clears it and gives 1
                // with the down icon.
                sortOrder = !sortPriceText.isSelected() ? 1 : 0;
                page = 1;
                loadGoods(true);
                break;
            case R.id.v_shop_sort_sales:
                updateSortState(R.id.v_shop_sort_sales);
                sortType = 3;
                sortOrder = !sortSalesText.isSelected() ? 1 : 0;
                page = 1;
                loadGoods(true);
                break;
            case R.id.tv_category_menu_name:
                Object obj = view.getTag();
                // The row's tag holds the category adapter's ViewHolder; a row without info
                // returns early and leaves the menu open.
                if (obj instanceof CategoryMenuAdapter.ViewHolder) {
                    CategoryInfo info = ((CategoryMenuAdapter.ViewHolder) obj).info;
                    if (null == info) return;
                    categoryId = info.getId();
                    page = 1;
                    categoryMenu.dismiss();
                    // Only the category and page change here. The old sort type and order are kept
                    // for this load.
                    resetRefreshView();
                    loadGoods(true);
                }
                break;
            case R.id.v_bottom_category:
                // Works only after the home result has supplied categories; before that
                // showCategoryMenu just shows a toast.
                showCategoryMenu(this, bottomCategoryView);
                break;
            case R.id.v_bottom_customer_service:
                // Customer service needs a login; the URL comes from the home result.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.startFromActivity(this);
                    return;
                }
                if (null != kefuInfo && !TextUtils.isEmpty(kefuInfo.getKefuUrl())) {
                    AppUrlNavigator.openUrl(this, kefuInfo.getKefuUrl());
                }
                break;
            case R.id.v_item_result:
                openGoodsDetail(view);
                break;
        }
    }

    /**
     * Keeps the tab visuals and selected flags in step. Newest returns at once if already
     * selected. For price and sales the arrow is chosen from the flag before it is toggled: clear
     * gives the up arrow, set gives the down arrow, and the other tab is reset to the neutral icon
     * with its flag cleared.
     */
    private void updateSortState(int viewId) {
        if (viewId == R.id.tv_shop_sort_newest) {
            if (sortNewestText.isSelected()) return;

            sortNewestText.setSelected(true);
            setSortTextStyle(sortPriceText, R.color.gray3, R.drawable.icon_search_price_n);
            setSortTextStyle(sortSalesText, R.color.gray3, R.drawable.icon_search_price_n);
        } else if (viewId == R.id.v_shop_sort_price) {
            sortNewestText.setSelected(false);
            setSortTextStyle(sortPriceText, R.color.brand_pink, sortPriceText.isSelected() ? R.drawable.icon_search_price_down : R.drawable.icon_search_price_up);
            setSortTextStyle(sortSalesText, R.color.gray3, R.drawable.icon_search_price_n);
            sortPriceText.setSelected(!sortPriceText.isSelected());
            sortSalesText.setSelected(false);
        } else if (viewId == R.id.v_shop_sort_sales) {
            sortNewestText.setSelected(false);
            setSortTextStyle(sortPriceText, R.color.gray3, R.drawable.icon_search_price_n);
            setSortTextStyle(sortSalesText, R.color.brand_pink, sortSalesText.isSelected() ? R.drawable.icon_search_price_down : R.drawable.icon_search_price_up);
            sortSalesText.setSelected(!sortSalesText.isSelected());
            sortPriceText.setSelected(false);
        }
    }

    /**
     * Sets the colour and puts the icon at the end of the text; a null view is ignored.
     */
    private void setSortTextStyle(TextView textView, @ColorRes int color, @DrawableRes int drawableId) {
        if (null != textView) {
            textView.setTextColor(AppGlobal.getResources().getColor(color));
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }
    }

    @Override
    protected void onLoadMore(boolean isSilence) {
        if (goodsAdapter != null) {
            // Takes the next page from the adapter, given the page size of 20 that
            // handleGoodsResult also uses to detect the last page.
            page = goodsAdapter.getRowCount(20);
            loadGoods(false);
        }
    }

    @Override
    protected void onRefresh(boolean isSilence) {
        // Pull-to-refresh restarts from page 1 with the current sort and category, without the
        // loading overlay.
        page = 1;
        loadGoods(false);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        // The base handler runs first; a null task then stops routing.
        super.onSuccess(task, result);
        if (task == null) return;
        int taskId = task.getId();
        switch (taskId) {
            case 1201:
                handleHomeResult(result);
                break;
            case 1202:
                // The page the request was made for is read back from the task, so a result is
                // matched to its own page even if the page field has changed since.
                int newPage = (int) task.getLocalObj();
                handleGoodsResult(result, newPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // Any failed request, home or goods, shows the error state; its retry then picks home or
        // goods by homeLoaded.
        super.onFailure(task, result);
        if (loadingHelp != null) {
            loadingHelp.showError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Runs after every task and closes the shared loading dialog.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isShow, OKHttpTask task) {
        super.onNetUnavailable(isShow, task);
        if (loadingHelp != null) {
            loadingHelp.showNetError();
        }
    }

    @Subscribe
    public void onEvent(LogoutSignal event) {
        // A logout reloads the shop home without the loading overlay.
        if (null == event) return;

        loadShopHome(false);
    }

    private void handleHomeResult(OKResponseResult result) {
        if (null == result) return;
        // Casts the parsed object to the home model; a null cast result is handled as an error in
        // handleHomeData.
        handleHomeData((ShopHomeData) result.resultObj, result.result);
    }

    private void loadShopHome(boolean showLoading) {
        // showLoading only controls the overlay; the request is sent either way, with the base
        // class's callback.
        if (loadingHelp != null && showLoading) {
            loadingHelp.showLoading();
        }
        if (shopApi == null) shopApi = new ShopApi(this, instanceTag);
        shopApi.loadHomePage(shopId, httpCallback);
    }

    private void loadGoods(boolean showLoading) {
        if (loadingHelp != null && showLoading) {
            loadingHelp.showLoading();
        }
        if (shopApi == null) shopApi = new ShopApi(this, instanceTag);
        // Sends the current field values, so callers must set page, sort and category before
        // calling.
        shopApi.loadGoodsList(shopId, page, sortType, sortOrder, categoryId, httpCallback);
    }

    private void handleHomeData(ShopHomeData data, String result) {
        // Each of the three failure checks stops loading more, shows the error state and toasts;
        // homeLoaded stays false, so a retry loads the home again.
        if (null == data) {
            stopLoadMore();
            if (loadingHelp != null) loadingHelp.showError();
            toast(getString(R.string.request_err));
            return;
        }

        if (!data.isSuccess()) {
            stopLoadMore();
            if (loadingHelp != null) loadingHelp.showError();
            toast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.request_err) : data.getMsg());
            return;
        }

        ShopHomeResult shopHomeResult = data.getData();
        if (null == shopHomeResult) {
            stopLoadMore();
            if (loadingHelp != null) loadingHelp.showError();
            toast(TextUtils.isEmpty(data.getMsg()) ? getString(R.string.request_err) : data.getMsg());
            return;
        }

        // Set only after a complete payload, so retries from now on reload only the goods.
        homeLoaded = true;
        // Replaces the category list with the server's, which may be null; showCategoryMenu checks
        // for that.
        categoryList = shopHomeResult.getGoodsItem();

        goodsAdapter.setGoods(shopHomeResult.getGoodsList());
        kefuInfo = shopHomeResult.getKefuInfo();

        if (null != shopHomeResult.getBaseInfo()) {
            storeName = shopHomeResult.getBaseInfo().getStoreName();
            shopNameText.setText(storeName);
        }

        // The area above the list is shown only when the tips are non-empty.
        boolean hasTips = !TextUtils.isEmpty(shopHomeResult.getTips());
        ViewUtils.setVisibleOrGone(listTopView, hasTips);
        if (hasTips) showTips(shopHomeResult.getTips());

        stopRefresh();
        showContent();
        // showContent runs first, so a null or empty goods list ends on the empty layout instead.
        if (null == shopHomeResult.getGoodsList() || shopHomeResult.getGoodsList().size() < 1) {
            if (null != loadingHelp) {
                loadingHelp.showEmpty();
            }
        }
    }

    /**
     * Page 1 replaces the goods and later pages append them; fewer than 20 items marks the end.
     * Example: page 1 with 12 items calls setGoods and finishLoad(true). An empty page 1 shows the
     * empty layout, while an empty later page only ends loading.
     */
    private void handleGoodsResult(OKResponseResult result, int newPage) {
        if (null == result) {
            stopLoadMore();
            showContent();
            return;
        }

        ShopGoodsResult data = (ShopGoodsResult) result.resultObj;
        if (null != data && data.isSuccess()) {
            ArrayList<GoodsInfo> goods = data.getData();
            if (null == goods) {
                toast(getString(R.string.load_data_fail));
                stopLoadMore();
                showContent();
                return;
            }

            if (newPage == 1) {
                if (goods.size() < 1) {
                    finishLoad(true);
                    if (null != loadingHelp) {
                        loadingHelp.showEmpty();
                    }
                    return;
                }

                if (null != goodsAdapter) {
                    goodsAdapter.setGoods(goods);
                }
                finishLoad(goods.size() < 20);
            } else {
                if (goods.size() < 1) {
                    finishLoad(true);
                    showContent();
                    return;
                }

                if (null != goodsAdapter) {
                    goodsAdapter.addGoods(goods);
                }
                finishLoad(goods.size() < 20);
            }
            showContent();
        } else {
            toast(getString(R.string.load_data_fail));
            stopLoadMore();
            showContent();
        }
    }

    /**
     * Splits on the full-width colon into a tag and a tip. Example: "A：B" shows tag "A" and tip
     * "B"; "A：B：C" drops "C"; "A：" splits to one part because the trailing empty part is dropped,
     * so the whole text is the tip and the tag is hidden.
     */
    private void showTips(String tip) {
        if (!TextUtils.isEmpty(tip) && tip.contains("：")) {
            String[] tips = tip.split("：");
            if (tips.length < 2) {
                tipText.setText(tip);
                ViewUtils.setVisibleOrGone(tagText, false);
            } else {
                tagText.setText(tips[0]);
                tipText.setText(tips[1]);
                ViewUtils.setVisibleOrGone(tagText, true);
            }
        } else {
            tipText.setText(tip);
            ViewUtils.setVisibleOrGone(tagText, false);
        }
    }

    /**
     * The item's tag holds the goods adapter's ViewHolder; a holder without info opens nothing.
     */
    private void openGoodsDetail(View view) {
        if (null == view) return;
        Object obj = view.getTag();
        if (obj instanceof GoodsAdapter.ViewHolder) {
            GoodsAdapter.ViewHolder holder = (GoodsAdapter.ViewHolder) obj;
            GoodsInfo info = holder.info;
            if (null == info) return;
            startActivity(GoodsDetailActivity.createIntent(this, info.getGoodsId()));
        }
    }

    private void showCategoryMenu(Context context, View attachView) {
        // With no categories (null or empty) it only shows a toast.
        if (null == context || null == attachView || null == categoryList || categoryList.size() < 1) {
            toastById(R.string.shop_category_tip);
            return;
        }

        // A new content view is inflated on every call, while the popup itself is built only once.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_shop_category_menu, null);

        if (null == categoryMenu) {
            categoryMenu = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }

        View vContent = contentView.findViewById(R.id.v_content_menu);
        // Fewer than 10 categories let the menu wrap its rows; from 10 on its height is fixed at
        // 300dp.
        if (null != categoryList && categoryList.size() < 10) {
            vContent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            vContent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPxRounded(this, 300.0F)));
        }

        categoryMenu.setTouchable(true);

        RecyclerView categoryListView = contentView.findViewById(R.id.rv_category);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        categoryListView.setLayoutManager(llm);
        CategoryMenuAdapter adapter = new CategoryMenuAdapter(this, this, categoryList);
        categoryListView.setAdapter(adapter);

        // A background is set together with outside touch so that a tap outside the popup can
        // dismiss it.
        categoryMenu.setBackgroundDrawable(new BitmapDrawable());
        categoryMenu.setOutsideTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        categoryMenu.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        try {
            // Anchored at the window's bottom-start, 50dp in from the side and raised by the
            // bottom bar's height; any exception while showing is printed and ignored.
            categoryMenu.showAtLocation(attachView, Gravity.BOTTOM | Gravity.START, AndroidUtil.dpToPxRounded(this, 50.0F), attachView.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissPopup(PopupWindow popupWindow) {
        // Ignores a null popup or one that is not showing.
        if (null != popupWindow && popupWindow.isShowing()) popupWindow.dismiss();
    }

    private void showContent() {
        if (loadingHelp != null) loadingHelp.showContent();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled so their callbacks do not reach a destroyed screen, and
        // an open popup is dismissed so its window does not outlive the activity.
        super.onDestroy();
        if (shopApi != null) {
            shopApi.cancelAll();
            shopApi = null;
        }
        dismissPopup(categoryMenu);
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
