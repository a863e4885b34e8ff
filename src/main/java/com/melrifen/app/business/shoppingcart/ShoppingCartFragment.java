/*
 * Shows the signed-in user's shopping cart as a two-column list with recommended goods, a promo
 * banner and a bottom bar for select-all, totals, checkout and batch actions. Cart rows come from
 * a paging loader whose parse callback keeps the latest CartData in a field. Every toolbar, bar
 * and row tap goes through one onClick to a handler that either changes local state only (in edit
 * mode, setting needsSync) or sends a ShoppingCartApi request at once. Request results return
 * through onSuccess, which dispatches by task id to handlers that post a CartSource event, drop
 * local rows and reload the first page. EventBus signals reset the load state, and the edit
 * button's label doubles as the edit-mode flag.
 */
package com.melrifen.app.business.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsdetail.PosterLoader;
import com.melrifen.app.business.home.common.HomeAdManager;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_collect.MyCollectActivity;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.business.search.SearchResultActivity;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.business.shop.ShopActivity;
import com.melrifen.app.business.shoppingcart.adapter.ShoppingCartListAdapter;
import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartItemModel;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.PagedList;
import com.melrifen.app.common.paging.callback.PagingHttpCallback;
import com.melrifen.app.common.paging.callback.SimpleListDataCallback;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.EmptyStateHelper;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.event.state.StateCode;
import com.melrifen.app.event.state.StatePlaceholder;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.CountDataResult;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.shoppingcart.CartAdInfo;
import com.melrifen.app.model.shoppingcart.CartData;
import com.melrifen.app.model.shoppingcart.CartDataResult;
import com.melrifen.app.model.shoppingcart.CartGoodsItem;
import com.melrifen.app.model.shoppingcart.CartRecommendResult;
import com.melrifen.app.model.shoppingcart.CartSelectInfo;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuData;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuResult;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.cartbadge.CartBadgeManager;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.watchman.debug.DebugConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShoppingCartFragment extends BaseFragment2 implements View.OnClickListener {

    private ImageView backButton;
    private TextView editButton;

    private View containerView;
    private View adView;
    private TextView adTitleText;
    private TextView adSaveMoneyText;
    private View bottomBar;

    private TextView selectAllButton;
    private View buyInfoView;
    private TextView sumMoneyText;
    private TextView extraMoneyText;
    private TextView buyButton;
    private View actionContainer;
    private TextView collectButton;
    private TextView clearFailureButton;
    private TextView deleteButton;
    private EpoxyRecyclerView cartList;
    private PullToRefreshView refreshView;

    /**
     * Read from the ".is_show_back" argument or saved state and applied in bindViews, where it
     * both enables the back button and makes it visible or invisible.
     */
    private boolean showBack = false;
    /**
     * Set by every selection or quantity change made while editing. When the user leaves edit
     * mode, onEditClick reads it to decide whether to send one batch update of all rows, then
     * clears it.
     */
    private boolean needsSync = false;
    private LoadingHelp loadingHelper;
    private ListLoadDataManager listLoader;
    private ShoppingCartListAdapter cartAdapter;
    private ShoppingCartApi cartApi;
    private GridLayoutManager gridLayoutManager;
    private EmptyStateHelper emptyStateView;
    /**
     * Latest CartData kept by parseList, or null when the response carried none.
     * onBuySelectedClick refuses to check out while it is null.
     */
    private CartData data;
    private CartAdInfo adInfo;
    /**
     * Set by parseList when CartData.isChange reports a difference, or when existing data
     * disappears. The paged-list observer in bindViews consumes it once.
     */
    private boolean dataChanged = false;
    private HomeAdManager homeAdManager;

    /**
     * Filled by handleSkuResult and read by showSkuDialog; updateSkuNumber sends nothing while it
     * is null.
     */
    private GoodsItemSkuData skuData;
    private ShoppingCartSkuDialog skuDialog;
    private CartCountDialog numberDialog;
    private Dialog deleteDialog;

    /**
     * Together with skuTitle, recId, skuId and skuNumber, copied from the tapped row in
     * requestSkuInfo so that the later SKU response and dialog submission still refer to that row.
     * A second tap before the response arrives overwrites them.
     */
    private String goodsId;
    private String skuTitle;
    private String recId;
    private long skuId;
    private long skuNumber;

    /**
     * Created in createView; onBuySelectedClick calls it without a null check, so checkout depends
     * on the view having been created.
     */
    private PosterLoader tipsChecker;

    /**
     * Collects page timing; it is only enabled in onCreate when the debug config is on.
     */
    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(ShoppingCartFragment.class.getSimpleName());

    @Override
    protected void loadData() {
        // Signed-in users reload the cart only on the first load, with the overlay only while the
        // list has no adapter yet, and also fetch recommendations. Signed-out users get
        // resetLoadState instead.
        if (UserSession.getInstance().isLoggedIn()) {
            if (isFirstLoad()) {
                setListRefreshing(cartList == null || cartList.getAdapter() == null);
                requestCartData();
            }
        } else {
            resetLoadState();
        }
        final Activity activity = getActivity();
        // The home ad is requested only when this fragment is hosted by MainActivity, whether or
        // not the user is signed in.
        if (activity instanceof MainActivity) {
            showHomeAd();
        }
    }

    @Override
    public void onClick(View v) {
        // Row controls carry a ShoppingCartItemModel.Holder as their tag, so most branches below
        // hand the view to a handler that looks the row up from it.
        final int id = v.getId();
        if (id == R.id.iv_back) {
            if (null != activity) {
                activity.finish();
            }
        } else if (id == R.id.tv_edit) {
            onEditClick();
        } else if (id == R.id.tv_go_shopping) {
            JXSGApplication.switchTab(0);
        } else if (id == R.id.tv_my_collect) {
            if (null != activity) {
                activity.startActivity(MyCollectActivity.createIntent(activity, "0"));
            }
        } else if (id == R.id.tv_select_all) {
            onSelectAllClick();
        } else if (id == R.id.tv_delete) {
            onDeleteSelectedClick();
        } else if (id == R.id.tv_clear_failure || id == R.id.tv_clear_invalid) {
            onClearClick();
        } else if (id == R.id.tv_collect) {
            onCollectSelectedClick();
        } else if (id == R.id.tv_buy) {
            // The settlement event is tracked before onBuySelectedClick runs its checks, so it is
            // counted even when checkout is then refused.
            StatEvents.trackShoppingCartSettlement();
            onBuySelectedClick();
        } else if (id == R.id.iv_goods_add) {
            increaseGoodsNumber(v);
        } else if (id ==  R.id.iv_goods_reduce) {
            decreaseGoodsNumber(v);
        } else if (id == R.id.tv_goods_count) {
            showNumberDialog(v);
        } else if (id == R.id.iv_brand_goods_select) {
            toggleStoreSelect(v);
        } else if (id == R.id.iv_goods_select) {
            toggleItemSelect(v);
        } else if (id == R.id.v_item_goods_info) {
            openGoodsDetail(v);
        } else if (id == R.id.v_sku) {
            requestSkuInfo(v);
        } else if (id == R.id.tv_item_go_shopping || id == R.id.tv_brand_name) {
            openShop(v);
        } else if (id == R.id.tv_item_delete) {
            onItemDeleteClick(v);
        } else if (id == R.id.tv_item_collect) {
            onItemCollectClick(v);
        } else if (id == R.id.v_ad_info) {
            onAdClick();
        } else if (id == R.id.tv_similar_goods) {
            onSimilarItemClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state takes precedence; the arguments are only read on a first creation, and
        // both default to false.
        if (null == savedInstanceState) {
            Bundle args = getArguments();
            if (null != args) {
                showBack = args.getBoolean(".is_show_back", false);
            }
        } else {
            showBack = savedInstanceState.getBoolean(".is_show_back", false);
        }
        if (DebugConfig.enabled) {
            pageTracer.enable();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in createView, so registration follows the view lifecycle
        // rather than the fragment's.
        EventBus.getDefault().unregister(this);
        if (null != cartApi) {
            cartApi.cancelAll();
        }
        // Cancels pending requests and closes the loading dialog and every dialog this fragment
        // can open so none outlives the view. emptyStateView is dropped because it holds the old
        // list and layout manager; it is rebuilt lazily.
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(skuDialog);
        AndroidUtil.dismissDialog(numberDialog);
        AndroidUtil.dismissDialog(deleteDialog);
        emptyStateView = null;
    }

    @Subscribe
    public void onEvent(LogoutSignal signal) {
        if (signal != null) {
            resetLoadState();
        }
    }

    @Override
    public void onFailure(OKHttpTask httpTask, OKResponseResult result) {
        super.onFailure(httpTask, result);
        if (httpTask == null) {
            return;
        }
        // A failed task 62 only hides the edit button and bottom bar, without a toast. Every other
        // failed task shows the generic error toast.
        if (httpTask.getId() == 62) {
            setEditVisible(false);
            return;
        }
        showToast(ResourceUtil.getStringRes(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask httpTask, OKResponseResult result) {
        super.onFinish(httpTask, result);
        // Runs after each task, whether it succeeded or failed, which is what closes the loading
        // dialog that most request senders open.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment becomes visible while signed out, the container is hidden. It is
            // not shown again here on sign-in; onPageLoaded and handleRecommendResult do that.
            if (!UserSession.getInstance().isLoggedIn() && containerView != null) {
                LogUtil.error("test", "userhome onHiddenChanged");
                containerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNetUnavailable(boolean isDestroyed, OKHttpTask httpTask) {
        super.onNetUnavailable(isDestroyed, httpTask);
        if (httpTask == null) {
            return;
        }
        // Mirrors onFailure: task 62 hides the edit controls silently, and any other task shows
        // the no-network toast.
        if (httpTask.getId() == 62) {
            setEditVisible(false);
            return;
        }
        showToast(ResourceUtil.getStringRes(R.string.no_net_tip));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page-session tracking, paired with the onResume call below.
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putBoolean(".is_show_back", showBack);
    }

    @Override
    public void onSuccess(OKHttpTask httpTask, OKResponseResult result) {
        super.onSuccess(httpTask, result);
        if (httpTask == null) {
            return;
        }
        // Routes each finished task by id to its handler. Tasks with other ids are ignored here.
        int taskId = httpTask.getId();
        if (taskId == 50) {
            handleCountResult(result);
        } else if (taskId == 56) {
            // Task 56 must carry a Boolean local object and the rec id string in obj1; a missing
            // local object would fail when the Boolean is unboxed.
            boolean clearEmpty = (Boolean) httpTask.getLocalObj();
            String recIds = (String) httpTask.getObj1();
            handleClearResult(result, clearEmpty, recIds);
        } else if (taskId == 57) {
            handleDeleteResult(result);
        } else if (taskId == 63) {
            String recIds = (String) httpTask.getObj1();
            onCollectSuccess(result, recIds);
        } else if (taskId == 51) {
            handleUpdateResult(result);
        } else if (taskId == 61) {
            handleSkuResult(result);
        } else if (taskId == 62) {
            handleRecommendResult(result);
        }
    }

    @Override
    public int getLoadMode() {
        return 4;
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the host activity is attached, since its intent is read before anything else.
        pageTracer.captureIntentTimes(activity.getIntent());
        // Registration happens once per created view and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        tipsChecker = new PosterLoader(activity);
        // The loading helper must exist before inflation-time wiring, because it wraps the
        // container below and bindViews hands it to listLoader.
        loadingHelper = new LoadingHelp.Builder(getContext()).build();
        pageTracer.attachLoadingHelp(loadingHelper);
        View v = inflater.inflate(R.layout.fragment_shopping_cart2, container, false);
        containerView = v.findViewById(R.id.v_container);
        loadingHelper.wrapViewDefault(containerView);
        pageTracer.onViewInflated();
        bindViews(v);
        // Initial visibility follows the sign-in state; later loads can reveal the container.
        if (UserSession.getInstance().isLoggedIn()) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
        }
        pageTracer.logCreateTimes();
        return v;
    }

    private void bindViews(View root) {
        if (null == root) {
            return;
        }

        backButton = root.findViewById(R.id.iv_back);
        editButton = root.findViewById(R.id.tv_edit);
        ((StatusBarView) root.findViewById(R.id.v_status_bar)).setLifecycleOwner(getVisibleOwner());
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        backButton.setEnabled(showBack);
        // INVISIBLE rather than GONE keeps the toolbar layout unchanged when there is no back
        // button.
        backButton.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);

        adView = root.findViewById(R.id.v_ad_info);
        adTitleText = root.findViewById(R.id.tv_ad);
        adSaveMoneyText = root.findViewById(R.id.tv_ad_save_money);
        adView.setOnClickListener(this);
        // The banner stays hidden until onPageLoaded passes ad info to showAdInfo.
        adView.setVisibility(View.GONE);

        bottomBar = root.findViewById(R.id.v_shopping_cart_bottom);
        selectAllButton = root.findViewById(R.id.tv_select_all);
        buyInfoView = root.findViewById(R.id.v_buy_info);
        sumMoneyText = root.findViewById(R.id.tv_sum_money);
        extraMoneyText = root.findViewById(R.id.tv_extra_money);
        buyButton = root.findViewById(R.id.tv_buy);
        actionContainer = root.findViewById(R.id.v_action_container);
        collectButton = root.findViewById(R.id.tv_collect);
        clearFailureButton = root.findViewById(R.id.tv_clear_failure);
        deleteButton = root.findViewById(R.id.tv_delete);
        deleteButton.setSelected(true);

        // No branch in onClick matches the bar's own id, so taps on the bar itself end there.
        bottomBar.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        clearFailureButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        refreshView = root.findViewById(R.id.pv_refresh);
        // Only pull-down refresh is used; the cart always loads just its first page.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        // A pull refresh reloads the first page without the loading overlay, refreshes the cart
        // badge count and fetches the recommendations again.
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView pullToRefreshView) {
                if (null != listLoader) {
                    listLoader.loadDefaultFirstPage(false);
                }
                //加载购物车商品数量
                CartBadgeManager.getInstance().refreshCartNum();
                requestCartData();
            }
        });

        // The listener handles taps on recommended goods: it tracks the tap when a name is
        // present, then opens the goods detail page.
        cartAdapter = new ShoppingCartListAdapter(200, this, getVisibleOwner(), new GoodsHorizontalItemView.SimpleItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                if (item instanceof GoodsItemInfo) {
                    GoodsItemInfo itemInfo = (GoodsItemInfo) item;
                    final String goodsId = itemInfo.getGoodsId();
                    if (itemInfo.getGoodsName() != null) {
                        String sgoodsName = itemInfo.getGoodsName();

                        AnalyticsEvents.trackCartRecommend(sgoodsName, goodsId);
                        StatEvents.trackCartRecommend(sgoodsName, goodsId);
                    }


                    if (null == activity) {
                        return;
                    }
                    startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
                }
            }
        });

        // Created once per fragment instance and reused when the view is recreated. setLoadingHelp
        // is overridden so that the retry action reloads the first page with the overlay and also
        // refetches the recommendations.
        if (null == listLoader) {
            listLoader = new ListLoadDataManager<CartGoodsItem>() {
                @Override
                public void setLoadingHelp(LoadingHelp loadingHelp) {
                    super.setLoadingHelp(loadingHelp);
                    loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
                        @Override
                        public void onRetry() {
                            if (null != listLoader) {
                                listLoader.loadDefaultFirstPage(true);
                            }
                            requestCartData();
                        }
                    });
                }
            };
        }

        listLoader.observe(getVisibleOwner(), 200, new SimpleListDataCallback() {

            @Override
            public List parseList(OKResponseResult result, BaseResult baseResult) {
                // A response without data turns the field to null. dataChanged becomes true only
                // if earlier data existed; for example, a previously loaded cart followed by an
                // empty response gives dataChanged true, data null and a null list.
                CartDataResult cdr = (CartDataResult) baseResult;
                if (cdr == null || cdr.getData() == null) {
                    dataChanged = (data != null);
                    data = null;
                    return null;
                }
                CartData newData = cdr.getData();
                dataChanged = CartData.isChange(data, newData);
                data = newData;
                List<CartGoodsItem> list = data.getLocalData();
                if (!CollectionUtil.isEmpty(list)) {
                    // One ServerTimeSync built from the response is shared by every item for its
                    // countdown, and it is only built when the list is non-empty.
                    ServerTimeSync countDownHelper = ServerTimeSync.fromResponse(result);
                    for (CartGoodsItem item : list) {
                        if (item != null) {
                            item.setCountDownHelper(countDownHelper);
                        }
                    }
                }
                return list;
            }

            @Override
            public void requestFirstPage(PagingHttpCallback callback) {
                requestCartList(callback);
            }

            @Override
            public void onPageLoaded(OKResponseResult result, BaseResult baseResult, List data, int page, String errorTip) {
                pageTracer.onGotData(null, result);
                CartDataResult cdr = (CartDataResult) baseResult;
                if (cdr == null || !cdr.isSuccess()) {
                    showEmptyState();
                    return;
                }
                if (cdr.getData() == null) {
                    showEmptyState();
                    return;
                }

                CartData cartData = cdr.getData();
                // The banner is updated from every successful page before the empty check, so it
                // can show above an empty cart.
                adInfo = cartData.getAdInfo();
                showAdInfo(adInfo);

                // Here data is the parsed item list passed in, which shadows the CartData field of
                // the same name.
                if (data == null || data.isEmpty()) {
                    showEmptyState();
                } else {
                    if (null != containerView) {
                        containerView.setVisibility(View.VISIBLE);
                    }
                    setEditVisible(true);
                    // The select-all state, totals and buy count come from the server's CartData
                    // rather than from the rows.
                    updateSelectInfo(cartData);
                }
            }
        });

        cartList = root.findViewById(R.id.rv_list);
        CommonHelper.disableItemAnimation(cartList);
        // Two spans per row; the adapter decides how many spans each model uses.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        cartList.setLayoutManager(gridLayoutManager);

        listLoader.setLoadingHelp(loadingHelper);
        listLoader.setRefreshView(refreshView);
        listLoader.setAdapter(cartAdapter);
        listLoader.setRecyclerView(cartList);
        // The flag is consumed on the first page change after it is set, so the empty-state helper
        // is shown once per detected change. The helper is built lazily against the current list
        // and layout manager.
        listLoader.getPagingLiveData(0).data.observe(this, new Observer<PagedList<CartGoodsItem>>() {
            @Override
            public void onChanged(@Nullable PagedList<CartGoodsItem> pagedList) {
                if (dataChanged) {
                    dataChanged = false;
                    if (emptyStateView == null) {
                        emptyStateView = new EmptyStateHelper(cartList, gridLayoutManager);
                    }
                    emptyStateView.show();
                }
            }
        });
    }

    private void onEditClick() {
        // Edit mode lives only in the button label. Matching the edit string means the user is
        // entering edit mode. The adapter's edit selection is then seeded from the current
        // select-all state (setting it without a notify when it is off), and the select-all button
        // is synced back from the adapter.
        if (ResourceUtil.getStringRes(R.string.edit).equals(editButton.getText().toString().trim())) {
            editButton.setText(ResourceUtil.getStringRes(R.string.done));
            buyInfoView.setVisibility(View.GONE);
            actionContainer.setVisibility(View.VISIBLE);
            if (null != cartAdapter) {
                if (selectAllButton.isSelected()) {
                    cartAdapter.setSelectAll(true);
                } else {
                    cartAdapter.setSelectAllNoNotify(false);
                }
                cartAdapter.setShowSelectAction(true);
                selectAllButton.setSelected(cartAdapter.isSelectAll(true));
            }
        } else {
            // Leaving edit mode swaps the batch action buttons back for the totals and hides the
            // row selectors.
            editButton.setText(ResourceUtil.getStringRes(R.string.edit));
            buyInfoView.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.GONE);
            if (null != cartAdapter) {
                cartAdapter.setShowSelectAction(false);
            }
            // Changes made while editing are sent as one update carrying every row's rec id,
            // number and goods id. With nothing pending, the first page is just reloaded without
            // the overlay.
            if (needsSync) {
                needsSync = false;
                if (null == cartApi) {
                    cartApi = new ShoppingCartApi(activity, tag);
                }
                LoadingDialog.getInstance().showDefaultLoading(activity);
                String recIds = cartAdapter.getAllRecIdForDone();
                String nums = cartAdapter.getAllNumbers();
                String goodsIds = cartAdapter.getAllGoodsId();
                cartApi.updateCartList(UserSession.getInstance().getUserId(), recIds, goodsIds, nums, httpCallback);
            } else {
                setListRefreshing(false);
            }
        }
    }

    private void onSelectAllClick() {
        if (null == cartAdapter) {
            return;
        }

        // The button is toggled before anything else. In edit mode only the adapter changes and a
        // sync is marked. Otherwise the server call asks for the opposite of the old state; for
        // example, a selected button sends false.
        boolean selected = selectAllButton.isSelected();
        selectAllButton.setSelected(!selected);
        if (isEditing()) {
            needsSync = true;
            cartAdapter.setSelectAll(!selected);
        } else {
            LogUtil.error("test", "doSelectAll>>> isSelected=" + !selected);
            if (null == cartApi) {
                cartApi = new ShoppingCartApi(activity, tag);
            }
            LoadingDialog.getInstance().showDefaultLoading(activity);
            cartApi.setCartSelection("3", UserSession.getInstance().getUserId(), !selected, httpCallback);
        }
    }

    private void onDeleteSelectedClick() {
        if (null == cartAdapter) {
            return;
        }
        // The adapter returns the chosen rows as one comma-joined rec id string, and an empty
        // string means nothing is chosen.
        String deletes = cartAdapter.getRecId(true, true);
        if (TextUtils.isEmpty(deletes)) {
            showToast(ResourceUtil.getStringRes(R.string.shopping_cart_no_goods_tip));
            return;
        }
        // The row count is only used in the confirmation text. For example, "11,12,13" splits into
        // 3, and a string without a comma counts as 1.
        int id = 1;
        try {
            if (deletes.contains(",")) {
                String[] ids = deletes.split(",");
                id = ids.length;
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        showDeleteConfirm(deletes, id);
    }

    private void onClearClick() {
        if (null == cartAdapter) {
            return;
        }
        // Takes the rec ids of every invalid row. The extra true argument on the delete call sets
        // this request apart from the plain delete sent by deleteGoods.
        String recIds = cartAdapter.getInvalidRecId();
        if (TextUtils.isEmpty(recIds)) {
            showToast(ResourceUtil.getStringRes(R.string.shopping_cart_no_invalid_tip));
            return;
        }

        if (null == cartApi) {
            cartApi = new ShoppingCartApi(activity, tag);
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        cartApi.deleteCartItem(UserSession.getInstance().getUserId(), recIds, true, httpCallback);
    }

    private void onCollectSelectedClick() {
        // An empty cart returns silently, while a cart with rows but none chosen shows a toast.
        if (null == cartAdapter || cartAdapter.getCount() < 1) {
            return;
        }
        String recIds = cartAdapter.getRecId(true, true);
        if (TextUtils.isEmpty(recIds)) {
            showToast(ResourceUtil.getStringRes(R.string.shopping_cart_no_goods_tip));
            return;
        }
        LogUtil.error("test", "doCollect recIds=" + recIds);
        if (null == cartApi) {
            cartApi = new ShoppingCartApi(activity, tag);
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        cartApi.moveToCollection(UserSession.getInstance().getUserId(), recIds, httpCallback);
    }

    private void onBuySelectedClick() {
        if (null == cartAdapter || null == activity || null == data) {
            return;
        }
        // When the poster check returns true, checkout stops here.
        if (tipsChecker.loadPoster(data.getIsOpenTips(), data.getIsOpenImg())) {
            return;
        }
        // Both the rec ids and the numbers of the rows to buy must be non-empty; they are passed
        // to order confirmation along with three empty extra values.
        String recIds = cartAdapter.getRecIdByBuy();
        if (TextUtils.isEmpty(recIds)) {
            showToast(ResourceUtil.getStringRes(R.string.shopping_cart_no_select_goods_tip));
            return;
        }
        String numbers = cartAdapter.getNumbersByBuy();
        if (TextUtils.isEmpty(numbers)) {
            showToast(ResourceUtil.getStringRes(R.string.shopping_cart_no_select_goods_tip));
            return;
        }
        startActivity(OrderConfirmActivity.createIntent(activity, recIds, numbers, "", "", ""));
    }

    private void showNumberDialog(View v) {
        if (null == v || null == cartAdapter) {
            return;
        }
        // This control stores its holder under a dedicated tag key, whereas the other row controls
        // use the plain tag.
        Object tag = v.getTag(R.id.shopping_cart_goods_number_tag);
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        final ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        // The row is looked up by rec id, so changes apply to the adapter's own item. Invalid rows
        // cannot change quantity.
        final CartGoodsItem cartItem = cartAdapter.getItemById(holder.recId);
        if (cartItem == null) {
            return;
        }
        if (cartItem.isInvalid()) {
            return;
        }
        // Any dialog still open is closed before the field is replaced, so only one quantity
        // dialog exists at a time.
        if (null != numberDialog && numberDialog.isShowing()) {
            AndroidUtil.dismissDialog(numberDialog);
        }

        numberDialog = new CartCountDialog(getActivity(), 0);
        numberDialog.bindItem(cartItem);
        numberDialog.setConfirmListener(new CartCountDialog.CountConfirmListener() {
            @Override
            public void onCountConfirmed(long count) {
                if (cartItem == null) {
                    return;
                }

                // A count that is unchanged or below 1 is ignored. For example, an item with 3
                // confirmed at 3 or at 0 sends nothing.
                if (count == cartItem.getGoodsNumber()) {
                    return;
                }

                if (count < 1) {
                    return;
                }
                // The model and the visible count change at once. In edit mode only a sync is
                // marked; otherwise the new number is sent with empty attributes.
                cartItem.setGoodsNumber(count);
                String number = "" + cartItem.getGoodsNumber();
                holder.countView.setText(number);

                cartAdapter.requestModelBuild();
                if (isEditing()) {
                    needsSync = true;
                } else {

                    if (null == cartApi) {
                        // ShoppingCartFragment.this.tag is needed because the local variable tag
                        // holds the view's holder and hides the field.
                        cartApi = new ShoppingCartApi(activity, ShoppingCartFragment.this.tag);
                    }

                    LoadingDialog.getInstance().showDefaultLoading(activity);
                    cartApi.updateCartItem(UserSession.getInstance().getUserId(),
                            cartItem.getRecId(), cartItem.getGoodsId(), number, "", httpCallback);
                }
            }
        });
        AndroidUtil.showDialog(numberDialog);
    }

    private void increaseGoodsNumber(View v) {
        if (null == v || null == cartAdapter) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        final CartGoodsItem cartItem = cartAdapter.getItemById(holder.recId);
        if (cartItem == null) {
            return;
        }
        if (cartItem.isInvalid()) {
            return;
        }
        // Out-of-stock rows and rows whose flag is set cannot grow; the flagged case shows the
        // item's own message.
        if (cartItem.isOutOfStock()) {
            showToast(ResourceUtil.getStringRes(R.string.shopping_cart_no_stock_tip));
            return;
        }

        if(cartItem.isFlag()){
            showToast("" + cartItem.getMsg());
            return;
        }

        // The increment is applied locally first, and the model rebuild shows it. No stock limit
        // is checked at this point.
        cartItem.setGoodsNumber(cartItem.getGoodsNumber() + 1);

        cartAdapter.requestModelBuild();
        if (isEditing()) {
            needsSync = true;
        } else {

            if (null == cartApi) {
                cartApi = new ShoppingCartApi(activity, this.tag);
            }

            LoadingDialog.getInstance().showDefaultLoading(activity);
            cartApi.updateCartItem(UserSession.getInstance().getUserId(),
                    cartItem.getRecId(), cartItem.getGoodsId(), "" + cartItem.getGoodsNumber(), "", httpCallback);
        }
    }

    private void decreaseGoodsNumber(View v) {
        if (null == v || null == cartAdapter) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        final CartGoodsItem cartItem = cartAdapter.getItemById(holder.recId);
        if (cartItem == null) {
            return;
        }
        if (cartItem.isInvalid()) {
            return;
        }
        long number = cartItem.getGoodsNumber();
        // Quantities below 2 are left alone, so a row never drops under 1. For example, 1 stays 1
        // and 5 becomes 4.
        if (number < 2) {
            return;
        }
        cartItem.setGoodsNumber(number - 1);
        String stringNum = String.valueOf(cartItem.getGoodsNumber());
        holder.countView.setText(stringNum);

        cartAdapter.requestModelBuild();
        // If the new number still exceeds the stock, the request sends the stock value while the
        // row keeps the decremented number. For example, going from 8 to 7 with a stock of 5 shows
        // the item's message and sends "5".
        int intNumber = ParseUtil.parseInt(stringNum, 0);
        if (intNumber > cartItem.getGoodsStock()) {
            if (!TextUtils.isEmpty(cartItem.getMsg())) {
                showToast(cartItem.getMsg());
            }
            stringNum = String.valueOf(cartItem.getGoodsStock());

        }
        if (isEditing()) {
            needsSync = true;
        } else {

            if (null == cartApi) {
                cartApi = new ShoppingCartApi(activity, this.tag);
            }

            LoadingDialog.getInstance().showDefaultLoading(activity);
            cartApi.updateCartItem(UserSession.getInstance().getUserId(),
                    cartItem.getRecId(), cartItem.getGoodsId(), stringNum, "", httpCallback);
        }
    }

    private void toggleItemSelect(View v) {
        if (null == v || null == cartAdapter) {
            return;
        }

        // A hidden selector is ignored. selected is the view's state before the tap, and the item
        // is set to the opposite state (1 selected, 0 not).
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }

        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        final CartGoodsItem cartItem = cartAdapter.getItemById(holder.recId);
        if (cartItem == null) {
            return;
        }
        boolean selected = v.isSelected();

        cartItem.setIsSelect(selected ? 0 : 1);

        if (!selected) {
            cartItem.setIsSelectAll(0);
        }
        cartAdapter.requestModelBuild();

        v.setSelected(!selected);

        // The adapter recomputes the store-level selection for this item's store, with the edit
        // flag choosing which selection set changes.
        cartAdapter.updateSelect(cartItem.getStoreId(), !selected, isEditing());
        // Unselecting any row always clears select-all. Selecting one asks the adapter whether all
        // rows are now selected.
        if (selected) {
            selectAllButton.setSelected(false);
        } else {
            selectAllButton.setSelected(cartAdapter.isSelectAll(isEditing()));
        }
        if (isEditing()) {
            needsSync = true;
        } else {
            // Outside edit mode, only rows marked isShouldSelect are sent to the server; other
            // rows change locally only.
            if (!cartItem.isShouldSelect()) {
                return;
            }
            if (null == cartApi) {
                cartApi = new ShoppingCartApi(activity, this.tag);
            }
            LoadingDialog.getInstance().showDefaultLoading(activity);
            // Passes "1" with a rec id, whereas the store toggle passes "2" with a store id and
            // select-all passes "3" with no id.
            cartApi.setCartItemSelection("1", UserSession.getInstance().getUserId(), cartItem.getRecId(), !selected, httpCallback);
        }
    }

    private void toggleStoreSelect(View v) {
        if (null == v || null == cartAdapter) {
            return;
        }

        if (v.getVisibility() != View.VISIBLE) {
            return;
        }

        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        // The tapped row only supplies the store id; the adapter then applies the new state to
        // every row of that store.
        final CartGoodsItem cartItem = cartAdapter.getItemById(holder.recId);
        if (cartItem == null) {
            return;
        }
        boolean selected = v.isSelected();

        cartItem.setIsSelectAll(selected ? 0 : 1);
        cartAdapter.requestModelBuild();

        v.setSelected(!selected);

        cartAdapter.setSelectStoreGoods(cartItem.getStoreId(), !selected, isEditing());
        if (selected) {
            selectAllButton.setSelected(false);
        } else {
            selectAllButton.setSelected(cartAdapter.isSelectAll(isEditing()));
        }
        if (isEditing()) {
            needsSync = true;
        } else {
            if (null == cartApi) {
                cartApi = new ShoppingCartApi(activity, this.tag);
            }
            LoadingDialog.getInstance().showDefaultLoading(activity);
            cartApi.setCartItemSelection("2", UserSession.getInstance().getUserId(), cartItem.getStoreId(), !selected, httpCallback);
        }
    }

    private void requestSkuInfo(View v) {
        if (null == v) {
            return;
        }

        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;

        // The row's values are kept in fields because the SKU response arrives later and the
        // dialog submission needs goodsId and recId.
        skuTitle = holder.skuTitle;
        goodsId = holder.goodsId;
        skuId = holder.skuId;
        skuNumber = holder.goodsNumber;
        recId = holder.recId;

        loadSkuInfo(goodsId);
    }

    private void loadSkuInfo(final String goodsId) {
        // Without a goods id, the request is not sent and a toast is shown instead.
        if (TextUtils.isEmpty(goodsId)) {
            showToast(ResourceUtil.getStringRes(R.string.goods_detail_tip72));
            return;
        }

        if (null == cartApi) {
            cartApi = new ShoppingCartApi(activity, tag);
        }
        LoadingDialog.getInstance().showDefaultLoading(this.getActivity());
        cartApi.fetchGoodsSku(goodsId, UserSession.getInstance().getUserId(), httpCallback);
    }

    private void deleteGoods(String recIds) {
        if (null == cartApi) {
            cartApi = new ShoppingCartApi(activity, tag);
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        // Plain delete without the extra flag used by onClearClick; the loading dialog stays open
        // until the task finishes.
        cartApi.deleteCartItem(UserSession.getInstance().getUserId(), recIds, httpCallback);
    }

    private void openShop(View v) {
        if (null == v || null == activity) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        // Taps without a store id are ignored. Only the go-shopping button is tracked; the brand
        // name tap just opens the shop.
        if (TextUtils.isEmpty(holder.storeId)) {
            return;
        }
        if (v.getId() == R.id.tv_item_go_shopping) {
            AnalyticsEvents.trackShoppingCartAddOnItems(holder.storeName);
            StatEvents.trackAddOnItems(holder.storeId);
        }
        activity.startActivity(ShopActivity.createIntent(activity, holder.storeId));
    }

    private void openGoodsDetail(View v) {
        if (null == cartAdapter || null == activity) {
            return;
        }
        // The view comes from onClick, so it is not null-checked here.
        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        if (TextUtils.isEmpty(holder.goodsId)) {
            return;
        }
        startActivity(GoodsDetailActivity.createIntent(activity, holder.goodsId));
    }

    private void showDeleteConfirm(final String recIds, int num) {
        // No dialog is built for a finishing activity, and any earlier confirmation still showing
        // is closed first.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (null != deleteDialog && deleteDialog.isShowing()) {
            AndroidUtil.dismissDialog(deleteDialog);
        }

        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View v = View.inflate(activity, R.layout.dialog_simple_delete, null);
        TextView title = v.findViewById(R.id.tv_title);
        TextView left = v.findViewById(R.id.tv_cancel);
        TextView right = v.findViewById(R.id.tv_sure);
        dialog.setContentView(v);

        // The title is formatted with the row count from the caller, for example 3 for three
        // chosen rows.
        title.setText(ResourceUtil.getFormattedString(R.string.shopping_cart_delete_tip, num));
        left.setText(R.string.cancel);
        right.setText(R.string.ok);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog before the delete request is sent; cancelling only
                // closes it.
                AndroidUtil.dismissDialog(dialog);
                deleteGoods(recIds);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });

        // Kept in a field so that onDestroyView and the next confirmation can close it.
        deleteDialog = dialog;
        AndroidUtil.showDialog(dialog);
    }

    private void onItemCollectClick(View v) {
        if (null == v || null == activity) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        if (TextUtils.isEmpty(holder.recId)) { // recId为空
            return;
        }
        LogUtil.error("test", "doCollect recId=" + holder.recId);
        if (null == cartApi) {
            cartApi = new ShoppingCartApi(activity, this.tag);
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        // Sends just this row's rec id. this.tag refers to the fragment's field, since the local
        // tag holds the holder.
        cartApi.moveToCollection(UserSession.getInstance().getUserId(), holder.recId, httpCallback);
    }

    private void onItemDeleteClick(View v) {
        if (null == v) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;
        // A single row always counts as 1. The rec id is passed on unchecked.
        showDeleteConfirm(holder.recId, 1);
    }

    private void onSimilarItemClick(View v) {
        if (null == cartAdapter || null == activity) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof ShoppingCartItemModel.Holder)) {
            return;
        }
        ShoppingCartItemModel.Holder holder = (ShoppingCartItemModel.Holder) tag;

        final CartGoodsItem cartItem = cartAdapter.getItemById(holder.recId);
        if (null == cartItem) {
            return;
        }

        String priceRange = "";
        // The similar-goods search uses a price window from half to one and a half times the row
        // price. For example, "40" gives "20.0-60.0", while a zero, negative or unparsable price
        // sends an empty range.
        final double price = ParseUtil.parseDouble(cartItem.getGoodsPrice(), 0d);
        if (price > 0d) {
            double price1 = price * 0.5d;
            double price2 = price * 1.5d;
            priceRange = price1 + "-" + price2;
        }
        final String cateId = cartItem.getCatId();
        final String cateParentId = cartItem.getCateParentId();

        AnalyticsEvents.trackCartSimilar(cartItem.getGoodsName(), cartItem.getGoodsId());
        StatEvents.trackCartSimilar(cartItem.getGoodsName(), cartItem.getGoodsId());

        startActivity(SearchResultActivity.createIntent(activity, cateId, cateParentId, priceRange));
    }

    @Subscribe
    public void onEvent(CartSource source) {
        // This fragment posts CartSource with its own activity after each change; isSourceChanged
        // decides from the activity given whether this instance resets.
        if (source != null && source.isSourceChanged(getActivity())) {
            resetLoadState();
        }
    }

    @Subscribe
    public void onEvent(StatePlaceholder signal) {
        // Any non-null event resets the load state, as does StateCode below.
        if (signal != null) {
            resetLoadState();
        }
    }

    @Subscribe
    public void onEvent(StateCode event) {
        if (event != null) {
            resetLoadState();
        }
    }

    private void showHomeAd() {
        // Created on first use and reused afterwards; each call loads with the code "3".
        if (null == homeAdManager) {
            homeAdManager = new HomeAdManager(getActivity(), this, getVisibleOwner());
        }
        homeAdManager.loadAdData("3");
    }

    private void onAdClick() {
        // Taps do nothing until a page has supplied ad info that has a link. The ad code is
        // tracked before navigating.
        if (null == adInfo || getActivity() == null || TextUtils.isEmpty(adInfo.getAdLink())) {
            return;
        }
        AnalyticsEvents.trackCartTopAd(adInfo.getAdCode());
        StatEvents.trackCartTopAd(adInfo.getAdCode());

        AppUrlNavigator.openUrl(getActivity(), adInfo.getAdLink());
    }

    @Subscribe
    public void onEvent(LogoutReason event) {
        if (event == null) {
            return;
        }

        // Only runs while the view exists: it hides the container, detaches the adapter and clears
        // page 0, so the next load starts from an empty page.
        if (containerView != null) {
            LogUtil.error("test", "userhome logout");
            containerView.setVisibility(View.GONE);
            if (null != cartList) {
                cartList.setAdapter(null);
            }
            if (null != listLoader) {
                listLoader.clearPage(0);
            }
        }
    }

    private void showEmptyState() {
        // Only hides the edit button and bottom bar; the list itself is handled by emptyStateView.
        setEditVisible(false);
    }

    private void handleCountResult(OKResponseResult result) {
        if (null == result) {
            return;
        }

        // On success, the other listeners are told, the loading dialog is shown again and the
        // first page reloads without the overlay.
        CountDataResult cdr = (CountDataResult) result.resultObj;
        if (cdr == null || !cdr.isSuccess()) {
            showToast(ResourceUtil.getStringRes(R.string.request_err));
            return;
        }

        EventBus.getDefault().post(new CartSource(getActivity()));
        LoadingDialog.getInstance().showDefaultLoading(activity);
        setListRefreshing(false);
    }

    private void handleDeleteResult(OKResponseResult result) {
        if (null == result) {
            return;
        }

        CountDataResult cdr = (CountDataResult) result.resultObj;
        if (cdr != null && cdr.isSuccess()) {
            EventBus.getDefault().post(new CartSource(getActivity()));
            LoadingDialog.getInstance().showDefaultLoading(activity);
            setListRefreshing(false);
            return;
        }

        // The result object is a CountDataResult, so on failure the raw body is parsed again as
        // CommonDataResult to reach the server message. The generic error is used when there is
        // none. The page reloads in both cases.
        CommonDataResult errorResult = (CommonDataResult) GsonUtil2.fromJson(result.result, CommonDataResult.class);
        if (errorResult != null && !TextUtils.isEmpty(errorResult.getMsg())) {
            showToast(errorResult.getMsg());
        } else {
            showToast(ResourceUtil.getStringRes(R.string.request_err));
        }
        setListRefreshing(false);
    }

    /**
     * 设置列表刷新状态
     *
     * @param isRefresh 是否加载
     */
    private void setListRefreshing(boolean isRefresh) {
        // Does nothing until bindViews has created the loader.
        if (null != listLoader) {
            listLoader.loadDefaultFirstPage(isRefresh);
        }
    }

    private boolean isEditing() {
        // Any label other than the edit string, such as the done label, counts as editing.
        // Requires editButton to be bound.
        return !ResourceUtil.getStringRes(R.string.edit).equals(editButton.getText().toString().trim());
    }

    /**
     * 是否显示底部工具栏
     *
     * @param show true：显示，false： 隐藏
     */
    private void setBottomBarVisible(boolean show) {
        if (null != bottomBar) {
            bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否显示编辑
     *
     * @param show true：显示，false： 隐藏
     */
    private void setEditVisible(boolean show) {
        // The edit button goes INVISIBLE so the toolbar keeps its layout, while the bottom bar
        // follows the same flag but goes GONE.
        if (null != editButton) {
            editButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        setBottomBarVisible(show);
    }

    private void handleClearResult(OKResponseResult result, boolean emptyClear, String recIds) {
        if (null == result) {
            return;
        }

        CommonDataResult cdr = (CommonDataResult) result.resultObj;
        if (cdr != null && cdr.isSuccess()) {
            // Only the invalid-goods clear shows a success toast. Either way, other listeners are
            // told, the items are dropped locally and the first page is reloaded for the totals.
            if (emptyClear) { // 清空失效商品
                showToastRes(R.string.shopping_cart_clear_empty_success_tip);
            }
            EventBus.getDefault().post(new CartSource(getActivity()));
            removeLocalItem(recIds);
            setListRefreshing(false);
        } else {
            // On failure, no local row is removed and the list is not reloaded.
            showToast(ResourceUtil.getStringRes(R.string.request_err));
        }
    }

    private void requestCartList(PagingHttpCallback httpCallback) {
        if (null == cartApi) {
            cartApi = new ShoppingCartApi(activity, tag);
        }
        // Uses the paging callback rather than httpCallback, so the response goes to parseList and
        // onPageLoaded instead of onSuccess.
        cartApi.fetchCartList(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void removeLocalItem(String recIds) {
        if (null == cartAdapter) {
            return;
        }
        // rec ids arrive comma-joined, as built by the adapter. Once the last row is gone, the
        // empty-state helper is shown after a delay of 300.
        cartAdapter.delete(recIds);
        if (cartAdapter.getCount() == 0) {
            AppGlobal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (emptyStateView == null) {
                        emptyStateView = new EmptyStateHelper(cartList, gridLayoutManager);
                    }
                    emptyStateView.show();
                }
            }, 300);
        }
    }

    private void handleUpdateResult(OKResponseResult result) {
        if (null == result) {
            return;
        }

        BaseResult baseResult = (BaseResult) result.resultObj;
        // A success is handled like the count result: other listeners are told, the loading dialog
        // is shown and the first page reloads without the overlay.
        if (baseResult != null && baseResult.isSuccess()) {
            EventBus.getDefault().post(new CartSource(getActivity()));
            LoadingDialog.getInstance().showDefaultLoading(activity);
            setListRefreshing(false);
        } else {
            showToast(ResourceUtil.getStringRes(R.string.request_err));
        }
    }

    private void handleSkuResult(OKResponseResult result) {
        if (null == result) {
            return;
        }
        // A missing result shows the generic error, and a failed one shows the server message when
        // there is one. Only a success stores the data and opens the dialog.
        GoodsItemSkuResult giList = (GoodsItemSkuResult) result.resultObj;
        if (giList == null) {
            showToast(ResourceUtil.getStringRes(R.string.request_err));
            return;
        }

        if (!giList.isSuccess()) {
            if (!TextUtils.isEmpty(giList.getMsg())) {
                showToast(giList.getMsg());
            } else {
                showToast(ResourceUtil.getStringRes(R.string.request_err));
            }
            return;
        }
        skuData = giList.getData();
        showSkuDialog();
    }

    private void showSkuDialog() {
        if (skuData == null) {
            showToast(getString(R.string.goods_detail_no_info_tip));
            return;
        }

        // SKUs marked as restricted are refused with a toast instead of a dialog.
        if (skuData.isRestriction()) {
            showToast(getString(R.string.goods_detail_normal_user_tip));
            return;
        }

        // If the dialog is already showing, this call only closes it. Otherwise a new dialog
        // starts from the row's current number and SKU id.
        if (skuDialog != null && skuDialog.isShowing()) {
            AndroidUtil.dismissDialog(skuDialog);
        } else {
            skuDialog = new ShoppingCartSkuDialog(getActivity(), 0);
            skuDialog.bindGoodsItem(skuData, skuNumber, String.valueOf(skuId));
            skuDialog.setSkuSelectListener(new BaseSkuDialog.SkuSelectListener() {
                @Override
                public void onSkuSubmitted(long number, ArrayList<String> attrs, String title) {
                    // When the user submits neither a title nor attributes, the row's earlier SKU
                    // title is sent instead.
                    if (TextUtils.isEmpty(title) && (attrs == null || attrs.isEmpty())) {
                        title = skuTitle;
                    }
                    updateSkuNumber(number, title);
                }
            });
            AndroidUtil.showDialog(skuDialog);
        }

    }

    private void updateSkuNumber(long number, String attrs) {
        if (TextUtils.isEmpty(goodsId)) {
            showToast(ResourceUtil.getStringRes(R.string.goods_detail_no_exists));
            return;
        }

        if (null == cartApi) {
            cartApi = new ShoppingCartApi(getActivity(), tag);
        }
        LoadingDialog.getInstance().showDefaultLoading(getActivity());
        // The loading dialog is already showing when this returns, and the request then sends the
        // stored rec id and goods id with the chosen number and the title as its attributes.
        if(skuData==null)
            return;
        cartApi.updateCartItem(UserSession.getInstance().getUserId(), recId, goodsId, ""+number, attrs, httpCallback);
    }

    private void requestCartData() {
        if (null == cartApi) {
            cartApi = new ShoppingCartApi(activity, tag);
        }
        // Fetches only the recommendation list; the cart rows are loaded through requestCartList.
        cartApi.fetchRecommendList(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void handleRecommendResult(OKResponseResult result) {
        // Results that arrive after the activity is finishing are ignored. Each failure path
        // clears the recommendations.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (result == null) {
            if (cartAdapter != null) {
                cartAdapter.setRecommendList(null);
            }
            return;
        }

        CartRecommendResult giList = (CartRecommendResult) result.resultObj;
        if (giList == null || !giList.isSuccess()) {
            if (cartAdapter != null) {
                cartAdapter.setRecommendList(null);
            }
            return;
        }

        if (giList.getData() == null) {
            if (cartAdapter != null) {
                cartAdapter.setRecommendList(null);
            }
            return;
        }
        ArrayList<GoodsItemInfo> list = giList.getData();

        if (list == null || list.isEmpty()) {
            if (cartAdapter != null) {
                cartAdapter.setRecommendList(null);
            }
            return;
        }

        // A non-empty recommendation list reveals the container even when the cart itself is
        // empty.
        if(null!=containerView)
            containerView.setVisibility(View.VISIBLE);
        if (cartAdapter != null) {
            cartAdapter.setRecommendList(list);
        }
    }

    private void onCollectSuccess(OKResponseResult result, String recIds) {
        if (null == result) {
            return;
        }

        CommonDataResult cdr = (CommonDataResult) result.resultObj;
        // A missing result object shows the collect failure text.
        if (cdr == null) {
            showToast(ResourceUtil.getStringRes(R.string.collect_fail));
            return;
        }

        // A successful collect removes the items locally and reloads the first page for the
        // totals. A failure shows the server message.
        if (cdr.isSuccess()) {
            showToast(ResourceUtil.getStringRes(R.string.collect_success));
            EventBus.getDefault().post(new CartSource(getActivity()));
            removeLocalItem(recIds);
            setListRefreshing(false);
        } else {
            showToast(cdr.getMsg());
        }
    }

    private void showAdInfo(CartAdInfo adInfo) {
        if (null == adView) {
            return;
        }

        if (adInfo == null) {
            ViewUtils.setVisibleOrGone(adView, false);
            return;
        }

        String canSaveFirstDesc = adInfo.getCanSaveFirstDesc();
        String adCodeStr = adInfo.getAdCode();
        // If neither the description nor the ad code is set, the banner is hidden. A description
        // takes precedence over the ad code, which is shown alone with the savings line hidden.
        if (TextUtils.isEmpty(canSaveFirstDesc) && TextUtils.isEmpty(adCodeStr)) {
            ViewUtils.setVisibleOrGone(adView, false);
        } else if (!TextUtils.isEmpty(canSaveFirstDesc)) {
            ViewUtils.setVisibleOrGone(adView, true);
            String canSaveMoneyStr = adInfo.getCanSaveMoney();
            // For example, "Save", "5.00" and "today" become "Save 5.00 today", and characters 5
            // to 9 are set bold at 14sp. indexOf finds the first occurrence of the amount, and an
            // empty amount gives an empty span at 0.
            String showStr = String.format(Locale.getDefault(), "%s %s %s",
                    adInfo.getCanSaveFirstDesc(), canSaveMoneyStr, adInfo.getCanSaveEndDesc());
            SpannableString spannableString = new SpannableString(showStr);

            int moneyStart = TextUtils.isEmpty(canSaveMoneyStr) ? 0 : showStr.indexOf(canSaveMoneyStr);
            int moneyEnd = moneyStart;
            if (!TextUtils.isEmpty(canSaveMoneyStr)) {
                moneyEnd += canSaveMoneyStr.length();
            }
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), moneyStart, moneyEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 14))
                    , moneyStart, moneyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            adTitleText.setText(spannableString);

            ViewUtils.setVisibleOrGone(adSaveMoneyText, true);
            // The second line shows the link description only when the description branch is
            // taken.
            adSaveMoneyText.setText(adInfo.getCanSaveLinkDesc());
        } else if (!TextUtils.isEmpty(adCodeStr)) {
            ViewUtils.setVisibleOrGone(adView, true);
            ViewUtils.setVisibleOrGone(adSaveMoneyText, false);
            adTitleText.setText(adCodeStr);
        } else {
            ViewUtils.setVisibleOrGone(adView, false);
        }
    }

    private void updateSelectInfo(CartData localData) {
        if (localData == null) {
            return;
        }
        // A missing select info resets the button and every total to zero defaults.
        CartSelectInfo info = localData.getSelectInfo();
        if (info != null) {
            if (selectAllButton != null) {
                selectAllButton.setSelected(info.isSelectAll());
            }
            if (null != sumMoneyText) {
                String goodsMoney = info.getGoodsAmount();
                // A non-positive or unparsable amount shows the zero-money string. For example,
                // "0.00" shows that string, while "12.5" is shown as given.
                if (ParseUtil.parseDouble(goodsMoney, 0d) <= 0d) {
                    goodsMoney = ResourceUtil.getStringRes(R.string.money_zero);
                }
                sumMoneyText.setText(ResourceUtil.getFormattedString(R.string.shopping_cart_sum_money, goodsMoney));
            }
            if (extraMoneyText != null) {
                String extraMoney = info.getAllSaveMoney();
                // A savings amount that is not positive switches to the no-transport-cost text
                // instead of the savings text.
                if (ParseUtil.parseDouble(extraMoney, 0d) <= 0d) {
                    extraMoney = "";
                }
                String text = TextUtils.isEmpty(extraMoney)
                        ? ResourceUtil.getStringRes(R.string.shopping_cart_no_transport_cost)
                        : ResourceUtil.getFormattedString(R.string.shopping_cart_all_save_money, extraMoney);
                extraMoneyText.setText(text);
            }
            if (buyButton != null) {
                // The buy label is formatted with the server's item count.
                buyButton.setText(ResourceUtil.getFormattedString(R.string.shopping_cart_buy, info.getItemNumber()));
            }
        } else {
            if (selectAllButton != null) {
                selectAllButton.setSelected(false);
            }
            if (null != sumMoneyText) {
                sumMoneyText.setText(ResourceUtil.getFormattedString(R.string.shopping_cart_sum_money, ResourceUtil.getStringRes(R.string.money_zero)));
            }
            if (extraMoneyText != null) {
                extraMoneyText.setText(ResourceUtil.getStringRes(R.string.shopping_cart_no_transport_cost));
            }
            if (buyButton != null) {
                buyButton.setText(ResourceUtil.getFormattedString(R.string.shopping_cart_buy, 0));
            }
        }
    }
}
