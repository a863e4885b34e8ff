/*
 * Immutable holder exposing one int count as a public final field.
 */
package com.melrifen.app.event.config;

public class ConfigCount {
    public final int count;

    public ConfigCount(String key, int count) {
        this.count = count;
    }
}
