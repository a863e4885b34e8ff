/*
 * Hosts either the apply form fragment or the refund progress fragment for one order item, chosen
 * first by the state extra and later by a server reply. createIntent packs recId, orderId and
 * state. On a fresh start, onCreate shows the form for state 1 and progress for any other state.
 * While alive, the activity listens on the default EventBus for ApplyEvent. An event with showForm
 * true swaps to the form directly, while false re-requests data for recId, and handleRefundResult
 * then picks the fragment from the order's android flag.
 */
package com.melrifen.app.business.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.refund.api.RefundApi;
import com.melrifen.app.model.refund.OrderRefundData;
import com.melrifen.app.model.refund.OrderRefundInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplyForSaleActivity extends BaseActivity {
    private LoadingHelp loadingHelp;
    private RefundApi refundApi;
    private String recId;
    private String orderId;
    private int state;
    private ApplyForSaleFragment applyFragment;

    /**
     * Event received over EventBus. The no-argument constructor leaves showForm false, which means
     * re-request rather than show the form.
     */
    static class ApplyEvent {
        private boolean showForm;
        public ApplyEvent() {}
        public ApplyEvent(boolean showForm) {
            this.showForm = showForm;
        }
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy, so events stop reaching this activity once
        // it is gone.
        EventBus.getDefault().register(this);
        loadingHelp = new LoadingHelp.Builder(this).build();
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_apply_sale));
        recId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "recId");
        orderId = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "orderId");
        // A missing state extra defaults to 1, so an intent without it opens the apply form.
        state = getIntent().getIntExtra("state", 1);
        // On recreation the fragment manager restores the fragment that was shown, so adding one
        // again here would stack a second copy.
        if (null == savedInstanceState) {
            if (1 == state) {
                showApplyFragment();
            } else {
                showProgressFragment();
            }
        }
        if (null != loadingHelp) {
            loadingHelp.showContent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.getInstance().dismissLoading();
        if (null != this.refundApi) {
            refundApi.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        // Drops the reference to the form fragment.
        applyFragment = null;
    }

    @Subscribe
    public void onEvent(ApplyEvent event) {
        if (event.showForm) {
            showApplyFragment();
        } else {
            initData();
        }
    }

    private void showApplyFragment() {
        // A new fragment is created on each call and replaces whatever is in v_content; it
        // receives both recId and orderId.
        applyFragment = new ApplyForSaleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recId", recId);
        bundle.putString("orderId", orderId);
        applyFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.v_content, applyFragment, AndroidUtil.getFragmentTag(R.id.v_content, 0L))
                .commitAllowingStateLoss();
    }

    private void showProgressFragment() {
        Fragment fragment = new RefundProgressFragment();
        Bundle bundle = new Bundle();
        // The progress fragment receives only recId.
        bundle.putString("recId", recId);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.v_content, fragment, AndroidUtil.getFragmentTag(R.id.v_content, 1L))
                .commitAllowingStateLoss();
    }

    private void initData() {
        if (null == this.refundApi) {
            refundApi = new RefundApi(this, instanceTag);
        }
        // The reply comes back with task id 2701, which onSuccess routes to handleRefundResult.
        refundApi.applyRefund(UserSession.getInstance().getUserId(), recId, httpCallback);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult errorResult) {
        // A failed request changes nothing on screen beyond what the base class does.
        super.onFailure(task, errorResult);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isNetUnavailable, OKHttpTask task) {
        super.onNetUnavailable(isNetUnavailable, task);
        toast(getString(R.string.no_net_tip));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty ids are not saved.
        if (!TextUtils.isEmpty(recId)) {
            outState.putString("recId", recId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            outState.putString("orderId", orderId);
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult okResponseResult) {
        LoadingDialog.getInstance().dismissLoading();
        super.onSuccess(task, okResponseResult);
        if (null == task) {
            return;
        }
        switch (task.getId()) {
            case 2701:
                handleRefundResult(okResponseResult);
                break;
            default:
                break;
        }
    }

    public static Intent createIntent(Context context, String recId, String orderId, int state) {
        Intent intent = new Intent(context, ApplyForSaleActivity.class);
        intent.putExtra("recId", recId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("state", state);
        intent.getData();
        return intent;
    }

    private void handleRefundResult(OKResponseResult okResponseResult) {
        // A reply arriving while the activity finishes is dropped, so no fragment transaction runs
        // on a dying screen.
        if (AndroidUtil.isActivityFinishing(this)) {
            return;
        }
        // A null reply is ignored, and whatever is on screen stays as it is.
        if (null == okResponseResult) {
            return;
        }
        OrderRefundData result = (OrderRefundData) okResponseResult.resultObj;
        if (null == result) {
            if (null != loadingHelp) {
                loadingHelp.showDefaultError();
            }
        } else if (!result.isSuccess()) {
            if (null != loadingHelp) {
                loadingHelp.showDefaultError();
            }
            // A rejected reply shows the error state and also toasts the server's message.
            toast(result.getMsg());
        } else {
            OrderRefundInfo data = result.getData();
            if (null == data) {
                if (null != loadingHelp) {
                    loadingHelp.showDefaultEmpty();
                }
            } else {
                if (null != data.getOrder()) {
                    // An android flag of 0 leads to the form and any other value to progress. With
                    // no order, no fragment is swapped, but the content is still shown.
                    if (data.getOrder().getAndroid() == 0) {
                        showApplyFragment();
                    } else {
                        // 进度展示
                        showProgressFragment();
                    }
                }
                if (null != loadingHelp) {
                    loadingHelp.showContent();
                }
            }
        }
    }
}
