/*
 * Immutable holder exposing one int code as a public final field.
 */
package com.melrifen.app.event.setting;

public class SettingCode {
    public final int code;

    public SettingCode(int code, String source) {
        this.code = code;
    }
}
