/*
 * Receives broadcasts for the push SDK, reports each one to JCoreManager as an event and then
 * passes the intent to ReceiverDispatcher, both with the application context. Any failure ends the
 * call without rethrowing.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.receiver.ReceiverDispatcher;
import cn.jiguang.logger.InnerLogger;
import cn.jiguang.api.JCoreManager;

public class PushReceiver extends BroadcastReceiver {
	
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			InnerLogger.debug(TAG, "onReceive:" + intent.getAction());
			String sdktype = intent.getStringExtra("sdktype");
			
			// The "sdktype" extra, possibly null, goes with the event; reporting happens before
			// dispatch, so it runs even if dispatch fails.
			JCoreManager.onEvent(context.getApplicationContext(), sdktype,31,null,null,intent);
     	    ReceiverDispatcher.dispatch(context.getApplicationContext(),intent);
		} catch (Throwable e) {
			
		}
		
	}

}
