/*
 * Shows a flash-sale header whose description, countdown and start-time label follow an integer
 * status held in a LiveData ticker. The Epoxy model writes the package-private fields before
 * binding: the ticker, lifecycle owner, server-time helper, start and end instants, and start-time
 * name. While attached, the view observes the ticker and removes itself on detach. Each emission
 * goes through onChanged, which refreshes visibility and description only when the status differs
 * from the cached one, and redraws the countdown for statuses 2 and 3. Status 1 shows the empty
 * description, 2 and 3 show the countdown, and any other status shows the start-time label.
 */
package com.melrifen.app.business.groupbuy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.ObjectsCompat;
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
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.concurrent.TimeUnit;

public class SeckillHeaderView extends ConstraintLayout implements Observer<Integer> {

    private TextView desText;
    private TextView countDownText;
    private TextView countDownDesText;
    private TextView startTimeText;

    /**
     * Supplies the time left until a given millisecond instant; while it is null updateCountDown
     * returns early and getRemainingTime returns 0.
     */
    @Nullable
    ServerTimeSync countDownHelper;
    /**
     * Status 4 counts toward startTimeMs, while statuses 2 and 3 count toward endTimeMs.
     */
    long startTimeMs;
    long endTimeMs;
    @Nullable
    LifecycleOwner lifecycleOwner;
    @Nullable
    String startTimeName;
    @Nullable
    LiveData<Integer> statusTicker;

    /**
     * Last status handled by onChanged; it is null until the first non-null emission, so the first
     * value always refreshes the views.
     */
    private Integer status;

    public SeckillHeaderView(Context context) {
        super(context);
    }

