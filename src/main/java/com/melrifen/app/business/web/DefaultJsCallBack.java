/*
 * Bridges calls from a web page's script to native actions: switching app tabs, sharing, saving
 * images, copying text, claiming coupons, adding goods to the cart and driving the top bar. The
 * constructor registers this object on the fragment's visible lifecycle owner and subscribes to
 * the cart badge count, pushing each non-null count into the fragment. The activity, fragment,
 * owner, share controller, top bar controller and coupon API are shared state that clear() nulls
 * on ON_DESTROY; after that, many methods return without effect. Results go back to the page
 * through fragment.loadJs, and coupon requests report through one HTTP callback keyed on task id
 * 903.
 */
package com.melrifen.app.business.web;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.reflect.TypeToken;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.image.ImageSaver;
import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.rebate.helper.RebateGoodsShareHelper;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.business.web.view.BackPressHandler;
import com.melrifen.app.business.web.view.WebViewTopBarController;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.coupon.ObtainDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.cartbadge.CartBadgeManager;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.CrashReporter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 默认实现 {@link WebPageCallback}，可以通过 {@link #setTopBarController(WebViewTopBarController)}
 * 来控制顶栏的文字内容等
 */
public class DefaultJsCallBack implements WebPageCallback, LifecycleObserver {

    /**
     * Also passed to CouponApi as its tag, so clear() can cancel the requests created here.
     */
    private static final String TAG = "DefaultJsCallBack";
    private Activity activity;
    private WebViewFragment fragment;
    private WebViewTopBarController topBarController;
    private ShareController shareController;
    private LifecycleOwner lifecycleOwner;
    private ShoppingCartHelper cartHelper;
    private RebateGoodsShareHelper shareHelper;
    /**
     * Created on the first WeChat tip and reused afterwards; clear() dismisses it.
     */
    private BaseDialog copyTipDialog;
    /**
     * Created lazily by obtainCoupon; clear() cancels its requests and drops it.
     */
    private CouponApi couponApi;

    public DefaultJsCallBack(Activity activity, WebViewFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // The owner is the fragment's visible owner, not the fragment itself, so clear() runs when
        // that owner is destroyed; a null fragment would throw here.
        this.lifecycleOwner = fragment.getVisibleOwner();
        lifecycleOwner.getLifecycle().addObserver(this);
        cartHelper = new ShoppingCartHelper(activity, fragment);
        shareHelper = new RebateGoodsShareHelper(activity, fragment);
        // LiveData delivers only while the owner is active and drops this observer when the owner
        // is destroyed, so the badge needs no manual removal.
        CartBadgeManager.getInstance().getCount().observe(lifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                LogUtil.error("test", "liveCartNum onChanged integer " + integer);
                if (integer != null) {
                    refreshCartNum(integer);
                }
            }
        });
    }
    /**
     * Any page that is not an integer leaves settingId at 0, and the finally block still switches
     * tab with it. So "2" switches to tab 2, while "abc", empty or null switches to tab 0.
     */
    @Override
    public void goToPage(String page) {
        int settingId = 0;
        try {
            settingId = Integer.valueOf(page);
        } catch (Exception e) {
        } finally {
            switchTab(settingId);
        }
    }

    @Override
    public void showNavShareButton(String shareType) {
        if (topBarController != null) {
            topBarController.addSpecialEventsShare(shareType, null);
        }
    }

    @Override
    public void shareWithParams(@Nullable String source, @Nullable Map<String, String> param) {
        // Does nothing once clear() has nulled activity or owner. The controller is created once
        // and shared with shareByType.
        if (activity != null && lifecycleOwner != null) {
            if (shareController == null) {
                shareController = new ShareController(activity, lifecycleOwner);
            }
            shareController.shareWithOptions(source, param);
        }
    }

    @Override
    public void saveImage(String url, String callBackFuc) {
        ImageSaver imageSaver = ImageSaver.getInstance();
        // An empty callback name passes no SaveCallback, so the page hears nothing back; otherwise
        // success calls the page function with 1 and failure with 0.
        imageSaver.saveImageWithPermission(url, TextUtils.isEmpty(callBackFuc) ? null : new ImageSaver.SaveCallback() {
            @Override
            public void onSuccess() {
                callJsFunction(callBackFuc, 1);
            }

            @Override
            public void onError() {
                callJsFunction(callBackFuc, 0);
            }
        });
    }

    @Override
    public void obtainRedPacket(String couponId) {
        //是否已登录，是否有券，显示对应的toast
        if (UserSession.getInstance().isLoggedIn()) {
            obtainCoupon(couponId);
        } else {
            if (activity != null) {
                LoginActivity.startFromActivity(activity);
            }
        }
    }

    @Override
    public void copyText(String text) {
        if (TextUtils.isEmpty(text)) return;
        // Empty or null input shows no toast.
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), text);
        ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.copy_success));
    }

    @Override
    public void copyWeChat(String text) {
        // The text is copied whenever it is non-empty; the dialog that can open WeChat appears
        // only if WeChat is installed, otherwise just a toast.
        if (!TextUtils.isEmpty(text)) {
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), text);
            if (CommonHelper.isWeChatInstalled(activity)) {
                showCopyWechatTip();
            } else {
                ToastUtil.showToastResource(AppGlobal.getApplication(), R.string.copy_wechat_success);
            }
        }
    }

    @Override
    public void hideTopBar() {
        if (topBarController != null) {
            topBarController.hideTopBar();
        }
    }

    @Override
    public void shareByType(@Nullable String shareType) {
        // Reuses the controller that shareWithParams may already have created, with the same guard
        // after clear().
        if (activity != null && lifecycleOwner != null) {
            if (shareController == null) {
                shareController = new ShareController(activity, lifecycleOwner);
            }
            shareController.share(shareType);
        }
    }

    @Override
    public void showNavHelpButton() {
        if (topBarController != null) {
            topBarController.addHelpButton();
        }
    }

    @Override
    public void setRightNavButton(String title, String url, String jsCallback) {
        if (topBarController != null) {
            topBarController.addTextMenu(title, url, jsCallback);
        }
    }

    @Override
    public void shareWechatMiniProgram(int type, String title, String path) {
        ShareUtil.shareWechatMiniProgramDefault(type, title, path);
    }

    @Override
    public void showCustomerButton(boolean status) {

    }

    @Override
    public void clickCart(String data) {
        // Without a login, no cart request is made at all, even after the login screen returns.
        if (!UserSession.getInstance().isLoggedIn()) {
            if (activity != null) {
                LoginActivity.startFromActivity(activity);
            }
            return;
        }
        // Expects a flat JSON object of strings; a null or empty map does nothing.
        java.util.Map<String, String> map = GsonUtil2.fromJson(data, new TypeToken<java.util.HashMap<String, String>>() {
        }.getType());
        if (map != null && !map.isEmpty()) {
            String type = map.get("type");
            if (TextUtils.isEmpty(type)) {
                type = "add_buy";
            }
            String goodsId = map.get("goodsId");
            // Only "buy_now" buys directly: "buy_now" gives buyNow true and addCart false, while a
            // missing type (defaulted to "add_buy") or any other string gives buyNow false and
            // addCart true. A missing goodsId is passed on as null.
            boolean buyNow = ObjectsCompat.equals(type, "buy_now");
            boolean addCart = !ObjectsCompat.equals(type, "buy_now");
            cartHelper.requestSkuAndAdd(goodsId, buyNow, addCart);
        }
    }

    private void showCopyWechatTip() {
        // Returns while the tip is on screen, so repeated calls never stack a second dialog.
        if (copyTipDialog != null && copyTipDialog.isShowing()) {
            return;
        }
        if (copyTipDialog == null) {
            copyTipDialog = new BaseDialog(this.activity, R.style.MyDialog);
        }
        // The content is inflated again on each show; the click listeners read the copyTipDialog
        // field rather than a captured dialog.
        View view = View.inflate(activity, R.layout.dialog_copy_tip, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvTitle.setText(R.string.branch_copy_wechat_tip);
        tvCancel.setText(R.string.cancel);
        tvConfirm.setText(R.string.ok);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(copyTipDialog);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(copyTipDialog);
                // The dialog is dismissed first, so a failure to launch WeChat is swallowed with
                // the tip already closed.
                try {
                    if (activity != null) {
                        activity.startActivity(CommonHelper.createWeChatLauncherIntent());
                    }
                } catch (Exception e) {
                }
            }
        });

        copyTipDialog.setContentView(view);
        AndroidUtil.showDialog(copyTipDialog);
    }

    @Override
    public void invokeDefaultBackPressHandler() {
        // An activity with its own back handling takes priority; after clear() the activity is
        // null and neither branch does anything.
        if (activity instanceof BackPressHandler) {
            ((BackPressHandler) activity).handleBackPress();
        } else {
            LogUtil.error("test", "invokeDefaultBackPressHandler call default finish Activity");
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void shareRebateGoods(@NonNull com.google.gson.JsonObject object) {
        if (AndroidUtil.isActivityFinishing(activity)) return;
        int platformId;
        String goodsId;
        try {
            // A missing key throws NullPointerException, a non-primitive value
            // IllegalStateException and a non-numeric platformType NumberFormatException; all are
            // RuntimeExceptions, so each is reported and the goods detail is not loaded.
            platformId = object.get("platformType").getAsJsonPrimitive().getAsInt();
            goodsId = object.get("goodsId").getAsJsonPrimitive().getAsString();
        } catch (RuntimeException e) {
            CrashReporter.report("shareRebateGoods - " + e);
            return;
        }
        shareHelper.loadGoodsDetail(platformId, goodsId);
    }

    /**
     * The observer is removed before the owner is nulled, since removal needs the owner. Nulling
     * activity makes obtainCoupon, the share methods and the back handler stop, and the loading
     * dialog is dismissed here because cancelled coupon requests leave it up.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", TAG, ">>>clear()");
        activity = null;
        fragment = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        if (couponApi != null) {
            couponApi.cancelAll();
            couponApi = null;
        }
        httpCallback = null;
        shareController = null;
        topBarController = null;
        AndroidUtil.dismissDialog(copyTipDialog);
        LoadingDialog.getInstance().dismissLoading();
    }

    private void callJsFunction(String function, int param) {
        if (fragment != null && !TextUtils.isEmpty(function)) {
            // For function "onSaved" and param 1 the page runs "javascript:onSaved(1);"; the name
            // goes in as given, and nothing runs once clear() has nulled the fragment.
            fragment.loadJs(String.format(Locale.getDefault(), "javascript:%1$s(%2$d);", function, param));
        }
    }

    /**
     * 设置顶栏文字
     *
     * @param controller
     */
    public void setTopBarController(WebViewTopBarController controller) {
        // Until this is set, and again after clear(), showNavShareButton, hideTopBar,
        // showNavHelpButton and setRightNavButton do nothing.
        this.topBarController = controller;
    }

    private void refreshCartNum(int cartNum) {
        LogUtil.error("test", "mWebViewFragment refreshCartNum num " + cartNum);
        // Counts that arrive after clear() are dropped here.
        if (fragment != null) {
            fragment.updateCartCount(cartNum);
        }
    }

    public void switchTab(int settingId) {
        // The tab change goes through the application class, so it works even after clear().
        JXSGApplication.switchTab(settingId);
    }

    private void obtainCoupon(String couponId) {
        if (activity == null) return;
        if (couponApi == null) {
            couponApi = new CouponApi(activity, TAG);
        }
        // The loading dialog stays up until httpCallback.onFinish or clear() dismisses it.
        LoadingDialog.getInstance().showDefaultLoading(activity, false);
        couponApi.obtainCoupon(UserSession.getInstance().getUserId(), couponId, httpCallback);
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before any
     * request. Only task id 903 gets toasts; other ids pass through to the super methods only.
     */
    private OKHttpCallback httpCallback = new OKHttpCallback() {
        @Override
        public void onSuccess(OKHttpTask task, OKResponseResult result) {
            super.onSuccess(task, result);
            if (task == null) return;
            switch (task.getId()) {
                case 903: {
                    handleCouponResult(result);
                    break;
                }
            }
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            super.onFailure(task, result);
            if (task == null) return;
            switch (task.getId()) {
                case 903: {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.request_err));
                    break;
                }
            }
        }

        @Override
        public void onNetUnavailable(boolean isNetSwitchOpen, OKHttpTask task) {
            super.onNetUnavailable(isNetSwitchOpen, task);
            if (task == null) return;
            switch (task.getId()) {
                case 903: {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.no_net_tip));
                    break;
                }
            }
        }

        @Override
        public void onFinish(OKHttpTask task, OKResponseResult result) {
            super.onFinish(task, result);
            // Runs for every task id, so the loading dialog closes whatever the outcome.
            LoadingDialog.getInstance().dismissLoading();
        }
    };

    private void handleCouponResult(OKResponseResult result) {
        NetResult<ObtainDataResult> netResult = NetResultHelper.parseResultStrict(result, true, ObtainDataResult.class);
        // Both the envelope and the inner result must be present: an inner isSuccess() of false
        // shows the failure toast, and a failed request shows its message, which prints as "null"
        // when the message is null.
        if (netResult.success && netResult.data != null && netResult.data.getData() != null) {
            if (netResult.data.getData().isSuccess()) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.coupon_obtain_success));
            } else {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.coupon_obtain_failure));
            }
        } else {
            ToastUtil.showToast(AppGlobal.getApplication(), "" + netResult.message);
        }
    }
}
