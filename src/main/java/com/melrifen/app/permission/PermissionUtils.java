package com.melrifen.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.CollectionUtil;
import com.yanzhenjie.permission.runtime.Permission;

public class PermissionUtils {

    /**
     * On Android 8.0 and later the camera group is appended after the storage group; earlier
     * releases request the storage group alone.
     */
    public static String[] getStoragePermissions() {
        if (isAtLeastOreo()) {
            return CollectionUtil.concat(Permission.Group.STORAGE, new String[][]{Permission.Group.CAMERA});
        } else {
            return Permission.Group.STORAGE;
        }
    }

    /**
     * Uses the same version split as getStoragePermissions, so the tip matches the set of
     * permissions requested.
     */
    public static String getStorageTip() {
        if (isAtLeastOreo()) {
            return ResourceUtil.getStringRes(R.string.permission_storage_camera_tip);
        } else {
            return ResourceUtil.getStringRes(R.string.permission_storage_tip);
        }
    }

    public static String[] getRecordPermissions() {
        return CollectionUtil.concat(Permission.Group.STORAGE, new String[][]{Permission.Group.CAMERA, Permission.Group.MICROPHONE});
    }

    public static String getRecordAudioTip() {
        return ResourceUtil.getStringRes(R.string.permission_storage_camera_record_audio_tip);
    }

    /**
     * Whether the notification permission is granted; before Android 13 it needs no asking.
     */
    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the notification permission when notifications is true and it is not granted;
     * without again, a user who refused it before is not asked a second time.
     */
    public static void requestPermission(Context context, boolean notifications, boolean again) {
        if (!notifications || isGranted(context) || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (!again && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
    }

    private static final int REQUEST_NOTIFICATIONS = 0x4e;

    private static boolean isAtLeastOreo() {
        // Android 8.0
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