    public SeckillHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeckillHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout preview the child views are not looked up, so the text fields stay null
        // there.
        if (isInEditMode()) {
            return;
        }
        desText = findViewById(R.id.tv_des);
        countDownText = findViewById(R.id.tv_count_down);
        countDownDesText = findViewById(R.id.tv_count_down_des);
        startTimeText = findViewById(R.id.tv_start_time);
    }

    @Override
    public void onChanged(@Nullable Integer integer) {
        // null, call it a day
        if (integer == null) {
            return;
        }
        // status changed
        if (!ObjectsCompat.equals(status, integer)) {
            updateStatusViews();
            status = integer;
        }
        // show count down for some statuses
        if (integer == 2 || integer == 3) {
            updateCountDown();
        }
    }

    /**
     * Also called by the model right after bind, so it works from the ticker's current value and
     * cannot rely on onChanged having run.
     */
    void updateStatusViews() {
        if (statusTicker == null) {
            return;
        }
        Integer status = statusTicker.getValue();
        if (status == null) {
            return;
        }

        if (status == 1) {
            desText.setText(R.string.group_buy_empty_des);
        } else {
            desText.setText(R.string.group_buy_des);
        }

        if (status == 2 || status == 3) {
            ViewUtils.setVisibilityAll(VISIBLE, countDownText, countDownDesText);
            ViewUtils.setVisibleOrGone(startTimeText, false);
        } else {
            ViewUtils.setVisibilityAll(GONE, countDownText, countDownDesText);
            if (status == 1) {
                ViewUtils.setVisibleOrGone(startTimeText, false);
            } else {
                // This branch covers every status other than 1, 2 and 3; a null result from
                // buildStartTimeText leaves the start-time view empty.
                desText.setText(R.string.group_buy_des);
                ViewUtils.setVisibleOrGone(startTimeText, true);
                startTimeText.setText(buildStartTimeText(startTimeName));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both are needed to observe; LiveData hands a value already set to a new observer once
        // the owner is active, which runs onChanged at once.
        if (statusTicker != null && lifecycleOwner != null) {
            statusTicker.observe(lifecycleOwner, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (statusTicker != null) {
            statusTicker.removeObserver(this);
        }
    }

    void updateCountDown() {
        if (statusTicker == null || countDownHelper == null) {
            return;
        }

        Integer status = statusTicker.getValue();
        if (status == null) {
            return;
        }

        // onChanged calls this only for 2 or 3, but the call after bind passes whatever status the
        // ticker holds.
        final long remainingTime = getRemainingTime(status);
        countDownText.setText(formatCountDown(remainingTime, TimeUnit.MILLISECONDS));
    }

    private long getRemainingTime(int status) {
        if (countDownHelper == null) {
            return 0L;
        }
        // Both values are computed before the status is checked; any status other than 2, 3 or 4
        // yields 0, which formats as 00 : 00 : 00.
        final long toStart = countDownHelper.timeLeftUntil(startTimeMs);
        final long toEnd = countDownHelper.timeLeftUntil(endTimeMs);
        if (status == 4) {
            return toStart;
        }
        if (status == 2 || status == 3) {
            return toEnd;
        }
        return 0L;
    }

    private CharSequence buildStartTimeText(String startTimeName) {
        // A null or empty name returns null, which clears the start-time view.
        if (TextUtils.isEmpty(startTimeName)) {
            return null;
        }
        String[] times = startTimeName.split(":");
        // split drops trailing empty strings, so an input of ":" gives an empty array and falls
        // back to the plain name plus the suffix string.
        if (CollectionUtil.isEmpty(times)) {
            return startTimeName + " " + ResourceUtil.getStringRes(R.string.group_buy_ontime_rob);
        }
        SpanBuilder builder = new SpanBuilder();
        RoundBackgroundSpan.Builder spanBuilder = new RoundBackgroundSpan.Builder();
        spanBuilder.setRadius(AndroidUtil.dpToPxSystem(1.0f));
        spanBuilder.setTextColor(Color.WHITE);
        spanBuilder.setWidth(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 16.0f));
        spanBuilder.setHeight(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 14.0f));
        spanBuilder.setColor(ResourceUtil.getColorRes(R.color.col_ddb386));
        spanBuilder.setTextSize(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 11.0f));

        // Example: "20:30" splits into "20" and "30", giving two rounded chips joined by a colon
        // padded with narrowed spaces, then a space and the suffix string.
        for (int i = 0; i < times.length; i ++) {
            if (i > 0) {
                builder.pushSpan(new ScaleXSpan(0.8f));
                builder.append(" ");
                builder.popSpan();

                builder.append(":");

                builder.pushSpan(new ScaleXSpan(0.8f));
                builder.append(" ");
                builder.popSpan();
            }
            // build() is called once per segment rather than reusing one span object across
            // ranges.
            builder.pushSpan(spanBuilder.build());
            builder.append(times[i]);
            builder.popSpan();
        }

        builder.append(" ");

        builder.append(ResourceUtil.getStringRes(R.string.group_buy_ontime_rob));

        return builder.build();
    }

    @SuppressLint("DefaultLocale")
    static CharSequence formatCountDown(long duration, TimeUnit unit) {
        // Negative remaining time, as once the target instant has passed, is shown as zero.
        if (duration < 0) {
            duration = 0;
        }

        // Hours are not wrapped at 24, so 90,061,000 ms gives 25 hours, 1 minute and 1 second,
        // shown as 25 : 01 : 01; minutes and seconds keep only the remainder mod 60.
        long hours = unit.toHours(duration);
        long minutes = unit.toMinutes(duration) % 60L;
        long seconds = unit.toSeconds(duration) % 60L;

        SpanBuilder builder = new SpanBuilder();
        RoundBackgroundSpan.Builder spanBuilder = new RoundBackgroundSpan.Builder();
        spanBuilder.setRadius(AndroidUtil.dpToPxSystem(1.0f));
        spanBuilder.setTextColor(Color.WHITE);
        spanBuilder.setWidth(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 16.0f));
        spanBuilder.setHeight(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 14.0f));
        spanBuilder.setColor(ResourceUtil.getColorRes(R.color.brand_pink));
        spanBuilder.setTextSize(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 11.0f));

        builder.pushSpan(spanBuilder.build());
        builder.append(String.format("%02d", hours));
        builder.popSpan();

        // The spaces on each side of a colon are drawn at 80 percent width to keep the separators
        // tight.
        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        builder.append(":");

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        builder.pushSpan(spanBuilder.build());
        builder.append(String.format("%02d", minutes));
        builder.popSpan();

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        builder.append(":");

        builder.pushSpan(new ScaleXSpan(0.8f));
        builder.append(" ");
        builder.popSpan();

        builder.pushSpan(spanBuilder.build());
        builder.append(String.format("%02d", seconds));
        builder.popSpan();

        return builder.build();
    }
}
