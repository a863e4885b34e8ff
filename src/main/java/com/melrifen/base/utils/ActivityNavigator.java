/*
 * Exposes the util-package ActivityNavigator under the older utils package and keeps its
 * constructor protected.
 */
package com.melrifen.base.utils;

import android.content.Context;

public class ActivityNavigator extends com.melrifen.base.util.ActivityNavigator {

    protected ActivityNavigator(Context context) {
        super(context);
    }
}
