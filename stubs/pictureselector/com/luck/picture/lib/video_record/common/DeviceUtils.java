// Stand-in for the PictureSelector fork's DeviceUtils: Android version and device checks.
package com.luck.picture.lib.video_record.common;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /** Whether this device's model is one of the given ones. */
    public static boolean isDevice(String... models) {
        if (models == null) {
            return false;
        }
        for (String model : models) {
            if (model != null && model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the device has a camera flash. */
    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        if (pm == null) {
            return false;
        }
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        if (features == null) {
            return false;
        }
        for (FeatureInfo feature : features) {
            if (feature != null && PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                return true;
            }
        }
        return false;
    }
}
