/*
 * Measures how long one page takes to open, from the start times carried in its launch intent
 * through view creation, loading and the first content shown, and logs each step through
 * DebugConfig. Timestamps are written once each, mostly by the first call that reaches them, and
 * every entry point does nothing until enable() or enableAttention() has run, so that call must
 * come first. A page counts as finished once content is shown after the view was inflated, and as
 * attended once attentionTime is set. Whichever of finish and attention happens second either
 * tells the Espresso idle callback or schedules a dialog with the buildReport() text. The static
 * reportCreateCost sends Activity creation and layout costs to PerformanceReporter.
 */
package com.melrifen.app.tracer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.test.espresso.IdlingResource;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.common.dialog.SimpleDialog;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.ui.loading.LoadingTarget;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.watchman.PerformanceReporter;
import com.melrifen.watchman.debug.DebugConfig;
import com.melrifen.watchman.debug.PerformanceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查页面打开耗时助手
 */
public class AppPageTracingHelper implements IdlingResource, LoadingHelp.Listener, LoadingTarget.Listener {

    /**
     * Wall-clock time when this helper was built; most logged and reported offsets subtract it, so
     * building the helper early gives a common zero point for the page.
     */
    private final long addTime = System.currentTimeMillis();

    private final String pageName;

    /**
     * Gates every entry point; while false the helper records nothing and isIdleNow() reports
     * idle.
     */
    private boolean enabled;
    /**
     * Only decides whether the attention line is printed in buildReport(); it does not gate any
     * timing.
     */
    private boolean hasAttention;
    /**
     * Both start times come from intent extras and stay 0 when absent, so a "pass" value then
     * equals the raw current time in milliseconds.
     */
    private long rawStartTime;
    private long dispatchStartTime;
    private long createViewStartTime;
    private long viewCreatedTime;
    private long pageStartedTime;
    private long viewInflatedTime;
    private long pageFinishedTime;
    /**
     * Non-zero means the page has the user's attention; enable() sets it at once, while
     * enableAttention() leaves it 0 until onAttention() fills it.
     */
    private long attentionTime;
    private long contentUpdateTime;
    /**
     * Responses received before the page finished, in arrival order, each kept with the tag it was
     * logged under; created lazily on the first record.
     */
    private List<Pair<String, OKResponseResult>> apiRecords;

    /**
     * Set by Espresso through registerIdleTransitionCallback(); when it is present, the slow-page
     * dialog is replaced by an idle notification.
     */
    @Nullable
    private ResourceCallback idleCallback;

