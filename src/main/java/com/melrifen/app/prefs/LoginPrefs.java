/*
 * Remembers login and registration inputs in the "app_user_login_register" file: country code,
 * phone, account, and the area code plus phone used to request a verification code. Every getter
 * defaults to the empty string and every setter commits at once. None of them checks the context,
 * so the first call into the class needs a non-null one.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 登录Pref.
 */
public class LoginPrefs {

    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("app_user_login_register", Context.MODE_PRIVATE);
                }
            }
        }
    }

    // country code
    private static final String KEY_COUNTRY_CODE = "country_code";

    public static void setCountryCode(Context context, String countryCode) {
        initPrefs(context);
        prefs.edit().putString(KEY_COUNTRY_CODE, countryCode).commit();
    }

    public static String getCountryCode(Context context) {
        initPrefs(context);
        return prefs.getString(KEY_COUNTRY_CODE, "");
    }
    // end

    // 用户手机号
    private static final String KEY_PHONE = "phone";

    public static String getPhone(Context context) {
        initPrefs(context);
        return prefs.getString(KEY_PHONE, "");
    }

    public static void setPhone(Context context, String phone) {
        initPrefs(context);
        prefs.edit().putString(KEY_PHONE, phone).commit();
    }

    // 用户账号
    private static final String KEY_ACCOUNT = "account";

    public static String getAccount(Context context) {
        initPrefs(context);
        return prefs.getString(KEY_ACCOUNT, "");
    }

    public static void setAccount(Context context, String account) {
        initPrefs(context);
        prefs.edit().putString(KEY_ACCOUNT, account).commit();
    }
    // end

    // 获取验证码的手机号，格式为“区号-手机号”
    private static final String KEY_PHONE_FOR_VERIFY_CODE = "phone_for_verify_code";

    public static String getPhoneForVerifyCode(Context context) {
        initPrefs(context);
        return prefs.getString(KEY_PHONE_FOR_VERIFY_CODE, "");
    }

    public static void setPhoneForVerifyCode(Context context, String areaCode, String phone) {
        initPrefs(context);
        // Stores the combined form from formatAreaPhone, so getPhoneForVerifyCode returns one
        // string such as "86-12345" rather than the two parts.
        prefs.edit().putString(KEY_PHONE_FOR_VERIFY_CODE, formatAreaPhone(areaCode, phone)).commit();
    }

    public static String formatAreaPhone(String areaCode, String phone) {
        // Joins the two parts with a hyphen; with %s a null argument prints as "null", so (null,
        // "12345") gives "null-12345".
        return String.format(Locale.getDefault(), "%1$s-%2$s", areaCode, phone);
    }

}
