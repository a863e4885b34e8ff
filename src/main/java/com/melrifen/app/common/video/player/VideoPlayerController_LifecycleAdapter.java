/*
 * Routes lifecycle events to the controller's handlers: ON_PAUSE to onPause, ON_RESUME to onResume
 * and ON_DESTROY to onDestroy, ignoring every other event and any ON_ANY pass. When a
 * MethodCallsLogger is given, each handler runs only if the logger approves its name, so one event
 * does not call a handler twice.
 */
package com.melrifen.app.common.video.player;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class VideoPlayerController_LifecycleAdapter implements GeneratedAdapter {

    final VideoPlayerController target;

    VideoPlayerController_LifecycleAdapter(VideoPlayerController videoPlayerController) {
        this.target = videoPlayerController;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                target.onPause();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                target.onResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
            target.onDestroy();
        }
    }

}
