/*
 * Draws one day of the check-in strip: an icon, a bean-amount label and a date label. Every
 * constructor builds these children in code through initViews instead of inflating a layout. All
 * three are centered horizontally in a FrameLayout and placed by top margins only, so they overlap
 * vertically: the bean label sits over the icon, and the date label sits 49dp down. setData fills
 * the labels from a SignInDayItem, resizes, recolors and moves the bean label, and picks one of
 * four icons from the coupon and signed-in flags. A null item hides the whole view.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.myboon.SignInDayItem;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ViewUtils;

/**
 * 我的店中，签到展示，日期打卡展示
 */
public class SignInDayView extends FrameLayout {
    private ImageView iconView;
    private TextView dateText;
    private TextView beanText;

    public SignInDayView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Children are added in the order icon, bean, date, so the bean label is drawn on top of
        // the icon where they overlap.
        iconView = new AppCompatImageView(getContext());
        // 默认选中
        iconView.setImageResource(R.drawable.ic_my_boon_sign_in_reward_checked);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iconView, iconLp);

        beanText = new AppCompatTextView(getContext());
        beanText.setIncludeFontPadding(false);
        LayoutParams beanLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        beanLp.gravity = Gravity.CENTER_HORIZONTAL;
        // This is only a starting margin; the first setData replaces it with 4.5dp or 8dp.
        beanLp.topMargin = DensityUtils.dp2px(10f);
        addView(beanText, beanLp);

        dateText = new AppCompatTextView(getContext());
        dateText.setIncludeFontPadding(false);
        dateText.setTextColor(ResourceUtils.getColor(R.color.gray));
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        // A fixed margin that places the date below the icon area; setData never changes it.
        textLp.topMargin = DensityUtils.dp2px(49f);
        addView(dateText, textLp);
    }

    public void setData(@Nullable SignInDayItem item) {
        if (item == null) {
            // A null item hides the slot and leaves the previous texts and icon in place.
            ViewUtils.setVisible(this, false);
            return;
        }
        // Visibility is restored for every non-null item, because an earlier null may have hidden
        // this slot.
        ViewUtils.setVisible(this, true);

        dateText.setText(item.getDate());

        beanText.setText(item.getBean());
        // 有奖励，则券豆文本字号小一点
        beanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.hasCoupon() ? 13f : 17f);
        // Signed-in days get white bean text and other days the light gray col_cccccc. For
        // example, a day with a coupon that is not yet signed in gets 13dp gray text at a 4.5dp
        // margin and the reward-unchecked icon.
        beanText.setTextColor(item.isSignedIn() ? Color.WHITE : ResourceUtils.getColor(R.color.col_cccccc));
        // 有奖励，则券豆文本的上边距小一点
        setTopMargin(beanText, DensityUtils.dp2px(item.hasCoupon() ? 4.5f : 8f));

        updateCheckIcon(item.hasCoupon(), item.isSignedIn());
    }

    public SignInDayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SignInDayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void setTopMargin(@NonNull View view, @Px int topMargin) {
        // The params come from addView with FrameLayout.LayoutParams, which extend
        // MarginLayoutParams, so the check passes for the bean label; any other kind of params is
        // left alone.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            // setLayoutParams, which requests a new layout, is called only when the margin
            // actually changes, so binding the same item again costs no relayout.
            if (mlp.topMargin != topMargin) {
                mlp.topMargin = topMargin;
                view.setLayoutParams(mlp);
            }
        }
    }

    /**
     * 切换打勾
     */
    private void updateCheckIcon(boolean hasCoupon, boolean signedIn) {
        // 切换打勾
        if (hasCoupon) {
            // Four cases map to four drawables: coupon days use the reward variants, plain days
            // the basic ones, and each is split by the signed-in flag.
            if (signedIn) {
                iconView.setImageResource(R.drawable.ic_my_boon_sign_in_reward_checked);
            } else {
                iconView.setImageResource(R.drawable.ic_my_boon_sign_in_reward_unchecked);
            }
        } else {
            if (signedIn) {
                iconView.setImageResource(R.drawable.ic_my_boon_sign_in_checked);
            } else {
                iconView.setImageResource(R.drawable.ic_my_boon_sign_in_unchecked);
            }
        }
    }
}
