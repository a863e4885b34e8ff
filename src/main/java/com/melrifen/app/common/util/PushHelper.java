/*
 * Sets up push through JPush and, on MIUI, Xiaomi's MiPush, and switches push on or off. init
 * applies the debug flag, starts JPush, registers the logged-in user's tags and alias, and on
 * Android 8.0 or later creates a high-importance notification channel. setPushEnabled and
 * isPushEnabled work through JPush's stopped state, and each resume enables MiPush before JPush
 * resumes.
 */
package com.melrifen.app.common.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;


import cn.jpush.android.api.JPushInterface;

import com.melrifen.app.R;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.Set;

public final class PushHelper {

    /**
     * Within this class, only init reads it, so it has to be set before init to affect JPush.
     */
    public static boolean debugMode = false;

    /**
     * Called only behind the SDK check in createPushChannel, because NotificationChannel exists
     * from API 26. Creating a channel with an id that already exists just updates it, so repeated
     * calls do no harm.
     */
    @TargetApi(26)
    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        if (context == null) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Does nothing outside MIUI. Failures are reported to ErrorReporter, not thrown.
     */
    private static void enableMiPush(Context context) {
        try {
            if (!RomUtil.isMiui()) {
                return;
            }
            MiPushClient.enablePush(context);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }

        JPushInterface.setDebugMode(debugMode);
        JPushInterface.init(context);
        //设置默认的tag和alias
        setPushTags(context);
        //Android8.0以上系统需要创建一个额外的recvice渠道
        createPushChannel(context);
    }

    //设置tag和alias
    public static void setPushTags(Context context) {
        // Does nothing when no user is logged in. Otherwise it sends the personal tags and the
        // user name as the alias. The arguments 11 and 12 are JPush sequence values, which let its
        // callbacks tell the two requests apart.
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        if (UserSession.getInstance().isLoggedIn()) {
            HashSet<String> tags = PersonalInfoHolder.getInstance().getTags();
            String alias = UserSession.getInstance().getUserName();
            // Drops tags that JPush would reject before they are sent.
            Set<String> validTags = JPushInterface.filterValidTags(tags);
            //调用JPush API设置Tag/Alias、可以一次设置一个或者多个
            JPushInterface.setTags(appContext, 11, validTags);
            //alias设置为用户名称
            JPushInterface.setAlias(appContext, 12, alias);
        }
    }

    //在Android26及以上系统为了兼容性新建一个渠道用于接收appreceiver(接收推送的前台notification）
    private static void createPushChannel(Context context) {
        if (context == null) {
            return;
        }

        // The channel id is fixed, so repeated init calls reuse the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, "jxsg_push" , ResourceUtil.getStringRes(R.string.jxsg_push_channel_name)
                    , NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * Reflects JPush only; MiPush state is not checked.
     */
    public static boolean isPushEnabled(Context context) {
        if (context == null) {
            return false;
        }

        return !JPushInterface.isPushStopped(context);
    }

    /**
     * 设置推送状态
     * @param enabled 是否开启推送服务
     * @param isExplicit 用户是否显示操作
     */
    public static void setPushEnabled(Context context, boolean enabled, boolean isExplicit) {
        if (context == null) {
            return;
        }

        try {
            // An explicit choice always applies the stop or resume. Otherwise the current state is
            // read first and a call that would change nothing is skipped.
            if (isExplicit) {
                if (enabled) {
                    resumePush(context);
                    JPushInterface.resumePush(context);
                } else {
                    JPushInterface.stopPush(context);
                }
            } else {
                boolean has = !JPushInterface.isPushStopped(context);
                if (!enabled && has) {
                    JPushInterface.stopPush(context);
                } else if (enabled && !has) {
                    resumePush(context);
                    JPushInterface.resumePush(context);
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the push SDKs is reported, not rethrown.
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * The step run before each JPush resume; it only enables MiPush.
     */
    private static void resumePush(Context context) {
        enableMiPush(context);
    }

}
