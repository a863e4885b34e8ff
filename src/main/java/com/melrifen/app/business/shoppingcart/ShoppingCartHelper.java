/*
 * Drives buy-now and add-to-cart for one goods item. It fetches the item's SKU data, then either
 * goes straight to order confirmation (buy now with exactly one SKU) or shows a SKU picker dialog.
 * On submit the picker's choice leads to a quota check and order confirmation, or to a cart add.
 * Every request shares one API object and one CompositeDisposable; the owner's lifecycle triggers
 * onDestroy, which tears both down and sets the destroyed flag that blocks new requests and late
 * submits. The helper also shows a bottom panel of gift goods and handles its clicks.
 */
package com.melrifen.app.business.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.ShoppingCartDialog;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.my_store.view.GiftGoodsListPanelView;
import com.melrifen.app.business.openshop.GiftGoodsDetailActivity;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.ToastUtil;
import com.melrifen.app.event.state.StatePlaceholder;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.my_store.MyStoreGoodsItem;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuData;
import com.melrifen.app.sku.GoodsSkuHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车部分逻辑辅助
 */
public class ShoppingCartHelper implements LifecycleObserver, GiftGoodsListPanelView.OnGiftGoodsListener {
    /**
     * Built from this object's hash code and handed to the API object at construction.
     */
    private final String tag = "" + hashCode();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only in onDestroy and never reset; checked before fetching and again when the picker
     * submits.
     */
    private boolean destroyed;

    private final ShoppingCartApi api;
    private final Activity activity;

    /**
     * Starts false in the constructor and becomes true after a successful cart add; nothing here
     * sets it back to false.
     */
    private final MutableLiveData<Boolean> addSuccess = new MutableLiveData<>();

    /**
     * Rebuilt for each fetched SKU response; the picker's submit listener reads it to turn a
     * chosen SKU id into a GoodsSku.
     */
    private GoodsSkuHelper skuSelection;

    // sku 选择弹窗
    private ShoppingCartDialog cartDialog;

    // 权益商品列表
    private Dialog giftDialog;

    // 回调
    private SkuInterceptor skuInterceptor;

