/*
 * Instances hold no fields, so each carries nothing but its type.
 */
package com.melrifen.app.event.config;

public class ConfigEntry {
    public ConfigEntry(String key, boolean value) {

    }
}
