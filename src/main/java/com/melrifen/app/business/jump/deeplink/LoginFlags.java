/*
 * Records on an intent, as a boolean extra, that its target needs login, and reads that mark back,
 * with an absent extra meaning false.
 */
package com.melrifen.app.business.jump.deeplink;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;

public class LoginFlags {

    public static void setNeedLogin(@NonNull Context context, @NonNull Intent intent) {
        intent.putExtra(".jump.rules.NEED_LOGIN", true);
    }

    public static boolean isNeedLogin(@NonNull Context context, @NonNull Intent intent) {
        return intent.getBooleanExtra(".jump.rules.NEED_LOGIN", false);
    }
}
