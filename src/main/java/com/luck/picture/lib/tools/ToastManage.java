/*
 * Shows the given text as a long toast, built from the application context of whichever context is
 * passed in.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.widget.Toast;

public final class ToastManage {

    public static void s(Context ctx, String s) {
        Toast.makeText(ctx.getApplicationContext(), s, Toast.LENGTH_LONG).show();

    }

}
