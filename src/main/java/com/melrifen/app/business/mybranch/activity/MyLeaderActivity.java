/*
 * Lists the leaders of the type passed in the "type" extra, which is "1" from the branch screen
 * and "2" from the deep link. The request goes through BeanApi with the base activity's
 * httpCallback, and the response arrives in onSuccess. There a task id of 2240 leads to
 * handleLeaderResult, which picks content, empty or error in the LoadingHelp overlay. Contact rows
 * can dial, copy a phone number or copy a WeChat id; copying the id may show a reusable dialog
 * that launches WeChat. onDestroy cancels requests and dismisses that dialog.
 */
package com.melrifen.app.business.mybranch.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.bean.api.BeanApi;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.mybranch.adapter.LeaderAdapter;
import com.melrifen.app.business.mybranch.view.ContactInfoHolder;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.bean.LeaderData;
import com.melrifen.app.model.bean.LeaderInfo;
import com.melrifen.app.model.bean.LeaderResult;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class MyLeaderActivity extends BaseActivity implements ContactInfoHolder.ContactActionListener, View.OnClickListener {
    private BeanApi api;
    private EpoxyRecyclerView recyclerView;
    private LeaderAdapter adapter;
    private String leaderType;
    private Dialog copyTipDialog;
    private LoadingHelp loadingHelp;

    public static Intent newIntent(Context context, @NonNull String leaderType) {
        Intent intent = new Intent(context, MyLeaderActivity.class);
        intent.putExtra("type", leaderType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty type finishes the screen early, leaving api and loadingHelp null;
        // onDestroy checks for that.
        if (TextUtils.isEmpty(leaderType = getIntent().getStringExtra("type"))) {
            finish();
            return;
        }

        // Uses a custom empty layout, whose text handleLeaderResult may rewrite for type "2".
        loadingHelp = new LoadingHelp.Builder(this).buildWithEmptyLayout(R.layout.activity_leader_empty);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadLeaders(false);
            }
        });

        // The content layout is inflated inside the loading wrapper, so the overlay can replace
        // it.
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_my_leader));
        initView();
        loadLeaders(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // api is null when the screen finished before any load.
        if (api != null) {
            api.cancelAll();
        }
        AndroidUtil.dismissDialog(copyTipDialog);
    }

    private void initView() {
        TopBarHelper topBarHelper = getTopBar();
        if (topBarHelper != null) {
            topBarHelper.setTitleRes(R.string.branch_leader);
        }
        recyclerView = findViewById(R.id.rv_leader);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaderAdapter(this);
        recyclerView.setController(adapter);
    }

    @AppDeepLink("/team/myleader")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = newIntent(context, "2");
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onCall(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }

        // Dials only numbers made entirely of digits; an empty string would match the pattern but
        // has already returned.
        if (mobile.matches("^[0-9]*$")) {
            AndroidUtil.dialPhone(this, mobile);
        }
    }

    @Override
    public void onCopyPhone(String mobile) {
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), mobile);
        toastById(R.string.copy_phone_success);
    }

    @Override
    public void onCopyWechat(String wechat) {
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), wechat);
        // With WeChat installed, a dialog offers to open it instead of a toast.
        if (CommonHelper.isWeChatInstalled(this)) {
            showCopyWechatTip();
            return;
        }
        toastById(R.string.copy_wechat_success);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                AndroidUtil.dismissDialog(copyTipDialog);
                break;
            case R.id.tv_confirm:
                AndroidUtil.dismissDialog(copyTipDialog);
                try {
                    // If no activity handles the launcher intent, the exception is swallowed and
                    // the tap only dismisses the dialog.
                    startActivity(CommonHelper.createWeChatLauncherIntent());
                } catch (Exception e) {
                    // unknown app
                }
                break;
        }
    }

    private void showCopyWechatTip() {
        // One dialog instance is reused; a second tap while it is showing does nothing, otherwise
        // its content view is rebuilt each time.
        if (copyTipDialog != null && copyTipDialog.isShowing()) {
            return;
        }
        if (copyTipDialog == null) {
            copyTipDialog = new BaseDialog(this, R.style.MyDialog);
        }

        View view = View.inflate(this, R.layout.dialog_copy_tip, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        tvTitle.setText(R.string.branch_copy_wechat_tip);
        tvCancel.setText(R.string.cancel);
        tvConfirm.setText(R.string.ok);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        copyTipDialog.setContentView(view);
        AndroidUtil.showDialog(copyTipDialog);
    }

    private void showContent() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

    private void showEmpty() {
        if (loadingHelp != null) {
            loadingHelp.showDefaultEmpty();
        }
    }

    private void showError() {
        if (loadingHelp != null) {
            loadingHelp.showDefaultError();
        }
    }

    private void loadLeaders(boolean init) {
        if (init && loadingHelp != null) {
            loadingHelp.showLoading();
        }

        if (api == null) {
            // Created once on the first load and reused by retries; instanceTag comes from
            // BaseActivity.
            api = new BeanApi(this, instanceTag);
        }
        // Results come back through the base httpCallback to onSuccess, onFailure or
        // onNetUnavailable.
        api.getTeamLeader(leaderType, httpCallback);
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);

        if (task == null) {
            return;
        }

        // Only task id 2240 is parsed as a leader result; other task ids are ignored.
        switch (task.getId()) {
            case 2240:
                NetResult<LeaderResult> parseResult = NetResultHelper.parseResultStrict(result, true, LeaderResult.class);
                handleLeaderResult(parseResult);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        // Any failure switches the overlay to the default error view.
        showError();
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
    }

    @Override
    public void onNetUnavailable(boolean isTaskRun, OKHttpTask task) {
        super.onNetUnavailable(isTaskRun, task);
        // A missing network shows the no-net view instead of the error view.
        if (loadingHelp != null) {
            loadingHelp.showDefaultNoNet();
        }
    }

    private void handleLeaderResult(NetResult<LeaderResult> parseResult) {
        // The content path needs every layer down to the list to be non-null; anything else falls
        // to the error branch.
        if (parseResult.success && parseResult.data != null && parseResult.data.getData() != null && parseResult.data.getData().getLists() != null) {
            LeaderData data = parseResult.data.getData();
            data.getTitle();
            ArrayList<LeaderInfo> leaderInfos = data.getLists();
            if (leaderInfos.isEmpty()) {
                // For type "2", the empty view's text and icon are replaced with the top-leader
                // message before it is shown; other types get the plain empty view.
                if (TextUtils.equals(leaderType, "2")) {
                    // 展示是否已是最顶级
                    View emptyView = loadingHelp.getEmptyRefreshView();
                    if (emptyView != null && emptyView.findViewById(R.id.tv_empty) != null) {
                        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
                        textView.setText(R.string.branch_top_leader_tip);
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_top_leader, 0, 0);
                    }
                    showEmpty();
                } else {
                    // show empty
                    showEmpty();
                }
            } else {
                // A non-empty list goes to the Epoxy controller, then the overlay reveals the
                // content.
                adapter.setData(leaderInfos);
                showContent();
            }
        } else {
                // The server message is toasted before the error overlay appears.
                toast(parseResult.message);
            showError();
        }
    }
}
