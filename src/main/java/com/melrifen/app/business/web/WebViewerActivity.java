/*
 * Screen hosting a WebViewFragment, configured by a WebPageParams stored under the
 * ".web_page_params" extra. The static factories and the headline deep link build that extra.
 * onCreate reads the extra back, finishes if the URL is missing, and then either reuses a restored
 * fragment or runs initData. For secret URLs, prepareWebPage first requests a secret through
 * MessageApi; onSuccess sends task id 34 to handleSecretResult, which appends the secret to the
 * URL and only then adds the fragment. A back press goes first to the page script, then to web
 * history, then to app exit or a normal finish.
 */
package com.melrifen.app.business.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.business.web.view.BackPressHandler;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.messagecenter.MessageEncryptData;
import com.melrifen.app.model.messagecenter.MessageEncryptDataResult;
import com.melrifen.app.model.web.WebPageParams;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

public class WebViewerActivity extends BaseActivity implements BackPressHandler {

    /**
     * Its URL gains a "secret" query parameter in handleSecretResult, and it is saved in
     * onSaveInstanceState so a recreated screen keeps that URL.
     */
    private WebPageParams pageParams;

    /**
     * Set when onCreate finds a restored fragment or when addWebFragment adds one. It stays null
     * while a secret request is pending and after onDestroy.
     */
    private WebViewFragment webViewFragment;

    /**
     * Walking back through web history happens only when the params allow it; otherwise a back
     * press goes straight to leaving the page.
     */
    private boolean canGoBack() {
        return pageParams != null && pageParams.isCanGoBack();
    }

    /**
     * Created lazily, only for secret URLs; onDestroy cancels its requests.
     */
    private MessageApi messageApi;

    private void prepareWebPage() {
        if (pageParams != null && pageParams.isSecretUrl()) {
            if (messageApi == null) {
                messageApi = new MessageApi(this, instanceTag);
            }
            // The loading dialog stays up until onFinish or onDestroy dismisses it, and no
            // fragment is added until the response succeeds.
            LoadingDialog.getInstance().showDefaultLoading(this);
            messageApi.setOfficialEncrypt(UserSession.getInstance().getUserId(), null, httpCallback);
        } else {
            addWebFragment();
        }
    }

