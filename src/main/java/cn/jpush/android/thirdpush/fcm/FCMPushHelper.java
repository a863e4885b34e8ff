/*
 * Works out once per process whether Firebase Cloud Messaging can run, then registers with
 * Firebase, fetches its token and forwards tokens and messages to
 * JThirdPlatFormInterface.doAction. Support needs both plugin services declared in the manifest,
 * API level 14 or higher, the Firebase instance-ID class on the classpath, and Google Play
 * services installed as a system app at or above the version the app's meta-data requires. init
 * caches that result in static flags that isSupport and register read. Bundles always carry
 * platform byte 8, matching getRomType.
 */
package cn.jpush.android.thirdpush.fcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.MultiSpHelper;
import cn.jpush.android.api.JThirdPlatFormInterface;
import cn.jpush.android.api.ThirdLogger;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

public class FCMPushHelper
{
    /**
     * Set only after a non-null context has been checked, so a call with a null context can be
     * retried.
     */
    private static boolean initialized = false;
    private static boolean supported = false;
    public static final String romName = "FCM".toLowerCase();
    public static String appKey = "fcm_appkey";
    public static String appId = "fcm_appid";
    private static String appName = "";
    /**
     * -1 means not loaded yet; any real resource ID is non-negative.
     */
    private static int iconRes = -1;

    public FCMPushHelper()
    {
    }

    public static boolean isSupport(Context context){
		// A null context on the first call leaves supported false.
		init(context);
		return supported;

	}

	/**
	 * Synchronized so two threads cannot run the checks at once. A RuntimeException from
	 * checkPlatform escapes here and leaves initialized false.
	 */
	public synchronized static void init(Context context){
		if (initialized) {
			return ;
		}
		if (context == null) {
            ThirdLogger.d("FCMPushHelper", "context is null");
            return;
		}
		supported = checkSupport(context);
		ThirdLogger.d("FCMPushHelper", (supported ? "support " : "not support ") + romName);
		initialized = true;
	}
	public static void register(Context context) {
        ThirdLogger.d("FCMPushHelper", "register");
        init(context);
		try {
            // Firebase start-up errors are logged, not thrown, so register never fails the caller.
            FirebaseApp.initializeApp(context);
		} catch (Throwable e) {
            ThirdLogger.ww("FCMPushHelper", "register error:" + e.getMessage());
		}
	}

    public static boolean checkSupport(Context context) {
        if (context == null) {
            ThirdLogger.ww("FCMPushHelper", "context was null");
            return false;
        }

        return checkPlatform(context);
    }

    public static String getToken(Context context) {
        String str = null;
        try {
            // Null is returned and logged when the token is not ready or Firebase throws.
            str = FirebaseInstanceId.getInstance().getToken();
        } catch (Throwable e) {
            ThirdLogger.ww("FCMPushHelper", "get fcm token error:" + e.getMessage());
        }
        ThirdLogger.dd("FCMPushHelper", "fcm token is " + str);
        return str;
    }

    /**
     * Returns true once per change of app key: with "A" stored and current key "B", it stores "B"
     * and returns true, and the next call returns false. On first run nothing is stored, so it
     * returns true unless the current key is also null.
     */
    public static boolean isNeedClearToken(Context context) {
        String flagKey = "flag_clear_plugin_fcm_rid";
        String storedAppKey = MultiSpHelper.getString(context, flagKey, null);
        String currentAppKey =  JCoreInterface.getAppKey();
        if (!TextUtils.equals(currentAppKey, storedAppKey)) {
            MultiSpHelper.commitString(context, flagKey, currentAppKey);
            return true;
        }
        return false;
    }

    public static String getAppName(Context context) {
        // Loaded lazily; if loading fails, the next call tries again.
        if (TextUtils.isEmpty(appName)) {
            loadAppInfo(context);
        }
        return appName;
    }

    public static int getIconRes(Context context) {
        if (iconRes < 0) {
            loadAppInfo(context);
        }
        return iconRes;
    }
    public static void refreshToken(Context context) {
        try {
            // A null token is still sent, so the receiver must cope with it.
            String token = getToken(context);
            Bundle bundle = new Bundle();
            String tk = "token";
            bundle.putString(tk, token);
            String pf = "platform";
            bundle.putByte(pf, (byte) 8);
            JThirdPlatFormInterface.doAction(context, "action_register_token", bundle);
            return;
        } catch (Throwable e) {
            ThirdLogger.w("FCMPushHelper", "tokenRefesh error:" + e.getMessage());
        }
    }

