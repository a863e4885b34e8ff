package com.melrifen.app.business.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Pair;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.UrlConstants;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.deeplink.DeepLinkHandler;
import com.melrifen.app.business.jump.deeplink.DispatchHandler;
import com.melrifen.app.business.jump.deeplink.IntentUriHandler;
import com.melrifen.app.business.jump.deeplink.JdPromotionHandler;
import com.melrifen.app.business.jump.deeplink.UrlJumpHandler;
import com.melrifen.app.business.jump.deeplink.WebViewHandler;
import com.melrifen.app.business.jump.deeplink.WxShareHandler;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.intercept.JumpInterceptor;
import com.melrifen.app.model.jump.InterceptRule;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.debug.DebugConfig;

/**
 * url跳转的机制
 */
public final class AppUrlNavigator {

    /**
     * Order matters: navigate stops at the first handler whose canHandle returns true, so a URL
     * that several accept always goes to the earliest one listed; UrlJumpHandler is only reached
     * when every earlier handler declines.
     */
    private static final DeepLinkHandler[] handlers = new DeepLinkHandler[] {
            WxShareHandler.getInstance(),
            DispatchHandler.getInstance(),
            WebViewHandler.getInstance(),
            IntentUriHandler.getInstance(),
            JdPromotionHandler.getInstance(),
            UrlJumpHandler.getInstance(),
    };

