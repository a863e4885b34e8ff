/*
 * Lets WXSDKManager hand a rendered Weex root view to its host.
 */
package com.melrifen.app.business.weex;

import android.view.View;

public interface WeexPageHost {
    void attachView(View view);
}
