/*
 * Full-screen dialog where the user builds and shares a text blurb from a ShareInfo's ShareCopy.
 * buildCopyText() rebuilds the preview from the copy text plus whichever of three toggle views are
 * selected: site URL, app download link and official domain. The copy and WeChat buttons put that
 * same text on the clipboard and share it. Depending on shareType, the dialog offers either a mini
 * program share or a QR code dialog, which can save the code image to storage. The dialog observes
 * the given lifecycle owner and tears itself down on ON_DESTROY or on the back button.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.R;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.QrCodeUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.AppConfig;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareCopy;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.MessageToast;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ToastUtil;
import com.yanzhenjie.permission.Action;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListHeadShareDialog extends Dialog implements View.OnClickListener, LifecycleObserver {
    private Activity activity;
    private ShareCallback shareCallback;
    private PlatformActionListener listener;
    private ShareInfo shareInfo;

    private String shareType;

    private ScrollView scrollContainer;
    private TextView goodsText;
    private TextView miniProgramButton;
    private TextView qrCodeButton;

    private TextView downloadLinkView;
    private TextView shopDomainView;
    private TextView siteUrlView;

    /**
     * This field is static, so all instances share it. A QR dialog opened from one instance
     * replaces the stored reference, and clear() on any instance dismisses whichever dialog is
     * stored.
     */
    private static Dialog qrCodeDialog;
    private LifecycleOwner lifecycleOwner;

    /**
     * The observer is registered first. The content is inflated and initViews() runs before the
     * window check, so the views and the first preview text exist even when getWindow() returns
     * null and the size, gravity and animation settings are skipped.
     */
    public ListHeadShareDialog(@NonNull Activity activity, @Nullable ShareInfo shareInfo, ShareCallback shareCallback, PlatformActionListener listener
            , String shareType, LifecycleOwner lifecycleOwner) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
        this.shareType = shareType;
        this.shareCallback = shareCallback;
        this.listener = listener;
        this.shareInfo = shareInfo;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_text_share, null);
        setContentView(dialogView);
        initViews();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim_right2);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtils.d("test", "ListShareDialog >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        DensityUtils.dismiss(qrCodeDialog);
        qrCodeDialog = null;
        shareInfo = null;
        DensityUtils.dismiss(this);
    }

    @Override
    public void onClick(View v) {
        View tempView = null;
        switch (v.getId()) {
            case R.id.iv_back:
                clear();
                break;

            case R.id.tv_copy_link:
                if (DensityUtils.isActivityFinishing(activity)) {
                    return;
                }
                // The copy-link tap is reported before the URL check, so it is counted even when
                // the copy then fails with a toast. The copy-text button below is not reported at
                // all.
                reportShare(v, ShareChannel.COPY_LINK);
                if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareUrl())) {
                    ToastUtil.showToastById(activity, R.string.home_index_share_copy_fail);
                    return;
                }
                DensityUtils.copyToClipboard(activity, shareInfo.getShareUrl());
                ToastUtil.showToastById(activity, R.string.video_material_copy_link_success);
                break;

            case R.id.tv_copy_text:
                if (DensityUtils.isActivityFinishing(activity)) {
                    return;
                }
                if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareUrl())) {
                    ToastUtil.showToastById(activity, R.string.home_index_share_copy_fail);
                    return;
                }
                // This copies the composed blurb, not the URL. The URL check here only decides
                // whether copying is allowed.
                DensityUtils.copyToClipboard(activity, buildCopyText());
                ToastUtil.showToastById(activity, R.string.copy_text_success);
                break;

            case R.id.tv_download_link:
                // Each of the three toggles flips its selected state and rebuilds the preview,
                // because buildCopyText() reads those states to choose which lines to include. The
                // scroll then brings the new end of the text into view.
                tempView = this.downloadLinkView;
                if (tempView == null) return;
                tempView.setSelected(!tempView.isSelected());
                if (goodsText != null) {
                    goodsText.setText(buildCopyText());
                    scrollToBottom();
                }
                break;

            case R.id.tv_shop_domain:
                tempView = this.shopDomainView;
                if (tempView == null) return;
                tempView.setSelected(!tempView.isSelected());
                if (goodsText != null) {
                    goodsText.setText(buildCopyText());
                    scrollToBottom();
                }
                break;

            case R.id.tv_site_url:
                tempView = this.siteUrlView;
                if (tempView == null) return;
                tempView.setSelected(!tempView.isSelected());
                if (goodsText != null) {
                    goodsText.setText(buildCopyText());
                    scrollToBottom();
                }
                break;

            case R.id.tv_wx_friends:
                // The text is copied to the clipboard as well, so the user can paste it in WeChat
                if (DensityUtils.isActivityFinishing(activity)) {
                    return;
                }
                // The WeChat check comes before reportShare, so a tap without WeChat installed is
                // not reported.
                if (!CommonHelper.isWeChatInstalled(AppGlobal.getContext())) {
                    ToastUtil.showToastById(activity, R.string.login_wx_not_installed);
                    return;
                }
                reportShare(v, ShareChannel.WEIXIN_FRIEND);
                DensityUtils.copyToClipboard(activity, buildCopyText());
                shareWeixinFriend();
                ToastUtil.showToastById(activity, R.string.copy_text_success_tip);
                break;

            case R.id.tv_wx_circle:
                if (DensityUtils.isActivityFinishing(activity)) {
                    return;
                }
                if (!CommonHelper.isWeChatInstalled(AppGlobal.getContext())) {
                    ToastUtil.showToastById(activity, R.string.login_wx_not_installed);
                    return;
                }
                reportShare(v, ShareChannel.WEIXIN_CIRCLE);
                DensityUtils.copyToClipboard(activity, buildCopyText());
                shareWeixinCircle();
                ToastUtil.showToastById(activity, R.string.copy_text_success_tip);
                break;

            case R.id.tv_wx_miniprogram:
                // The tap is reported before shareMiniProgram() runs, and that method may still
                // return without sharing when shareInfo or its mini program id is missing.
                reportShare(v, ShareChannel.WEIXIN_XCX);
                shareMiniProgram();
                break;

            case R.id.tv_qr_code:
                reportShare(v, ShareChannel.QR_CODE);
                showQrCodeDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new QR dialog on each call and stores it in the static qrCodeDialog. The close
     * button and a finished save both dismiss it and clear the field.
     */
    private void showQrCodeDialog() {
        if (DensityUtils.isActivityFinishing(activity)) {
            return;
        }
        ShareInfo shareInfo = this.shareInfo;
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareUrl())) {
            return;
        }

        final String codeUrl = shareInfo.getShareUrl();
        qrCodeDialog = new Dialog(activity, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialogView = inflater.inflate(R.layout.dialog_qrcode_download, null);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.dismiss(qrCodeDialog);
                qrCodeDialog = null;
            }
        });

        final ImageView qrCodeImgView = (ImageView) dialogView.findViewById(R.id.iv_qrcode);
        Bitmap qrBitmap = null;
        if (qrCodeImgView != null) {
            try {
                // The share URL is encoded as a 400 by 400 bitmap. If that throws, the error is
                // reported together with the URL, qrBitmap stays null, and the image view keeps
                // whatever the layout gives it.
                qrBitmap = QrCodeUtil.createQrBitmap(codeUrl, 400, 400);
            } catch (Exception e) {
                ErrorReporter.report(new RuntimeException("ListHeadDialog create qrcode img fail codeUrl=" + codeUrl + " reason=" + e.toString()));
            }
            if (qrBitmap != null) {
                qrCodeImgView.setImageBitmap(qrBitmap);
            }
        }
        // The bitmap is copied into a final local so the download listener can capture it. A null
        // from a failed QR build is passed on to saveQrCode unchanged.
        final Bitmap finalQrBitmap = qrBitmap;
        dialogView.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrCode(finalQrBitmap);
            }
        });
        qrCodeDialog.setContentView(dialogView);
        // Without a window the QR dialog is never shown, because the show call comes after this
        // check.
        Window window = qrCodeDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.getScreenWidth(AppGlobal.getContext());
        params.height = DensityUtils.getScreenHeight(AppGlobal.getContext());
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        DensityUtils.show(qrCodeDialog);
    }

    @MainThread
    private void saveQrCode(final Bitmap bitmap) {
        if (DensityUtils.isActivityFinishing(activity)) {
            return;
        }
        ShareInfo shareInfo = this.shareInfo;
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.getShareUrl())) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                MessageToast.show(ResourceUtils.getString(R.string.save_ing));
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        File file = null;
                        try {
                            // Reads the field again; if the dialog was cleared meanwhile this fails and the save counts as failed
                            String fileName = "jxsg_home_share_qrcode_" + ListHeadShareDialog.this.shareInfo.getShareUrl().hashCode() + ".jpg";
                            // The file name depends only on the share URL's hashCode, so saving
                            // the code for the same link twice uses the same name.
                            file = FileUtil.saveBitmap(AppGlobal.getContext(), bitmap, fileName);
                            if (file != null) {
                                FileUtil.scanFile(AppGlobal.getContext(), Uri.fromFile(file));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any exception above, including one from shareInfo having been set to
                        // null meanwhile, leaves file null and so reports failure.
                        final boolean successFlag = file != null;
                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // This runs on the main thread whether or not the save worked, and
                                // closes the QR dialog either way.
                                MessageToast.show(ResourceUtils.getString(successFlag
                                        ? R.string.save_success
                                        : R.string.home_index_share_save_fail));
                                DensityUtils.dismiss(qrCodeDialog);
                                qrCodeDialog = null;
                            }
                        });
                    }
                });
            }
        }, ResourceUtils.getString(R.string.permission_storage_tip),
                com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * Does nothing without a mini program id. An empty share URL falls back to AppConfig's default
     * URL, and the description is passed as an empty string.
     */
    private void shareMiniProgram() {
        if (shareInfo == null || DensityUtils.isActivityFinishing(activity)) {
            return;
        }

        if (TextUtils.isEmpty(shareInfo.getXcxId())) {
            return;
        }

        String shareUrl = shareInfo.getShareUrl();
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = AppConfig.getDefaultShareUrl();
        }
        ShareHelper.shareMiniProgram(activity, shareInfo.getXcxShareType(), shareInfo.getXcxId(),
                shareInfo.getShareImg(), shareInfo.getShareTitle(), "",
                shareInfo.getXcxUrl(), shareUrl, listener);
    }

    /**
     * Both WeChat text shares send the same composed text that the click handler has just copied
     * to the clipboard.
     */
    private void shareWeixinCircle() {
        ShareHelper.shareTextToWeixinCircle(buildCopyText(), listener);
    }

    private void shareWeixinFriend() {
        ShareHelper.shareTextToWeixinFriend(buildCopyText(), listener);
    }

    /**
     * The scroll is posted rather than run at once, so it happens after the current click handling
     * has returned.
     */
    private void scrollToBottom() {
        if (scrollContainer == null || goodsText == null) {
            return;
        }
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.smoothScrollTo(0, goodsText.getBottom());
            }
        });
    }

    /**
     * Returns an empty string when there is no ShareInfo or ShareCopy, so the preview is blank and
     * copying puts an empty string on the clipboard. Otherwise the text is built in order: a
     * leading newline, the copy, a blank line, and the shop URL if the site toggle is selected. If
     * the download-link or domain toggle is selected, those values follow, framed above and below
     * by the copy_line string.
     */
    private String buildCopyText() {
        ShareInfo shareInfo = this.shareInfo;
        if (shareInfo == null || shareInfo.getShareCopy() == null) {
            return "";
        }
        ShareCopy copy = shareInfo.getShareCopy();
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append(copy.getCopy());
        builder.append("\n\n");
        if (this.siteUrlView != null && this.siteUrlView.isSelected()) {
            builder.append(copy.getShopUrl()).append("\n");
        }

        String copyText = builder.toString();
        // Pad dash separator lines with a space on the side facing the text
        Pattern pattern = Pattern.compile("\\n-+");
        Matcher matcher = pattern.matcher(copyText);
        if (matcher.find()) {
            // matcher.group() reuses the first match's text as a regex, so every occurrence of
            // that exact text gets the space. For example, "\n---xyz" becomes "\n--- xyz". Dashes
            // are literal in a regex outside brackets.
            copyText = copyText.replaceAll(matcher.group(), matcher.group() + " ");
        }
        pattern = Pattern.compile("-+\\n");
        matcher = pattern.matcher(copyText);
        if (matcher.find()) {
            // A line ending in dashes is padded the same way, so "abc---\n" becomes "abc ---\n". A
            // line of only dashes was already changed by the previous step, for example "\n---\n"
            // became "\n--- \n", which this pattern no longer finds.
            copyText = copyText.replaceAll(matcher.group(), " " + matcher.group());
        }
        builder = new StringBuilder();
        builder.append(copyText);
        boolean appStoreLink = this.downloadLinkView != null && this.downloadLinkView.isSelected();
        boolean domain = this.shopDomainView != null && this.shopDomainView.isSelected();
        if (appStoreLink || domain) {
            builder.append(ResourceUtils.getString(R.string.copy_line)).append("\n");
        }
        if (appStoreLink) {
            builder.append(copy.getAppUrl()).append("\n");
        }
        if (domain) {
            builder.append(copy.getOfficialDomain()).append("\n");
        }
        if (appStoreLink || domain) {
            builder.append(ResourceUtils.getString(R.string.copy_line)).append("\n");
        }
        String ret = builder.toString();
        // Every newline becomes a form feed followed by a newline, so the preview, the clipboard
        // and the WeChat shares all get "\f\n" line breaks.
        return ret.replaceAll("\n", "\f\n");
    }

    /**
     * Selection states are set before the first buildCopyText() call, so the first preview already
     * includes the shop URL, because the site toggle is on, and leaves out the download link and
     * the domain.
     */
    private void initViews() {
        this.downloadLinkView = (TextView) this.findViewById(R.id.tv_download_link);
        this.shopDomainView = (TextView) this.findViewById(R.id.tv_shop_domain);
        this.siteUrlView = (TextView) this.findViewById(R.id.tv_site_url);
        this.downloadLinkView.setOnClickListener(this);
        this.shopDomainView.setOnClickListener(this);
        this.siteUrlView.setOnClickListener(this);
        this.siteUrlView.setSelected(true);
        this.downloadLinkView.setSelected(false);
        this.shopDomainView.setSelected(false);

        scrollContainer = (ScrollView) findViewById(R.id.v_scroll_container);
        goodsText = (TextView) findViewById(R.id.tv_goods_text);
        goodsText.setText(buildCopyText());
        miniProgramButton = (TextView) findViewById(R.id.tv_wx_miniprogram);
        qrCodeButton = (TextView) findViewById(R.id.tv_qr_code);
        // When shareType equals "83", only the mini program button is shown and given this click
        // listener. Otherwise only the QR code button is, so the hidden one never gets the
        // listener.
        if (ObjectsCompat.equals("83", shareType)) {
            ViewUtils.setVisible(miniProgramButton, true);
            ViewUtils.setVisible(qrCodeButton, false);
            miniProgramButton.setOnClickListener(this);
        } else {
            ViewUtils.setVisible(miniProgramButton, false);
            ViewUtils.setVisible(qrCodeButton, true);
            qrCodeButton.setOnClickListener(this);
        }
        goodsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        scrollContainer.scrollTo(0, 0);

        this.findViewById(R.id.tv_wx_circle).setOnClickListener(this);
        this.findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        this.findViewById(R.id.tv_copy_link).setOnClickListener(this);
        this.findViewById(R.id.tv_copy_text).setOnClickListener(this);
        this.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Does nothing without a shareCallback. The reported name is the tapped TextView's text when
     * that text is not empty, otherwise the channel's label. For example, a view showing "Copy"
     * reports COPY_LINK's key with "Copy".
     */
    private void reportShare(View view, @NonNull ShareChannel channel) {
        if (shareCallback != null) {
            String btnName = channel.getLabel();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (!TextUtils.isEmpty(textView.getText())) {
                    btnName = textView.getText().toString();
                }
            }
            shareCallback.onShare(channel.getKey(), btnName);
        }
    }
}
