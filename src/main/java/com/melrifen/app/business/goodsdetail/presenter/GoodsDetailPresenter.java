/*
 * Runs the goods detail screen's bottom bar and purchase flows: it observes the goods detail held
 * in the UI model, rebuilds the SKU helper for each new value, and answers bottom-bar clicks by
 * checking login, restriction, sale and stock before acting. Purchase clicks either go straight to
 * a request, when a single SKU makes the choice obvious, or open a cart dialog whose submission
 * picks the SKU and dispatches an add-to-cart or buy-now quota request. Both requests share one
 * network callback that tells them apart by task id, resets the shared loading flag, and then
 * shows a toast or opens order confirmation. Selected SKU, quantity, dialogs and lazily created
 * API objects live in fields shared by these paths, and destroy() cancels collect and cart
 * requests and dismisses the dialogs.
 */
package com.melrifen.app.business.goodsdetail.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailUiModel;
import com.melrifen.app.business.goodsdetail.PosterLoader;
import com.melrifen.app.business.goodsdetail.ShoppingCartDialog;
import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailBottomView;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.my_collect.api.CollectApi;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.business.shop.ShopActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartActivity;
import com.melrifen.app.business.shoppingcart.api.ShoppingCartApi;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.ToastUtil;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.sku.GoodsSkuHelper;
import com.melrifen.app.collect.CollectPresenter;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.goodsdetail.GoodsSmsRemindSubmitResult;
import com.melrifen.app.model.goodsdetail.ZeroYuanGoodsData;
import com.melrifen.app.event.state.StatePlaceholder;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsDetailPresenter
        implements GoodsDetailBottomView.Listener {

    @NonNull
    private final Activity activity;

    @NonNull
    private final LifecycleOwner lifecycleOwner;

    /**
     * Tag handed to every API object this presenter creates, built from this instance's hash code.
     */
    protected final String requestTag = "" + hashCode();

    /**
     * Used with bindToLifecycle so the stock notice submission stream ends with the owner's
     * lifecycle.
     */
    private final LifecycleProvider<Lifecycle.Event> lifecycleSubject;

    /**
     * Loading flag shared with the collect controller and bound to the loading indicator in
     * observeUiModel; each request path sets it true and a finish handler sets it false.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * One-shot messages, written by the collect controller, shown as toasts through
     * ViewStateBinder.
     */
    private final MutableLiveData<SingleEvent<CharSequence>> message = new MutableLiveData<>();

    @NonNull
    private final GoodsDetailUiModel uiModel;

    /**
     * Replaced each time the UI model emits a non-null detail; null until then, which the click
     * handlers check.
     */
    private GoodsDetailData goodsDetail;
    private GoodsSkuHelper skuSelector;
    /**
     * Current choice; it feeds the cart dialog's initial state, the add-to-cart request and the
     * order confirmation intent, and quantity starts at 1.
     */
    private GoodsSku selectedSku;
    private long quantity = 1;

    @NonNull
    private final CollectApi collectApi;
    private final CollectPresenter collectController;
    /**
     * Created on first stock notice submission and reused afterwards.
     */
    private GoodsApi goodsApi;
    /**
     * Starts as an empty disposable so onNoticeClick can dispose it before any submission has run.
     */
    private Disposable submitDisposable = Disposables.empty();

    /**
     * Created on the first add-to-cart or buy-now request, so destroy checks it for null.
     */
    private ShoppingCartApi cartApi;

    private String goodsId;

    /**
     * Replaced each time showCartDialog opens a new dialog; the older instance is only dismissed,
     * not reused.
     */
    private ShoppingCartDialog cartDialog;

    private BaseDialog noticeDialog;

    private PosterLoader posterLoader;

    @Nullable
    private Callback2 callback;

    /**
     * The collect controller needs the API built just before it, and observeUiModel runs last so
     * every field is set before an already-held detail is delivered to bindGoodsDetail.
     */
    public GoodsDetailPresenter(@NonNull Activity activity, @NonNull LifecycleOwner lifecycleOwner, String goodsId, @NonNull GoodsDetailUiModel uiModel) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.goodsId = goodsId;
        this.uiModel = uiModel;

        collectApi = new CollectApi(activity, requestTag);
        collectController = new CollectPresenter(collectApi, loading, message, uiModel);

        lifecycleSubject = AndroidLifecycle.createLifecycleProvider(lifecycleOwner);
        posterLoader = new PosterLoader(activity);

        observeUiModel(uiModel);
    }

    /**
     * Selection is applied automatically only when there is exactly one SKU; otherwise the
     * previous selectedSku and quantity remain as they were.
     */
    void bindGoodsDetail(@NonNull final GoodsDetailData goodsDetail) {
        this.goodsDetail = goodsDetail;
        this.skuSelector = new GoodsSkuHelper(goodsDetail.getGoodsSku(), goodsDetail.getAttrList());
        applyDefaultSku();
    }

    /**
     * 立即购买
     */
    @Override
    public void onBuyNowClick() {
        uiModel.notifyPauseVideo();
        // Action 0 never takes the single-SKU shortcut in buy, so a successful check always opens
        // the cart dialog, here in mode 0.
        buy(true, 0, 0);
    }

    /**
     * 点击询问按钮
     */
    @Override
    public void onServiceClick() {
        uiModel.notifyPauseVideo();
        // The event is tracked before the login check, so logged-out taps are counted too.
        EventTracker.trackMaskShare(goodsDetail);
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivityWithSource(activity, goodsDetail.getOrderType());
        } else {
            if (callback != null) {
                callback.openChat();
            }
        }
    }


    /**
     * 收藏 / 取消收藏
     */
    @Override
    public void onCollectClick() {
        uiModel.notifyPauseVideo();
        // A restriction stops the click before the login check.
        if (hasRestriction()) {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivityWithSource(activity, goodsDetail.getOrderType());
        } else {
            if (TextUtils.isEmpty(goodsId)) {
                showToast(activity.getString(R.string.goods_detail_no_exists));
                return;
            }
            if (goodsDetail == null) {
                return;
            }
            // The current collected flag decides the direction of the toggle; the controller
            // reports through the shared loading and message LiveData.
            if (goodsDetail.isCollected()) {
                collectController.cancelCollect(0, goodsId);
            } else {
                collectController.addCollect(0, goodsId);
            }
        }
    }

    @Override
    public void onSpecialBuyClick() {
        uiModel.notifyPauseVideo();
        // Same checks as buy now, but the cart dialog opens in mode 2.
        buy(true, 0, 2);
    }

    @Override
    public void onZeroYuanClick() {
        uiModel.notifyPauseVideo();
        EventTracker.trackMaskFreceive(goodsDetail);
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivityWithSource(activity, goodsDetail.getOrderType());
            return;
        }

        if (goodsDetail == null) {
            return;
        }

        // Reads the UI model's latest value directly. When claiming is allowed, action 3 lets buy
        // skip the dialog for single-SKU goods.
        ZeroYuanGoodsData zeroGoods = uiModel.getZeroYuanGoods().getValue();
        if (zeroGoods != null && zeroGoods.isCanGet()) {
            buy(true, 3, 0);
        } else {
            // When claiming is refused and a reason text exists, it is shown in a dialog; a null
            // value does nothing.
            if (zeroGoods != null && !zeroGoods.isCanGet() && !TextUtils.isEmpty(zeroGoods.getTodayHasGetMsg())) {
                showMessageDialog(zeroGoods.getTodayHasGetMsg());
            }
        }
    }

    @Override
    public void onCartClick() {
        uiModel.notifyPauseVideo();

        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivityWithSource(activity, goodsDetail.getOrderType());
        } else {
            // Existing cart screens are finished first so only the newly started one remains on
            // the stack.
            ActivityStack.getInstance().finishAllOf(ShoppingCartActivity.class);
            activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
        }
        // The cart dialog is dismissed whether the user went to login or to the cart.
        AndroidUtil.dismissDialog(cartDialog);
    }

    @Override
    public void onShopClick() {
        uiModel.notifyPauseVideo();
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (goodsDetail == null || TextUtils.isEmpty(goodsDetail.getStoreId())) {
            return;
        }
        // The cart dialog is closed only when the shop screen actually opens.
        activity.startActivity(ShopActivity.createIntent(activity, goodsDetail.getStoreId()));
        AndroidUtil.dismissDialog(cartDialog);
    }

    @Override
    public boolean hasRestriction() {
        // False when no detail is bound; otherwise the poster loader's answer decides, and true
        // makes callers abandon the click.
        return (goodsDetail != null) && posterLoader.loadPoster(goodsDetail.getIsOpenTips(), goodsDetail.getIsOpenImg());
    }

    /**
     * 点击去预约按钮
     */
    @Override
    public void onNoticeClick() {
        uiModel.notifyPauseVideo();
        // 未登录则先去登录
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivityWithSource(activity, goodsDetail.getOrderType());
            return;
        }
        if (goodsDetail == null) {
            return;
        }

        // 2 for goods that are off sale, 1 for goods on sale; this value goes to the API and picks
        // the success text.
        final int type = getEmptyType(goodsDetail);

        // An earlier submission is disposed and an earlier dialog dismissed, so at most one notice
        // dialog and request are live.
        submitDisposable.dispose();
        AndroidUtil.dismissDialog(noticeDialog);

        final BaseDialog dialog = new BaseDialog(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_goods_detail_notice_input, null);
        dialog.setContentView(v);
        EditText input = ViewCompat.requireViewById(v, R.id.et_input);
        // Prefilled with the contact stored after the last successful submission, with the cursor
        // moved to the end.
        input.setText(uiModel.getCustomerId());
        input.setSelection(input.getText().length());
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        v.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so whitespace-only text counts as empty and only shows a
                // toast.
                submitStockNotice(dialog, type, input.getText().toString().trim());
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Without a window the dialog is neither shown nor remembered in noticeDialog.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog has a fixed size of 280 by 160 dp, centered.
        lp.width = AndroidUtil.dpToPxSystem(280.0F);
        lp.height = AndroidUtil.dpToPxSystem(160.0F);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        AndroidUtil.showDialog(dialog);
        noticeDialog = dialog;
    }

    /**
     * doOnNext rewrites result.message so the subscriber always has text to show. Missing data or
     * a failure without a server message gives the failure string, and a success without a message
     * gives the text chosen by actionType. On success the contact is saved in the UI model and the
     * dialog closes; on failure the dialog stays open so the user can edit and resend. Loading is
     * set on subscribe and cleared in doFinally, which also runs on error or disposal, and errors
     * go to the fatal error handler.
     */
    private void submitStockNotice(@NonNull final BaseDialog dialog, final int actionType, @NonNull String inputContact) {
        if (TextUtils.isEmpty(inputContact)) {
            showToastRes(R.string.goods_detail_notice_input_dialog_number_is_empty);
            return;
        }
        if (goodsApi == null) {
            goodsApi = new GoodsApi(activity, requestTag);
        }
        submitDisposable = goodsApi.submitSmsRemind(actionType, goodsId, inputContact)
                .doOnNext(new Consumer<NetResult<GoodsSmsRemindSubmitResult>>() {
                    @Override
                    public void accept(NetResult<GoodsSmsRemindSubmitResult> result) throws Exception {
                        GoodsSmsRemindSubmitResult data = result.data;
                        if (data == null) {
                            result.message = ResourceUtil.getStringRes(R.string.goods_detail_notice_submit_failure);
                            return;
                        }

                        if (!result.success) {
                            String message = data.getMsg();
                            result.message = TextUtils.isEmpty(message) ? ResourceUtil.getStringRes(R.string.goods_detail_notice_submit_failure) : message;
                            return;
                        }

                        String message = data.getMsg();
                        result.message = TextUtils.isEmpty(message) ? getNoticeSuccessMsg(actionType) : message;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loading.setValue(true);
                    }
                })
                .doFinally(() -> loading.setValue(false))
                .compose(lifecycleSubject.bindToLifecycle())
                .subscribe(new Consumer<NetResult<GoodsSmsRemindSubmitResult>>() {
                    @Override
                    public void accept(NetResult<GoodsSmsRemindSubmitResult> result) throws Exception {
                        showToast(result.message);
                        if (result.success) {
                            uiModel.setCustomerId(inputContact);
                            AndroidUtil.dismissDialog(dialog);
                        }
                    }
                }, ErrorReporter.fatalErrorHandler);
    }

    /**
     * For example, actionType 2, used for off-sale goods, picks the on-sale success text, while 1
     * picks the in-stock text.
     */
    private static String getNoticeSuccessMsg(int actionType) {
        return actionType == 2
                ? ResourceUtil.getStringRes(R.string.goods_detail_notice_on_sale_submit_success)
                : ResourceUtil.getStringRes(R.string.goods_detail_notice_in_stock_submit_success);
    }

    private static int getEmptyType(@NonNull GoodsDetailData goodsDetail) {
        return !goodsDetail.isOnSale() ? 2 : 1;
    }

    /**
     * 点击关闭按钮
     */
    @Override
    public void onCloseClick() {
        uiModel.notifyPauseVideo();
        if (callback != null) {
            callback.hideDetails();
        }
    }

    public void setCallback(@Nullable GoodsDetailPresenter.Callback2 callback) {
        this.callback = callback;
    }

    /**
     * The stub is hidden once loading reports false, and it is inflated as soon as a non-null
     * detail arrives. Later emissions reach inflateBottomView again, which returns early after the
     * first inflation.
     */
    public void bindViewStub(final ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }
        uiModel.detailLoaded.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && !aBoolean) {
                    viewStub.setVisibility(View.GONE);
                }
            }
        });
        uiModel.goodsDetail.observe(lifecycleOwner, new Observer<GoodsDetailData>() {
            @Override
            public void onChanged(@Nullable GoodsDetailData goodsDetailData) {
                if (goodsDetailData != null) {
                    inflateBottomView(viewStub, goodsDetailData.getOrderType());
                }
            }
        });
    }

    private void inflateBottomView(ViewStub viewStub, int orderType) {
        // A ViewStub can be inflated only once, so a bottom view that already exists ends the
        // call.
        if (bottomView != null) {
            return;
        }
        // Order type 6 picks the zero-yuan layout and its taller height resource, 3 picks the
        // special layout with the default height, and any other type uses the general layout.
        int resId = R.layout.layout_goods_detail_bottom_general;
        int heightRes = R.dimen.goods_detail_bottom_view_height;
        if (6 == (orderType)) {
            heightRes = R.dimen.goods_detail_bottom_view_height_zero_yuan;
            resId = R.layout.layout_goods_detail_bottom_zero_yuan;
        } else if (3 == (orderType)) {
            resId = R.layout.layout_goods_detail_bottom_special;
        }
        viewStub.setLayoutResource(resId);
        // The same height goes on the stub's params, on the inflated view's params and into the
        // callback's bottom padding, so the content area is padded by the bar's height.
        viewStub.getLayoutParams().height = ResourceUtil.getDimen(heightRes);
        viewStub.setLayoutParams(viewStub.getLayoutParams());
        View view = viewStub.inflate();
        view.getLayoutParams().height = ResourceUtil.getDimen(heightRes);
        view.setLayoutParams(view.getLayoutParams());
        setBottomView((GoodsDetailBottomView) view);
        callback.setBottomPadding(ResourceUtil.getDimen(heightRes));
    }


    private GoodsDetailBottomView bottomView;

    /**
     * The view sends its clicks back to this presenter and reads its state from the shared UI
     * model.
     */
    private void setBottomView(GoodsDetailBottomView bottomView) {
        this.bottomView = bottomView;
        if (this.bottomView == null) {
            return;
        }
        this.bottomView.setListener(this);
        this.bottomView.bind(lifecycleOwner, uiModel);
    }

    private void showToastRes(@StringRes int id) {
        ToastUtil.showToastRes(activity, id);
    }

    private void showToast(CharSequence msg) {
        ToastUtil.showToast(activity, msg);
    }

    public void onResume() {
    }

    /**
     * 选择 SKU
     */
    @SuppressLint("DefaultLocale")
    private boolean selectSku(@Nullable GoodsSku sku, long quantity) {
        if (skuSelector == null || sku == null) {
            return false;
        }
        List<String> attrValues = skuSelector.getValueIds(sku);
        String skuDesc;
        if (attrValues.isEmpty()) {
            skuDesc = "x" + quantity;
        } else {
            skuDesc = String.format("%s x%d", TextUtils.join("，", attrValues), quantity);
        }
        this.selectedSku = sku;
        this.quantity = quantity;
        if (callback != null) {
            callback.updateSkuInfo(sku.getId(), skuDesc);
        }
        return true;
    }

    /**
     * 只有一个 SKU 时自动选中
     */
    private void applyDefaultSku() {
        // Runs on every detail bind and picks the first SKU with quantity 1 only when there is
        // exactly one.
        if (skuSelector == null) {
            return;
        }
        if (skuSelector.getSkuCount() != 1) {
            return;
        }
        selectSku(skuSelector.getFirstSku(), 1);
    }


    /**
     * Host-side hooks; every call site checks the callback for null except the padding update
     * after inflation.
     */
    public interface Callback2 {
        /**
         * 打开客服对话框
         */
        void openChat();

        /**
         * 重置选中的 SKU
         *
         * @param gs      选中的 SKU id
         * @param content SKU 信息
         */
        void updateSkuInfo(String gs, String content);

        /**
         * 重置底部padding
         */
        void setBottomPadding(@Px int padding);

        /**
         * 隐藏商品详情页
         */
        void hideDetails();
    }

    /**
     * @param singleCheck 是否需要先登录
     */
    public void buy(boolean singleCheck, int action, int orderType) {
        // Checks run in order: detail present, on sale, at least one unit in stock, login when
        // singleCheck is set, no restriction, so a logged-out user still sees the off-sale or
        // no-stock toast first. A nonzero action with exactly one SKU selects it with quantity 1
        // and dispatches directly, as when the zero-yuan click passes action 3. Otherwise the last
        // argument, despite its name, becomes the cart dialog's action mode.
        if (goodsDetail == null) {
            return;
        }

        if (!goodsDetail.isOnSale()) {
            showToast(activity.getString(R.string.goods_detail_buy_off_sale_msg));
            return;
        }

        if (goodsDetail.getGoodsStock() < 1) {
            showToast(activity.getString(R.string.goods_detail_buy_no_stock_msg));
            return;
        }

        if (singleCheck && !UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivityWithSource(activity, goodsDetail.getOrderType());
            return;
        }

        if (goodsDetail.isRestriction()) {
            showToast(activity.getString(R.string.goods_detail_normal_user_tip));
            return;
        }

        if (action != 0 && (skuSelector != null && skuSelector.getSkuCount() == 1)) {
            selectSku(skuSelector.getFirstSku(), 1);
            dispatchAction(action, 1);
            return;
        }

        showCartDialog(orderType);
    }

    /**
     * Requires a selected SKU and sends the stored quantity as text, so 3 becomes "3". The
     * analytics events fire when the request is sent, before its result is known. The reply
     * arrives in netCallback under task id 55.
     */
    private void addToCart() {
        if (selectedSku == null) {
            return;
        }

        if (cartApi == null) {
            cartApi = new ShoppingCartApi(activity, requestTag);
        }
        loading.setValue(true);
        String userId = UserSession.getInstance().getUserId();
        String number = String.valueOf(quantity);
        cartApi.addCartItem(userId, goodsId, number, selectedSku.getId(), 0, netCallback);
        if (goodsDetail != null) {
            AnalyticsEvents.trackAddToCart(goodsDetail.getGoodsName());
            AnalyticsEvents.trackBuyAndAddCart(goodsDetail.getGoodsName());
        }
    }

    /**
     * Lets the cart dialog's submit listener ignore submissions that arrive after destroy or while
     * the activity finishes.
     */
    public boolean isFinished() {
        return destroyed || AndroidUtil.isActivityFinishing(activity);
    }

    private boolean destroyed;
    private Dialog messageDialog;

    /**
     * The cart dialog's submit listener is cleared before dismissal so a late submission can no
     * longer dispatch an action.
     */
    public void destroy() {
        destroyed = true;
        collectController.dispose();
        collectApi.cancelAll();
        if (cartApi != null) {
            cartApi.cancelAll();
        }
        if (cartDialog != null) {
            cartDialog.setSubmitListener(null);
            AndroidUtil.dismissDialog(cartDialog);
        }
        AndroidUtil.dismissDialog(noticeDialog);
        AndroidUtil.dismissDialog(messageDialog);
    }

    // ///////////////////// Network Callback

    final OKHttpCallback netCallback = NetResultHelper.wrapCallback(new OKHttpCallback() {
        @Override
        public void onStart(OKHttpTask task) {
            super.onStart(task);
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
            // Loading is reset for every finished task before the per-task cleanup.
            super.onFinish(task, responseResult);
            loading.setValue(false);
            if (task == null) {
                return;
            }
            int taskId = task.getId();
            // 52: 立即购买请求, 55: 加入购物车请求
            switch (taskId) {
                case 52:
                    uiModel.buyEnabled.setValue(false);
                    break;
                case 55:
                    hideCartLoading();
                    break;
            }
        }

        @Override
        public void onProgress(OKHttpTask task, long currentBytes, long totalBytes) {
            super.onProgress(task, currentBytes, totalBytes);
        }

        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
            super.onSuccess(task, responseResult);
            if (task == null) {
                return;
            }
            int taskId = task.getId();
            switch (taskId) {
                case 52:
                    handleConfirmResult(task, responseResult);
                    break;
                case 55:
                    handleAddCartResult(responseResult);
                    break;
            }
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
            // Any failed request gets the generic error toast, whatever its task id.
            super.onFailure(task, responseResult);
            showToast(activity.getString(R.string.request_err));
        }

        @Override
        public void onNetUnavailable(boolean connected, OKHttpTask task) {
            super.onNetUnavailable(connected, task);
            showToast(activity.getString(R.string.no_net_tip));
        }
    });

    /**
     * 加入购物车请求结束后重置加载状态
     */
    private void hideCartLoading() {
        // While the cart dialog is showing, the reset goes through its runImmediately; otherwise
        // the flag is cleared directly.
        if (cartDialog != null && cartDialog.isShowing()) {
            cartDialog.runImmediately(new Runnable() {
                @Override
                public void run() {
                    loading.setValue(false);
                }
            });
        } else {
            loading.setValue(false);
        }
    }

    /**
     * Action 3 enables buying and starts the quota check, action 2 adds to the cart, and any other
     * value does nothing. For example, a dialog submission of action 2 with quantity 3 sends an
     * add-to-cart request for "3".
     */
    private void dispatchAction(int action, long quantity) {
        if (action == 3) {
            uiModel.buyEnabled.setValue(true);
            submitBuyNow(quantity);
        } else if (action == 2) {
            loading.setValue(true);
            addToCart();
        }
    }

    /**
     * The quantity is sent as a string, so 2 becomes "2"; the reply is handled by
     * handleConfirmResult under task id 52.
     */
    private void submitBuyNow(long quantity) {
        if (cartApi == null) {
            cartApi = new ShoppingCartApi(activity, requestTag);
        }
        loading.setValue(true);
        cartApi.checkQuota(UserSession.getInstance().getUserId(), goodsId, "" + quantity, netCallback);
        EventTracker.trackMaskPay(goodsDetail);
    }

    /**
     * 显示购物车弹框, 已显示时则关闭
     *
     * @param action 动作
     */
    private void showCartDialog(final int action) {
        if (this.goodsDetail == null) {
            showToast(activity.getString(R.string.goods_detail_no_info_tip));
            return;
        }

        if (cartDialog != null && cartDialog.isShowing()) {
            cartDialog.setSubmitListener(null);
            AndroidUtil.dismissDialog(cartDialog);
            return;
        }


        cartDialog = new ShoppingCartDialog(activity);
        String selectedSkuId = null;
        GoodsSku selectedSku = this.selectedSku;
        if (selectedSku != null) {
            selectedSkuId = selectedSku.getId();
        }
        cartDialog.bindGoodsDetail(this.goodsDetail, quantity, selectedSkuId);
        cartDialog.updateActionMode(action, goodsDetail.getOrderType());

        cartDialog.setSubmitListener(new ShoppingCartDialog.SubmitListener() {
            @Override
            public void onSubmit(int action, long quantity, ArrayList<String> valueIds, String skuId) {
                // An empty SKU id from the dialog falls back to the first SKU; an id that selects
                // nothing stops the submission.
                if (skuSelector == null || isFinished()) {
                    return;
                }

                GoodsSku selectedSku;
                if (TextUtils.isEmpty(skuId)) {
                    selectedSku = skuSelector.getFirstSku();
                } else {
                    selectedSku = skuSelector.findSkuById(skuId);
                }
                if (!selectSku(selectedSku, quantity)) {
                    return;
                }
                dispatchAction(action, quantity);
            }
        });
        AndroidUtil.showDialog(cartDialog);
    }

    /**
     * A null response is ignored, a null result gets the generic error toast and a failed result
     * shows the server message. On success the order confirmation screen opens with the stored
     * quantity and SKU id, but only when a SKU is selected.
     */
    private void handleConfirmResult(OKHttpTask task, OKResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        final CommonDataResult result = (CommonDataResult) responseResult.resultObj;
        if (result == null) {
            showToast(activity.getString(R.string.request_err));
            return;
        }

        if (!result.isSuccess()) {
            showToast(result.getMsg());
            return;
        }

        if (cartDialog != null && cartDialog.isShowing()) {
            cartDialog.getSelectedAttrValues();
        }

        if (selectedSku != null) {
            activity.startActivity(OrderConfirmActivity.createIntent(activity, goodsId, String.valueOf(quantity), selectedSku.getId(), "1", ""));
        }
    }

    /**
     * A null response is ignored, a null result gets the generic error toast and a failed result
     * shows the server message; a successful request then splits on whether the action itself
     * succeeded.
     */
    private void handleAddCartResult(OKResponseResult responseResult) {
        if (responseResult == null) {
            return;
        }
        final CommonDataResult result = (CommonDataResult) responseResult.resultObj;
        if (result == null) {
            showToast(activity.getString(R.string.request_err));
            return;
        }

        if (!result.isSuccess()) {
            showToast(result.getMsg());
            return;
        }

        // Only an action success posts the event. The toasts get no activity, so they use the
        // application-wide toast rather than the activity's.
        if (result.isActionSuccess()) {
            EventBus.getDefault().post(new StatePlaceholder());
            ToastUtil.showToast(null, activity.getString(R.string.goods_detail_add_shopping_cart_success));
            if (cartDialog != null && cartDialog.isShowing()) {
                cartDialog.getSelectedAttrValues();
            }
        } else {
            ToastUtil.showToast(null, activity.getString(R.string.goods_detail_add_shopping_cart_fail));
        }
    }

    /**
     * Nothing happens while the activity finishes or while an earlier message dialog is still
     * showing. The root is sized to 70% of the screen width, so a 1080 px wide screen gives 756
     * px, and its params are cast to FrameLayout params.
     */
    private void showMessageDialog(@Nullable CharSequence content) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        messageDialog = new Dialog(activity, R.style.MyDialog);
        messageDialog.setContentView(R.layout.dialog_goods_detail_single_message);
        LinearLayout dialogView = messageDialog.findViewById(R.id.dlg_root);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogView.getLayoutParams();

        params.width = (int) (AndroidUtil.getScreenWidth(activity) * 0.7);

        dialogView.setLayoutParams(params);

        TextView dialog_title = (TextView) messageDialog.findViewById(R.id.tv_dialog_title);
        TextView mTvOk = (TextView) messageDialog.findViewById(R.id.btn_dialog_ok);

        dialog_title.setText(content);

        mTvOk.setOnClickListener(v -> AndroidUtil.dismissDialog(messageDialog));
        AndroidUtil.showDialog(messageDialog);
    }

    /**
     * Connects the message and loading LiveData to toast and loading display, then rebinds the
     * goods detail for each non-null value, including one already held when observation starts.
     */
    private void observeUiModel(@NonNull GoodsDetailUiModel uiModel) {
        ViewStateBinder.bindToast(lifecycleOwner, message);
        ViewStateBinder.bindLoading(lifecycleOwner, loading, activity);

        uiModel.goodsDetail.observe(lifecycleOwner, new Observer<GoodsDetailData>() {
            @Override
            public void onChanged(GoodsDetailData goodsDetailData) {
                if (goodsDetailData != null) {
                    bindGoodsDetail(goodsDetailData);
                }
            }
        });
    }

}
