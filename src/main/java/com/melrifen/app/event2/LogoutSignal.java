/*
 * Instances keep no fields and carry only their type.
 */
package com.melrifen.app.event2;

import androidx.annotation.NonNull;

public class LogoutSignal {
    public LogoutSignal(@NonNull String reason) {
    }
}
