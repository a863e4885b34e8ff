/*
 * Builds web page addresses by appending relative paths to one HTTPS base that ends in a slash,
 * plus a few small static helpers for numeric checks and codes. Some addresses are constants
 * computed when the class initializes; others are rebuilt on each call.
 */
package com.melrifen.app;

public class UrlConstants {

    public static final class NonZeroChecker {
        public static boolean isNonZero(int value) {
            return value != 0;
        }
    }

    public static String helpPageUrl() {
        return baseUrl() + "pages/help.html";
    }

    public static final class ModeValidator {
        public static final boolean isValidMode(int mode) {
            // Only 0, 1 and 2 pass; -1 or 3 return false.
            return (mode == 1 || mode == 2 || mode == 0);
        }
    }

    /**
     * 用户协议
     */
    public static final String userAgreementUrl = baseUrl() + "passport/agreement";

    /*
     * 开店入驻
     */
    public static String openStoreUrl() {
        return baseUrl() + "my_store/open?type=3&back-type=1";
    }

    public static final String helpAgreementUrl = baseUrl() + "help/agreement";

    public static final String privacyUrl = baseUrl() + "index/privacy";

    public static final String topicUrl = baseUrl() + "activity/topic/ta_id/1559?show_share=0";

    public static String baseUrl() {
        return "https://m.shop.example/";
    }

    public static String staticsBaseUrl() {
        return "https://statics.shop.example/";
    }

    /**
     * 邀请新用户页面
     */
    public static String inviteRecordUrl() {
        return baseUrl() + "pages/activity/invite-match/invite-record.html";
    }

    public static String tipsUrl() {
        return baseUrl() + "tips.html";
    }

    public static String campaignStateUrl() {
        return baseUrl() + "campaign/state.html";
    }

    public static class TypeCodes {

        public static String typeCodeOf(int type) {
            // 6 maps to "1", 3 to "3", and anything else, such as 5, to "2".
            if (6 == type) {
                return "1";
            }
            if (3 == type) {
                return "3";
            }
            // 默认或错误值
            return "2";
        }
    }

    public static class Settings2 {
        /**
         * Mutable statics: defaultLevel starts at 1 and count at 0 until they are assigned.
         */
        public static int defaultLevel = 1;
        public static int count;
    }
}
