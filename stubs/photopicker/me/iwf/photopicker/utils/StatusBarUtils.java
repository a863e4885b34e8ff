// Stand-in for PhotoPicker's status-bar helper: asks for dark status-bar icons (possible from
// Android 6.0) so a light status bar stays readable.
package me.iwf.photopicker.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

    /** true if dark status-bar icons were set on the activity's window. */
    public static boolean setLightStatusBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
