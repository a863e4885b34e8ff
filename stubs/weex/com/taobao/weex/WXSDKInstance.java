// Stand-in for Weex's WXSDKInstance: one page. With no script engine there is nothing to lay out:
// render and renderByUrl hand the listener an empty view and report success, so the page shows
// nothing; module calls of the page go through WXModuleManager.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final String instanceId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IWXRenderListener renderListener;
    private String bundleUrl = "";
    private FrameLayout rootView;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(NEXT_ID.getAndIncrement());
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    /**
     * Ignores the template, options, init data and strategy; Weex's render runs the template's
     * script to build the page's views.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        deliver(false);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        bundleUrl = url == null ? "" : url;
        deliver(false);
    }

    /** Renders the page again: the same empty view, reported as refreshed. */
    public void reloadPage(boolean reloadThis) {
        deliver(true);
    }

    private void deliver(final boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (destroyed || listener == null) {
                    return;
                }
                if (rootView == null) {
                    rootView = new FrameLayout(context);
                    listener.onViewCreated(WXSDKInstance.this, rootView);
                }
                if (refresh) {
                    listener.onRefreshSuccess(WXSDKInstance.this, 0, 0);
                } else {
                    listener.onRenderSuccess(WXSDKInstance.this, 0, 0);
                }
            }
        });
    }

    /** Global events go to the page's scripts, which do not run here. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    /**
     * Does nothing here; Weex passes resume, pause and stop on to the page's modules and
     * components.
     */
    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        WXModuleManager.destroyInstanceModules(instanceId);
    }

    public boolean isDestroy() {
        return destroyed;
    }
}
