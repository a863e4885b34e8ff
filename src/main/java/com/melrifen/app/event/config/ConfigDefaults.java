/*
 * Empty class; an instance carries no data beyond its type.
 */
package com.melrifen.app.event.config;

public class ConfigDefaults {
}
