// Stand-in for JCore's ReceiverDispatcher: hands the system broadcasts the SDK's PushReceiver gets
// to the core's server connection. There is no server here, so they are only logged.
package cn.jiguang.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReceiverDispatcher {

    public static void dispatch(Context context, Intent intent) {
        Log.d("ReceiverDispatcher", "dispatch " + (intent == null ? null : intent.getAction()));
    }
}
