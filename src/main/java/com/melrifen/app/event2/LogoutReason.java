/*
 * Wraps a non-null reason string; isLogoutByUser checks it against two fixed values.
 */
package com.melrifen.app.event2;

import androidx.annotation.NonNull;

public class LogoutReason {
    @NonNull
    public final String reason;

    public LogoutReason(@NonNull String reason) {
        this.reason = reason;
    }

    public boolean isLogoutByUser() {
        // Exact, case-sensitive match; any other string yields false.
        return "logoutByUserFromSetting".equals(reason)
                || "logoutByUserFromInviteCode".equals(reason);
    }
}
