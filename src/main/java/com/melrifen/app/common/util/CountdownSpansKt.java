/*
 * Builds styled text for product screens: a countdown in HH:MM:SS.t form with each number in its
 * own rounded box, and a share caption with a gray label and a colored price. Both methods note
 * each segment's start, append the segment, span exactly that range, and return an immutable
 * SpannedString copy.
 */
package com.melrifen.app.common.util;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;

import com.melrifen.app.R;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class CountdownSpansKt {

    private CountdownSpansKt() {
    }

    /**
     * Negative durations count as zero. Style 2 uses text color -1, which is opaque white, and
     * 14dp text; any other style uses goods_detail_group_status and 16dp. Hours are total hours
     * and are not wrapped at 24. For example, 3,723,450 ms gives 1 hour, 62 % 60 = 2 minutes, 3723
     * % 60 = 3 seconds and 37234 % 10 = 4 tenths, shown as "01:02:03.4".
     */
    @SuppressLint({"DefaultLocale"})
    public static final CharSequence formatCountdown(long duration, TimeUnit timeUnit, int style) {
        int colorRes = style == 2 ? -1 : ResourceUtil.getColorRes(R.color.goods_detail_group_status);
        int dpToPxSystem = style == 2 ? AndroidUtil.dpToPxSystem(14.0f) : AndroidUtil.dpToPxSystem(16.0f);
        if (duration < 0) {
            duration = 0;
        }
        long hourLimit = 99;
        long sixty = 60;
        long ten = 10;
        long toHours = timeUnit.toHours(duration);
        long toMinutes = timeUnit.toMinutes(duration) % sixty;
        long toSeconds = timeUnit.toSeconds(duration) % sixty;
        // Dividing the milliseconds by 100 gives tenths of a second, and % 10 keeps only the last
        // digit.
        long toMillis = (timeUnit.toMillis(duration) / 100) % ten;
        RoundBackgroundSpan.Builder builder = new RoundBackgroundSpan.Builder();
        builder.setRadius(AndroidUtil.dpToPxSystem(2.0f));
        builder.setTextColor(colorRes);
        // The boxes are squares 1.5 times the text size. For example, 16dp text at density 3 is
        // 48px, which gives 72px boxes.
        float boxWidthF = 1.5f * dpToPxSystem;
        int boxWidth = (int) boxWidthF;
        builder.setWidth(boxWidth);
        builder.setHeight(boxWidth);
        // Color 0 is fully transparent ARGB.
        builder.setColor(0);
        builder.setTextSize(dpToPxSystem);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // More than 99 hours means three or more digits, so only the hour box widens to 2.2 times
        // the text size.
        if (toHours > hourLimit) {
            builder.setWidth((int) (2.2f * dpToPxSystem));
        }
        RoundBackgroundSpan hourSpan = builder.build();
        int hourStart = spannableStringBuilder.length();
        // %02d pads to two digits but prints larger values in full, for example 123.
        String hourText = String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(toHours)}, 1));
        spannableStringBuilder.append(hourText);
        // SPAN_INCLUSIVE_EXCLUSIVE: text appended at the span's end, such as the
        // ":" separator, stays outside the box.
        spannableStringBuilder.setSpan(hourSpan, hourStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(":");
        // The builder is reused, so the square width is restored before the minute and second
        // boxes are built.
        if (toHours > hourLimit) {
            builder.setWidth(boxWidth);
        }
        RoundBackgroundSpan minuteSpan = builder.build();
        int minuteStart = spannableStringBuilder.length();
        String minuteText = String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(toMinutes)}, 1));
        spannableStringBuilder.append(minuteText);
        spannableStringBuilder.setSpan(minuteSpan, minuteStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(":");
        RoundBackgroundSpan secondSpan = builder.build();
        int secondStart = spannableStringBuilder.length();
        String secondText = String.format("%02d", Arrays.copyOf(new Object[]{Long.valueOf(toSeconds)}, 1));
        spannableStringBuilder.append(secondText);
        spannableStringBuilder.setSpan(secondSpan, secondStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(".");
        // The tenths value is one digit, so its box shrinks to 0.8 times the text size.
        builder.setWidth((int) (dpToPxSystem * 0.8f));
        RoundBackgroundSpan tenthsSpan = builder.build();
        int tenthsStart = spannableStringBuilder.length();
        spannableStringBuilder.append(String.valueOf(toMillis));
        spannableStringBuilder.setSpan(tenthsSpan, tenthsStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new SpannedString(spannableStringBuilder);
    }

    /**
     * The gray goods_detail_share2 label comes first. Only when price is non-empty does it add a
     * space stretched to 1.5 times width, then the yen-normalized price in brand_pink.
     */
    public static final CharSequence formatShareText(String price) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 14.0f));
        int start = spannableStringBuilder.length();
        ForegroundColorSpan labelColorSpan = new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.gray4));
        int labelStart = spannableStringBuilder.length();
        spannableStringBuilder.append(ResourceUtil.getStringRes(R.string.goods_detail_share2));
        spannableStringBuilder.setSpan(labelColorSpan, labelStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(price)) {
            ScaleXSpan scaleXSpan = new ScaleXSpan(1.5f);
            int spaceStart = spannableStringBuilder.length();
            spannableStringBuilder.append(" ");
            spannableStringBuilder.setSpan(scaleXSpan, spaceStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan priceColorSpan = new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.brand_pink));
            int priceStart = spannableStringBuilder.length();
            spannableStringBuilder.append(AppTextCreator.normalizeYen(price));
            spannableStringBuilder.setSpan(priceColorSpan, priceStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // This span is added last over the whole range from the start, which is 0, so the 14sp
        // size covers both the label and the price.
        spannableStringBuilder.setSpan(absoluteSizeSpan, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new SpannedString(spannableStringBuilder);
    }
}
