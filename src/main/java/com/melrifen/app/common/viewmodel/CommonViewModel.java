/*
 * Keeps one process-wide holder of shared LiveData fields and tracks clipboard text while the app
 * is in the foreground. The constructor registers the instance with the process lifecycle. Each
 * ON_RESUME hands registerClipListener to the main thread, which attaches a clipboard listener and
 * runs it once right away, and ON_PAUSE detaches it. The listener publishes the trimmed first text
 * item of the clip to clipboardText, or an empty string when there is none or when the clip
 * carries the label copyToClipboard writes. pendingUri hands posted URIs to whichever observer
 * registered last through observeUri.
 */
package com.melrifen.app.common.viewmodel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.melrifen.app.business.search.common.SearchPasteBoardViewController;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.watchman.CrashReporter;
import com.melrifen.app.tracer.ErrorReporter;

public class CommonViewModel implements LifecycleObserver {

    /**
     * Built on the first getInstance call and returned by every later one.
     */
    private static CommonViewModel instance;

    public final MutableLiveData<Boolean> isReady = new MutableLiveData<>();

    public final MutableLiveData<String> clipboardText = new MutableLiveData<>();

    public final MutableLiveData<Integer> count = new MutableLiveData<>();

    public final MutableLiveData<Integer> status = new MutableLiveData<>();

    public final MutableLiveData<OrderItem> selectedOrderItem = new MutableLiveData<>();

    public final MutableLiveData<String> searchText = new MutableLiveData<>();

    /**
     * Private, so URIs enter only through postUri and leave only through observeUri.
     */
    private final MutableLiveData<Uri> pendingUri = new MutableLiveData<>();

    public final MutableLiveData<String> clipboardCode = new MutableLiveData<>();
    // 待切换到的超级拼团tab类型
    public final MutableLiveData<String> superGroupBuyTabType = new MutableLiveData<>();

    public CommonViewModel() {
        // postValue sets the value later on the main thread, so observers see false only after
        // that post runs.
        isReady.postValue(false);
        registerProcessObserver();
    }

    /**
     * Both are created lazily and kept across pause and resume so the same listener object can be
     * removed again; destroy clears them.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private ClipboardManager clipboardManager;


    private void unregisterClipListener() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    /**
     * Runs on each return to the foreground. The manager and listener are built once; the listener
     * is then added and called directly, so text copied while the app was in the background is
     * published without waiting for a change event. Any failure is reported and swallowed.
     */
    private void registerClipListener() {
        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) AppGlobal.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (clipboardManager == null) {
                return;
            }
            if (clipListener == null) {
                clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                    @Override
                    public void onPrimaryClipChanged() {
                        if (clipboardManager == null) {
                            clipboardText.postValue("");
                            return;
                        }

                        ClipData clip;
                        try {
                            clip = clipboardManager.getPrimaryClip();
                        } catch (RuntimeException e) {
                            CrashReporter.report(e);
                            clipboardText.postValue("");
                            return;
                        }

                        if (clip == null || clip.getItemCount() < 1) {
                            clipboardText.postValue("");
                            return;
                        }

                        // 如果是我们自己设置的复制到剪切板的内容，则不需要处理
                        if (clip.getDescription() != null && ObjectsCompat.equals("JXSG_CLIP_BOARD", clip.getDescription().getLabel())) {
                            clipboardText.postValue("");
                            return;
                        }

                        ClipData.Item item = clip.getItemAt(0);
                        if (item == null) {
                            clipboardText.postValue("");
                            return;
                        }
                        CharSequence text = item.getText();
                        if (TextUtils.isEmpty(text)) {
                            clipboardText.postValue("");
                            return;
                        }
                        // Only the first item counts, and its text is trimmed, so "  abc \n" is
                        // posted as "abc".
                        String content = text.toString().trim();
                        clipboardText.postValue(content);
                    }
                };
            }

            if (clipboardManager != null) {
                clipboardManager.addPrimaryClipChangedListener(clipListener);
            }
            if (clipListener != null) {
                clipListener.onPrimaryClipChanged();
            }
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }

    /**
     * The first call builds the instance inside a lock on UserSession.class and checks again
     * inside it, so two threads racing the first call get one instance. Later calls return the
     * cached field without locking.
     */
    public static CommonViewModel getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UserSession.class) {
            if (instance == null) {
                instance = new CommonViewModel();
            }
        }
        return instance;
    }

    private void registerProcessObserver() {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appFront() {
        ToastUtil.updateToastConfig(AppGlobal.getApplication());
        AppGlobal.runOnMainThread(() -> registerClipListener());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInBackground() {
        unregisterClipListener();
    }

    /**
     * Removes the listener and drops the manager and listener, so a later resume builds fresh
     * ones, then closes the paste board dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        LogUtil.error("test", "CommonViewModel.destroy()...");
        unregisterClipListener();
        clipboardManager = null;
        clipListener = null;
        SearchPasteBoardViewController.getInstance().dismissDialog();
    }

    /**
     * Empty or null text is ignored. clipboardText is cleared first, and the new clip carries the
     * label the listener skips, so the copied text is not echoed back. A SecurityException from
     * the system is reported and the copy is dropped.
     */
    public void copyToClipboard(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        clipboardText.postValue("");

        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) AppGlobal.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            }
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("JXSG_CLIP_BOARD", text));
            }
        } catch (SecurityException e) {
            CrashReporter.report(e);
        }
    }

    /**
     * removeObservers(owner) drops every observer bound to the process owner, so only the newest
     * one receives URIs. LiveData also delivers the last posted URI to it once the process is at
     * least started.
     */
    public void observeUri(Observer<? super Uri> observer) {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        if (owner != null) {
            pendingUri.removeObservers(owner);
            pendingUri.observe(owner, observer);
        }
    }

    /**
     * Can be called from any thread; the value reaches the observer on the main thread, and
     * several posts made before that delivery runs collapse into the last one.
     */
    public void postUri(Uri uri) {
        pendingUri.postValue(uri);
    }
}
