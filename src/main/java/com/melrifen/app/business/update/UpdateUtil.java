/*
 * Checks the server for a newer app version, decides whether to prompt, and drives the prompt and
 * download flow for one activity. checkUpdate sends the request, handleUpdateResponse validates
 * the reply, and handleUpdateData applies the rules of shouldShowUpdate before showing the update
 * dialog. Its buttons start a background download through DownloadApkService or, for forced
 * updates, open a progress dialog fed by broadcasts that handleBroadcast handles. On activity
 * destroy the receiver is unregistered and both dialogs dismissed. Static helpers open the prompt
 * from anywhere and store and apply hot-patch settings.
 */
package com.melrifen.app.business.update;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.math.MathUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.update.api.UpdateApi;
import com.melrifen.app.business.update.callback.ToastUpdateCallback;
import com.melrifen.app.business.update.callback.UpdateCallback;
import com.melrifen.app.business.update.service.DownloadApkService;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.update.TinkerPatchData;
import com.melrifen.app.model.update.TinkerPatchInfo;
import com.melrifen.app.model.update.UpdateData;
import com.melrifen.app.model.update.UpdateDataResult;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.tencent.bugly.beta.Beta;
import com.melrifen.imageloader.util.ActivityChecker;

import java.io.File;

public class UpdateUtil implements View.OnClickListener, LifecycleObserver {

    private final AppCompatActivity activity;

    /**
     * Data of the most recent handleUpdateData call, read later by the dialog button handlers and
     * by handleBroadcast.
     */
    private UpdateData updateData;
    private String savePath;
    /**
     * Selects which stored cancel time and version are read and written, so silent and non-silent
     * prompts are snoozed separately.
     */
    private boolean silentMode;

    // download dialog view
    private Dialog downloadDialog;
    private Button exitButton, retryButton;
    private ProgressBar progressBar;
    private TextView progressValueView;
    private DownloadFileReceiver downloadReceiver;
    /**
     * Half the width of the progress text, cached once it is non-zero.
     */
    private int valueWidth = 0;
    /**
     * Largest left margin for the progress text, computed once and then reused.
     */
    private int maxLeftMargin = 0;
    private int minMargin = AndroidUtil.dpToPxSystem(10);
    /**
     * Width the progress text moves across: 80% of the screen width minus minMargin on each side.
     */
    private int layoutWidth;

    // update dialog view
    private Dialog updateDialog;
    private ImageView closeView;
    private TextView updateFailView;
    private TextView titleView, messageView, updateButton;

    // api
    private UpdateApi updateApi;

    // callback
    private UpdateCallback updateCallback;
    private UpdateDialogListener dialogListener;

    /**
     * Registers as a lifecycle observer at once, so clear() runs when the activity is destroyed.
     */
    public UpdateUtil(@NonNull AppCompatActivity activity) {
        this.activity = activity;
        this.activity.getLifecycle().addObserver(this);
    }

