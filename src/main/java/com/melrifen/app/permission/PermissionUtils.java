package com.melrifen.app.permission;

import android.os.Build;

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

    private static boolean isAtLeastOreo() {
        // Android 8.0
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
