/*
 * Receives Vivo push callbacks and forwards notification clicks and registration IDs to
 * VivoPushHelper, which does the actual handling. Both callbacks log first, and any Throwable from
 * the helper is logged as a warning instead of escaping the callback.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.thirdpush.vivo.VivoPushHelper;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PluginVivoMessageReceiver extends OpenClientPushMessageReceiver {

	@Override
	public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
		Logger.dd("PushMessageReceiver", "onNotificationMessageClicked is called. " + msg);
		// A null message is logged and dropped before reaching the helper.
		if (msg == null) {
			Logger.v("PushMessageReceiver", "message was null");
			return;
		}
		try {
			VivoPushHelper.handleNotificationClicked(context, msg);
		} catch (Throwable e) {
			Logger.ww("PushMessageReceiver", "onNotificationMessageClicked error#", e);
		}
	}

	@Override
	public void onReceiveRegId(Context context, String regId) {
		Logger.dd("PushMessageReceiver", "Vivo regId:" + regId);
		// The regId is passed on even if null or empty; the receiver does no validation of its
		// own.
		try {
			VivoPushHelper.handleRegId(regId, context);
		} catch (Throwable e) {
			Logger.ww("PushMessageReceiver", "onReceiveRegId error#", e);
		}
	}
}