    private static boolean checkPlatform(Context context){
        boolean isOk = false;
        // Both plugin services must be declared; either one missing returns false before any
        // Firebase class is touched.
        if(!isServiceDeclared(context, "cn.jpush.android.service.PluginFCMMessagingService") || !isServiceDeclared(context, "cn.jpush.android.service.PluginFCMInstanceIdService")) {
            ThirdLogger.d("FCMPushHelper", "AndroidManifest.xml missing service: cn.jpush.android.platforms.PluginFCMMessagingService and cn.jpush.android.platforms.PluginFCMInstanceIdService");
            return isOk;
        }
        if (Build.VERSION.SDK_INT < 14) {
            ThirdLogger.ww("FCMPushHelper", "Os version is lower 14 ,will not use fcm");
            return isOk;
        }
        try {
            // isFirebaseAvailable throws rather than returning false, so a missing Firebase jar
            // becomes a RuntimeException, not an unsupported result.
            if (isFirebaseAvailable() && checkGooglePlayServices(context)){
                isOk = true;
            }
        } catch (Throwable e) {
            ThirdLogger.ee("FCMPushHelper", "Please check *.jar files your project depends on, can't load class - com.google.firebase.iid.FirebaseInstanceId \nerror:" + e);
            throw new RuntimeException("Please check *.jar files your project depends on.", e);
        }
        return isOk;
    }

    // Google Play services must be a system app and at least the version the app's manifest requires
    private static boolean checkGooglePlayServices(Context context) {
        boolean isOk = false;
        try {
            PackageManager packageManager = context.getPackageManager();

            boolean isGmsApp = false;
            ApplicationInfo info = packageManager.getApplicationInfo("com.google.android.gms", 0);
            if((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isGmsApp = true;
            }

            boolean isGmsVersion = false;
            if(isGmsApp) {
                android.content.pm.ApplicationInfo app = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                // With no metadata bundle this throws, and the generic catch below returns false.
                Object obj = app.metaData.get("com.google.android.gms.version");
                if(obj == null) {
                    return isOk;
                }
                int version = (Integer)obj;
                if(packageManager.getPackageInfo("com.google.android.gms", 0).versionCode >= version) {
                    isGmsVersion = true;
                }
            } else {
                ThirdLogger.ww("FCMPushHelper", "google play services is not system app!");
                return isOk;
            }
            if(!isGmsVersion) {
                ThirdLogger.ww("FCMPushHelper", "google play services is out of date , please update.");
            }
            isOk = isGmsApp && isGmsVersion;
        }catch (PackageManager.NameNotFoundException e) {
            ThirdLogger.dd("FCMPushHelper", "no google play services in the device!");
        } catch (Throwable th) {
            ThirdLogger.dd("FCMPushHelper", "get google play services error:", th);
        }
        return isOk;
    }

    private static void loadAppInfo(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // The icon is set before the label is read, so a label failure can still leave iconRes
            // loaded.
            iconRes = appInfo.icon;
            PackageManager packageManager = context.getPackageManager();
            appName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

        private static boolean isFirebaseAvailable() throws ClassNotFoundException{
            // Only checks that the class loads; a ClassNotFoundException goes to the caller.
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            return true;
        }
    public static boolean isServiceDeclared(Context context, String serviceName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getPackageName(), serviceName);
            // getServiceInfo throws when the component is not in the manifest, which this method
            // reports as false.
            packageManager.getServiceInfo(componentName,PackageManager.GET_META_DATA);
            return true;
        } catch (Throwable localThrowable) {
        }
        return false;
    }

    public static void handleMessage(Context context, String content, String msgId, int notiId, String action) {
        try {
            ThirdLogger.d("FCMPushHelper", "FCMPushMessage,content:" + content + ",msgid:" + msgId + ",notiId:" + notiId + ",ation:" + action);
            // Messages with an empty or null action are only logged; nothing is forwarded.
            if (!TextUtils.isEmpty(action)) {
                Bundle bundle = new Bundle();
                bundle.putString("data", content);
                bundle.putString("msg_id", msgId);
                bundle.putInt("noti_id", notiId);
                bundle.putByte("platform", (byte)8);
                JThirdPlatFormInterface.doAction(context, action, bundle);
            }
        } catch (Throwable th) {
            ThirdLogger.w("FCMPushHelper", "doFCMPushMessage error:" + th.getMessage());
        }
    }
    public static byte getRomType(Context context) {
        return (byte)8;
    }
}
