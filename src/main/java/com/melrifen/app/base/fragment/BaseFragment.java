/*
 * Base fragment that ties a user-visibility lifecycle, a wrapped HTTP callback, and resource and
 * toast helpers together. Visibility signals from setUserVisibleHint, onHiddenChanged and
 * setVisibleHint go into userVisibleOwner. An observer added in onCreate turns that owner's
 * ON_RESUME and ON_PAUSE into statistics calls plus the onFragmentResume and onFragmentPause
 * hooks. The fragment implements the HTTP callback interface itself with empty methods;
 * httpCallback is built from it and cleared on destroy, and the host activity is cached between
 * onAttach and onDetach.
 */
package com.melrifen.app.base.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.statistics.UmengStatistics;
import com.melrifen.base.ui.TopBarHelper;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.callback.IOKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements FragmentUserVisibleLifecycleOwner.VisibleOwnerProvider, IOKHttpCallback {

    /**
     * String form of the identity hash, fixed at construction, so it differs per instance.
     */
    protected final String tag = "" + hashCode();
    /**
     * 所属的Activity
     */
    protected FragmentActivity activity;
    /**
     * Created along with this fragment; every visibility input is forwarded to it, and the resume
     * and pause hooks follow its lifecycle, not the fragment's own.
     */
    private final FragmentUserVisibleLifecycleOwner userVisibleOwner = new FragmentUserVisibleLifecycleOwner(this);

    /**
     * 用于获取当前Fragment title的提供类
     */
    public interface TitleResProvider {
        int provideTitleResId();
    }

    /**
     * 宿主实现此接口时，页面加载完成后网页回到顶部
     */
    public interface ScrollToTopHost {
    }

    /**
     * Built from this fragment during field initialization; onDestroy clears it when it is a
     * NetResultHelper.ForwardingCallback.
     */
    protected OKHttpCallback httpCallback = NetResultHelper.wrapCallback(this);

    @NonNull
    @Override
    public FragmentUserVisibleLifecycleOwner getVisibleOwner() {
        return userVisibleOwner;
    }

    /**
     * Returns the host's title resource when the host implements TitleResProvider, else 0. It also
     * returns 0 while detached, since getActivity is then null and fails the instanceof test.
     */
    public int getTitleResId() {
        if (getActivity() instanceof TitleResProvider) {
            return ((TitleResProvider) getActivity()).provideTitleResId();
        }
        return 0;
    }

    /**
     * Casts the host to BaseActivity without a check, so it must only be called while attached to
     * one.
     */
    protected final TopBarHelper getTitleBar() {
        return ((BaseActivity) getActivity()).getTopBar();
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
     * Every toast helper here ends in showToast(msg, duration), which hands only the message to
     * ToastUtil.showSimpleToast.
     */
    public void showShortToast(CharSequence msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Overriding subclasses must call super so the visible owner still receives
     * willSetUserVisibleHint.
     */
    @CallSuper
    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        userVisibleOwner.willSetUserVisibleHint(isVisibleToUser);
    }

    /**
     * Resources come from the application object returned by AppGlobal, not from this fragment's
     * context, so these helpers do not rely on the fragment being attached.
     */
    public int getColorValue(int colorRes) {
        return AppGlobal.getApplication().getResources().getColor(colorRes);
    }

    public String getStringValue(int stringRes) {
        return AppGlobal.getApplication().getString(stringRes);
    }

    public String getStringById(int stringRes) {
        return getStringValue(stringRes);
    }

    public String getResString(int stringRes) {
        return getStringValue(stringRes);
    }

    public void showToast(CharSequence msg) {
        showShortToast(msg);
    }

    @NonNull
    public FragmentUserVisibleLifecycleOwner getUserVisibleLifecycleOwner() {
        return getVisibleOwner();
    }

    public OKHttpCallback getHttpCallback() {
        return httpCallback;
    }

    public void showToastRes(int resId) {
        showShortToast(getStringValue(resId));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observes the visible owner rather than the fragment lifecycle, so the hooks fire when
        // that owner reports the page shown or hidden, each preceded by a statistics call.
        getVisibleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    UmengStatistics.getInstance().trackFragmentResume(BaseFragment.this);
                    onFragmentResume();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    UmengStatistics.getInstance().trackFragmentPause(BaseFragment.this);
                    onFragmentPause();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // Detaches itself once the owner reaches ON_DESTROY, after which it receives
                    // no further events.
                    getVisibleOwner().getLifecycle().removeObserver(this);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpCallback instanceof NetResultHelper.ForwardingCallback) {
            ((NetResultHelper.ForwardingCallback) httpCallback).clear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded after the framework call so the owner sees the updated hidden state;
        // setUserVisibleHint below follows the same order.
        userVisibleOwner.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleOwner.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Empty hooks driven by the observer in onCreate; override them to react to user visibility
     * rather than to onResume and onPause.
     */
    protected void onFragmentResume() {

    }

    protected void onFragmentPause() {

    }


    public void showToast(CharSequence msg, int duration) {
        ToastUtil.showSimpleToast(msg);
    }

    public String getFormattedString(int resId, Object... formatArgs) {
        return AppGlobal.getApplication().getString(resId, formatArgs);
    }
}
