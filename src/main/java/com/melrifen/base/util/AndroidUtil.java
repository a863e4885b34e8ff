/*
 * Static helpers that take their inputs directly and share no state. Dialog, popup and fragment
 * helpers check showing state and the owning Activity, found by unwrapping ContextWrapper chains,
 * before acting, and they print and swallow exceptions. Size helpers convert dp and sp with the
 * given Context's display metrics, or the system ones when it is null. Extra readers look in
 * savedInstanceState first, then the Intent, then fall back to a default. The rest wrap clipboard,
 * network, keyboard, view, color, text and system-intent calls with null checks.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 常用的 Android 工具方法：尺寸换算、对话框/弹窗的安全显示与关闭、Intent 参数读取、剪贴板、软键盘等。
 */
public class AndroidUtil {

    /**
     * 关闭对话框，忽略已关闭或窗口已失效的情况
     */
    public static void dismissDialog(Dialog dialog) {
        // Does nothing for null or already hidden dialogs; exceptions from dismiss, e.g. when the
        // window is gone, are printed and swallowed.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示对话框，所属 Activity 已结束时不显示
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // Skips only when an owning Activity is found and it is finishing or destroyed; a dialog
        // on a non-Activity context is still shown.
        Activity activity = getActivityFromContext(dialog.getContext());
        if (activity != null && isActivityFinishing(activity)) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissFragment(DialogFragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            // There is no isShowing check here; dismissAllowingStateLoss does not throw when the
            // host state is already saved, and any other exception is printed and swallowed.
            fragment.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissPopup(PopupWindow popupWindow) {
        // Same pattern as dismissDialog: no-op for null or hidden popups, and exceptions are
        // swallowed.
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity 为空、正在结束或已销毁时返回 true
     */
    public static boolean isActivityFinishing(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17, so older versions rely on isFinishing
        // alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * Context 为空，或其所属 Activity 已结束时返回 true
     */
    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        // A context with no Activity in its chain, such as the application context, counts as
        // alive and returns false.
        Activity activity = getActivityFromContext(context);
        return activity != null && isActivityFinishing(activity);
    }

    /**
     * 从 Context（包括 ContextWrapper）中找出所属的 Activity，找不到返回 null
     */
    public static Activity getActivityFromContext(Context context) {
        // Walks the ContextWrapper chain down to an Activity; a non-wrapper context or a null base
        // ends the walk with null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so it ends the search instead.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    public static boolean isMainThread() {
        // True only on the thread whose Looper is the main Looper; a thread without a Looper gets
        // null and so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    //---------------------------------------------------尺寸-----------------------------------------------

    /**
     * 按系统屏幕密度把 dp 换算成像素
     */
    public static int dpToPxSystem(float dp) {
        // Adds 0.5 before truncating to round positive values to the nearest pixel; e.g. 10 dp at
        // density 2.75 is 27.5 + 0.5, so 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPxSystem(dp);
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return dpToPxSystem(dp);
        }
        // Uses the context's own display metrics, which can differ from the system metrics used
        // when context is null.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxRounded(Context context, float dp) {
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // Math.round differs from the + 0.5 cast only for negatives; e.g. -10 dp at density 2.76
        // gives -27.6, rounded to -28 here but to -27 by dpToPx.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int spToPx(Context context, float sp) {
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so the same sp gives more pixels when
        // larger text is set.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        // Takes the width from the context's metrics, or from the system metrics when context is
        // null; the height getter below does the same.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // getIdentifier returns 0 when the system has no such dimen, which gives a height of 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getNavigationBarHeight() {
        // Always reads the system resource value, whether or not a navigation bar is currently
        // showing.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 比较屏幕真实尺寸与可用尺寸，有差值说明显示了虚拟导航栏
     */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        // Either axis counts, so a bar on the side in landscape shows up in x; e.g. real 1080x2340
        // against usable 1080x2214 gives 126 and true.
        return realSize.y - size.y > 0 || realSize.x - size.x > 0;
    }

    public static boolean hasNavigationBar(Activity activity) {
        // A null activity gives false without touching the window manager.
        return activity != null && hasNavigationBar(activity.getWindowManager());
    }

    public static float measureTextWidth(TextView textView, String text) {
        // Empty text returns 0 without measuring; the width uses the view's current paint, so its
        // text size and typeface apply.
        if (textView == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        return textView.getPaint().measureText(text);
    }

    //---------------------------------------------------Intent 参数-----------------------------------------------

    /**
     * 优先从 savedInstanceState 读取，没有再从 Intent 读取
     */
    public static String getStringExtra(Bundle savedInstanceState, Intent intent, String key) {
        return getStringExtra(savedInstanceState, intent, key, null);
    }

    public static String getStringExtra(Bundle savedInstanceState, Intent intent, String key, String defaultValue) {
        // containsKey makes a restored entry win even when its value is null, in which case
        // getString returns defaultValue.
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getString(key, defaultValue);
        }
        // hasExtra lets a present but null extra fall back to defaultValue as well.
        if (intent != null && intent.hasExtra(key)) {
            String value = intent.getStringExtra(key);
            return value != null ? value : defaultValue;
        }
        return defaultValue;
    }

    public static int getIntExtra(Bundle savedInstanceState, Intent intent, String key) {
        return getIntExtra(savedInstanceState, intent, key, 0);
    }

    public static int getIntExtra(Bundle savedInstanceState, Intent intent, String key, int defaultValue) {
        // Unlike the string reader there is no hasExtra check; getIntExtra already returns
        // defaultValue when the key is missing.
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getInt(key, defaultValue);
        }
        if (intent != null) {
            return intent.getIntExtra(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean getBooleanExtra(Bundle savedInstanceState, Intent intent, String key, boolean defaultValue) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getBoolean(key, defaultValue);
        }
        if (intent != null) {
            return intent.getBooleanExtra(key, defaultValue);
        }
        return defaultValue;
    }

    public static float getFloatExtra(Bundle savedInstanceState, Intent intent, String key, float defaultValue) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getFloat(key, defaultValue);
        }
        if (intent != null) {
            return intent.getFloatExtra(key, defaultValue);
        }
        return defaultValue;
    }

    public static Serializable getSerializableExtra(Bundle savedInstanceState, Intent intent, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getSerializable(key);
        }
        if (intent != null) {
            return intent.getSerializableExtra(key);
        }
        // Null when neither source has the key or the intent is null; the Parcelable and
        // string-list readers below behave the same way.
        return null;
    }

