/*
 * Response wrapper for a BeanCouponData payload, with a helper that turns a network result into a
 * ResourceState holding just the item list.
 */
package com.melrifen.app.model.coupon;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class BeanCouponResult extends BaseResult {
    private BeanCouponData data;

    public BeanCouponData getData() {
        return data;
    }

    public void setData(BeanCouponData data) {
        this.data = data;
    }

    /**
     * Picks one of three states. A result with nothing in it becomes a no-network state. A false
     * success flag or any missing level of data becomes a failed state. Only a full chain gives
     * success. Both error states carry the result's message and null data, and on success the list
     * goes through CollectionUtil.nonNullList before wrapping. result itself must not be null.
     */
    @NonNull
    public static ResourceState<List<BeanCouponItem>> mapToList(NetResult<BeanCouponResult> result) {
        // Checked first, so an empty result is reported as no-network before its success flag is
        // looked at.
        if (result.hasNoResult()) {
            return ResourceState.noNetWithData(result.message, null);
        } else if (!result.success || null == result.data
                || null == result.data.getData()) {
            return ResourceState.failedWithData(result.message, null);
        }

        return ResourceState.success(CollectionUtil.nonNullList(result.data.getData().getList()));
    }
}
