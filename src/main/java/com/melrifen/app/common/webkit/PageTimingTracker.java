/*
 * Records wall-clock timestamps while a web page opens, from the intent that started it through
 * view creation and WebView callbacks, and turns them into a text report. Nothing is recorded
 * until enable() is called. After that, the host forwards WebView callbacks of the same names
 * here, and attachJsBridge registers a PageTimingBridge whose timing JSON is stored in h5Timing.
 * buildReport gives most values as offsets from addedTime, and showTimingDialog shows that report
 * in a dialog.
 */
package com.melrifen.app.common.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.melrifen.app.common.dialog.SimpleDialog;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.watchman.debug.DebugConfig;

import java.math.BigDecimal;

public class PageTimingTracker {

    /**
     * Label put into the log lines so that pages can be told apart.
     */
    private final String jumpTag;
    /**
     * False by default. While false, each public event method returns at once, so enable() must
     * come before onIntentReceived or the start marks are never read.
     */
    private boolean enabled;

    /**
     * Both start marks come from intent extras and stay 0 when an extra is missing. A difference
     * against 0 is then just the raw timestamp.
     */
    private long rawStartTime;
    private long dispatchStartTime;

    /**
     * Taken when the tracker is constructed, and used as the zero point for most report lines.
     */
    private final long addedTime = System.currentTimeMillis();
    /**
     * Stamped in onIntentReceived; the logs label it as the onCreateView time.
     */
    private long addFragmentTime;
    private long viewCreatedTime;

    private long inflatedTime;
    private long configuredTime;
    private long cookieSyncedTime;

    private long loadUrlTime;
    private long pageStartedTime;
    private long firstResourceTime;
    /**
     * onPageStarted resets both finish marks, so they describe the latest navigation, while
     * pageStartedTime keeps the first start.
     */
    private long pageFinishedTime;
    private long progressFinishedTime;

    /**
     * Parsed JSON from the page's most recent sendTiming call; null until one arrives.
     */
    private JsonObject h5Timing;

    /**
     * The dialog shown last, dismissed before a new one is shown.
     */
    private Dialog timingDialog;

    public PageTimingTracker(String jumpTag) {
        this.jumpTag = jumpTag;
    }

    public void onIntentReceived(@NonNull Intent intent) {
        // 只有主动调用才会启用打点
        if (!enabled) return;

        rawStartTime = intent.getLongExtra(".trace.raw_start_time", 0L);
        dispatchStartTime = intent.getLongExtra(".trace.dispatch_start_time", 0L);
        // Stamped here, at intent time, not when the view is created.
        addFragmentTime = System.currentTimeMillis();
    }

    public void enable() {
        enabled = true;
    }

    public void logViewCreated() {
        if (!enabled) return;

        viewCreatedTime = System.currentTimeMillis();
        // Each line gives the absolute time, the time since rawStartTime and a gap to a nearer
        // mark.
        DebugConfig.log("Jump " + jumpTag + " added at: " + addedTime + ", " +
                "pass: " + (addedTime - rawStartTime) + ", it - dispatch= " + (addedTime - dispatchStartTime));
        DebugConfig.log("Jump " + jumpTag + " onCreateView at: " + addFragmentTime + ", " +
                "pass: " + (addFragmentTime - rawStartTime) + ", it - add= " + (addFragmentTime - addedTime));
        DebugConfig.log("Jump " + jumpTag + " viewCreated at: " + viewCreatedTime + ", " +
                "pass: " + (viewCreatedTime - rawStartTime) + ", it - add= " + (viewCreatedTime - addedTime));
    }

    public void logViewInflated() {
        if (!enabled) return;

        inflatedTime = System.currentTimeMillis();
        DebugConfig.log("Jump " + jumpTag + " view inflated at: " + inflatedTime);
    }

    public void logCookieSynced() {
        if (!enabled) return;

        // Stored for the report only; nothing is logged.
        cookieSyncedTime = System.currentTimeMillis();
    }

