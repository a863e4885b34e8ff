/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.melrifen.app.business.order.widget;

public class OrderWidgetPlaceholder {

}
