/*
 * Binds one Weex page instance to a hosting fragment and its lifecycle, and drives that page from
 * template download to display. loadPage shows a gray background and the loading state, then asks
 * WeexFileDownloader for the template. pageListener maps each download outcome to a render, a URL
 * render fallback, or an empty, error or no-network view. The render listener hands the created
 * view to a WeexPageHost fragment and, on success, shows the content and later clears the
 * background. Lifecycle events are forwarded to the instance, and ON_DESTROY calls destroy, which
 * nulls the instance and its helpers so the null checks turn most later calls into no-ops.
 */
package com.melrifen.app.business.weex;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.weex.common.SingleImagePicker;
import com.melrifen.app.business.weex.common.WeexFileDownloader;
import com.melrifen.app.business.weex.common.WeexModuleRegistrar;
import com.melrifen.app.business.weex.image.WeexImageLoader;
import com.melrifen.app.business.weex.module.WeexModuleCallback;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.weex.WeexData;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.LogUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements WeexModuleCallback so the modules registered in the constructor can read user info
 * and open the image picker through this object.
 */
public class WXSDKManager implements LifecycleObserver, WeexModuleCallback {
    public static final String TAG = "";

    private WXSDKInstance weexInstance;
    private Fragment fragment;
    private FragmentActivity activity;
    private LifecycleOwner lifecycleOwner;
    private HashMap<String, Object> globalParams;
    private LoadingHelp loadingHelp;

    private SingleImagePicker imagePicker;

    /**
     * Receives the outcome of pageController.requestFile; it is set at field initialization, so it
     * already exists when the constructor passes it to WeexFileDownloader.
     */
    WeexFileDownloader.DownloadListener pageListener = new WeexFileDownloader.DownloadListener() {
        @Override
        public void onError() {
            showError();
        }

        @Override
        public void onNetUnavailable() {
            showNoNet();
        }

        @Override
        public void onDataEmpty() {
            showEmpty();
        }

        @Override
        public void onDownloadSuccess(WeexData weexData, String pageName, String templete) {
            // The downloaded template string is rendered directly, with no options or initial
            // data.
            render(pageName, templete, null, null, WXRenderStrategy.APPEND_ASYNC);
        }

        @Override
        public void onFileMissing(WeexData weexData, String pageId) {
            // When the template file is missing but page data came back, fall back to rendering
            // the page from its remote URL, using pageId as the page name.
            if (weexData != null) {
                renderUrlPage(weexData.getUrl(), pageId);
            } else {
                showEmpty();
            }
        }
    };

    private ActivityLauncher modelProvider;
    private IWXRenderListener renderListener;

