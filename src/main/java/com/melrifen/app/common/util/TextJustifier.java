/*
 * Stretches text to the width of justifiedLen characters by placing a full-width space between
 * each pair of characters and scaling those spaces horizontally.
 */
package com.melrifen.app.common.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;

import androidx.annotation.NonNull;

public class TextJustifier {
    public static CharSequence justify(@NonNull CharSequence text, int justifiedLen) {
        int len = text.length();

        if (justifiedLen <= len) {
            return text;
        }

        float need = justifiedLen;

        // Zero or one character leaves no gap, so a single space scaled to the whole shortfall is
        // appended after the text.
        if (len <= 1) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.append("\u3000");
            builder.setSpan(new ScaleXSpan(need - len), text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        // Each of the len-1 gaps takes an equal share of the missing width. Example: "ab"
        // justified to 4 gives scaleX 2.
        float scaleX = 1.f * (need - len) / (len - 1);
        SpannableStringBuilder builder = new SpannableStringBuilder(text.subSequence(0, 1));
        for (int index = 1; index < len; ++index) {
            builder.append("\u3000");
            builder.setSpan(new ScaleXSpan(scaleX), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(text.subSequence(index, index + 1));
        }

        return builder;
    }
}
