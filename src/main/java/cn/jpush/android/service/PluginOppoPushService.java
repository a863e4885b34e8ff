package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.helper.Logger;

import com.coloros.mcssdk.h.a_2;
import com.coloros.mcssdk.h.b_2;
import com.coloros.mcssdk.h.d_2;

/**
 * Logs every incoming message and then hands it unchanged to the parent service, so all handling
 * stays with the parent class.
 */
public class PluginOppoPushService extends com.coloros.mcssdk.PushService {
	private final static String TAG = "PluginOppoPushService";
	@Override
	public void processMessage(Context context, b_2 mMessage) {
		Logger.dd(TAG, "processMessage " + mMessage);
		super.processMessage(context, mMessage);
	}

	@Override
	public void processMessage(Context context, a_2 mMessage) {
		Logger.dd(TAG, "processMessage " + mMessage);
		super.processMessage(context, mMessage);
	}

	@Override
	public void processMessage(Context context, d_2 mMessage) {
		Logger.dd(TAG, "processMessage " + mMessage);
		super.processMessage(context, mMessage);
	}
}
