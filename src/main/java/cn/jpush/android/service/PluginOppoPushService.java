/*
 * Debug-logs each command, app and SptData message that the ColorOS push service delivers, then
 * hands it unchanged to the parent service, so the library's own handling still runs.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.helper.Logger;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PluginOppoPushService extends com.coloros.mcssdk.PushService {
	private final static String TAG = "PluginOppoPushService";
	@Override
	public void processMessage(Context context, CommandMessage message) {
		Logger.dd(TAG, "processMessage " + message);
		// Each override must call super; without it the message would be logged but never
		// processed.
		super.processMessage(context, message);
	}

	@Override
	public void processMessage(Context context, AppMessage message) {
		Logger.dd(TAG, "processMessage " + message);
		super.processMessage(context, message);
	}

	@Override
	public void processMessage(Context context, SptDataMessage message) {
		Logger.dd(TAG, "processMessage " + message);
		super.processMessage(context, message);
	}
}
