/*
 * Keeps the older name DialogUtil. dismiss and show forward to the inherited dismissDialog and
 * showDialog.
 */
package com.melrifen.base.util;

import android.app.Dialog;

/**
 * AndroidUtil 的旧名字
 */
public class DialogUtil extends AndroidUtil {

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void show(Dialog dialog) {
        showDialog(dialog);
    }
}
