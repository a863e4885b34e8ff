/*
 * Fragment that shows one Weex page through a WXSDKManager it creates on first load. Its arguments
 * give either a page name, which the manager downloads and renders, or a URL rendered directly;
 * the URL's query parameters become global params for the page. The rendered view arrives through
 * attachView into v_weex_contain, layout height changes are sent to the page, and a LogoutSignal
 * on EventBus pushes fresh login info.
 */
package com.melrifen.app.business.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event2.LogoutSignal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * weex容器
 */
public class WeexFragment extends BaseFragment implements WeexPageHost {

    public static final String BUNDLE_URL = ".url";
    public static final String BUNDLE_PAGE_NAME = ".page_name";

    private String url;
    private LoadingHelp loadingHelp;
    private LinearLayout container;
    private String pageName;

    private WXSDKManager manager;

    /**
     * Runs on first view creation and on each retry from the loading view. The manager and its
     * params are made only once, while loadingHelp is set again each time because onCreateView
     * builds a new one. A page name takes precedence over the URL, and with neither nothing
     * renders.
     */
    private void loadPage() {
        if(manager == null) {
            // The manager observes the lifecycle of getVisibleOwner and destroys itself on that
            // owner's ON_DESTROY.
            manager = new WXSDKManager(this, ActivityLauncher.ofFragment(this), getVisibleOwner());
            HashMap<String, String> params = parseQueryParams(url);
            manager.addGlobalParams(params);
        }
        manager.setLoadingHelp(loadingHelp);
        if (!TextUtils.isEmpty(pageName)) {
            manager.loadPage(pageName);
        } else if (!TextUtils.isEmpty(url)) {
            manager.renderFromUrl("", url, null, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Returns null for an empty URL or one without query parameters, and skips empty keys. For
     * x?a=1&b=2 the map is {a=1, b=2}. If parsing throws, the error is reported and whatever was
     * collected so far is returned.
     */
    private HashMap<String, String> parseQueryParams(String rawUrl) {
        if(TextUtils.isEmpty(rawUrl)) return null;
        HashMap<String, String> params = null;
        try {
            Uri uri = Uri.parse(rawUrl);
            Set<String> paramKeys = uri.getQueryParameterNames();
            if (paramKeys != null && !paramKeys.isEmpty()) {
                params = new HashMap<>();
                for (String key : paramKeys) {
                    if (TextUtils.isEmpty(key)) continue;
                    params.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            LogUtil.error("test", "weexActivity: getParams()>>", e);
            ErrorReporter.reportThrowable(e);
        }
        return params;
    }

    public WeexFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded so the manager's image picker can handle them.
        if (manager != null) {
            manager.onImagePickResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString(BUNDLE_URL);
            pageName = getArguments().getString(BUNDLE_PAGE_NAME);
        }
        statusBarHeight = AndroidUtil.getScreenHeight(AppGlobal.getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container1, @Nullable Bundle savedInstanceState) {

        // Guarded because the view can be created again for the same fragment, while registration
        // lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View transparent = getLayoutInflater().inflate(R.layout.fragment_weex, container1, false);
        loadingHelp = new LoadingHelp.Builder(container1.getContext()).build();
        // A retry reruns loadPage, reusing the existing manager.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadPage();
            }
        });

        View weexContent = loadingHelp.wrapViewDefault(transparent);
        container = weexContent.findViewById(R.id.v_weex_contain);
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires only when the bottom edge moves after the first layout; oldBottom > 0
                // skips the initial layout pass.
                if (bottom != oldBottom && oldBottom > 0) {
                    contentHeight = statusBarHeight + AndroidUtil.getNavigationBarHeight();
                    if (AndroidUtil.hasNavigationBar(activity)) {
                        contentHeight = statusBarHeight;
                    }
                    LogUtil.error("test", "height  = " + contentHeight);
                    AppGlobal.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (manager != null) {
                                manager.fireHeightChanged(String.valueOf(contentHeight));
                            }
                        }
                    });
                }
            }
        });
        loadPage();

        return weexContent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only EventBus is unregistered here; the manager is torn down by its own lifecycle
        // observer.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(LogoutSignal event) {
        // On a logout signal the page receives loginEvent with the current session's user id and
        // token.
        if (manager != null) {
            manager.fireLoginEvent();
        }
    }

    private int statusBarHeight;
    private int contentHeight;

    @Override
    public void attachView(View view) {
        // Replaces any earlier view, so a re-render shows only the newest root.
        if (container != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }
}
