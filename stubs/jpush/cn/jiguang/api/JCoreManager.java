// Stand-in for JCore's JCoreManager: takes the core's system events (network change, boot...) for
// its server connection. There is no server here, so events are only logged.
package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class JCoreManager {

    public static Object onEvent(Context context, String sdkType, int cmd, String action, Bundle bundle,
            Object... args) {
        Log.d("JCoreManager", "onEvent " + sdkType + " " + cmd + " " + action);
        return null;
    }
}
