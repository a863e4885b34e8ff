/*
 * Loads the signed-in user's promotion data and shows its domain and URL, each with a button that
 * copies the shown text to the clipboard. initData shows loading and sends the request; responses
 * come back through the task callbacks below, which handle only task id 510 and switch the loading
 * helper to error, no-network, empty or content. The api object is created lazily, reused across
 * retries, and cancelled in onDestroy.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.popularize.api.MyPopularizeApi;
import com.melrifen.app.model.popularize.PopulalizeData;
import com.melrifen.app.model.popularize.PopularizeItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 我的云店
 *
 */
public class MyCloudShopActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Deep-link entry; the intent is marked so the jump rules require a logged-in user.
     */
    @AppDeepLink("/shop/cloudshop")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, MyCloudShopActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }


    /**
     * Created on the first load and cleared in onDestroy after cancelling its requests.
     */
    private MyPopularizeApi api;
    private LoadingHelp loadingHelper;

    private TextView codeText;
    private TextView copyCodeView;
    private TextView addressText;
    private TextView copyAddressView;
    /**
     * Last item that loaded successfully; bindInviteInfo reads it.
     */
    private PopularizeItem popularizeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingHelper = new LoadingHelp.Builder(this)
                .build();

        // The retry button in the error views runs the same load again.
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        // The helper wraps the layout so it can show loading, error, empty and content states over
        // it.
        View rootView = loadingHelper.inflateAndWrapDefault(R.layout.activity_my_cloud_shop);
        setContentView(rootView);
        initView();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending and drops the api object, so no callbacks act on this
        // destroyed activity.
        if (api != null) {
            api.cancelAll();
            api = null;
        }
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(R.string.popularize_cloud_shop);
        }
        codeText = findViewById(R.id.tv_code);
        copyCodeView = findViewById(R.id.tv_copy_code);
        addressText = findViewById(R.id.tv_address);
        copyAddressView = findViewById(R.id.tv_copy_address);

        copyAddressView.setOnClickListener(this);
        copyCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy_code:
                // Copies the text as currently shown, trimmed, so before data loads this is
                // whatever the layout already displays.
                String code = codeText.getText().toString().trim();
                AndroidUtil.copyToClipboard(this, code);
                toastById(R.string.copy_success);
                break;
            case R.id.tv_copy_address:
                String address = addressText.getText().toString().trim();
                AndroidUtil.copyToClipboard(this, address);
                toastById(R.string.copy_success);
                break;
            default:
                break;
        }
    }


    /**
     * Switches to the loading view first; the callbacks below replace it.
     */
    private void initData() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }

        // Reuses the existing api on retries instead of creating another one.
        if (api == null) {
            api = new MyPopularizeApi(this, instanceTag);
        }
        // The request is made for the current session's user id.
        api.getPopularizeData(UserSession.getInstance().getUserId(), httpCallback);
    }


    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        // The base handling runs first; after that only task id 510 is acted on and other ids fall
        // through.
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 510: {
                handleResult(result);
                break;
            }

            default: {

            }
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 510: {
                if (loadingHelper != null) {
                    // Shows the error view, whose retry calls initData again.
                    loadingHelper.showDefaultError();
                }
                break;
            }

            default: {

            }
        }
    }

    @Override
    public void onNetUnavailable(boolean synced, OKHttpTask task) {
        super.onNetUnavailable(synced, task);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 510: {
                if (loadingHelper != null) {
                    // Shows the no-network view, which shares the same retry listener.
                    loadingHelper.showDefaultNoNet();
                }
                break;
            }

            default: {

            }
        }
    }


    /**
     * Null result or unsuccessful data leads to the error view, success with no item to the empty
     * view, and anything else is bound and shown as content.
     */
    private void handleResult(OKResponseResult result) {
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }
        // The response object is cast to PopulalizeData; a null value takes the error branch.
        PopulalizeData data = (PopulalizeData) result.resultObj;
        if (data == null || !data.isSuccess()) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
        } else {
            PopularizeItem item = data.getData();
            if (item == null) {
                if (loadingHelper != null) {
                    loadingHelper.showDefaultEmpty();
                }
            } else {
                // Stored first, because bindInviteInfo reads the field and returns early
                // when it is null.
                this.popularizeItem = item;
                bindInviteInfo();
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
            }
        }
    }

    private void bindInviteInfo() {
        if (popularizeItem == null) {
            return;
        }

        // The code text shows the item's domain, and the address text its URL.
        codeText.setText(popularizeItem.getDomain());

        addressText.setText(popularizeItem.getUrl());
    }
}
