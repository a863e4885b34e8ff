/*
 * Decides whether a share type code, given as a string, requires login: seven codes return true
 * and any other returns false.
 */
package com.melrifen.app.common.share;

public class LoginRequiredShareTypes {

    public static boolean requiresLogin(String type) {
        switch (type) {
            case "2":
            case "3":
            case "32":
            case "42":
            case "43":
            case "58":
            case "59":
                return true;
            default:
                return false;
        }
    }

}
