/*
 * Shows the current user's bound shopping-guide teacher: avatar, nickname, declaration and WeChat
 * ID. onCreate shows the loading state and requests the info if the user is logged in. onSuccess
 * routes task id 1010 to handleInfoResult, which fills the views and shows the content. Any other
 * failure or no-network callback replaces the page with the error or no-network view. The copy
 * button puts the WeChat ID on the clipboard and, if WeChat is installed, offers a reused dialog
 * that opens WeChat.
 */
package com.melrifen.app.business.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.teacher.api.TeacherApi;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.teacher.TeacherInfoData;
import com.melrifen.app.model.teacher.TeacherInfoResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * 导购老师详情信息页.
 */
public class TutorInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 上下文引导层view
     */
    private LoadingHelp loadingHelper;

    /**
     * api实例对象
     */
    private TeacherApi teacherApi;

    /**
     * Built once on first use and reused; its cancel and confirm buttons are handled by this
     * activity's onClick.
     */
    private Dialog copyTipDialog;
    /**
     * Set from every successful response, even when it is null, so a copy tap does nothing until
     * valid data has loaded.
     */
    private TeacherInfoData teacherInfo;

    private ImageView backButton;
    private CircleImageView headImage;
    private TextView declarationView;
    private TextView nicknameView;
    private TextView wechatView;
    private TextView copyButton;

    @AppDeepLink("/shop/teacherinfo")
    public static Intent intentForLink(@NonNull Context context, @NonNull Bundle b) {
        String isBindTutor = b.getString("isBindTutor");
        // Only the exact value "0" sends the user to AddTeacherActivity; "1", any other value or a
        // missing key opens this page.
        boolean isBind = "1".equals(isBindTutor) || !"0".equals(isBindTutor);
        Intent intent;
        if (isBind) {
            intent = new Intent(context, TutorInfoActivity.class);
        } else {
            intent = new Intent(context, AddTeacherActivity.class);
        }
        // Both targets require login.
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_copy) {
            if (teacherInfo == null) {
                return;
            }
            // Copies through the application context. The WeChat prompt appears only if WeChat is
            // installed; otherwise a toast appears.
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), teacherInfo.getWechat());
            if (CommonHelper.isWeChatInstalled(this)) {
                showCopyWechatTip();
            } else {
                toast(getString(R.string.tutor_copy_tip));
            }
        } else if (id == R.id.tv_cancel) {
            // tv_cancel and tv_confirm belong to the copy dialog's layout, not to the page.
            AndroidUtil.dismissDialog(copyTipDialog);
        } else if (id == R.id.tv_confirm) {
            AndroidUtil.dismissDialog(copyTipDialog);
            try {
                // Any exception from starting the WeChat launcher intent is caught and ignored, so
                // the page stays open.
                startActivity(CommonHelper.createWeChatLauncherIntent());
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingHelper = new LoadingHelp.Builder(this).build();
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry only sends the request again; the loading state is set by onCreate, not
                // here.
                initData();
            }
        });
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_tutor_info, null);
        // The layout is inflated first and then wrapped, so initView can find its views after
        // setContentView.
        setContentView(loadingHelper.wrapViewDefault(layout));
        initView();
        // If initData returns early because the user is not logged in, the page stays in this
        // loading state.
        loadingHelper.showLoading();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidUtil.dismissDialog(copyTipDialog);
        if (teacherApi != null) {
            teacherApi.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        // Unlike AddTeacherActivity, this does not check the task id: any failed request shows the
        // full error page.
        if (loadingHelper != null) {
            loadingHelper.showDefaultError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
    }

    @Override
    public void onNetUnavailable(boolean isRetryCountZero, OKHttpTask task) {
        super.onNetUnavailable(isRetryCountZero, task);
        if (loadingHelper != null) {
            loadingHelper.showDefaultNoNet();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }
        int id = task.getId();
        if (id == 1010) {
            handleInfoResult(response);
        }
    }

    /**
     * 处理老师详情信息结果
     *
     * @param response
     */
    private void handleInfoResult(OKResponseResult response) {
        if (response == null) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }
        TeacherInfoResult result = (TeacherInfoResult) response.resultObj;
        if (result == null) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }

        // Shows the server message when there is one, otherwise the generic request error, and
        // then the error page.
        if (!result.isSuccess()) {
            if (!TextUtils.isEmpty(result.getMsg())) {
                toast(result.getMsg());
            } else {
                toast(getString(R.string.request_err));
            }
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }

        final TeacherInfoData teacherInfoData = result.getData();
        teacherInfo = teacherInfoData;
        if (teacherInfoData == null) {
            if (loadingHelper != null) {
                loadingHelper.showDefaultError();
            }
            return;
        }

        if (declarationView != null) {
            declarationView.setText(teacherInfoData.getDeclaration());
        }

        if (nicknameView != null) {
            nicknameView.setText(teacherInfoData.getNickname());
        }

        if (wechatView != null) {
            // The WeChat ID is inserted into a formatted string resource rather than shown raw.
            wechatView.setText(getString(R.string.tutor_wechat_tip, teacherInfoData.getWechat()));
        }

        if (headImage != null) {
            // Loads the avatar with a fade-in; the default portrait drawable is used as the
            // placeholder.
            ImageLoaderUtil.getInitializedLoader().displayImage(teacherInfoData.getAvatar(),
                    headImage, ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_user_portrait));
        }

        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    /**
     * 显示跳转微信的提示对话框
     */
    private void showCopyWechatTip() {
        // Returns while the dialog is already visible so a second tap does not show it again.
        if (copyTipDialog != null && copyTipDialog.isShowing()) {
            return;
        }
        if (copyTipDialog == null) {
            copyTipDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_copy_tip, null);

            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
            title.setText(getString(R.string.tutor_jump_wechat_tip));
            cancel.setText(getString(R.string.cancel));
            confirm.setText(getString(R.string.ok));
            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);

            copyTipDialog.setContentView(view);
        }
        AndroidUtil.showDialog(copyTipDialog);
    }

    private void initData() {
        if (!UserSession.getInstance().isLoggedIn()) {
            toast(getString(R.string.tutor_login_check_tip));
            return;
        }

        if (teacherApi == null) {
            teacherApi = new TeacherApi(this, instanceTag);
        }
        // The response comes back through httpCallback to onSuccess with task id 1010.
        teacherApi.getTeacherInfo(UserSession.getInstance().getUserId(), httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            // The shared top bar is hidden; this layout has its own back button and status bar
            // view.
            getTopBar().hide();
        }

        final StatusBarView sbv = (StatusBarView) findViewById(R.id.v_status_bar);
        // The status bar view is tied to this activity's lifecycle.
        sbv.setLifecycleOwner(this);

        backButton = (ImageView) findViewById(R.id.iv_back);
        headImage = (CircleImageView) findViewById(R.id.iv_tutor_head);
        declarationView = (TextView) findViewById(R.id.tv_declaration);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        wechatView = (TextView) findViewById(R.id.tv_wechat);
        copyButton = (TextView) findViewById(R.id.tv_copy);

        copyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

}
