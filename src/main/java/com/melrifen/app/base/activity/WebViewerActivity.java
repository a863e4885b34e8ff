/*
 * Hosts one web page inside a WebviewFragment, taking the URL, title and an optional message id
 * from the launching Intent or from saved state. onCreate reads those values, finishes at once if
 * the URL is empty, sets up the title bar and calls loadPage. loadPage either shows the fragment
 * directly or first requests a secret through MessageApi. When task id 34 succeeds,
 * handleEncryptResult appends the message id and secret to url and then shows the fragment. When
 * the title equals head_line, a share icon appears that opens a bottom dialog whose buttons call
 * ShareHelper.
 */
package com.melrifen.app.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrifen.app.AppConfig;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.WebviewFragment;
import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.common.share.BottomDialog;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.model.messagecenter.MessageEncryptData;
import com.melrifen.app.model.messagecenter.MessageEncryptDataResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.utils.CommonUtils;
import com.melrifen.base.utils.LoadingManager;
import com.melrifen.base.utils.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * Web view viewer
 *
 */
public class WebViewerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily in loadPage, only when a secret must be requested; onDestroy cancels its
     * requests if it exists.
     */
    private MessageApi messageHandler;
    /**
     * Overwritten in onCreate from the extras and written into the URL path beside the secret by
     * handleEncryptResult.
     */
    private String messageId = "";

    /**
     * Created in onCreate and cleared in onDestroy; the share branches of onClick use it.
     */
    private ShareHelper shareHelper;

    /**
     * web url
     */
    private String url;
    /**
     * title
     */
    private String title;

    /**
     * Built on the first showShareDialog call and reused after that; every share button, cancel
     * and onDestroy dismiss it.
     */
    private BottomDialog shareDialog;

    /**
     * The extra keys here must match the ones onCreate reads and onSaveInstanceState writes.
     */
    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewerActivity.class);
        intent.putExtra("browser_title", title);
        intent.putExtra("browser_url", url);
        return intent;
    }

    /**
     * Adds the message id that handleEncryptResult puts into the URL path next to the secret.
     */
    public static Intent createIntent(Context context, String title, String url, String msgId) {
        Intent intent = new Intent(context, WebViewerActivity.class);
        intent.putExtra("browser_title", title);
        intent.putExtra("browser_url", url);
        intent.putExtra("browser_message_id", msgId);
        return intent;
    }

    /**
     * Exact string comparison with AppConfig.getHomeUrl(), so a trailing slash or an extra query
     * makes it false; a null url simply gives false.
     */
    protected boolean isHomePage() {
        if (AppConfig.getHomeUrl().equals(url)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onShare() {
        showShareDialog();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller whenever the user backs out, before the normal back
        // handling finishes the activity.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every share target needs a non-empty url; when url is empty the tap does nothing and the
        // dialog stays open.
        int i = v.getId();
        if (i == R.id.tv_share_qq) {
            if (!TextUtils.isEmpty(url)) {
                // All targets get the head_line string, the app name and the page url, but the
                // argument order differs between ShareHelper methods, so check each call
                // separately when editing.
                shareHelper.shareToQQ(getString(R.string.head_line), url, "", AppConfig.getShareIcon(), getString(R.string.app_name), url);
                // 取消分享菜单
                CommonUtils.dismissFragment(shareDialog);
            }

        } else if (i == R.id.tv_share_qzone) {
            if (!TextUtils.isEmpty(url)) {
                shareHelper.shareToQzone(getString(R.string.head_line), url, "", AppConfig.getShareIcon(), getString(R.string.app_name), url);
                // 取消分享菜单
                CommonUtils.dismissFragment(shareDialog);
            }


        } else if (i == R.id.tv_share_wei_pyq) {
            if (!TextUtils.isEmpty(url)) {
                shareHelper.shareToWeixinMoments(getString(R.string.head_line), "", AppConfig.getShareIcon(), url, getString(R.string.app_name), url);
                // 取消分享菜单
                CommonUtils.dismissFragment(shareDialog);
            }

        } else if (i == R.id.tv_share_weibo) {
            if (!TextUtils.isEmpty(url)) {
                shareHelper.shareToWeibo(getString(R.string.head_line), AppConfig.getShareIcon(), url, getString(R.string.app_name), url);
                // 取消分享菜单
                CommonUtils.dismissFragment(shareDialog);
            }

        } else if (i == R.id.tv_share_weixin) {
            if (!TextUtils.isEmpty(url)) {
                shareHelper.shareToWeixin(getString(R.string.head_line), "", AppConfig.getShareIcon(), url, getString(R.string.app_name), url);
                // 取消分享菜单
                CommonUtils.dismissFragment(shareDialog);;
            }

        } else if (i == R.id.tv_cancel_share) {
            // 取消分享菜单
            CommonUtils.dismissFragment(shareDialog);;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Both sources use the key that onSaveInstanceState writes, and that method saves the
        // current url, which may already carry the appended secret.
        url = CommonUtils.getStringExtra(savedInstanceState, getIntent(), "browser_url");
        title = CommonUtils.getStringExtra(savedInstanceState, getIntent(), "browser_title");
        messageId = CommonUtils.getStringExtra(savedInstanceState, getIntent(), "browser_message_id");

        shareHelper = new ShareHelper(this);


        LogUtil.d("test", "url:  " + url);
        // With no URL there is nothing to show, so the activity closes before the title bar or the
        // fragment is touched.
        if (TextUtils.isEmpty(url)) {
            showToast(getString(R.string.url_is_empty));
            finish();
            return;
        }
        // A title of exactly "1011" hides the title bar; any other value is shown as the title
        // with the back button visible.
        if (TextUtils.equals(title, "1011")) {
            getTitleBar().hideBar();
        } else {
            getTitleBar().setLeftVisible(true);
            getTitleBar().setTitle(title);
        }

        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageHandler stays null when loadPage showed the fragment directly.
        if (null != messageHandler) {
            messageHandler.cancelAll();
        }
        // Dismissed here in case the request started in loadPage never reached onFinish.
        LoadingManager.getInstance().dismiss();

        if (shareHelper !=null){
            shareHelper = null;
        }

        CommonUtils.dismissFragment(shareDialog);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        // Only task id 34, whose success goes to handleEncryptResult, shows an error toast here;
        // other failures are left to the base class.
        if (task.getId() == 34) {
            showToast(getString(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Clears the loading indicator shown by loadPage whenever a task finishes.
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void onNetUnavailable(boolean dataIsEmpty, OKHttpTask task) {
        super.onNetUnavailable(dataIsEmpty, task);
        if (task == null) {
            return;
        }

        if (task.getId() == 34) {
            showToast(JXSGApplication.getInstance().getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current url, which after handleEncryptResult already holds the message id and
        // secret, so a recreated activity gets the finished URL back.
        outState.putString("browser_url", url);
        outState.putString("browser_title", title);
        outState.putString("browser_message_id", messageId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The share icon is shown only when the title equals the head_line string, the same string
        // that onClick uses as the share title.
        if (TextUtils.equals(title, JXSGApplication.getAppContext().getString(R.string.head_line))) {
            LinearLayout rightLayout = getTitleBar().getRightContainer();
            if (rightLayout != null) {
                ImageView ivShare = rightLayout.findViewById(R.id.iv_share);
                if (ivShare != null) {
                    ivShare.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // The fragment is shown only after this path succeeds, so a failure or a missing network
        // leaves the content area empty.
        if (task.getId() == 34) {
            handleEncryptResult(result);
        }
    }

    private void showFragment() {
        try {
            // Returns early if v_content already holds a fragment, so a fragment restored by the
            // FragmentManager after recreation is not added a second time.
            if (getSupportFragmentManager().findFragmentById(R.id.v_content) != null) {
                return;
            }
            WebviewFragment fragment = new WebviewFragment();
            Bundle bundle = new Bundle();
            // Only the URL is passed and no url_type, so the fragment loads it as an address
            // rather than as raw HTML.
            bundle.putString("browser_url", url);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.v_content, fragment, CommonUtils.makeFragmentTag(R.id.v_content, 0))
                    .commit();
        } catch (Exception e) {
        }
    }

    /**
     * 处理结果
     *
     * @param result
     */
    private void handleEncryptResult(OKResponseResult result) {
        // Each missing piece ends the flow without showing the fragment.
        if (TextUtils.isEmpty(url) || null == result) {
            return;
        }

        MessageEncryptDataResult messageResult = (MessageEncryptDataResult) result.resultObj;
        if (null == messageResult) {
            showToast(getString(R.string.request_err));
            return;
        }

        if (!messageResult.isSuccess()) {
            // The server's message is filled into the request_err2 format string.
            showToast(getString(R.string.request_err2, messageResult.getMsg()));
            return;
        }

        MessageEncryptData messageData = messageResult.getData();
        if (null == messageData) {
            showToast(getString(R.string.request_err));
            return;
        }

        String secret = messageData.getSecret();
        // Example: a url ending in passport/pseudo, with messageId "m1" and secret "s9", becomes
        // .../passport/pseudo/message_id/m1/secret/s9; because it now contains message_id, a later
        // loadPage would not request again.
        url += String.format("/message_id/%1$s/secret/%2$s", messageId, secret);
        showFragment();
    }

    private void loadPage() {
        // Loads directly when the URL is not a passport/pseudo page or already carries secret or
        // message_id; only other pseudo-passport URLs trigger the encrypt request.
        if (TextUtils.isEmpty(url)
                || !url.contains("passport/pseudo")
                || url.contains("secret")
                || url.contains("message_id")) {
            showFragment();
            return;
        }

        if (messageHandler == null) {
            messageHandler = new MessageApi(this, instanceTag);
        }

        LoadingManager.getInstance().show(this);
        // Sends the current user id with the activity's httpCallback, so the outcome comes back
        // through this activity's onSuccess, onFailure and onFinish overrides.
        messageHandler.setOfficialEncrypt(UserSession.getInstance().getUserId(), null, httpCallback);
    }

    public void showShareDialog() {
        // Built once with the view_share layout and this activity as click listener, so its
        // buttons arrive in onClick.
        if (shareDialog == null) {
            shareDialog = BottomDialog.create(getSupportFragmentManager())
                    .setLayoutRes(R.layout.view_share)
                    .setClickListener(this);
        }

        // Any exception from show() is swallowed, and the dialog just does not appear.
        try {
            shareDialog.show();
        } catch (Exception e) {

        }
    }
}
