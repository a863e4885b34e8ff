/*
 * Shows a timed sale banner: shop and market prices, a type-dependent background and icon, and a
 * status area driven by an Integer LiveData. The view observes that LiveData while attached to a
 * window, and each change calls refreshView. refreshView reads the current status and shows a
 * countdown to referenceTime, the formatted start date and time, a third status line, or nothing.
 * The timer, times, LiveData and lifecycle owner are package-private fields that must be set
 * before attachment for observation to start.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.util.CountdownSpansKt;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class GoodsDetailSecKillShowView extends ConstraintLayout implements Observer<Integer> {

    /**
     * Nullable because the layout may not contain this image; setGroupType checks it, while
     * iconImage is assumed present.
     */
    @Nullable
    private ImageView bgImage;
    private ImageView iconImage;
    private TextView shopPriceText;
    private TextView marketPriceText;
    private TextView groupEndText;
    private TextView groupEndTimeText;
    private TextView status1Text;
    private TextView status2Text;
    private TextView status3Text;

    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here.
     */
    @SuppressLint("SimpleDateFormat")
    final DateFormat startDateFormat = new SimpleDateFormat(getContext().getString(R.string.goods_detail_start_date_fmt));
    @SuppressLint("SimpleDateFormat")
    final DateFormat startTimeFormat = new SimpleDateFormat(getContext().getString(R.string.goods_detail_start_time_fmt));
    int groupType;
    ServerTimeSync timer;
    /**
     * Epoch milliseconds, shown through the start-date and start-time formats for status 3.
     */
    long startTime;
    /**
     * startTime and the offset from timer.timeLeftUntil(referenceTime) are both treated as
     * milliseconds.
     */
    long referenceTime;

    /**
     * Observed only between attach and detach.
     */
    @Nullable
    LiveData<Integer> statusLiveData;
    @Nullable
    LifecycleOwner lifecycleOwner;

    public GoodsDetailSecKillShowView(Context context) {
        super(context);
    }

    public GoodsDetailSecKillShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GoodsDetailSecKillShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early without changing visibility when the LiveData, timer or status is missing, so
     * the views keep their previous state.
     */
    void refreshView() {
        LiveData<Integer> liveData = statusLiveData;
        if (liveData == null || timer == null) {
            return;
        }
        Integer status = liveData.getValue();
        if (status == null) {
            return;
        }
        switch (status) {
            case 1:
                // countdown until the end
                ViewUtils.setVisibilityAll(GONE, status1Text, status2Text, status3Text);
                ViewUtils.setVisibilityAll(VISIBLE, groupEndText, groupEndTimeText);

                // Negative offsets are passed on as they are; buildEndText clamps them to zero for
                // the day count.
                long offset = timer.timeLeftUntil(referenceTime);
                groupEndText.setText(buildEndText(offset, TimeUnit.MILLISECONDS));
                groupEndTimeText.setText(CountdownSpansKt.formatCountdown(offset, TimeUnit.MILLISECONDS, groupType));
                break;

            case 3:
                // start date and time
                ViewUtils.setVisibilityAll(GONE, groupEndText, groupEndTimeText, status3Text);
                ViewUtils.setVisibilityAll(VISIBLE, status1Text, status2Text);

                status1Text.setText(startDateFormat.format(startTime));
                status2Text.setText(startTimeFormat.format(startTime));
                break;

            case 2:
                ViewUtils.setVisibilityAll(GONE, groupEndText, groupEndTimeText, status1Text, status2Text);
                ViewUtils.setVisibilityAll(VISIBLE, status3Text);
                break;

            // Any other status, including 0, hides the countdown and all three status lines.
            default:
                ViewUtils.setVisibilityAll(GONE, groupEndText, groupEndTimeText);
                ViewUtils.setVisibilityAll(GONE, status1Text, status2Text, status3Text);
                break;
        }

    }

    /**
     * Observation starts only if both the LiveData and the owner are already set; assigning them
     * later has no effect until the next attach. LiveData then delivers its current value once the
     * owner is active.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LiveData<Integer> liveData = statusLiveData;
        LifecycleOwner owner = lifecycleOwner;
        if (liveData != null && owner != null) {
            liveData.observe(owner, this);
        }
    }

    /**
     * Removing the observer on detach keeps a detached view from being updated or held by the
     * LiveData.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveData<Integer> liveData = statusLiveData;
        if (liveData != null) {
            liveData.removeObserver(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        bgImage = findViewById(R.id.iv_group_bg);
        iconImage = findViewById(R.id.iv_group_icon);

        shopPriceText = findViewById(R.id.tv_shop_price);
        marketPriceText = findViewById(R.id.tv_market_price);
        AndroidUtil.setStrikeThrough(marketPriceText);

        groupEndText = findViewById(R.id.tv_group_end);
        groupEndTimeText = findViewById(R.id.tv_group_end_time);
        status1Text = findViewById(R.id.tv_group_status1);
        status2Text = findViewById(R.id.tv_group_status2);
        status3Text = findViewById(R.id.tv_group_status3);
    }

    /**
     * Type 2 selects the brand drawables and every other value the seckill ones; the value is also
     * stored for the countdown format.
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
        if (groupType == 2) {
            if (bgImage != null) {
                bgImage.setImageResource(R.drawable.bg_goods_detail_brand);
            }
            iconImage.setImageResource(R.drawable.icon_goods_detail_brand);
        } else {
            if (bgImage != null) {
                bgImage.setImageResource(R.drawable.bg_goods_detail_seckill);
            }
            iconImage.setImageResource(R.drawable.icon_goods_detail_seckill);
        }
    }

    public void setMarketPrice(@Nullable String price) {
        // Null or empty prices clear the text instead of formatting an empty price.
        marketPriceText.setText(TextUtils.isEmpty(price) ? null : ResourceUtil.getFormattedString(R.string.common_price, price));
    }

    public void setShopPrice(@Nullable String price) {
        shopPriceText.setText(buildPriceText(getContext(), price));
    }

    /**
     * The argument is ignored because refreshView rereads the LiveData value.
     */
    @Override
    public void onChanged(@Nullable Integer status) {
        refreshView();
    }

    /**
     * Returns an empty string for empty input or a null context; otherwise sizes only the first
     * character of the formatted price at 15dp.
     */
    static CharSequence buildPriceText(Context context, String price) {
        if (TextUtils.isEmpty(price) || context == null) {
            return "";
        }

        String priceText = context.getString(R.string.common_price, price);
        SpannableString string = new SpannableString(priceText);
        string.setSpan(new AbsoluteSizeSpan(AndroidUtil.dpToPxSystem(15.0F)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Negative times count as zero, and toDays truncates. 90,000,000 ms gives 1 day and the days
     * string, while 3,600,000 ms gives 0 and the plain end string.
     */
    static CharSequence buildEndText(long time, TimeUnit unit) {
        long days = unit.toDays(time < 0 ? 0 : time);
        CharSequence text;
        if (days > 0) {
            text = ResourceUtil.getFormattedString(R.string.goods_detail_end_days, days);
        } else {
            text = ResourceUtil.getStringRes(R.string.goods_detail_end);
        }
        return text;
    }
}