    /**
     * The order matters: the downloader needs pageListener, the instance is built from the
     * fragment's activity, and the render listener must be registered before any render call.
     * activity is whatever fragment.getActivity() returns now, so a detached fragment gives null,
     * and loadPage and the image picker then do nothing.
     */
    public WXSDKManager(@NonNull Fragment fragment, @NonNull ActivityLauncher launcherModeProvider, @NonNull LifecycleOwner lifecycleOwner) {
        this.fragment = fragment;
        this.modelProvider = launcherModeProvider;
        this.lifecycleOwner = lifecycleOwner;

        this.activity = fragment.getActivity();

        pageController = new WeexFileDownloader(pageListener);

        // The lifecycle hooks below follow lifecycleOwner, which may differ from the fragment;
        // that owner's ON_DESTROY is what tears this manager down.
        lifecycleOwner.getLifecycle().addObserver(this);

        weexInstance = new WXSDKInstance(activity);

        //页面渲染监听
        renderListener = new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                LogUtil.error(TAG, WXSDKManager.this.hashCode(), " onViewCreated()");
                // Only a host implementing WeexPageHost receives the rendered root view; any other
                // fragment leaves it unattached.
                if (WXSDKManager.this.fragment instanceof WeexPageHost) {
                    ((WeexPageHost) WXSDKManager.this.fragment).attachView(view);
                }
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                LogUtil.error(TAG, WXSDKManager.this.hashCode(), " onRenderSuccess() width=", width, ", height=", height);
                // A successful render or refresh resets the engine re-initialization counter used
                // by onRenderException.
                initRetryCount = 0;
                // LoadingHelp changes views, so the update is posted to the main thread instead of
                // running on the callback's thread.
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageRendered();
                    }
                });
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                LogUtil.error(TAG, WXSDKManager.this.hashCode(), " onRefreshSuccess() width=", width, ", height=", height);
                initRetryCount = 0;
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageRendered();
                    }
                });
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                onRenderException(instance, errCode, msg);
            }
        };
        weexInstance.registerRenderListener(renderListener);

        // Registers Weex modules against this callback, which serves getUserInfo and openPicker.
        WeexModuleRegistrar.registerModules(this);

        initImagePicker();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        destroy();
    }

    /**
     * Each lifecycle hook checks for a null instance because destroy clears it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    /**
     * Creates the picker once, lazily; it stays null while activity or lifecycleOwner is gone, so
     * callers must check imagePicker afterwards. Its callbacks read successCallback and
     * failCallback when a result arrives, so they answer whichever JS callbacks openPicker stored
     * last.
     */
    private synchronized void initImagePicker() {
        if (activity == null || lifecycleOwner == null) {
            return;
        }
        if (imagePicker == null) {
            imagePicker = new SingleImagePicker(activity, modelProvider, lifecycleOwner, new SingleImagePicker.PickerCallback() {
                @Override
                public void onSuccess(String imageUrl) {
                    LogUtil.error(TAG, "SingleImagePicker.onSuccess() imageUrl:", imageUrl);
                    if (successCallback != null) {
                        HashMap map = new HashMap();
                        map.put("imageUrl", imageUrl);
                        successCallback.invoke(map);
                    }
                }

                @Override
                public void onError(CharSequence msg) {
                    LogUtil.error(TAG, "SingleImagePicker.onFail() msg:", msg);
                    if (failCallback != null) {
                        HashMap map = new HashMap();
                        map.put("msg", msg);
                        failCallback.invoke(map);
                    }
                }
            });
        }
    }

    /**
     * Ends the loading state started by prepareRender.
     */
    private void onPageRendered() {
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }

        //渲染完成后延迟将背景色设为透明
        AppGlobal.postDelayed(new Runnable() {
            @Override
            public void run() {
                // activity is checked again inside the delayed task because destroy may have
                // nulled it during the one-second wait.
                if (activity != null) {
                    activity.getWindow().getDecorView().setBackgroundColor(0);
                }
            }
        }, 1000);
    }

    //------------------- 页面显示控制 -------------------

    private void showEmpty() {
        if (loadingHelp != null) {
            loadingHelp.showDefaultEmpty();
        }
    }

    private void showError() {
        if (loadingHelp != null) {
            loadingHelp.showDefaultError();
        }
    }

    /**
     * Only loadPage calls this; a direct renderFromUrl call skips it, so that path shows neither
     * the loading view nor the gray background.
     */
    private void prepareRender() {
        //先手动赋个背景色，待页面渲染出来后再将背景色设为透明
        if (activity != null) {
            activity.getWindow().getDecorView().setBackgroundColor(ResourceUtil.getColorRes(R.color.gray_bg));
        }
        if (loadingHelp != null) {
            loadingHelp.showLoading();
        }
    }

    private void showNoNet() {
        if (loadingHelp != null) {
            loadingHelp.showDefaultNoNet();
        }
    }

    /**
     * Renders a bundle that the Weex engine fetches from url itself, bypassing the downloader;
     * does nothing after destroy.
     */
    public void renderFromUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        LogUtil.error(TAG, hashCode(), "render() by url", ", pageName=", pageName, ", url=", url
                , ", options=", options, ", jsonInitData=", jsonInitData, ", flag=", flag);
        if (weexInstance != null) {
            weexInstance.renderByUrl(pageName, url, options, jsonInitData, flag);
        }
    }

    /**
     * Refreshes the session's user id and token in globalParams and sends the whole map to the
     * page as the loginEvent global event, including entries added earlier by addGlobalParams.
     */
    public void fireLoginEvent() {
        if (globalParams == null) {
            globalParams = new HashMap<>();
        }
        globalParams.put("", UserSession.getInstance().getUserId());
        globalParams.put("appH5AccessToken", UserSession.getInstance().getToken());
        if (weexInstance != null) {
            weexInstance.fireGlobalEventCallback("loginEvent", globalParams);
        }
    }

    /**
     * 初始化weex引擎
     */
    public static void initEngine(Application application) {
        //bindingx初始化
        try {
            BindingX.register();
        } catch (WXException e) {
            // A registration failure is logged and reported, and the engine setup below still
            // proceeds.
            LogUtil.error(TAG, TAG, " BindingX.register() WXException:", e);
            ErrorReporter.reportThrowable(e);
        }

        // Static; onRenderException calls it again when WXSDKEngine reports that it is not
        // initialized.
        InitConfig config = new InitConfig.Builder().setImgAdapter(new WeexImageLoader())
                .setHttpAdapter(new DefaultWXHttpAdapter() {
                    @Override
                    public void sendRequest(WXRequest request, IWXHttpAdapter.OnHttpListener listener) {
                        // For requests with a param map, the user-agent entry is replaced with a
                        // formatted string before the default adapter sends them; requests without
                        // a param map pass through unchanged.
                        if (request != null && request.paramMap != null) {
                            request.paramMap.put("user-agent", String.format("", JXSGApplication.getUserAgent(), request.paramMap.get("user-agent")));
                        }
                        super.sendRequest(request, listener);
                    }
                })
                .build();
        WXSDKEngine.initialize(application, config);
        WeexModuleRegistrar.registerBaseModules(application);
    }

    /**
     * Fills globalParams with session and host values, then copies the caller's params over them,
     * so a query key such as apiHost overrides the default. Repeated calls update the same map
     * that getUserInfo returns and fireLoginEvent sends.
     */
    public synchronized void addGlobalParams(HashMap<String, String> params) {
        if (globalParams == null) {
            globalParams = new HashMap<>();
        }
        globalParams.put("", UserSession.getInstance().getUserId());
        globalParams.put("appH5AccessToken", UserSession.getInstance().getToken());
        globalParams.put("apiHost", BaseApi.getBaseUrl());
        globalParams.put("staticSourceHost", UrlConstants.staticsBaseUrl());
        globalParams.put("ja_uuid", PushRegistry.getRegistrationId());
        if (params != null && !params.isEmpty()) {
            globalParams.putAll(params);
        }
    }

    /**
     * JS callbacks from the latest openPicker call; each call replaces them, and destroy clears
     * them.
     */
    private JSCallback successCallback;
    private JSCallback failCallback;
    private WeexFileDownloader pageController;

    /**
     * Counts engine re-initialization attempts after render exceptions; capped at 2 and reset by a
     * successful render.
     */
    private int initRetryCount = 0;

    /**
     * url goes to WeexFileDownloader.requestFile as given (WeexFragment passes its page name
     * here), and the result comes back through pageListener.
     */
    public void loadPage(String url) {
        if (activity == null) return;
        prepareRender();
        if (pageController != null) {
            pageController.requestFile(url);
        }
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        LogUtil.error(TAG, hashCode(), "render()"
                , ", pageName=", pageName, ", template.length=", (template == null ? "0" : template.length()), ", options=", options
                , ", jsonInitData=", jsonInitData, ", flag=", flag);
        if (weexInstance != null) {
            weexInstance.render(pageName, template, options, jsonInitData, flag);
        }
    }

    /**
     * Sends the height string to the page as the heightChanged global event; does nothing after
     * destroy.
     */
    public void fireHeightChanged(String height) {
        if (weexInstance != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("height", height);
            weexInstance.fireGlobalEventCallback("heightChanged", params);
        }
    }

    /**
     * An empty or null url shows the empty view instead of rendering; otherwise the initial data
     * is an empty string.
     */
    public void renderUrlPage(String url, String pageName) {
        if (TextUtils.isEmpty(url)) {
            showEmpty();
        } else {
            renderFromUrl(pageName, url, null, "", WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * Retries only when the engine itself is not initialized: it runs initEngine again, waits five
     * seconds, then reloads if the engine came up, or else shows the error and reports. The count
     * starts at 0, so the first two such exceptions each retry (count 1, then 2); a third finds 2
     * < 2 false and goes straight to reporting and the error view. Any exception while the engine
     * is initialized is reported at once.
     */
    private void onRenderException(WXSDKInstance sdkInstance, String errCode, String msg) {
        LogUtil.error(TAG, hashCode(), " onException() errCode=", errCode, ", msg=", msg);

        if (initRetryCount < 2 && !WXSDKEngine.isInitialized()) {
            initRetryCount++;
            initEngine(AppGlobal.getApplication());

            AppGlobal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (WXSDKEngine.isInitialized()) {
                        if (weexInstance != null) {
                            weexInstance.reloadPage(true);
                        }
                    } else {
                        showError();
                        ErrorReporter.reportMessage(String.format("weex page error after retryCount(%1$s) ! url:%2$s, errCode:%3$s, msg:%4$s",
                                initRetryCount, sdkInstance != null ? sdkInstance.getBundleUrl() : "", errCode, msg));
                    }

                    LogUtil.error(TAG, WXSDKManager.this.hashCode(), " onException() errorInitRetryCount:", initRetryCount, ", isInitialized", WXSDKEngine.isInitialized());
                }
            }, 5000);
        } else {
            ErrorReporter.reportMessage(String.format("weex page error ! url:%1$s, errCode:%2$s, msg:%3$s",
                    sdkInstance != null ? sdkInstance.getBundleUrl() : "", errCode, msg));
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showError();
                }
            });
        }
    }

    /**
     * Tears down in a fixed order: it notifies the instance, detaches the render listener, and
     * destroys the instance's modules by id while the id is still readable, then drops the
     * reference. The observer is removed so later lifecycle events do not reach this object;
     * modelProvider and initRetryCount are left unchanged.
     */
    public void destroy() {
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
            weexInstance.registerRenderListener(null);

            WXModuleManager.destroyInstanceModules(weexInstance.getInstanceId());
            weexInstance = null;
        }
        activity = null;
        fragment = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }

        if (pageController != null) {
            pageController.release();
            pageController = null;
        }
        pageListener = null;

        if (globalParams != null) {
            globalParams.clear();
            globalParams = null;
        }
        renderListener = null;
        loadingHelp = null;

        imagePicker = null;
        successCallback = null;
        failCallback = null;
    }

    /**
     * Must be set before loadPage for the loading, empty, error and no-network states to appear;
     * while it is null those calls are skipped.
     */
    public void setLoadingHelp(LoadingHelp loadingHelp) {
        this.loadingHelp = loadingHelp;
    }

    /**
     * Returns the live globalParams map, not a copy; it is null until addGlobalParams or
     * fireLoginEvent runs, and null again after destroy.
     */
    @Override
    public HashMap<String, Object> getUserInfo() {
        return globalParams;
    }

    /**
     * 将页面返回结果转给图片选择器
     *
     * @param requestCode 请求code
     * @param resultCode  结果code
     * @param data        返回数据
     */
    public void onImagePickResult(int requestCode, int resultCode, Intent data) {
        LogUtil.error(TAG, "onActivityResult() ");
        // Ensures a picker exists even if openPicker never ran on this manager, so the activity
        // result still reaches it.
        initImagePicker();
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openPicker(String profile, int cropWidth, int cropHeight, JSCallback successCallback, JSCallback failCallback) {
        LogUtil.error(TAG, "pickerSingleImage() title:", profile, ", cropWidth:", cropWidth, ", cropHeight:", cropHeight);

        // Stored before the picker opens so its result callbacks can find them; a second call
        // before a result replaces the first pair.
        this.successCallback = successCallback;
        this.failCallback = failCallback;

        initImagePicker();

        if (imagePicker != null) {
            imagePicker.showPicker(profile, cropWidth, cropHeight);
        }
    }
}
