/*
 * Routes app errors and diagnostic events to two sinks. Caught throwables go to both the analytics
 * agent and the crash reporter through reportThrowable, while named events with string maps go to
 * the analytics agent alone. Many public methods are thin aliases that forward to one shared
 * implementation. URLs and referrers pass through wildcardUrl, so only the scheme and a wildcarded
 * domain are recorded, and referrers are read from the calling activity's intent. The nested
 * ExceptionHandler wraps an existing uncaught-exception handler and adds extra reporting for a few
 * error types before delegating.
 */
package com.melrifen.app.tracer;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.common.image_loader.ImageLoadException;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.fix.FinalizerFix;
import com.melrifen.app.prefs.AbTestConfig;
import com.melrifen.app.net.PushRegistry;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AnalyticsUtils;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.TimeUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public abstract class ErrorReporter {

    /**
     * Image-load failures are unpacked into their URI and reason so they take the filtered image
     * path. Anything else is reported as a plain throwable.
     */
    public static void reportImageOrThrowable(@NonNull String scene, @NonNull Throwable throwable) {
        if (throwable instanceof ImageLoadException) {
            ImageLoadException exception = (ImageLoadException) throwable;
            reportImageLoadFailure(scene, exception.imageUri, exception.failReason);
        } else {
            reportThrowable(throwable);
        }
    }

    /**
     * The event payload is one "content" string from buildAlibcContentWithType, holding the user
     * id, type, code, message and current time.
     */
    public static void reportGoodsCommentMaterialFailure(String type, String code, CharSequence msg) {
        HashMap<String, String> content = buildAlibcContentWithType(type, code, msg);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_goods_comment_Material_failure", content);
    }

    public static void reportUploadImageFailure(String type, String code, CharSequence msg) {

        HashMap<String, String> content = buildAlibcContentWithType(type, code, msg);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_uploadImage_failure", content);

    }

    /**
     * Reports only when there is a non-empty URI and a reason whose type is not IO_ERROR. I/O
     * failures, empty URIs and null reasons are dropped silently. Details go to the crash log
     * twice, first as text with URI and scene, then with the cause. A RuntimeException wrapping
     * the cause is then posted.
     */
    public static void reportImageLoadFailure(
            @NonNull String scene,
            @Nullable String imageUri,
            @Nullable FailReason failReason) {
        if (!TextUtils.isEmpty(imageUri) && failReason != null && failReason.getType() != FailReason.FailType.IO_ERROR) {
            BuglyLog.e("ImageLoader", "图片加载失败：" + failReason.getType() + ", uri: " + imageUri + ", scene: " + scene);
            BuglyLog.e("ImageLoader", "图片加载失败：" + failReason.getType(), failReason.getCause());
            CrashReport.postCatchedException(new RuntimeException("图片加载失败：" + failReason.getType(),
                    failReason.getCause()));
        }
    }

    /**
     * Shared RxJava error consumer that logs the error and then reports it through
     * reportWrappedError. The two fields below refer to this same instance.
     */
    public static final io.reactivex.functions.Consumer<Throwable> fatalErrorHandler = new io.reactivex.functions.Consumer<Throwable>() {

        @Override
        public void accept(Throwable e) {
            LogUtil.error("test", "Fatal error: ", e);
            reportWrappedError(e);
        }
    };

    public static final io.reactivex.functions.Consumer<Throwable> rxErrorHandler = fatalErrorHandler;

    public static final io.reactivex.functions.Consumer<Throwable> FATAL_ERROR_HANDLER = fatalErrorHandler;

    /**
     * Wraps the text in a new Throwable so the message reaches both sinks with a stack trace taken
     * here.
     */
    public static void reportMessage(String msg) {
        Throwable throwable = new Throwable(msg);
        reportThrowable(throwable);
    }

    /**
     * The three Alibc reporters differ only in event name. Each sends the same user, code, message
     * and time content string.
     */
    public static void reportAlibcAuthFailure(String code, String msg) {
        HashMap<String, String> content = buildAlibcContent(code, msg);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_alibcTradeSDK_authFailure", content);
    }

    public static void reportAlibcTradeInitFailure(String code, String msg) {
        HashMap<String, String> content = buildAlibcContent(code, msg);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_alibcTradeSDK_initFailure", content);
    }

    public static void reportAlibcTradeLogoutFailure(String code, String msg) {
        HashMap<String, String> content = buildAlibcContent(code, msg);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_alibcTradeSDK_logoutFailure", content);
    }

    /**
     * 客服(小能)登录失败
     */
    public static void reportLoginFailure(String userId, String userName) {
        HashMap<String, String> value = new HashMap<>();
        value.put("userId", userId);
        value.put("userName", userName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_kefu_loginFailure", value);
    }

    /**
     * Unlike buildAlibcContent, this string adds source and URL and has no time. If formatting
     * throws, for example inside the UserSession lookup, the event is still sent with empty
     * content.
     */
    public static void reportAlibcOpenFailure(String source, String openUrl, String errCode, String errMsg) {
        String content = "";
        try {
            content = String.format(Locale.getDefault(),
                    "user_id:%1$s,code:%2$s,msg:%3$s,source:%4$s,url:%5$s",
                    UserSession.getInstance().getUserId(),
                    errCode,
                    errMsg,
                    source,
                    openUrl
            );
        } catch (Throwable throwable) {
        }
        HashMap<String, String> value = new HashMap<>();
        value.put("content", content);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_alibcTradeSDK_openFailure", value);
    }

    private static String wildcardUrl(@NonNull Uri uri) {
        String scheme = nullToEmpty(uri.getScheme());
        String host = nullToEmpty(uri.getHost());
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
            return nullToEmpty(uri.toString());
        }
        String[] parts = host.split("[.]");
        if (parts == null || parts.length <= 2) {
            return String.format("%s://%s", scheme, host);
        }
        if ("com".equals(parts[parts.length - 2])) {
            return String.format("%s://*.%s",
                    scheme,
                    TextUtils.join(".", Arrays.copyOfRange(parts, parts.length - 3, parts.length)));
        }
        return String.format("%s://*.%s",
                scheme,
                TextUtils.join(".", Arrays.copyOfRange(parts, parts.length - 2, parts.length)));
    }

    public static void reportJdCpsInitFailure(String appKey) {
        HashMap<String, String> value = new HashMap<>();
        value.put("appKey", appKey);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_jdCps_initFailure", value);
    }

    /**
     * The URL is wildcarded before sending. If parsing throws, the raw URL is sent instead, and a
     * null URL is stored as a null value.
     */
    public static void reportJdCpsOpenResult(String url, String status, String errorType) {
        if (url != null) {
            try {
                url = wildcardUrl(Uri.parse(url));
            } catch (Exception ignored) {
            }
        }
        HashMap<String, String> value = new HashMap<>();
        value.put("url", url);
        value.put("result", status);
        value.put("source", errorType);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_jdCps_openResult", value);
    }

    /**
     * The referrer is wildcarded as well, or sent as empty when absent.
     */
    public static void reportUnknownUrl(@NonNull Uri url, @Nullable Uri referrer) {
        HashMap<String, String> value = new HashMap<>();
        value.put("url", wildcardUrl(url));
        value.put("referrer", getReferrerString(referrer));
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_checkUnknownUrl", value);
    }

    /**
     * Skips empty URLs, the app's own web hosts as judged by JumpUrlUtil, and the file: and about:
     * schemes. Everything else is recorded with a wildcarded URL and referrer.
     */
    public static void reportUnknownWebUrl(@Nullable String url, @Nullable Activity activity) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        if (JumpUrlUtil.isJxsgHttpHost(uri)) {
            return;
        }
        String scheme = nullToEmpty(uri.getScheme());
        if ("file".equals(scheme) || "about".equals(scheme)) {
            return;
        }
        // A null activity gives a null referrer, which also turns off the tel: exemption below.
        Uri referrer = getReferrerUri(activity);
        // A tel: link opened from one of the app's own pages is not reported.
        if ("tel".equals(scheme) && referrer != null && JumpUrlUtil.isJxsgHttpHost(referrer)) {
            return;
        }
        HashMap<String, String> value = new HashMap<>();
        value.put("url", wildcardUrl(uri));
        value.put("referrer", getReferrerString(referrer));
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_unknownWebUrl", value);
    }

    /**
     * Sends the numeric primary error code and the certificate's string form. toString is called
     * directly on the certificate, so the SslError must carry one.
     */
    public static void reportSslError(@NonNull SslError sslError, @Nullable String webPage, @Nullable Activity activity) {
        HashMap<String, String> value = new HashMap<>();
        value.put("primaryError", String.valueOf(sslError.getPrimaryError()));
        value.put("certificate", sslError.getCertificate().toString());
        value.put("webPage", nullToEmpty(webPage));
        value.put("referrer", getReferrerString(getReferrerUri(activity)));
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_receivedSslError", value);
    }

    /**
     * 统计TimeoutException发生时的设备信息及修复状态。
     *
     * @param fixStatus
     */
    public static void reportTimeoutException(String fixStatus) {
        HashMap<String, String> value = new HashMap<>();
        value.put("manufacture", Build.MANUFACTURER);
        value.put("model", Build.MODEL);
        value.put("sysVersion", Build.VERSION.RELEASE);
        value.put("processName", AppInfoUtil.getProcessName(AppGlobal.getApplication()));
        value.put("fixStatus", fixStatus);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_timeoutException_phone", value);
    }

    /**
     * This package-private entry point is reached from ExceptionHandler when a TimeoutException
     * arrives.
     */
    static void reportAbTest() {
        sendAbTestEvent();
    }

    /**
     * Same device fields as reportTimeoutException, plus the cached A/B variants and the status
     * from FinalizerFix.
     */
    private static void sendAbTestEvent() {
        HashMap<String, String> value = new HashMap<>();
        value.put("manufacture", Build.MANUFACTURER);
        value.put("model", Build.MODEL);
        value.put("sysVersion", Build.VERSION.RELEASE);
        value.put("processName", AppInfoUtil.getProcessName(AppGlobal.getApplication()));
        value.put("fixStatus", FinalizerFix.getStatus());
        value.put("fetchNotice_1_1", String.valueOf(AbTestConfig.getCachedFetchNoticeVariant()));
        value.put("fixFinalizerWatchDog_1_1_1", String.valueOf(AbTestConfig.getCachedFinalizerWatchDogVariant()));
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_timeoutException_abTest", value);
    }

    /**
     * Only URLs containing a space are reported. The event name is shared with reportUnknownUrl,
     * but the key here is invalid_url.
     */
    public static void reportInvalidUrl(@NonNull String url) {
        if (url.contains(" ")) {
            HashMap<String, String> value = new HashMap<>();
            value.put("invalid_url", url);
            MobclickAgent.onEvent(AppGlobal.getApplication(), "android_checkUnknownUrl", value);
        }
    }

    /**
     * Runs in the background. On API 21 and above the list is the JSON of SUPPORTED_ABIS. Older
     * devices join CPU_ABI and CPU_ABI2 with a pipe. Any exception during the check is itself
     * reported.
     */
    public static void checkCpuAbi() {
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String supportCpuAbis;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        supportCpuAbis = GsonUtil2.toJson(Build.SUPPORTED_ABIS);
                    } else {
                        supportCpuAbis = String.format("%1$s|%2$s", Build.CPU_ABI, Build.CPU_ABI2);
                    }
                    // Stays false when the ABI string is empty. "x86" also matches x86_64.
                    // Example: ["arm64-v8a"] is reported, while ["arm64-v8a","armeabi-v7a"] is
                    // not.
                    boolean report = false;
                    if (!TextUtils.isEmpty(supportCpuAbis)) {
                        String loweredCpuAbis = supportCpuAbis.toLowerCase();
                        boolean hasX86 = loweredCpuAbis.contains("x86".toLowerCase());
                        boolean hasArmV7 = loweredCpuAbis.contains("armeabi-v7a".toLowerCase());
                        report = !hasX86 && !hasArmV7;
                    }

                    if (LogUtil.enabled) {
                        LogUtil.error("test", "supportCpuAbis:", supportCpuAbis);
                    }
                    if (report) {
                        // Tags the report with a fixed scene id and the push registration id
                        // before posting the exception.
                        CrashReport.setUserSceneTag(AppGlobal.getApplication(), 82178);
                        CrashReport.putUserData(AppGlobal.getApplication(),
                                "registrationId",
                                PushRegistry.getRegistrationId());
                        String message = String.format("ReportNoSupportArmV7AndX86: %s", supportCpuAbis);
                        CrashReport.postCatchedException(new RuntimeException(message));
                    }
                } catch (Exception e) {
                    reportThrowable(e);
                }
            }
        });
    }

    @Nullable
    private static Uri getReferrerUri(@Nullable Activity activity) {
        return activity == null ? null : AppUrlNavigator.getReferrer(activity.getIntent());
    }

    @NonNull
    private static String getReferrerString(@Nullable Uri referrer) {
        return referrer == null ? "" : wildcardUrl(referrer);
    }

    /**
     * Sends the three URL values to analytics. It logs all five inputs plus this process id to the
     * crash log, then posts an exception naming the app-link URL. String.valueOf turns null inputs
     * into "null".
     */
    public static void reportLoginOrigin(
            @Nullable String appLinkUrl,
            String rawJumpUrl,
            @Nullable Uri referrer,
            long callingTime,
            int callingPid) {
        HashMap<String, String> value = new HashMap<>();
        value.put("appLinkUrl", String.valueOf(appLinkUrl));
        value.put("rawJumpUrl", String.valueOf(rawJumpUrl));
        value.put("referrer", String.valueOf(referrer));
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_loginOrigin", value);

        BuglyLog.e("LoginOrigin", "appLinkUrl: " + appLinkUrl +
                ", rawJumpUrl: " + rawJumpUrl +
                ", referrer: " + referrer +
                ", callingTime: " + callingTime +
                ", callingPid: " + callingPid +
                ", myPid: " + android.os.Process.myPid());
        RuntimeException loginOrigin = new RuntimeException("异常打开登录页，appLinkUrl: " + appLinkUrl);
        CrashReport.postCatchedException(loginOrigin);
    }

    public static void reportShareImageFailure(String tag,
                                               int width,
                                               int height,
                                               String qrCodeUrl,
                                               String primaryIcon) {
        HashMap<String, String> value = new HashMap<>();
        value.put("tag", tag);
        value.put("width", String.valueOf(width));
        value.put("height", String.valueOf(height));
        value.put("qrCodeUrl", qrCodeUrl);
        value.put("primaryIcon", primaryIcon);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_generateShareImageFail", value);
    }

    /**
     * reportShareImageFail and reportBitmapError are aliases that send the same share-image event.
     */
    public static void reportShareImageFail(String tag, int width, int height, String qrCodeUrl,
                                            String primaryIcon) {
        reportShareImageFailure(tag, width, height, qrCodeUrl, primaryIcon);
    }

    public static void reportBitmapError(String tag, int width, int height, String qrCodeUrl,
                                         String primaryIcon) {
        reportShareImageFailure(tag, width, height, qrCodeUrl, primaryIcon);
    }

    /**
     * This alias forwards to reportJPushRegistration unchanged.
     */
    public static void reportJPushCheck(boolean hitCache, long callCost) {
        reportJPushRegistration(hitCache, callCost);
    }

    public static void reportJPushRegistration(boolean hitCache, long callCost) {
        HashMap<String, String> value = new HashMap<>();
        value.put("hitCache", String.valueOf(hitCache));
        value.put("callCost", String.valueOf(callCost));
        MobclickAgent.onEvent(AppGlobal.getApplication(), "android_checkJPushRegistrationId", value);
    }

    /**
     * Wraps the error through AnalyticsUtils. If wrapping throws, the original throwable is
     * reported instead.
     */
    public static void reportWrappedError(Throwable throwable) {
        try {
            throwable = AnalyticsUtils.wrapError(AppGlobal.getApplication(), null, throwable);
        } catch (Throwable ignored) {
        }
        reportThrowable(throwable);
    }

    public static void report(Throwable throwable) {
        reportThrowable(throwable);
    }

    public static void report(@NonNull String scene, @NonNull Throwable throwable) {
        reportImageOrThrowable(scene, throwable);
    }

    public static void reportError(Throwable throwable) {
        reportThrowable(throwable);
    }

    public static void reportException(Throwable throwable) {
        reportThrowable(throwable);
    }

    public static void reportIfNotNull(Throwable throwable) {
        reportThrowableIfNotNull(throwable);
    }

    public static void reportThrowableIfNotNull(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        reportThrowable(throwable);
    }

    /**
     * Every throwable path ends here. Null is ignored. Otherwise the analytics agent and the crash
     * reporter each receive the throwable.
     */
    public static void reportThrowable(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        MobclickAgent.reportError(AppGlobal.getApplication(), throwable);
        CrashReport.postCatchedException(throwable);
    }

    /**
     * Installed in front of an existing handler. If the delegate is null, nothing runs after the
     * extra reporting.
     */
    public static class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler delegate;

        public ExceptionHandler(Thread.UncaughtExceptionHandler delegate) {
            this.delegate = delegate;
        }

        /**
         * A stack overflow gets its frames written to the crash log. A TimeoutException sends the
         * A/B event and tells the analytics agent the process is ending.
         */
        private static void handleSpecialException(@NonNull Thread thread, @NonNull Throwable ex) {
            if (ex instanceof StackOverflowError) {
                BuglyLog.e("StackOverflowError", AnalyticsUtils.formatStackTrace(ex.getStackTrace()));
            } else if (ex instanceof TimeoutException) {
                reportAbTest();
                MobclickAgent.onKillProcess(AppGlobal.getApplication());
            }
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Errors from the extra reporting are swallowed so the delegate is still called.
            try {
                handleSpecialException(thread, ex);
            } catch (Throwable ignored) {
            }
            if (delegate != null) {
                delegate.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * Builds "user_id:<id>,code:<code>,msg:<msg>,time:<now>". If formatting fails, content is an
     * empty string.
     */
    private static HashMap<String, String> buildAlibcContent(String errCode, CharSequence errMsg) {
        String content = "";
        try {
            content = String.format(Locale.getDefault(), "user_id:%1$s,code:%2$s,msg:%3$s,time:%4$s",
                    UserSession.getInstance().getUserId(), errCode, errMsg, TimeUtil.now());
        } catch (Throwable throwable) {
        }
        HashMap<String, String> value = new HashMap<>();
        value.put("content", content);
        return value;
    }

    /**
     * Same as buildAlibcContent, with a type field placed after user_id.
     */
    private static HashMap<String, String> buildAlibcContentWithType(String type, String errCode, CharSequence errMsg) {
        String content = "";
        try {
            content = String.format(Locale.getDefault(), "user_id:%1$s,type:%2$s,code:%3$s,msg:%4$s,time:%5$s",
                    UserSession.getInstance().getUserId(), type, errCode, errMsg, TimeUtil.now());
        } catch (Throwable throwable) {
        }
        HashMap<String, String> value = new HashMap<>();
        value.put("content", content);
        return value;
    }

    @NonNull
    private static String nullToEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }
}
