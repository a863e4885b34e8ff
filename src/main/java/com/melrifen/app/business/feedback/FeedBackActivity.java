/*
 * Lets the user write and send a feedback entry: the type grid is filled from a request made on
 * create, and the user adds text plus pictures or one video from the shared pictures controller.
 * submitFeedback validates the inputs, then hands them to the AdviseCommitManager singleton from
 * inside a storage-permission callback. The manager reports status codes back through an Rx
 * stream: -1 for failure, 0 for start and 1 for success. Video upload progress arrives separately
 * through CommonViewModel and drives the circular bar. Two flags are shared across these paths.
 * commitSuccess blocks resubmission and reroutes the back key. hasVideo gates the progress bar,
 * and while the bar is visible, back and submit are ignored.
 */
package com.melrifen.app.business.feedback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.feedback.adapter.AdviseTypeAdapter;
import com.melrifen.app.business.feedback.api.AdviseTypeApi;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.material.common.SelectPicturesViewController;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.feedback.AdviseTypeData;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.CircleTextProgressbar;
import com.melrifen.base.ui.NoScrollGridView;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.yanzhenjie.permission.Action;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 问题反馈界面
 */
public class FeedBackActivity extends BaseActivity {

    private EditText contentEditText;
    private TextView contentCountView;
    private NoScrollGridView typeGridView;
    private AdviseTypeAdapter typeAdapter;
    private SelectPicturesViewController picturesController;

    private String contentText;
    private String typeId;

    private AdviseTypeApi adviseTypeApi;
    private int redColor;
    private int grayColor;

    private Dialog exitDialog;
    private Dialog commitFailDialog;
    private boolean commitSuccess;
    private View videoProgressContainer;
    private CircleTextProgressbar videoProgressBar;
    private boolean hasVideo = false;

    /**
     * Builds the intent for the deep-link route and passes it through JumpLoginRules.setNeedLogin
     * before returning it, so the route carries the login requirement.
     */
    @AppDeepLink("/mine/feedback")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    /**
     * Lazily creates the single controller. Grid setup, activity results, state saving, submission
     * and the unsaved-content check all go through this getter, so they share one instance and its
     * selected media.
     */
    public synchronized SelectPicturesViewController getPicturesController() {
        if (picturesController == null) {
            picturesController = new SelectPicturesViewController(this, PictureSelector.create(this), this);
        }
        return picturesController;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the controller, since the picker is started through
        // PictureSelector bound to this activity and its picks come back here.
        getPicturesController().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while video progress shows. After a success it goes to the success
        // screen. Otherwise it asks for confirmation only when text or media would be lost.
        if (isVideoProgressShowing()) {
            // 显示上传进度的时候不允许返回
            return;
        }
        // 刚反馈成功的时候，返回键跳转到成功的界面
        if (commitSuccess) {
            startActivity(new Intent(this, CommitSuccessActivity.class));
            finish();
        } else {
            if (hasUnsavedContent()) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Restores commitSuccess from the saved state or the intent under the same key that
        // onSaveInstanceState writes, defaulting to false. Views are set up before the type
        // request and before the subscriptions, because both callbacks use the grid and the
        // progress views.
        commitSuccess = AndroidUtil.getBooleanExtra(savedInstanceState, getIntent(),
                ".is_commit_feedback_success", false);
        initView();
        initData();
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared loading dialog and both dialogs, cancels pending type requests, and
        // resets the singleton manager so it does not keep state from this screen.
        LoadingDialog.getInstance().dismissLoading();
        AndroidUtil.dismissDialog(exitDialog);
        AndroidUtil.dismissDialog(commitFailDialog);
        if (adviseTypeApi != null) {
            adviseTypeApi.cancelAll();
        }
        AdviseCommitManager.getInstance().reset();
    }

    @Override
    public void onFailure(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onFailure(okHttpTask, okResponseResult);
        toast(getString(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onFinish(okHttpTask, okResponseResult);
        // Closes the loading dialog opened in initData, whether the request succeeded or failed.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isCancel, OKHttpTask task) {
        super.onNetUnavailable(isCancel, task);
        toast(getString(R.string.request_err));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(".is_commit_feedback_success", commitSuccess);
        getPicturesController().saveState(outState);
    }

    @Override
    public void onSuccess(OKHttpTask okHttpTask, OKResponseResult okResponseResult) {
        super.onSuccess(okHttpTask, okResponseResult);
        if (okHttpTask == null) {
            toast(getString(R.string.request_err));
            return;
        }

        // Only a task with id 2510 fills the type grid; other successful tasks get no extra
        // handling here.
        if (okHttpTask.getId() == 2510) {
            showAdviseTypes(okResponseResult);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The submit button is added only when a top bar exists.
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.feedback_title));

            TextView actionButton = new TextView(this);
            actionButton.setTextSize(14);
            actionButton.setMinHeight(ResourceUtil.getDimen(R.dimen.action_bar_height));
            actionButton.setPadding(AndroidUtil.dpToPxSystem(15), 0, AndroidUtil.dpToPxSystem(15), 0);
            actionButton.setGravity(Gravity.CENTER_VERTICAL);
            actionButton.setTextColor(getResources().getColor(R.color.brand_pink));
            actionButton.setText(R.string.order_comment_commit);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFeedback();
                }
            });