    /**
     * Starts the web viewer only when the parsed URI passes JumpUrlUtil.isJxsgHttpHost; a null
     * context, an empty url or a failing host returns without starting anything.
     */
    public static void openWebViewer(@Nullable Context context, @Nullable String url, @Nullable String title) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!JumpUrlUtil.isJxsgHttpHost(uri)) {
                return;
            }

            try {
                Intent intent = WebViewerActivity.createIntentWithTitle(context, title, url);
                // Any exception from building or starting the intent goes to ErrorReporter and is
                // swallowed, so the caller never sees a launch failure.
                CommonHelper.addNewTaskFlag(context, intent);
                context.startActivity(intent);
            } catch (Exception e) {
                ErrorReporter.reportThrowable(e);
            }
        }
    }

    /**
     * Reads the raw link string stored under EXTRA_RAW_LINK_URL (the URL before any interceptor
     * rewrite), not the referrer extras.
     */
    @Nullable
    public static String getReferrerString(@NonNull Intent intent) {
        return intent.getStringExtra(EXTRA_RAW_LINK_URL);
    }


    /**
     * Prefers the Uri stored by setReferrer; if that is absent or was stored as null, it parses
     * EXTRA_REFERRER_NAME instead, and returns null when neither is set.
     */
    @Nullable
    public static Uri getReferrer(@NonNull Intent intent) {
        Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }

        String s = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (s != null) {
            return Uri.parse(s);
        }
        return null;
    }

    @Nullable
    public static Uri getReferrer(@NonNull Bundle extra) {
        Uri referrer = extra.getParcelable(Intent.EXTRA_REFERRER);
        if (referrer != null) {
            return referrer;
        }

        String s = extra.getString(Intent.EXTRA_REFERRER_NAME);
        if (s != null) {
            return Uri.parse(s);
        }
        return null;
    }


    @NonNull
    public static String buildWeexUrl(@Nullable String src) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("app")
                .authority("weex");
        if (src != null) {
            builder.appendQueryParameter("url", src);
        }
        return builder.toString();
    }

    @NonNull
    public static Uri buildJumpUri(@NonNull String from) {
        return new Uri.Builder()
                .scheme("app")
                .authority("jump")
                .appendPath(from)
                .build();
    }

    /**
     * A non-zero goodsType, as judged by UrlConstants.NonZeroChecker, goes through generic URL
     * navigation; otherwise the native detail screen opens by goodsId and url is ignored.
     */
    public static void openGoodsDetail(@NonNull Activity activity, @Nullable String url, int goodsType, @Nullable String goodsId) {
        if (UrlConstants.NonZeroChecker.isNonZero(goodsType)) {
            openUrl(activity, url);
        } else {
            Intent intent = GoodsDetailActivity.createIntent(activity, goodsId);
            activity.startActivity(intent);
        }
    }

    /**
     * No explicit referrer, so navigate describes the calling activity through buildActivityUri.
     */
    @NonNull
    public static Pair<String, DeepLinkResult> openUrl(@NonNull Activity activity, @Nullable String url) {
        return navigate(activity, url, null, false, false);
    }

    @NonNull
    public static Pair<String, DeepLinkResult> openUrl(@NonNull Activity activity, @Nullable String url, @Nullable String referrer) {
        return navigate(activity, url, referrer, false, false);
    }

    /**
     * Returns the effective URL (after any rewrite) paired with the dispatch result. The result is
     * null when the matching handler's shouldFinishOnHandle returns true for the finish flag,
     * because dispatch is then skipped.
     */
    @NonNull
    public static Pair<String, DeepLinkResult> navigate(@NonNull Activity activity,
                                                        @Nullable String urlString,
                                                        @Nullable String referrer,
                                                        boolean finish,
                                                        boolean suppressWindowTransition) {
        // Null or empty input fails at once without reaching any handler, and the pair's first
        // element is the input itself, possibly null.
        if (urlString == null || TextUtils.isEmpty(urlString)) {
            return Pair.create(urlString, new DeepLinkResult(false, urlString, "Invalid web url: " + urlString));
        }

        long startTime = System.currentTimeMillis();

        ErrorReporter.reportInvalidUrl(urlString);

        Uri uri = Uri.parse(urlString);
        // A non-null pair means a rule matched: the rewritten Uri is used for all later routing,
        // while urlString keeps the original. Example: if a rule maps a to b, handlers see b and
        // the pair returns b, but the intent's raw-link extra still holds a.
        Pair<InterceptRule, Uri> rewrite = JumpInterceptor.intercept(uri);
        String url;
        if (rewrite != null) {
            uri = rewrite.second;
            url = uri.toString();
            LogUtil.error("test", "AppUrlNavigator openUrl rewrite: ", urlString, " -> ", rewrite.second, ", rule: ", rewrite.first);
        } else {
            url = urlString;
        }

        if (DebugConfig.enabled) {
            long rewriteAt = System.currentTimeMillis();
            DebugConfig.log("AppUrlNavigator openUrl rewritten at: " + rewriteAt + ", cost: " + (rewriteAt - startTime));
        }

        if (ObjectsCompat.equals(urlString, url)) {
            LogUtil.error("test", "AppUrlNavigator openUrl url =", url);
        } else {
            LogUtil.error("test", "AppUrlNavigator openUrl url =", url, ", rawUrl = ", urlString);
        }

        Uri referrerUri = referrer != null ? Uri.parse(referrer) : buildActivityUri(activity);

        // One intent is built and handed to whichever handler matches, so every handler sees the
        // same data, raw link and referrer.
        Intent intent = buildRawIntent(uri, urlString, referrerUri);

        for(DeepLinkHandler handler : handlers) {
            if(!handler.canHandle(uri)) {
                continue;
            }
            return handler.shouldFinishOnHandle(finish)
                    ? Pair.create(url, null)
                    : Pair.create(url, handler.dispatch(activity, uri, intent, suppressWindowTransition));
        }

        DeepLinkResult result = handleUnmatched(activity, uri, intent);
        return Pair.create(url, result);
    }

    /**
     * The timestamp is taken here, so EXTRA_START_TIME measures from intent creation; the extra is
     * only added when DebugConfig.enabled.
     */
    @NonNull
    private static Intent buildRawIntent(@NonNull Uri uri, @NonNull String urlString, @Nullable Uri referrerUri) {
        long startTime = System.currentTimeMillis();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        setReferrer(intent, referrerUri);
        intent.putExtra(EXTRA_RAW_LINK_URL, urlString);

        if (DebugConfig.enabled) {
            intent.putExtra(EXTRA_START_TIME, startTime);
        }
        return intent;
    }

    /**
     * Every unmatched URI is reported together with its referrer. A blocked one then fails without
     * opening anything; any other is passed to AndroidUtil.openUrl, yet the result is marked
     * unsuccessful in both cases.
     */
    @NonNull
    private static DeepLinkResult handleUnmatched(@NonNull Activity activity, @NonNull Uri uri, @NonNull Intent intent) {
        // A missing scheme or host becomes "", so a schemeless URI is never blocked and falls
        // through to AndroidUtil.openUrl.
        String scheme = nullToEmpty(uri.getScheme());
        String host = nullToEmpty(uri.getHost());

        ErrorReporter.reportUnknownUrl(uri, getReferrer(intent));

        if (isUnsafeHost(scheme, host)) {
            return new DeepLinkResult(false, uri.toString(), "Not a safe web url: " + uri);
        }

        AndroidUtil.openUrl(activity, uri.toString());
        return new DeepLinkResult(false, uri.toString(), "Not a self host web url: " + uri);
    }

    /**
     * For http and https, a host is blocked when it contains either listed fragment anywhere, so
     * subdomains match too; for any other scheme, only the three listed scheme names are blocked.
     */
    private static boolean isUnsafeHost(@NonNull String scheme, @NonNull String host) {
        boolean unsafe = false;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // 屏蔽掉指定的域名
            if (host.contains("baidu.") || host.contains("vipshop.")) {
                unsafe = true;
            }
        } else if ("baiduboxapp".equals(scheme) || "vip".equals(scheme) || "vipshop".equals(scheme)) {
            unsafe = true;
        }
        return unsafe;
    }

    /**
     * Holds the link exactly as the caller passed it, before rewriting; written by buildRawIntent
     * and JumpActivity.buildIntent, read by getReferrerString, getRawLinkUrl and
     * JumpActivity.onCreate.
     */
    public static final String EXTRA_RAW_LINK_URL = ".raw_link_url";

    @Nullable
    public static String getRawLinkUrl(@NonNull Bundle extras) {
        return extras.getString(EXTRA_RAW_LINK_URL);
    }

    /**
     * JumpActivity declares a constant with this same string, so both read and write one debug
     * timestamp extra.
     */
    public static final String EXTRA_START_TIME = ".trace.raw_start_time";
    public static final String EXTRA_SUPPRESS_WINDOW_TRANSITION = ".jump.suppress_window_transition";

    private static final String EXTRA_IS_DEEP_LINK = "is_deep_link_flag";
    private static final String EXTRA_DEEP_LINK_URI = "deep_link_uri";

    /**
     * Returns the stored URI only when the boolean marker written by setDeepLinkUri is present; a
     * null intent also gives null.
     */
    @Nullable
    public static String getDeepLinkUri(@Nullable Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_IS_DEEP_LINK, false)) {
            return intent.getStringExtra(EXTRA_DEEP_LINK_URI);
        }
        return null;
    }

    /**
     * A null deepLinkUri leaves the intent untouched, so any earlier marker and URI remain.
     */
    public static void setDeepLinkUri(@NonNull Intent intent, @Nullable String deepLinkUri) {
        if (deepLinkUri != null) {
            intent.putExtra(EXTRA_IS_DEEP_LINK, true);
            intent.putExtra(EXTRA_DEEP_LINK_URI, deepLinkUri);
        }
    }

    /**
     * A null referrer is stored as a null extra, which getReferrer treats as absent before trying
     * the referrer-name extra.
     */
    public static void setReferrer(@NonNull Intent intent, @Nullable Uri referrer) {
        intent.putExtra(Intent.EXTRA_REFERRER, referrer);
    }

    @NonNull
    public static Uri buildActivityUri(@NonNull Activity activity) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("app")
                .authority("activity")
                .appendPath(activity.getClass().getSimpleName());
        String deepLinkUri = getDeepLinkUri(activity.getIntent());
        if (deepLinkUri != null) {
            builder.appendQueryParameter(EXTRA_DEEP_LINK_URI, deepLinkUri);
        }
        return builder.build();
    }

    @NonNull
    public static Uri buildContextUri(@NonNull Context context) {
        Activity activity = AndroidUtil.getActivityFromContext(context);
        if (activity != null) {
            return buildActivityUri(activity);
        }

        return new Uri.Builder()
                .scheme("app")
                .authority("context")
                .build();
    }

    /**
     * Same shape as buildWeexUrl but with authority api and a Uri result; the url parameter is
     * omitted when url is null.
     */
    @NonNull
    public static Uri buildApiUri(@Nullable String url) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("app")
                .authority("api");
        if (url != null) {
            builder.appendQueryParameter("url", url);
        }
        return builder.build();
    }

    @NonNull
    private static String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }
}
