/*
 * Holds stateless static helpers that screens call directly. They turn seconds, milliseconds,
 * prices, counts and timestamps into display strings, and build SpannableStrings by assembling the
 * text first and then attaching size, colour, bold, strike-through or rounded-chip spans to index
 * ranges found with indexOf. Other helpers validate passwords and phone numbers, mask strings,
 * style TextViews, dialogs, RecyclerViews and ImageViews, compose a share bitmap and check for
 * WeChat. No state is kept between calls; shared data comes only from the application context and
 * resources reached through JXSGApplication and ResourceUtils, and from the RegionCache and
 * EnvironmentConfig singletons. Many builders return an empty string instead of throwing on null,
 * empty or failing input.
 */
package com.melrifen.app.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.env.EnvironmentConfig;
import com.melrifen.app.common.span.RoundedBackgroundSpan;
import com.melrifen.app.common.view.CenteredImageSpan;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.login.RegisterTips;
import com.melrifen.app.model.provinces.Region;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.app.repository.region.RegionCache;
import com.melrifen.base.util.ActivityManager2;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.NumberUtils;
import com.melrifen.base.util.SafeParseUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields. Every method is static, and MySuperscriptSpan is its only nested type.
 */
public final class JXSGUtil {

    /**
     * 返回首页，若已无页面则重新启动首页
     */
    public static void backToMainActivity() {
        // ActivityManager2 finishes every tracked activity except MainActivity. The count check
        // then shows whether anything survived, and MainActivity is started again only when the
        // count is zero or less, so an existing MainActivity is reused rather than duplicated.
        ActivityManager2.getInstance().finishAllExcept(MainActivity.class);
        if (ActivityManager2.getInstance().getActivityCount() <= 0) {
            // The start goes through the application context, not an Activity, which is why the
            // flags added below must include a new-task flag.
            Intent intent = new Intent(JXSGApplication.getAppContext(), MainActivity.class);
            // NEW_TASK | CLEAR_TOP | SINGLE_TOP
            intent.addFlags(872415232);
            JXSGApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Takes a countdown in seconds and picks the shortest template whose leading unit is non-zero.
     * For example, 125 gives days 0 and hours 0, so time_mm_ss gets (2, 5). 3725 gives days 0 and
     * hours 1, so time_hh_mm_ss_str gets (1, 2, 5). 90061 gives days 1, so time_dd_hh_mm_ss gets
     * (1, 1, 1, 1). Zero or negative input returns the literal zero text without touching
     * resources.
     */
    public static String formatCountdownDays(long countdown) {
        if (countdown <= 0) {
            return "0天0时0分0秒";
        }

        int days = (int) (countdown / 86400);
        int hours = (int) (countdown % 86400 / 3600);
        int minutes = (int) (countdown % 3600 / 60);
        int seconds = (int) (countdown % 60);
        // A template whose placeholders do not fit the integer arguments throws from getString;
        // that error and any other is logged, and the zero text is returned instead.
        try {
            if (days == 0 && hours == 0) {
                return JXSGApplication.getAppContext().getString(R.string.time_mm_ss, minutes, seconds);
            } else if (days == 0 && hours > 0) {
                return JXSGApplication.getAppContext().getString(R.string.time_hh_mm_ss_str, hours, minutes, seconds);
            } else {
                return JXSGApplication.getAppContext().getString(R.string.time_dd_hh_mm_ss, days, hours, minutes, seconds);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0天0时0分0秒";
        }
    }

    /**
     * Hours are not wrapped at 24: 90061 gives 25 hours, 1 minute and 1 second, so the result is
     * "25:01:01". Zero is short-circuited to the padded literal.
     */
    public static String formatHoursMinutesSeconds(int totalSeconds) {
        if (totalSeconds == 0) {
            return "00:00:00";
        }

        try {
            final String pattern = "%02d:%02d:%02d";
            int hours = totalSeconds / 3600;
            // Minutes come from the total minutes modulo 60, so 3725 seconds gives 62 % 60 = 2.
            int minutes = (totalSeconds / 60) % 60;
            int seconds = totalSeconds % 60;
            return String.format(pattern, hours, minutes, seconds);
        } catch (Exception e) {
            return totalSeconds + "";
        }
    }

    /**
     * Minutes are not capped at 60, so 3725 seconds gives 62 minutes and 5 seconds, "62:05". On a
     * formatting failure the raw number is returned as a string.
     */
    public static String formatMinutesSeconds(int totalSeconds) {
        if (totalSeconds == 0) {
            return "00:00";
        }

        try {
            final String pattern = "%02d:%02d";
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            return String.format(pattern, minutes, seconds);
        } catch (Exception e) {
            return totalSeconds + "";
        }
    }

    @NonNull
    public static String addYenSign(@Nullable String price) {
        if (price == null) {
            return "";
        }
        return "¥" + price;
    }

    @NonNull
    public static boolean isZeroPrice(@Nullable String price) {
        if (price == null) {
            return true;
        }
        try {
            String freePrice = price.replace(" ", "");
            freePrice = freePrice.replace("￥", "");
            freePrice = freePrice.replace("¥", "");
            return SafeParseUtils.parseDouble(freePrice, 0) == 0;
        } catch (Exception e) {
            ErrorReporter.reportIfNotNull(e);
            return false;
        }
    }

    /**
     * 将全角的人民币符号替换为半角
     * @param str 原始字符串
     * @return 替换后的字符串
     */
    @Nullable
    public static String replaceFullWidthYen(@Nullable String str) {
        if (str == null) {
            return null;
        }

        // 替换全角人民币符号
        int index = str.indexOf('￥');
        if (index == -1) {
            return str;
        }
        StringBuilder s = new StringBuilder(str);
        s.setCharAt(index, '¥');
        for (int i = index + 1, length = str.length(); i < length; i++) {
            if (str.charAt(i) == '￥') {
                s.setCharAt(i, '¥');
            }
        }
        return s.toString();
    }

    /**
     * 设置价格小数点后面字体变小
     *
     * @param textSize 字体大小
     * @return spannableString
     */
    public static CharSequence buildDecimalSmallPriceText(Context context, String priceTxt, int textSize) {
        // Shrinks everything from the first '.' to the end to textSize sp, converted to pixels. So
        // "12.50" keeps "12" at the view's size and draws ".50" smaller. Text with no dot comes
        // back as a SpannableString with no spans.
        if (TextUtils.isEmpty(priceTxt) || context == null) {
            return "";
        }
        SpannableString spannableString = new SpannableString(priceTxt);
        if (!priceTxt.contains(".")) {
            return spannableString;
        }

        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(AndroidUtils.spToPx(context, textSize));

        spannableString.setSpan(textSizeSpan, priceTxt.indexOf("."), priceTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 构建价格文案，价格符号使用指定字体大小
     *
     * @param textSize 价格符号字体大小
     */
    public static CharSequence buildPriceText(Context context, String price, int textSize) {
        if (TextUtils.isEmpty(price) || context == null) {
            return "";
        }
        // Formats the price into R.string.common_price and sizes only character 0 of the result,
        // whatever that character is in the template.
        String priceTxt = context.getString(R.string.common_price, price);
        SpannableString spannableString = new SpannableString(priceTxt);
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(context, textSize)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 构建带加号的文案，加号使用指定字体大小
     *
     * @param textSize 加号字体大小
     */
    public static CharSequence buildPlusText(Context context, String text, int textSize) {
        if (TextUtils.isEmpty(text) || context == null) {
            return "";
        }
        // Because the format string starts with '+', the size span over index 0 always lands on
        // the plus sign, and the text itself keeps the view's size.
        String plusTxt = String.format("+%s", text);
        SpannableString spannableString = new SpannableString(plusTxt);
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(context, textSize)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 构建数量文案，首个字符使用指定字体大小
     *
     * @param textSize 首个字符字体大小
     */
    public static CharSequence buildJumpNumberText(Context context, int number, int textSize) {
        if (context == null) {
            return "";
        }
        // Unlike the other builders there is no empty-text check, because the number is always
        // formatted into R.string.jump_number. Only its first character is resized.
        String numberTxt = context.getString(R.string.jump_number, number);
        SpannableString spannableString = new SpannableString(numberTxt);
        spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(context, textSize)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 判断密码是否合法
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // Accepts 6 to 16 ASCII letters or digits. The two lookaheads reject strings made only of
        // digits or only of letters. So "abc123" passes, while "123456", "abcdef", "ab12" (too
        // short) and "abc_12" (underscore) fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
        return password.matches(regex);
    }

    /**
     * 字符串遮盖
     *
     * @param sourceStr 原字符串
     * @param maskChar  遮盖那一位
     * @param start     头部若干位不动
     * @param end       尾部若干位不动
     * @return 若字符长度不可遮盖，则返回原字符串
     */
    @Nullable
    public static String maskString(@Nullable String sourceStr, char maskChar, @Size(min = 0) int start, @Size(min = 0) int end) {
        if (sourceStr == null) {
            return null;
        }
        // The length check below keeps at least one character to mask. Whenever start + end covers
        // the whole string, including an empty string, the input is returned unchanged.
        final int strLen = sourceStr.length();

        if (strLen <= 0 || (start + end >= strLen)) {
            // 无法遮盖
            return sourceStr;
        }
        StringBuilder s = new StringBuilder(sourceStr);
        // Only indices in the range [start, strLen - end) are replaced. For example, "13812345678"
        // with '*', 3 and 4 masks indices 3 to 6, giving "138****5678".
        for (int i = 0; i < strLen; i++) {
            if (i < start) {
                // 忽略头部
                continue;
            }

            if (i >= strLen - end) {
                // 忽略尾部
                continue;
            }
            s.setCharAt(i, maskChar);
        }
        return s.toString();
    }

    /**
     * 只导手机号的后4位
     */
    public static String lastFourChars(String mobileNo) {
        if (TextUtils.isEmpty(mobileNo)) {
            return "";
        }
        StringBuilder buff = new StringBuilder();
        // Only strings of five or more characters yield their last four: "13812345678" gives
        // "5678". Strings of one to four characters fall through and return an empty string.
        if (mobileNo.length() >= 5) {
            buff.append(mobileNo.substring(mobileNo.length() - 4));
        }
        return buff.toString();
    }

    /**
     * 格式化消息角标
     */
    public static String formatBadgeCount(int count) {
        // Counts under 10, including negatives, are padded with one space on each side (" 7 ").
        // Counts from 10 to 99 are plain. Anything over 99 becomes "99+".
        return count < 10 ? " " + count + " " : (count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * 格式化倒计时
     */
    public static String formatDaysHoursMinutesSeconds(long countdown) {
        // Unlike formatCountdownDays there is no zero guard, and the day template is always used.
        // Java's % keeps the sign of the dividend, so a negative countdown produces negative
        // components.
        int days = (int) (countdown / 86400);
        int hours = (int) (countdown % 86400 / 3600);
        int minutes = (int) (countdown % 3600 / 60);
        int seconds = (int) (countdown % 60);
        return JXSGApplication.getAppContext().getString(R.string.time_dd_hh_mm_ss, days, hours, minutes, seconds);
    }

    /**
     * 构建倒计时文案
     */
    public static CharSequence buildCountdownSpans(long countdown) {
        try {
            // 格式 00 : 00 : 00 : 00
            int days = (int) (countdown / 86400);
            int hours = (int) (countdown % 86400) / 3600;
            int minutes = (int) ((countdown % 86400) % 3600) / 60;
            int seconds = (int) ((countdown % 86400) % 3600 % 60);

            SpanBuilder builder = new SpanBuilder();

            // 天
            RoundedBackgroundSpan.Builder spanBuilder = new RoundedBackgroundSpan.Builder()
                    .setHeight(AndroidUtils.dp2px(2))
                    .setTextColor(Color.WHITE)
                    .setHorizontalPadding(AndroidUtils.dp2px(3))
                    .setBackgroundColor(ResourceUtils.getColor(R.color.col_ffb400))
                    .setTextSize(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 11));
            // Each pushSpan, append and popSpan sequence wraps only the digits. The " : "
            // separators are appended after popSpan, so they stay outside the chips.
            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", days));
            builder.popSpan();
            builder.append(" : ");

            // 小时
            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", hours));
            builder.popSpan();
            builder.append(" : ");

            // 分钟
            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", minutes));
            builder.popSpan();
            builder.append(" : ");

            // 秒
            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", seconds));
            builder.popSpan();

            // Any exception while building, such as a failed resource lookup, is swallowed, and an
            // empty string is returned.
            return builder.build();
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * The time is read in the caller's unit, and negative values are clamped to zero. Hours are
     * not wrapped at 24. For example, 3725500 milliseconds gives hour 1, minute 2, second 5 and
     * tenths 5, so left_str is followed by "01:02:05.5".
     */
    public static CharSequence buildCountdownText(long time, TimeUnit timeUnit) {
        if (time < 0) {
            time = 0;
        }
        try {
            long hour = timeUnit.toHours(time);
            long minute = timeUnit.toMinutes(time) % 60;
            long second = timeUnit.toSeconds(time) % 60;
            // 取一位小数点，缓慢扫过效果
            long millis = timeUnit.toMillis(time) / 100 % 10;
            SpanBuilder builder = new SpanBuilder();

            RoundedBackgroundSpan.Builder spanBuilder = new RoundedBackgroundSpan.Builder()
                    .setBackgroundColor(Color.TRANSPARENT)
                    .setTextColor(ResourceUtils.getColor(R.color.gray4))
                    .setTextSize(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 11))
                    .setFixedWidth(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 15));
            builder.append(ResourceUtils.getString(R.string.left_str));

            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", hour));
            builder.popSpan();
            builder.append(":");

            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", minute));
            builder.popSpan();
            builder.append(":");

            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", second));
            builder.popSpan();
            builder.append(".");

            // The fixed width is narrowed to 11sp only before the last build(), so only the single
            // tenths digit uses the smaller width.
            spanBuilder.setFixedWidth(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 11));
            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%d", millis));
            builder.popSpan();

            return builder.build();
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * Uses the same hour, minute, second and tenths split as buildCountdownText, but with 13sp
     * text and an 18sp field width. The caller's prefix is coloured brand_pink between join_time1
     * and join_time2, and join_time3 closes the text after the tenths digit.
     */
    public static CharSequence buildJoinGroupCountdownText(String prefix, long time, TimeUnit timeUnit) {
        if (time < 0) {
            time = 0;
        }
        try {
            long hour = timeUnit.toHours(time);
            long minute = timeUnit.toMinutes(time) % 60;
            long second = timeUnit.toSeconds(time) % 60;
            // 取一位小数点，缓慢扫过效果
            long millis = timeUnit.toMillis(time) / 100 % 10;
            SpanBuilder builder = new SpanBuilder();

            RoundedBackgroundSpan.Builder spanBuilder = new RoundedBackgroundSpan.Builder()
                    .setBackgroundColor(Color.TRANSPARENT)
                    .setTextColor(ResourceUtils.getColor(R.color.gray4))
                    .setTextSize(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 13))
                    .setFixedWidth(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 18));
            builder.append(ResourceUtils.getString(R.string.cheap_group_shopping_join_time1));
            builder.pushSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.brand_pink)));
            builder.append(prefix);
            builder.popSpan();

            builder.append(ResourceUtils.getString(R.string.cheap_group_shopping_join_time2));
            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", hour));
            builder.popSpan();
            builder.append(":");

            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", minute));
            builder.popSpan();
            builder.append(":");

            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%1$02d", second));
            builder.popSpan();
            builder.append(".");

            spanBuilder.setFixedWidth(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 13));
            builder.pushSpan(spanBuilder.build());
            builder.append(String.format("%d", millis));
            builder.popSpan();

            builder.append(ResourceUtils.getString(R.string.cheap_group_shopping_join_time3));

            return builder.build();
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * Requires 6 to 11 characters that are all digits. TextUtils.isDigitsOnly uses
     * Character.isDigit, so digits from non-Latin scripts also pass. Whitespace-only strings are
     * rejected before the digit test.
     */
    public static boolean isNumericLengthValid(String str) {
        return str != null && !"".equals(str.trim()) &&
                TextUtils.isDigitsOnly(str) && str.length() >= 6 && str.length() <= 11;
    }

    /**
     * Only the exact country code "086" demands exactly 11 digits. Any other code, including null,
     * empty or "86", allows 6 to 11 digits.
     */
    public static boolean isValidPhoneNumber(String str, String countryCode) {
        if (!(str != null && !"".equals(str.trim()) && TextUtils.isDigitsOnly(str))) {
            return false;
        }
        if (!TextUtils.isEmpty(countryCode) && countryCode.equals("086")) {
            return str.length() == 11;
        } else {
            return str.length() >= 6 && str.length() <= 11;
        }
    }

    /**
     * 判断任意平台是否开启
     *
     * @return true:任一开启了
     */
    public static boolean isAnyPlatformEnabled() {
        // Returns true when any of the five DeviceUtils2 checks is true. Evaluation stops at the
        // first check that returns true.
        return (DeviceUtils2.isMiui() ||
                DeviceUtils2.isEmui() ||
                DeviceUtils2.isOppo() ||
                DeviceUtils2.isVivo() ||
                DeviceUtils2.isFlyme());
    }

    /**
     * 构建拼团标签
     */
    public static SpannableString buildGroupShoppingTag(String number, String price, boolean isLotto) {
        // An empty or null price returns a span-free string and ignores the other arguments.
        // Otherwise the text is "freePost numberStr  price", with one space after the first part
        // and two before the price. When isLotto is true, the lotto string replaces freePost, so
        // the first chip's length follows whichever string was chosen.
        if (TextUtils.isEmpty(price)) {
            return new SpannableString(price == null ? "" : price);
        }
        String numberStr = ResourceUtils.getFormattedString(R.string.group_shopping_number_str, number);
        String freePost = ResourceUtils.getString(R.string.group_shopping_exemption_postage);
        String lotto = ResourceUtils.getString(R.string.group_shopping_lotto);
        if (isLotto) {
            freePost = lotto;
        }
        // One builder is reused and mutated. Its colours are set immediately before each build(),
        // so each setSpan gets a span with the colours chosen just above it.
        RoundedBackgroundSpan.Builder spanBuilder = new RoundedBackgroundSpan.Builder()
                .setHeight(AndroidUtils.dp2px(1.5f))
                .setHorizontalPadding(AndroidUtils.dp2px(2))
                .setTextSize(AndroidUtils.dpToPx(JXSGApplication.getAppContext(), 10))
                .setFixedHeight(AndroidUtils.dp2px(14))
                .setTextBaselineOffset(AndroidUtils.dp2px(0.5f));
        String fullStr = String.format("%1$s %2$s  %3$s", freePost, numberStr, price);
        SpannableString spannableString = new SpannableString(fullStr);
        // The number chip's range is found by searching the assembled text for numberStr, rather
        // than computed from the format. The first chip simply spans 0 to freePost.length(),
        // because freePost always starts the string.
        int numIndex = fullStr.indexOf(numberStr);
        int numEndIndex = numIndex + numberStr.length();
        spannableString.setSpan(spanBuilder
                        .setBackgroundColor(ResourceUtils.getColor(R.color.col_fee8f0))
                        .setTextColor(ResourceUtils.getColor(R.color.brand_pink))
                        .build(),
                numIndex, numEndIndex, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanBuilder
                        .setBackgroundColor(ResourceUtils.getColor(R.color.brand_pink))
                        .setTextColor(ResourceUtils.getColor(R.color.white))
                        .build(),
                0, freePost.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 构建新人专享拼团标签
     */
    public static SpannableString buildNewUserGroupTag(String number, String price, boolean isLotto) {
        // Same approach as buildGroupShoppingTag, with heumanBuy inserted as a third part before
        // the price. Both numberStr and heumanBuy get the light pink chip with pink text, and the
        // leading freePost or lotto segment gets the solid pink chip with white text.
        if (TextUtils.isEmpty(price)) {
            return new SpannableString(price == null ? "" : price);
        }
        String numberStr = ResourceUtils.getFormattedString(R.string.group_shopping_number_str, number);
        String heumanBuy = ResourceUtils.getString(R.string.group_shopping_new_user_buy);
        String freePost = ResourceUtils.getString(R.string.group_shopping_exemption_postage);
        String lotto = ResourceUtils.getString(R.string.group_shopping_lotto);
        if (isLotto) {
            freePost = lotto;
        }
        String fullStr =
                String.format("%1$s %2$s %3$s  %4$s",
                        freePost, numberStr, heumanBuy, price);
        RoundedBackgroundSpan.Builder spanBuilder = new RoundedBackgroundSpan.Builder()
                .setHeight(AndroidUtils.dp2px(1.5f))
                .setHorizontalPadding(AndroidUtils.dp2px(2))
                .setTextSize(AndroidUtils.dpToPx(JXSGApplication.getAppContext(), 10))
                .setFixedHeight(AndroidUtils.dp2px(14))
                .setTextBaselineOffset(AndroidUtils.dp2px(0.5f));
        SpannableString spannableString = new SpannableString(fullStr);
        int numIndex = fullStr.indexOf(numberStr);
        int numEndIndex = numIndex + numberStr.length();
        spannableString.setSpan(spanBuilder
                        .setBackgroundColor(ResourceUtils.getColor(R.color.col_fee8f0))
                        .setTextColor(ResourceUtils.getColor(R.color.brand_pink))
                        .build(),
                numIndex, numEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The heumanBuy position is searched in fullStr the same way as numberStr, so its chip
        // follows the text wherever the format places it.
        int buyIndex = fullStr.indexOf(heumanBuy);
        int buyEndIndex = buyIndex + heumanBuy.length();
        spannableString.setSpan(spanBuilder
                        .setBackgroundColor(ResourceUtils.getColor(R.color.col_fee8f0))
                        .setTextColor(ResourceUtils.getColor(R.color.brand_pink))
                        .build(),
                buyIndex, buyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanBuilder
                        .setBackgroundColor(ResourceUtils.getColor(R.color.brand_pink))
                        .setTextColor(ResourceUtils.getColor(R.color.white))
                        .build(),
                0, freePost.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns true only when text, colours and background were all applied. A null TextView
     * returns false and changes nothing. A null tag or blank name clears the text but leaves the
     * colour and background as they were.
     */
    public static boolean bindGoodsTag(@Nullable TextView textView, @Nullable GoodsTag tag) {
        if (textView == null) {
            return false;
        }
        if (tag == null || TextUtils.isEmpty(tag.getName())) {
            // 无数据，清空文字
            textView.setText(null);
            return false;
        }

        textView.setText(JXSGUtil.replaceFullWidthYen(tag.getName()));

        int fontColor, backgroundColor, borderColor;
        // Color.parseColor throws IllegalArgumentException for an unknown string and
        // NullPointerException for null, and both are RuntimeExceptions. If any one of the three
        // values fails, all three fall back together to red text, a white fill and a red border.
        try {
            fontColor = Color.parseColor(tag.getFontColor());
            backgroundColor = Color.parseColor(tag.getBackgroundColor());
            borderColor = Color.parseColor(tag.getBorderColor());
        } catch (RuntimeException e) {
            fontColor = ResourceUtils.getColor(R.color.goods_tag_red);
            backgroundColor = Color.WHITE;
            borderColor = ResourceUtils.getColor(R.color.goods_tag_red);
        }

        // A fresh background is built for each call, with 1dp corners and a 0.5dp stroke, so
        // colours never leak between text views.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(AndroidUtils.dp2px(1));
        gd.setColor(backgroundColor);
        gd.setStroke(AndroidUtils.dp2px(0.5f), borderColor);
        textView.setTextColor(fontColor);
        ViewCompat.setBackground(textView, gd);
        return true;
    }

    @Nullable
    public static Drawable getPlatformIcon(int dataType, @Nullable String type) {
        Drawable drawable = null;
        switch (dataType) {
            case 0:
                drawable = ResourceUtils.getDrawable(R.drawable.icon_platform_jx_hg);
                break;
            case 1:
                drawable = ResourceUtils.getDrawable(R.drawable.icon_platform_jd);
                break;
            case 2:
                if (TextUtils.equals(type, "0")) {
                    drawable = ResourceUtils.getDrawable(R.drawable.icon_platform_tb);
                } else if (TextUtils.equals(type, "1")){
                    drawable = ResourceUtils.getDrawable(R.drawable.icon_platform_tm);
                }
                break;
            default:
                break;
        }

        // The bounds are set to the drawable's minimum size because drawables placed with
        // setCompoundDrawables or an ImageSpan draw nothing without bounds.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Values under 10000, negatives included, are returned as plain digits. Larger values are
     * divided by 10000 and passed to NumberUtils.roundFloat with one digit before "万" is appended.
     * For example, 12345 enters roundFloat as 1.2345f.
     */
    public static String formatTenThousandCount(int count) {
        if (count < 10000) {
            return count + "";
        }
        return NumberUtils.roundFloat(count / 10000f, 1) + "万";
    }

    public static String formatStringCount(String count) {
        // Text that SafeParseUtils cannot read as an int is parsed with default 0, which formats
        // as "0".
        return formatTenThousandCount(SafeParseUtils.parseInt(count, 0));
    }

    /**
     * 设置是否加粗
     */
    public static void setFakeBoldText(TextView view, boolean fakeBold) {
        if (view == null) {
            return;
        }

        // Fake bold is a paint-level stroke effect, so it works with any typeface. The paint is
        // checked for null before use.
        if (view.getPaint() != null) {
            view.getPaint().setFakeBoldText(fakeBold);
        }
    }

    /**
     * 是否安装微信
     */
    public static boolean isWeChatInstalled(Context context) {

        // 首先检查sdk是否支持微信，再进行判断是否安装
        IWXAPI api = WXAPIFactory.createWXAPI(context,
                "WECHAT_APP_ID_PLACEHOLDER");
        // Counts as installed only when the SDK reports the app present and its supported API
        // level is at least the SDK's own constant. If this check fails, the installed-package
        // scan below gets a second chance.
        boolean shareEnable = api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT;
        if (shareEnable) {
            return true;
        }

        // 查找已安装的应用
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        // Compares each package name with com.tencent.mm, ignoring case. On newer Android versions
        // getInstalledPackages lists only packages visible to this app, so this scan can miss the
        // app there.
        if (packages != null) {
            // 遍历
            for (int i = 0; i < packages.size(); i++) {

                PackageInfo p = packages.get(i);
                if (p != null
                        && "com.tencent.mm".equalsIgnoreCase(p.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void disableItemAnimations(RecyclerView rv) {
        if (rv == null) {
            return;
        }
        // Zeroing all four durations makes adds, moves, removes and changes apply instantly.
        // Turning off change animations on a SimpleItemAnimator also makes notifyItemChanged
        // rebind in place, without a crossfade between old and new item views.
        RecyclerView.ItemAnimator ia = rv.getItemAnimator();
        if (ia != null) {
            ia.setAddDuration(0);
            ia.setChangeDuration(0);
            ia.setMoveDuration(0);
            ia.setRemoveDuration(0);
            if (ia instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) ia).setSupportsChangeAnimations(false);
            }
        }
    }

    /**
     * Returns a new bitmap 20dp wider on each side. For example, a 500x800 source at density 2
     * (40px padding) gives 580x880. The canvas is filled black, icon_share_img_bg is stretched
     * over the whole canvas, and the original is drawn at (20dp, 20dp). The input bitmap is not
     * modified.
     */
    public static Bitmap addShareBackground(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // 分享图内边距
        int delayX = AndroidUtils.dp2px(20);
        int delayY = AndroidUtils.dp2px(20);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        Bitmap share = Bitmap.createBitmap(bitmap.getWidth() + delayX * 2, bitmap.getHeight() + delayY * 2, bitmap.getConfig());

        // 画布
        Canvas canvas = new Canvas(share);

        int canvasWidth = share.getWidth();
        int canvasHeight = share.getHeight();
        // 绘制背景
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);

        // The background resource is decoded on every call and scaled to exactly the canvas size,
        // ignoring its aspect ratio.
        Bitmap res = BitmapFactory.decodeResource(JXSGApplication.getAppResources(), R.drawable.icon_share_img_bg);
        // 缩放到画布的大小
        Bitmap scaleRes = Bitmap.createScaledBitmap(res, canvasWidth, canvasHeight, true);
        canvas.drawBitmap(scaleRes, 0, 0, paint);

        // 绘制原图
        canvas.drawBitmap(bitmap, delayX, delayY, paint);

        return share;
    }

    public static String formatDecimal(double value) {
        // Keeps up to two decimals and drops trailing zeros: 3.10 gives "3.1" and 2.0 gives "2".
        // DecimalFormat rounds half-even, so 0.125 gives "0.12". The decimal separator follows the
        // default locale.
        return new DecimalFormat("0.##").format(value);
    }

    public static Intent buildWeChatLaunchIntent() {
        // An explicit launcher-style intent aimed straight at WeChat's launcher activity. The
        // new-task flag lets it start from a non-Activity context.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        return intent;
    }

    public static void openWeChat(Context context) {
        if (context == null) {
            return;
        }
        // When WeChat is not installed startActivity throws ActivityNotFoundException, and this
        // method swallows it and every other exception, so the call silently does nothing.
        try {
            context.startActivity(JXSGUtil.buildWeChatLaunchIntent());
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 如果context为Application类型，新启动的activity就需要设置FLAG_ACTIVITY_NEW_TASK标识
     */
    public static Intent addNewTaskFlag(Context context, Intent intent) {
        // Modifies and returns the same Intent instance. A null intent or context is passed
        // through untouched. Contexts that are not an Activity, such as the application context,
        // get FLAG_ACTIVITY_NEW_TASK because they have no task to launch into.
        if (intent != null && context != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    public static CharSequence buildRegisterTipsText(RegisterTips tips, boolean lightLevel2Text) {
        if (tips == null) {
            return "";
        }

        // Null or empty parts are normalised to "", so the joined text is the three parts run
        // together. The method returns "" only when all three are empty.
        String first = TextUtils.isEmpty(tips.getFirst()) ? "" : tips.getFirst();
        String second = TextUtils.isEmpty(tips.getSecond()) ? "" : tips.getSecond();
        String third = TextUtils.isEmpty(tips.getThird()) ? "" : tips.getThird();
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second) && TextUtils.isEmpty(third)) {
            return "";
        }
        String fullShowTips = String.format("%1$s%2$s%3$s", first, second, third);
        if (!lightLevel2Text) {
            return fullShowTips;
        }
        SpannableString content = new SpannableString(fullShowTips);
        // The second part is bolded, and everything from its first occurrence to the end of the
        // text is coloured brand_pink, so the third part is pink too. If second is empty, indexOf
        // returns 0 and the whole string turns pink.
        int level2Index = fullShowTips.indexOf(second);
        content.setSpan(new StyleSpan(Typeface.BOLD), level2Index, level2Index + second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.brand_pink)), level2Index, fullShowTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }

    @SuppressWarnings("all")
    public static CharSequence buildGroupPriceText(boolean groupBuy, String price, @ColorRes int colorId) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        // p is the price formatted through R.string.common_price. It is located inside the longer
        // label by indexOf, so the spans start wherever the template places it.
        String p = ResourceUtils.getFormattedString(R.string.common_price, price);
        if (groupBuy) {
            // 拼团链接显示'拼团价：'
            String priceTips = ResourceUtils.getFormattedString(R.string.group_buy_group_price, p);
            SpannableString content = new SpannableString(priceTips);
            int start = priceTips.indexOf(p);
            // In the group-buy branch the first character of p is drawn at 12sp and the rest of
            // the text at 16sp. The whole span from p to the end is bold and uses the caller's
            // colour resource.
            content.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 12)), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 16)), start + 1, priceTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new StyleSpan(Typeface.BOLD), start, priceTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(colorId)), start, priceTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return content;
        } else {
            // 拼团链接显示'商城价：'
            String priceTips = ResourceUtils.getFormattedString(R.string.group_buy_shop_price, p);
            SpannableString content = new SpannableString(priceTips);
            // For the shop price the strike-through runs from the formatted price to the end of
            // the label.
            content.setSpan(new StrikethroughSpan(), priceTips.indexOf(p), priceTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return content;
        }
    }

    /**
     * Returns "" if pointPrice or price is empty. When showPoint is true, the three parts are
     * formatted into R.string.rebate_goods_share_price. The first character and the first
     * occurrence of pointPrice are sized 15sp when rebatePlus is true and 11sp otherwise, and the
     * formatted original price is struck through.
     */
    public static CharSequence buildRebatePriceText(String pointPrice, String point, String price, boolean showPoint, boolean rebatePlus) {
        if (TextUtils.isEmpty(pointPrice) || TextUtils.isEmpty(price)) {
            return "";
        }
        if (showPoint) {
            String priceTips = ResourceUtils.getFormattedString(R.string.common_price, pointPrice);
            String pointTips = point;
            String oPriceTips = ResourceUtils.getFormattedString(R.string.common_price, price);
            String content = ResourceUtils.getFormattedString(R.string.rebate_goods_share_price, priceTips, pointTips, oPriceTips);
            SpannableString spannableString = new SpannableString(content);
            int priceSize = rebatePlus ? 15 : 11;
            spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getAppContext(), priceSize)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = content.indexOf(pointPrice);
            spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getAppContext(), rebatePlus ? 15 : 11)), start, start + pointPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // lastIndexOf searches from the end. When pointPrice equals price, the two formatted
            // strings are identical, and the strike-through then goes on the later occurrence
            // rather than on the one already sized above.
            int fullPrice = content.lastIndexOf(oPriceTips);
            spannableString.setSpan(new StrikethroughSpan(), fullPrice, fullPrice + oPriceTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        } else {
            // Without the point, only the formatted pointPrice is shown. Its first character and
            // the pointPrice digits get the same 15sp or 11sp size.
            String priceTips = ResourceUtils.getFormattedString(R.string.common_price, pointPrice);
            SpannableString spannableString = new SpannableString(priceTips);
            spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getAppContext(), rebatePlus ? 15 : 11)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = priceTips.indexOf(pointPrice);
            spannableString.setSpan(new AbsoluteSizeSpan(AndroidUtils.spToPx(JXSGApplication.getAppContext(), rebatePlus ? 15 : 11)), start, start + pointPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        }
    }

    /**
     * An empty tag returns prefix as is, even when prefix is null. Otherwise the tag is drawn as a
     * white-on-pink rounded chip, followed by a space stretched to 1.5 times its width as a gap,
     * and then the plain prefix.
     */
    public static CharSequence buildTagWithText(String prefix, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return prefix;
        }
        SpanBuilder spanBuilder = new SpanBuilder();
        if (!TextUtils.isEmpty(tag)) {
            RoundedBackgroundSpan.Builder builder = new RoundedBackgroundSpan.Builder()
                    .setHorizontalPadding(AndroidUtils.dp2px(2))
                    .setHeight(AndroidUtils.dp2px(1))
                    .setStrokeWidth((float) -AndroidUtils.dp2px(0.5f))
                    .setTextSize(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 9))
                    .setFixedHeight(AndroidUtils.spToPx(JXSGApplication.getAppContext(), 11) + AndroidUtils.dp2px(2))
                    .setBackgroundColor(ResourceUtils.getColor(R.color.brand_pink))
                    .setTextColor(ResourceUtils.getColor(R.color.white));
            spanBuilder.pushSpan(builder.build()).append(tag).popSpan();
            spanBuilder.pushSpan(new ScaleXSpan(1.5f)).append(" ").popSpan();
        }
        spanBuilder.append(prefix);
        return spanBuilder.build();
    }

    /**
     * The drawable replaces a single space character via CenteredImageSpan, and a 1.5x-wide space
     * follows as a gap. With a null drawable the text alone is returned.
     */
    public static CharSequence buildTextWithDrawable(String text, Drawable resAsId) {
        SpanBuilder spanBuilder = new SpanBuilder();
        if (resAsId != null) {
            spanBuilder.pushSpan(new CenteredImageSpan(resAsId));
            spanBuilder.append(" ");
            spanBuilder.popSpan();
            spanBuilder.pushSpan(new ScaleXSpan(1.5f)).append(" ").popSpan();
        }
        spanBuilder.append(text);
        return spanBuilder.build();
    }

    /**
     * time is an epoch timestamp in milliseconds, and the largest whole unit wins. For example, a
     * gap of 90,000,000 ms is 1 day, giving "1天前", and 7,200,000 ms gives "2小时前". A non-positive
     * time, a gap under one minute, or a timestamp in the future (negative gap) all give "1分钟前".
     */
    public static String formatTimeAgo(long time) {
        StringBuilder buff = new StringBuilder();
        if (time <= 0) {
            return buff.append("1分钟前").toString();
        }
        long gap = System.currentTimeMillis() - time;
        long day = gap / 86400000L;
        if (day > 0) {
            return buff.append(day).append("天前").toString();
        }
        long hour = gap / 3600000L;
        if (hour > 0) {
            return buff.append(hour).append("小时前").toString();
        }
        long minutes = gap / 60000L;
        if (minutes > 0) {
            return buff.append(minutes).append("分钟前").toString();
        }
        return buff.append("1分钟前").toString();
    }

    public static Drawable getTagDrawable(int type) {
        // Type 12 is orange and types 2 and 3 are green. Every other value, including 0, 1, 4 and
        // any unknown type, resolves to the red shape.
        if (type == 12) {
            return ResourceUtils.getDrawable(R.drawable.shape_tag_orange);
        }
        Drawable drawable;
        switch (type) {
            case 0:
            case 1:
            case 4:
                drawable = ResourceUtils.getDrawable(R.drawable.shape_tag_red);
                break;
            case 2:
            case 3:
                drawable = ResourceUtils.getDrawable(R.drawable.shape_tag_green);
                break;
            default:
                drawable = null;
                break;
        }
        if (drawable == null) {
            drawable = ResourceUtils.getDrawable(R.drawable.shape_tag_red);
        }
        return drawable;
    }

    /**
     * 设置dialog以bottom模式显示
     */
    public static void setBottomDialogStyle(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        // A dialog without a window is skipped entirely, including the show. Otherwise the window
        // is stretched to the screen width and pinned to the bottom, the slide-in and slide-out
        // animations are set, and the dialog is handed to AndroidUtils.showDialogSafely, so
        // calling this method is also the display step.
        Window win = dialog.getWindow();
        if (win == null) {
            return;
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = AndroidUtils.getScreenWidth(dialog.getContext());
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtils.showDialogSafely(dialog);
    }

    public static void setBottomDialogStyleWithHeight(BaseDialog dialog, int height) {
        if (dialog == null) {
            return;
        }
        Window win = dialog.getWindow();
        if (win == null) {
            return;
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = AndroidUtils.getScreenWidth(dialog.getContext());
        // height is written straight into the window's LayoutParams, so it takes pixels or
        // LayoutParams constants such as WRAP_CONTENT. The rest matches setBottomDialogStyle.
        lp.height = height;
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtils.showDialogSafely(dialog);
    }

    /**
     * 横向不留空，textView会愤怒地调整自己自动换行
     */
    public static String wrapTextToWidth(TextView textView) {
        // Breaks the text with explicit newlines so each line fits the content width, measured
        // character by character with the view's paint. The width comes from getWidth(), so this
        // must run after layout. With a width of zero or less, every character ends up on its own
        // line.
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        float width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        StringBuilder buff = new StringBuilder();
        // Carriage returns are dropped and the text is split on '\n'. Segments that already fit
        // are copied whole, and each segment is followed by a newline.
        String[] str = text.replaceAll("\r", "").split("\n");
        for (String aStr : str) {
            if (paint.measureText(aStr) <= width) {
                buff.append(aStr);
            } else {
                float count = 0;
                for (int j = 0; j != aStr.length(); j++) {
                    char str2 = aStr.charAt(j);
                    count += paint.measureText(String.valueOf(str2));// 测试每一个字符的长度
                    // The running width is compared against the limit. A character is always
                    // accepted when the buffer is empty or just ended a line, so a single
                    // character wider than the limit cannot loop forever.
                    if (count <= width || buff.length() == 0 || buff.charAt(buff.length() - 1) == '\n') {
                        buff.append(str2);
                    } else {
                        // On overflow a newline is written, the count is reset, and j-- makes the
                        // same character be measured again as the first one on the new line.
                        buff.append("\n");
                        count = 0;
                        j--;// 把回车前的字符补回
                    }
                }
            }
            buff.append("\n");
        }
        // 去除末尾多余的回车
        if (!text.endsWith("\n")) {
            buff.deleteCharAt(buff.length() - 1);
        }
        return buff.toString();
    }

    /**
     * A superscript span that raises text by half the paint's ascent (ascent is negative, so the
     * shift is upward) plus baselineOffset. The shift is added to any existing one.
     */
    public static class MySuperscriptSpan extends SuperscriptSpan implements
            ParcelableSpan {
        private int baselineOffset;

        @Override
        public void updateDrawState(TextPaint tp) {
            // The same shift is applied in updateDrawState and updateMeasureState, so line
            // measurement and drawing agree on the raised baseline.
            tp.baselineShift += (int) (tp.ascent() / 2) + baselineOffset;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.baselineShift += (int) (tp.ascent() / 2) + baselineOffset;
        }
    }

    public static boolean containsBlockedPattern(@Nullable String str) {
        if (str == null) {
            return false;
        }
        String regEx = "[{}]|[……]|^http:|^https:|^(-?\\d+)(\\.\\d+)?$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str.trim().toLowerCase());
        return matcher.find();
    }

    public static String getRegionFullName(String code) {
        try {
            // The code length selects the level. Two characters mean a province and four mean a
            // city, shown as "province city". Anything longer is treated as a district whose city
            // and province codes come from dropping the last two and last four characters. For
            // example, "110105" looks up city "1101" and province "11".
            if (code.length() == 2) {
                //省
                return RegionCache.getInstance().getProvinceById(code).getProvinceName();
            } else if (code.length() == 4) {
                //市
                String cityName = RegionCache.getInstance().getCityById(code).getCityName();
                String provinceName = RegionCache.getInstance().getProvinceById(code.substring(0, 2)).getProvinceName();
                return provinceName + " " + cityName;
            } else {
                //区
                String districtName = "";
                // Only the district lookup is null-checked, so a missing district leaves a
                // trailing space after the city name. Any exception, including a
                // NullPointerException from a null code or from a lookup that returns null,
                // returns "".
                Region distinctRegion = RegionCache.getInstance().getDistrict(code);
                if (null != distinctRegion) {
                    districtName = distinctRegion.getDistrictName();
                }
                String cityName = RegionCache.getInstance().getCityById(code.substring(0, code.length() - 2)).getCityName();
                String provinceName = RegionCache.getInstance().getProvinceById(code.substring(0, code.length() - 4)).getProvinceName();
                return provinceName + " " + cityName + " " + districtName;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static void disableButtonTemporarily(TextView button) {
        if (button == null) {
            return;
        }
        // Disables the view and re-enables it 3000 ms later through the view's own message queue,
        // so the re-enable runs on the UI thread.
        button.setEnabled(false);
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (button != null) {
                    button.setEnabled(true);
                }
            }
        }, 3000);
    }

    public static void setColorFromHex(ImageView iv, String hexColor) {
        if (iv == null || TextUtils.isEmpty(hexColor)) {
            return;
        }
        try {
            // Spaces and one leading '#' are removed. Three digits are doubled per channel, so
            // "#f80" becomes red ff, green 88, blue 00. Six digits are opaque RGB, and eight
            // digits are read as AARRGGBB. Any other length is ignored without a tint. A parse
            // failure is reported, and the image is left unchanged.
            String hexStr = hexColor.trim().replace(" ", "");
            int start = hexStr.indexOf('#');
            if (start == 0) {
                hexStr = hexStr.substring(1);
            }
            int len = hexStr.length();

            if (len == 3) {
                String a = hexStr.substring(0, 1);
                String b = hexStr.substring(1, 2);
                String c = hexStr.substring(2, 3);
                a = String.format(Locale.getDefault(), "%s%s", a, a);
                b = String.format(Locale.getDefault(), "%s%s", b, b);
                c = String.format(Locale.getDefault(), "%s%s", c, c);

                applyColorMatrix(iv, Integer.parseInt(a, 16), Integer.parseInt(b, 16), Integer.parseInt(c, 16), 0xff);
            } else if (len == 6) {
                String a = hexStr.substring(0, 2);
                String b = hexStr.substring(2, 4);
                String c = hexStr.substring(4, 6);

                applyColorMatrix(iv, Integer.parseInt(a, 16), Integer.parseInt(b, 16), Integer.parseInt(c, 16), 0xff);
            } else if (len == 8) {
                String alpha = hexStr.substring(0, 2);
                String r = hexStr.substring(2, 4);
                String g = hexStr.substring(4, 6);
                String b = hexStr.substring(6, 8);

                applyColorMatrix(iv, Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16), Integer.parseInt(alpha, 16));
            }
        } catch (Exception e) {
            ErrorReporter.reportIfNotNull(e);
        }
    }

    public static void applyColorMatrix(final ImageView iv, int r, int g, int b, int alpha) {
        if (iv == null) {
            return;
        }

        // Every source RGB channel is multiplied by zero and the requested r, g and b are added as
        // constants, so each pixel takes that colour. The source alpha is multiplied by alpha /
        // 255, so the icon keeps its shape. For example, alpha 0x80 scales the source alpha by
        // about 0.502.
        float[] colorMatrix = new float[]{
                0f, 0f, 0f, 0f, r,
                0f, 0f, 0f, 0f, g,
                0f, 0f, 0f, 0f, b,
                0f, 0f, 0f, alpha / 255f, 0f};
        iv.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public static int getUserType() {
        // The test environment is checked before rc, giving 1 or 2. Any other environment yields
        // 0.
        int userType = 0;
        if (EnvironmentConfig.getInstance().isTest()) {
            userType = 1;
        } else if (EnvironmentConfig.getInstance().isRc()) {
            userType = 2;
        }
        return userType;
    }

    public static int withAlpha(int color, float alpha) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        // Scales the colour's existing alpha rather than replacing it, truncating toward zero. For
        // example, opaque 0xFF with alpha 0.5 gives 127, while the RGB channels stay unchanged.
        return Color.argb((int) (Color.alpha(color) * alpha), r, g, b);
    }

    public static boolean isSameMap(HashMap<String, String> map1, HashMap<String, String> map2) {
        int size1 = map1 == null ? 0 : map1.size();
        int size2 = map2 == null ? 0 : map2.size();

        // Null and empty maps are treated as equal to each other. Maps of different sizes are
        // unequal.
        if (size1 == 0 && size2 == 0) {
            return true;
        }
        if (size1 != size2) {
            return false;
        }
        // With equal sizes, each key of map1 is compared against map2.get of the same key using
        // null-safe equality. The first mismatch returns false.
        for (Map.Entry<String, String> entry : map1.entrySet()) {
            if (entry == null) {
                continue;
            }
            String value = map1.get(entry.getKey());
            String value2 = map2.get(entry.getKey());
            if (!ObjectsCompat.equals(value, value2)) {
                return false;
            }
        }
        return true;
    }
}
