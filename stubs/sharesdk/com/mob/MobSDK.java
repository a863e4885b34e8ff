// Stand-in for MobSDK (com.mob), the base of ShareSDK: keeps the app's key and the user's answer to
// the privacy policy. Mob's server is not reachable, so the answer is confirmed locally.
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;
    private static Boolean policyGranted;

    public static void init(Context ctx, String key, String secret) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        return appKey;
    }

    /** The user's answer to the privacy policy, or null before any. */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }

    /**
     * The answer is only stored. onFailure is never called, and onComplete always follows on the
     * main thread with null data.
     */
    public static void submitPolicyGrantResult(final boolean granted, final OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(null);
            }
        });
    }
}
