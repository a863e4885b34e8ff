/*
 * Runs Android runtime permission requests through AndPermission from one shared instance. Each
 * request first records the caller's Context and registers the instance as an observer of the
 * LifecycleOwner found behind it. It then starts the request with a rationale that proceeds at
 * once. Unless the caller supplies a denied callback, a denial with a permanently refused
 * permission opens a dialog, built on the recorded Context, that leads to the permission settings.
 * When the owner is destroyed, clear dismisses the dialog, detaches the observer and drops the
 * Context and the shared instance.
 */
package com.melrifen.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.dialog.PermissionDialog;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.setting.SettingRequest;

import java.util.List;

public class PermissionUtil implements LifecycleObserver {

    public static final String TAG = "PermissionUtil";
    /**
     * Reset to null by clear, so the first getInstance after a destroy builds a new object.
     */
    private static PermissionUtil instance;
    /**
     * Context of the most recent request. Each request overwrites it, the settings dialog reads
     * it, and it is nulled on destroy.
     */
    private Context context;

    /**
     * At most one settings dialog is kept; a new one is built only when this is null or not
     * showing.
     */
    private PermissionDialog dialog;

    private Rationale<List<String>> rationaleAction = new Rationale<List<String>>() {
        @Override
        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
            // 不弹出说明，直接继续请求
            if (executor != null) {
                // With a null executor nothing is resumed.
                executor.execute();
            }
        }
    };

    //////////////////////////////////////////////////////
    ///////////        初始化和生命周期监听             ///////////
    //////////////////////////////////////////////////////

    private PermissionUtil() {
        // 无需要初始化的
    }

    /**
     * Returns the Context itself if it is a LifecycleOwner, or else unwraps exactly one level of
     * the appcompat or framework ContextThemeWrapper. Deeper wrappers and other contexts give
     * null, so no observer is registered and a destroy will not call clear.
     */
    private LifecycleOwner findLifecycleOwner(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof LifecycleOwner) {
            return (LifecycleOwner)context;
        } else if (context instanceof androidx.appcompat.view.ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof LifecycleOwner) {
                return (LifecycleOwner) baseContext;
            }
        } else if (context instanceof android.view.ContextThemeWrapper) {
            Context baseContext = ((android.view.ContextThemeWrapper) context).getBaseContext();
            if (baseContext instanceof LifecycleOwner) {
                return (LifecycleOwner) baseContext;
            }
        }
        return null;
    }

    /**
     * Runs on the owner's ON_DESTROY. The owner is looked up from the stored context, so this must
     * happen before context is nulled; clearing instance means later callers start from a fresh
     * object with no dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", TAG, "---->clear()");
        if (dialog != null) {
            AndroidUtil.dismissDialog(dialog);
            dialog = null;
        }

        LifecycleOwner lifecycleOwner = findLifecycleOwner(this.context);
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        this.context = null;

        instance = null;
    }

    /**
     * Returns without locking when an instance exists; otherwise it takes the class lock and
     * checks the field again, so two threads cannot both create one.
     */
    public static PermissionUtil getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PermissionUtil.class) {
            if (instance == null) {
                instance = new PermissionUtil();
            }
        }
        return instance;
    }


    //////////////////////////////////////////////////////
    ///////////             权限请求                  ///////////
    //////////////////////////////////////////////////////

    /**
     * 请求权限，然后根据权限列表执行操作
     *
     * @param grantedAction 当用户同意权限后执行的回调
     * @param dialogContent 权限被拒绝后根据dialogContent显示一个去设置那里开启的对话框
     * @param permissions   权限列表
     */
    public void requestPermissions(Context activity, @NonNull Action<List<String>> grantedAction, @NonNull String dialogContent, @NonNull String... permissions) {
        // Passing null as the denied action selects the default settings-dialog handler from
        // wrapCallback.
        requestPermissionsWithDenied(activity, grantedAction, null, dialogContent, permissions);
    }

    /**
     * 请求权限，然后根据权限列表执行操作,并显示被拒绝后的操作
     *
     * @param grantedAction 当用户同意权限后执行的回调
     * @param deniedAction  当用户拒绝后执行的回调
     * @param dialogContent 权限被拒绝后根据dialogContent显示一个去设置那里开启的对话框
     * @param permissions   权限列表
     */
    public void requestPermissionsWithDenied(Context context, @NonNull Action<List<String>> grantedAction, Action<List<String>> deniedAction, @NonNull String dialogContent, @NonNull String... permissions) {
        // A null context ends the call silently, and neither callback runs.
        if (context == null) {
            return;
        }
        // Binding comes before the request starts, so the stored Context and observer are in place
        // by the time a denial opens the settings dialog.
        bindLifecycle(context);

        Action<List<String>> denied = wrapCallback(deniedAction, dialogContent);
        AndPermission.with(context)
                .runtime()
                .permission(permissions).onGranted(grantedAction).onDenied(denied)
                .rationale(rationaleAction)
                .start();
    }

    /**
     * 请求权限，然后根据权限列表执行操作
     *
     * @param grantedAction 当用户同意权限后执行的回调
     * @param dialogContent 权限被拒绝后根据dialogContent显示一个去设置那里开启的对话框
     * @param permissions   权限列表
     */
    public void requestPermissionGroups(Context activity, @NonNull Action<List<String>> grantedAction, @NonNull String dialogContent, @NonNull String[]... permissions) {
        // Each String array is one permission group; the null denied action again selects the
        // default handler.
        requestPermissionGroupsWithDenied(activity, grantedAction, null, dialogContent, permissions);
    }

    /**
     * 请求权限，然后根据权限列表执行操作,并显示被拒绝后的操作
     *
     * @param grantedAction 当用户同意权限后执行的回调
     * @param deniedAction  当用户拒绝后执行的回调
     * @param dialogContent 权限被拒绝后根据dialogContent显示一个去设置那里开启的对话框
     * @param permissions   权限列表
     */
    public void requestPermissionGroupsWithDenied(Context context, @NonNull Action<List<String>> grantedAction, Action<List<String>> deniedAction, @NonNull String dialogContent, @NonNull String[]... permissions) {
        if (context == null) {
            return;
        }
        bindLifecycle(context);

        Action<List<String>> denied = wrapCallback(deniedAction, dialogContent);
        AndPermission.with(context)
                .runtime()
                .permission(permissions).onGranted(grantedAction).onDenied(denied)
                .rationale(rationaleAction)
                .start();
    }

    //////////////////////////////////////////////////////
    ///////////             设置             ///////////
    //////////////////////////////////////////////////////

    private void bindLifecycle(Context context) {
        this.context = context;
        LifecycleOwner lifecycleOwner = findLifecycleOwner(context);
        if (lifecycleOwner != null) {
            // Repeated requests from the same owner add the same observer, and LifecycleRegistry
            // ignores an observer it already holds.
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * A caller's denied action fully replaces the default, so that request never shows the
     * settings dialog. The default acts only when AndPermission reports at least one permission as
     * always denied.
     */
    private Action<List<String>> wrapCallback(Action<List<String>> deniedAction, @NonNull final String dialogContent) {
        return deniedAction != null ? deniedAction : new Action<List<String>>() {

            @Override
            public void onAction(List<String> permissions) {
                // 当有权限被永久拒绝时提示用户需要打开该权限
                if (AndPermission.hasAlwaysDeniedPermission(AppGlobal.getApplication(), permissions)) {
                    showPermissionSettingDialog(dialogContent);
                }
            }
        };
    }

    /**
     * 显示跳转到权限设置的提示框
     */
    public void showPermissionSettingDialog(@NonNull String content) {
        // 优先使用栈顶的页面，没有时使用application
        ContextWrapper activity = ActivityStack.getInstance().getTopVisibleActivity();
        // This Context only builds the SettingRequest; the dialog itself is created from the
        // stored context in showSettingDialog, which must be an Activity.
        Context finalContext = activity != null ? activity : AppGlobal.getApplication();
        SettingRequest settingService = AndPermission.with(finalContext).runtime().setting();
        showSettingDialog(ResourceUtil.getStringRes(R.string.permission_tip_title), content, ResourceUtil.getStringRes(R.string.go_set_permission), settingService);
    }

    /**
     * 权限被拒绝时显示一个提示框，点击后去设置
     *
     * @param settingService setting
     */
    private void showSettingDialog(String title, final String content, String okString, final SettingRequest settingService) {
        // No dialog appears unless the stored context is an Activity, the content is non-empty and
        // a setting request exists; a null stored context also fails the instanceof check.
        if (!(context instanceof Activity) || TextUtils.isEmpty(content) || settingService == null) {
            return;
        }

        // A dialog that is already showing wins, so repeated denials do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new PermissionDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setCancelText(ResourceUtil.getStringRes(R.string.cancel));
        dialog.setOkText(okString);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.dismissDialog(dialog);
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first removes the dialog before the settings screen opens.
                AndroidUtil.dismissDialog(dialog);
                // 直接跳转到应用权限设置页
                try {
                    // If opening the settings screen throws, the dialog message is shown as a
                    // toast instead.
                    settingService.start(-1);
                } catch (Exception e) {
                    com.melrifen.base.util.ToastUtil.showToast(AppGlobal.getApplication(), content);
                }
            }
        });
        AndroidUtil.showDialog(dialog);
    }
}
