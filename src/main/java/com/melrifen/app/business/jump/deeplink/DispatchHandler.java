/*
 * Routes the app's own deep links through a DeepLinkDelegate. When a target needs a signed-in user
 * and none is present, the launch goes to the login screen instead. dispatch stores the activity
 * and the incoming referrer in fields of the shared singleton, and clears them when the delegate
 * call ends. The static startIntent and startFromStack read those fields through
 * interceptForLogin, so the stored values are only present while a dispatch is in progress; at
 * other times they are null.
 */
package com.melrifen.app.business.jump.deeplink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppDeepLinkRegistry;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.DeepLinkDelegate;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityStack;

/**
 * URL调度
 */

public class DispatchHandler extends DeepLinkHandler {

    /**
     * The static field holds only the singleton itself; the activity it refers to is set and
     * cleared inside dispatch.
     */
    @SuppressLint("StaticFieldLeak")
    private static final DispatchHandler INSTANCE = new DispatchHandler();

    private Activity currentActivity;
    private Uri currentUri;

    private DispatchHandler() {
    }

    @NonNull
    public static DispatchHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean canHandle(@NonNull Uri uri) {
        return JumpUrlUtil.isAppDeepLink(uri);
    }

    @NonNull
    @Override
    public DeepLinkResult dispatch(@NonNull Activity activity,
                                   @NonNull Uri uri,
                                   @NonNull Intent intent,
                                   boolean deepLinkFromAction) {
        // Repeats canHandle's test, so a direct call with a foreign Uri returns an unsuccessful
        // result and leaves the fields untouched.
        if (JumpUrlUtil.isAppDeepLink(uri)) {
            currentActivity = activity;
            // The stored referrer comes from the incoming intent, not from uri, so
            // interceptForLogin can copy it onto whichever intent the delegate launches.
            currentUri = AppUrlNavigator.getReferrer(intent);
            try {
                DeepLinkDelegate delegate = new DeepLinkDelegate(new AppDeepLinkRegistry());
                DeepLinkResult result = delegate.dispatchFrom(activity, intent);
                // The no-op transition is applied only when the delegate succeeded and the link
                // came from an action.
                if (result.isSuccessful() && deepLinkFromAction) {
                    activity.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
                }
                return result;
            } finally {
                // Clearing in finally means even an exception thrown by the delegate leaves no
                // activity or referrer behind.
                currentActivity = null;
                currentUri = null;
            }
        } else {
            return new DeepLinkResult(false, uri.toString(), null);
        }
    }

    /**
     * Copies the stored referrer onto the intent, then picks a context: the given activity, else
     * the top of the activity stack, else the application. Returns true only after it has started
     * LoginActivity, with the intent's deep-link uri and the referrer, because the login rules
     * require sign-in and no user is logged in.
     */
    private static boolean interceptForLogin(@Nullable Activity fromActivity, Intent processedIntent) {
        Activity activity = fromActivity;
        Uri referrer = getInstance().currentUri;
        // The referrer is written before the login check, so it is on the intent whether or not
        // the launch is intercepted.
        AppUrlNavigator.setReferrer(processedIntent, referrer);
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }

        ContextWrapper context = activity;
        if (context == null) {
            context = AppGlobal.getApplication();
        }

        if (JumpLoginRules.needLogin(context, processedIntent)
                && !UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startWithUri(context,
                    AppUrlNavigator.getDeepLinkUri(processedIntent),
                    referrer);
            return true;
        } else {
            return false;
        }
    }

    public static void startIntent(@NonNull Activity activity, @NonNull Intent processedIntent) {
        if (interceptForLogin(activity, processedIntent)) {
            // 通过登录Activity拦截
            return;
        }

        activity.startActivity(processedIntent);
    }

    public static void startFromStack(@NonNull TaskStackBuilder taskStackBuilder) {
        // Only the last intent in the stack is checked. editIntentAt returns the stack's own
        // intent, so the referrer set on it is still there when startActivities runs.
        Intent processedIntent = taskStackBuilder.editIntentAt(taskStackBuilder.getIntentCount() - 1);
        // Outside a dispatch this activity is null, and interceptForLogin then falls back to the
        // top activity or the application.
        if (interceptForLogin(getInstance().currentActivity, processedIntent)) {
            // 通过登录Activity拦截
            return;
        }

        // When not intercepted, every intent in the builder is launched together.
        taskStackBuilder.startActivities();
    }
}
