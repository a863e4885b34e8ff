/*
 * Guards unregistering from the default EventBus: a null or unregistered subscriber is skipped, so
 * calling it twice does nothing the second time.
 */
package com.melrifen.app.common.util;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册工具
 */
public class EventBusUtils {

    /**
     * 已注册时才注销，未注册的对象直接忽略
     */
    public static void unregister(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
