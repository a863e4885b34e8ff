/*
 * Handles events sent from a web page. The invite-reward change event becomes a ConfigSource
 * carrying the order id, which is posted on the default EventBus. Any other type is only logged.
 * Every exception, such as a missing or non-string orderId, is caught and sent to ErrorReporter.
 */
package com.melrifen.app.common.webkit.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

import com.melrifen.app.event.config.ConfigSource;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 来自web的通知消息
 *
 */
public class WebEventHandler {

    public static void handleWebEvent(@NonNull String eventType, @Nullable JsonElement arg, String pageUrl) {
        try {
            if ("Event.Order.InviteRewardChanged".equals(eventType)) {
                postInviteReward(arg);
            } else {
                LogUtil.error("test", "handleWebEvent, unknown eventType: ", eventType, ", pageUrl: ", pageUrl);
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowable(e);
        }
    }

    private static void postInviteReward(@Nullable JsonElement arg) {
        if (arg != null && arg.isJsonObject()) {
            // Gson's get returns null for an absent key, so getAsString then throws, and
            // handleWebEvent's catch reports it.
            String orderId = arg.getAsJsonObject().get("orderId").getAsString();
            if (!TextUtils.isEmpty(orderId)) {
                EventBus.getDefault().post(new ConfigSource(orderId));
            }
        }
    }
}
