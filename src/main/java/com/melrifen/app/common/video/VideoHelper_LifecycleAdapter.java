/*
 * Dispatches lifecycle events to one VideoHelper. On ON_DESTROY it calls clear(), subject to the
 * logger's approval; it does nothing for the on-any pass or for any other event.
 */
package com.melrifen.app.common.video;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class VideoHelper_LifecycleAdapter implements GeneratedAdapter {
    
    final VideoHelper mReceiver;
    
    VideoHelper_LifecycleAdapter(VideoHelper receiver) {
        this.mReceiver = receiver;
    }
    
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only the event-specific pass can trigger clear(); with no logger the call is made
        // without any check.
        if (onAny) {
            return;
        }
        
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                mReceiver.clear();
            }
        }
    }
}
