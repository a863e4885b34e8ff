/*
 * Receives a link from a notification, another app or in-app callers, recovers the URL and a
 * referrer from its intent, passes them to AppUrlNavigator.navigate, and then finishes at once.
 * The static open helpers build the launching intent through buildIntent and tag it with a from
 * value; onCreate treats a missing tag as external. For non-internal launches where nothing else
 * of the app is on the activity stack, it starts MainActivity before dispatching.
 */
package com.melrifen.app.business.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.debug.DebugConfig;

public class JumpActivity extends Activity {

    private static final String FROM_INTERNAL = "internal";
    private static final String FROM_NOTIFICATION = "notification";
    private static final String FROM_EXTERNAL = "external";

    private static final String EXTRA_JUMP_FROM = ".jump.from";
    /**
     * Same string as AppUrlNavigator.EXTRA_START_TIME, so both classes share one extra.
     */
    private static final String EXTRA_START_TIME = ".trace.raw_start_time";

    private long startTime;
    /**
     * Set by the finish override and checked before dispatch, so an earlier finish() during
     * creation stops navigation.
     */
    private boolean finished;


    /**
     * Internal launches never redirect. Otherwise MainActivity is started only when JumpActivity
     * is alone in ActivityStack and the recent task intent is either unknown or equal to this
     * activity's own intent.
     */
    private void redirectToMainIfNeeded(String from) {
        if (FROM_INTERNAL.equals(from)) {
            return;
        }

        // 任务栈里没有其他 Activity 时，强制回首页
        if (!ActivityStack.getInstance().hasOtherActivity(JumpActivity.class)) {
            Intent rootIntent = AppInfoUtil.getRecentIntent(this);
            LogUtil.error("test", "jump rootIntent: ", rootIntent);
            if (rootIntent == null || AndroidUtil.isIntentEqual(getIntent(), rootIntent)) {
                Intent intent = MainActivity.createIntent(this);
                startActivity(intent);
            }
        }
    }

    public static void openFromNotification(@NonNull Context context, @Nullable String link) {
        if (link != null && !TextUtils.isEmpty(link)) {
            Intent intent = buildIntent(context, link, AppUrlNavigator.buildJumpUri(FROM_NOTIFICATION));
            intent.putExtra(EXTRA_JUMP_FROM, FROM_NOTIFICATION);
            context.startActivity(intent);
        }
    }

    public static void openExternal(@NonNull Context context, @Nullable String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = buildIntent(context, url, AppUrlNavigator.buildJumpUri(FROM_EXTERNAL));
            intent.putExtra(EXTRA_JUMP_FROM, FROM_EXTERNAL);
            context.startActivity(intent);
        }
    }

    /**
     * With an Activity available, navigation runs in-process with from as the referrer string and
     * JumpActivity is never started. Otherwise the link is relayed through JumpActivity, with from
     * parsed as the referrer Uri, or no referrer when from is empty.
     */
    public static void open(@NonNull Context context, @Nullable String url, @Nullable String from) {
        if (url != null && !TextUtils.isEmpty(url)) {
            Activity activity = AndroidUtil.getActivityFromContext(context);
            if (activity != null) {
                AppUrlNavigator.openUrl(activity, url, from);
            } else {
                Intent intent = buildIntent(context, url, !TextUtils.isEmpty(from) ? Uri.parse(from) : null);
                intent.putExtra(EXTRA_JUMP_FROM, FROM_INTERNAL);
                context.startActivity(intent);
            }

        }
    }

    public static void openInternal(@NonNull Context context, @Nullable String url) {
        open(context, url, null);
    }

    /**
     * 站内跳转的Intent，由调用方自行启动
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context, @Nullable String url) {
        return buildIntent(context, url, null);
    }

    /**
     * Every intent is tagged internal here, and openFromNotification and openExternal overwrite
     * that tag afterwards. An empty url leaves the data Uri null but is still stored as the
     * raw-link extra.
     */
    private static Intent buildIntent(@NonNull Context context, @NonNull String url, @Nullable Uri referrer) {
        long startTime = System.currentTimeMillis();
        Intent intent = new Intent(context, JumpActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        intent.putExtra(EXTRA_JUMP_FROM, FROM_INTERNAL);
        intent.putExtra(AppUrlNavigator.EXTRA_RAW_LINK_URL, url);
        AppUrlNavigator.setReferrer(intent, referrer);
        if (DebugConfig.enabled) {
            intent.putExtra(EXTRA_START_TIME, startTime);
        }
        if (!(context instanceof Activity)) {
            // intent require a FLAG_ACTIVITY_NEW_TASK flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intents from outside the app carry no from extra, so a missing value counts as external.
        String from = getIntent().getStringExtra(EXTRA_JUMP_FROM);
        if (TextUtils.isEmpty(from)) {
            from = FROM_EXTERNAL;
        }
        redirectToMainIfNeeded(from);

        long createdAt = System.currentTimeMillis();
        if (DebugConfig.enabled) {
            startTime = getIntent().getLongExtra(EXTRA_START_TIME, 0);
            DebugConfig.log("Jump Start at: " + startTime);
            DebugConfig.log("Jump Activity Created at: " + createdAt + ", cost: " + (createdAt - startTime));
        }

        String rawLink = getIntent().getStringExtra(AppUrlNavigator.EXTRA_RAW_LINK_URL);
        boolean suppressWindowTransition = getIntent().getBooleanExtra(AppUrlNavigator.EXTRA_SUPPRESS_WINDOW_TRANSITION, false);

        // An external launch has no raw-link extra, so the link comes from the intent data, and a
        // URI without a host ends the activity.
        if (TextUtils.isEmpty(rawLink) && FROM_EXTERNAL.equals(from)) {
            Uri uri = getIntent().getData();
            if (uri == null || TextUtils.isEmpty(uri.getHost())) {
                finish();
                return;
            }

            // 内部跳转链接，真正的地址在 url 参数里
            if ("exampleapp".equals(uri.getScheme())
                    && "app.example".equals(uri.getHost())
                    && "/jump".equals(uri.getPath())) {
                rawLink = uri.getQueryParameter("url");
            } else {
                rawLink = uri.toString();
            }

            // Written back so that later readers of the intent, such as
            // AppUrlNavigator.getReferrerString, see the recovered link.
            getIntent().putExtra(AppUrlNavigator.EXTRA_RAW_LINK_URL, rawLink);
        }

        if (suppressWindowTransition) {
            overridePendingTransition(R.anim.translate_no, R.anim.translate_no);
        }

        // This also covers a jump-form URI whose url parameter is missing or empty.
        if (TextUtils.isEmpty(rawLink)) {
            finish();
            return;
        }

        if (finished) {
            return;
        }

        Uri uri = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uri = AppUrlNavigator.getReferrer(extras);
        }
        if (uri == null) {
            uri = AppUrlNavigator.buildJumpUri(from);
        }

        // The dispatch result is ignored; the activity finishes right after dispatch, whatever the
        // outcome.
        AppUrlNavigator.navigate(this, rawLink, uri.toString(), false, suppressWindowTransition);
        finish();
        if (DebugConfig.enabled) {
            long dispatchedAt = System.currentTimeMillis();
            DebugConfig.log("Jump Link dispatched at: " + dispatchedAt + ", cost: " + (dispatchedAt - startTime));
        }
    }
}
