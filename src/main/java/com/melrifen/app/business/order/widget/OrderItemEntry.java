/*
 * Holds an order item together with a quantity in two public, mutable fields.
 */
package com.melrifen.app.business.order.widget;

import com.melrifen.app.model.order.OrderItem;

public class OrderItemEntry {
    public OrderItem item;
    public int quantity;
}