            getTopBar().addRightView(actionButton);
        }

        typeGridView = (NoScrollGridView) findViewById(R.id.gv_type);
        setupContentInput();
        // The pictures grid must be initialised here, before any selection or state restore
        // reaches the controller.
        getPicturesController().initGrid(9);
        setupVideoProgress();
    }

    /**
     * 获取反馈类型
     */
    private void initData() {
        // The loading dialog shown here is dismissed in onFinish. The api object is created once,
        // tagged with instanceTag, and cancelled in onDestroy.
        LoadingDialog.getInstance().showDefaultLoading(this);
        if (adviseTypeApi == null) {
            adviseTypeApi = new AdviseTypeApi(this, instanceTag);
        }
        adviseTypeApi.getAdviseTypes(httpCallback);
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // Text and type are read before the guards, so a retry from the failure dialog picks up
        // the current input.
        contentText = contentEditText.getText().toString().trim();
        if (typeAdapter != null) {
            // Until the types load, typeAdapter is null and typeId keeps its previous value, null
            // at first, which the empty check below rejects. A selected id of 3 becomes "3".
            typeId = typeAdapter.getSelectedTypeId() + "";
        }

        // 有视频的时候，且在显示上传进度的时候，不允许马上进行二次上传
        if (isVideoProgressShowing()) {
            return;
        }

        if (commitSuccess) {
            LogUtil.error("test:", "AdviseActivity", "  already success !");
            return;
        }

        if (TextUtils.isEmpty(contentText)) {
            toast(getString(R.string.feedback_tip4));
            return;
        }

        // Length is measured after trimming, so "ab c" (4 characters) passes while "abc" fails.
        if (contentText.length() < 4 || contentText.length() > 500) {
            toast(getString(R.string.feedback_tip7));
            return;
        }

        if (TextUtils.isEmpty(typeId)) {
            toast(getString(R.string.feedback_tip3));
            return;
        }

        ArrayList<String> paths = getPicturesController().getCompressedPaths();
        LocalMedia firstVideo = getPicturesController().getFirstVideo();
        if (firstVideo != null && !LocalMaterial.isVideo(firstVideo.getPictureType())) {
            toastById(R.string.material_publish_image_video_type_tip);
            return;
        }
        // Duration is in milliseconds, so a video of exactly 15000 ms passes and one of 15001 ms
        // is rejected.
        if (firstVideo != null && firstVideo.getDuration() > 15 * 1000) {
            toastById(R.string.material_publish_image_video_duration_max_tip);
            return;
        }
        // hasVideo is set only after every check passes, so a rejected attempt leaves it at its
        // previous value.
        hasVideo = firstVideo != null;

        // Device details are collected on the UI thread before the permission request. They are
        // captured as final locals along with paths and firstVideo.
        String deviceInfo = "SDK版本-"+Build.VERSION.SDK+" 系统版本-Android "+Build.VERSION.RELEASE + " app版本-"+ com.melrifen.app.common.util.SystemInfoUtil.getAppVersionName(AppGlobal.getApplication()) + " 可用内存-" + com.melrifen.app.common.util.SystemInfoUtil.getAvailableMemory();
        String deviceModel = com.melrifen.app.common.util.SystemInfoUtil.getDeviceModel();

        // 隐藏键盘
        AndroidUtil.hideKeyboard(this);
        // The commit call sits inside the Action given to PermissionUtil with the storage group,
        // so it runs from that callback rather than straight away.
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {

            @Override
            public void onAction(List<String> list) {
                AdviseCommitManager.getInstance().commitAdvise(FeedBackActivity.this,
                        typeId,
                        contentText,
                        deviceModel,
                        deviceInfo,
                        paths,
                        firstVideo);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * 提交失败处理
     */
    private void handleCommitFailure() {
        // Passing null hides and zeroes the progress bar, which turns isVideoProgressShowing false
        // so a retry from the dialog is not blocked.
        LoadingDialog.getInstance().dismissLoading();
        updateVideoProgress(null);
        showCommitFailDialog();
    }

    /**
     * 显示提交成功页面
     */
    private void showCommitSuccess() {
        // Sets the flag before leaving so that a late status or back press cannot resubmit. When a
        // video was sent, the bar is pushed to 100 first.
        commitSuccess = true;
        // 确保视频进度显示为100
        if (hasVideo) {
            updateVideoProgress(100);
        }
        startActivity(new Intent(FeedBackActivity.this, CommitSuccessActivity.class));
        finish();
    }

    /**
     * 返回键时判断是否有未保存的内容
     *
     * @return true=有未保存的内容
     */
    private boolean hasUnsavedContent() {
        // Reads the live text, not the contentText field, which only holds the last submitted
        // value.
        String contentText = contentEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(contentText)) {
            return true;
        }

        ArrayList<String> paths = getPicturesController().getCompressedPaths();
        LocalMedia firstVideo = getPicturesController().getFirstVideo();
        if (firstVideo != null || !CollectionUtil.isEmpty(paths)) {
            return true;
        }

        return false;
    }

    /**
     * 反馈内容字数限制
     */
    private void setupContentInput() {
        redColor = getResources().getColor(R.color.red);
        grayColor = getResources().getColor(R.color.gray);

        contentEditText = (EditText) findViewById(R.id.et_content);
        contentCountView = (TextView) findViewById(R.id.tv_content_count);
        contentCountView.setText("0/500");
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.toString().length();
                // Any text reaching 500 characters is cut to 500 and the counter turns red. For
                // example, pasting up to 520 calls replace(500, 520, ""), which re-enters this
                // watcher with 500, and the counter shows "500/500" in red.
                if (count >= 500) {
                    s.replace(500, count, "");
                    contentCountView.setTextColor(redColor);
                    count = 500;
                } else {
                    contentCountView.setTextColor(grayColor);
                }
                contentCountView.setText(count + "/500");
            }
        });
    }

    private void setupVideoProgress() {
        videoProgressContainer = findViewById(R.id.v_video_progress_contain);
        videoProgressBar = (CircleTextProgressbar) findViewById(R.id.v_video_progress);
        // COUNT mode with listener id 1 formats each progress value as text, for example 45
        // becomes " 45%". The bar starts at 0 and hidden.
        videoProgressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        int width = AndroidUtil.dpToPxSystem(4);
        videoProgressBar.setProgressLineWidth(width);
        videoProgressBar.setProgressColor(ResourceUtil.getColorRes(R.color.brand_pink));

        videoProgressBar.setOutLineColor(ResourceUtil.getColorRes(R.color.col_eeeeee));
        videoProgressBar.setOutLineWidth(width);
        videoProgressBar.setInCircleColor(Color.TRANSPARENT);
        videoProgressBar.setProgressListener(1, new CircleTextProgressbar.ProgressListener() {
            @Override
            public void onProgress(int viewId, int progress) {
                if (videoProgressBar != null) {
                    videoProgressBar.setText(String.format(Locale.getDefault(), " %d%%", progress));
                }
            }
        });
        videoProgressBar.setProgress(0);
        ViewUtils.setVisibleOrGone(videoProgressContainer, false);
    }

    /**
     * 判断视频进度是否显示
     *
     * @return true=当前页面有视频，且正在显示视频的上传进度
     */
    private boolean isVideoProgressShowing() {
        // True only for a video submission whose progress container is currently visible.
        // Image-only submissions never block back or resubmit.
        return hasVideo && videoProgressContainer != null && videoProgressContainer.getVisibility() == View.VISIBLE;
    }

    @SuppressLint("CheckResult")
    private void subscribeEvents() {
        // The manager is given this activity. Its status stream is bound to this lifecycle and
        // delivered on the main thread, because the handlers touch views.
        AdviseCommitManager.getInstance().setActivity(this);
        AdviseCommitManager.getInstance().observeStatus()
                .compose(AndroidLifecycle.createLifecycleProvider(this).<Integer>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer status) {
                        if (status == null) {
                            return;
                        }

                        switch (status) {
                            // 提交失败
                            case -1:
                                handleCommitFailure();
                                break;
                            // 开始提交
                            case 0:
                                // Image-only submissions show a non-cancelable loading dialog,
                                // while video submissions rely on the progress bar instead.
                                if (!hasVideo) {
                                    LoadingDialog.getInstance().showDefaultLoading(FeedBackActivity.this, false);
                                }
                                break;
                            // 提交成功
                            case 1:
                                LoadingDialog.getInstance().dismissLoading();
                                commitSuccess = true;
                                showCommitSuccess();
                                break;
                        }
                    }
                });
        // LiveData observed with this activity as owner. Each progress value is clamped and
        // applied by updateVideoProgress.
        CommonViewModel.getInstance().status.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer videoProgress) {
                updateVideoProgress(videoProgress);
            }
        });
    }

    /**
     * 提交失败弹窗
     */
    private void showCommitFailDialog() {
        // A finishing activity must not show a dialog, so any existing one is dismissed instead.
        if (AndroidUtil.isActivityFinishing(this)) {
            AndroidUtil.dismissDialog(commitFailDialog);
            return;
        }

        if (commitFailDialog != null && commitFailDialog.isShowing()) {
            return;
        }

        // Built once and reused. Confirm dismisses the dialog and runs submitFeedback again with
        // the current input.
        if (commitFailDialog == null) {
            commitFailDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_confirm_delete, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
            title.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_fail_tip));
            cancel.setText(ResourceUtil.getStringRes(R.string.cancel));
            confirm.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_again));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(commitFailDialog);
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(commitFailDialog);
                    submitFeedback();
                }
            });
            commitFailDialog.setContentView(view);
        }
        AndroidUtil.showDialog(commitFailDialog);
    }

    /**
     * 退出弹窗
     */
    private void showExitDialog() {
        // Same lifecycle guard and build-once pattern as the failure dialog. Confirm finishes the
        // screen and discards the input.
        if (AndroidUtil.isActivityFinishing(this)) {
            AndroidUtil.dismissDialog(exitDialog);
            return;
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.MyDialog);
            View view = View.inflate(this, R.layout.dialog_confirm_delete, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
            title.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_back_tip));
            cancel.setText(ResourceUtil.getStringRes(R.string.cancel));
            confirm.setText(ResourceUtil.getStringRes(R.string.order_comment_commit_exit));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(exitDialog);
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.dismissDialog(exitDialog);
                    finish();
                }
            });
            exitDialog.setContentView(view);
        }
        AndroidUtil.showDialog(exitDialog);
    }

    private void showAdviseTypes(OKResponseResult okResponseResult) {
        if (okResponseResult == null) {
            return;
        }

        // With no types, a toast is shown and typeAdapter stays as it was, so submission cannot
        // read a type from a new list.
        AdviseTypeData adviseData = (AdviseTypeData) okResponseResult.resultObj;
        if (adviseData == null || adviseData.getData() == null
                || adviseData.getData().size() < 1) {
            toast(getString(R.string.feedback_tip6));
            return;
        }

        // A fresh adapter replaces any previous one, so the selection starts over.
        typeAdapter = new AdviseTypeAdapter(this, adviseData.getData());
        typeGridView.setAdapter(typeAdapter);
    }

    /**
     * Progress is ignored unless the current submission has a video, so updates arriving before a
     * video submit have no effect.
     */
    private void updateVideoProgress(@Nullable Integer videoProgress) {
        if (!hasVideo) {
            return;
        }

        if (videoProgressBar == null) {
            return;
        }

        // Null means the upload ended without success, so the bar is reset and hidden.
        if (videoProgress == null) {
            videoProgressBar.setProgress(0);
            ViewUtils.setVisibleOrGone(videoProgressContainer, false);
            return;
        }

        if (videoProgress < 0) {
            videoProgress = 0;
        }

        if (videoProgress > 100) {
            videoProgress = 100;
        }

        // 如果有视频
        ViewUtils.setVisibleOrGone(videoProgressContainer, true);

        // Progress only moves forward and is clamped to 0..100. With 40 shown, an incoming 30 is
        // ignored, and 120 becomes 100.
        if (videoProgressBar.getProgress() < videoProgress) {
            videoProgressBar.setProgress(videoProgress);
        }
    }
}