    /**
     * Registering with the owner's lifecycle is what makes onDestroy run. LiveData.setValue must
     * be called on the main thread, so construct the helper there.
     */
    public ShoppingCartHelper(@NonNull Activity activity, @NonNull LifecycleOwner owner) {
        this.activity = activity;
        this.api = new ShoppingCartApi(activity, tag);
        owner.getLifecycle().addObserver(this);

        this.addSuccess.setValue(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        this.destroyed = true;
        // Cancelling requests and disposing subscriptions stops any pending result from touching
        // dialogs or the activity later. A disposed CompositeDisposable also disposes anything
        // added to it afterwards.
        api.cancelAll();
        disposables.dispose();
        // Dropped so the host is not called back after destruction.
        skuInterceptor = null;

        if (cartDialog != null) {
            cartDialog.setSubmitListener(null);
            AndroidUtil.dismissDialog(cartDialog);
        }

        // The loading dialog is a shared singleton, so it is closed here in case a request was
        // still pending.
        LoadingDialog.getInstance().dismissLoading();
    }


    public void buyNow(@Nullable String goodsId) {
        // Passes cartMode false, so the picker shows buy-now text; with a single SKU the picker is
        // skipped entirely.
        requestSkuAndAdd(goodsId, true, false);
    }

    public void addToCart(@Nullable String goodsId) {
        requestSkuAndAdd(goodsId, false, true);
    }

    public void requestSkuAndAdd(@Nullable String goodsId, boolean buyNow, boolean cartMode) {
        // An empty id or a destroyed helper is ignored silently. A logged-out user is sent to
        // login instead, and nothing is fetched.
        if (TextUtils.isEmpty(goodsId) || destroyed) return;
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        // Clearing disposes every pending request of this helper, so a new tap cancels an earlier
        // SKU fetch, cart add or quota check that has not answered yet.
        disposables.clear();
        disposables.add(api.fetchGoodsSkuRx(goodsId).subscribe(result -> {
            LoadingDialog.getInstance().dismissLoading();
            // A failure without a message ends silently once the loading dialog closes.
            if (result.success && result.data != null && result.data.getData() != null) {
                handleSkuData(goodsId, result.data.getData(), buyNow, cartMode);
            } else if (!TextUtils.isEmpty(result.message)) {
                showToast(result.message);
            }
        }, ErrorReporter.fatalErrorHandler));
    }

    public void handleSkuData(@NonNull String goodsId, @NonNull GoodsItemSkuData data, boolean buyNow, boolean cartMode) {
        skuSelection = new GoodsSkuHelper(data.getGoodsSku(), data.getAttrList());
        String skuId = selectedSkuId(skuSelection);
        // Example: buyNow on an item whose response holds exactly one SKU dispatches action 3 with
        // quantity 1, which goes straight to the quota check and order confirmation. With two
        // SKUs, or for addToCart, the picker opens with quantity 1 instead.
        if (buyNow && skuSelection != null && skuSelection.getSkuCount() == 1) {
            GoodsSku sku = skuSelection.getFirstSku();
            if (sku != null) {
                dispatchSkuAction(goodsId, sku, 3, 1);
                return;
            }
        }
        showSkuDialog(goodsId, data, 1, skuId, cartMode);
    }

    private void showSkuDialog(@NonNull String goodsId, @NonNull GoodsItemSkuData goodsItem, long number,
                               @Nullable String skuId, boolean cartMode) {
        // A restricted item only shows a tip and never opens the picker.
        if (goodsItem.isRestriction()) {
            showToast(activity.getString(R.string.goods_detail_normal_user_tip));
            return;
        }
        // If a picker is already showing, this call just closes it and returns, so a second
        // request while it is open does not bring up a new one.
        if (cartDialog != null && cartDialog.isShowing()) {
            cartDialog.setSubmitListener(null);
            AndroidUtil.dismissDialog(cartDialog);
            return;
        }
        cartDialog = new ShoppingCartDialog(activity);
        cartDialog.bindGoodsItem(goodsItem, number, skuId);
        if (!cartMode) {
            cartDialog.setActionText(ResourceUtil.getStringRes(R.string.goods_detail_buy_now));
        }
        cartDialog.updateActionMode(cartMode ? 0 : 3,
                goodsItem.getOrderType());
        cartDialog.setSubmitListener(new ShoppingCartDialog.SubmitListener() {
            @Override
            public void onSubmit(int action, long number, ArrayList<String> valueIds, String skuId) {
                // The listener reads the latest skuSelection, not the one from its own fetch, and
                // does nothing once the helper is destroyed.
                if (skuSelection == null || destroyed) return;
                GoodsSku sku;
                // An empty id falls back to the first SKU. An id that is not found yields null,
                // and the submit is dropped.
                if (TextUtils.isEmpty(skuId)) {
                    sku = skuSelection.getFirstSku();
                } else {
                    sku = skuSelection.findSkuById(skuId);
                }

                if (sku == null) {
                    return;
                }
                // An interceptor that returns true takes over the action, and the default dispatch
                // is skipped.
                if (skuInterceptor == null || !skuInterceptor.intercept(goodsId, sku, action, number)) {
                    dispatchSkuAction(goodsId, sku, action, number);
                }
            }
        });
        AndroidUtil.showDialog(cartDialog);
    }

    // 预设一个 sku id
    private String selectedSkuId(GoodsSkuHelper skuSelection) {
        // Returns an id only when there is exactly one SKU and it is non-null; otherwise it
        // returns the empty string.
        if (skuSelection == null) return "";
        if (skuSelection.getSkuCount() != 1) return "";
        GoodsSku skuDefault = skuSelection.getFirstSku();
        if (skuDefault == null) return "";
        return skuDefault.getId();
    }

    //分发点击执行对应逻辑
    private void dispatchSkuAction(@NonNull String goodsId, @NonNull GoodsSku sku, int action, long number) {
        // Only actions 3 and 2 do anything; any other value falls through with no effect.
        if (action == 3) {
            //立即购买
            confirmOrder(goodsId, sku, number);
        } else if (action == 2) {
            //添加到购物车
            addSkuToCart(goodsId, sku, number);
        }
    }

    private void addSkuToCart(@NonNull String goodsId, @NonNull GoodsSku sku, long number) {
        LoadingDialog.getInstance().showDefaultLoading(activity);
        // The quantity is sent as a string, e.g. 2 becomes "2".
        disposables.add(api.addCartItemRx(goodsId, "" + number, sku.getId(), 0).subscribe(result -> {
            LoadingDialog.getInstance().dismissLoading();
            if (result.success && result.data != null && result.data.getData() != null) {
                // A successful response can still report the add as refused; that shows the
                // failure toast and leaves the picker open.
                if (result.data.isActionSuccess()) {
                    //隐藏dailog
                    if (cartDialog != null) {
                        cartDialog.setSubmitListener(null);
                        AndroidUtil.dismissDialog(cartDialog);
                    }
                    addSuccess.setValue(true);
                    // Posted on the default EventBus after each successful add.
                    EventBus.getDefault().post(new StatePlaceholder());
                    showToast(ResourceUtil.getStringRes(R.string.goods_detail_add_shopping_cart_success));
                } else {
                    showToast(ResourceUtil.getStringRes(R.string.goods_detail_add_shopping_cart_fail));
                }
            } else if (!TextUtils.isEmpty(result.message)) {
                showToast(result.message);
            }
        }, ErrorReporter.fatalErrorHandler));
    }

    private void confirmOrder(@NonNull String goodsId, @NonNull GoodsSku sku, long number) {
        LoadingDialog.getInstance().showDefaultLoading(activity);
        // Order confirmation opens only after the quota check succeeds for this goods id and
        // quantity; on failure the picker stays open.
        disposables.add(api.checkQuotaRx(goodsId, "" + number).subscribe(result -> {
            LoadingDialog.getInstance().dismissLoading();
            if (result.success && result.data != null && result.data.getData() != null) {
                if (cartDialog != null) {
                    cartDialog.setSubmitListener(null);
                    AndroidUtil.dismissDialog(cartDialog);
                }
                activity.startActivity(OrderConfirmActivity.createIntent(activity,
                        goodsId,
                        "" + number,
                        sku.getId(),
                        "1",
                        ""));
            } else if (!TextUtils.isEmpty(result.message)) {
                showToast(result.message);
            }
        }, ErrorReporter.fatalErrorHandler));
    }

    /**
     * 显示权益商品列表
     */
    public void showGiftGoodsPanel(@Nullable List<MyStoreGoodsItem> goods) {
        // A null or empty list shows nothing. Any earlier gift panel is dismissed first, so only
        // one is open at a time.
        if (CollectionUtil.isEmpty(goods)) return;
        AndroidUtil.dismissDialog(giftDialog);
        BaseDialog dialog = new BaseDialog(activity, R.style.MyDialog_Floating_FullWidth);
        dialog.setContentView(R.layout.layout_gift_goods_list_panel);
        GiftGoodsListPanelView panelView = dialog.findView(R.id.v_bottom_panel);
        dialog.setSizeFromView(panelView);
        // Touching outside does not close the panel; the panel's own close action does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.showFromBottom();
        giftDialog = dialog;

        // Passing this helper routes the panel's buy and item clicks back to onBuyClick and
        // onItemClick.
        panelView.setup(this);
        panelView.setOnCloseListener(() -> AndroidUtil.dismissDialog(dialog));
        panelView.setData(goods);
    }

    @Override
    public void onBuyClick(@NonNull String goodsId) {
        // Clicks that arrive while the activity is finishing are ignored.
        if (AndroidUtil.isActivityFinishing(activity)) return;
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        buyNow(goodsId);
    }

    @Override
    public void onItemClick(@NonNull String goodsId) {
        if (AndroidUtil.isActivityFinishing(activity)) return;
        activity.startActivity(GiftGoodsDetailActivity.createIntent(activity, goodsId));
    }

    private void showToast(@Nullable CharSequence msg) {
        ToastUtil.showToast(activity, msg);
    }

    /**
     * sku 对应事件拦截器
     */
    public interface SkuInterceptor {
        /**
         * Return true to consume the action and skip the helper's own quota check or cart add.
         */
        boolean intercept(@NonNull String goodsId, @NonNull GoodsSku goodsSku, int action, long number);
    }
}