    private void addWebFragment() {
        try {
            webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.v_content);
            // An existing fragment in the container means the page is already loaded, so repeated
            // calls never stack a second one.
            if (webViewFragment != null) {
                return;
            }
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            if (pageParams != null) {
                // The flag is forced on for every page this screen hosts, before the params are
                // handed to the fragment.
                pageParams.setCloseBlankWhenRedirectOut(true);
                bundle.putParcelable(".web_page_params", pageParams);
            }
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add run even when it comes from a network callback
            // after the state has been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.v_content, fragment, AndroidUtil.getFragmentTag(R.id.v_content, 0L))
                    .commitAllowingStateLoss();
            webViewFragment = fragment;
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Untitled form of createIntentWithTitle.
     */
    public static Intent createIntent(Context context, String url) {
        return createIntentWithTitle(context, "", url);
    }

    /**
     * Builds the standard intent, sets forceNoCache on its params, and stores them back under the
     * same key.
     */
    public static Intent createIntentNoCache(Context context, String url) {
        Intent intent = createIntentWithTitle(context, "", url);
        WebPageParams params = intent.getParcelableExtra(".web_page_params");
        if (params != null) {
            params.setForceNoCache(true);
            intent.putExtra(".web_page_params", params);
        }
        return intent;
    }

    /**
     * Opens the page with the top bar's help button, which shows tipTitle and tipContent.
     */
    public static Intent createIntentWithTip(Context context, String url, boolean showTipMenu, String tipTitle, String tipContent) {
        Intent intent = createIntentWithTitle(context, "", url);
        WebPageParams params = intent.getParcelableExtra(".web_page_params");
        if (params != null) {
            params.setShowTipMenu(showTipMenu);
            params.setTipTitle(tipTitle);
            params.setTipContent(tipContent);
            intent.putExtra(".web_page_params", params);
        }
        return intent;
    }

    private void initData() {
        updateTopBar();
        prepareWebPage();
    }

    /**
     * Takes "url" and "articleId" from the link bundle and titles the page with the headline
     * string. It enables sharing with share type "8", passing {"articleId": ...} as JSON share
     * params. Unlike createIntentWithTitle, it adds no new-task flag and no deep-link URI.
     */
    @AppDeepLink("/message/headline")
    public static Intent intentForHeadlineLink(@NonNull Context context, @NonNull Bundle bundle) {
        WebPageParams webPageParams = new WebPageParams();
        webPageParams.setTitle(context.getString(R.string.head_line));
        webPageParams.setUrl(bundle.getString("url"));
        webPageParams.setNeedShare(true);
        webPageParams.setShareType("8");

        JsonObject shareParams = new JsonObject();
        shareParams.addProperty("articleId", bundle.getString("articleId"));
        webPageParams.setShareParams(shareParams.toString());

        Intent intent = new Intent(context, WebViewerActivity.class);
        intent.putExtra(".web_page_params", webPageParams);
        return intent;
    }

    /**
     * The help entry is hidden only while the page shown is the help page itself.
     */
    @Override
    protected boolean isHelpHidden() {
        return pageParams != null && UrlConstants.helpPageUrl().equals(pageParams.getUrl());
    }

    /**
     * Runs the plain back behaviour, skipping the script and history checks in onBackPressed
     * below.
     */
    @Override
    public void handleBackPress() {
        super.onBackPressed();
    }

    /**
     * The page script gets the press first, then web history (only when canGoBack is true). Only
     * if neither consumes it does the screen leave.
     */
    @Override
    public void onBackPressed() {
        // 优先处理JS返回
        if (webViewFragment != null && webViewFragment.dispatchBackPress()) {
            LogUtil.error("test", "webView dispatchBackPressToJs");
        } else if (canGoBack() && webViewFragment != null && webViewFragment.handleBackPress()) {
            LogUtil.error("test", "webView canGoBack");
        } else {
            // For a page that JumpUrlUtil.isSpecialUser flags by its title and URL, back closes
            // every activity and exits the app.
            if (pageParams != null && JumpUrlUtil.isSpecialUser(pageParams.getTitle(), pageParams.getUrl())) {
                ActivityStack.getInstance().finishAll();
                JXSGApplication.exitApp();
            } else {
                try {
                    // RESULT_OK is set on every ordinary exit; exceptions from the default back
                    // handling are swallowed.
                    setResult(RESULT_OK);
                    super.onBackPressed();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);

        // 获取页面配置参数
        pageParams = (WebPageParams) AndroidUtil.getParcelableExtra(savedInstanceState, getIntent(), ".web_page_params");
        if (pageParams == null || TextUtils.isEmpty(pageParams.getUrl())) {
            toast(getString(R.string.url_is_empty));
            finish();
            return;
        }

        // The fragment is looked up by the same tag addWebFragment used. If it is found, only the
        // top bar is rebuilt, with no second request or fragment.
        if (savedInstanceState != null) {
            webViewFragment = (WebViewFragment) getSupportFragmentManager()
                    .findFragmentByTag(AndroidUtil.getFragmentTag(R.id.v_content, 0L));
        }
        if (webViewFragment != null) {
            updateTopBar();
        } else {
            // initData refreshes the top bar and then loads the page, possibly through the secret
            // request.
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending secret request and dismisses its loading dialog, so neither outlives
        // the screen.
        if (messageApi != null) {
            messageApi.cancelAll();
        }
        webViewFragment = null;
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // After a failed request only a toast appears; no fragment is added.
        toast(getString(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismisses the loading dialog shown by prepareWebPage.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean netAvailable, OKHttpTask task) {
        super.onNetUnavailable(netAvailable, task);
        toast(AppGlobal.getResources().getString(R.string.no_net_tip));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(".web_page_params", pageParams);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        // Responses with task id 34 go to handleSecretResult; other ids are ignored here.
        if (task.getId() == 34) {
            handleSecretResult(result);
        }
    }

    /**
     * @param url 请求的url
     * @return 返回一个intent用于传递webUrl给当前Activity
     */
    public static Intent createIntentWithTitle(Context context, String title, String url) {
        WebPageParams pageParams = new WebPageParams();
        pageParams.setTitle(title);
        pageParams.setUrl(url);
        Intent intent = new Intent(context, WebViewerActivity.class);
        // Every factory except the headline link adds the new-task flag through CommonHelper and
        // records url as the deep-link URI.
        CommonHelper.addNewTaskFlag(context, intent);
        intent.putExtra(".web_page_params", pageParams);
        AppUrlNavigator.setDeepLinkUri(intent, url);
        return intent;
    }

    public static Intent createIntentWithWebTitle(Context context, String title, String url, boolean showWebTitle) {
        WebPageParams pageParams = new WebPageParams();
        pageParams.setTitle(title);
        pageParams.setUrl(url);
        pageParams.setShowWebTitle(showWebTitle);
        Intent intent = new Intent(context, WebViewerActivity.class);
        CommonHelper.addNewTaskFlag(context, intent);
        intent.putExtra(".web_page_params", pageParams);
        AppUrlNavigator.setDeepLinkUri(intent, url);
        return intent;
    }

    /**
     * Same as createIntentWithWebTitle, then sets canGoBack so back presses can walk web history
     * first.
     */
    public static Intent createIntentWithCanGoBack(Context context, String title, String url, boolean showWebTitle, boolean canGoBack) {
        Intent intent = createIntentWithWebTitle(context, title, url, showWebTitle);
        WebPageParams params = intent.getParcelableExtra(".web_page_params");
        if (params != null) {
            params.setCanGoBack(canGoBack);
            intent.putExtra(".web_page_params", params);
        }
        return intent;
    }

    /**
     * shareType and isNeedShare are read by WebViewTopBarController.setupTopBar to add a share
     * button.
     */
    public static Intent createShareIntent(Context context, String title, String url, String shareType,
                                           boolean showWebTitle, boolean isNeedShare) {
        WebPageParams pageParams = new WebPageParams();
        pageParams.setTitle(title);
        pageParams.setUrl(url);
        pageParams.setShowWebTitle(showWebTitle);
        pageParams.setShareType(shareType);
        pageParams.setNeedShare(isNeedShare);

        Intent intent = new Intent(context, WebViewerActivity.class);
        CommonHelper.addNewTaskFlag(context, intent);
        intent.putExtra(".web_page_params", pageParams);
        AppUrlNavigator.setDeepLinkUri(intent, url);
        return intent;
    }

    private void handleSecretResult(OKResponseResult result) {
        if (pageParams == null || TextUtils.isEmpty(pageParams.getUrl())) {
            return;
        }
        if (result == null) {
            return;
        }

        // resultObj is cast to MessageEncryptDataResult, the type expected for this task's
        // response.
        MessageEncryptDataResult data = (MessageEncryptDataResult) result.resultObj;
        if (data == null) {
            toast(getString(R.string.request_err));
            return;
        }

        if (!data.isSuccess()) {
            toast(data.getMsg());
            return;
        }

        MessageEncryptData encryptData = data.getData();
        if (encryptData == null) {
            toast(getString(R.string.request_err));
            return;
        }

        if (pageParams != null && !TextUtils.isEmpty(pageParams.getUrl())) {
            Uri uri = Uri.parse(pageParams.getUrl());
            uri = uri.buildUpon()
                    .appendQueryParameter("secret", encryptData.getSecret())
                    .build();
            pageParams.setUrl(uri.toString());
        }
        addWebFragment();
    }
}
