/*
 * Shows a web page whose address the server returns for a given type and itemType pair. onCreate
 * reads both values, sends the user to login for the gated combinations, and requests the address
 * through OpenShopApi. The response handlers then switch the LoadingHelp view between loading,
 * error, empty, no-network and content. On success the address is loaded into a WebViewFragment,
 * whose JavaScript callback routes back presses and share requests back into this activity.
 */
package com.melrifen.app.business.openshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.openshop.api.OpenShopApi;
import com.melrifen.app.business.web.DefaultJsCallBack;
import com.melrifen.app.business.web.WebViewFragment;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.openshop.OpenShopUrlData;
import com.melrifen.app.model.openshop.OpenShopUrlResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

public class UpdateCloudPrefectureActivity extends BaseActivity {

    private LoadingHelp loadingHelper;
    private WebViewFragment webViewFragment;
    private OpenShopApi openShopApi;
    private ShareController shareController;
    /**
     * type and itemType are sent unchanged as the request parameters, and they also decide the
     * login gate in checkLogin and the share argument in onShare.
     */
    private int type;
    private int itemType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = AndroidUtils.getIntExtra(savedInstanceState, getIntent(), "type");
        itemType = AndroidUtils.getIntExtra(savedInstanceState, getIntent(), "itemType");
        loadingHelper = new LoadingHelp.Builder(this).build();
        // A retry sends the request again without calling showLoading, unlike the first request
        // made in onCreate.
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                requestUrl(false);
            }
        });
        // The layout is wrapped by loadingHelper so the content area can be swapped for its
        // loading, error, empty or no-network views.
        setContentView(loadingHelper.inflateContentDefault(R.layout.activity_update_cloud));
        checkLogin();
        requestUrl(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests of this API and drops the reference; requestUrl creates a
        // new one only if it is called again.
        if (openShopApi != null) {
            openShopApi.cancelAll();
            openShopApi = null;
        }
    }

    private void checkLogin() {
        if (getActionBarHelper() != null) {
            getActionBarHelper().setTitle(ResourceUtils.getString(R.string.web_title_loading));
        }
        // 以下类型需要登录后访问
        if ((type == 2 || (type == 1 && itemType == 1)) && !UserSession.getInstance().isLoggedIn()) {
            // Worked cases: type 2 needs login whatever its itemType; type 1 needs it only with
            // itemType 1, so type 1 with itemType 0 goes ahead without a session. When login is
            // needed, the login screen opens and this activity finishes.
            startActivity(LoginActivity.createIntent(this));
            finish();
        }
    }

    /**
     * The JavaScript callback calls this to skip the fragment dispatch in onBackPressed and go
     * straight to the default handling; calling onBackPressed from there would offer the press to
     * the web view again.
     */
    public void onDefaultBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Before the page loads, webViewFragment is null and the press falls through to the
        // default handling; once the page is loaded it gets the first chance, and a true return
        // consumes the press.
        if (webViewFragment != null) {
            if (webViewFragment.dispatchBackPress()) {
                DebugLog.logError("test", "webView dispatchBackPressToJs");
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 创建Intent
     */
    public static Intent createIntent(Context context, int type, int itemType) {
        // These extra keys must match the ones onCreate reads back.
        Intent intent = new Intent(context, UpdateCloudPrefectureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("itemType", itemType);
        return intent;
    }

    /**
     * 请求开店相关网址url
     */
    private void requestUrl(boolean isShowLoading) {
        if (isShowLoading) {
            loadingHelper.showLoading();
        }
        // Created on first use and reused for retries; results come back through the overrides
        // below, which act only on the task id API_REQUEST_JUMP_URL.
        if (openShopApi == null) {
            openShopApi = new OpenShopApi(this, instanceTag);
        }
        openShopApi.requestJumpUrl(type, itemType, httpCallback);
    }

    /**
     * 请求通用接口成功的回调
     */
    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case OpenShopApi.API_REQUEST_JUMP_URL:
                handleResult(result);
                break;
        }
    }

    /**
     * A null response or an unparsed body shows the error view, and a response with success false
     * also shows its message. A successful response with no data or an empty url shows the empty
     * view; only a non-empty url builds the web page.
     */
    private void handleResult(OKResponseResult result) {
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }

        // resultObj holds what the result builder in OpenShopApi parsed, which is an
        // OpenShopUrlResult.
        OpenShopUrlResult openShopUrlResult = (OpenShopUrlResult) result.resultObj;
        if (openShopUrlResult == null) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            return;
        }
        if (!openShopUrlResult.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showErrorDefault();
            }
            showMessage(openShopUrlResult.getMsg());
            return;
        }

        OpenShopUrlData openShopUrlData = openShopUrlResult.getData();
        if (openShopUrlData == null || TextUtils.isEmpty(openShopUrlData.getUrl())) {
            if (loadingHelper != null) {
                loadingHelper.showEmptyDefault();
            }
            return;
        }

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // Argument keys read by WebViewFragment; the url put here is the one just checked to
            // be non-empty.
            bundle.putBoolean(".is_show_web_title", true);
            bundle.putString(".web_url", openShopUrlData.getUrl());

            bundle.putBoolean(".close_blank_when_redirect_out", true);
            WebViewFragment fragment = new WebViewFragment();
            // The callback hands the page's back presses and share requests to this activity's
            // onDefaultBackPressed and share.
            DefaultJsCallBack callBack = new DefaultJsCallBack(this, fragment) {
                @Override
                public void invokeDefaultBackPressHandler() {
                    UpdateCloudPrefectureActivity.this.onDefaultBackPressed();
                }

                @Override
                public void shareByType(@Nullable String type) {
                    UpdateCloudPrefectureActivity.this.share(type);
                }
            };
            fragment.setJsCallBack(callBack);
            fragment.setArguments(bundle);
            // Stored so onBackPressed can offer presses to the page. commitAllowingStateLoss lets
            // the replace go through even after the activity state has been saved.
            webViewFragment = fragment;
            transaction.replace(R.id.fl_content, fragment, AndroidUtils.makeFragmentTag(R.id.fl_content, 0)).commitAllowingStateLoss();
        } catch (Exception e) {}

        // The content view is shown after the transaction block, whether or not that block threw.
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * 请求通用接口失败的回调
     */
    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        // Only the url request is handled; other task ids leave the view unchanged.
        switch (task.getId()) {
            case OpenShopApi.API_REQUEST_JUMP_URL:
                if (loadingHelper != null) {
                    loadingHelper.showErrorDefault();
                }
                break;
        }
    }

    /**
     * 请求通用接口没有网络的回调
     */
    @Override
    public void onNetUnavailable(boolean netNull, OKHttpTask task) {
        super.onNetUnavailable(netNull, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case OpenShopApi.API_REQUEST_JUMP_URL:
                if (loadingHelper != null) {
                    loadingHelper.showNoNetDefault();
                }
                break;
        }
    }

    /**
     * 请求通用接口完成的回调
     */
    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Dismisses the shared loading dialog for any task, with no check of the task id.
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    protected void onShare() {
        // Type 2 shares with "0", and every other type, for example 1, shares with "1"; shares
        // started by the page pass their own string through shareByType instead.
        share(type == 2 ? "0" : "1");
    }

    private void share(String type) {
        // The controller is created on the first share and reused after that.
        if (shareController == null) {
            shareController = new ShareController(this, this);
        }
        shareController.share(type);
    }
}
