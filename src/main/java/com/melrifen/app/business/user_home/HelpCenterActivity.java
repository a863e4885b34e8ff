/*
 * Hosts the help page in an embedded web fragment and runs the flow that connects a logged-in user
 * to a customer-service chat. Tapping the contact view sends a help-center request, and onSuccess
 * routes results by task id. A 2613 result fills the shared kefuInfo and opens a bottom sheet of
 * receptionists. Picking one writes its kefu id into kefuInfo and sends the ERP request, whose
 * 2612 result starts the chat with or without an erp parameter. Back presses go to the page script
 * first, and the page can hide the contact view or close the screen through the JS callback.
 */
package com.melrifen.app.business.user_home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.ApiUrls;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.order_detail.api.KefuApi;
import com.melrifen.app.business.user_home.adapter.CustomerListAdapter;
import com.melrifen.app.business.web.DefaultJsCallBack;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.chat.KefuManager;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.model.order_detail.KefuErpData;
import com.melrifen.app.model.order_detail.KefuErpResult;
import com.melrifen.app.model.order_detail.KefuReception;
import com.melrifen.app.model.order_detail.KefuReceptionData;
import com.melrifen.app.model.order_detail.KefuReceptionResult;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * <p>Description: 帮助中心
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by whichever request runs first and then reused for both requests; all of its
     * requests are cancelled in onDestroy.
     */
    private KefuApi kefuApi; // 客服接口
    private View contactCustomerView;// 联系客服view
    private WebViewFragment webViewFragment;
    private Dialog customerDialog; // 客服对话框
    /**
     * Set only by a 2613 result that carries kefu info; requestReception and startKefuChat return
     * without doing anything while it is null.
     */
    private KefuInfo kefuInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        if (getActionBarHelper() != null)
            getActionBarHelper().hide();
        contactCustomerView = findViewById(R.id.v_contact_customer);
        contactCustomerView.setOnClickListener(this);

        addWebFragment();
    }

    private void addWebFragment() {
        try {
            webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            // Arguments are read by WebViewFragment under these dot-prefixed keys; the page's own
            // title bar is turned off because this layout supplies the contact view instead.
            bundle.putString(".web_url", ApiUrls.getHelpPageUrl());
            bundle.putBoolean(".is_show_web_title", false);
            bundle.putString(".back_press_js_interceptor", "window.goHistory");// 用于拦截返回键
            // The page calls into this callback, so the page, not this activity, decides when to
            // close the screen and whether the contact view is shown.
            webViewFragment.setJsCallBack(new DefaultJsCallBack(this, webViewFragment) {
                @Override
                public void hideTopBar() {
                    // Calls super.onBackPressed through superOnBackPressed so this exit skips
                    // dispatchBackPress and is not handed back to the page.
                    superOnBackPressed();
                }

                @Override
                public void showCustomerButton(boolean isVisible) {
                    if (contactCustomerView != null)
                        contactCustomerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

            });
            webViewFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go through even after state is saved; an
            // exception while building or adding is caught with nothing done, leaving the content
            // area empty.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.v_help_content, webViewFragment, AndroidUtils.makeFragmentTag(R.id.v_help_content, 0))
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the customer sheet and the loading indicator, which is a shared singleton
        // and would otherwise outlive this screen.
        if (kefuApi != null) kefuApi.cancelAll();
        AndroidUtils.dismissDialogSafely(customerDialog);
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, HelpCenterActivity.class);
    }


    /**
     * The deep-link path yields the same plain intent as newIntent, with no extras.
     */
    @AppDeepLink({"/mine/helpcenter"})
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, HelpCenterActivity.class);
    }

    @Override
    public void onFailure(OKHttpTask okHttpTask, OKResponseResult result) {
        super.onFailure(okHttpTask, result);
        // A failed 2612 request still opens the chat without an erp parameter, provided kefuInfo
        // exists; any other failure shows the generic request error.
        if (okHttpTask != null && okHttpTask.getId() == 2612) {
            startKefuChat("");
        } else {
            showMessage(getString(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean isUnavailable, OKHttpTask okHttpTask) {
        super.onNetUnavailable(isUnavailable, okHttpTask);
        if (okHttpTask != null && okHttpTask.getId() == 2612) {
            showMessage(getString(R.string.no_net_tip));
        } else {
            showMessage(JXSGApplication.getInstance().getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onFinish(OKHttpTask okHttpTask, OKResponseResult result) {
        super.onFinish(okHttpTask, result);
        // Hides the loading indicator that requestErpParam or requestReception showed before
        // sending.
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onSuccess(OKHttpTask okHttpTask, OKResponseResult result) {
        super.onSuccess(okHttpTask, result);
        if (okHttpTask == null) return;

        int id = okHttpTask.getId();
        // Task ids select the handler; a success with any other id is ignored here.
        if (id == 2613) {// 获取客服信息分配
            handleReceptionResult(result);
        } else if (id == 2612) {
            handleErpResult(result);
        }
    }

    /**
     * Each missing layer (result, parsed object, data, erp parameter) falls back to an empty erp
     * parameter, so the chat is still attempted.
     */
    private void handleErpResult(OKResponseResult result) {
        if (result == null) {
            startKefuChat("");
            return;
        }
        // The cast assumes the 2612 response was parsed into a KefuErpResult.
        KefuErpResult obj = (KefuErpResult) result.resultObj;
        if (obj == null) {
            // 如果没有data或没有erpparam，这是通过客服id打开聊天窗口
            startKefuChat("");
            return;
        }

        KefuErpData kefuErpData = obj.getData();
        // Example: erpparam "" takes this branch and calls startKefuChat(""), while a non-empty
        // value is passed on to startKefuChat unchanged.
        if (kefuErpData == null || TextUtils.isEmpty(kefuErpData.getErpparam())) {
            // 如果没有data或没有erpparam，这是通过客服id打开聊天窗口
            startKefuChat("");
            return;
        }

        // 通过erp参数打开聊天窗口
        startKefuChat(kefuErpData.getErpparam());
    }

    /**
     * Hands kefuInfo to KefuManager, including any settingid written when an item was picked in
     * the sheet.
     */
    private void startKefuChat(String erpParam) {
        if (kefuInfo == null) return;
        DebugLog.logError("test", "settingId=" + kefuInfo.getSettingid());
        KefuManager.getInstance().startChat(this, kefuInfo, "", erpParam);
    }

    @Override
    public void onBackPressed() {
        // dispatchBackPress returning true means the page handled back, for example by stepping
        // back in its own history, so the activity stays open.
        if (webViewFragment != null && webViewFragment.dispatchBackPress()) {
            DebugLog.logError("test", "客服中心 webView dispatchBackPressToJs");
            return;
        }
        super.onBackPressed();
    }

    /**
     * Lets the anonymous JS callback close the screen through the base behaviour without passing
     * through the overridden onBackPressed.
     */
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Any empty layer falls back to requestReception, which returns at once while kefuInfo is
     * still null, so a first response without kefu info leads to nothing further.
     */
    private void handleReceptionResult(OKResponseResult result) {
        if (result == null) {
            requestReception();
            return;
        }
        KefuReceptionResult obj = (KefuReceptionResult) result.resultObj;
        if (obj == null) {
            requestReception();
            return;
        }
        KefuReceptionData kefuReceptionData = obj.getData();
        if (kefuReceptionData == null || kefuReceptionData.getKefuInfo() == null) {
            requestReception();
            return;
        }

        // kefuInfo is stored before the list check, so an empty reception list can still go
        // straight to the ERP request using this info.
        kefuInfo = kefuReceptionData.getKefuInfo();
        ArrayList<KefuReception> kefuReceptionList = kefuReceptionData.getKefuReceptionLists();
        if (kefuReceptionList == null || kefuReceptionList.size() < 1) {
            requestReception();
            return;
        }
        showCustomerDialog(kefuReceptionList);
    }

    // 显示客服对话框
    private void showCustomerDialog(ArrayList<KefuReception> kefuList) {
        // An empty list skips the sheet and goes directly to the ERP request.
        if (kefuList == null || kefuList.size() < 1) {
            requestReception();
            return;
        }

        // Returns early when a sheet is already visible, so repeated results do not stack a second
        // one.
        if (customerDialog != null && customerDialog.isShowing()) return;

        customerDialog = new Dialog(this, R.style.MyDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_customer_settings, null);
        RecyclerView rvList = (RecyclerView) dialogView.findViewById(R.id.rv_customers);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.tv_cancel);
        View transparentView = dialogView.findViewById(R.id.v_tranparent);

        cancelTv.setOnClickListener(this);
        transparentView.setOnClickListener(this);

        // The activity is passed as the listener, and taps on rows with id v_item arrive in
        // onClick.
        CustomerListAdapter listAdapter = new CustomerListAdapter(this, this, kefuList);
        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvList.setAdapter(listAdapter);

        customerDialog.setContentView(dialogView);
        customerDialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽, 靠近屏幕底部。
        Window window = customerDialog.getWindow();
        // Stretches the sheet to full screen width, anchors it to the bottom and slides it in.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AndroidUtils.getScreenWidth(this); // 设置宽度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);

        AndroidUtils.showDialogSafely(customerDialog);
    }

    /**
     * Despite its name, this sends the ERP request; its 2612 result then opens the chat.
     */
    private void requestReception() {
        if (kefuInfo == null) return;
        if (kefuApi == null) {
            kefuApi = new KefuApi(this, instanceTag);
        }
        LoadingDialogHelper.getInstance().showLoading(this);
        // Sends the user id together with the order, goods, type and store values carried in
        // kefuInfo.
        kefuApi.requestKefuErp(UserSession.getInstance().getUserId(),
                kefuInfo.getOrderId(), kefuInfo.getGoodsId(), kefuInfo.getType(),
                kefuInfo.getStoreId(), httpCallback);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.v_contact_customer) {// 联系客服
            // A user who is not logged in is sent to the login screen, and no request is made.
            if (!UserSession.getInstance().isLoggedIn()) {// 未登录时跳登录界面
                startActivity(LoginActivity.createIntent(this));
                return;
            }
            requestErpParam();
        } else if (viewId == R.id.tv_cancel || viewId == R.id.v_tranparent) {// 取消
            AndroidUtils.dismissDialogSafely(customerDialog);
        } else if (viewId == R.id.v_item) {// 点击客服item项
            if (view == null || view.getTag() == null) {
                AndroidUtils.dismissDialogSafely(customerDialog);
                return;
            }

            Object obj = view.getTag();
            // Only a row holder tag triggers the request; any other tag just falls through to
            // closing the sheet.
            if (obj instanceof CustomerListAdapter.CustomerViewHolder) {
                CustomerListAdapter.CustomerViewHolder holder = (CustomerListAdapter.CustomerViewHolder) obj;
                if (holder.reception == null) {
                    AndroidUtils.dismissDialogSafely(customerDialog);
                    return;
                }

                // The chosen kefu id overwrites settingid before the request, so the later
                // startKefuChat opens the chat for that receptionist.
                if (kefuInfo != null) kefuInfo.setSettingid(holder.reception.getKefuId());
                AnalyticsEvents.logHelpCenter(holder.reception);
                requestReception();
            }

            // The sheet closes after every item tap, whether or not a request was sent.
            AndroidUtils.dismissDialogSafely(customerDialog);
        }
    }

    /**
     * Has no login check of its own and relies on onClick to perform it first.
     */
    private void requestErpParam() {
        if (kefuApi == null) {
            kefuApi = new KefuApi(this, instanceTag);
        }
        LoadingDialogHelper.getInstance().showLoading(this);
        kefuApi.requestHelpCenter(httpCallback);
    }
}
