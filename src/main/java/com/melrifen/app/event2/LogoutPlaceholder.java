/*
 * Empty class; an instance carries no data beyond its type.
 */
package com.melrifen.app.event2;

public class LogoutPlaceholder {
}
