/*
 * Static helpers that turn prices, counts, durations, phone numbers and tags into display text,
 * most of them returning a SpannableString whose size, bold, colour or strikethrough spans cover
 * only part of it. Price text is built first from a string resource, through ResourceUtil or a
 * Context. Then indexOf or lastIndexOf finds where the inserted value sits, so the spans start at
 * that offset rather than at a fixed position. The methods share no state; several read the
 * application from AppGlobal rather than taking a Context. Empty input usually yields "" instead
 * of null.
 */
package com.melrifen.app.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.melrifen.app.R;
import com.melrifen.app.common.view.CenteredImageSpan;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tagspan.RoundBackgroundSpan;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;

import java.text.DecimalFormat;

public class AppTextCreator {

    /**
     * Raises text by half the font ascent plus baselineOffset; ascent() is negative, so with an
     * ascent of -20 px and an offset of 0 the shift is -10 and the glyphs move 10 px up.
     */
    public static class MySuperscriptSpan extends SuperscriptSpan implements ParcelableSpan {
        private int baselineOffset;

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += (int) (tp.ascent() / 2.0F) + baselineOffset;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            // Measuring applies the same shift as drawing, so the laid-out line height matches
            // where the text is actually painted.
            tp.baselineShift += (int) (tp.ascent() / 2.0F) + baselineOffset;
        }
    }

    /**
     * Null counts as zero. Otherwise spaces and both yen sign forms are removed, so "¥ 0.00"
     * becomes "0.00", parses to 0.0 and returns true; if the cleanup or parse throws, the error is
     * reported and false is returned.
     */
    @NonNull
    public static boolean isZeroAmount(@Nullable String amount) {
        if (amount == null) {
            return true;
        }
        try {
            amount = amount.replace(" ", "");
            amount = amount.replace("￥", "");
            amount = amount.replace("¥", "");
            return ParseUtil.parseDouble(amount, 0.0) == 0.0;
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return false;
    }

    /**
     * 将全角的"￥"替换成半角的"¥"
     *
     * @param source 原始文本
     * @return 替换后的文本
     */
    @Nullable
    public static String normalizeYen(@Nullable String source) {
        if (source == null) {
            return null;
        }
        final int replacement = '\u00A5';
        int index = source.indexOf('\uFFE5');
        // With no full-width sign present, the input itself is returned rather than a copy.
        if (index == -1) {
            return source;
        }
        StringBuilder ret = new StringBuilder(source);
        ret.setCharAt(index, (char) replacement);
        // The scan resumes after the first hit because indexOf already checked the earlier
        // characters; "￥1￥2" becomes "¥1¥2".
        for (int i = index + 1, len = source.length(); i < len; i++) {
            if (source.charAt(i) == '\uFFE5') {
                ret.setCharAt(i, (char) replacement);
            }
        }
        return ret.toString();
    }

    /**
     * 获取文本的后四位，长度不足5时返回空字符串
     *
     * @param text 原始文本
     * @return 后四位文本
     */
    public static String getLastFourChars(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // Text of length five or more yields its last four characters, so "123456" gives "3456",
        // while "1234" gives "" because the guard needs at least five.
        if (text.length() >= 5) {
            builder.append(text.substring(text.length() - 4));
        }
        return builder.toString();
    }

    /**
     * 创建价格的文本，前面"¥"使用指定字号
     *
     * @param text 不含￥符号的价格
     */
    public static CharSequence createPriceSpan(String text, int priceTextSize) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        text = ResourceUtil.getFormattedString(R.string.home_topic_price_prefix, text);

        SpannableString spannableString = new SpannableString(text);
        // The size span runs from index 0 through the first "¥" inclusive, so only the part up to
        // and including the sign gets priceTextSize pixels and the rest keeps the view's size.
        spannableString.setSpan(new AbsoluteSizeSpan(priceTextSize), 0, text.indexOf("¥") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 在价格前加上"¥ "
     *
     * @param price 不含￥符号的价格
     */
    @NonNull
    public static String prefixYenSpaced(@Nullable String price) {
        // A null or empty price gives "" rather than a lone sign; "99" becomes "¥ 99".
        return !TextUtils.isEmpty(price) ? ("¥ " + price) : "";
    }

    /**
     * 获得市场价的文本
     */
    public static CharSequence createMarketPriceSpan(String prefix, String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }

        String priceText = ResourceUtil.getFormattedString(R.string.common_price, price);
        String text = ResourceUtil.getFormattedString(R.string.super_group_buy_market_price_item, prefix, priceText);

        SpannableString spannableString = new SpannableString(text);
        // The strikethrough starts at the first occurrence of the formatted price and runs to the
        // end of the text, so anything the template puts after the price is struck as well.
        int i = text.indexOf(priceText);
        spannableString.setSpan(new StrikethroughSpan(), i, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 获得带删除线的市场价文本，如"¥99"
     *
     * @param price 不含￥符号的价格
     */
    public static CharSequence createMarketPriceText(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        String text = ResourceUtil.getFormattedString(R.string.common_price, price);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 获得加号和数字对应的spannable
     *
     * @param context     文本环境
     * @param number      数字
     * @param prefixSpTextSize 加号字号
     * @return spannable
     */
    public static CharSequence createPlusSpan(Context context, String number, int prefixSpTextSize) {
        if (TextUtils.isEmpty(number) || context == null) {
            return "";
        }

        String text = String.format("+%s", number);
        SpannableString str = new SpannableString(text);
        // Only index 0, the "+", gets the size, converted from sp to pixels; "5" becomes "+5" with
        // a resized plus and a default-size digit.
        str.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(context, prefixSpTextSize)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 获取不同大小的价格，￥使用指定字号，金额按长度使用不同字号
     *
     * @param context context
     * @param money   价格
     * @return 价格文本
     */
    public static SpannableString createDiscountPriceSpan(Context context, String money, int prefixTextSizePx) {
        if (TextUtils.isEmpty(money) || context == null) {
            return new SpannableString("");
        }

        String text = context.getString(R.string.common_price, money);
        SpannableString discountString = new SpannableString(text);
        // The first character of the formatted text gets prefixTextSizePx used directly as pixels,
        // with no sp conversion.
        discountString.setSpan(new AbsoluteSizeSpan(prefixTextSizePx), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int startIndex = text.indexOf(money);
        // Long amounts shrink: "123.45" has six characters and gets 36 px, while "99.9" gets 48
        // px; both sizes are raw pixels.
        int destMoneyPx = money.length() > 5 ? 36 : 48;
        discountString.setSpan(new AbsoluteSizeSpan(destMoneyPx), startIndex, startIndex + money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return discountString;
    }

    /**
     * 生成跳转号码的文本，其中第一个字符使用指定字号
     *
     * @param context     context
     * @param number      号码
     * @param smallTextSize 第一个字符的字号
     * @return 号码文本
     */
    public static CharSequence createJumpNumberSpan(Context context, int number, int smallTextSize) {
        // A null context gives "" before any resource lookup.
        if (context == null) {
            return "";
        }
        String numberText = context.getString(R.string.jump_number, number);
        SpannableString spannableString = new SpannableString(numberText);
        // Only the first character of the formatted number text gets smallTextSize, converted from
        // sp to pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(context, smallTextSize)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 去除字符串中的所有空格
     */
    @NonNull
    public static String stripSpaces(CharSequence text) {
        // trim() drops leading and trailing characters up to and including space, then every
        // remaining ASCII space is removed, so " 1 2 3 " becomes "123"; tabs inside the text stay.
        return !TextUtils.isEmpty(text) ? text.toString().trim().replace(" ", "") : "";
    }

    /**
     * 将数字格式化，最多保留两位小数
     */
    public static String formatDecimal(double val) {
        // The "0.##" pattern keeps at least one integer digit and at most two fraction digits and
        // drops trailing zeros: 2.0 gives "2", 3.10 gives "3.1" and 0.126 gives "0.13".
        // DecimalFormat rounds half-even and uses the default locale's symbols.
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(val);
    }

    /**
     * 格式化时间，得到倒计时的时间
     *     @param refreshTime 时间，秒
     */
    public static String formatHourMinuteSecond(int refreshTime) {
        StringBuilder format = new StringBuilder();
        if (refreshTime == 0) {
            return "00:00:00";
        } else {
            // Hours are not wrapped at 24: 3725 seconds gives 1, 2 and 5, so "01:02:05", and 90000
            // gives "25:00:00".
            final int h = refreshTime / 3600;
            final int m = refreshTime / 60 % 60;
            final int s = refreshTime % 60;
            try {
                format.append(String.format("%02d:%02d:%02d", h, m, s));
            } catch (Exception e) {
                // If formatting throws, the raw seconds count is returned as plain digits.
                format.append(refreshTime);
            }
        }

        return format.toString();
    }

    /**
     * 格式化时间，得到倒计时的时间
     *     @param refreshTime 时间，秒
     */
    public static String formatMinuteSecond(int refreshTime) {
        StringBuilder format = new StringBuilder();
        if (refreshTime == 0) {
            return "00:00";
        } else {
            // Minutes are not wrapped into hours: 3725 seconds gives 62 and 5, so "62:05".
            final int m = refreshTime / 60;
            final int s = refreshTime % 60;
            try {
                format.append(String.format("%02d:%02d", m, s));
            } catch (Exception e) {
                format.append(refreshTime);
            }
        }

        return format.toString();
    }

    /**
     * 把秒数转换成天数小时数，分钟数，秒数
     */
    public static String formatDuration(long totalSecond) {
        // Zero and negative totals return the all-zero text without touching resources.
        if (totalSecond <= 0) {
            return "0天0时0分0秒";
        }

        int oneDay = 24 * 3600;
        // Worked example: 90061 seconds splits into day 1, hour 1, minute 1 and second 1.
        int day = (int) (totalSecond / oneDay); // 天
        int hour = (int) ((totalSecond % oneDay) / 3600); // 小时
        int minu = (int) (((totalSecond % oneDay) % 3600) / 60); // 分钟
        int sec = (int) (((totalSecond % oneDay) % 3600) % 60); // 秒

        try {
            // Leading zero units are dropped. With no days and no hours the minute:second resource
            // is used, and hours without days add the hour field. Any day count uses the
            // four-field resource even when hour is 0.
            if (day == 0 && hour == 0) {
                return AppGlobal.getApplication().getString(R.string.time_mm_ss, minu, sec);
            } else if (day == 0 && hour > 0) {
                return AppGlobal.getApplication().getString(R.string.time_hh_mm_ss_str, hour, minu, sec);
            } else {
                return AppGlobal.getApplication().getString(R.string.time_dd_hh_mm_ss, day, hour, minu, sec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0天0时0分0秒";
    }

    /**
     * 把秒数转换成天数小时数，分钟数，秒数
     */
    public static String formatDayHourMinuteSecond(long totalSecond) {
        // Same split as formatDuration but with no guard and always four fields; zero gives all
        // zeros, and a negative total gives negative fields because Java's % keeps the dividend's
        // sign.
        int oneDay = 24 * 3600;
        int day = (int) (totalSecond / oneDay); // 天
        int hour = (int) ((totalSecond % oneDay) / 3600); // 小时
        int minu = (int) (((totalSecond % oneDay) % 3600) / 60); // 分钟
        int sec = (int) (((totalSecond % oneDay) % 3600) % 60); // 秒

        return AppGlobal.getApplication().getString(R.string.time_dd_hh_mm_ss, day, hour, minu, sec);
    }

    /**
     * 根据毫秒时间戳得到距今多久的描述，不足一分钟按一分钟算
     *
     * @param timeMillis 时间，毫秒
     * @return 描述文本
     */
    public static String formatTimeAgo(long timeMillis) {
        StringBuilder builder = new StringBuilder();
        // Non-positive timestamps are reported as one minute ago.
        if (timeMillis <= 0L) {
            return builder.append("1分钟前").toString();
        }
        // Only the largest whole unit is reported, using 86400000, 3600000 and 60000 ms per day,
        // hour and minute. An interval of 90 minutes has 0 days and 1 hour, so the text is "1"
        // plus the hour suffix. A future timestamp gives a negative interval, fails every > 0
        // check and ends as one minute ago.
        long interval = System.currentTimeMillis() - timeMillis;
        long days = interval / 86400000L;
        if (days > 0L) {
            return builder.append(days).append("天前").toString();
        }
        long hours = interval / 3600000L;
        if (hours > 0L) {
            return builder.append(hours).append("小时前").toString();
        }
        long minutes = interval / 60000L;
        if (minutes > 0L) {
            return builder.append(minutes).append("分钟前").toString();
        }
        return builder.append("1分钟前").toString();
    }

    /**
     * 对字符串中间部分加密，前后指定位数保留原字符
     *
     * @param number 数字
     * @param maskChar 加密字符
     * @param startHideNum 前面不需要加密的
     * @param lastShowNum 后面不需要加密的
     * @return 返回加密后的字符
     */
    @Nullable
    public static String maskString(@Nullable String number, char maskChar, @Size(min = 0L) int startHideNum, @Size(min = 0L) int lastShowNum) {
        if (number == null) {
            return null;
        }
        final int length = number.length();
        // When the kept prefix and suffix together cover the whole string, nothing is masked and
        // the input is returned.
        if (length <= 0 || startHideNum + lastShowNum >= length) {
            return number;
        }
        StringBuilder ret = new StringBuilder(number);
        for (int i = 0; i < length; i++) {
            // Positions from startHideNum up to, but not including, length - lastShowNum are
            // replaced: "13812345678" with 3 and 4 becomes "138****5678".
            if (i >= startHideNum && i < length - lastShowNum) {
                ret.setCharAt(i, maskChar);
            }
        }
        return ret.toString();
    }

    /**
     * 在价格前加上"¥"
     *
     * @param price 不含￥符号的价格
     */
    @NonNull
    public static String prefixYen(@Nullable String price) {
        return !TextUtils.isEmpty(price) ? ("¥" + price) : "";
    }

    /**
     * 格式化数量，小于10时两端补空格，大于99时显示99+
     *
     * @param count 数量
     * @return 格式化后的文本
     */
    public static String formatBadgeCount(int count) {
        // Single digits, and also zero and negatives, get one space on each side, e.g. 5 gives " 5
        // "; 10 to 99 appear as they are and anything above 99 becomes "99+".
        if (count < 10) {
            return " " + count + " ";
        }
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }

    /**
     * 将手机号码格式化成xxx xxxx xxxx的样式
     */
    public static String formatSpacedNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // All spaces are removed first, so input that is already spaced is regrouped rather than
        // double-spaced.
        text = text.trim();
        text = text.replace(" ", "");
        int length = text.length();
        StringBuilder format = new StringBuilder();
        // Input shorter than three characters is appended whole, and the loop below never runs.
        if (length >= 3) {
            format.append(text, 0, 3).append(" ");
        } else {
            format.append(text, 0, length).append(" ");
        }

        // After the first three characters come groups of four. For 11 digits, i takes 3, 7 and
        // 11, and the last pass appends an empty group whose extra space the final trim removes.
        // So "13812345678" becomes "138 1234 5678".
        for (int i = 3; i <= length; i += 4) {
            format.append(text, i, ((i + 4) > length) ? length : (i + 4)).append(" ");
        }
        return format.toString().trim();
    }

    /**
     * 创建价格的文本，前面"¥"使用指定字号
     *
     * @param price 不含￥符号的价格
     */
    public static CharSequence createYenPriceSpan(Context context, String price, int smallTextSize) {
        if (TextUtils.isEmpty(price) || context == null) {
            return "";
        }
        price = context.getString(R.string.common_price, price);
        SpannableString str = new SpannableString(price);
        // The first character of the formatted price gets smallTextSize converted from sp; the
        // remainder keeps the view's size.
        str.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(context, smallTextSize)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 创建拼团价格的文本，拼团时加粗并着色，否则为带删除线的单买价
     *
     * @param isGroupBuyItem 是否为拼团价
     * @param price 不含￥符号的价格
     * @param textColor 拼团价的颜色
     */
    public static CharSequence createGroupBuyPriceSpan(boolean isGroupBuyItem, String price, @ColorRes int textColor) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        String priceText = ResourceUtil.getFormattedString(R.string.common_price, price);
        if (isGroupBuyItem) {
            String text = ResourceUtil.getFormattedString(R.string.group_buy_group_price, priceText);
            final SpannableString str = new SpannableString(text);
            // Spans start where the formatted price begins inside the template and run to the end
            // of the text. Its first character is 12 sp and the rest 16 sp, and all of it is bold
            // and coloured. The @ColorRes id passes through ResourceUtil.getColorRes first.
            final int startIndex = text.indexOf(priceText);
            str.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 12.0F)), startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 16.0F)), startIndex + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new StyleSpan(Typeface.BOLD), startIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(textColor)), startIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return str;
        } else {
            String text = ResourceUtil.getFormattedString(R.string.group_buy_shop_price, priceText);
            SpannableString str = new SpannableString(text);
            final int startIndex = text.indexOf(priceText);
            // Single-buy price: strikethrough from the price to the end, with no size or colour
            // change.
            str.setSpan(new StrikethroughSpan(), startIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return str;
        }
    }

    /**
     * 创建加粗并着色的价格文本，"¥"字号较小
     *
     * @param price     不含￥符号的价格
     * @param textColor 文本颜色
     * @return spannable
     */
    public static CharSequence createBoldPriceSpan(String price, @ColorRes int textColor) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }

        String text = ResourceUtil.getFormattedString(R.string.common_price, price);

        SpannableString str = new SpannableString(text);
        // Index 0 is 12 sp and index 1 to the end is 16 sp; bold and colour then cover the whole
        // text.
        str.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 12.0F)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(AndroidUtil.spToPx(AppGlobal.getApplication(), 16.0F)), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(textColor)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 创建返利的文本，返利部分着色
     *
     * @param context context
     * @param rebate 返利金额
     */
    public static SpannableString createRebateSpan(Context context, String rebate) {
        if (TextUtils.isEmpty(rebate)) {
            return new SpannableString("");
        }

        String prefix = ResourceUtil.getStringRes(R.string.rebate_goods_rebate_left);
        String rebateText = ResourceUtil.getFormattedString(R.string.rebate_goods_rebate_right, rebate);
        String text = ResourceUtil.getFormattedString(R.string.rebate_goods_rebate_format, prefix, rebateText);
        SpannableString spannableString = new SpannableString(text);
        // Only the inserted rebate segment, found by its first occurrence, is coloured brand pink;
        // the prefix keeps the default colour.
        int i = text.indexOf(rebateText);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.brand_pink)),
                i, i + rebateText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 创建带删除线价格的文本
     *
     * @param prefixStr 价格前的文本
     * @param jdPrice 不含￥符号的价格
     */
    public static CharSequence createRebateMarketPriceSpan(String prefixStr, String jdPrice) {
        // Both the prefix and the price must be non-empty, otherwise "" is returned.
        if (TextUtils.isEmpty(prefixStr) || TextUtils.isEmpty(jdPrice)) {
            return "";
        }
        final String tempMoney = ResourceUtil.getFormattedString(R.string.common_price, jdPrice);
        final String text = ResourceUtil.getFormattedString(R.string.rebate_goods_jd_price, prefixStr, tempMoney);

        SpannableString str = new SpannableString(text);
        // lastIndexOf picks the final occurrence of the formatted price, and the strike covers
        // exactly its length.
        final int startIndex = text.lastIndexOf(tempMoney);
        str.setSpan(new StrikethroughSpan(), startIndex, startIndex + tempMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 创建海报中的价格文本，价格加大加粗并着色
     *
     * @param context context
     * @param price 不含￥符号的价格
     */
    public static SpannableString createRebatePosterPriceSpan(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("");
        }

        String priceText = ResourceUtil.getFormattedString(R.string.common_price, price);
        String text = ResourceUtil.getFormattedString(R.string.rebate_goods_jd_price, ResourceUtil.getStringRes(R.string.rebate_poster_price_tip), priceText);
        SpannableString spannableString = new SpannableString(text);
        // The search is for the raw price rather than priceText, so the 46 px bold spans cover
        // only the price characters.
        int i = text.indexOf(price);
        spannableString.setSpan(new AbsoluteSizeSpan(46), i, i + price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), i, i + price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span starts one character before the price, so the character just ahead of it
        // in the text is coloured too.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.brand_pink)),
                i - 1, i + price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 获取尾部空格过滤后的字符串文本
     * @param charseq 原始文本
     * @return 过滤后文本
     */
    public static CharSequence trimTrailingWhitespace(CharSequence charseq) {
        if (charseq == null) {
            return "";
        } else {
            int i;
            // i walks back from the last index while the character is whitespace. It stops on the
            // last non-whitespace character or at -1, so "ab  " yields "ab" and all-whitespace
            // yields an empty sequence. Leading whitespace stays.
            for (i = charseq.length(); --i >= 0 && Character.isWhitespace(charseq.charAt(i)); ) {
            }
            return charseq.subSequence(0, i + 1);
        }
    }

    /**
     * 在文本前加上圆角背景的标签
     */
    public static CharSequence createTaggedText(String text, String tagContent) {
        // With no tag, the input is returned as it is, including null.
        if (TextUtils.isEmpty(tagContent)) {
            return text;
        }

        SpanBuilder spanBuilder = new SpanBuilder();

        if (!TextUtils.isEmpty(tagContent)) {
            RoundBackgroundSpan.Builder builder = new RoundBackgroundSpan.Builder();
            // Padding, radius, stroke width, text size and height are converted from dp and sp at
            // call time, so they follow the current density; the height is the 11 sp text height
            // plus 2 dp.
            builder.setPaddingX(AndroidUtil.dpToPxSystem(2.0F));
            builder.setRadius(AndroidUtil.dpToPxSystem(1.0F));
            builder.setStrokeWidth((float) -AndroidUtil.dpToPxSystem(0.5F));
            builder.setTextSize(AndroidUtil.spToPx(AppGlobal.getApplication(), 9.0F));
            builder.setHeight(AndroidUtil.spToPx(AppGlobal.getApplication(), 11.0F) + AndroidUtil.dpToPxSystem(2.0F));
            builder.setColor(ResourceUtil.getColorRes(R.color.brand_pink));
            builder.setTextColor(ResourceUtil.getColorRes(R.color.white));
            // Each pushSpan, append and popSpan triple wraps one piece of text; here the tag text
            // goes inside the rounded-background span.
            spanBuilder.pushSpan(builder.build());
            spanBuilder.append(tagContent);
            spanBuilder.popSpan();

            // A single space stretched 1.5 times horizontally separates the tag from the text.
            spanBuilder.pushSpan(new ScaleXSpan(1.5f));
            spanBuilder.append(" ");
            spanBuilder.popSpan();
        }

        spanBuilder.append(text);

        return spanBuilder.build();
    }

    /**
     * 在文本前加上图片
     */
    public static CharSequence createDrawableText(String text, Drawable drawable) {
        SpanBuilder spanBuilder = new SpanBuilder();

        // A null drawable yields just the text. Otherwise one space serves as the image's
        // placeholder character, followed by a widened space as a gap.
        if (drawable != null) {
            spanBuilder.pushSpan(new CenteredImageSpan(drawable));
            spanBuilder.append(" ");
            spanBuilder.popSpan();

            spanBuilder.pushSpan(new ScaleXSpan(1.5f));
            spanBuilder.append(" ");
            spanBuilder.popSpan();
        }

        spanBuilder.append(text);

        return spanBuilder.build();
    }
}