    public void onPageFinished(WebView view, String url) {
        if (!enabled) return;

        DebugConfig.log("Web onPageFinished: " + url);
        long now = System.currentTimeMillis();
        // Only the first finish after each onPageStarted counts, because onPageStarted clears this
        // mark.
        if (pageFinishedTime == 0L) {
            pageFinishedTime = now;
        }
        DebugConfig.log("Jump " + jumpTag + " onPageFinished at: " + System.currentTimeMillis() + ", " +
                "pass: " + (now - rawStartTime) + ", it - viewCreated= " + (now - viewCreatedTime));
        // The script is injected on every finish, repeats included, so the page may report timing
        // more than once; h5Timing keeps the last report.
        PageTimingBridge.injectTimingScript(view);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!enabled) return false;

        DebugConfig.log("Web shouldOverrideUrlLoading: " + url);
        // Always false, so tracking never changes how URLs load.
        return false;
    }

    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!enabled) return null;
        // The first request seen after enabling marks the load start, and the second marks the
        // first resource; later requests change nothing. For example, requests at 1000, 1040 and
        // 1100 give loadUrlTime 1000 and firstResourceTime 1040.
        if (loadUrlTime == 0L) {
            loadUrlTime = System.currentTimeMillis();
        } else if (firstResourceTime == 0L) {
            firstResourceTime = System.currentTimeMillis();
        }
        // Every request is passed on, so the timing script's asset URL can be served.
        return PageTimingBridge.interceptAssetRequest(view, url);
    }

    @SuppressLint("AddJavascriptInterface")
    public void attachJsBridge(WebView view) {
        if (!enabled) return;

        configuredTime = System.currentTimeMillis();
        DebugConfig.log("Jump " + jumpTag + " WebView configured at: " + configuredTime);
        // The page reaches sendTiming and sendError through the global object named
        // androidPageTracing.
        view.addJavascriptInterface(new PageTimingBridge(this), "androidPageTracing");
    }

    public void onReceivedTitle(WebView view, String title) {
        if (!enabled) return;
        DebugConfig.log("Web got title");
    }

    private void appendDuration(StringBuilder builder, JsonObject object, String key) {
        // Throws if the key is missing or not a number; buildReport catches that.
        BigDecimal duration = object.getAsJsonPrimitive(key).getAsBigDecimal();
        builder.append("* " + key + ": ~").append(duration).append("ms\n");
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!enabled) return;
        DebugConfig.log("Web onPageStarted: " + url);
        long now = System.currentTimeMillis();
        progressFinishedTime = 0L;
        pageFinishedTime = 0L;
        if (pageStartedTime == 0L) {
            pageStartedTime = now;
        }
        DebugConfig.log("Jump " + jumpTag + " onPageStarted at: " + System.currentTimeMillis() + ", " +
                "pass: " + (now - rawStartTime) + ", it - viewCreated= " + (now - viewCreatedTime));
    }

    void onTimingReceived(String timing) {
        // Each call replaces the previous value. A string that isn't valid JSON makes Gson throw
        // inside the bridge call.
        h5Timing = new Gson().fromJson(timing, JsonObject.class);
        DebugConfig.log("Bridge Timing: ", timing);
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (!enabled) return;
        DebugConfig.log("Web progress: " + newProgress);
        if (newProgress < progressFinishedTime) {
            progressFinishedTime = 0L;
        }
        // Records the first time progress reaches 100 after the mark was cleared; later 100s keep
        // the earlier time.
        if (newProgress >= 100 && progressFinishedTime == 0L) {
            progressFinishedTime = System.currentTimeMillis();
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!enabled) return;
        DebugConfig.log("Web onReceivedError: " + failingUrl + ", " + description);
        long now = System.currentTimeMillis();
        // Error times are only logged, never stored, so the report ignores them.
        DebugConfig.log("Jump " + jumpTag + " onReceivedError at: " + System.currentTimeMillis() + ", " +
                "pass: " + (now - rawStartTime) + ", it - viewCreated= " + (now - viewCreatedTime));
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (!enabled) return;
        DebugConfig.log("Web onReceivedHttpError: " + errorResponse);
        long now = System.currentTimeMillis();
        DebugConfig.log("Jump " + jumpTag + " onReceivedHttpError at: " + System.currentTimeMillis() + ", " +
                "pass: " + (now - rawStartTime) + ", it - viewCreated= " + (now - viewCreatedTime));
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (!enabled) return;
        DebugConfig.log("Web onReceivedSslError: " + error);
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (!enabled) return;
        DebugConfig.log("Web got icon");
    }

    public void onPageCommitVisible(WebView view, String url) {
        if (!enabled) return;
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (!enabled) return;
    }

    public String buildReport() {
        long startMark = 0L;
        // startMark is 0, so progressFinish starts as progressFinishedTime and becomes
        // pageFinishedTime only when that is set and earlier. For example, progress 5200 and
        // finish 5100 give 5100. Progress 0 and finish 5100 stay at 0.
        long progressFinish = startMark + progressFinishedTime;
        if (pageFinishedTime != 0L && pageFinishedTime < progressFinish) {
            progressFinish = startMark + pageFinishedTime;
        }

        // If progress never reached 100, the report is only the not-finished notice.
        if (progressFinish <= 0L) {
            return "记录未完成";
        }

        // A local copy keeps the whole H5 section on one parsed object, even if the page sends new
        // timing meanwhile.
        JsonObject h5Timing = this.h5Timing;
        StringBuilder cost = new StringBuilder();
        cost.append("# 原生侧采集：\n");
        // The JumpUrl cost is shown only when the two start marks differ.
        if (dispatchStartTime != rawStartTime) {
            cost.append("JumpUrl cost: ").append(dispatchStartTime - rawStartTime).append(", ");
        }

        cost.append("start->onCreate cost: ").append(addedTime - dispatchStartTime).append("\n");
        cost.append("AddFragment cost: ").append(addFragmentTime - addedTime)
                .append("ms, total pass: ").append(addFragmentTime - rawStartTime).append("\n");

        // The sub-steps are offsets from addedTime. A step that was never stamped stays 0 and
        // shows as minus addedTime.
        cost.append("* WebView Inflated: ~").append(inflatedTime - addedTime).append("ms\n");
        cost.append("* WebView Configured: ~").append(configuredTime - addedTime).append("ms\n");
        cost.append("* Cookie Synced: ~").append(cookieSyncedTime - addedTime).append("ms\n");

        cost.append("CreateView cost: ").append(viewCreatedTime - addFragmentTime)
                .append("ms, total pass:").append(viewCreatedTime - rawStartTime).append("\n");

        cost.append("* Load Url start: ~").append(loadUrlTime - addedTime).append("ms\n");

        cost.append("* On Page Started: ~").append(pageStartedTime - addedTime).append("ms\n");
        cost.append("* Load First Resource start: ~").append(firstResourceTime - addedTime).append("ms\n");
        // Gives both the offset from addedTime and the time from pageStartedTime to the chosen
        // finish.
        cost.append("* On Page Finished: ~")
                .append(progressFinish - addedTime).append("ms, cost from start: ")
                .append(progressFinish - pageStartedTime).append("ms\n");

        cost.append("\n# H5 侧采集：\n");
        // Expects a payload holding navigationTiming, resourceTiming and an optional timeOrigin. A
        // missing payload or key throws, and the exception text is appended in place of the rest.
        if (h5Timing != null) {
            try {
                JsonObject payload = h5Timing.getAsJsonObject("payload");
                JsonObject navigationTiming = payload.getAsJsonObject("navigationTiming");
                JsonArray resourceTimings = payload.getAsJsonArray("resourceTiming");
                JsonPrimitive timeOrigin = payload.getAsJsonPrimitive("timeOrigin");
                if (navigationTiming != null && navigationTiming.size() > 0) {
                    appendNavigationEntry(cost, navigationTiming, "fetchStart");
                    appendNavigationEntry(cost, navigationTiming, "domainLookupStart");
                    appendNavigationEntry(cost, navigationTiming, "domainLookupEnd");
                    appendNavigationEntry(cost, navigationTiming, "connectStart");
                    appendNavigationEntry(cost, navigationTiming, "connectEnd");
                    appendNavigationEntry(cost, navigationTiming, "requestStart");
                    appendNavigationEntry(cost, navigationTiming, "responseStart");
                    appendNavigationEntry(cost, navigationTiming, "responseEnd");
                    appendNavigationEntry(cost, navigationTiming, "domLoading");
                    appendNavigationEntry(cost, navigationTiming, "domInteractive");
                    appendNavigationEntry(cost, navigationTiming, "domContentLoadedEventStart");
                    appendNavigationEntry(cost, navigationTiming, "loadEventStart");
                    appendNavigationEntry(cost, navigationTiming, "domComplete");
                }

                if (resourceTimings != null && resourceTimings.size() > 0) {
                    // Only the first resource entry is reported.
                    JsonObject firstResource = resourceTimings.get(0).getAsJsonObject();
                    cost.append("## First Resource: ").append(firstResource.get("name").getAsString()).append("\n");
                    appendResourceEntry(cost, timeOrigin, firstResource, "fetchStart");
                    appendResourceEntry(cost, timeOrigin, firstResource, "startTime");
                    appendDuration(cost, firstResource, "duration");
                }
            } catch (Exception e) {
                e.printStackTrace();
                cost.append(e);
            }
        }

        String costMsg = cost.toString();
        DebugConfig.log(costMsg);
        return costMsg;
    }

    private void appendNavigationEntry(StringBuilder builder, JsonObject navigation, String key) {
        // The value is read as a long, so any fraction is dropped, and then offset by addedTime.
        long v = navigation.getAsJsonPrimitive(key).getAsLong();
        builder.append("* " + key + ": ~").append(v - addedTime).append("ms\n");
    }

    private void appendResourceEntry(StringBuilder builder, @Nullable JsonPrimitive timeOrigin, JsonObject resource, String key) {
        BigDecimal duration = resource.getAsJsonPrimitive(key).getAsBigDecimal();
        builder.append("* " + key + ": ~");
        if (timeOrigin != null && timeOrigin.isNumber()) {
            // The value is added to timeOrigin before addedTime is subtracted. For example,
            // startTime 12.5, timeOrigin 1000 and addedTime 990 give 22.5. Without a numeric
            // timeOrigin, the raw value is printed.
            builder.append(duration.add(timeOrigin.getAsBigDecimal()).subtract(new BigDecimal(addedTime)));
        } else {
            builder.append(duration);
        }
        builder.append("ms\n");
    }

    /**
     * Only logs; errors from the page don't affect the report.
     */
    void onBridgeError(String error) {
        DebugConfig.log("Bridge Error: ", error);
    }

    public void showTimingDialog(Activity activity, boolean cacheDisabled) {
        // Does nothing once the activity is finishing. Otherwise it replaces any dialog this
        // tracker showed before.
        if (!enabled || AndroidUtil.isActivityFinishing(activity)) return;
        AndroidUtil.dismissDialog(timingDialog);
        // buildReport also writes the same text to the debug log.
        String msg = buildReport();
        SimpleDialog dialog = new SimpleDialog(activity, 0);
        dialog.setTitle(String.format("页面耗时（%s）", cacheDisabled ? "关闭缓存" : "开启缓存"));
        dialog.setMessage(msg);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.setOkText("了解");
        dialog.setOkListener(v -> AndroidUtil.dismissDialog(dialog));
        AndroidUtil.showDialog(dialog);
        this.timingDialog = dialog;
    }
}
