/*
 * Reports whether a share code string is one of a fixed set of accepted values; any other string,
 * including the empty string, gives false.
 */
package com.melrifen.app.common.share;

public class ShareCodeValidator {
    /**
     * 分享方式是否有效
     */
    public static boolean isValidShareCode(String code) {
        // A null code throws NullPointerException here, because a switch on a String dereferences
        // it.
        switch (code) {
            case "85":
            case "2":
            case "3":
            case "32":
            case "42":
            case "63":
            case "58":
            case "59":
            case "73":
            case "62":
            case "66":
            case "67":
            case "74":
            case "80":
            case "81":
            case "83":
            case "86":
            case "90":
                return true;
            default:
                return false;
        }
    }
}
