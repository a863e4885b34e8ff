package cn.jpush.android.thirdpush.fcm;

import android.content.Context;

import cn.jpush.android.api.JThirdPlatFormInterface;

/**
 * Adapts the FCM helper to the JThirdPlatFormInterface contract the push core calls: each override
 * delegates to a static FCMPushHelper member, so all instances share its cached support state.
 */
public class FCMPushManager extends JThirdPlatFormInterface {

    @Override
    public boolean needSendToMainProcess() {
        // Always true for FCM, whatever the context.
        return true;
    }

    @Override
    public boolean isSupport(Context context) {
        return FCMPushHelper.isSupport(context);
    }

    @Override
    public void register(Context context) {
        FCMPushHelper.register(context);
    }

    @Override
    public void init(Context context) {
        FCMPushHelper.init(context);
    }

    @Override
    public String getToken(Context context) {
        return FCMPushHelper.getToken(context);
    }

    @Override
    public boolean isNeedClearToken(Context context) {
        return FCMPushHelper.isNeedClearToken(context);
    }

    @Override
    public String getRomName() {
        return FCMPushHelper.romName;
    }

    @Override
    public String getAppId(Context context) {
        // Returns the helper's static appId field, not a value read from the context or the
        // manifest.
        return FCMPushHelper.appId;
    }

    @Override
    public String getAppkey(Context context) {
        return FCMPushHelper.appKey;
    }

    @Override
    public byte getRomType(Context context) {
    	return FCMPushHelper.getRomType(context);
    }
}
