/*
 * Declares an empty class with no fields or methods.
 */
package com.melrifen.app.business.order_detail.widget;

public class EmptyMarker {
}
