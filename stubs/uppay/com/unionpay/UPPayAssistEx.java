// Stand-in for UnionPay's UPPayAssistEx (com.unionpay): starts the UnionPay payment plugin
// (com.unionpay.uppay.PayActivity) for a result with request code 10. The stand-in plugin pays
// nothing: it answers pay_result "cancel", which the app handles as a cancelled payment; only a
// test may hand the activity a "success" result of its own.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    /** Request code the payment result comes back with. */
    public static final int REQUEST_CODE = 10;

    /** mode "00": production, "01": test. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        // Only the context type is checked; UnionPay's returns PLUGIN_NOT_FOUND when its payment
        // plugin is not installed, which never happens here.
        if (!(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_TN, orderInfo);
        intent.putExtra(PayActivity.EXTRA_MODE, mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
