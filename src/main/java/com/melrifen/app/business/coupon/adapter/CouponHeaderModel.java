/*
 * Epoxy model for the header row: it builds a padded, full-width TextView in code and shows the
 * user's bean count. beanNum() calls Epoxy's onMutation() before changing the field, so Epoxy can
 * catch a change to a model it already holds. equals and hashCode include beanNum, so Epoxy's diff
 * rebinds the row when the count changes.
 */
package com.melrifen.app.business.coupon.adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithView;
import com.melrifen.app.R;

/**
 * Header row of the exchange list: the beans the user holds.
 */
public class CouponHeaderModel extends EpoxyModelWithView<TextView> {
    @Nullable
    private String beanNum;

    public CouponHeaderModel beanNum(@Nullable String beanNum) {
        // Called before the field changes, so Epoxy's check sees the model as it was when it was
        // handed over.
        onMutation();
        this.beanNum = beanNum;
        return this;
    }

    @NonNull
    @Override
    public TextView buildView(@NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp becomes pixels by the screen density, e.g. 36 px at density 3, truncated by the
        // int cast.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public void bind(@NonNull TextView view) {
        super.bind(view);
        // An unknown count shows as 0 rather than "null".
        view.setText(view.getContext().getString(R.string.my_bean) + "：" + (beanNum != null ? beanNum : "0"));
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // super.equals compares the fields Epoxy's base model holds, so two headers are equal only
        // when those fields and beanNum all match.
        if (!(o instanceof CouponHeaderModel) || !super.equals(o)) {
            return false;
        }
        CouponHeaderModel that = (CouponHeaderModel) o;
        return beanNum != null ? beanNum.equals(that.beanNum) : that.beanNum == null;
    }

    @Override
    public int hashCode() {
        // Uses the same beanNum rule as equals, with null contributing 0, so equal models always
        // hash alike.
        return 31 * super.hashCode() + (beanNum != null ? beanNum.hashCode() : 0);
    }
}
