/*
 * Builds a TabBarResource from home settings and an unzipped resource folder and publishes it
 * through resourceLiveData for observers. generateResource runs on a worker thread and first picks
 * the tab names for the current user mode. For each tab position it looks for icon and animation
 * JSON files, falling back to bundled icons where files are missing. It then loads an optional
 * background, parses the text colors and posts the result. Nothing is rebuilt when the held
 * resource was built for the same mode and update version, and the tabItems field is scratch state
 * refilled on each run.
 */
package com.melrifen.app.common.homeresource;

import androidx.lifecycle.MutableLiveData;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.home.HomeTabImageItem;
import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class TabResourceGenerator {

    private static final String TAG = "b";

    /**
     * Holds the last posted resource; generateResource also reads it to decide whether a rebuild
     * is needed.
     */
    public final MutableLiveData<TabBarResource> resourceLiveData = new MutableLiveData<>();

    /**
     *  底部Tab名字到图标资源的 map
     */
    final HashMap<String, HomeTabImageItem> tabItems = new HashMap<>();


    public MutableLiveData<TabBarResource> getResourceLiveData() {
        return resourceLiveData;
    }


    @WorkerThread
    public void generateResource(final @Nullable IndexSettingData settingData, final @Nullable String unzipDir) {
        // Both tag name arrays must be present and non-empty, whichever mode is active, or nothing
        // is generated.
        if (settingData == null || settingData.getTagName() == null || settingData.getTagName().length < 1
                || settingData.getUserTagName() == null || settingData.getUserTagName().length < 1) {
            return;
        }

        boolean isNormal = isNormalMode();

        TabBarResource resource = resourceLiveData.getValue();
        // A rebuild happens only when the mode changed or the update version differs, and an empty
        // stored version always forces one. For example, stored "3" against incoming "3" in the
        // same mode returns early.
        if (resource != null && resource.isNormal() == isNormal
                && !TextUtils.isEmpty(resource.getUpdateVersion())
                && resource.getUpdateVersion().equals(settingData.getUpdateVersion())) {
            DebugLog.logError("test", TAG, " home_resource_data generateResource()"
                    + " isNormal():", isNormal,
                    ", UpdateVersion:", settingData.getUpdateVersion()," is the same!!!");

            return;
        }

        // Normal mode takes the user tag names and the other mode the plain tag names; this array
        // fixes the tab count and the keys of tabItems.
        String[] tagName = isNormal ? settingData.getUserTagName() : settingData.getTagName();

        DebugLog.logError("test", TAG, " home_resource_data generateResource() isNormal()=", isNormal, ", tags=", tagName);

        // Each resource this generator posts gets its own copy of this map, so clearing it leaves
        // the map of the resource resourceLiveData already holds untouched.
        tabItems.clear();

        for(int i = 0; i < tagName.length; i++) {
            // File names follow the tab position: tab i reads tabbar_h_i.png when selected,
            // tabbar_n_i.png when not, and tabbar_ae_i.json.
            String tabSelectedFile = buildFilePath(unzipDir, String.format(Locale.getDefault(), "tabbar_h_%d.png", i));
            String tabFile = buildFilePath(unzipDir, String.format(Locale.getDefault(), "tabbar_n_%d.png", i));
            String tabAeJsonFile = buildFilePath(unzipDir, String.format(Locale.getDefault(), "tabbar_ae_%d.json", i));

            // A missing file becomes a null path, so createTabDrawable uses the bundled icon for
            // that index; a null JSON path is passed on to HomeTabImageItem as it is.
            if (!new File(tabSelectedFile).exists()) {
                DebugLog.logError("test", TAG, " home_resource_data generateResource() tab selectedFile is not exists: ", i);
                tabSelectedFile = null;
            }

            if (!new File(tabFile).exists()) {
                DebugLog.logError("test", TAG, " home_resource_data generateResource() tab selectedFile is not exists: ", i);
                DebugLog.logError("test", TAG, " home_resource_data" +
                        "  generateResource() tabDrawables clear all");

                tabFile = null;
            }

            if (!new File(tabAeJsonFile).exists()) {
                DebugLog.logError("test", TAG, " home_resource_data generateResource() tab jsonFilePath is not exists: ", i);
                tabAeJsonFile = null;
            }


            BitmapDrawable tabSelectedDrawable = TabBarResource.createTabDrawable(i, tabSelectedFile, true);
            BitmapDrawable tabDrawable = TabBarResource.createTabDrawable(i, tabFile, false);

            HomeTabImageItem homeTabImageItem = HomeTabImageItem.create(tabDrawable, tabSelectedDrawable, tabAeJsonFile);

            // A repeated tag name overwrites the earlier entry, so the map can hold fewer items
            // than tagName has.
            tabItems.put(tagName[i], homeTabImageItem);
        }


        final TabBarResource res = new TabBarResource();
        res.setUpdateVersion(settingData.getUpdateVersion());
        res.setNormal(isNormal);

        String backgroundFile = buildFilePath(unzipDir, "tabbar_background.png");
        if (new File(backgroundFile).exists()) {
            DebugLog.logError("test", TAG, " home_resource_data generateResource() tabbg is exists");
            // The background is scaled to the screen width and the tab bar height in pixels; a
            // failed load leaves it null.
            res.setBackgroundDrawable(TabBarResource.loadScaledDrawable(backgroundFile, AndroidUtils.getScreenWidth(JXSGApplication.getApplication()), ResourceUtils.getDimensionPixelSize(R.dimen.home_bottom_tab_bar_height)));
        } else {
            DebugLog.logError("test", TAG, " home_resource_data generateResource() tabbg is not exists");
        }
        // A missing or invalid color string gives a null text color rather than an exception.
        res.setTextColor(TabBarResource.createTextColorList(settingData.getTagSelColor(), settingData.getTagNotSelColor()));
        res.setTabItems(new HashMap<>(tabItems));
        res.setTagNames(tagName);


        // postValue is needed because this runs off the main thread; observers receive the value
        // on the main thread, and if several posts land before delivery only the last one arrives.
        resourceLiveData.postValue(res);
    }

    /**
     * Normal mode means no user is logged in, or the user's rank, turned into a string, is exactly
     * "0".
     */
    public boolean isNormalMode() {
        return !UserSession.getInstance().isLoggedIn()
                || TextUtils.equals(UserSession.getInstance().getUserRank() + "", "0");
    }

    @Nullable
    private String buildFilePath(String unzipDir, String fileName) {
        // Null or empty inputs give "" rather than null, and so does a failure while resolving the
        // absolute path.
        if (unzipDir == null || fileName == null || TextUtils.isEmpty(unzipDir) || TextUtils.isEmpty(fileName)) {
            return "";
        }

        String filePath = null;
        try {
            File file = new File(unzipDir, fileName);
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return TextUtils.isEmpty(filePath) ? "" : filePath;
    }
}
