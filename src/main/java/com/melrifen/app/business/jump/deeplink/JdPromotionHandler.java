/*
 * Handles JD links whose path is /jump. It reads the target from the url query parameter and sends
 * signed-out users to login with that target. For signed-in users it asks the rebate API to turn
 * the target into a click URL, and KeplerJumper opens that URL. dispatch reports success as soon
 * as the path matches, before the request finishes, so a failed conversion shows only as a toast.
 */
package com.melrifen.app.business.jump.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.rebate.api.RebateApi;
import com.melrifen.app.business.rebate.link.KeplerJumper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.rebate.JdUrlResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * 京东Url处理
 */

public class JdPromotionHandler extends DeepLinkHandler {

    private static final JdPromotionHandler INSTANCE = new JdPromotionHandler();

    private JdPromotionHandler() {
    }

    @NonNull
    public static JdPromotionHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean canHandle(@NonNull Uri uri) {
        return JumpUrlUtil.isJdLink(uri);
    }

    @NonNull
    @Override
    public DeepLinkResult dispatch(@NonNull Activity activity,
                                   @NonNull Uri uri,
                                   @NonNull Intent intent,
                                   boolean deepLinkFromAction) {
        // Any other path on a JD link, for example /detail, falls through to an unsuccessful
        // result.
        if (JumpUrlUtil.isJdLink(uri) && "/jump".equals(uri.getPath())) {
            openUrl(activity, uri.getQueryParameter("url"), AppUrlNavigator.getReferrer(intent));
            // Success here means the link was routed; an empty url parameter makes openUrl return
            // silently, yet the result is still successful.
            return new DeepLinkResult(true, uri.toString(), null);
        }

        return new DeepLinkResult(false, uri.toString(), null);
    }

    /**
     * A public entry point: an empty url does nothing, a signed-out user goes to LoginActivity
     * with the url and referrer, and otherwise the rebate URL is fetched.
     */
    public static void openUrl(@NonNull Activity activity, final String url, Uri referrer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.startWithUri(activity, url, referrer);
            return;
        }

        fetchRebateUrl(activity, url);
    }

    private static void fetchRebateUrl(Activity activity, @NonNull String url) {
        // The request tag is the current time in milliseconds as a string, so each call gets its
        // own tag.
        String requestTag = "" + System.currentTimeMillis();
        if (TextUtils.isEmpty(url) || activity == null) {
            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.rebate_gather_url_parse_fail));
            return;
        }

        // The loading dialog is shown before the request and dismissed in each branch of the
        // result consumer.
        LoadingDialog.getInstance().showDefaultLoading(activity);

        CompositeDisposable disposable = new CompositeDisposable();
        RebateApi api = new RebateApi(activity, requestTag);
        disposable.add(api.observeJdUrl(url)
                .subscribe((Consumer<NetResult<JdUrlResult>>) result -> {
                    // The response counts as failed unless the success flag, data and inner data
                    // are all present. On failure the server's message is preferred, with the
                    // generic parse-failure string as fallback.
                    if (!(result.success && result.data != null && result.data.getData() != null)) {
                        // 解析失败
                        LoadingDialog.getInstance().dismissLoading();
                        if (result.message != null) {
                            ToastUtil.showSimpleToast(result.message);
                        } else {
                            ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.rebate_gather_url_parse_fail));
                        }
                        return;
                    }

                    LoadingDialog.getInstance().dismissLoading();
                    // A present response with an empty clickUrl still ends in the parse-failure
                    // toast, without opening anything.
                    String rebateUrl = result.data.getData().getClickUrl();
                    if (TextUtils.isEmpty(rebateUrl)) {
                        ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.rebate_gather_url_parse_fail));
                        return;
                    }

                    KeplerJumper jumper = new KeplerJumper(activity, "jdPromotionUrl");
                    jumper.openWebPage(rebateUrl);
                }, ErrorReporter.fatalErrorHandler));
    }
}
