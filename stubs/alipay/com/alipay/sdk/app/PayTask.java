/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). The served AAR waits
 * for the Alipay app or its web cashier, which can't be had here (under Robolectric its payV2
 * blocks for good). A payment host is not rebuilt: payV2 answers as when the user backs out of
 * the cashier (resultStatus 6001), so no order is ever paid through it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and returns at once; the real payV2 submits the order and waits for the
     * user.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
