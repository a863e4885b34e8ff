/*
 * Handles intent: URIs by parsing them into an Intent, resolving the target activity and starting
 * it; on API 22+ android-app: URIs are parsed too. Parsing clears the selector and the
 * URI-permission grant flags before the intent is used. canHandle accepts only intent-scheme links
 * whose target resolves to this app's package. dispatch also refuses components on the reject
 * list, pins the package and referrer for in-app targets, and reports targets in other packages
 * while still starting them. Each failure stage returns an unsuccessful DeepLinkResult carrying a
 * reason string.
 */
package com.melrifen.app.business.jump.deeplink;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.watchman.CrashReporter;

import java.net.URISyntaxException;

/**
 * Intent URI格式跳转
 */

public class IntentUriHandler extends DeepLinkHandler {

    private static final IntentUriHandler INSTANCE = new IntentUriHandler();

    // 禁止响应列表
    private static final String[] REJECTED_ACTIVITIES = new String[] {
            JumpActivity.class.getName()
    };

    private IntentUriHandler() {
    }

    @NonNull
    public static IntentUriHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when any activity accepts the parsed intent under MATCH_DEFAULT_ONLY. It
     * returns false if parsing fails or there is no application. Unlike canHandle, it does not
     * require the intent scheme or an in-app target.
     */
    public static boolean canResolve(@NonNull Uri uri) {
        Intent intent = parseIntent(uri);
        Application application = AppGlobal.getApplication();
        //noinspection deprecation
        return intent != null && application != null &&
                application.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    @Nullable
    private static Intent parseIntent(@NonNull Uri uri) {
        try {
            Intent intent;
            // URI_ANDROID_APP_SCHEME exists only from API 22, so older releases parse with the
            // intent scheme alone.
            if (Build.VERSION.SDK_INT >= 22) {
                intent = parseIntentWithFlags(uri);
            } else {
                intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            }
            // Once the selector is cleared, resolution uses the intent's own action, data and
            // component. Masking removes the read, write, persistable and prefix grant flags, so
            // the started activity receives none of them from the link.
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            return intent;
        } catch (Exception e) {
            CrashReporter.log("Fail to parseIntentUri, uri: " + uri + ", e: " + e);
            ErrorReporter.reportWrappedError(e);
            return null;
        }
    }

    @RequiresApi(api = 22)
    private static Intent parseIntentWithFlags(@NonNull Uri uri) throws URISyntaxException {
        return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
    }

    @Override
    public boolean canHandle(@NonNull Uri uri) {
        // A null intent from parseIntent resolves to a null component, which isAppComponent turns
        // into false.
        return JumpUrlUtil.isIntentScheme(uri)
                && isAppComponent(resolveComponent(parseIntent(uri), false));
    }

    /**
     * Returns false only for a non-empty class name that is not listed. An empty class name, or a
     * listed one such as JumpActivity, reaches return true: the labelled break jumps out of the if
     * block, past return false.
     */
    private static boolean isRejected(@NonNull ComponentName component) {
        candidate:
        if (!TextUtils.isEmpty(component.getClassName())) {
            for (String rejectedActivity : REJECTED_ACTIVITIES) {
                if (rejectedActivity.equals(component.getClassName())) {
                    break candidate;
                }
            }
            return false;
        }

        return true;
    }

    @NonNull
    @Override
    public DeepLinkResult dispatch(@NonNull Activity activity,
                                   @NonNull Uri uri,
                                   @NonNull Intent intent,
                                   boolean deepLinkFromAction) {
        Intent urlIntent = parseIntent(uri);
        if (urlIntent == null) {
            return new DeepLinkResult(false, uri.toString(), "Fall to parseIntentUri");
        }

        // Builds the component from the ResolveInfo's package and activity name; no match stops
        // here with a reason.
        ComponentName component = resolveComponent(urlIntent, true);
        if (component == null) {
            return new DeepLinkResult(false, uri.toString(), "No matched uri activity");
        }

        Uri referrer = AppUrlNavigator.getReferrer(intent);
        // In-app targets get the reject check, package pin and referrer. Targets in other packages
        // get none of these, are reported as unknown URLs, and are still started below.
        if (isAppComponent(component)) {
            if (isRejected(component)) {
                return new DeepLinkResult(false, uri.toString(), "Match activity reject list");
            }

            try {
                // A failure to set the package is logged and reported but does not stop the
                // launch.
                urlIntent.setPackage("com.melrifen.app");
            } catch (Exception e) {
                CrashReporter.log("Fail to set package for url intent, uri: " + uri + ", e: " + e);
                ErrorReporter.reportWrappedError(e);
            }
            AppUrlNavigator.setReferrer(urlIntent, referrer);
        } else {
            ErrorReporter.reportUnknownUrl(uri, referrer);
        }

        try {
            // Any exception from startActivity, such as no matching activity, becomes an
            // unsuccessful result rather than a crash.
            activity.startActivity(urlIntent);
        } catch (Exception e) {
            CrashReporter.log("Fail to start url intent activity, uri: " + uri + ", e: " + e);
            ErrorReporter.reportWrappedError(e);
            return new DeepLinkResult(false, uri.toString(), "Fail to start intent uri activity");
        }

        // The no-op transition is applied only for links that came from an action.
        if (deepLinkFromAction) {
            activity.overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
        }
        return new DeepLinkResult(true, uri.toString(), null);
    }

    @Nullable
    private static ComponentName resolveComponent(@Nullable Intent intent, boolean filterWithCategory) {
        Application application = AppGlobal.getApplication();
        if (intent == null || application == null) {
            return null;
        }

        if (filterWithCategory) {
            //noinspection deprecation
            ResolveInfo resolveInfo = application.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                return new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
            } else {
                return null;
            }
        } else {
            return intent.resolveActivity(application.getPackageManager());
        }
    }

    /**
     * Only the package name is compared; the class name plays no part.
     */
    private static boolean isAppComponent(@Nullable ComponentName component) {
        return component != null &&
                "com.melrifen.app".equals(component.getPackageName());
    }
}