    /**
     * Returns true only when the server's latest version code is above the installed one and
     * neither snooze check blocks it; forced updates pass both checks.
     */
    private static boolean shouldShowUpdate(boolean silent, UpdateData updateData, boolean needCheckUserCancel, boolean needCheckIgnoreVersion) {
        if (null == updateData) {
            return false;
        }

        long currVersionCode = AndroidUtil.getVersionCode(AppGlobal.getApplication());
        long latestVersionCode = updateData.getLatestVersionCode();
        long forceLatestVersionCode = updateData.getForceLatestVersionCode();
        boolean isForceUpdate = updateData.isForceUpdate();

        LogUtil.error("test", "currentVersionCode=", currVersionCode, ", latestVersionCode=", latestVersionCode, ",forceLatestVersionCode=", forceLatestVersionCode, ",forceUpdate=", isForceUpdate);

        // Promotes a normal update to forced when the installed version is also below the forced
        // minimum: installed 100, latest 105 and force-latest 102 set forced; with force-latest
        // 100 it stays optional.
        if (latestVersionCode > currVersionCode && !isForceUpdate && forceLatestVersionCode > currVersionCode) {
            updateData.setForceUpdate(1);
        }

        LogUtil.error("test", "forceUpdate=", updateData.isForceUpdate());

        if (latestVersionCode > currVersionCode) {
            if (needCheckUserCancel) {
                long cancelTime = AppDataPrefs.getCancelUpdateTime(AppGlobal.getApplication(), silent);
                if (!updateData.isForceUpdate()
                        && System.currentTimeMillis() - cancelTime < 24 * 60 * 60 * 1000) {
                    LogUtil.error("test", "user cancel last time......");
                    return false;
                }
            }

            if (needCheckIgnoreVersion) {
                long lastCancelVersion = AppDataPrefs.getCancelUpdateVersion(AppGlobal.getApplication(), silent);
                if (!updateData.isForceUpdate()
                        && latestVersionCode == lastCancelVersion) {
                    LogUtil.error("test", "user cancel last version......");
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void clear() {
        if (null != activity) {
            activity.getLifecycle().removeObserver(this);
            unregisterDownloadReceiver(activity);
        }
        AndroidUtil.dismissDialog(updateDialog);
        AndroidUtil.dismissDialog(downloadDialog);
    }

    public void setDialogListener(UpdateDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * showError marks a user-started check: only then are network and server errors shown, and the
     * reply then skips the 24-hour snooze.
     */
    public void checkUpdate(final boolean showError) {
        // Falls back to toast messages when no callback was set.
        if (null == updateCallback) {
            updateCallback = new ToastUpdateCallback();
        }

        // Without a network the request is not sent; the hint shows only for a user-started check.
        if (!ActivityChecker.isNetworkConnected(AppGlobal.getApplication())) {
            if (showError && updateCallback != null) {
                updateCallback.showHint(ResourceUtil.getStringRes(R.string.no_net_tip));
            }
            return;
        }

        if (null == updateApi) {
            updateApi = new UpdateApi(AppGlobal.getApplication(), "update");
        }

        String actionType = UpdateData.getActionType(showError);
        updateApi.checkUpdate(actionType, new OKHttpCallback() {
            @Override
            public void onFailure(OKHttpTask task, OKResponseResult result) {
                super.onFailure(task, result);
                // Logs the error message if there is one, otherwise the status code.
                LogUtil.error("test", "update>>onFailure=" + (result.error != null ? result.error.getMessage() : ("statuscode=" + result.statusCode)));
                if (showError && updateCallback != null) {
                    updateCallback.showMessage(ResourceUtil.getStringRes(R.string.request_err));
                }
            }

            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult result) {
                super.onSuccess(task, result);
                if (null == task) {
                    return;
                }

                // Replies whose task id is not 38 are ignored.
                if (task.getId() == 38) {
                    handleUpdateResponse(result, showError);
                }
            }

            @Override
            public void onFinish(OKHttpTask task, OKResponseResult result) {
                super.onFinish(task, result);
            }

            @Override
            public void onNetUnavailable(boolean fromNetRequest, OKHttpTask task) {
                super.onNetUnavailable(fromNetRequest, task);
                LogUtil.error("test", "update>>onNetUnavailable= no net");
                if (showError && updateCallback != null) {
                    updateCallback.showHint(ResourceUtil.getStringRes(R.string.no_net_tip));
                }
            }
        });
    }

    private void handleUpdateResponse(OKResponseResult result, boolean showError) {
        if (null == result) {
            if (showError && updateCallback != null) {
                updateCallback.showMessage(ResourceUtil.getStringRes(R.string.request_err));
            }
            return;
        }

        // resultObj is cast to UpdateDataResult; an unsuccessful reply shows the server's own
        // message.
        UpdateDataResult model = (UpdateDataResult) result.resultObj;
        if (model == null) {
            LogUtil.error("test", "result is null");
            if (showError && updateCallback != null) {
                updateCallback.showMessage(ResourceUtil.getStringRes(R.string.request_err));
            }
            return;
        } else if (!model.isSuccess()) {
            LogUtil.error("test", "request is error:", model.getMsg());
            if (showError && updateCallback != null) {
                updateCallback.showMessage(model.getMsg());
            }
            return;
        }

        // 更新的版本
        UpdateData updateData = model.getData();
        // A reply without a latest version name is treated as already up to date.
        if (updateData == null || TextUtils.isEmpty(updateData.getLatestVersion())) {
            LogUtil.error("test", "data is null");
            if (showError && updateCallback != null) {
                updateCallback.showUpdateMessage(updateData, ResourceUtil.getStringRes(R.string.check_update_lastest_tip));
            }
            return;
        }

        // 数据都没毛病,进行处理
        boolean needCheckCancel = !showError;
        handleUpdateData(false, updateData, needCheckCancel, false);
    }

    /**
     * Stores the data and mode for the button handlers before any early return, so a null argument
     * also clears the previous data. Returns true only when the update dialog is shown.
     */
    public boolean handleUpdateData(boolean silent, @Nullable UpdateData updateData, boolean needCheckCancel, boolean needCheckIgnoreVersion) {
        this.silentMode = silent;
        this.updateData = updateData;
        if (null == updateData) {
            return false;
        }

        long currVersionCode = AndroidUtil.getVersionCode(AppGlobal.getApplication());
        long latestVersionCode = updateData.getLatestVersionCode();
        if (shouldShowUpdate(silent, updateData, needCheckCancel, needCheckIgnoreVersion)) {
            return showUpdateDialog(activity, updateData);
        } else if (latestVersionCode <= currVersionCode && !needCheckCancel && !needCheckIgnoreVersion && updateData.isUserAction()) {
            if (updateCallback != null) {
                updateCallback.showUpdateMessage(updateData, ResourceUtil.getStringRes(R.string.check_update_lastest_tip));
            }
            return false;
        } else {
            return false;
        }
    }

    private void startDownload(Context context, String url, String version, boolean isForce) {
        // 构建保存apk的全路径
        this.savePath = buildApkPath(version);
        if (this.savePath != null) {
            try {
                // A background download sends a type 4 intent to the service first; a forced one
                // instead registers the receiver so progress broadcasts reach the dialog.
                if (!isForce) {
                    // 通知下载service使设置后台可用
                    Intent notifyIntent = new Intent(context, DownloadApkService.class);
                    notifyIntent.putExtra("type", 4);
                    context.startService(notifyIntent);
                } else {
                    // 注册接收下载进度的广播
                    registerDownloadReceiver(context);
                }

                // 开启service去下载
                Intent intent = new Intent(context, DownloadApkService.class);
                // Type 1 carries the url, the force flag and the target path to the service.
                intent.putExtra("type", 1);
                intent.putExtra("url", url);
                intent.putExtra("is_force", isForce);
                intent.putExtra("save_path", savePath);
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showSimpleToast("建立下载路径失败，请确认sd卡可写！");
        }
    }

    public void cancelDownload() {
        if (null == activity) {
            return;
        }

        try {
            Intent intent = new Intent(activity, DownloadApkService.class);
            // Sends type 2 to the service; any exception from starting it is ignored.
            intent.putExtra("type", 2);
            activity.startService(intent);
        } catch (Exception e) {
        }
    }

    public void unregisterDownloadReceiver(Context context) {
        if (context == null) {
            return;
        }

        if (downloadReceiver != null) {
            // Uses the application context, matching registerDownloadReceiver; clearing the field
            // makes repeat calls do nothing.
            context.getApplicationContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Exceptions from dismiss are ignored.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Forced updates open the progress dialog and download in the foreground; others download
        // in the background with no further dialog here.
        if (vId == R.id.tv_update) {//update
            dismissDialog(updateDialog);
            if (updateData == null) {
                return;
            }
            if (updateData.isForceUpdate()) {
                showDownloadDialog(activity, updateData);
            } else {
                startDownload(activity, updateData.getDownloadUrl(), updateData.getLatestVersion(), false);
            }
        } else if (vId == R.id.iv_close) {//cancel
            dismissDialog(updateDialog);
            if (updateData == null) {
                return;
            }
            //如果是强制更新的就退出APP
            if (updateData.isForceUpdate()) {
                // Closing a forced update finishes every activity on the stack.
                ActivityStack.getInstance().finishAll();
            } else {
                // Stores time and version so shouldShowUpdate snoozes the next prompt for 24 hours
                // and for this version.
                AppDataPrefs.setCancelUpdateTime(activity, silentMode, System.currentTimeMillis());
                AppDataPrefs.setCancelUpdateVersion(activity, silentMode, updateData.getLatestVersionCode());
            }
        } else if (vId == R.id.btn_retry) {
            if (updateData == null) {
                return;
            }
            // Swaps retry for exit and restarts the forced download, which registers the receiver
            // again after the failure broadcast removed it.
            retryButton.setVisibility(View.GONE);
            if (exitButton != null) {
                exitButton.setVisibility(View.VISIBLE);
            }
            startDownload(activity, updateData.getDownloadUrl(), updateData.getLatestVersion(), true);
        } else if (vId == R.id.btn_exit) {
            // Unregisters before cancelling so no later broadcast reaches the dismissed dialog,
            // then finishes all activities.
            dismissDialog(downloadDialog);
            unregisterDownloadReceiver(activity);
            cancelDownload();
            ActivityStack.getInstance().finishAll();
        } else if (vId == R.id.tv_update_fail) {
            if (null == updateData) {
                return;
            }
            AppUrlNavigator.openUrl(activity, updateData.getTipsUrl());
        }
    }

    private boolean showUpdateDialog(Context context, UpdateData updateData) {
        if (null == context || null == updateData) {
            return false;
        }

        // Dismisses any earlier dialog before the field is replaced, so at most one update dialog
        // from this instance is open.
        dismissDialog(updateDialog);
        updateDialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null);

        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_msg);
        closeView = view.findViewById(R.id.iv_close);
        updateButton = view.findViewById(R.id.tv_update);
        updateFailView = view.findViewById(R.id.tv_update_fail);

        updateButton.setOnClickListener(this);
        updateFailView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        updateDialog.setContentView(view);
        // Not cancelable by back or outside touch, so only the close and update buttons end it.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = updateDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Dialog width is 80% of the screen: 1080 px gives 864 px.
        layoutParams.width = (int) (AndroidUtil.getScreenWidth(context) * 0.8);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);

        if (updateData.isForceUpdate()) {
            // No close button on a forced update, so the user cannot dismiss it.
            closeView.setVisibility(View.GONE);
        }

        String title = AppGlobal.getApplication().getString(R.string.update_title_str, updateData.getLatestVersion());
        titleView.setText(title);
        messageView.setText(updateData.getUpdateInfo() + "");
        ViewUtils.setVisibleOrGone(updateFailView, !TextUtils.isEmpty(updateData.getTips()));
        updateFailView.setText(updateData.getTips());
        try {

            updateDialog.show();
            if (null != dialogListener) {
                dialogListener.onDialogShown(updateDialog);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void showDownloadDialog(Context context, UpdateData updateData) {
        if (context == null || updateData == null) {
            return;
        }

        // 显示下载等待框
        dismissDialog(downloadDialog);
        downloadDialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_app, null);

        exitButton = view.findViewById(R.id.btn_exit);
        retryButton = view.findViewById(R.id.btn_retry);
        progressBar = view.findViewById(R.id.progress);
        progressValueView = view.findViewById(R.id.tv_progress_value);
        TextView tipsView = view.findViewById(R.id.tv_tips);

        exitButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        downloadDialog.setContentView(view);
        // Not cancelable, so during a forced download only the exit button or a finished download
        // ends the dialog.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = downloadDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = (int) (AndroidUtil.getScreenWidth(context) * 0.8);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);

        tipsView.setText(updateData.getUpdateInfo());
        // 显示
        try {
            downloadDialog.show();
            if (null != dialogListener) {
                dialogListener.onDialogShown(downloadDialog);
            }
        } catch (Exception e) {
        }

        // Matches the dialog width minus minMargin on both sides: 1080 px at 3x density gives 864
        // - 60 = 804 px.
        layoutWidth = (int) (AndroidUtil.getScreenWidth(context) * 0.8 - minMargin * 2);
        // Places the progress text at its starting position before any progress arrives.
        updateProgressLayout();

        // 开启service下载
        startDownload(context, updateData.getDownloadUrl(), updateData.getLatestVersion(), true);
    }

    public String buildApkPath(String version) {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = CollectionUtil.getFirst(FileUtil.getExternalFilesDirs(AppGlobal.getApplication(), null));
            if (dir == null) {
                return null;
            }

            path = dir.getAbsolutePath();
            dir = new File(path);
            if (!dir.exists()) {
                boolean mkDirs = dir.mkdirs();
                if (!mkDirs) {
                    return null;
                }
            }
            // Version "2.1" yields <first external files dir>/jxsg_2.1.apk.
            return new File(dir, "jxsg_" + version + ".apk").getAbsolutePath();
        }
        // Still null here: reached only when storage is not mounted.
        return path;
    }

    public void updateProgress(int progress) {
        // Progress values of 0 or below are ignored.
        if (progressBar != null && progress > 0) {
            progressBar.setProgress(progress);
            if (progressValueView == null) {
                return;
            }
            progressValueView.setText(new StringBuffer().append(progressBar.getProgress()).append("%"));
            updateProgressLayout();
        }
    }

    private void updateProgressLayout() {
        LogUtil.error("updateUtil layoutWidth=====", layoutWidth + "");
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progressValueView.getLayoutParams();
        int progress = progressBar.getProgress();
        LogUtil.error("updateUtil progress======", progress);
        if (valueWidth == 0) {
            // 进度值文字宽度的一半
            valueWidth = progressValueView.getWidth() / 2;
        }
        LogUtil.error("updateUtil valueWidth======", valueWidth);
        if (maxLeftMargin == 0) {
            maxLeftMargin = layoutWidth - valueWidth - minMargin;
        }
        LogUtil.error("updateUtil leftMargin max======", maxLeftMargin);
        // Centres the text over the fill point, multiplying before dividing to keep precision.
        // With layoutWidth 804, valueWidth 45 and minMargin 30, progress 50 gives 357, progress 1
        // gives -37 which is clamped up to 30, and maxLeftMargin is 804 - 45 - 30 = 729.
        int leftMargin = progress * layoutWidth / 100 - valueWidth;
        LogUtil.error("updateUtil leftMargin======", leftMargin);
        params.leftMargin = MathUtils.clamp(leftMargin, minMargin, maxLeftMargin);
        LogUtil.error("updateUtil params.leftMargin======", params.leftMargin);
        progressValueView.setLayoutParams(params);
    }

    /**
     * Called on failure: retry replaces exit.
     */
    public void showRetryButton() {
        if (retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
        }

        if (exitButton != null) {
            exitButton.setVisibility(View.GONE);
        }
    }

    public void handleBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }

        int type = intent.getIntExtra("type", -1);
        // Type 5 carries the percentage in "progress".
        if (type == 5) {
            int progress = intent.getIntExtra("progress", 0);
            updateProgress(progress);
        } else if (type == 6) {
            // 下载成功
            dismissDialog(downloadDialog);
            unregisterDownloadReceiver(activity);
            // After a forced download succeeds, all activities are finished.
            if (updateData != null && updateData.isForceUpdate()) {
                ActivityStack.getInstance().finishAll();
            }
        } else if (type == 7) {
            showRetryButton();
            unregisterDownloadReceiver(activity);
        } else if (type == 8) {
            unregisterDownloadReceiver(activity);
        }
    }

    public void registerDownloadReceiver(Context context) {
        if (context == null) {
            return;
        }

        // Registering at most once keeps unregisterDownloadReceiver balanced.
        if (downloadReceiver != null) {
            return;
        }

        downloadReceiver = new DownloadFileReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jxsg.app.update.download.action");
        // 注册接收下载进度的广播
        context.getApplicationContext().registerReceiver(downloadReceiver, filter);
    }

    /**
     * Static entry point: uses silent mode, cancel-time check off and ignore-version check on,
     * then shows the prompt in VersionUpdateDialogActivity started from the application context.
     */
    public static void launchUpdateDialog(@Nullable UpdateData updateData) {
        if (updateData == null) {
            return;
        }

        Application application = AppGlobal.getApplication();
        if (application == null) {
            return;
        }

        boolean shouldShow = shouldShowUpdate(true, updateData, false, true);
        if (!shouldShow) {
            return;
        }

        application.startActivity(VersionUpdateDialogActivity.createIntent(application, updateData));
    }

    private static final String TINKER_PREFS = "tinker_patch";
    private static final String KEY_PATCH_MANUAL = "manual";
    private static final String KEY_PATCH_SILENCE = "silence";

    /**
     * 热修复策略：服务器下发的第一条补丁策略保存到本地并立即生效。manual 的补丁不自动下载和合成，
     * silence 的补丁合成后不提示用户重启。
     */
    public static void handleTinkerPatch(@Nullable TinkerPatchData patchData) {
        // Only the first patch entry is read.
        TinkerPatchInfo info = patchData != null ? CollectionUtil.get(patchData.getPatches(), 0) : null;
        Application application = AppGlobal.getApplication();
        if (info == null || application == null) {
            return;
        }
        // Saved before applying so checkLocalTinkerConfig restores the same policy on the next
        // start.
        application.getSharedPreferences(TINKER_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PATCH_MANUAL, info.isManual())
                .putBoolean(KEY_PATCH_SILENCE, info.isSilence())
                .apply();
        applyTinkerConfig(info.isManual(), info.isSilence());
        // A manual patch is not checked for here.
        if (!info.isManual()) {
            Beta.checkHotFix();
        }
    }

    /**
     * 启动时在初始化 Bugly 之前调用，让上次保存的补丁策略生效；没有保存过时保持默认设置。
     */
    public static void checkLocalTinkerConfig() {
        Application application = AppGlobal.getApplication();
        if (application == null) {
            return;
        }
        android.content.SharedPreferences prefs = application.getSharedPreferences(TINKER_PREFS, Context.MODE_PRIVATE);
        // The manual key marks that a policy was saved; without it Beta's defaults stay.
        if (!prefs.contains(KEY_PATCH_MANUAL)) {
            return;
        }
        applyTinkerConfig(prefs.getBoolean(KEY_PATCH_MANUAL, false), prefs.getBoolean(KEY_PATCH_SILENCE, false));
    }

    private static void applyTinkerConfig(boolean manual, boolean silence) {
        // manual turns off automatic patch download and patching; silence turns off the restart
        // prompt.
        Beta.canAutoDownloadPatch = !manual;
        Beta.canAutoPatch = !manual;
        Beta.canNotifyUserRestart = !silence;
    }

    /**
     * Inner class, so it forwards each broadcast to the UpdateUtil instance that created it.
     */
    public class DownloadFileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            handleBroadcast(intent);
        }
    }

    /**
     * Told each time the update or progress dialog is shown without an exception.
     */
    public interface UpdateDialogListener {
        void onDialogShown(@NonNull Dialog dialog);
    }
}
