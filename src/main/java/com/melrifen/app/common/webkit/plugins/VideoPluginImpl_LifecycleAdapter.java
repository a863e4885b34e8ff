/*
 * Forwards lifecycle events to VideoPluginImpl in the androidx GeneratedAdapter form. ON_ANY
 * passes are ignored, and only ON_DESTROY triggers onUnload.
 */
package com.melrifen.app.common.webkit.plugins;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class VideoPluginImpl_LifecycleAdapter implements GeneratedAdapter {

    final VideoPluginImpl plugin;

    VideoPluginImpl_LifecycleAdapter(VideoPluginImpl plugin) {
        this.plugin = plugin;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, the call runs only if the logger approves, which avoids a second
            // onUnload for the same event.
            if (!hasLogger || logger.approveCall("onUnload", 1)) {
                plugin.onUnload();
            }
        }
    }
}
