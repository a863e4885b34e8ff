/*
 * Builds the app's web page addresses by appending fixed paths to a base URL. The host depends on
 * BuildFlags.isReleaseBuild, and the scheme depends on an HTTPS switch read through AppFirstPrefs.
 * The URL constants are concatenated once when the class initializes, but the getter methods
 * re-read the switch on every call, so only the getters follow a later change of that setting.
 */
package com.melrifen.app;

import com.melrifen.app.prefs.AppFirstPrefs;

@SuppressWarnings({"StringConcatenationMissingWhitespace", "SpellCheckingInspection"})
public class ApiUrls {

    public static final class FlagCodes {
        /**
         * Any nonzero code counts as enabled, so 2 or -1 also return true.
         */
        public static boolean isEnabled(int code) {
            // 0：关闭 1：开启
            return code != 0;
        }
    }

    public static final class StatusCodes {
        public static final boolean isKnownStatus(int code) {
            // Only 0, 1 and 2 are accepted; 3 or -1 return false.
            return code == 1 || code == 2 || code == 0;

        }
    }

    public static class Defaults {
        public static int defaultMode = 1;
        /**
         * Not initialized here, so it holds 0 until assigned.
         */
        public static int mode;
    }

    public static final String[] allowedHosts = BuildFlags.isReleaseBuild ?
            new String[]{"mall.example"} : new String[]{"mall.example"};

    public static final String passportAgreementUrl = getBaseUrl() + "passport/agreement";
    public static final String helpAgreementUrl = getBaseUrl() + "help/agreement";
    public static final String privacyUrl = getBaseUrl() + "index/privacy";
    public static final String topicUrl = getBaseUrl() + "activity/topic/ta_id/1559?show_share=0";

    public static String getBaseUrl() {
        if(BuildFlags.isReleaseBuild) {
            return isHttpsEnabled() ? "https://m.mall.example/" : "http://m.mall.example/";
        } else {
            return isHttpsEnabled() ? "https://m.mall-test.example/" : "http://m.mall-test.example/";
        }
    }

    /**
     * 切换Https
     */
    public static boolean isHttpsEnabled() {
        // Only a stored value of exactly 1 turns HTTPS on; any other value yields http.
        return 1 == AppFirstPrefs.getHttpsSwitchConfig(JXSGApplication.getAppContext());
    }

    /**
     * 角标指引地址
     */
    public static String getTipsUrl() {
        return getBaseUrl() + "tips.html";
    }

    /**
     * 申请开店
     */
    public static String getOpenShopUrl() {
        return getBaseUrl() + "my_store/open?type=1";
    }

    public static String getHelpPageUrl() {
        return getBaseUrl() + "pages/help.html";
    }

    public static String getCampaignStateUrl() {
        return getBaseUrl() + "campaign/state.html";
    }

    public static String getInviteRecordUrl() {
        return getBaseUrl() + "pages/activity/invite-match/invite-record.html";
    }

    public static String getStaticsBaseUrl() {
        return BuildFlags.isReleaseBuild ? "http://statics.mall.example/" : "http://statics.mall-test.example/";
    }
}
