// Stand-in for Xiaomi push's MiPushClient. Xiaomi's push service is not on this machine, so
// enabling it changes nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void enablePush(Context context) {
    }
}
