/*
 * Empty class; an instance carries no data beyond its type.
 */
package com.melrifen.app.event.state;

public class StatePlaceholder {
}
