/*
 * Static helpers used across the app UI: checks for phone numbers, passwords and free text, price
 * and region-name formatting, styling of tag labels, icons, dialogs, images and list animations,
 * and starting the main screen or WeChat. Most methods stand alone, but a few chain together:
 * resolveRegionName runs buildRegionName on an IO thread and hands the result to the caller on the
 * main thread, and tintImage splits a color for applyColorMatrix. The class keeps no state of its
 * own; the shared state lives in ActivityStack, RegionCache, EnvironmentManager and AppGlobal.
 */
package com.melrifen.app.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.environment.EnvironmentManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.provinces.Region;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.app.repository.region.RegionCache;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonHelper {

    /**
     * Accepts only non-blank, all-digit input. With prefix "86" the length must be exactly 11;
     * with any other or empty prefix it may be 6 to 11. For example, "12345678" fails with "86"
     * because it has 8 digits, but passes with a null prefix.
     */
    public static boolean isValidMobile(String mobile, String mobilePrefix) {
        boolean isValidMobile = false;
        if (mobile != null && !"".equals(mobile.trim()) && TextUtils.isDigitsOnly(mobile)) {
            if (!TextUtils.isEmpty(mobilePrefix) && mobilePrefix.equals("86")) {
                isValidMobile = mobile.length() == 11;
            } else {
                isValidMobile = mobile.length() >= 6 && mobile.length() <= 11;
            }
        }

        return isValidMobile;
    }

    /**
     * Asks the WeChat SDK first and falls back to AndroidUtil.isAppInstalled for the
     * "com.tencent.mm" package only when the SDK says no, so either check succeeding gives true.
     */
    public static boolean isWeChatInstalled(Context context) {
        boolean isWeChatInstalled = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID").isWXAppInstalled();
        if (!isWeChatInstalled) {
            isWeChatInstalled = AndroidUtil.isAppInstalled(AppGlobal.getApplication(), "com.tencent.mm");
        }
        return isWeChatInstalled;
    }

    /**
     * Asks ActivityStack to finish everything except MainActivity. If the stack size is then zero
     * or less, a new MainActivity is started from the application context.
     */
    public static void launchMainActivity() {
        ActivityStack.getInstance().finishOthers(MainActivity.class);
        if (ActivityStack.getInstance().size() <= 0) {
            AppGlobal.getApplication().startActivity(MainActivity.createIntent(AppGlobal.getApplication()));
        }
    }

    /**
     * Unlike launchMainActivity, this leaves other screens open and starts MainActivity only when
     * ActivityStack counts none of it.
     */
    public static void ensureMainActivity() {
        if (ActivityStack.getInstance().countActivities(MainActivity.class) <= 0) {
            AppGlobal.getApplication().startActivity(MainActivity.createIntent(AppGlobal.getApplication()));
        }
    }

    /**
     * Returns true when the trimmed, lower-cased text contains a brace, a "…" character or any
     * colon, starts with http: or https:, or is wholly a signed integer or decimal. For example,
     * "a:b" and "-12.5" match, but "12.5kg" does not. Null gives false.
     */
    public static boolean containsSpecialChars(@Nullable String str) {
        if (str == null) {
            return false;
        }

        String regex = "[{}]|[……]|^http:|^https:|:|^(-?\\d+)(\\.\\d+)?$";

        // Lower-casing lets "HTTP:" match the same as "http:".
        String trimStr = str.trim().toLowerCase();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(trimStr);
        return matcher.find();
    }

    /**
     * Uses the same 6-to-11 all-digit rule that isValidMobile applies without the "86" prefix.
     * Null, blank or any non-digit text gives false.
     */
    public static boolean isNumericLength(String str) {
        if (str == null || "".equals(str.trim()) || !TextUtils.isDigitsOnly(str) || str.length() < 6 || str.length() > 11) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cuts, without rounding, a fraction of three or more digits down to two and formats it
     * through the financial_search_money_prefix string. Null returns "". No dot, a short fraction
     * or any exception returns the input unchanged. For example, "12.3456" passes "12" and "34",
     * while "12.3" comes back as is.
     */
    public static String formatPrice(@Nullable String price) {

        if (price == null) {
            return "";
        }

        try {
            // Only the first two dot-separated parts are used. "1.234.5" formats "1" and "23" and
            // drops ".5".
            String[] prices = price.split("\\.");
            if (prices != null && prices.length >= 2 && !TextUtils.isEmpty(prices[1]) && prices[1].length() >= 3) {
                return ResourceUtil.getFormattedString(R.string.financial_search_money_prefix, prices[0], prices[1].substring(0, 2));
            } else {
                return price;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return price;
        }
    }

    /**
     * Only ASCII letters and digits, 6 to 16 long. The lookaheads reject all-digit and all-letter
     * strings, so "abc123" passes and both "abcdef" and "abc_123" fail.
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // ^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$     必须同时包含数字和字母
        return password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
    }

    /**
     * Shows the tag name with the yen sign normalized through AppTextCreator, drawn in a box with
     * 1dp corners and a 0.5dp border. Returns false when there is no view, or when there is no
     * name; in that case it clears only the text and leaves the earlier colors and background in
     * place.
     */
    public static boolean bindGoodsTag(@Nullable TextView tv, @Nullable GoodsTag tagModel) {
        if (tv == null) {
            return false;
        }
        if (tagModel == null || TextUtils.isEmpty(tagModel.getName())) {
            tv.setText(null);
            return false;
        }

        tv.setText(AppTextCreator.normalizeYen(tagModel.getName()));
        int tvFontColor;
        int bgFontColor;
        int borderFontColor;
        // Color.parseColor throws a RuntimeException for a null or malformed string. If any of the
        // three fails, all three fall back together to red text and border on white, so a tag
        // never mixes parsed and default colors.
        try {
            tvFontColor = Color.parseColor(tagModel.getFontColor());
            bgFontColor = Color.parseColor(tagModel.getBackgroundColor());
            borderFontColor = Color.parseColor(tagModel.getBorderColor());
        } catch (RuntimeException e) {
            tvFontColor = ResourceUtil.getColorRes(R.color.goods_tag_red);
            bgFontColor = Color.WHITE;
            borderFontColor = ResourceUtil.getColorRes(R.color.goods_tag_red);
        }

        GradientDrawable tagDrawable = new GradientDrawable();
        tagDrawable.setCornerRadius(AndroidUtil.dpToPxSystem(1));
        tagDrawable.setColor(bgFontColor);
        tagDrawable.setStroke(AndroidUtil.dpToPxSystem(0.5f), borderFontColor);
        tv.setTextColor(tvFontColor);
        ViewCompat.setBackground(tv, tagDrawable);
        return true;
    }

    /**
     * Returns 1 when the environment reports test and 2 for rc, else 0. The test check wins if
     * both report true.
     */
    public static int getPlatformType() {
        if (EnvironmentManager.getInstance().isTest()) {
            return 1;
        } else if (EnvironmentManager.getInstance().isRc()) {
            return 2;
        }

        return 0;
    }

    /**
     * Types 1 and 0 each map to one fixed drawable. Type 2 picks by sourceType "0" or "1". Any
     * other type or sourceType gives null. The bounds are set to the minimum size so callers can
     * use the result with setters that need preset bounds, such as TextView.setCompoundDrawables.
     */
    @Nullable
    public static Drawable getPlatformIcon(int platformType, @Nullable String sourceType) {
        Drawable drawable = null;
        switch (platformType) {
            case 1: {
                drawable = ResourceUtil.getDrawableRes(R.drawable.icon_platform_jd);
            }
            break;
            case 2: {
                if (TextUtils.equals(sourceType, "0")) {
                    drawable = ResourceUtil.getDrawableRes(R.drawable.icon_platform_tb);
                } else if (TextUtils.equals(sourceType, "1")) {
                    drawable = ResourceUtil.getDrawableRes(R.drawable.icon_platform_tm);
                }
            }
            break;
            case 0: {
                drawable = ResourceUtil.getDrawableRes(R.drawable.icon_platform_jx_hg);
            }
            break;
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Fake bold thickens the strokes of the current typeface instead of switching to a bold font.
     * A null view is ignored.
     */
    public static void setBoldText(TextView tv, boolean isBold) {
        if (tv == null) {
            return;
        }

        if (tv.getPaint() != null) {
            tv.getPaint().setFakeBoldText(isBold);
        }
    }

    /**
     * Zero durations make adds, moves and removals jump at once. Turning off change animations on
     * SimpleItemAnimator stops the cross-fade when notifyItemChanged rebinds an item.
     */
    public static void disableItemAnimation(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
        }
    }

    /**
     * Returns a new bitmap 20dp larger on every side: first a black fill, then the
     * icon_share_img_bg resource stretched over it, then the input drawn at the 20dp offset. At
     * density 2, a 300x400 image becomes 380x480 with the picture at (40,40). The input bitmap is
     * only read.
     */
    public static Bitmap withShareFrame(Bitmap oldBmp) {
        if (oldBmp == null) {
            return null;
        }

        int width = AndroidUtil.dpToPxSystem(20);
        int height = AndroidUtil.dpToPxSystem(20);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        //设置bitmap的图层大小
        Bitmap bm = Bitmap.createBitmap(oldBmp.getWidth() + width * 2, oldBmp.getHeight() + height * 2, oldBmp.getConfig());
        //创建bitmap的画布
        Canvas canvas = new Canvas(bm);
        // The black fill shows wherever the scaled background is transparent.
        canvas.drawRect(0, 0, bm.getWidth(), bm.getHeight(), paint);
        //绘制背景
        Bitmap bg = BitmapFactory.decodeResource(AppGlobal.getResources(), R.drawable.icon_share_img_bg);
        // The background is stretched to the exact frame size whatever its aspect ratio, with
        // filtering on.
        bg = Bitmap.createScaledBitmap(bg, bm.getWidth(), bm.getHeight(), true);
        canvas.drawBitmap(bg, 0, 0, paint);
        //绘制picture
        canvas.drawBitmap(oldBmp, width, height, paint);

        return bm;
    }

    /**
     * An explicit launcher intent for WeChat's main activity. FLAG_ACTIVITY_NEW_TASK lets it start
     * from a non-Activity context.
     */
    public static Intent createWeChatLauncherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componetName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componetName);
        return intent;
    }

    /**
     * 跳转到微信
     */
    public static void startWeChat(Context context) {
        if (context == null) {
            return;
        }

        // startActivity throws ActivityNotFoundException when WeChat is absent. The catch turns
        // that into a silent no-op.
        try {
            context.startActivity(createWeChatLauncherIntent());
        } catch (Exception e) {
        }
    }

    /**
     * The platform rejects starting an activity from a non-Activity context without a task flag,
     * so the flag is added only for such a context. The same intent object is changed in place and
     * returned, or null if null was given.
     */
    public static Intent addNewTaskFlag(Context context, Intent intent) {
        if (intent != null && !(context instanceof Activity) && context != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 2 and 3 give green, 14 yellow and 12 orange. 0, 1, 4 and every other id give red, and red is
     * also used if a lookup returns null.
     */
    public static Drawable getTagBackground(int strategyId) {
        Drawable bg = null;
        switch (strategyId) {
            case 0:
            case 1:
                bg = ResourceUtil.getDrawableRes(R.drawable.shape_tag_red);
                break;
            case 2:
            case 3:
                bg = ResourceUtil.getDrawableRes(R.drawable.shape_tag_green);
                break;
            case 14:
                bg = ResourceUtil.getDrawableRes(R.drawable.shape_tag_yellow);
                break;
            case 12:
                bg = ResourceUtil.getDrawableRes(R.drawable.shape_tag_orange);
                break;
            case 4:
                bg = ResourceUtil.getDrawableRes(R.drawable.shape_tag_red);
                break;
        }
        if (bg == null) {
            bg = ResourceUtil.getDrawableRes(R.drawable.shape_tag_red);
        }
        return bg;
    }

    /**
     * Makes the window screen-wide, anchors it to the bottom, sets the slide-in and slide-out
     * styles, then shows the dialog. A null dialog or a window not yet available returns without
     * showing anything.
     */
    public static void setBottomDialog(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // 设置宽度为屏幕宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The params are edited, then passed back through setAttributes, which is what applies
        // them.
        layoutParams.width = AndroidUtil.getScreenWidth(dialog.getContext());
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    /**
     * Same as setBottomDialog but also fixes the height. The value goes straight into
     * LayoutParams, so pixels, MATCH_PARENT and WRAP_CONTENT all work.
     */
    public static void setBottomDialogHeight(BaseDialog dialog, int height) {
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // 设置宽度为屏幕宽度
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AndroidUtil.getScreenWidth(dialog.getContext());
        layoutParams.height = height;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    /**
     * The region lookup runs on an IO thread and the name is delivered on the main thread, bound
     * to the owner's lifecycle so nothing is delivered after the matching end event. Lookup
     * failures still arrive as "" because buildRegionName catches them. Errors in the stream,
     * including ones thrown by the consumer, go to ErrorReporter.fatalErrorHandler.
     */
    @SuppressLint("CheckResult")
    public static void resolveRegionName(LifecycleOwner owner, final String code, Consumer<? super String> consumer) {
        if (owner != null && !TextUtils.isEmpty(code)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    String regionName = "";
                    if (!TextUtils.isEmpty(code)) {
                        regionName = buildRegionName(code);
                    }
                    emitter.onNext(!TextUtils.isEmpty(regionName) ? regionName : "");
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(AndroidLifecycle.createLifecycleProvider(owner).<String>bindToLifecycle())
                    .subscribe(consumer, ErrorReporter.fatalErrorHandler);
        } else {
            // Without an owner or code, the consumer gets "" at once on the calling thread, and
            // anything it throws is swallowed.
            if (consumer != null) {
                try {
                    consumer.accept("");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each level of the code adds two characters. Length 2 is a province. Length 4 is a city plus
     * its province. Any other length is a district whose city and province codes come from
     * dropping the last two and four characters, so "110105" looks up "110105", "1101" and "11". A
     * null province or city record, a null code or a code too short to cut throws an exception,
     * which gives "". A missing district leaves a trailing space.
     */
    public static String buildRegionName(String code) {
        try {
            if (code.length() == 2) {
                /**省级代码*/
                return RegionCache.getInstance().getProvince(code).getProvinceName();
            } else if (code.length() == 4) {
                /**市级代码*/
                String cityName = RegionCache.getInstance().getCity(code).getCityName();
                // The province code is the city code minus its last two characters.
                String provinceName = RegionCache.getInstance().getProvince(code.substring(0, code.length() - 2)).getProvinceName();
                return provinceName + " " + cityName;
            } else {
                /**区级代码*/
                String districtName = "";
                Region district = RegionCache.getInstance().getDistrict(code);
                if (district != null) {
                    districtName = district.getDistrictName();
                }

                String cityName = RegionCache.getInstance().getCity(code.substring(0, code.length() - 2)).getCityName();
                String provinceName = RegionCache.getInstance().getProvince(code.substring(0, code.length() - 4)).getProvinceName();
                return provinceName + " " + cityName + " " + districtName;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Blocks repeated taps for 3000 ms. The queued Runnable keeps a reference to the view until it
     * runs.
     */
    public static void disableForSeconds(TextView view) {
        if (view == null) {
            return;
        }

        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }, 3000);
    }

    /**
     * Changes the overall color of the ImageView
     *
     * @param color Color to tint the ImageView
     */
    public static void tintImage(@Nullable ImageView iv, @ColorInt int color) {
        if (iv == null) {
            return;
        }
        // Splits the ARGB int into channels. Its alpha scales the image's alpha, so an opaque
        // color keeps the image's own transparency.
        applyColorMatrix(iv, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
    }

    /**
     * The matrix zeroes every input color channel, adds the given constants as the output RGB, and
     * multiplies the source alpha by alpha/255. Every visible pixel becomes one flat color and the
     * image keeps only its shape. For example, red=255 with alpha=128 turns an opaque pixel into
     * red at alpha 255×128/255 = 128.
     */
    public static void applyColorMatrix(@Nullable ImageView iv, int red, int green, int blue, int alpha) {
        if (iv == null) {
            return;
        }
        float rgbaConversionFloats[] = new float[]
                {
                        0, 0, 0, 0, red,
                        0, 0, 0, 0, green,
                        0, 0, 0, 0, blue,
                        0, 0, 0, alpha / 255f, 0
                };
        iv.setColorFilter(new ColorMatrixColorFilter(rgbaConversionFloats));
    }

    /**
     * Only alpha changes. The compound assignment truncates the float product, so alpha 255 with
     * 0.5 gives 127, not 128. targetAlpha outside 0..1 gives an alpha outside 0..255, which
     * Color.argb does not clamp.
     */
    public static int scaleAlpha(int sourceColor, float targetAlpha) {
        int r = Color.red(sourceColor);
        int g = Color.green(sourceColor);
        int b = Color.blue(sourceColor);

        int a = Color.alpha(sourceColor);
        a *= targetAlpha;

        return Color.argb(a, r, g, b);
    }

    /**
     * Two null or empty maps are equal. Otherwise the sizes must match and each key of map1 must
     * give equal values from both maps, with null values compared by ObjectsCompat.equals.
     */
    public static boolean areMapsEqual(HashMap<String, String> map1, HashMap<String, String> map2) {
        int len1 = map1 == null ? 0 : map1.size();
        int len2 = map2 == null ? 0 : map2.size();
        if (len1 == 0 && len2 == 0) {
            return true;
        }
        if (len1 != len2) {
            return false;
        }

        // Reaching this point means both sizes are equal and nonzero, so neither map is null.
        Set<Map.Entry<String, String>> entries = map1.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry == null) {
                continue;
            }
            if (!ObjectsCompat.equals(map1.get(entry.getKey()), map2.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

}
