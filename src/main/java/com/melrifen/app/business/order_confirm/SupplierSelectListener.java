/*
 * Callback a supplier row uses to report a tap with its position, supplier and that supplier's
 * usable and unusable coupons.
 */
package com.melrifen.app.business.order_confirm;

import com.melrifen.app.model.order_confirm.CouponItem;
import com.melrifen.app.model.order_confirm.SupplierItem;

import java.util.ArrayList;

public interface SupplierSelectListener {
    void onSupplierSelected(int supplierPosition, SupplierItem supplier, ArrayList<CouponItem> coupons, ArrayList<CouponItem> unusedCoupons);
}