    public static Parcelable getParcelableExtra(Bundle savedInstanceState, Intent intent, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getParcelable(key);
        }
        if (intent != null) {
            return intent.getParcelableExtra(key);
        }
        return null;
    }

    public static ArrayList<String> getStringArrayListExtra(Bundle savedInstanceState, Intent intent, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getStringArrayList(key);
        }
        if (intent != null) {
            return intent.getStringArrayListExtra(key);
        }
        return null;
    }

    /**
     * 两个 Intent 的组件、action、data 与 extras 都相同才算相同
     */
    public static boolean isIntentEqual(Intent intent1, Intent intent2) {
        // The same reference, including both null, counts as equal.
        if (intent1 == intent2) {
            return true;
        }
        // filterEquals compares action, data, type, package, component and categories but not
        // extras, so the extras are checked separately below.
        if (intent1 == null || intent2 == null || !intent1.filterEquals(intent2)) {
            return false;
        }
        Bundle extras1 = intent1.getExtras();
        Bundle extras2 = intent2.getExtras();
        // Equal only when both lack extras; an empty bundle against no bundle counts as different.
        if (extras1 == null || extras2 == null) {
            return extras1 == null && extras2 == null;
        }
        if (!extras1.keySet().equals(extras2.keySet())) {
            return false;
        }
        for (String key : extras1.keySet()) {
            Object value1 = extras1.get(key);
            Object value2 = extras2.get(key);
            // Values compare with equals, so array extras match only when they are the same array
            // instance.
            if (value1 == null ? value2 != null : !value1.equals(value2)) {
                return false;
            }
        }
        return true;
    }

    public static String getFragmentTag(int viewId, long id) {
        // Builds the tag FragmentPagerAdapter gives its page fragments, e.g. viewId 2131 and id 0
        // give "android:switcher:2131:0", so a page can be found with findFragmentByTag.
        return "android:switcher:" + viewId + ":" + id;
    }

    //---------------------------------------------------剪贴板-----------------------------------------------

    public static void copyToClipboard(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A missing clipboard service is skipped silently; exceptions from setPrimaryClip are
            // printed and swallowed.
            if (clipboard != null) {
                // 应用自己复制的内容带 JXSG_CLIP_BOARD 标记，CommonViewModel 见此不弹搜索提示
                clipboard.setPrimaryClip(ClipData.newPlainText("JXSG_CLIP_BOARD", text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CharSequence getClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return null;
        }
        // Only the first item is read; coerceToText turns URI or intent items into text instead of
        // returning null.
        return clipData.getItemAt(0).coerceToText(context);
    }

    public static void clearClipboard(Context context) {
        // Clears by writing an empty plain-text clip with the same label, so a clip still exists
        // afterwards and hasPrimaryClip stays true.
        copyToClipboard(context, "");
    }

    //---------------------------------------------------网络-----------------------------------------------

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Any exception, such as a missing network-state permission, gives null rather than
            // propagating.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null ? manager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Requires a connected network; a connecting or absent one gives false.
        return info != null && info.isConnected();
    }

    //---------------------------------------------------软键盘-----------------------------------------------

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Falls back to the decor view so a window token is still available when nothing has
        // focus.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 先让 View 获取焦点，再弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view must be focusable and focused before showSoftInput, which acts on the focused
        // view; otherwise the request is ignored.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    //---------------------------------------------------View-----------------------------------------------

    /**
     * 给文字加删除线
     */
    public static void setStrikeThrough(TextView textView) {
        if (textView == null) {
            return;
        }
        // Starts from getPaintFlags so the existing flags survive, and adds anti-aliasing along
        // with the strike line.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 在已有的过滤器后追加过滤器
     */
    public static void addInputFilters(TextView textView, InputFilter[] filters) {
        if (textView == null || filters == null || filters.length == 0) {
            return;
        }
        InputFilter[] oldFilters = textView.getFilters();
        int oldLength = oldFilters != null ? oldFilters.length : 0;
        // Existing filters keep their order and run before the new ones; e.g. 1 old and 2 new give
        // an array of 3 with the old one first.
        InputFilter[] newFilters = new InputFilter[oldLength + filters.length];
        if (oldLength > 0) {
            System.arraycopy(oldFilters, 0, newFilters, 0, oldLength);
        }
        System.arraycopy(filters, 0, newFilters, oldLength, filters.length);
        textView.setFilters(newFilters);
    }

    public static void setPasswordVisible(EditText editText, boolean visible) {
        if (editText == null) {
            return;
        }
        // HideReturnsTransformationMethod shows the text plainly and PasswordTransformationMethod
        // masks it.
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // 保持光标在末尾
        editText.setSelection(editText.getText() != null ? editText.getText().length() : 0);
    }

    /**
     * 延迟设置点击监听，避免界面刚显示时误点
     */
    public static void setClickListenerDelayed(final View view, final View.OnClickListener listener, long delayMillis) {
        if (view == null) {
            return;
        }
        // Clearing first stops a previously set listener from firing during the delay.
        view.setOnClickListener(null);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each call posts another runnable, so with several calls whichever runs last
                // decides the listener.
                view.setOnClickListener(listener);
            }
        }, delayMillis);
    }

    /**
     * 先禁用 View，延迟后再恢复可用，防止重复点击
     */
    public static void setEnabledDelayed(final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        // The runnable sets enabled to true no matter what the state is when it runs.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delayMillis);
    }

    public static void startViewAnimation(Context context, View view, int animRes) {
        if (context == null || view == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        // AnimationUtils.loadAnimation throws Resources.NotFoundException for an unknown id; it is
        // not caught here.
        view.startAnimation(animation);
    }

    /**
     * RecyclerView 正在计算布局时不能通知数据变化
     */
    public static boolean checkNotComputingLayout(RecyclerView recyclerView) {
        // A null view counts as not computing, so callers go ahead and notify.
        return recyclerView == null || !recyclerView.isComputingLayout();
    }

    /**
     * 补全颜色字符串的 "#" 前缀
     */
    public static String formatColor(String color) {
        // Null or empty is returned unchanged; otherwise the string is trimmed and the prefix
        // added, e.g. " ff0000 " becomes "#ff0000".
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        color = color.trim();
        return color.startsWith("#") ? color : "#" + color;
    }

    public static void setTextColorFromString(TextView textView, String color) {
        if (textView == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for unknown strings; it is caught
            // and the current color is kept.
            textView.setTextColor(Color.parseColor(formatColor(color)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 颜色为空或无法解析时使用 fallbackColor
     */
    public static void setTextColorWithFallback(TextView textView, String color, int fallbackColor) {
        if (textView == null) {
            return;
        }
        // Starts with the fallback so that both empty and unparsable colors end up using it.
        int textColor = fallbackColor;
        if (!TextUtils.isEmpty(color)) {
            try {
                textColor = Color.parseColor(formatColor(color));
            } catch (Exception e) {
                textColor = fallbackColor;
            }
        }
        textView.setTextColor(textColor);
    }

    //---------------------------------------------------文本-----------------------------------------------

    //截取文本,超长时追加省略号
    public static String shortenText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // With a space, text whose trimmed length exceeds 11 is cut; without one, text above 10.
        // Both branches keep the first 11 characters of the untrimmed text plus "...", e.g.
        // "abcdefghijklmn" becomes "abcdefghijk...".
        if (text.contains(" ")) {
            if (text.trim().length() > 11) {
                text = text.subSequence(0, 11) + "...";
            }
        } else {
            if (text.trim().length() > 10) {
                text = text.subSequence(0, 11) + "...";
            }
        }
        return text;
    }

    public static boolean isStringEqual(String str1, String str2) {
        // Null-safe: two nulls are equal, one null against a string is not.
        return TextUtils.equals(str1, str2);
    }

    //---------------------------------------------------应用与系统-----------------------------------------------

    public static long getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads the int versionCode field; a missing package or any other exception gives 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void dialPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; openUrl
        // and openMarket apply the same rule.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用系统浏览器打开链接
     */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Any app that handles ACTION_VIEW for the URI can open it; Uri.parse does not validate,
        // so a URL that nothing handles ends in the caught exception.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用市场的应用详情页，有多个市场时用 title 作选择框标题
     */
    public static void openMarket(Context context, String packageName, String title) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The market page opens in its own task; the chooser also gets the flag when context is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开本应用的通知设置页，appDetailsOnly 为 true 或通知设置页打不开时打开应用详情页
     *
     * @return 是否打开了设置页
     */
    public static boolean openNotificationSettings(Activity activity, boolean appDetailsOnly) {
        if (activity == null) {
            return false;
        }
        if (!appDetailsOnly) {
            Intent intent = new Intent();
            // The settings constants exist only from API 26; older versions use the literal action
            // with app_package and app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            }
            try {
                activity.startActivity(intent);
                // Returns true as soon as startActivity does not throw; it does not confirm what
                // the page shows.
                return true;
            } catch (Exception e) {
                // 部分机型没有通知设置页，退回到应用详情页
            }
        }
        // Reached when appDetailsOnly is true or the notification page could not be started.
        Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(detail);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
