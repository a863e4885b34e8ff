// Stand-in for JPush's vivo plugin helper: hands vivo's registration id and notification clicks to
// JPush's core, which has no server here, so they are only logged.
package cn.jpush.android.thirdpush.vivo;

import android.content.Context;

import cn.jpush.android.api.ThirdLogger;

import com.vivo.push.model.UPSNotificationMessage;

public class VivoPushHelper {

    public static void handleRegId(String regId, Context context) {
        ThirdLogger.d("VivoPushHelper", "vivo regId " + regId);
    }

    public static void handleNotificationClicked(Context context, UPSNotificationMessage message) {
        ThirdLogger.d("VivoPushHelper", "vivo notification clicked " + message);
    }
}
