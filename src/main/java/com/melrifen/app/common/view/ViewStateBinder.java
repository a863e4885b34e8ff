/*
 * Maps a CommandState onto a page switcher and maps LiveData values onto a loading dialog or a
 * toast. The bindLoadState family drives a LoadingHelp, and applyLoadState does the same for a
 * StubLoadingSwitcher. Both first check hasContent and then switch on the status. The observer
 * binders register one LiveData observer per call, so calling one twice for the same owner and
 * data shows each value twice. The many short-named methods only forward to bindLoadState,
 * applyLoadState, bindMessage or bindLoading, so their behaviour is defined in those four. No
 * state is kept between calls.
 */
package com.melrifen.app.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.ui.loading.StubLoadingSwitcher;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;

/**
 * 把加载状态、消息和加载对话框绑定到界面
 * <p>
 * hasContent 表示界面上是否已经有数据：有数据时一直显示内容，没有数据时按状态显示加载中、空、错误或无网络页面
 * （bind 传入的是列表是否为空）。
 */
public class ViewStateBinder {

    /**
     * 加载状态绑定到 LoadingHelp
     *
     * @param isEmpty 列表是否为空，不为空时一直显示内容
     */
    public static void bind(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean isEmpty) {
        // The flag is inverted here, so a list that is not empty counts as content. For example,
        // isEmpty=false with a SUCCESS state ends in showContent, while isEmpty=true with the same
        // state ends in showEmpty.
        bindLoadState(loadingHelp, true, state, !isEmpty);
    }

    public static void bindLoadingState(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        bindLoadState(loadingHelp, true, state, hasContent);
    }

    public static void bindLoadingState(@Nullable LoadingHelp loadingHelp, boolean showEmpty, @Nullable CommandState state, boolean hasContent) {
        bindLoadState(loadingHelp, showEmpty, state, hasContent);
    }

    public static void bindLoadState(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        bindLoadState(loadingHelp, true, state, hasContent);
    }

    public static void bindLoading(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        bindLoadState(loadingHelp, true, state, hasContent);
    }

    public static void bindLoadingHelp(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        bindLoadState(loadingHelp, true, state, hasContent);
    }

    /**
     * @param showEmpty 成功但没有数据时是否显示空页面，false 时显示内容
     */
    public static void bindLoadState(@Nullable LoadingHelp loadingHelp, boolean showEmpty, @Nullable CommandState state, boolean hasContent) {
        // A null helper or a state not yet set leaves the page as it is rather than switching it.
        if (loadingHelp == null || state == null) {
            return;
        }

        // Content wins over every status, so a refresh that is running or has failed while rows
        // are already shown keeps those rows instead of replacing them with a loading or error
        // page.
        if (hasContent) {
            loadingHelp.showContent();
            return;
        }

        // Only the four listed statuses change the page. Any other status falls through to default
        // and leaves the current page showing.
        switch (state.status) {
            case RUNNING:
                loadingHelp.showLoading();
                break;
            case SUCCESS:
                if (showEmpty) {
                    loadingHelp.showEmpty();
                } else {
                    loadingHelp.showContent();
                }
                break;
            case FAILED:
                // The message is converted to a String for showErrorMessage. When there is no
                // message, null is passed.
                loadingHelp.showErrorMessage(state.message == null ? null : state.message.toString());
                break;
            case NO_NET:
                loadingHelp.showNoNet();
                break;
            default:
                break;
        }
    }

    /**
     * 加载状态绑定到 StubLoadingSwitcher
     */
    public static void bindState(@Nullable StubLoadingSwitcher switcher, @Nullable CommandState state, boolean hasContent) {
        applyLoadState(switcher, true, state, hasContent);
    }

    public static void applyState(@Nullable StubLoadingSwitcher switcher, @Nullable CommandState state, boolean hasContent) {
        applyLoadState(switcher, true, state, hasContent);
    }

    public static void applyState(@Nullable StubLoadingSwitcher switcher, boolean showEmpty, @Nullable CommandState state, boolean hasContent) {
        applyLoadState(switcher, showEmpty, state, hasContent);
    }

