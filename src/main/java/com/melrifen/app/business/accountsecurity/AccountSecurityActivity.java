/*
 * Shows the account-security screen, with one row each for phone, login password, wallet password,
 * bank card, real-name status and WeChat. The row labels are filled from a PersonalInfo taken
 * first from PersonalInfoHolder and then reloaded from the server. Each request here is given the
 * shared httpCallback, and the onSuccess, onFailure, onFinish and onNetUnavailable overrides route
 * replies by task id: 115 carries the personal info and 119 the WeChat bind or unbind reply. Most
 * row clicks open other screens with request code 10, and a RESULT_OK for that code triggers a
 * reload. Binding WeChat first runs a WeChat authorization whose callback passes the union id to
 * the bind request, while unbinding is confirmed in a dialog first.
 */
package com.melrifen.app.business.accountsecurity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bindbank.BankActivity;
import com.melrifen.app.business.bindbank.BindCardInfoActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.ResetLoginPasswordActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.event2.LogoutReason;
import com.melrifen.app.model.eventbus.ShopInfoUpdateEvent;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.personal_info.PersonalInfoData;
import com.melrifen.app.module.weixin.WeixinLoginCallback;
import com.melrifen.app.module.weixin.WeixinLoginHelper;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.userhome.UserHomeRepository;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Desc:账户安全
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private View phoneRow;
    private TextView phoneText;
    private View loginPasswordRow;
    private TextView loginPasswordText;
    private View walletPasswordRow;
    private TextView walletPasswordText;
    private View bindBankRow;
    private TextView bindBankText;
    private TextView realNameText;
    private View wechatRow;
    private TextView wechatText;

    /**
     * Guards initData so that at most one task-115 request is pending. Every 115 outcome clears
     * it: success, failure, finish and no network.
     */
    private boolean infoLoading;
    /**
     * Null until PersonalInfoHolder supplies a cached copy or a server reply arrives. While it is
     * null, the phone, password, bank card and WeChat rows ignore clicks.
     */
    @Nullable
    private PersonalInfo personalInfo;
    private UserInfoApi userInfoApi;

    private Dialog unbindDialog;
    /**
     * Starts true. It is recomputed from whether the WeChat union id is non-empty each time info
     * is applied, and set directly after a successful task-119 reply so the next click takes the
     * right branch before the reload lands.
     */
    boolean wechatBound = true;
    /**
     * Tells handleWechatResult whether the pending task-119 reply belongs to an unbind (true) or a
     * bind (false). It is set just before each of the two requests.
     */
    private boolean wechatUnbinding = false;

    /**
     * Receives the outcome of the WeChat authorization started from the WeChat row. Each branch
     * dismisses the loading dialog, and only a non-null user with a non-empty union id goes on to
     * the bind request; anything else shows the login-failure text.
     */
    WeixinLoginCallback wechatListener = new WeixinLoginCallback() {
        @Override
        public void onCancel() {
            LoadingDialog.getInstance().dismissLoading();
            toast(ResourceUtil.getStringRes(R.string.shop_info_bind_wx_cancel));
        }

        @Override
        public void onError() {
            LoadingDialog.getInstance().dismissLoading();
            toast(ResourceUtil.getStringRes(R.string.shop_info_bind_wx_failure));
        }

        @Override
        public void onSuccess(WeixinUser weixinUser) {
            LoadingDialog.getInstance().dismissLoading();
            if (weixinUser != null && !TextUtils.isEmpty(weixinUser.unionid)) {
                bindWechat(weixinUser.unionid);
            } else {
                LogUtil.error("test","weixin unionid is null");
                toastById(R.string.login_fail_hint);
            }
        }
    };

    /**
     * Rewrites every row label from personalInfo and does nothing while it is null. The
     * login-password label is read from UserSession, not from personalInfo, so it can differ from
     * the server reply.
     */
    private void refreshRowLabels() {
        if (null == personalInfo) {
            return;
        }
        phoneText.setText(TextUtils.isEmpty(personalInfo.getMobilePhone()) ?
                R.string.account_security_unrelated : R.string.account_security_related);
        loginPasswordText.setText(UserSession.getInstance().hasPassword() ?
                R.string.account_security_modify_password : R.string.account_security_set_password);
        walletPasswordText.setText(personalInfo.isSetWalletPassword() ?
                R.string.account_security_setted: R.string.account_security_unset);
        bindBankText.setText(personalInfo.getBankDesc());
        realNameText.setText(personalInfo.getRealDesc());
        wechatBound = !TextUtils.isEmpty(personalInfo.getWxUnionid());
        wechatText.setText(ResourceUtil.getStringRes(wechatBound ? R.string.shop_info_wx_not_empty_text: R.string.shop_info_wx_empty_text));
    }

    private void showUnbindWechatDialog() {
        // Keeps a second confirmation from stacking on one already shown. A dismissed dialog is
        // rebuilt from scratch on the next call.
        if (unbindDialog != null && unbindDialog.isShowing()) return;

        unbindDialog = new Dialog(this, R.style.MyDialog);
        View dialogView = View.inflate(this, R.layout.dialog_simple_delete, null);
        TextView title = dialogView.findViewById(R.id.tv_title);
        TextView btnCancel = dialogView.findViewById(R.id.tv_cancel);
        TextView btnOk = dialogView.findViewById(R.id.tv_sure);
        title.setText(getString(R.string.shop_info_unbind_wx_confirm));
        btnCancel.setText(getString(R.string.collect_cancel));
        btnOk.setText(getString(R.string.collect_ok));
        unbindDialog.setContentView(dialogView);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(unbindDialog);

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.dismissDialog(unbindDialog);
                unbindWechat();
            }
        });
        AndroidUtil.showDialog(unbindDialog);
    }

    /**
     * Sends the same bindWeChat call as bindWechat, but with an empty union id and "2" where
     * bindWechat passes "1". wechatUnbinding is set before the request so the task-119 reply is
     * read as an unbind. The api object is created lazily here, as in bindWechat and initData.
     */
    private void unbindWechat() {
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        wechatUnbinding = true;
        LoadingDialog.getInstance().showDefaultLoading(this);
        userInfoApi.bindWeChat(
                UserSession.getInstance().getUserId(), "", "2", "",
                httpCallback);
    }


    private void bindWechat(String unionId) {
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        wechatUnbinding = false;
        LoadingDialog.getInstance().showDefaultLoading(this);
        userInfoApi.bindWeChat(
                UserSession.getInstance().getUserId(), unionId, "1", "",
                httpCallback);
    }

    /**
     * Requests the personal info (reply handled as task 115) unless a request is already pending.
     * It is called from onCreate when there is no cached copy, on every onResume, after RESULT_OK
     * for request code 10, on ShopInfoUpdateEvent and after a successful WeChat change. When
     * onCreate has already started a load, the onResume call that follows returns here at once.
     */
    private void initData() {
        if (infoLoading) {
            return;
        }
        infoLoading = true;
        if (userInfoApi == null) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        userInfoApi.getUserInfo(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().applyDefaultStyle();
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        phoneRow = findViewById(R.id.v_phone);
        phoneText = findViewById(R.id.tv_phone);
        loginPasswordRow = findViewById(R.id.v_login_password);
        loginPasswordText = findViewById(R.id.tv_login_password);
        walletPasswordRow = findViewById(R.id.v_wallet_password);
        walletPasswordText = findViewById(R.id.tv_wallet_password);
        bindBankRow = findViewById(R.id.v_bind_bank);
        bindBankText = findViewById(R.id.tv_bind_bank);
        findViewById(R.id.v_real_name_verify).setOnClickListener(this);
        realNameText = findViewById(R.id.tv_real_name_verify);
        wechatRow = findViewById(R.id.v_wechat);
        wechatText = findViewById(R.id.tv_wechat);
        // Sets the WeChat label early from the cached info. onCreate then calls refreshRowLabels,
        // which sets it again along with the other rows.
        if (personalInfo != null) {
            wechatBound = !TextUtils.isEmpty(personalInfo.getWxUnionid());
            wechatText.setText(ResourceUtil.getStringRes(wechatBound ? R.string.shop_info_wx_not_empty_text : R.string.shop_info_wx_empty_text));
        }

        phoneRow.setOnClickListener(this);
        loginPasswordRow.setOnClickListener(this);
        walletPasswordRow.setOnClickListener(this);
        bindBankRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
    }

    /**
     * Deep-link entry point. JumpLoginRules marks the intent as needing login, unlike newIntent
     * below.
     */
    @AppDeepLink("/mine/security")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, AccountSecurityActivity.class);
        com.melrifen.app.business.jump.links.JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.error("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);

        // Request code 10 comes back from the phone, wallet-password, bank-card and bind-card
        // screens. When the extras hold "unbind_card" under the key of the same name, the card
        // flag is set to "0", saved and the rows redrawn at once. The info is then reloaded
        // whether or not that flag arrived.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                if ("unbind_card".equals(data.getExtras().getString("unbind_card"))) {
                    if (personalInfo != null) {
                        personalInfo.setIsBankCard("0");
                        UserHomeRepository.getInstance().savePersonalInfo(personalInfo);
                        refreshRowLabels();
                    }
                }
            }
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_phone) {
            if (null == personalInfo) {
                return;
            }
            // With no phone on record, the set-phone screen opens; otherwise the modify screen
            // opens with the current number.
            if (TextUtils.isEmpty(personalInfo.getMobilePhone())) {
                startActivityForResult(SetPhoneActivity.createIntent(this, true), 10);
            } else {
                startActivityForResult(ModifyPhoneActivity.newIntent(this,
                        personalInfo.getMobilePhone()), 10);
            }

        } else if (id == R.id.v_login_password) {
            if (null == personalInfo) {
                return;
            }
            startActivity(ResetLoginPasswordActivity.createIntent(this, personalInfo.getMobilePhone()));
        } else if (id == R.id.v_wallet_password) {
            if (null == personalInfo) {
                return;
            }
            startActivityForResult(WalletPasswordActivity.createIntent(this, personalInfo.getMobilePhone()), 10);

        } else if (id == R.id.v_bind_bank) {
            if (null == personalInfo) {
                return;
            }
            // A bound card opens BankActivity. Otherwise getIsRealAuth() of "0" opens
            // BindCardInfoActivity for result, and any other value, null included, calls
            // RealNameVerifyActivity.launch instead.
            if (personalInfo.isBindBankCard()) {
                Intent intent = new Intent(this, BankActivity.class);
                startActivityForResult(intent, 10);
                return;
            }
            // 绑卡
            if ("0".equals(personalInfo.getIsRealAuth())) {
                startActivityForResult(BindCardInfoActivity.createIntent(this, false), 10);
            } else {
                RealNameVerifyActivity.launch(this);
            }
        } else if (id == R.id.v_real_name_verify) {
            startActivity(RealNameVerifyEntryActivity.createIntent(this));
        } else if (id == R.id.v_wechat) {
            if (null == personalInfo) {
                return;
            }
            // 修改/设置微信
            if (!wechatBound) {
                if (!CommonHelper.isWeChatInstalled(this)) {
                    toast(getString(R.string.pay_by_wx_disable_tip));
                    return;
                }
                WeixinLoginHelper.getInstance().login(wechatListener);
            } else {
                if (TextUtils.isEmpty(personalInfo.getMobilePhone())) {
                    toast(getString(R.string.shop_info_unbind_wx_disable));
                } else {
                    showUnbindWechatDialog();
                }
            }

        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy. The two subscribers close the screen on
        // LogoutReason and reload on ShopInfoUpdateEvent.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        initView();
        // Without a cached copy, a loading dialog covers the screen until the first reply, when
        // onFinish dismisses it. With a cached copy, the rows are drawn at once and onResume still
        // reloads.
        if (personalInfo == null) {
            LoadingDialog.getInstance().showDefaultLoading(this);
            initData();
        } else {
            refreshRowLabels();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels this screen's pending requests, closes any loading or confirmation dialog, stops
        // the event subscription and releases the WeChat login helper.
        super.onDestroy();
        if (userInfoApi != null) {
            userInfoApi.cancelAll();
        }
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(unbindDialog);
        EventBus.getDefault().unregister(this);
        WeixinLoginHelper.getInstance().release();
    }

    @Subscribe
    public void onEvent(LogoutReason reason) {
        // Any non-null logout reason closes the screen.
        if (null != reason) {
            finish();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (null == task) {
            return;
        }
        // Only the info request is handled here: the in-flight guard is cleared and an error is
        // shown. Task-119 failures get only the base handling.
        if (task.getId() == 115) {
            infoLoading = false;
            toast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // The loading dialog is dismissed for any finished task, which covers both the initial
        // info load and the WeChat requests.
        LoadingDialog.getInstance().dismissLoading();
        if (null == task) {
            return;
        }
        if (task.getId() == 115) {
            infoLoading = false;
        }
    }

    @Override
    public void onNetUnavailable(boolean isCache, OKHttpTask task) {
        super.onNetUnavailable(isCache, task);
        if (null == task) {
            return;
        }
        if (task.getId() == 115) {
            infoLoading = false;
            toast(getString(R.string.no_net_tip));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (null == task) {
            return;
        }
        int id = task.getId();
        // Task 119 goes to the WeChat handler. Task 115 clears the in-flight guard before its
        // reply is applied.
        if (id == 119) {
            handleWechatResult(result);
        } else if (id == 115) {
            infoLoading = false;
            handlePersonalInfoResult(result);
        }
    }

    /**
     * A null result is ignored silently. A null body or null data shows the generic error, and a
     * server failure shows the server's message. Otherwise the info replaces the field, is saved
     * to UserHomeRepository and all rows are redrawn.
     */
    private void handlePersonalInfoResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        PersonalInfoData resultObj = (PersonalInfoData) result.resultObj;
        if (resultObj == null) {
            toast(getString(R.string.request_err));
            return;
        }

        if (!resultObj.isSuccess()) {
            toast(resultObj.getMsg());
            return;
        }
        PersonalInfo info = resultObj.getData();
        if (null == info) {
            toast(getString(R.string.request_err));
            return;
        }
        personalInfo = info;
        UserHomeRepository.getInstance().savePersonalInfo(personalInfo);
        refreshRowLabels();
    }

    @Subscribe
    public void onEvent(ShopInfoUpdateEvent event) {
        // Any non-null event reloads the info, subject to the in-flight guard.
        if (null != event) {
            initData();
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, AccountSecurityActivity.class);
    }

    /**
     * The reply must pass isSuccess, have non-null data and pass isActionSuccess; otherwise a
     * message is shown and nothing changes. On success the WeChat label and wechatBound are
     * flipped at once. The initData call at the end then reloads personalInfo, and
     * refreshRowLabels recomputes wechatBound from the union id.
     */
    private void handleWechatResult(OKResponseResult result) {
        if (result == null) {
            toastById(R.string.request_err);
            return;
        }
        CommonDataResult resultObj = (CommonDataResult) result.resultObj;
        if (resultObj == null) {
            toastById(R.string.request_err);
            return;
        }

        if (!resultObj.isSuccess() || resultObj.getData() == null) {
            if (TextUtils.isEmpty(resultObj.getMsg())) {
                toast(getString(R.string.request_err));
            } else {
                toast(resultObj.getMsg());
            }
            return;
        }
        if (!resultObj.isActionSuccess()) {
            toast(resultObj.getMsg());
            return;
        }

        AndroidUtil.setClickListenerDelayed(wechatRow, this, 500L);
        if (wechatUnbinding) {
            wechatText.setText(getString(R.string.shop_info_wx_empty_text));
            wechatUnbinding = false;
            wechatBound = false;
            toast(getString(R.string.shop_info_unbind_wx_success));
        } else {
            wechatText.setText(getString(R.string.shop_info_wx_not_empty_text));
            wechatUnbinding = true;
            wechatBound = true;
            toast(getString(R.string.shop_info_bind_wx_success));
        }
        initData();

    }

}
