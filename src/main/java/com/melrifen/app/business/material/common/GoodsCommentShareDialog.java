/*
 * Shows a dialog with two share targets; a click records which way was chosen, starts building a
 * poster image for the chosen WeChat target, and dismisses the dialog. The stored
 * MaterialImagesInfo drives both steps: its goods id picks the tracking event, and its goods
 * image, with the ShareInfo, feeds the poster. Poster generation runs behind a loading indicator;
 * on success the material text is copied to the clipboard and the bitmap goes to
 * ShareUtil.shareBitmap with the caller's listener, and on failure only a toast is shown. Because
 * the dialog is dismissed right after generation starts, the callbacks use the stored activity for
 * toasts and sharing.
 */
package com.melrifen.app.business.material.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.MaterialPosterViewController;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.ToastUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;

import java.util.Collections;

public class GoodsCommentShareDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept separately from the dialog's context because the poster callbacks use it for toasts and
     * for sharing.
     */
    @NonNull
    private final Activity activity;
    /**
     * Handed to each MaterialPosterViewController created in sharePoster.
     */
    @NonNull
    private final LifecycleOwner lifecycleOwner;

    private final MaterialImagesInfo imagesInfo;
    private final ShareInfo shareInfo;
    /**
     * Not annotated, and passed unchanged to ShareUtil.shareBitmap after a poster is built.
     */
    private final PlatformActionListener listener;

    public GoodsCommentShareDialog(@NonNull Activity context,
                                   @NonNull LifecycleOwner lifecycleOwner,
                                   @NonNull MaterialImagesInfo imagesInfo,
                                   @NonNull ShareInfo shareInfo,
                                   PlatformActionListener listener) {
        super(context);
        this.activity = context;
        this.lifecycleOwner = lifecycleOwner;
        this.imagesInfo = imagesInfo;
        this.shareInfo = shareInfo;
        this.listener = listener;
        // Inflated without a parent, then set as the whole dialog content.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share_goods_comment, null);
        setContentView(view);

        View vWechat = view.findViewById(R.id.v_wechat);
        vWechat.setOnClickListener(this);

        View vMoment = view.findViewById(R.id.v_moment);
        vMoment.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // Only the two share views have this listener; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.v_wechat:
                // Order matters: the event is tracked first, poster generation is then started,
                // and the dialog is dismissed last while generation continues.
                shareWithChannel(view, ShareChannel.WEIXIN_FRIEND);
                sharePoster(Wechat.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.v_moment: {
                shareWithChannel(view, ShareChannel.WEIXIN_CIRCLE);
                sharePoster(WechatMoments.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            }
        }
    }

    private void shareWithChannel(View view, @NonNull ShareChannel channel) {
        // Defaults to the channel label; if the clicked view is a TextView with non-empty text,
        // that text is recorded instead.
        String shareWay = channel.getLabel();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (!TextUtils.isEmpty(textView.getText())) {
                shareWay = textView.getText().toString();
            }
        }
        // An empty goods id means a plain material, tracked by comment id; MaterialImagesInfo's
        // factories leave the id null when the source id is empty or "0", so those cases also land
        // here.
        if (TextUtils.isEmpty(imagesInfo.getGoodsId())) {
            EventTracker.trackMaterialShareWay(
                    imagesInfo.getCommentId(),
                    shareWay);
        } else {
            EventTracker.trackGoodsEvaluateShareWay(
                    imagesInfo.getGoodsId(),
                    imagesInfo.getGoodsName(),
                    shareWay);
        }
    }

    private void sharePoster(String platform) {
        // 展示转圈
        LoadingDialog.getInstance().showLoading(getContext(),
                null,
                ResourceUtil.getStringRes(R.string.goods_detail_poster_loading),
                true);

        // A new controller is made for each share and stopped in whichever callback runs.
        final MaterialPosterViewController posterViewController = new MaterialPosterViewController(
                getContext(), lifecycleOwner);
        posterViewController.setCallback(new MaterialPosterViewController.Callback2() {
            @Override
            public void onSuccess(Bitmap posterBitmap) {
                // Stops the controller before the loading indicator is removed, in both callbacks.
                posterViewController.stop();
                // 移除转圈
                LoadingDialog.getInstance().dismissLoading();
                // The material text is copied before sharing, so the toast confirms the copy while
                // the share opens.
                AndroidUtil.copyToClipboard(AppGlobal.getApplication(), imagesInfo.getContent());
                ToastUtil.showToastRes(activity, R.string.forward_copy_success);

                ShareUtil.shareBitmap(activity, platform, posterBitmap, listener);
            }

            @Override
            public void onFailure(String errMsg) {
                posterViewController.stop();
                // 移除转圈
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToastRes(activity, R.string.goods_detail_poster_forward_failed);
            }
        });

        // Without a goods image the poster gets a null image list; otherwise a single-element list
        // with the parsed image Uri.
        if (TextUtils.isEmpty(imagesInfo.getGoodsImg())) {
            posterViewController.generatePoster(null, imagesInfo, shareInfo);
        } else {
            posterViewController.generatePoster(Collections.singletonList(Uri.parse(imagesInfo.getGoodsImg())),
                    imagesInfo, shareInfo);
        }
    }

}