    /**
     * Follows the same order as bindLoadState, with the same outcomes for each status, except that
     * a failure calls showError and passes no message.
     */
    public static void applyLoadState(@Nullable StubLoadingSwitcher switcher, boolean showEmpty, @Nullable CommandState state, boolean hasContent) {
        if (switcher == null || state == null) {
            return;
        }

        if (hasContent) {
            switcher.showContent();
            return;
        }

        switch (state.status) {
            case RUNNING:
                switcher.showLoading();
                break;
            case SUCCESS:
                if (showEmpty) {
                    switcher.showEmpty();
                } else {
                    switcher.showContent();
                }
                break;
            case FAILED:
                switcher.showError();
                break;
            case NO_NET:
                switcher.showNoNet();
                break;
            default:
                break;
        }
    }

    /**
     * 消息以 toast 显示，每条只显示一次
     */
    public static void bindMessage(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        // A new observer for each call: one shared observer could not watch the same message from
        // two owners (e.g. two tabs of one activity's model), LiveData refuses that.
        message.observe(owner, new Observer<SingleEvent<CharSequence>>() {
            @Override
            public void onChanged(SingleEvent<CharSequence> event) {
                // A null event yields null text. TextUtils.isEmpty is true for both null and "",
                // so neither case shows a toast.
                CharSequence text = event == null ? null : event.getContentIfNotHandled();
                if (!TextUtils.isEmpty(text)) {
                    ToastUtil.showSimpleToast(text);
                }
            }
        });
    }

    public static void bind(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void bindMessages(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void bindErrorMessage(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void bindToast(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void bindToastMessage(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void bindState(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void observe(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void observeErrors(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    public static void observeToast(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        bindMessage(owner, message);
    }

    /**
     * true 时显示加载对话框，false 时关闭
     */
    public static void bindLoading(@NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> loading, @Nullable Activity activity) {
        // Null is treated like false, so a value that was never set, or a cleared value, closes
        // the dialog.
        loading.observe(owner, show -> {
            if (show != null && show) {
                // LoadingDialog is reached through getInstance for both showing and dismissing.
                // The activity is passed through as given, even when it is null.
                LoadingDialog.getInstance().showDefaultLoading(activity);
            } else {
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    public static void bindLoadingDialog(@NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> loading, @Nullable Activity activity) {
        bindLoading(owner, loading, activity);
    }

    public static void bindProgress(@NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> loading, @Nullable Activity activity) {
        bindLoading(owner, loading, activity);
    }

    public static void bindProgressDialog(@NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> loading, @Nullable Activity activity) {
        bindLoading(owner, loading, activity);
    }

    public static void bindRefreshing(@NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> loading, @Nullable Activity activity) {
        bindLoading(owner, loading, activity);
    }

    /**
     * 执行中显示加载对话框，结束后关闭，失败时 toast 提示
     */
    public static void bindCommandState(@NonNull LifecycleOwner owner, @NonNull LiveData<CommandState> state) {
        // A null state is ignored. Nothing is shown or closed until the first real value arrives.
        state.observe(owner, s -> {
            if (s == null) {
                return;
            }
            if (s.status == com.melrifen.app.state.Status.RUNNING) {
                // The dialog takes the owner's context, which is null when contextOf cannot find
                // an activity.
                LoadingDialog.getInstance().showDefaultLoading(contextOf(owner));
                return;
            }
            // Every status other than RUNNING closes the dialog first. A toast follows only when
            // isError() is true and the message is not empty, so a successful result closes the
            // dialog silently.
            LoadingDialog.getInstance().dismissLoading();
            if (s.status.isError() && !TextUtils.isEmpty(s.message)) {
                ToastUtil.showSimpleToast(s.message);
            }
        });
    }

    @Nullable
    private static Context contextOf(@NonNull LifecycleOwner owner) {
        // An Activity owner is its own Context. A Fragment supplies its host activity, which
        // getActivity returns as null while the fragment is not attached. Any other owner gets
        // null.
        if (owner instanceof Activity) {
            return (Context) owner;
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        return null;
    }
}
