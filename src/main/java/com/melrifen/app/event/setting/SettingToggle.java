/*
 * Immutable holder exposing one enabled flag as a public final field.
 */
package com.melrifen.app.event.setting;

public class SettingToggle {
    public final boolean enabled;

    public SettingToggle(boolean enabled) {
        this.enabled = enabled;
    }
}
