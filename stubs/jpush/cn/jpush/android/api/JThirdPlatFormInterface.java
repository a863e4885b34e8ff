// Stand-in for JPush's JThirdPlatFormInterface: the base of a phone maker's push plugin (here the
// in-tree FCM one). doAction hands a plugin event (token, message) to JPush's core, which has no
// server here, so the events are only logged.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;

public abstract class JThirdPlatFormInterface {

    public abstract boolean needSendToMainProcess();

    public abstract boolean isSupport(Context context);

    public abstract void register(Context context);

    public abstract void init(Context context);

    public abstract String getToken(Context context);

    public abstract boolean isNeedClearToken(Context context);

    public abstract String getRomName();

    public abstract String getAppId(Context context);

    public abstract String getAppkey(Context context);

    public abstract byte getRomType(Context context);

    public static void doAction(Context context, String action, Bundle bundle) {
        ThirdLogger.d("JThirdPlatFormInterface", "doAction " + action + " " + bundle);
    }
}
