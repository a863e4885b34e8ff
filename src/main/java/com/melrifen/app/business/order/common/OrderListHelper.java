/*
 * Turns order list actions into navigation, dialogs and network requests for one screen. Each
 * position-based action first resolves its OrderItem through the host's OrderItemProvider, then
 * opens a detail, pay, comment or shipping screen, or starts a request. Re-opening a group buy
 * runs as an Rx subscription, while add-to-cart and confirm-receipt share one OKHttpCallback that
 * branches on task id. ConfigCount and ConfigValue EventBus events, and a successful receipt
 * confirmation, post a SingleEvent to refreshLiveData so the provider refreshes once per event
 * while the owner is active. clear() runs on ON_DESTROY and cancels work and nulls the activity
 * and provider, so most later actions do nothing.
 */
package com.melrifen.app.business.order.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.order.api.OrderListApi;
import com.melrifen.app.business.order.widget.OrderCommentGuideDialog;
import com.melrifen.app.business.order_confirm.api.CommitOrderApi;
import com.melrifen.app.business.order_detail.CommentActivity;
import com.melrifen.app.business.order_detail.OrderCommentActivity;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.order_detail.OrderPayActivity;
import com.melrifen.app.business.order_detail.ShipDetailActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartActivity;
import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsDetailActivity;
import com.melrifen.app.business.supergroupbuy.api.SuperGroupBuyApi;
import com.melrifen.app.common.dialog.OrderConfirmDialog;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.state.StatePlaceholder;
import com.melrifen.app.event.config.ConfigCount;
import com.melrifen.app.event.config.ConfigValue;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListHelper implements OrderActionListener, LifecycleObserver {

    /**
     * Used to start screens, build dialogs and create the APIs; clear() sets it to null, which is
     * why navigation paths check it first.
     */
    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    private OrderItemProvider itemProvider;
    /**
     * Starts as an empty Disposable so openGroupBuy and clear can call dispose() without a null
     * check; it holds only the latest group-buy request.
     */
    private Disposable disposable = io.reactivex.disposables.Disposables.empty();
    /**
     * The API objects are created lazily on first use with the tag "order_list_http", and clear()
     * cancels each one that exists.
     */
    private OrderListApi orderListApi;
    private ShoppingCartApi shoppingCartApi;
    private SuperGroupBuyApi superGroupBuyApi;
    private CommitOrderApi commitOrderApi;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Page label passed to EventTracker.trackTopAd in onLinkClick; it stays null until
     * setTracePage is called.
     */
    private String tracePage;

    /**
     * SingleEvent lets getContentIfNotHandled hand out the value once, so a redelivered LiveData
     * value does not trigger a second refresh; setValue is only legal on the main thread.
     */
    private final MutableLiveData<SingleEvent<Boolean>> refreshLiveData = new MutableLiveData<>();

    /**
     * The dialog fields are kept so that opening a new dialog of the same kind dismisses the old
     * one, and clear() can dismiss whatever is still showing.
     */
    private Dialog receiveDialog;
    private OrderConfirmDialog confirmDialog;
    private OrderCommentGuideDialog commentGuideDialog;

    /**
     * Image URLs for the comment guide shown after a successful receipt confirmation; only the
     * first two are used.
     */
    private ArrayList<String> pendingGuideItems;
    /**
     * The order whose receive dialog was opened most recently, read by the task 58/712 callback to
     * show the comment guide for that order.
     */
    private OrderItem orderItem;

    /**
     * Registers as a lifecycle observer so clear() runs on ON_DESTROY, and registers with EventBus
     * only when not already registered so the same object is never registered twice.
     */
    public OrderListHelper(Activity activity, @NonNull LifecycleOwner owner, OrderItemProvider provider) {
        this.activity = activity;
        this.lifecycleOwner = owner;
        this.itemProvider = provider;
        owner.getLifecycle().addObserver(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Observing with the owner means LiveData removes this observer once the owner is
        // destroyed. Null or already-handled events are skipped, and the captured provider (not
        // the field) receives onRefresh.
        refreshLiveData.observe(owner, event -> {
            if (event == null) {
                return;
            }

            Boolean isRefresh = event.getContentIfNotHandled();
            if (isRefresh == null) {
                return;
            }

            if (provider != null) {
                provider.onRefresh();
            }
        });
    }

    /**
     * Returns null once clear() has dropped the provider; the provider itself decides what an
     * unknown position yields.
     */
    private OrderItem getOrderItem(int position) {
        return itemProvider != null ? itemProvider.getItem(position) : null;
    }

    private void showToastRes(@StringRes int msgRes) {
        showToast(ResourceUtil.getStringRes(msgRes));
    }

    /**
     * Runs once on ON_DESTROY: stops the Rx request, cancels every created API and dismisses the
     * shared loading dialog, so no spinner or callback work outlives the screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        disposable.dispose();
        compositeDisposable.dispose();
        LoadingDialog.getInstance().dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (orderListApi != null) {
            orderListApi.cancelAll();
        }
        if (shoppingCartApi != null) {
            shoppingCartApi.cancelAll();
        }
        if (superGroupBuyApi != null) {
            superGroupBuyApi.cancelAll();
        }
        if (commitOrderApi != null) {
            commitOrderApi.cancelAll();
        }

        // From here on, every action that checks activity or itemProvider returns without doing
        // anything.
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        itemProvider = null;
        AndroidUtil.dismissDialog(commentGuideDialog);
        AndroidUtil.dismissDialog(confirmDialog);
        AndroidUtil.dismissDialog(receiveDialog);
    }

    @Override
    public void onCommentClick(int position) {
        OrderItem order = getOrderItem(position);
        if (order == null) {
            return;
        }

        openCommentPage(order);
    }


    /**
     * Any ConfigCount post triggers a list refresh, routed through refreshLiveData so it waits for
     * an active owner and fires once.
     */
    @Subscribe
    public void onEventMainThread(ConfigCount event) {
        refreshLiveData.setValue(new SingleEvent<>(true));
    }

    @Override
    public void onItemClick(int position) {
        OrderItem order = getOrderItem(position);
        if (order != null && activity != null) {
            activity.startActivity(OrderDetailActivity.intentForOrder(activity, order));
        }
    }

    public void setTracePage(String page) {
        tracePage = page;
    }

    @Override
    public void onPayClick(int position) {
        OrderItem order = getOrderItem(position);
        if (order != null && activity != null) {
            // Order type 12 passes "1" as the pay source and every other type passes an empty
            // string; the host receives the result under request code 123.
            String tongShangPay = order.getOrderType() == 12 ? "1" : "";
            activity.startActivityForResult(OrderPayActivity.newIntentWithSource(activity, order.getOrderId(), tongShangPay), 123);
        }
    }

    @Override
    public void onConfirmReceive(int position) {
        OrderItem order = getOrderItem(position);
        if (order == null) {
            return;
        }

        showConfirmReceiveDialog(order);
    }

    /**
     * Always tracks the order id, and tracks the first goods name only when it is non-empty. Type
     * 12 re-opens a group buy for the first goods, join orders open the first goods' detail page,
     * and all other orders add every goods item to the cart.
     */
    @Override
    public void onBuyAgain(int position) {
        OrderItem order = getOrderItem(position);
        if (order == null) {
            return;
        }

        String firstName = order.getFirstGoodsName();
        if (!TextUtils.isEmpty(firstName)) {
            AnalyticsEvents.trackBuyAgainFromOrderList(firstName);
        }
        StatEvents.trackOrderListBuyAgain(order.getOrderId());
        if (order.getOrderType() == 12) {
            Goods goods = CollectionUtil.getFirst(order.getGoods());
            if (activity != null && goods != null) {
                openGroupBuy(goods.getGoodsId());
            }
        } else {
            if (order.isJoinOrder()) {
                Goods goods = CollectionUtil.getFirst(order.getGoods());
                if (activity != null && goods != null) {
                    activity.startActivity(GoodsDetailActivity.createIntent(activity, goods.getGoodsId()));
                }
            } else {
                addToCart(order);
            }
        }
    }

    /**
     * Same refresh path as the ConfigCount handler.
     */
    @Subscribe
    public void onEventMainThread(ConfigValue event) {
        refreshLiveData.setValue(new SingleEvent<>(true));
    }

    @Override
    public void onViewShipping(int position) {
        OrderItem order = getOrderItem(position);
        if (order == null) {
            return;
        }

        // Without an order id there is no shipping page to open, so the tap is ignored.
        String orderId = order.getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (activity != null) {
            activity.startActivity(ShipDetailActivity.createIntent(activity, orderId));
        }
    }

    /**
     * 再次开团
     */
    private void openGroupBuy(String id) {
        if (superGroupBuyApi == null) {
            superGroupBuyApi = new SuperGroupBuyApi(activity, "order_list_http");
        }
        // Disposing the previous subscription first means a second tap cancels the first request,
        // so only the latest response navigates.
        disposable.dispose();
        LoadingDialog.getInstance().showDefaultLoading(activity);
        disposable = superGroupBuyApi.getNewGroup(id)
                .subscribe(netResult -> {
                    LoadingDialog.getInstance().dismissLoading();
                    if (netResult.success) {
                        if (netResult.data != null && netResult.data.getData() != null) {
                            int tId = netResult.data.getData().gettId();
                            if (tId > 0) {
                                activity.startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, String.valueOf(tId)));
                            } else {
                                showToastRes(R.string.super_group_buy_group_goods_not_found);
                                if (activity != null) {
                                    activity.startActivity(MainActivity.intentForSuperGroupBuyHomeLink(activity, null));
                                }
                            }
                            return;
                        }
                    }

                    showToast(netResult.getErrorMessage());
                }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * 打开评论页面
     */
    private void openCommentPage(OrderItem order) {
        // Tracks the evaluation only when there is a first goods item. The order is posted to the
        // shared CommonViewModel before the comment screen starts.
        if (order == null) {
            return;
        }
        Goods goods = CollectionUtil.getFirst(order.getGoods());

        if (goods != null) {
            String orderTagTv = ResourceUtil.getStringRes(R.string.order_list_text);
            EventTracker.trackOrderEvaluate(goods.getGoodsId(), goods.getGoodsName(), orderTagTv);
        }
        CommonViewModel.getInstance().selectedOrderItem.postValue(order);
        // Exactly one goods item opens CommentActivity with that item as a Serializable extra; any
        // other count opens OrderCommentActivity with the whole order.
        if (CollectionUtil.size(order.getGoods()) == 1) {
            if (activity != null) {
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("goods", (Serializable) order.getGoods().get(0));
                activity.startActivity(intent);
            }
        } else {
            if (activity != null) {
                activity.startActivity(OrderCommentActivity.createIntent(activity, order));
            }
        }
    }

    /**
     * 添加到购物车
     */
    private void addToCart(OrderItem order) {
        // Builds three parallel parameter strings from the order's goods. For goods (id 11, attr
        // a, count 2) and (id 12, attr b, count 1), it yields ids "11,12", counts "2,1" and attrs
        // "a_b". Null goods are skipped, and the response is handled as task 58 in httpCallback.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (order == null) {
            return;
        }
        if (!order.hasGoods()) {
            return;
        }

        StringBuilder attrBuilder = new StringBuilder();
        StringBuilder goodsIdBuilder = new StringBuilder();
        StringBuilder numberBuilder = new StringBuilder();

        for (Goods goods : order.getGoods()) {
            if (goods == null) {
                continue;
            }
            appendParam(attrBuilder, "_", goods.getGoodsAttrId());
            appendParam(goodsIdBuilder, ",", goods.getGoodsId());
            appendParam(numberBuilder, ",", String.valueOf(goods.getGoodsNumber()));
        }
        LogUtil.error("test", "goodsAttrId ----- ", attrBuilder);
        if (shoppingCartApi == null) {
            shoppingCartApi = new ShoppingCartApi(activity, "order_list_http");
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        // The loading dialog shown above is dismissed in httpCallback.onFinish.
        shoppingCartApi.addCartItems(UserSession.getInstance().getUserId(), goodsIdBuilder.toString(), numberBuilder.toString(),
                attrBuilder.toString(), httpCallback);
    }

    @Override
    public void onRecommendedGoodsClick(SearchResultItem item) {
        if (item != null && activity != null) {
            EventTracker.trackRecommendGoods("订单列表页", item);
            AppUrlNavigator.openGoodsDetail(activity, item.getUrl(), item.getPlatformType(), item.getGoodsId());
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // Only forwards the removal; the provider owns the list data.
        if (itemProvider != null) {
            itemProvider.onItemRemoved(position);
        }
    }

    @Override
    public void onLinkClick(String ad) {
        // Empty links are ignored; otherwise the click is tracked under tracePage before the URL
        // is opened.
        if (TextUtils.isEmpty(ad)) {
            return;
        }
        if (activity != null) {
            EventTracker.trackTopAd(tracePage, ad);
            AppUrlNavigator.openUrl(activity, ad);
        }
    }

    /**
     * 确认收货
     */
    private void confirmOrderReceipt(String orderId) {
        // Sends the confirm-receipt request, which is handled as task 712 in httpCallback; its
        // loading dialog is dismissed in onFinish.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (orderListApi == null) {
            orderListApi = new OrderListApi(activity, "order_list_http");
        }
        LoadingDialog.getInstance().showDefaultLoading(activity, false);
        orderListApi.confirmReceipt(UserSession.getInstance().getUserId(), orderId, httpCallback);
    }

    /**
     * Adds the separator only between entries and drops empty values. Appending "7" to an empty
     * builder gives "7", and then appending "9" gives "7,9".
     */
    private void appendParam(@NonNull StringBuilder builder, @NonNull String separator, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(separator);
        }
        builder.append(data);
    }

    /**
     * Remembers the order for the task 712 callback, then chooses a dialog. When confirmDisable()
     * is true, it shows an info dialog with the order's confirm message and only a cancel button.
     * Otherwise it shows a confirm dialog whose OK button sends the request.
     */
    private void showConfirmReceiveDialog(OrderItem orderItem) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (orderItem == null) {
            return;
        }
        this.orderItem = orderItem;

        if (orderItem.confirmDisable()) {
            AndroidUtil.dismissDialog(receiveDialog);

            final Dialog dialog = new Dialog(activity, R.style.MyDialog);
            View contentView = View.inflate(activity, R.layout.dialog_order_receive, null);
            TextView tvContent = contentView.findViewById(R.id.tv_content);
            tvContent.setText(orderItem.getConfirmMsg());
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(dialog);
                }
            });

            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(true);
            AndroidUtil.showDialog(dialog);
            receiveDialog = dialog;
            return;
        }

        AndroidUtil.dismissDialog(confirmDialog);

        final OrderConfirmDialog dialog = new OrderConfirmDialog(activity);
        dialog.setTitle(ResourceUtil.getStringRes(R.string.order_pay_tip5));
        dialog.setMessage(ResourceUtil.getStringRes(R.string.order_pay_tip6));
        dialog.setCancelText(ResourceUtil.getStringRes(R.string.cancel));
        dialog.setOkText(ResourceUtil.getStringRes(R.string.sure));
        dialog.setMessage2(ResourceUtil.getStringRes(R.string.order_pay_tip7));

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });

        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog is dismissed, using the orderItem captured
                // when this dialog was built.
                confirmOrderReceipt(orderItem.getOrderId());
                AndroidUtil.dismissDialog(dialog);
            }
        });
        AndroidUtil.showDialog(dialog);
        confirmDialog = dialog;
    }

    /**
     * Shows nothing without an order or with no images. Any guide already showing is replaced by a
     * new full-width dialog at the bottom, and its comment button opens the comment page for this
     * order.
     */
    private void showCommentGuide(OrderItem orderItem, ArrayList<String> decorationImages) {
        if (orderItem == null || CollectionUtil.isEmpty(decorationImages)) {
            return;
        }

        if (commentGuideDialog != null && commentGuideDialog.isShowing()) {
            AndroidUtil.dismissDialog(commentGuideDialog);
        }
        commentGuideDialog = new OrderCommentGuideDialog(activity);
        commentGuideDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = commentGuideDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        commentGuideDialog.setListener(new OrderCommentGuideDialog.OnCommentClickListener() {
            @Override
            public void onGoCommentClick() {
                AndroidUtil.dismissDialog(commentGuideDialog);
                openCommentPage(orderItem);
            }
        });
        // Passes the entries at indexes 0 and 1; with a one-image list, the second value comes
        // from CollectionUtil.get.
        commentGuideDialog.showImages(CollectionUtil.get(decorationImages, 0), CollectionUtil.get(decorationImages, 1));
        AndroidUtil.showDialog(commentGuideDialog);
    }
    /**
     * Uses the application context, so toasts still work after clear() has set activity to null.
     */
    private void showToast(CharSequence str) {
        ToastUtil.showToast(AppGlobal.getApplication(), str);
    }

    // Task ids: 58 = add to shopping cart, 712 = confirm receipt
    private OKHttpCallback httpCallback = new OKHttpCallback() {
        @Override
        public void onSuccess(OKHttpTask httpTask, OKResponseResult result) {
            super.onSuccess(httpTask, result);
            if (AndroidUtil.isActivityFinishing(activity)) {
                return;
            }
            if (httpTask == null) {
                return;
            }
            switch (httpTask.getId()) {
                // A success posts StatePlaceholder, finishes every open ShoppingCartActivity and
                // then starts a fresh one, so a single cart screen ends up on top. A failure shows
                // the server message when it is non-empty, or a generic error otherwise.
                case 58: {
                    BaseResult baseResult = (BaseResult) result.resultObj;
                    if (baseResult == null) {
                        showToastRes(R.string.request_err);
                        return;
                    }
                    if (baseResult.isSuccess()) {
                        EventBus.getDefault().post(new StatePlaceholder());
                        ActivityStack.getInstance().finishAllOf(ShoppingCartActivity.class);
                        if (activity != null) {
                            activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
                        }
                    } else {
                        if (!TextUtils.isEmpty(baseResult.getMsg())) {
                            showToast(baseResult.getMsg());
                        } else {
                            showToastRes(R.string.request_err);
                        }
                    }
                }
                break;
                // A success shows a toast, offers the comment guide for the remembered order with
                // pendingGuideItems, and requests a list refresh. A failure prefers any non-null
                // server message over the generic failure text.
                case 712: {
                    BaseResult baseResult = (BaseResult) result.resultObj;
                    if (baseResult != null && baseResult.isSuccess()) {
                        showToast(ResourceUtil.getStringRes(R.string.order_confirm_success));
                        showCommentGuide(orderItem, pendingGuideItems);
                        refreshLiveData.setValue(new SingleEvent<>(true));
                    } else {
                        if (baseResult != null && baseResult.getMsg() != null) {
                            showToast(baseResult.getMsg());
                        } else {
                            showToast(ResourceUtil.getStringRes(R.string.submit_failure));
                        }
                    }
                }
                break;
            }

        }

        @Override
        public void onFailure(OKHttpTask httpTask, OKResponseResult result) {
            super.onFailure(httpTask, result);
            switch (httpTask.getId()) {

                case 712: {
                    showToastRes(R.string.submit_failure);
                }
                break;
                case 58: {
                    showToastRes(R.string.request_err);
                }
                break;
            }
        }

        @Override
        public void onNetUnavailable(boolean interrupt, OKHttpTask httpTask) {
            super.onNetUnavailable(interrupt, httpTask);
            switch (httpTask.getId()) {

                case 712: {
                    showToastRes(R.string.network_err);
                }
                break;
                case 58: {
                    showToastRes(R.string.no_net_tip);
                }
                break;
            }
        }

        @Override
        public void onFinish(OKHttpTask httpTask, OKResponseResult result) {
            super.onFinish(httpTask, result);
            LoadingDialog.getInstance().dismissLoading();
        }
    };

    /**
     * Supplied by the host list: maps a position to its order and carries out refreshes and
     * removals.
     */
    public interface OrderItemProvider {
        OrderItem getItem(int position);

        void onRefresh();

        void onItemRemoved(int position);
    }

    /**
     * Must be set before a confirmation succeeds for the guide to show; null or empty items
     * suppress the guide.
     */
    public void setPendingGuideItems(ArrayList<String> items) {
        this.pendingGuideItems = items;
    }
}
