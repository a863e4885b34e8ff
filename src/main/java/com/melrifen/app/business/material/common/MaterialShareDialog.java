/*
 * Shows a dialog with two WeChat share targets. Tapping one logs an analytics event for the chosen
 * share way, builds a poster bitmap for the material and shares it. The constructor inflates the
 * layout and wires both targets to onClick. onClick calls share for logging, then sharePoster,
 * then dismisses the dialog. Results arrive through the poster callback, which reports through the
 * activity rather than the dialog. sharePoster shows a loading dialog. Its callback either copies
 * the material text to the clipboard and hands the bitmap to ShareUtil, or reports failure.
 */
package com.melrifen.app.business.material.common;

import androidx.lifecycle.LifecycleOwner;
import android.graphics.Bitmap;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.crash.AnalyticsEvents;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.view.MaterialPosterViewController;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.LoadingDialogHelper;

import java.util.Collections;

public class MaterialShareDialog extends BaseDialog implements View.OnClickListener {
    @NonNull
    private final BaseActivity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    /**
     * Source of the analytics ids, the poster content, the image URI and the text copied to the
     * clipboard.
     */
    private final MaterialImagesInfo materialImagesInfo;
    /**
     * Passed through to ShareUtil.shareBitmap to receive the platform's share result; this class
     * does not null-check it.
     */
    private final PlatformActionListener platformListener;

    public MaterialShareDialog(@NonNull BaseActivity activity, @NonNull LifecycleOwner lifecycleOwner,
                               @NonNull MaterialImagesInfo materialImagesInfo,
                               PlatformActionListener listener) {
        super(activity);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.materialImagesInfo = materialImagesInfo;
        this.platformListener = listener;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_goods_comment, null);
        setContentView(view);
        View wechatFriend = view.findViewById(R.id.v_wechat);
        wechatFriend.setOnClickListener(this);
        View friendMoments = view.findViewById(R.id.v_moment);
        friendMoments.setOnClickListener(this);

        // Tapping outside the dialog dismisses it without logging or sharing.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Both cases run the same three steps. They differ only in the channel used for logging
        // and the platform name used for the bitmap share.
        switch (v.getId()) {
            case R.id.v_wechat:
                share(v, ShareChannel.WEIXIN_FRIEND);
                sharePoster(Wechat.NAME);
                AndroidUtils.dismissDialogSafely(this);
                break;
            case R.id.v_moment:
                share(v, ShareChannel.WEIXIN_CIRCLE);
                sharePoster(WechatMoments.NAME);
                AndroidUtils.dismissDialogSafely(this);
                break;
            default:break;
        }
    }

    /**
     * The logged label is the tapped view's text when the view is a TextView with non-empty text;
     * otherwise it is the channel's label.
     */
    private void share(View v, @NonNull ShareChannel channel) {
        String shareWay = channel.getLabel();
        if (v instanceof TextView && !TextUtils.isEmpty(((TextView) v).getText())) {
            shareWay = ((TextView) v).getText().toString();
        }

        // Without a goods id, the share is logged as a material share keyed by comment id.
        // Otherwise it is logged as a goods evaluation share with the goods id and name.
        if (TextUtils.isEmpty(materialImagesInfo.getGoodsId())) {
            AnalyticsEvents.logMaterialShareWay(materialImagesInfo.getCommentId(), shareWay);
        } else {
            AnalyticsEvents.logGoodsEvaluateShareWay(materialImagesInfo.getGoodsId(), materialImagesInfo.getGoodsName(), shareWay);
        }
    }

    /**
     * platform is the share platform name passed from onClick, either Wechat.NAME or
     * WechatMoments.NAME.
     */
    private void sharePoster(String platform) {
        LoadingDialogHelper.getInstance().showLoading(getContext(), null,
                ResourceUtils.getString(R.string.goods_detail_poster_loading), true);
        // 生成海报图片
        final MaterialPosterViewController posterController = new MaterialPosterViewController(getContext(), lifecycleOwner);
        posterController.setCallback(new MaterialPosterViewController.PosterCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Both callback paths stop the controller and hide the loading dialog before
                // reporting anything to the user.
                posterController.stop();
                LoadingDialogHelper.getInstance().dismissLoading();

                // The material text is copied to the clipboard and the copy message shown before
                // the bitmap is handed to the share call.
                AndroidUtils.copyToClipboard(JXSGApplication.getApplication(), materialImagesInfo.getContent());
                activity.showMessage(R.string.forward_copy_success);

                ShareUtil.shareBitmap(activity, platform, bitmap, platformListener);
            }

            @Override
            public void onFailure(String msg) {
                posterController.stop();
                LoadingDialogHelper.getInstance().dismissLoading();
                activity.showMessage(R.string.goods_detail_poster_forward_failed);
            }
        });
        // With no image string, the controller receives null instead of an image list. Otherwise
        // the single image string is parsed into a one-element URI list.
        if (TextUtils.isEmpty(materialImagesInfo.getImage())) {
            posterController.showPoster(null, materialImagesInfo);
        } else {
            posterController.showPoster(Collections.singletonList(Uri.parse(materialImagesInfo.getImage())), materialImagesInfo);
        }
    }
}
