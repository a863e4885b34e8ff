/*
 * Entry screen for promotion: four tiles lead to the invite code, invite poster, moment and web
 * promotion screens. On create it wires the tiles and sends two requests for the logged-in user,
 * one for the invite item and one for share info. Their replies come back through the base
 * activity's HTTP callbacks and are routed by task id into the item and share fields. The invite
 * code, poster and web tiles read those fields, so they do nothing until the matching reply has
 * succeeded, while the moment tile needs no data. onDestroy cancels all requests on both loaders
 * and drops them.
 */
package com.melrifen.app.business.popularize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.model.popularize.PopulalizeData;
import com.melrifen.app.model.popularize.PopularizeItem;
import com.melrifen.app.model.popularize.PopulariseShare;
import com.melrifen.app.model.popularize.PopulariseShareData;
import com.melrifen.base.util.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 我要推广
 */
public class PopulalizeActivity extends BaseActivity implements View.OnClickListener {

    private View inviteCodeView;
    private View invitePosterView;
    private View momentView;
    private View popularizeHtmlView;

    private com.melrifen.app.business.popularize.api.MyPopularizeApi popularizeLoader;
    /**
     * Null until a successful task 510 reply carries a non-null item. A failed or empty reply
     * keeps any earlier value.
     */
    private PopularizeItem item;

    private com.melrifen.app.business.popularize.api.MyPopularizeApi shareLoader;
    /**
     * Filled the same way from a task 601 reply. It stays null if the share request fails, and no
     * toast reports that case.
     */
    private PopulariseShare share;

    private void initViews() {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(getString(R.string.my_populalize));
        }

        inviteCodeView = findViewById(R.id.v_invite_code);
        invitePosterView = findViewById(R.id.v_invite_poster);
        momentView = findViewById(R.id.v_moment);
        popularizeHtmlView = findViewById(R.id.v_popularize_html);

        inviteCodeView.setOnClickListener(this);
        invitePosterView.setOnClickListener(this);
        momentView.setOnClickListener(this);
        popularizeHtmlView.setOnClickListener(this);
    }

    /**
     * Both requests share httpCallback and instanceTag, and their replies are told apart by task
     * id in onSuccess. Loaders are created once and reused on later calls.
     */
    private void loadData() {
        if (popularizeLoader == null) {
            popularizeLoader = new com.melrifen.app.business.popularize.api.MyPopularizeApi(this, instanceTag);
        }

        // Shown once before the first request. Every callback below dismisses it, so it closes on
        // whichever reply comes first, even while the other request is still running.
        LoadingManager.getInstance().show(this, false);
        popularizeLoader.getPopularizeData(LoginManager.getInstance().getUserId(), httpCallback);

        if (shareLoader == null) {
            shareLoader = new com.melrifen.app.business.popularize.api.MyPopularizeApi(this, instanceTag);
        }
        shareLoader.getShareInfo(LoginManager.getInstance().getUserId(), httpCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_invite_code: {
                // Guarded because only handleItemResult fills item. A tap before that reply does
                // nothing and gives no feedback.
                if (item != null) {
                    startActivity(InviteCodeActivity.createIntent(this, item));
                }
            }
            break;

            case R.id.v_invite_poster: {
                if (item != null) {
                    startActivity(InvitePosterActivity.createIntent(this, item));
                }
            }
            break;

            case R.id.v_moment: {
                startActivity(new Intent(this, MomentActivity.class));
            }
            break;

            case R.id.v_popularize_html: {
                // Needs the share info from task 601 and is ignored until it has loaded.
                if (share != null) {
                    startActivity(PopulariseWebViewActivity.createIntent(this, share));
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_populalize);

        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here too, in case a request was still pending when the screen closed.
        LoadingManager.getInstance().dismiss();
        if (popularizeLoader != null) {
            popularizeLoader.cancelAll();
            popularizeLoader = null;
        }
        if (shareLoader != null) {
            shareLoader.cancelAll();
            shareLoader = null;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        LoadingManager.getInstance().dismiss();
        showToastById(R.string.network_err);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void onNetUnavailable(boolean isPre, OKHttpTask task) {
        super.onNetUnavailable(isPre, task);
        LoadingManager.getInstance().dismiss();
        showToastById(R.string.request_err);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        LoadingManager.getInstance().dismiss();
        super.onSuccess(task, result);
        if (task != null) {
            // Both loaders report through this one callback, so the task id picks the handler: 510
            // fills item and 601 fills share. Any other id is ignored.
            switch (task.getId()) {
                case 510: {
                    handleItemResult(result);
                }
                break;

                case 601: {
                    handleShareResult(result);
                }
                break;
            }
        }
    }

    private void handleItemResult(OKResponseResult result) {
        if (result != null) {
            // resultObj must be a PopulalizeData for this id, or the cast throws
            // ClassCastException.
            PopulalizeData data = (PopulalizeData) result.resultObj;
            if (data != null && data.isSuccess()) {
                PopularizeItem item = data.getData();
                if (item != null) {
                    this.item = item;
                }
            } else {
                // A toast appears only when the data is null or not successful. A null result, or
                // a successful reply whose data is null, shows nothing.
                showToastById(R.string.load_data_fail);
            }
        }
    }

    private void handleShareResult(OKResponseResult result) {
        if (result != null) {
            PopulariseShareData data = (PopulariseShareData) result.resultObj;
            if (data != null && data.isSuccess()) {
                PopulariseShare share = data.getData();
                if (share != null) {
                    this.share = share;
                }
            }
        }
    }

}
