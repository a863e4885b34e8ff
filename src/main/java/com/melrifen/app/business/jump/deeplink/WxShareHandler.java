/*
 * Handles mini-program links accepted by isXcxLink by starting a WeChat mini-program share built
 * from the s_id and path query parameters. Inside JumpActivity the share starts at once. From any
 * other activity a confirmation dialog comes first, and the share starts only when OK is tapped.
 */
package com.melrifen.app.business.jump.deeplink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.base.util.AndroidUtil;

/**
 * 微信分享处理Handler
 */

public class WxShareHandler extends DeepLinkHandler {

    private static final WxShareHandler INSTANCE = new WxShareHandler();

    private WxShareHandler() {

    }

    @NonNull
    public static WxShareHandler getInstance() {
        return INSTANCE;
    }

    /**
     * A missing s_id or path is passed to ShareUtil as null; the platform type comes from
     * CommonHelper.
     */
    public static void shareFromUri(Uri uri) {
        //start share
        ShareUtil.shareWechatMiniProgramDefault(CommonHelper.getPlatformType(),
                uri.getQueryParameter("s_id"),
                uri.getQueryParameter("path"));
    }

    @Override
    public boolean canHandle(@NonNull Uri uri) {
        return JumpUrlUtil.isXcxLink(uri);
    }

    @NonNull
    @Override
    public DeepLinkResult dispatch(@NonNull Activity activity,
                                   @NonNull Uri uri,
                                   @NonNull Intent intent,
                                   boolean deepLinkFromAction) {

        if (JumpUrlUtil.isXcxLink(uri)) {
            // Outside JumpActivity the share waits for the dialog; if the dialog cannot be shown,
            // the result is reported as unsuccessful.
            if (!(activity instanceof JumpActivity)) {
                if (!openWeChatOrPrompt(activity, uri)) {
                    return new DeepLinkResult(false, uri.toString(), null);
                }
            } else {
                shareFromUri(uri);
            }
        } else {
            return new DeepLinkResult(false, uri.toString(), null);
        }

        return new DeepLinkResult(true, uri.toString(), null);
    }

    /**
     * If the activity is finishing, it shares at once without a dialog and returns false, so
     * dispatch reports failure even though the share started. Otherwise it returns true once the
     * dialog is shown.
     */
    private boolean openWeChatOrPrompt(Activity activity, Uri uri) {
        if(AndroidUtil.isActivityFinishing(activity)){
            shareFromUri(uri);
            return false;
        }

        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View alertView = View.inflate(activity, R.layout.dialog_open_wx_tip, null);
        TextView btnCancel = (TextView) alertView.findViewById(R.id.btn_cancel);
        TextView btnPay = (TextView) alertView.findViewById(R.id.btn_ok);
        // Cancel, like a tap outside, only closes the dialog, so no share starts.
        btnCancel.setOnClickListener(v -> AndroidUtil.dismissDialog(dialog));
        btnPay.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            shareFromUri(uri);
        });
        dialog.setContentView(alertView);
        dialog.setCanceledOnTouchOutside(true);
        AndroidUtil.showDialog(dialog);
        return true;
    }
}
