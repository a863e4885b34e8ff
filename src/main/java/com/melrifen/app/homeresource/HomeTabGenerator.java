/*
 * Builds a HomeTabConfig from an IndexSettingData plus the tab images, animation JSON files and
 * background stored in a cache directory, and publishes it through tabLiveData. generateResource
 * picks the tag name array for the user's show type and returns early when the current value
 * already has that array and update version. Otherwise it probes per-index file names, and index 2
 * gets extra open and boon variants through createOpenTabItem. Missing files become null entries
 * and a missing background becomes white; the work runs on a worker thread and is published with
 * postValue.
 */
package com.melrifen.app.homeresource;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.MutableLiveData;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.HomeTabImageItem;
import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.CrashReporter;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class HomeTabGenerator {
    private final static String TAG = "c";

    public final MutableLiveData<HomeTabConfig> tabLiveData;

    public HomeTabGenerator() {
        tabLiveData = new MutableLiveData<>();
    }

    /**
     * Returns null when cacheDir is empty or the file is missing, otherwise a drawable decoded
     * from the absolute path with the application's resources, so missing images stay null in the
     * item.
     */
    @Nullable
    private static BitmapDrawable loadBitmap(@Nullable String cacheDir, @NonNull String fileName) {
        if (TextUtils.isEmpty(cacheDir)) return null;
        File bitmapFile = new File(cacheDir, fileName);
        if (!bitmapFile.exists()) {
            LogUtil.error("test", TAG, " home_resource_data generateResource() tab ", fileName, " non-exists");
            return null;
        }
        return new BitmapDrawable(AppGlobal.getApplication().getResources(), bitmapFile.getAbsolutePath());
    }

    @Nullable
    private String resolvePath(String cacheDir, String fileName) {
        // Returns an empty string rather than null when either part is empty or building the path
        // throws; callers test with isEmpty, and new File("").exists() is false, so an empty
        // cacheDir ends up as no file.
        if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(fileName)) return "";
        String path = null;
        try {
            path = new File(cacheDir, fileName).getAbsolutePath();
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        if (TextUtils.isEmpty(path)) return "";
        return path;
    }

    public MutableLiveData<HomeTabConfig> getLiveData() {
        return tabLiveData;
    }

    @WorkerThread
    public void generateResource(IndexSettingData indexSettingData, String cacheDir) {
        // Both arrays must be non-empty even though only one is used, because which one is chosen
        // depends on the session state read next.
        if (indexSettingData == null ||
                indexSettingData.getTagName() == null || indexSettingData.getTagName().length < 1 ||
                indexSettingData.getUserTagName() == null || indexSettingData.getUserTagName().length < 1) {
            return;
        }
        final int shopShowType = HomeTabManager.resolveShowType(indexSettingData);
        MutableLiveData<HomeTabConfig> liveData = this.getLiveData();
        // Show type 0 (rank4 users in resolveShowType) reads getTagName; types 1 and 2 read
        // getUserTagName.
        String[] mTagNames = shopShowType == 0 ? indexSettingData.getTagName() : indexSettingData.getUserTagName();
        // getValue returns the last value set, so a config posted by an earlier call but not yet
        // delivered is not seen here and its work can be repeated.
        HomeTabConfig indexSetting = liveData.getValue();
        if (indexSetting != null && ObjectsCompat.equals(indexSetting.getTagNames(), mTagNames)
                && !TextUtils.isEmpty(indexSetting.getVersion()) && indexSetting.getVersion().equals(indexSettingData.getUpdateVersion())) {
            LogUtil.error("test", TAG, " home_resource_data generateResource() shopShowType:", shopShowType, ", UpdateVersion:", indexSettingData.getUpdateVersion(), " is the same!!!");
            return;
        } else {
            LogUtil.error("test", TAG, " home_resource_data generateResource() shopShowType=", shopShowType, ", tags=", mTagNames);
        }

        final HashMap<String, HomeTabImageItem> items = new HashMap<>();
        BitmapDrawable drawableNormal;
        BitmapDrawable drawableSelected;
        for (int i = 0; i < mTagNames.length; i++) {
            // Locale.ENGLISH keeps %d in ASCII digits on any device locale; for i = 0 the names
            // are tabbar_n_0.png (normal) and tabbar_h_0.png (selected), each null when absent.
            drawableNormal = loadBitmap(cacheDir, String.format(Locale.ENGLISH, "tabbar_n_%d.png", i));
            drawableSelected = loadBitmap(cacheDir, String.format(Locale.ENGLISH, "tabbar_h_%d.png", i));
            String jsonFilePath = resolvePath(cacheDir, String.format(Locale.ENGLISH, "tabbar_ae_%d.json", i));
            // Only a non-empty path is checked: a missing file turns it into null, while an empty
            // result from resolvePath is passed on as the empty string.
            if (!TextUtils.isEmpty(jsonFilePath)) {
                File file = new File(jsonFilePath);
                CrashReporter.log("HomeTabImageView.generateResource file :" + file + "- fileLength: " + (file.exists() ? file.length() : -1));
                if (!file.exists()) {
                    LogUtil.error("test", TAG, " home_resource_data generateResource() tab jsonFilePath non-exists: ", i);
                    jsonFilePath = null;
                }
            }

            HomeTabImageItem item;
            // The tab at index 2 carries the extra open and boon image and animation variants.
            if (i == 2) {
                item = createOpenTabItem(cacheDir, i, drawableNormal, drawableSelected, jsonFilePath);
            } else {
                item = HomeTabImageItem.create(drawableNormal, drawableSelected, jsonFilePath);
            }
            // A repeated tag name replaces the earlier tab's item.
            items.put(mTagNames[i], item);
        }

        HomeTabConfig config = new HomeTabConfig();
        config.setVersion(indexSettingData.getUpdateVersion());

        String bgFilePath = resolvePath(cacheDir, "tabbar_background.png");
        // With an empty cacheDir bgFilePath is empty and new File("") does not exist, so the white
        // fallback is used.
        if (new File(bgFilePath).exists()) {
            LogUtil.error("test", TAG, " home_resource_data generateResource() tabbg exists");
            // Decoded toward a target size of screen width by the tab bar height dimension; if
            // loading throws, loadBackground returns null and the config keeps a null background.
            final Drawable bg = loadBackground(bgFilePath, AndroidUtil.getScreenWidth(AppGlobal.getApplication()),
                    ResourceUtil.getDimen(R.dimen.home_bottom_tab_bar_height));
            config.setBackground(bg);
        } else {
            LogUtil.error("test", TAG, " home_resource_data generateResource() tabbg non-exists");
            config.setBackground(new ColorDrawable(Color.WHITE));
        }
        // Null when either color string is null or unparsable, because createColorStateList
        // catches the exception.
        config.setTextColor(createColorStateList(indexSettingData.getTagSelColor(), indexSettingData.getTagNotSelColor()));
        config.setItems(items);
        config.setTagNames(mTagNames);
        // postValue because this runs on a worker thread; every field is set before posting, so
        // observers never see a half-filled config.
        tabLiveData.postValue(config);
    }

    /**
     * For the given index, looks up the _open and _fuli variants of the normal and selected images
     * and of the animation JSON, nulls each JSON path whose file is missing, and passes all nine
     * to the item as normal, selected and JSON groups, each ordered base, open, boon.
     */
    private HomeTabImageItem createOpenTabItem(String cacheDir, int i, Drawable drawableNormal, Drawable drawableSelected, String jsonFilePath) {
        BitmapDrawable normalOpen = loadBitmap(cacheDir, String.format(Locale.ENGLISH, "tabbar_n_%d_open.png", i));
        BitmapDrawable selectedOpen = loadBitmap(cacheDir, String.format(Locale.ENGLISH, "tabbar_h_%d_open.png", i));
        String jsonOpenFilePath = resolvePath(cacheDir, String.format(Locale.ENGLISH, "tabbar_ae_%d_open.json", i));
        File jsonOpenFile = new File(jsonOpenFilePath);
        if (!jsonOpenFile.exists()) {
            LogUtil.error("test", TAG, " home_resource_data generateResource() tab jsonOpenFilePath non-exists: ", i);
            jsonOpenFilePath = null;
        }
        BitmapDrawable normalBoon = loadBitmap(cacheDir, String.format(Locale.ENGLISH, "tabbar_n_%d_fuli.png", i));
        BitmapDrawable selectedBoon = loadBitmap(cacheDir, String.format(Locale.ENGLISH, "tabbar_h_%d_fuli.png", i));
        String jsonBoonFilePath = resolvePath(cacheDir, String.format(Locale.ENGLISH, "tabbar_ae_%d_fuli.json", i));
        File jsonBoonFile = new File(jsonBoonFilePath);
        if (!jsonBoonFile.exists()) {
            LogUtil.error("test", TAG, " home_resource_data generateResource() tab jsonBoonFilePath non-exists: ", i);
            jsonBoonFilePath = null;
        }

        return HomeTabImageItem.create(drawableNormal, normalOpen, normalBoon,
                drawableSelected, selectedOpen, selectedBoon,
                jsonFilePath, jsonOpenFilePath, jsonBoonFilePath);
    }

    /**
     * Loads the file synchronously through the shared image loader using its file scheme, sampled
     * toward w by h; any exception is reported and yields null.
     */
    private static Drawable loadBackground(String filePath, int w, int h) {
        Drawable drawable = null;
        try {
            Bitmap bitmap = ImageLoaderUtil.getInitializedLoader().loadImageSync(ImageDownloader.Scheme.FILE.wrap(filePath),
                    new ImageSize(w, h));
            drawable = new BitmapDrawable(AppGlobal.getApplication().getResources(), bitmap);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return drawable;
    }

    private static ColorStateList createColorStateList(String selected, String normal) {
        ColorStateList colorList = null;
        try {
            // ColorStateList uses the first matching state set, and the empty set matches every
            // state, so it must stay last or the selected color would never apply.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{}
            };

            // Example: " #FF3366 " trims to #FF3366; a null argument throws on trim, which leaves
            // the whole list null.
            int[] colors = new int[]{
                    Color.parseColor(selected.trim()),
                    Color.parseColor(normal.trim())
            };
            colorList = new ColorStateList(states, colors);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return colorList;
    }

}
