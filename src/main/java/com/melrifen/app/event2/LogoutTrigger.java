/*
 * Empty class whose instances carry nothing but their type.
 */
package com.melrifen.app.event2;

public class LogoutTrigger {
}
