/*
 * Renders the status strip of the group-buy goods detail page. It observes a LiveData of integer
 * status codes and, on each change, repaints its background, text size and text. The owner sets
 * the package-private fields status, lifecycleOwner, timer and endTime. Observation starts in
 * onAttachedToWindow and stops in onDetachedFromWindow, so status and lifecycleOwner must be set
 * before the view is attached or no updates arrive. For status 1 the text comes from
 * formatCountdown, which builds a styled hours, minutes, seconds and tenth-of-second string from
 * the time the timer reports as left until endTime.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.base.util.AndroidUtil;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 超级团购商品详情的倒计时控件
 */
public class SuperGroupBuyGoodsDetailCountdownView extends ConstraintLayout implements Observer<Integer> {

    private static final int COLOR_RED = Color.parseColor("#ff3c58");
    private static final int COLOR_GRAY = Color.parseColor("#c1c0c0");

    public SuperGroupBuyGoodsDetailCountdownView(Context context) {
        super(context);
    }

    public SuperGroupBuyGoodsDetailCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyGoodsDetailCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May be null. updateStatus does nothing until both this and status are set, and the value
     * from timeLeftUntil(endTime) is formatted as milliseconds.
     */
    @Nullable
    ServerTimeSync timer;

    @Nullable
    LiveData<Integer> status;
    long startTime;
    /**
     * Deadline passed to timer.timeLeftUntil when the status is 1. It is read only at the moment
     * updateStatus runs.
     */
    long endTime;

    @Nullable
    LifecycleOwner lifecycleOwner;


    private TextView statusText;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // Skipped in edit mode, so statusText stays null in a layout preview.
        statusText = findViewById(R.id.tv_status_text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both fields are needed. If either is still null at attach time nothing is observed, and
        // setting them later has no effect until the view is attached again.
        if (status != null && lifecycleOwner != null) {
            status.observe(lifecycleOwner, this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the observer here stops a detached view from being updated. The next attach
        // registers it again.
        if (status != null) {
            status.removeObserver(this);
        }

    }

    @Override
    public void onChanged(@Nullable Integer integer) {
        // The passed value is ignored. updateStatus re-reads status.getValue(), which holds the
        // same value when LiveData dispatches.
        updateStatus();
    }


    void updateStatus() {
        // Returns without change when the status source, the timer or the current value is
        // missing, so the previous look stays on screen.
        if (status == null || timer == null) {
            return;
        }
        final Integer value = status.getValue();
        if (value == null) {
            return;
        }
        // Codes 1 and 0 use COLOR_RED with 17sp text. Code 4, code 2 and every other code use
        // COLOR_GRAY with 15sp. The default branch sits before case 2, but Java still matches 2 to
        // its own case.
        switch (value) {
            case 1: {
                setBackgroundColor(COLOR_RED);
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                // The countdown text is computed once per call, so it only advances when
                // updateStatus runs again.
                long remainTime = timer.timeLeftUntil(endTime);
                statusText.setText(formatCountdown(remainTime, TimeUnit.MILLISECONDS));
                break;
            }
            case 4: {
                setBackgroundColor(COLOR_GRAY);
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statusText.setText(R.string.super_group_buy_detail_status_no_stock);
                break;
            }
            case 0: {
                setBackgroundColor(COLOR_RED);
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                statusText.setText(R.string.super_group_buy_detail_status_coming_soon);
                break;
            }
            default: {
                setBackgroundColor(COLOR_GRAY);
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statusText.setText(R.string.super_group_buy_detail_status_end);
                break;
            }
            case 2: {
                setBackgroundColor(COLOR_GRAY);
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                statusText.setText(R.string.super_group_buy_detail_status_off_sale);
                break;
            }
        }
    }

    @SuppressLint("DefaultLocale")
    static CharSequence formatCountdown(long time, TimeUnit timeUnit) {
        // Negative remaining time is clamped to zero, so an expired deadline shows all zeros.
        if (time < 0) {
            time = 0L;
        }
        // Worked example: time = 3,723,456 ms gives hours 1, minutes 62 % 60 = 2, seconds 3723 %
        // 60 = 3, and tenth digit 37234 % 10 = 4. Hours are not wrapped, so 100 hours or more
        // prints three or more digits.
        long hours = timeUnit.toHours(time);
        long minutes = timeUnit.toMinutes(time) % 60L;
        long second = timeUnit.toSeconds(time) % 60L;
        // 只需要1位
        long mills = timeUnit.toMillis(time) / 100 % 10;

        final int baseColor = Color.parseColor("#710010");
        SpanBuilder builder = new SpanBuilder();
        builder.append(ResourceUtil.getStringRes(R.string.super_group_buy_detail_status_countdown_prefix));

        RoundBackgroundSpan.Builder numberSpanBuilder = new RoundBackgroundSpan.Builder();
        numberSpanBuilder.setRadius(AndroidUtil.dpToPxSystem(2));
        numberSpanBuilder.setTextColor(Color.WHITE);
        numberSpanBuilder.setWidth(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 30));
        numberSpanBuilder.setHeight(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 30));
        numberSpanBuilder.setColor(baseColor);
        numberSpanBuilder.setTextSize(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 20));

        if (hours > 99) {
            // 时的位数为3位，增加宽度
            numberSpanBuilder.setWidth(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 42));
        }

        // 时
        builder.pushSpan(numberSpanBuilder.build());
        builder.append(String.format("%02d", hours));
        builder.popSpan();

        // numberSpanBuilder is shared by all the digit boxes. Its width goes back to 30dp here so
        // the minute and second boxes are not built at the widened 42dp.
        if (hours > 99) {
            numberSpanBuilder.setWidth(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 30));
        }
        // Spaces scaled to 80% width pad each side of the colon separators.
        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        // 分隔符
        builder.pushSpan(new ForegroundColorSpan(baseColor));
        builder.append(":");
        builder.popSpan();

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        // 分
        builder.pushSpan(numberSpanBuilder.build());
        builder.append(String.format("%02d", minutes));
        builder.popSpan();

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        // 分隔符
        builder.pushSpan(new ForegroundColorSpan(baseColor));
        builder.append(":");
        builder.popSpan();

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        // 秒
        builder.pushSpan(numberSpanBuilder.build());
        builder.append(String.format("%02d", second));
        builder.popSpan();

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        // One unscaled space plus two scaled ones make a wider gap before the tenth-of-second box,
        // setting it apart from the seconds.
        builder.append(" ");

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        // 毫秒
        numberSpanBuilder.setColor(Color.parseColor("#FADBA5"));
        // This last box swaps roles: baseColor, the box colour of the earlier digits, becomes its
        // text colour, on a different background.
        numberSpanBuilder.setTextColor(baseColor);
        builder.pushSpan(numberSpanBuilder.build());
        builder.append(String.valueOf(mills));
        builder.popSpan();

        // The result holds the countdown prefix string followed by the boxed digits; updateStatus
        // sets it on statusText.
        return builder.build();
    }
}
