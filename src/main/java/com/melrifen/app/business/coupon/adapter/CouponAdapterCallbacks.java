/*
 * Holds only the nested listener type; BaseCouponModel implements this interface and so can name
 * CouponClickListener unqualified.
 */
package com.melrifen.app.business.coupon.adapter;

import com.melrifen.app.model.coupon.BeanCouponItem;

/**
 * Callbacks from the coupon rows to the screen that hosts the list.
 */
public interface CouponAdapterCallbacks {

    interface CouponClickListener {
        /**
         * The exchange button of a row was tapped.
         */
        void onCouponClick(BeanCouponItem item);
    }
}
