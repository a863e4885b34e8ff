// Stand-in for Xiaoneng's XPush: how its chat notifications look and where a tap leads. No chat
// message arrives here, so the settings are only kept.
package cn.xiaoneng.xpush;

import android.content.Context;

public class XPush {
    private static Class<?> clickActivity;
    private static int iconId;
    private static int largeIconId;
    private static String titleHead;

    public static void setNotificationClickToActivity(Context context, Class<?> activityClass) {
        clickActivity = activityClass;
    }

    public static void setNotificationShowIconId(Context context, int smallIconId, int largeIcon) {
        iconId = smallIconId;
        largeIconId = largeIcon;
    }

    public static void setNotificationShowTitleHead(Context context, String head) {
        titleHead = head;
    }
}
