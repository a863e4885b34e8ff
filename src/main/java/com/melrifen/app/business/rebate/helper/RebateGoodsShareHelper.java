/*
 * Fetches a goods detail from the rebate API and sends the user either to a share screen or to a
 * share-message dialog. Logged-out users go to the login screen instead. The constructor registers
 * the helper on the given lifecycle. On ON_DESTROY, clear() disposes the pending request, hides
 * the loading indicator, cancels API calls and dismisses the dialog. At most one detail request is
 * kept, because each load disposes the previous one before it subscribes. Both openShare overloads
 * branch the same way on type, so callers can pass either model type.
 */
package com.melrifen.app.business.rebate.helper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.rebate.RebateGoodsShareActivity;
import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.rebate.RebateGoodsDetailData;
import com.melrifen.app.model.rebate.RebateGoodsShowData;
import com.melrifen.app.taobaoauth.TradeHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class RebateGoodsShareHelper implements LifecycleObserver {
    @NonNull
    private final Activity activity;
    @NonNull
    private final RebateApi api;
    /**
     * The only subscription for the current detail load. It is replaced on every loadGoodsDetail
     * call and disposed in clear().
     */
    @NonNull
    private Disposable request;
    /**
     * The share-message dialog currently shown, if any. It is kept so that the next
     * showShareMessage and clear() can dismiss it.
     */
    private Dialog dialog;

    public RebateGoodsShareHelper(@NonNull Activity activity,
                                  @NonNull LifecycleOwner lifecycleOwner) {
        // Set before anything else, so the field is never null and clear() and loadGoodsDetail()
        // can call request.dispose() without a null check.
        this.request = Disposables.empty();
        this.activity = activity;
        lifecycleOwner.getLifecycle().addObserver(this);
        // The API instance belongs to this helper, and clear() cancels its calls.
        this.api = new RebateApi(activity, "RebateGoodsShareHelper");
    }

    /**
     * Login is checked before the loading indicator appears, so a logged-out tap opens login with
     * no spinner. type goes both to the API and to openShare, which acts only on 1 and 2.
     */
    public void loadGoodsDetail(final int type, String goodsId) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        LoadingDialog.getInstance().showDefaultLoading(activity);
        // 加载详情，成功并且是可分享的话就去展示分享界面
        this.request.dispose();
        this.request = this.api.observeGoodsDetail(goodsId, type).subscribe(res -> {
            LoadingDialog.getInstance().dismissLoading();
            // A response counts as failed if success is false or either data level is null. The
            // toast is skipped when the message is null or empty, so the failure stays silent.
            if (!res.success || res.data == null || res.data.getData() == null) {
                if (!TextUtils.isEmpty(res.message)) {
                    ToastUtil.showToast(activity, res.message);
                }
                return;
            }
            openShare(type, res.data.getData());
        }, ErrorReporter.FATAL_ERROR_HANDLER);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        this.request.dispose();
        LoadingDialog.getInstance().dismissLoading();
        api.cancelAll();
        AndroidUtil.dismissDialog(dialog);
        dialog = null;
    }

    /**
     * The login check is repeated here because callers may call openShare directly with data they
     * already have.
     */
    public void openShare(int type, @NonNull RebateGoodsDetailData data) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        // Type 1 opens the share activity at once. Type 2 opens it only for shareable goods, and
        // only from the TradeHelper callback. Any other type does nothing.
        if (type == 1) {
            this.activity.startActivity(RebateGoodsShareActivity.createIntent(activity, data));
        } else if (type == 2) {
            if (data.canShare()) {
                TradeHelper.runAfterAuth(activity, 2, () -> {
                    activity.startActivity(RebateGoodsShareActivity.createIntent(activity, data));
                });
            } else {
                // For unshareable goods, the goods name is copied and the share message is shown
                // in a dialog instead.
                showShareMessage(data.getGoodsName(), data.getTbShareMsg());
            }
        }
    }

    public void openShare(final int type, @NonNull RebateGoodsShowData data) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startFromActivity(activity);
            return;
        }
        if (type == 1) {
            this.activity.startActivity(RebateGoodsShareActivity.createIntent(activity, data));
        } else if (type == 2) {
            if (data.canShare()) {
                TradeHelper.runAfterAuth(activity, 2, () -> {
                    activity.startActivity(RebateGoodsShareActivity.createIntent(activity, data));
                });
            } else {
                showShareMessage(data.getGoodsName(), data.getTbShareMsg());
            }
        }
    }

    /**
     * Returns early when the activity is finishing, so no dialog is built for it. The goods name,
     * not the message, goes to the clipboard.
     */
    private void showShareMessage(String name, String message) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        AndroidUtil.dismissDialog(dialog);
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), name);
        Dialog mDialog = new Dialog(activity, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_rebate_goods_detail_share_msg);
        View dlg_root = mDialog.findViewById(R.id.dlg_root);
        ViewGroup.LayoutParams layoutParams = dlg_root.getLayoutParams();
        // Three quarters of the screen width; for example, a 1080 px wide screen gives 810 px.
        layoutParams.width = (int) (0.75 * AndroidUtil.getScreenWidth(activity));
        dlg_root.setLayoutParams(layoutParams);
        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        TextView btn_dialog_ok = (TextView) mDialog.findViewById(R.id.btn_dialog_ok);
        View iv_close = mDialog.findViewById(R.id.iv_close);
        btn_dialog_ok.setOnClickListener(v -> AndroidUtil.dismissDialog(mDialog));
        iv_close.setOnClickListener(v -> AndroidUtil.dismissDialog(mDialog));
        ViewUtils.setVisibleOrGone(iv_close, true);
        tv_dialog_content.setText(message);
        AndroidUtil.showDialog(mDialog);
        // Stored only after showing, so that clear() on destroy can dismiss it.
        this.dialog = mDialog;
    }
}
