/*
 * Keeps the older name BundleUtil. getString passes its three arguments straight to the inherited
 * getStringExtra.
 */
package com.melrifen.base.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * AndroidUtil 的旧名字
 */
public class BundleUtil extends AndroidUtil {

    public static String getString(Bundle savedInstanceState, Intent intent, String key) {
        return getStringExtra(savedInstanceState, intent, key);
    }
}
