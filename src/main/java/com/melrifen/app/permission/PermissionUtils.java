package com.melrifen.app.permission;

import android.os.Build;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.CollectionUtil;
import com.yanzhenjie.permission.j.e_2;

public class PermissionUtils {

    /**
     * On Android 8.0 and later e_2.b is appended after e_2.e; earlier releases request e_2.e
     * alone.
     */
    public static String[] getStoragePermissions() {
        if (isAtLeastOreo()) {
            return CollectionUtil.concat(e_2.e, new String[][]{e_2.b});
        } else {
            return e_2.e;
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
        return CollectionUtil.concat(e_2.e, new String[][]{e_2.b, e_2.d});
    }

    public static String getRecordAudioTip() {
        return ResourceUtil.getStringRes(R.string.permission_storage_camera_record_audio_tip);
    }

    private static boolean isAtLeastOreo() {
        // Android 8.0
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
