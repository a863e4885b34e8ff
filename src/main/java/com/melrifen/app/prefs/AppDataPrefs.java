/*
 * Stores small app UI flags and timestamps in the "app_data" preferences file: update dismissals,
 * one-off tips and guides, dialog states, search layout and customer-service settings. Each method
 * first returns a fixed fallback when the context is null, then opens the shared file through
 * initPrefs and reads or commits one key. Keys that end in a user id or a caller key keep a
 * separate value per user or key; the others are global. Writes use commit, which blocks until the
 * value is written to disk.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrifen.base.util.TimeUtil;

import java.util.Date;

/**
 * Application SharedPreferences 工具类.
 */
public class AppDataPrefs {

    /**
     * Monitor object for initPrefs. prefs is opened once and then shared by every method for the
     * life of the process.
     */
    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    /**
     * Opens the file only on the first call. The context passed then is the one used, and later
     * contexts are ignored.
     */
    private static void initPrefs(Context context) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
                }
            }
        }
    }

    private static final String CANCEL_UPDATE_TIME = "cancel_update_time";
    /**
     * The ":part" suffix gives minor updates their own key, so dismissing one kind of update
     * leaves the other's record untouched.
     */
    private static final String CANCEL_UPDATE_TIME_PART = CANCEL_UPDATE_TIME + ":part";

    /**
     * 设置用户点击取消更新的时间点.
     *
     * @param context Context
     * @param part  微小更新
     * @param time  取消更新的时间点
     */
    public static void setCancelUpdateTime(Context context, boolean part, long time) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        // part true selects the minor-update key and false the regular one; the getter must pass
        // the same flag to read this value back.
        final String key = part ? CANCEL_UPDATE_TIME_PART : CANCEL_UPDATE_TIME;
        prefs.edit().putLong(key, time).commit();
    }

    /**
     * 获取用户点击取消更新的时间点.
     *
     * @param context Context
     * @param part  微小更新
     * @return 用户点击取消更新的时间点
     */
    public static long getCancelUpdateTime(Context context, boolean part) {
        if (context == null) {
            return 0;
        }
        initPrefs(context);
        final String key = part ? CANCEL_UPDATE_TIME_PART : CANCEL_UPDATE_TIME;
        // 0 means no cancel time was recorded for this kind of update, or the context was null.
        return prefs.getLong(key, 0);
    }

    private static final String CANCEL_UPDATE_VERSION = "cancel_update_version";
    private static final String CANCEL_UPDATE_VERSION_PART = CANCEL_UPDATE_VERSION + ":part";

    /**
     * 设置用户点击取消更新的版本号.
     *
     * @param context Context
     * @param part    微小更新
     * @param version 取消更新的版本号
     */
    public static void setCancelUpdateVersion(Context context, boolean part, long version) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        final String key = part ? CANCEL_UPDATE_VERSION_PART : CANCEL_UPDATE_VERSION;
        prefs.edit().putLong(key, version).commit();
    }

    /**
     * 获取用户点击取消更新的版本号.
     *
     * @return 用户点击取消更新的版本号
     */
    public static long getCancelUpdateVersion(Context context, boolean part) {
        if (context == null) {
            return 0;
        }
        initPrefs(context);
        final String key = part ? CANCEL_UPDATE_VERSION_PART : CANCEL_UPDATE_VERSION;
        // 0 when no version was recorded for this kind, or the context was null.
        return prefs.getLong(key, 0);
    }

    /**
     * 微信输入提示消失标识（当天不再展示）.
     */
    private static final String WEIXIN_INPUT_TIP = "weixin_input_tip:";

    public static void setWeixinInputTip(Context context, String userId) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        // Stores today's date string rather than a timestamp, so suppression lasts only as long as
        // TimeUtil.getCurrentDateString returns the same string.
        prefs.edit().putString(WEIXIN_INPUT_TIP + userId, TimeUtil.getCurrentDateString()).commit();
    }

    public static boolean isWeixinInputTipChanged(Context context, String userId) {
        if (context == null) {
            return false;
        }
        initPrefs(context);
        // True when the stored date string differs from today's, including when nothing has been
        // stored for this user. After setWeixinInputTip runs, this returns false for the rest of
        // that date.
        return !TextUtils.equals(TimeUtil.getCurrentDateString(), prefs.getString(WEIXIN_INPUT_TIP + userId, ""));
    }

    // ‘我的’页面店铺申请描述
    private static final String MY_SHOP_APPLY_DESC = "my_shop_apply_desc_";
    public static void setMyShopApplyDesc(Context context, String userId, boolean value) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        // A null userId still forms a key, because string concatenation writes it as "null".
        prefs.edit().putBoolean(MY_SHOP_APPLY_DESC + userId, value).commit();
    }

    public static boolean isMyShopApplyDesc(Context context, String userId) {
        if (context == null) {
            return false;
        }
        initPrefs(context);
        // False for users with no stored flag.
        return prefs.getBoolean(MY_SHOP_APPLY_DESC + userId, false);
    }

    // 店铺升级提示
    private static final String KEY_BRANCH_UPGRADE_DESC = "branch_upgrade_desc_";
    public static void setBranchUpgradeDesc(Context context, String userId, String upgradeDesc) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putString(KEY_BRANCH_UPGRADE_DESC + userId, upgradeDesc).commit();
    }

    /**
     * Returns the empty string, not null, both when the key is missing and when the context is
     * null.
     */
    public static String getBranchUpgradeDesc(Context context, String userId) {
        if (context == null) {
            return "";
        }
        initPrefs(context);
        return prefs.getString(KEY_BRANCH_UPGRADE_DESC + userId, "");
    }

    // 团队升级提示
    private static final String KEY_TEAM_UPGRADE_DESC = "team_upgrade_desc_";

    public static void setTeamUpgradeDesc(Context context, String userId, String upgradeDesc) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putString(KEY_TEAM_UPGRADE_DESC + userId, upgradeDesc).commit();
    }

    public static String getTeamUpgradeDesc(Context context, String userId) {
        if (context == null) {
            return "";
        }
        initPrefs(context);
        // Same fallbacks as getBranchUpgradeDesc: an empty string when the key is missing or the
        // context is null.
        return prefs.getString(KEY_TEAM_UPGRADE_DESC + userId, "");
    }
    // end

    // 我的订单提示文字
    private static final String MY_ORDER_TIP_STATUS = "my_order_tip_status";

    public static void setMyOrderTipStatus(Context context, boolean value) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putBoolean(MY_ORDER_TIP_STATUS, value).commit();
    }

    /**
     * Both the null-context fallback and the missing-key default are true, so this reports true
     * until setMyOrderTipStatus writes false.
     */
    public static boolean isMyOrderTipShown(Context context) {
        if (context == null) {
            return true;
        }
        initPrefs(context);
        return prefs.getBoolean(MY_ORDER_TIP_STATUS, true);
    }

    /**
     * 店铺引导，未记录过时间时展示.
     */
    private static final String KEY_SHOP_GUIDE_TIME = "shop_guide_time";
    public static void setShopGuideTime(Context context, long time) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putLong(KEY_SHOP_GUIDE_TIME, time).commit();
    }

    public static boolean shouldShowShopGuide(Context context) {
        if (context == null) {
            return false;
        }
        initPrefs(context);
        // Any stored value of 0 or less, including the missing-key default, counts as not
        // recorded. Writing 0 makes the guide show again.
        return prefs.getLong(KEY_SHOP_GUIDE_TIME, 0) <= 0;
    }
    // end

    /**
     * 商学院点击状态.
     */
    private static final String KEY_BUSINESS_SCHOOL_FRAGMENT_IS_CLICK = "business_school_fragment_is_click_";
    public static void setBusinessSchoolFragmentClicked(Context context, final String userId, boolean isClicked) {
        if (context == null) {
            return;
        }

        initPrefs(context);
        prefs.edit().putBoolean(KEY_BUSINESS_SCHOOL_FRAGMENT_IS_CLICK + userId, isClicked).commit();
    }
    public static boolean isBusinessSchoolFragmentClicked(Context context, final String userId) {
        if (context == null) {
            // A null context reports true, while a missing key reports false, so without a context
            // callers see the entry as already clicked.
            return true;
        }

        initPrefs(context);
        return prefs.getBoolean(KEY_BUSINESS_SCHOOL_FRAGMENT_IS_CLICK + userId, false);
    }
    // end

    // 搜索结果页布局展示方式，1 为默认布局
    private static final String SEARCH_RESULT_LAYOUT = "search_result_layout";

    public static void setSearchResultLayout(Context context, int layout) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putInt(SEARCH_RESULT_LAYOUT, layout).commit();
    }

    public static boolean isSearchResultLayoutDefault(Context context) {
        if (context == null) {
            return true;
        }
        initPrefs(context);
        // A missing key reads as 1, so the default layout applies until another value is stored.
        // Any value other than 1, for example 2, is non-default.
        int layout = prefs.getInt(SEARCH_RESULT_LAYOUT, 1);
        return layout == 1;
    }
    // end

    // 返利商品分享引导，同一天内不重复展示
    private static final String KEY_REBATE_GOODS_SHARE_GUIDE_TIME = "rebate_goods_share_guide_tip_2021012701";
    public static void setRebateGoodsShareGuideTime(Context context, long time) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putLong(KEY_REBATE_GOODS_SHARE_GUIDE_TIME, time).commit();
    }

    public static boolean shouldShowRebateGoodsShareGuide(Context context) {
        if (context == null) {
            return false;
        }
        initPrefs(context);
        long time = prefs.getLong(KEY_REBATE_GOODS_SHARE_GUIDE_TIME, 0);
        // With nothing stored, the default 0 becomes the epoch date, which is not today, so the
        // guide shows. After a call to setRebateGoodsShareGuideTime with the current time, it
        // stays hidden until TimeUtil.isSameDay stops matching.
        return !TimeUtil.isSameDay(new Date(), new Date(time));
    }

    // 通知权限引导，间隔超过一天才展示
    private static final String KEY_NOTIFICATION_PERMISSION = "notification_permission_tip_";
    public static void setNotificationPermissionTime(Context context, long time) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putLong(KEY_NOTIFICATION_PERMISSION, time).commit();
    }

    public static boolean shouldShowNotificationPermissionTip(Context context) {
        if (context == null) {
            return false;
        }
        initPrefs(context);
        long time = prefs.getLong(KEY_NOTIFICATION_PERMISSION, 0);
        // 86400000 ms is 24 hours. A time stored 23 hours ago gives false, one stored 25 hours ago
        // gives true, and the default 0 gives true.
        return System.currentTimeMillis() - time > 86400000L;
    }

    // 小能客服：站点id、SDK key与用户等级，由商品详情返回的客服信息保存
    private static final String KEY_XIAONENG_SITE_ID = "xiaoneng_site_id";
    private static final String KEY_XIAONENG_SDK_KEY = "xiaoneng_sdk_key";
    private static final String KEY_XIAONENG_USER_LEVEL = "xiaoneng_user_level";
    /**
     * The three customer-service values use global keys, so each save overwrites whatever an
     * earlier product detail stored.
     */
    public static void setXiaonengSiteId(Context context, String siteId) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putString(KEY_XIAONENG_SITE_ID, siteId).commit();
    }

    public static String getXiaonengSiteId(Context context) {
        if (context == null) {
            return "";
        }
        initPrefs(context);
        return prefs.getString(KEY_XIAONENG_SITE_ID, "");
    }

    public static void setXiaonengSdkKey(Context context, String sdkKey) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putString(KEY_XIAONENG_SDK_KEY, sdkKey).commit();
    }

    public static String getXiaonengSdkKey(Context context) {
        if (context == null) {
            return "";
        }
        initPrefs(context);
        return prefs.getString(KEY_XIAONENG_SDK_KEY, "");
    }

    public static void setXiaonengUserLevel(Context context, int userLevel) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putInt(KEY_XIAONENG_USER_LEVEL, userLevel).commit();
    }

    /**
     * 0 when no level was stored or the context was null.
     */
    public static int getXiaonengUserLevel(Context context) {
        if (context == null) {
            return 0;
        }
        initPrefs(context);
        return prefs.getInt(KEY_XIAONENG_USER_LEVEL, 0);
    }

    // “我的拼团”入口的新消息标记
    private static final String KEY_MY_GROUP_SHOPPING_NEW = "my_group_shopping_new";
    /**
     * Global key, not scoped to a user; committed at once like the other setters.
     */
    public static void setMyGroupShoppingNew(Context context, boolean isNew) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        prefs.edit().putBoolean(KEY_MY_GROUP_SHOPPING_NEW, isNew).commit();
    }

    // 拼团购买详情页的优惠券弹框，关闭后同一个key不再弹出
    private static final String KEY_BUY_DETAILS_COUPON_DIALOG = "buy_details_coupon_dialog_";
    public static void setBuyDetailsCouponDialogShow(Context context, String key, boolean show) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        // The caller's key is appended to the prefix, so each key keeps its own flag. Storing
        // false makes isBuyDetailsCouponDialogShow return false for that key from then on.
        prefs.edit().putBoolean(KEY_BUY_DETAILS_COUPON_DIALOG + key, show).commit();
    }

    /**
     * A null context gives false, while an unseen key gives true.
     */
    public static boolean isBuyDetailsCouponDialogShow(Context context, String key) {
        if (context == null) {
            return false;
        }
        initPrefs(context);
        // 未关闭过时默认弹出
        return prefs.getBoolean(KEY_BUY_DETAILS_COUPON_DIALOG + key, true);
    }

}
