/*
 * Shows a lottery entry and a coupon entry side by side, each with an icon, a subtitle and a
 * description, and each can be hidden on its own. onFinishInflate finds the views and makes each
 * entry container clickable. Clicks are sent by view id to the package-visible listener. Both
 * icons load with the same cached image options.
 */
package com.melrifen.app.business.my_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class LotteryAndCouponShowView extends ConstraintLayout implements View.OnClickListener {

    public interface OnLotteryCouponListener {
        void onLotteryClick();
        void onCouponClick();
    }

    private View lotteryView;
    private ImageView lotteryIcon;
    private TextView lotterySubtitle;
    private TextView lotteryDesc;

    private View couponView;
    private ImageView couponIcon;
    private TextView couponSubtitle;
    private TextView couponDesc;

    /**
     * Built once per view and shared by the lottery and coupon icon loads.
     */
    private final DisplayImageOptions imageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_image_small);

    @Nullable
    OnLotteryCouponListener listener;

    public LotteryAndCouponShowView(Context context) {
        super(context);
    }

    public LotteryAndCouponShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryAndCouponShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Only the two containers are wired to this listener, so any other id does nothing.
        int id = v.getId();
        if (id == R.id.v_coupon) {
            if (listener != null) {
                listener.onCouponClick();
            }
        } else if (id == R.id.v_lottery) {
            if (listener != null) {
                listener.onLotteryClick();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        lotteryView = findViewById(R.id.v_lottery);
        lotteryIcon = findViewById(R.id.iv_lottery_icon);
        lotterySubtitle = findViewById(R.id.tv_lottery_subtitle);
        lotteryDesc = findViewById(R.id.tv_lottery_desc);
        lotteryView.setOnClickListener(this);

        couponView = findViewById(R.id.v_coupon);
        couponIcon = findViewById(R.id.iv_coupon_icon);
        couponSubtitle = findViewById(R.id.tv_coupon_subtitle);
        couponDesc = findViewById(R.id.tv_coupon_desc);
        couponView.setOnClickListener(this);
    }

    public void setCouponDesc(@Nullable String value) {
        couponDesc.setText(value);
    }

    public void setCouponIconUrl(@Nullable String value) {
        ImageLoaderHelper.getImageLoader().displayImage(value, couponIcon, imageOptions);
    }

    public void setCouponSubtitle(@Nullable String value) {
        couponSubtitle.setText(value);
    }

    public void setLotteryDesc(@Nullable String value) {
        lotteryDesc.setText(value);
    }

    public void setLotteryIconUrl(@Nullable String value) {
        ImageLoaderHelper.getImageLoader().displayImage(value, lotteryIcon, imageOptions);
    }

    public void setLotterySubtitle(@Nullable String value) {
        lotterySubtitle.setText(value);
    }

    /**
     * The container and its three parts are set together, so none of them is left visible on its
     * own.
     */
    public void setShowCoupon(boolean isVisible) {
        ViewUtils.setVisibility(isVisible ? View.VISIBLE : View.GONE, couponView, couponIcon, couponSubtitle, couponDesc);
    }

    /**
     * As with the coupon entry, all four lottery views switch between VISIBLE and GONE together.
     */
    public void setShowLottery(boolean isVisible) {
        ViewUtils.setVisibility(isVisible ? View.VISIBLE : View.GONE, lotteryView, lotteryIcon, lotterySubtitle, lotteryDesc);
    }
}
