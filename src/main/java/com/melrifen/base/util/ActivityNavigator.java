/*
 * Wraps a Context to start activities. navigateTo starts the target with CLEAR_TOP and SINGLE_TOP,
 * adding NEW_TASK when the context is not an Activity. backTo does the same and then finishes the
 * context when it is an Activity.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转：跳到某个页面，或回到栈中已有的某个页面
 */
public class ActivityNavigator {
    private final Context context;

    protected ActivityNavigator(Context context) {
        this.context = context;
    }

    public static ActivityNavigator with(Context context) {
        return new ActivityNavigator(context);
    }

    /**
     * 同 {@link #with(Context)}
     */
    public static ActivityNavigator from(Context context) {
        return new ActivityNavigator(context);
    }

    /**
     * 打开 clazz 页面；栈中已有时回到它并关闭它上面的页面
     */
    public void navigateTo(Class<? extends Activity> clazz) {
        // A null context or a null class returns without starting anything.
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // An activity started from a context that is not an Activity needs NEW_TASK, because
            // that context has no task to launch it into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 回到 clazz 页面，并关闭当前页面
     */
    public void backTo(Class<? extends Activity> clazz) {
        navigateTo(clazz);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
