/*
 * Stores a login-required flag as a boolean extra on an Intent and reads it back; an Intent never
 * marked reads as false.
 */
package com.melrifen.app.business.jump.links;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class JumpLoginRules {

    public static void setNeedLogin(@NonNull Context context, @NonNull Intent intent) {
        intent.putExtra(".jump.rules.NEED_LOGIN", true);
    }

    public static boolean needLogin(@NonNull Context context, @NonNull Intent intent) {
        return intent.getBooleanExtra(".jump.rules.NEED_LOGIN", false);
    }
}
