/*
 * Builds a styled countdown string: an optional description, then days (only when positive),
 * hours, minutes and seconds as two-digit groups and a single tenths digit. Each group is wrapped
 * in a rounded-background span and followed by a localized unit label. format tracks the character
 * offset of each group by hand, so every setSpan covers exactly the digits just appended.
 * createSpan supplies the spans from one reused builder. Colors are parsed on the first format
 * call and kept for the life of the instance.
 */
package com.melrifen.app.business.home.common;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.base.util.AndroidUtil;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Description: 倒计时文本创建
 */

public class CountDownTextFormatter {
    /**
     * Appended after the description and on both sides of every unit label; the fixed offset of 3
     * after each label relies on this being one character.
     */
    private String separator = " ";
    /**
     * 12sp converted to pixels with the application context when the formatter is created; it sets
     * the span radius, height and width.
     */
    private int textSize = AndroidUtil.spToPx(AppGlobal.getApplication(), 12f);
    private int textColor;
    private int backgroundColor;
    /**
     * Set before parsing, so colors are parsed only once and later calls ignore their color
     * arguments.
     */
    private volatile boolean colorsParsed;

    /**
     * Created lazily for the first span and then reused; only its width changes between builds.
     */
    private RoundBackgroundSpan.Builder spanCache;


    public CharSequence format(String desc, String bgColor, String textColor, TimeUnit timeUnit, long leftTime) {
        if (!colorsParsed) {
            colorsParsed = true;
            try {
                // An unparseable text color falls back to white, and the background below falls
                // back to black, so bad color strings do not make format throw.
                this.textColor = Color.parseColor(AndroidUtil.formatColor(textColor));
            } catch (Exception e) {
                this.textColor = Color.WHITE;
            }
            try {
                this.backgroundColor = Color.parseColor(AndroidUtil.formatColor(bgColor));
            } catch (Exception e) {
                this.backgroundColor = Color.BLACK;
            }
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int currentIndex = 0;
        int spanLen = 2;
        if (!TextUtils.isEmpty(desc)) {
            builder.append(desc);
            builder.append(separator);
            currentIndex += desc.length() + separator.length();
        }
        // Negative remaining time is shown as all zeros.
        if (leftTime < 0) {
            leftTime = 0;
        }
        // Example: 90061500 ms gives toHours 25, so day 1 and hour 1; minute is 1501 % 60 = 1,
        // second is 90061 % 60 = 1, and tenths is 900615 % 10 = 5.
        long day = 0, hour = 0, minute = 0, second = 0, millisecond = 0;
        day = timeUnit.toHours(leftTime) / 24;
        hour = timeUnit.toHours(leftTime) % 24;
        minute = timeUnit.toMinutes(leftTime) % 60;
        second = timeUnit.toSeconds(leftTime) % 60;
        millisecond = (timeUnit.toMillis(leftTime) / 100) % 10;

        // each unit label is counted as one character between two separators
        if (day > 0) {
            int endIndex = currentIndex;
            int endCount = String.valueOf(day).length();
            // "%02d" pads days to at least two digits, so the span covers two characters up to 99
            // and every digit beyond that; for example, 123 days spans 3 characters.
            if (day > 99) {
                endIndex += endCount;
            } else {
                endIndex += spanLen;
            }
            builder.append(String.format(Locale.getDefault(), "%02d", day));
            // Three or more digits widen the span to textSize * count * 0.75; for example, 3
            // digits give 2.25 textSize instead of the usual 1.5.
            builder.setSpan(createSpan(1, endCount > 2, endCount), currentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            currentIndex = endIndex;

            builder.append(separator).append(ResourceUtil.getStringRes(R.string.home_h5_day)).append(separator);
            currentIndex += 3;
        }
        int endIndex = currentIndex + spanLen;
        builder.append(String.format(Locale.getDefault(), "%02d", hour));
        builder.setSpan(createSpan(2, false, spanLen), currentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        currentIndex = endIndex;

        builder.append(separator).append(ResourceUtil.getStringRes(R.string.home_h5_hour)).append(separator);
        currentIndex += 3;

        endIndex = currentIndex + spanLen;
        builder.append(String.format(Locale.getDefault(), "%02d", minute));
        builder.setSpan(createSpan(3, false, spanLen), currentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        currentIndex = endIndex;

        builder.append(separator).append(ResourceUtil.getStringRes(R.string.home_h5_minute)).append(separator);
        currentIndex += 3;

        endIndex = currentIndex + spanLen;
        builder.append(String.format(Locale.getDefault(), "%02d", second));
        builder.setSpan(createSpan(4, false, spanLen), currentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        currentIndex = endIndex;

        builder.append(separator).append(ResourceUtil.getStringRes(R.string.home_h5_second)).append(separator);
        currentIndex += 3;

        // The tenths group is a single digit, so its span is one character long.
        endIndex = currentIndex + 1;
        builder.append(String.valueOf(millisecond));
        builder.setSpan(createSpan(5, false, 1), currentIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Synchronized because the shared builder's width is changed before each build. The builder
     * takes its colors from the fields on the first call, so format must parse colors before any
     * span is created.
     */
    private synchronized RoundBackgroundSpan createSpan(int index, boolean highWidth, int count) {
        if (spanCache == null) {
            spanCache = new RoundBackgroundSpan.Builder();
            spanCache.setRadius(textSize);
            spanCache.setTextColor(this.textColor);
            spanCache.setWidth((int) (textSize * 1.5f));
            spanCache.setHeight((int) (textSize * 1.5f));
            spanCache.setColor(backgroundColor);
            spanCache.setTextSize(textSize);
        }
        if (highWidth) {
            spanCache.setWidth((int) (textSize * count * 0.75f));
        } else {
            spanCache.setWidth((int) (textSize * 1.5f));
        }
        return spanCache.build();
    }
}
