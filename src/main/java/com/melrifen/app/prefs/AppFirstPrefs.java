/*
 * Holds first-launch and startup settings in the "app_first" preferences file: the stored version
 * code, first-use and first-start flags, privacy-policy consent, statistics and HTTPS switch
 * values, and cached ad image data. Most accessors open the file themselves and commit one key.
 * The put methods only stage a value on an editor from getEditor, so the caller must commit or
 * apply that editor afterwards. Apart from getEditor and getAdImageData, the accessors do not
 * check the context, so the first call into the class needs a non-null one.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrifen.app.model.guide.AdImageData;
import com.melrifen.base.util.GsonUtil2;

/**
 * 首次启动SharedPreferences 工具类.
 */
public class AppFirstPrefs {

    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("app_first", Context.MODE_PRIVATE);
                }
            }
        }
    }

    /**
     * Returns null for a null context; each put method accepts that null and does nothing.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        if (context == null) {
            return null;
        }
        initPrefs(context);
        return prefs.edit();
    }

    // 应用版本号
    private static final String APP_VERSION_CODE = "versionCode";

    public static int getVersionCode(Context context) {
        initPrefs(context);
        // 0 when no version code has been stored.
        return prefs.getInt(APP_VERSION_CODE, 0);
    }

    public static void setVersionCode(Context context, int code) {
        initPrefs(context);
        prefs.edit().putInt(APP_VERSION_CODE, code).commit();
    }


    // 第一次进入应用
    private static final String IS_FIRST_USE = "isFirstUse";

    public static boolean isFirstUse(Context context) {
        initPrefs(context);
        // Defaults to true, so a missing key reads as first use until setFirstUse(false) runs.
        return prefs.getBoolean(IS_FIRST_USE, true);
    }

    public static void setFirstUse(Context context, final boolean value) {
        initPrefs(context);
        prefs.edit().putBoolean(IS_FIRST_USE, value).commit();
    }

    // 应用是否第一次启动
    private static final String IS_FIRST_START = "is_first_start";

    public static boolean isFirstStart(Context context) {
        initPrefs(context);
        return prefs.getBoolean(IS_FIRST_START, true);
    }

    public static void setFirstStart(Context context, final boolean value) {
        initPrefs(context);
        prefs.edit().putBoolean(IS_FIRST_START, value).commit();
    }

    // 隐私政策用户是否同意
    private static final String USER_AGREE_PRIVACY_POLICY = "userAgreePrivacyPolicyVersion";
    private static final String PRIVACY_POLICY_VERSION_CODE = "2020/03";
    private static final String USER_AGREE_PRIVACY_POLICY_VALUE = PRIVACY_POLICY_VERSION_CODE;

    public static boolean isPrivacyPolicyAgreed(Context context) {
        initPrefs(context);
        // Consent counts only when the stored string equals the current policy version constant.
        // Changing PRIVACY_POLICY_VERSION_CODE makes any earlier stored consent read as not
        // agreed.
        return USER_AGREE_PRIVACY_POLICY_VALUE.equals(prefs.getString(USER_AGREE_PRIVACY_POLICY, ""));
    }

    public static void setPrivacyPolicyAgreed(Context context) {
        initPrefs(context);
        // apply writes to disk asynchronously, unlike the commit calls elsewhere in this class,
        // but isPrivacyPolicyAgreed sees the new value in memory at once.
        prefs.edit().putString(USER_AGREE_PRIVACY_POLICY, PRIVACY_POLICY_VERSION_CODE).apply();
    }

    // App统计
    private static final String APP_STATISTICS_CONFIG = "app_statistics_config";

    public static void putStatisticsConfig(SharedPreferences.Editor editor, int config) {
        if (editor == null) {
            return;
        }
        // Only staged: nothing is stored until the editor is committed or applied.
        editor.putInt(APP_STATISTICS_CONFIG, config);
    }

    public static int getStatisticsConfig(Context context) {
        initPrefs(context);
        return prefs.getInt(APP_STATISTICS_CONFIG, 0);
    }

    // Https 开关配置
    private static final String APP_HTTPS_SWITCH_CONFIG = "app_https_switch_config";

    public static void putHttpsSwitchConfig(SharedPreferences.Editor editor, int config) {
        if (editor == null) {
            return;
        }
        editor.putInt(APP_HTTPS_SWITCH_CONFIG, config);
    }

    public static int getHttpsSwitchConfig(Context context) {
        initPrefs(context);
        return prefs.getInt(APP_HTTPS_SWITCH_CONFIG, 0);
    }

    // 广告图片数据
    private static final String KEY_AD_IMAGE_DATA = "ad_image_data";

    public static void putAdImageData(SharedPreferences.Editor editor, AdImageData ad) {
        if (editor == null) {
            return;
        }
        // Serialized to JSON text with GsonUtil2 and read back by getAdImageData.
        editor.putString(KEY_AD_IMAGE_DATA, GsonUtil2.toJson(ad));
    }

    public static AdImageData getAdImageData(Context ctx) {
        if (ctx == null) {
            return null;
        }
        initPrefs(ctx);
        final String data = prefs.getString(KEY_AD_IMAGE_DATA, "");
        // A missing or empty entry returns null without calling the parser.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonUtil2.fromJson(data, AdImageData.class);
    }

}
