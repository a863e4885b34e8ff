/*
 * Builds on BaseLazyFragment with a network callback, a cached host activity, toast and string
 * helpers, and top-bar and action-bar lookups. It implements the HTTP callback interface itself
 * with empty methods, and httpCallback wraps this instance during field initialization. onDestroy
 * undoes the default EventBus registration and clears the wrapped callback, both before the
 * superclass teardown. The activity field lives from onAttach to onDetach, separate from the
 * context field inherited from BaseLazyFragment.
 */
package com.melrifen.app.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.IOKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment2 extends BaseLazyFragment implements IOKHttpCallback {
    /**
     * String form of the identity hash, distinct per instance.
     */
    protected final String tag = "" + hashCode();
    /**
     * 所属的Activity
     */
    protected FragmentActivity activity;

    /**
     * Created from this fragment while fields initialize; cleared in onDestroy when it is a
     * ForwardingCallback.
     */
    protected OKHttpCallback httpCallback = NetResultHelper.wrapCallback(this);

    /**
     * Returns null when the host is not a BaseActivity or the fragment is detached, since activity
     * is then null; callers must check the result.
     */
    protected final TopBarHelper getTitleBar() {
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getTopBar();
        }
        return null;
    }

    @Override
    public void onStart(OKHttpTask task) {
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
    }

    @Override
    public void onProgress(OKHttpTask task, long cur_bytes, long total_bytes) {
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
    }

    @Override
    public void onNetUnavailable(boolean isUnavailable, OKHttpTask task) {

    }

    /**
     * Each toast helper ends in showToast(msg, duration), which passes only the message to
     * ToastUtil.showSimpleToast.
     */
    public void showToast(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Reads from the application object supplied by AppGlobal rather than the activity, so it does
     * not need the fragment attached; the four aliases below all delegate here.
     */
    public String getStringValue(int messageId) {
        return AppGlobal.getApplication().getString(messageId);
    }

    public String getResString(int messageId) {
        return getStringValue(messageId);
    }

    public String getStringRes(int messageId) {
        return getStringValue(messageId);
    }

    public String getString4(int messageId) {
        return getStringValue(messageId);
    }

    public String getStringById(int messageId) {
        return getStringValue(messageId);
    }

    public int getResColor(int colorRes) {
        return AppGlobal.getApplication().getResources().getColor(colorRes);
    }

    /**
     * Takes a plain array, which is passed on as the varargs array, so each element becomes one
     * format argument.
     */
    public String formatResString(int resId, Object[] formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    public String getFormatString(int resId, Object... formatArgs) {
        return getFormattedString(resId, formatArgs);
    }

    protected final TopBarHelper getActionBarHelper() {
        return getTitleBar();
    }

    @Nullable
    protected ActionBar getSupportActionBar() {
        // Null unless attached to an AppCompatActivity; the activity itself may also return null
        // when it has no action bar.
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }

    public void showToastRes(int resId) {
        showToast(getStringValue(resId));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when this instance is registered, so the step does nothing for
        // subclasses that never subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (httpCallback instanceof NetResultHelper.ForwardingCallback) {
            ((NetResultHelper.ForwardingCallback) httpCallback).clear();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null) {
            activity = null;
        }
    }

    public void showToast(CharSequence msg, int duration) {
        ToastUtil.showSimpleToast(msg);
    }

    public String getFormattedString(int resId, Object... formatArgs) {
        return AppGlobal.getApplication().getString(resId, formatArgs);
    }
}