    public AppPageTracingHelper(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Has effect only after enabling. Reading the extras and stamping createViewStartTime here
     * makes the view-creation phase start at this call.
     */
    public void captureIntentTimes(@NonNull Intent intent) {
        if (!enabled) {
            return;
        }
        rawStartTime = intent.getLongExtra(".trace.raw_start_time", 0);
        dispatchStartTime = intent.getLongExtra(".trace.dispatch_start_time", 0);
        createViewStartTime = System.currentTimeMillis();
    }

    /**
     * Treats the page as already attended, so the page is complete as soon as content is shown.
     */
    public void enable() {
        enabled = true;
        attentionTime = System.currentTimeMillis();
    }

    /**
     * Defers attention to a later onAttention() call, and marks the report to include the
     * attention offset.
     */
    public void enableAttention() {
        hasAttention = true;
        enabled = true;
    }

    public void onContentUpdated() {
        if (!enabled) {
            return;
        }
        // Only the first content update is timed and reported; later updates return here.
        if (contentUpdateTime > 0) {
            return;
        }
        long time = System.currentTimeMillis();
        String msg = "Jump " + pageName
                + " onUpdateContent at: " + time
                + ", pass: " + (time - rawStartTime)
                + ", it - add= " + (time - addTime);
        DebugConfig.log(msg);
        contentUpdateTime = time;
        if (performanceListener != null) {
            performanceListener.onContentUpdated();
        }
    }

    /**
     * Stamps viewCreatedTime and logs three phases against addTime and rawStartTime, so
     * captureIntentTimes() should run before it or createViewStartTime is still 0.
     */
    public void logCreateTimes() {
        if (!enabled) {
            return;
        }
        viewCreatedTime = System.currentTimeMillis();
        String msg = "Jump " + pageName
                + " added at: " + addTime
                + ", pass: " + (addTime - rawStartTime)
                + ", it - dispatch= " + (addTime - dispatchStartTime);
        DebugConfig.log(msg);
        msg = "Jump " + pageName
                + " onCreateView at: " + createViewStartTime
                + ", pass: " + (createViewStartTime - rawStartTime)
                + ", it - add= " + (createViewStartTime - addTime);
        DebugConfig.log(msg);
        msg = "Jump " + pageName
                + " viewCreated at: " + viewCreatedTime
                + ", pass: " + (viewCreatedTime - rawStartTime)
                + ", it - add= " + (viewCreatedTime - addTime);
        DebugConfig.log(msg);
    }

    public void onViewInflated() {
        if (!enabled) {
            return;
        }
        // Until this is set, onShowContent() logs but never marks the page finished.
        viewInflatedTime = System.currentTimeMillis();
        String msg = "Jump " + pageName
                + " view inflated at: " + viewInflatedTime;
        DebugConfig.log(msg);
    }

    @Override
    public String getName() {
        return "AppPageTracing-" + pageName;
    }

    @Override
    public boolean isIdleNow() {
        if (!enabled) {
            // 如果未开启检查，直接返回闲置状态
            return true;
        }
        // Busy until both the attention and the finish timestamps exist; for example, content
        // shown with attention still 0 stays busy.
        if (attentionTime <= 0 || pageFinishedTime <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void registerIdleTransitionCallback(ResourceCallback callback) {
        idleCallback = callback;
    }

    /**
     * LoadingHelp or LoadingTarget calls this when content is displayed; isEmpty only decides
     * whether the performance listener hears of the finish.
     */
    @Override
    public void onShowContent(@Nullable Context context, boolean showEmptyView) {
        if (!enabled) {
            return;
        }
        long time = System.currentTimeMillis();
        String msg = "Jump " + pageName
                + " onShowContent(isEmpty=" + showEmptyView + ") at: " + System.currentTimeMillis()
                + ", pass: " + (time - rawStartTime)
                + ", it - add= " + (time - addTime);
        DebugConfig.log(msg);
        // Content shown before inflation, such as a cached result, is logged but does not end the
        // page.
        if (viewInflatedTime == 0) {
            // 未引入视图，暂时不能使用
            return;
        }
        // The first qualifying call fixes the finish time; repeats only log.
        if (pageFinishedTime == 0) {
            pageFinishedTime = time;
            // If attention is still 0, onAttention() later performs the same idle or dialog step.
            if (attentionTime > 0) {
                if (idleCallback != null) {
                    idleCallback.onTransitionToIdle();
                } else {
                    // 需要判断页面/界面耗时
                    scheduleSlowDialog(context);
                }
            }
            // A finish is passed to the performance listener only when no content update has been
            // seen yet and the shown content is not empty.
            if (performanceListener != null && contentUpdateTime == 0) {
                if (!showEmptyView) {
                    performanceListener.onPageFinished();
                }
            }
        }
    }

    @Override
    public void onShowLoading(@Nullable Context context) {
        if (!enabled) {
            return;
        }
        long time = System.currentTimeMillis();
        String msg = "Jump " + pageName
                + " onShowLoading at: " + System.currentTimeMillis()
                + ", pass: " + (time - rawStartTime)
                + ", it - add= " + (time - addTime);
        DebugConfig.log(msg);
        // Only the first loading display counts as the page start, which buildReport() uses for
        // the finish-minus-start cost.
        if (pageStartedTime == 0) {
            pageStartedTime = time;
        }
    }

    @Override
    public void onShowError(@Nullable Context context, boolean isNetError) {
        if (!enabled) {
            return;
        }
        // Errors are only logged; they set no timestamp and do not finish the page.
        long time = System.currentTimeMillis();
        String msg = "Jump " + pageName
                + " onShowError(netError=" + isNetError + ") at: " + System.currentTimeMillis()
                + ", pass: " + (time - rawStartTime)
                + ", it - add= " + (time - addTime);
        DebugConfig.log(msg);
    }

    /**
     * Ignored when result is null. The log line offsets each request stage from addTime, for
     * example an execute time 120 ms after construction prints execute-add= 120.
     */
    public void onGotData(@Nullable String dataTag, @Nullable OKResponseResult result) {
        if (!enabled) {
            return;
        }
        if (result == null) {
            return;
        }
        // An explicit tag wins; otherwise the tag falls back to the simple class name of the
        // parsed object, and stays null if there is none.
        if (dataTag == null && result.resultObj != null) {
            dataTag = result.resultObj.getClass().getSimpleName();
        }
        String msg = "Data " + pageName
                + " onGotData(dataTag=" + dataTag + ") " + System.currentTimeMillis()
                + ", fromCache: " + result.isFromCache()
                + ", execute-add= " + (result.getExecuteAt() - addTime)
                + ", requestStart-add= " + (result.getRequestSentAt() - addTime)
                + ", responseStart-add= " + (result.getResponseReceivedAt().getTime() - addTime)
                + ", parseStart-add= " + (result.getResultParseStartAt() - addTime)
                + ", parseEnd-add= " + (result.getResultParseEndAt() - addTime)
                ;
        DebugConfig.log(msg);
        // Responses that arrive after the finish are logged but kept out of the report.
        if (pageFinishedTime > 0) {
            // 页面已完成后不再记录接口
            return;
        }
        if (apiRecords == null) {
            apiRecords = new ArrayList<>();
        }
        apiRecords.add(new Pair<>(dataTag, result));
    }

    public void onAttention(@Nullable Context context) {
        if (!enabled) {
            return;
        }
        long time = System.currentTimeMillis();
        String msg = "Jump " + pageName
                + " onGotAttention at: " + time;
        DebugConfig.log(msg);
        // Only the first attention time is kept, so later calls just log.
        if (attentionTime == 0) {
            attentionTime = time;

            // The page finished first, so this call completes the pair and triggers the same step
            // as onShowContent().
            if (pageFinishedTime > 0) {
                if (idleCallback != null) {
                    idleCallback.onTransitionToIdle();
                } else {
                    // 弹窗提示耗时
                    scheduleSlowDialog(context);
                }
            }
        }
    }

    /**
     * Registers only when enabled, so enable() must precede this call for loading events to reach
     * the helper.
     */
    public void attachLoadingHelp(@NonNull LoadingHelp loadingHelp) {
        if (!enabled) {
            return;
        }
        loadingHelp.addListener(this);
    }

    public void attachLoadingTarget(@NonNull LoadingTarget loadingTarget) {
        if (!enabled) {
            return;
        }
        loadingTarget.addListener(this);
    }

    /**
     * Runs showSlowDialog after 2000 ms through AppGlobal, with the same context that was passed
     * in.
     */
    private void scheduleSlowDialog(Context context) {
        AppGlobal.postDelayed(() -> showSlowDialog(context), 2000);
    }

    /**
     * Returns a placeholder unless both finish and attention are recorded; otherwise builds a
     * Markdown-like text of phase offsets and API stages and also logs it.
     */
    public String buildReport() {
        if (!(pageFinishedTime > 0 && attentionTime > 0)) {
            return "记录未完成";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("# 页面采集（").append(pageName).append("）：\n");
        // The jump-URL cost appears only when the two intent times differ; equal values, including
        // both 0 when the extras are missing, skip it.
        if (dispatchStartTime != rawStartTime) {
            sb.append("JumpUrl cost: ").append(dispatchStartTime - rawStartTime)
                    .append(", ");
        }
        sb.append("start->onCreate cost: ").append(addTime - dispatchStartTime).append("\n");
        sb.append("AddFragment cost: ").append(createViewStartTime - addTime)
                .append("ms, total pass: ").append(createViewStartTime - rawStartTime).append("\n");
        sb.append("* ContentView Inflated: ~").append(viewInflatedTime - addTime).append("ms\n");
        sb.append("CreateView cost: ").append(viewCreatedTime - createViewStartTime)
                .append("ms, total pass:").append(viewCreatedTime - rawStartTime).append("\n");
        sb.append("* On Page Started: ~").append(pageStartedTime - addTime).append("ms\n");
        sb.append("* On Page Finished: ~").append(pageFinishedTime - addTime)
                .append("ms, cost from start: ").append(pageFinishedTime - pageStartedTime).append("ms\n");
        if (hasAttention) {
            sb.append("* On Attention: ~").append(attentionTime - addTime).append("ms\n");
        }
        if (contentUpdateTime > 0) {
            sb.append("* On Content Update: ~").append(contentUpdateTime - addTime).append("ms\n");
        }
        sb.append("\n# 接口采集：\n");
        if (apiRecords != null) {
            for (Pair<String, OKResponseResult> pair : apiRecords) {
                OKResponseResult result = pair.second;
                sb.append("## API-").append(pair.first);
                if (result.isFromCache()) {
                    sb.append("(fromCache)");
                }
                sb.append("\n");
                sb.append("* execute: ~").append(result.getExecuteAt() - addTime).append("ms\n");
                sb.append("* requestStart: ~").append(result.getRequestSentAt() - addTime).append("ms\n");
                sb.append("* responseStart: ~").append(result.getResponseReceivedAt().getTime() - addTime).append("ms\n");
                sb.append("* parseStart: ~").append(result.getResultParseStartAt() - addTime).append("ms\n");
                sb.append("* parseEnd: ~").append(result.getResultParseEndAt() - addTime).append("ms\n");
                sb.append("* callback: ~").append(result.getResultCallbackTime() - addTime).append("ms\n");
                // Check stage times appear only when check end is more than 2 ms after the
                // callback; for example, callback 500 and check end 502 omits them.
                if (result.getResultCheckEndAt() - result.getResultCallbackTime() > 2) {
                    sb.append("* checkStart: ~").append(result.getResultCheckStartAt() - addTime).append("ms\n");
                    sb.append("* checkEnd: ~").append(result.getResultCheckEndAt() - addTime).append("ms\n");
                }
            }
        }
        String report = sb.toString();
        DebugConfig.log(report);
        return report;
    }

    @Nullable
    private Dialog slowDialog;

    public void showSlowDialog(Context context) {
        if (!enabled) {
            return;
        }
        // Dialogs need an Activity window, so an application context or null shows nothing, as
        // does an Activity that is finishing.
        if (!(context instanceof Activity)) {
            return;
        }
        if (DensityUtils.isActivityFinishing((Activity) context)) {
            return;
        }
        // Closes any dialog this helper showed before, so repeated triggers leave at most one
        // open.
        DensityUtils.dismissDialog(slowDialog);
        String report = buildReport();
        SimpleDialog dialog = new SimpleDialog(context, 0);
        dialog.setTitleText("页面耗时（" + pageName + "）");
        dialog.setMessage(report);
        dialog.setMessageGravity(3);
        dialog.setOkText("了解");
        dialog.setOkListener(v -> DensityUtils.dismissDialog(dialog));
        DensityUtils.showDialog(dialog);
        slowDialog = dialog;
    }

    /**
     * Uses the elapsedRealtime clock, not wall time; startRealtime must come from the same clock.
     * For example, a start of 5000 and a now of 5300 reports 300.
     */
    public static void reportCreateCost(@NonNull String scene, long startRealtime, @NonNull Activity activity, @NonNull View view) {
        long cost = SystemClock.elapsedRealtime() - startRealtime;
        long bootCost = SystemClock.elapsedRealtime() - JXSGApplication.getInstance().getStartTime();
        PerformanceReporter.report(scene + "_onCreateCost", null, (int) cost);
        // Boot-relative costs are sent only when under 10000 ms since the application start time,
        // both now and in the posted layout report.
        boolean reportBootCost = bootCost < 10000L;
        if (reportBootCost) {
            PerformanceReporter.report(scene + "_onCreateSinceBootCost", null, (int) bootCost);
        }
        // The layout cost is skipped for a finishing Activity, while the creation costs above were
        // already sent.
        if (DensityUtils.isActivityFinishing(activity)) {
            // 不汇报界面布局耗时
            return;
        }
        if (view == null) {
            return;
        }
        // The posted task runs after the view's queued work, so its elapsed time covers creation
        // through the first layout pass.
        view.post(() -> {
            long completeCost = SystemClock.elapsedRealtime() - startRealtime;
            PerformanceReporter.report(scene + "_uiLaidOutSinceCreateCost", null, (int) completeCost);
            if (reportBootCost) {
                long completeBootCost = SystemClock.elapsedRealtime() - JXSGApplication.getInstance().getStartTime();
                PerformanceReporter.report(scene + "_uiLaidOutSinceBootCost", null, (int) completeBootCost);
            }
        });
    }

    /**
     * Checked for null before each use; if it is never set, content-update and finish
     * notifications are skipped.
     */
    private PerformanceListener performanceListener;
}
