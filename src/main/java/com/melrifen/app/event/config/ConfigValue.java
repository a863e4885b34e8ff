/*
 * Immutable holder exposing one string value as a public final field.
 */
package com.melrifen.app.event.config;

public class ConfigValue {
    public final String value;

    public ConfigValue(String key, String value) {
        this.value = value;
    }
}
