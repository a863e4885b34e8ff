/*
 * Shows a seller's WeChat settings in three sections, all filled from one fetch: an editable
 * WeChat ID, account binding through WeChat login, and a subscription account name to copy.
 * loadData sends the fetch. The base activity's callbacks (onSuccess, onFailure, onNetUnavailable)
 * route each reply by task id to handleWeChatInfo, handleUpdateResult or handleUnbindResult.
 * Saving, binding and unbinding each send their own request and, once the reply parses, call
 * loadData(false) so the views follow the server. The bound flag is refreshed by each info load
 * and decides what the bind button does and which message a bind or unbind reply shows.
 */
package com.melrifen.app.business.shopinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.weixin.WeixinLoginCallback;
import com.melrifen.app.common.weixin.WeixinLoginManager;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.login.WeixinUser;
import com.melrifen.app.model.personal_info.UpdateWeChatResult;
import com.melrifen.app.model.personal_info.WeChatInfo;
import com.melrifen.app.model.personal_info.WeChatInfoResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.ui.ActionBarHelper;
import com.melrifen.base.ui.ClearEditText;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 微信信息界面
 */
public class WeChatInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the content layout and switches the page between loading, error, no-network and
     * content states. It is built in onCreate before setContentView, because the layout is
     * inflated through it.
     */
    private LoadingHelp loadingHelp;
    /**
     * Created lazily by whichever request method runs first, so every method that sends a request
     * checks it for null.
     */
    private UserInfoApi userInfoApi;
    private TextView weChatTip;
    private ClearEditText weChatEdit;
    private TextView weChatSave;
    private TextView weChatBindTip;
    private TextView weChatBindHint;
    private TextView weChatBindButton;
    private TextView weChatCopyTip;
    private TextView weChatCopyHint;
    private TextView weChatCopyButton;
    /**
     * copyDialog is kept and reused across shows, while unbindDialog is rebuilt on every show.
     */
    private Dialog copyDialog;
    private Dialog unbindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingHelp = new LoadingHelp.Builder(this).build();
        // A retry reloads without calling showLoading; only the first load in onCreate passes
        // true.
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                loadData(false);
            }
        });
        setContentView(loadingHelp.inflateContentDefault(R.layout.activity_wechat_info));
        // initView must follow setContentView, because findViewById needs the inflated content.
        initView();
        loadData(true);
    }

    private void initView() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (null != actionBarHelper) {
            actionBarHelper.setTitle(R.string.shop_info_weixin);
        }

        weChatTip = (TextView) findViewById(R.id.tv_weChat_tip);
        weChatEdit = (ClearEditText) findViewById(R.id.et_weChat);
        weChatEdit.setOnClickListener(this);
        weChatSave = (TextView) findViewById(R.id.tv_weChat_save);
        weChatSave.setOnClickListener(this);
        weChatBindTip = (TextView) findViewById(R.id.tv_weChat_bind_tip);
        weChatBindHint = (TextView) findViewById(R.id.et_weChat_bind_hint);
        weChatBindButton = (TextView) findViewById(R.id.tv_weChat_bind);
        weChatBindButton.setOnClickListener(this);
        weChatCopyTip = (TextView) findViewById(R.id.tv_weChat_copy_tip);
        weChatCopyHint = (TextView) findViewById(R.id.tv_weChat_copy_hint);
        weChatCopyButton = (TextView) findViewById(R.id.tv_weChat_copy);
        weChatCopyButton.setOnClickListener(this);
    }

    /**
     * needShowLoading is false for retries and for reloads after a save, bind or unbind, so the
     * current content stays up while the fetch runs.
     */
    private void loadData(boolean needShowLoading) {
        if (null != loadingHelp && needShowLoading) {
            loadingHelp.showLoading();
        }
        if (null == userInfoApi) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        userInfoApi.getWeChatInfo(httpCallback);
    }

    @Override
    public void onFinish(OKHttpTask okTask, OKResponseResult httpResult) {
        super.onFinish(okTask, httpResult);
        // Dismisses the blocking dialog that bindWeChat and unbindWeChat show, once a request
        // finishes.
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask okTask, OKResponseResult httpResult) {
        super.onFailure(okTask, httpResult);
        if (null == okTask) {
            return;
        }
        // A failed id 122 fetch replaces the page with the error view, and a failed id 123 request
        // only shows a toast. Any other id, including 119, gets only the base class handling.
        int action = okTask.getId();
        if (action == 122) {
            showError();
        } else if (action == 123) {
            showMessage(R.string.request_err);
        }
    }

    @Override
    public void onNetUnavailable(boolean shouldShow, OKHttpTask okHttpTask) {
        super.onNetUnavailable(shouldShow, okHttpTask);
        if (null == okHttpTask) {
            return;
        }
        int action = okHttpTask.getId();
        // With no network, the id 122 fetch shows the no-network page and id 123 shows a toast.
        if (action == 122) {
            if (loadingHelp != null) {
                loadingHelp.showNoNetDefault();
            }
        } else if (action == 123) {
            showMessage(R.string.network_err);
        }
    }

    @Override
    public void onSuccess(OKHttpTask okTask, OKResponseResult httpResult) {
        super.onSuccess(okTask, httpResult);
        if (null == okTask) {
            return;
        }
        // Id 122 is parsed with toApiResult into WeChatInfoResult, while 123 and 119 are parsed
        // with toSubmitResult. Id 119 goes to handleUnbindResult, which covers both bind and
        // unbind outcomes through bound.
        int action = okTask.getId();
        if (action == 122) {
            handleWeChatInfo(ApiResults.<WeChatInfoResult>toApiResult(httpResult, true, WeChatInfoResult.class));
        } else if (action == 123) {
            handleUpdateResult(ApiResults.<UpdateWeChatResult>toSubmitResult(httpResult, true, UpdateWeChatResult.class));
        } else if (action == 119) {
            handleUnbindResult(ApiResults.<CommonDataResult>toSubmitResult(httpResult, true, CommonDataResult.class));
        }
    }

    private void handleWeChatInfo(ApiResult<WeChatInfoResult> result) {
        // A missing layer at any level (a failed result, no data, or no inner data) shows the
        // message and the error view, and the content is never shown.
        if (!result.success || null == result.data || null == result.data.getData()) {
            showMessage(result.message);
            showError();
            return;
        }
        WeChatInfo weChatInfo = result.data.getData();
        WeChatInfo.WeChatBean wechat = weChatInfo.getWechat();//修改微信号
        if (wechat != null) {
            weChatTip.setText(wechat.getMsg());
            String str = wechat.getWechat();
            // With a stored ID such as "abc", the text is set with the cursor at 3. The field is
            // then made unfocusable so it reads as fixed until a tap on et_weChat makes it
            // focusable again in onClick.
            if (!TextUtils.isEmpty(str)) {
                weChatEdit.setText(str);
                weChatEdit.setSelection(str.length());
                weChatTip.setFocusable(true);
                weChatEdit.setFocusable(false);
            }
        }
        WeChatInfo.WeChatBean wechatBind = weChatInfo.getWechatBind();//绑定
        if (wechatBind != null) {
            weChatBindTip.setText(wechatBind.getMsg());
            // bound changes only when the wechatBind section is present; otherwise it keeps its
            // last value, false at start.
            bound = wechatBind.isBind();
            if (bound) {//已绑定
                weChatBindHint.setText(wechatBind.getNickname());
                weChatBindButton.setText(R.string.shop_info_wx_not_empty_text);
                weChatBindButton.setBackgroundResource(R.drawable.shape_unbind_wechat_disable);
            } else {//未绑定
                weChatBindButton.setText(R.string.shop_info_wx_empty_text);
                weChatBindButton.setBackgroundResource(R.drawable.selector_btn_pink_3dp_corners);
            }
        }
        WeChatInfo.WeChatBean wechatSubscription = weChatInfo.getWechatSubscription();//复制公众号
        if (wechatSubscription != null) {
            weChatCopyTip.setText(wechatSubscription.getMsg());
            weChatCopyHint.setText(wechatSubscription.getSubscription());
        }
        //查询成功
        showContent();
    }

    private void handleUpdateResult(ApiResult<UpdateWeChatResult> result) {
        // If the reply fails to parse, only the message is shown. Once it parses, the page reloads
        // whether the server says isSuccess or not.
        if (!result.success || null == result.data || null == result.data.getData()) {
            showMessage(result.message);
        } else {
            if (result.data.getData().isSuccess()) {
                showMessage(R.string.user_info_save_success);
            } else {
                showMessage(R.string.wechat_info_update_failed);
            }
            weChatSave.setFocusable(false);
            loadData(false);
        }
    }

    private void handleUnbindResult(ApiResult<CommonDataResult> result) {
        if (!result.success || null == result.data || null == result.data.getData()) {
            showMessage(result.message);
        } else {
            CommonDataResult data = result.data;
            // On an action failure this returns before the reload, so the views and bound stay as
            // they were.
            if (!data.isActionSuccess()) {
                showMessage(data.getMsg());
                return;
            }
            // Re-attaches this activity as the bind button's click listener through
            // setDelayedClickListener with 500 ms.
            AndroidUtils.setDelayedClickListener(weChatBindButton, this, 500L);
            // bound still holds the state from before this request, because the reload has not run
            // yet. True means the reply was for an unbind; false means a bind, and the nickname
            // comes from weixinNickname, saved at login. loadData then refreshes bound.
            if (bound) {
                showMessage(getString(R.string.shop_info_unbind_wx_success));
                weChatBindHint.setText("");
                weChatBindHint.setHint(R.string.wechat_info_unbind_hint);
            } else {
                showMessage(getString(R.string.shop_info_bind_wx_success));
                weChatBindHint.setHint("");
                weChatBindHint.setText(weixinNickname);
            }
            loadData(false);
        }
    }

    //显示内容页
    private void showContent() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    private void showError() {
        if (loadingHelp != null) {
            loadingHelp.showErrorDefault();
        }
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whether or not anything was changed.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Handles the page's views and also the copy dialog's tv_confirm and tv_cancel buttons.
        // The unbind dialog sets its own listeners instead.
        switch (v.getId()) {
            case R.id.et_weChat:
                weChatEdit.setFocusable(true);
                weChatEdit.setFocusableInTouchMode(true);
                weChatEdit.requestFocus();
                break;
            case R.id.tv_weChat_save:
                saveWeChat();
                break;
            case R.id.tv_confirm:
                // The copy dialog is closed first, so it is dismissed even when WeChat is not
                // installed.
                AndroidUtils.dismissDialogSafely(copyDialog);
                if (!JXSGUtil.isWeChatInstalled(this)) {
                    showMessage(getString(R.string.pay_by_wx_disable_tip));
                    return;
                }
                // If the launch intent cannot be started, the exception is swallowed and the click
                // does nothing more.
                try {
                    startActivity(JXSGUtil.buildWeChatLaunchIntent());
                } catch (Exception e) {
                    // WeChat could not be launched; nothing else to do
                }
                break;
            case R.id.tv_cancel:
                AndroidUtils.dismissDialogSafely(copyDialog);
                break;
            case R.id.tv_weChat_bind://微信登录
                // When already bound, the button asks to confirm an unbind. Otherwise it starts
                // WeChat login, which first requires WeChat to be installed.
                if (bound) {
                    showUnbindDialog();
                    return;
                }
                if (!JXSGUtil.isWeChatInstalled(this)) {
                    showMessage(R.string.wechat_info_not_install);
                    return;
                }
                WeixinLoginManager.getInstance().login(weChatAuthCallback);
                break;
            case R.id.tv_weChat_copy://复制公众号
                copyWeChat();
                break;
        }
    }

    //微信登录
    WeixinLoginCallback weChatAuthCallback = new WeixinLoginCallback() {
        @Override
        public void onSuccess(WeixinUser body) {
            // Each outcome dismisses the loading dialog before showing its message.
            LoadingDialogHelper.getInstance().dismissLoading();
            // A reply with no unionid is treated as a failed bind. The nickname is stored before
            // binding because bindWeChat sends it and handleUnbindResult displays it.
            if (null == body || TextUtils.isEmpty(body.unionid)) {
                DebugLog.log("test", "weixin unionid is null");
                showMessage(R.string.shop_info_bind_wx_failure);
                return;
            }
            weixinNickname = body.nickname;
            bindWeChat(body.unionid);
        }

        @Override
        public void onError() {
            LoadingDialogHelper.getInstance().dismissLoading();
            showMessage(ResourceUtils.getString(R.string.shop_info_bind_wx_failure));
        }

        @Override
        public void onCancel() {
            LoadingDialogHelper.getInstance().dismissLoading();
            showMessage(ResourceUtils.getString(R.string.shop_info_bind_wx_cancel));
        }
    };

    private boolean bound = false;//是否已经绑定微信
    /**
     * Set only by a successful login callback; it is null before any login.
     */
    private String weixinNickname;

    //绑定
    private void bindWeChat(String openId) {
        if (null == userInfoApi) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        // The blocking dialog stays up until onFinish dismisses it.
        LoadingDialogHelper.getInstance().showLoading(this);
        // Sends the current user id, the login unionid, "1" and the nickname, and the reply is
        // handled through httpCallback.
        userInfoApi.bindWeChat(UserSession.getInstance().getUserId(), openId, "1", weixinNickname, httpCallback);
    }

    //解绑
    private void unbindWeChat() {
        if (null == userInfoApi) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        LoadingDialogHelper.getInstance().showLoading(this);
        // Unbinding uses the same bindWeChat call, with "2" and empty id and nickname.
        userInfoApi.bindWeChat(UserSession.getInstance().getUserId(), "", "2", "", httpCallback);
    }

    //保存修改的微信号
    private void saveWeChat() {
        // The value is trimmed before the checks, so "  abc  " is sent as "abc", and input of only
        // spaces counts as empty.
        String weChatName = weChatEdit.getText().toString().trim();
        if (TextUtils.isEmpty(weChatName)) {
            showMessage(R.string.wechat_info_empty_tip);
            return;
        }
        // The limit counts chars after trimming: 20 passes and 21 is rejected.
        if (weChatName.length() > 20) {
            showMessage(R.string.wechat_info_length_tip);
            return;
        }
        updateWeChat(weChatName);
    }

    //修改微信号
    private void updateWeChat(String weChat) {
        if (null == userInfoApi) {
            userInfoApi = new UserInfoApi(this, instanceTag);
        }
        // No loading dialog is shown here, so the request runs without blocking the page.
        userInfoApi.updateWeChatInfo(weChat, httpCallback);
    }

    //复制公众号
    private void copyWeChat() {
        // Copies whatever the hint view shows, which is the subscription name from the last info
        // load, or its layout default if that load had none.
        String copy = weChatCopyHint.getText().toString().trim();
        AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), copy);
        showCopyDialog(copy);
    }

    private void showCopyDialog(String copy) {
        // A tap while the dialog is open is ignored. The content view is re-inflated on each show
        // so the title carries the text just copied.
        if (copyDialog != null && copyDialog.isShowing()) {
            return;
        }
        if (null == copyDialog) {
            copyDialog = new Dialog(this, R.style.MyDialog);
        }
        View view = View.inflate(this, R.layout.dialog_copy_tip, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_confirm);
        title.setText(getString(R.string.wechat_info_copy_dialog_tip, copy));
        cancel.setText(R.string.cancel);
        sure.setText(R.string.ok);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        copyDialog.setContentView(view);
        AndroidUtils.showDialogSafely(copyDialog);
    }

    private void showUnbindDialog() {
        if (unbindDialog != null && unbindDialog.isShowing()) {
            return;
        }
        // Built anew on each show, so the previous instance is replaced once it is closed.
        unbindDialog = new Dialog(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.dialog_simple_delete, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        title.setText(getString(R.string.shop_info_unbind_wx_confirm));
        cancel.setText(getString(R.string.collect_cancel));
        sure.setText(getString(R.string.collect_ok));
        unbindDialog.setContentView(view);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.dismissDialogSafely(unbindDialog);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.dismissDialogSafely(unbindDialog);
                unbindWeChat();
            }
        });
        AndroidUtils.showDialogSafely(unbindDialog);
    }
    /**
     * Builds a plain intent for this activity with no extras.
     */
    public static Intent createIntent(Context context){
        return new Intent(context, WeChatInfoActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared loading dialog and both dialogs tied to this activity's window, then
        // releases the login manager.
        LoadingDialogHelper.getInstance().dismissLoading();
        AndroidUtils.dismissDialogSafely(copyDialog);
        AndroidUtils.dismissDialogSafely(unbindDialog);
        WeixinLoginManager.getInstance().release();
    }
}
