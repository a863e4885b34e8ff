/*
 * Holds one tab bar's look and offers static helpers that build its pieces. The look is made of
 * tab icon items keyed by tab name, text colors, tab names and a background, plus the update
 * version and mode it was built for. Icons come from files on disk when a path is given and
 * otherwise from bundled drawables chosen by tab index. Colors are parsed from strings into a list
 * with one color for selected tabs and one for the rest. The helpers report failures to
 * ErrorReporter and return null instead of throwing, so callers must allow null drawables and
 * colors.
 */
package com.melrifen.app.common.homeresource;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.home.HomeTabImageItem;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;

public class TabBarResource {

    // 更新版本号
    private String updateVersion;

    // 当前模式是否是普通模式（true 普通模式，false 会员模式）
    private boolean normalMode;

    // tabbar资源文件列表
    private HashMap<String, HomeTabImageItem> tabItems = new HashMap<>();

    // 字体颜色
    private ColorStateList textColor = null;

    // 底部tab名字列表
    private String[] tagNames = null;

    // tabbar背景图
    private Drawable backgroundDrawable;


    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean isNormal() {
        return normalMode;
    }

    public void setNormal(boolean normal) {
        normalMode = normal;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this
     * resource.
     */
    public HashMap<String, HomeTabImageItem> getTabItems() {
        return tabItems;
    }

    public void setTabItems(HashMap<String, HomeTabImageItem> tabItems) {
        this.tabItems = tabItems;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public String[] getTagNames() {
        return tagNames;
    }

    public void setTagNames(String[] tagNames) {
        this.tagNames = tagNames;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }


    /**
     * Wraps the local path as a file-scheme URI for the image loader and decodes it synchronously
     * at the requested width and height, which blocks the caller. Any exception is reported and
     * the method returns null.
     */
    public static Drawable loadScaledDrawable(String imagePath, int width, int height) {
        try {
            Bitmap bitmap = ImageLoaderHelper.getImageLoader().loadImageSync(
                    ImageDownloader.Scheme.FILE.wrap(imagePath),
                    new ImageSize(width, height)
            );
            return new BitmapDrawable(JXSGApplication.getInstance().getResources(), bitmap);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }


    /**
     * Fixes the icon size at 30dp, converted to pixels, before delegating.
     */
    @Nullable
    public static BitmapDrawable createTabDrawable(@IntRange(from = 0, to = 4) int index, String imagePath, boolean selected) {
        return createTabDrawableSized(index, imagePath, AndroidUtils.dp2px(30f), selected);
    }
    @Nullable
    private static BitmapDrawable createTabDrawableSized(@IntRange(from = 0, to = 4) int index, String imagePath, int dp, boolean selected) {
        BitmapDrawable tabDrawable = null;
        // A null or empty path falls back to the bundled icon for this index and state; for
        // example, index 2 selected uses tabbar_h_2. A bundled drawable that is not a
        // BitmapDrawable gives null.
        if (TextUtils.isEmpty(imagePath)) {
            Drawable drawable = ResourceUtils.getDrawable(getTabIconResId(index, selected));
            if (drawable instanceof BitmapDrawable) {
                tabDrawable = (BitmapDrawable) drawable;
            }
        } else {
            // Decodes the file at imagePath, passing the application's resources so the drawable
            // uses the display's density.
            tabDrawable = new BitmapDrawable(JXSGApplication.getInstance().getResources(), imagePath);
        }
        return tabDrawable;
    }


    public static ColorStateList createTextColorList(String selectedColor, String disableColor) {
        try {
            // Order matters because ColorStateList uses the first spec that matches and the empty
            // spec matches every state. Selected must therefore come first, so a selected tab gets
            // selectedColor and every other tab gets disableColor.
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_selected },
                    new int[] { }
            };

            // Trimming lets colors written with surrounding spaces parse. A null string, or a
            // value Color.parseColor rejects, lands in the catch and the method returns null.
            int[] colors = new int[] {
                    Color.parseColor(selectedColor.trim()),
                    Color.parseColor(disableColor.trim())
            };

            return new ColorStateList(states, colors);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }


    /**
     * Maps index 0–4 and the selected state to the bundled highlighted (h) or normal (n) icon; any
     * other index leaves resId at 0.
     */
    public static int getTabIconResId(@IntRange(from = 0, to = 4) int index, boolean selected) {
        int resId = 0;
        switch (index) {
            case 0:
                resId = selected ? R.drawable.tabbar_h_0 : R.drawable.tabbar_n_0;
                break;
            case 1:
                resId = selected ? R.drawable.tabbar_h_1 : R.drawable.tabbar_n_1;
                break;
            case 2:
                resId = selected ? R.drawable.tabbar_h_2 : R.drawable.tabbar_n_2;
                break;
            case 3:
                resId = selected ? R.drawable.tabbar_h_3 : R.drawable.tabbar_n_3;
                break;
            case 4:
                resId = selected ? R.drawable.tabbar_h_4 : R.drawable.tabbar_n_4;
                break;
        }
        return resId;
    }
}
