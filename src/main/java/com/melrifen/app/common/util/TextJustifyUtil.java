/*
 * Stretches a short label to the width of maxLength characters by putting full-width spaces
 * (U+3000) between its characters. Each space is scaled horizontally with ScaleXSpan so the gaps
 * fill the missing width; text at or over maxLength is returned unchanged.
 */
package com.melrifen.app.common.util;

import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;

/**
 * Description：文字两端对齐工具
 */
public class TextJustifyUtil {

    public static CharSequence justifyText(@NonNull CharSequence name, int maxLength) {
        int length = name.length();
        if (maxLength <= length) {
            return name;
        }

        if (length <= 1) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(name);
            ssb.append("\u3000");
            ScaleXSpan scaleXSpan = new ScaleXSpan(maxLength - length);
            ssb.setSpan(scaleXSpan, name.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        // Spreads the missing width over the length-1 gaps, e.g. "ab" with maxLength 4 gives 2.0,
        // one space drawn twice as wide. A single character instead gets one trailing space scaled
        // by the whole difference.
        float ww = (maxLength - length) * 1.0f / (length - 1);
        SpannableStringBuilder ssb = new SpannableStringBuilder(name.subSequence(0, 1));
        for (int i = 1; i < length; ) {
            ssb.append("\u3000");
            ScaleXSpan scaleXSpan = new ScaleXSpan(ww);
            ssb.setSpan(scaleXSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = i;
            int end = start + 1;
            ssb.append(name.subSequence(start, end));
            i = end;
        }
        return ssb;
    }

}
