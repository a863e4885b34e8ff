/*
 * Connects WebView file-chooser requests to a single-image picker and answers each request with
 * one file Uri or null. Every chooser entry point stores the WebView's callback and then opens the
 * picker's dialog. The picker reports success, failure or dismissal, and each of these outcomes is
 * passed to whichever stored callbacks exist. The host must forward onActivityResult here so the
 * picker can read camera or album results. The activity and lifecycle owner are kept until the
 * owner's ON_DESTROY or an explicit clear(). After that, a picker that was not yet created is
 * never built, and the request is answered with null straight away.
 */
package com.melrifen.app.common.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.MessageToast;
import com.melrifen.watchman.crash.CrashReporter;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;

/**
 * Passes the VideoEnabledHelper up to VideoChromeClient. This class handles only the file chooser,
 * activity results, console messages and the app-cache quota.
 */
public class ChooseFileWebChromeClient extends VideoChromeClient {

    private static final String TAG = "ChooseFileWebChromeClient";

    private Activity mActivity;
    private LifecycleOwner mLifecycleOwner;
    private SingleImagePicker mSingleImagePicker;
    private ActivityLauncher activityStarter;

    public ChooseFileWebChromeClient(Activity activity, ActivityLauncher as, LifecycleOwner lifecycleOwner, @NonNull VideoEnabledHelper videoHelper) {
        super(videoHelper);
        this.mActivity = activity;
        this.activityStarter = as;
        this.mLifecycleOwner = lifecycleOwner;
        if (this.mLifecycleOwner != null) {
            // The observer field is already set at this point, because field initializers run
            // before the constructor body. ON_DESTROY of the owner then calls clear().
            this.mLifecycleOwner.getLifecycle().addObserver(observer);
        }
    }

    /**
     * Callback from the openFileChooser overloads; it receives a single Uri.
     */
    private ValueCallback<Uri> valueCallback;
    /**
     * Callback from onShowFileChooser; it receives a Uri array.
     */
    private ValueCallback<Uri[]> valueCallbackAboveL;

    private void chooseFile() {
        initImagePicker();
        if (mSingleImagePicker != null) {
            mSingleImagePicker.show(ResourceUtils.getString(R.string.select_picture));
        }
    }

    /**
     * Sends one result to both stored callbacks. A null uri becomes a null array, not an empty
     * one. Any Throwable is reported instead of being thrown into the picker's callback.
     */
    private void doValueCallback(Uri uri) {
        try {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(uri);
            }
            if (valueCallbackAboveL != null) {
                valueCallbackAboveL.onReceiveValue(uri != null ? new Uri[] {uri} : null);
            }
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Builds the picker lazily, only once. With no activity or owner, the WebView gets null at
     * once so its request does not stay open.
     */
    private synchronized void initImagePicker() {
        if (mActivity == null || mLifecycleOwner == null) {
            doValueCallback(null);
            return;
        }
        if (mSingleImagePicker == null) {
            mSingleImagePicker = new SingleImagePicker(mActivity, activityStarter, mLifecycleOwner, new SingleImagePicker.PickerCallback() {
                @Override
                public void onFail(CharSequence msg) {
                    doValueCallback(null);
                    BuglyLog.e("test", "H5 SingleImagePicker.onFail() msg:" + msg);
                    ErrorReporter.report(new RuntimeException("H5 pick image fail"));
                    AppGlobal.runOnMainThread(() -> MessageToast.show(ResourceUtils.getString(R.string.select_picture_fail)));
                }

                @Override
                public void onSuccess(String filePath) {
                    LogUtils.d("test", "WebView", TAG, " SingleImagePicker.onSuccess() filePath:", filePath);
                    // An empty path counts as a failure. The compression step passes "" when it
                    // could not write a file.
                    if (TextUtils.isEmpty(filePath)) {
                        doValueCallback(null);
                        ErrorReporter.report(new RuntimeException("H5 pick image: filePath is null"));
                        AppGlobal.runOnMainThread(() -> MessageToast.show(ResourceUtils.getString(R.string.select_picture_fail)));
                    } else {
                        doValueCallback(Uri.fromFile(new File(filePath)));
                    }
                }

                @Override
                public void onDismiss(boolean isSuccess) {
                    if (!isSuccess) {
                        // 有成功回调的话这里不用重复回调，否则在取消选图时需要回调
                        doValueCallback(null);
                    }
                }
            });
        }
    }

    LifecycleEventObserver observer = (source, event) -> {
      if (event == Lifecycle.Event.ON_DESTROY) {
          clear();
      }
    };

    /**
     * Drops only this object's references. The picker observes the same owner and clears itself.
     */
    public void clear() {
        if (this.mLifecycleOwner != null) {
            this.mLifecycleOwner.getLifecycle().removeObserver(observer);
            this.mLifecycleOwner = null;
        }
        this.mActivity = null;
    }

    /**
     * Creates the picker first if it does not exist yet, so the result has a listener to go to.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("test", "WebView", TAG, " onActivityResult() ");
        initImagePicker();
        if (mSingleImagePicker != null) {
            mSingleImagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Console messages are deliberately ignored.
     */
    @Override
    public void onConsoleMessage(String paramString, int paramInt, String paramString2) {
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // The current quota is ignored and twice the required size is granted. For example, 5 MB
        // required gives a 10 MB quota.
        if (quotaUpdater != null) {
            quotaUpdater.updateQuota(requiredStorage * 2);
        }
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.valueCallbackAboveL = valueCallback;
        chooseFile();
        // Returning true tells the WebView that the stored callback will be called later, by the
        // picker outcome.
        return true;
    }

    /**
     * The openFileChooser overloads all behave the same way: they store the single-Uri callback
     * and open the picker. The acceptType and capture arguments are not used.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        this.valueCallback = valueCallback;
        chooseFile();
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        this.valueCallback = valueCallback;
        chooseFile();
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.valueCallback = valueCallback;
        chooseFile();
    }

}
