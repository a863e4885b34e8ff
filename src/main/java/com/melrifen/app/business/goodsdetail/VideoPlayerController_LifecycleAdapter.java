/*
 * Forwards lifecycle events from a LifecycleOwner to the wrapped VideoPlayerController: ON_PAUSE
 * calls onPause, ON_RESUME calls onResume and ON_DESTROY calls onDestory. When a MethodCallsLogger
 * is passed, a method runs only if logger.approveCall agrees for that name.
 */
package com.melrifen.app.business.goodsdetail;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class VideoPlayerController_LifecycleAdapter
    implements GeneratedAdapter
{

    VideoPlayerController_LifecycleAdapter(VideoPlayerController videoplayercontroller)
    {
        controller = videoplayercontroller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger)
    {
        boolean hasLogger = false;
        if (logger != null)
            hasLogger = true;
        // Calls flagged onAny do nothing, and any event other than these three falls through with
        // no call.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 1))
                    controller.onPause();
            } else
            if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onResume", 1))
                    controller.onResume();
            } else
            if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestory", 1)))
                controller.onDestory();
        }
    }

    final VideoPlayerController controller;
}
