/*
 * Shows a full-screen dialog that pages through ready-made goods poster images and lets the user
 * save the current one to the gallery or share it to one of five social platforms. Selecting a
 * page, through show or onPageSelected, copies that page's bitmap and QR URL into posterBitmap and
 * qrCodeUrl, which the save and share paths read later. Saving and sharing both ask for storage
 * permission, write the bitmap on a background thread and return to the main thread to finish. The
 * written file is kept in savedFile so later shares reuse it. Pages with a long-term QR code carry
 * a dismissable tip whose state is shared across pages through qrTipEnabled and longTermHolder.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareView;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareImageData;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.ViewPagerFixed;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZeroYuanGoodsPosterShareDialog extends Dialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * QR URL of the selected page, set by bindPosterPage; buildFileName hashes it to name the
     * saved file.
     */
    private String qrCodeUrl;
    /**
     * Bitmap of the selected page, read by the save and share paths; saveToGallery returns at once
     * while it is null.
     */
    Bitmap posterBitmap;
    /**
     * File written by the last successful save; once set, shareToPlatform shares it directly
     * without asking for permission or writing again.
     */
    File savedFile;
    Activity activity;
    private ArrayList<ShareImageData> shareImages;
    private final ShareInfo shareInfo;
    /**
     * Told the channel key and name for every save or share tap; when null, nothing is reported.
     */
    private ShareCallback shareCallback;
    /**
     * Passed through to ShareUtil unchanged for each platform share.
     */
    PlatformActionListener platformListener;

    /**
     * Cleared for good once the user taps OK on the tip; while false, no page shows the tip.
     */
    private boolean qrTipEnabled = true;
    /**
     * Holder of the long-term QR page while that page is instantiated, so setQrTipVisible can
     * toggle its tip; null otherwise.
     */
    private ItemViewHolder longTermHolder;

    public ZeroYuanGoodsPosterShareDialog(@NonNull Activity context, @Nullable ShareInfo info, ArrayList<ShareImageData> shareImages,
                                          ShareCallback shareCallback, PlatformActionListener platformListener) {
        super(context, R.style.MyDialog);
        this.activity = context;
        this.shareInfo = info;
        this.shareImages = shareImages;
        this.shareCallback = shareCallback;
        this.platformListener = platformListener;
        // The share and save buttons live in the dialog layout, while the per-page close and OK
        // buttons are wired in instantiateItem; all of them land in onClick.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_zero_yuan_goods_poster_share, null));
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);
        findViewById(R.id.tv_qq_friends).setOnClickListener(this);
        findViewById(R.id.tv_qq_zone).setOnClickListener(this);
        findViewById(R.id.tv_weibo).setOnClickListener(this);

        ViewPager viewPager = (ViewPagerFixed) findViewById(R.id.vp_images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // The window attributes are read, widened to match-parent in both directions and written
        // back; the change only takes effect through setAttributes.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Builds one page per ShareImageData; a null list yields no pages.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return shareImages == null ? 0 : shareImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            // attachToRoot is false because the view is added to the container explicitly below
            // and returned as the page key that isViewFromObject compares.
            View view = layoutInflater.inflate(R.layout.item_zero_yuan_goods_poster_share, container, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            viewHolder.closeButton.setOnClickListener(ZeroYuanGoodsPosterShareDialog.this);
            viewHolder.okText.setOnClickListener(ZeroYuanGoodsPosterShareDialog.this);

            // The result may be null, and each use below checks for it, so the page still inflates
            // with empty content.
            ShareImageData shareImageData = CollectionUtil.get(shareImages, position);

            boolean isLongTerm = shareImageData != null && shareImageData.isQrCodeLongTerm();
            viewHolder.tipText.setText(shareInfo == null ? null : shareInfo.getShareMsg());
            // Example with two images where the first is long-term: page 0 shows the QR tip (while
            // still enabled) and the left hint, and page 1 shows only the right hint. With a
            // single image neither hint appears.
            ViewUtils.setVisibleOrGone(viewHolder.shareTipView, isLongTerm && qrTipEnabled);
            ViewUtils.setVisibleOrGone(viewHolder.rightTipText,
                    hasMultipleImagesTip() && !isLongTerm);
            ViewUtils.setVisibleOrGone(viewHolder.leftTipText, hasMultipleImages() && isLongTerm);

            if (isLongTerm) {
                // Only the most recently instantiated long-term page is remembered; if several
                // pages are long-term, earlier holders are overwritten.
                longTermHolder = viewHolder;
            }

            viewHolder.posterView.setPoster(
                    shareImageData == null ? null : shareImageData.getBitmap());
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing longTermHolder when the long-term page is torn down keeps setQrTipVisible
            // from touching a removed view.
            container.removeView((View) object);
            ShareImageData shareImageData = CollectionUtil.get(shareImages, position);
            if (shareImageData != null && shareImageData.isQrCodeLongTerm()) {
                longTermHolder = null;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every share or save button reports the tap first, then starts the action, then
        // dismisses. The action's permission request and background save carry on after the dialog
        // is gone.
        switch (v.getId()) {
            case R.id.v_close:
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_friends:
                reportShare(v, ShareChannel.WEIXIN_FRIEND);
                shareToPlatform(Wechat.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_wx_circle:
                reportShare(v, ShareChannel.WEIXIN_CIRCLE);
                shareToPlatform(WechatMoments.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_qq_friends:
                reportShare(v, ShareChannel.QQ_FRIEND);
                shareToPlatform(QQ.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_qq_zone:
                reportShare(v, ShareChannel.QQ_ZONE);
                shareToPlatform(QZone.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_weibo:
                reportShare(v, ShareChannel.SINA_WEIBO);
                shareToPlatform(SinaWeibo.NAME);
                AndroidUtil.dismissDialog(this);
                break;
            case R.id.tv_save:
                reportShare(v, ShareChannel.DOWN_LOAD);
                saveToGallery();
                AndroidUtil.dismissDialog(this);
                break;
            // Tapping OK on the tip hides it and, through setQrTipVisible, keeps it hidden on
            // every later page.
            case R.id.tv_ok:
                setQrTipVisible(false);
                break;
            default:
        }
    }

    /**
     * Binds page 0 on show so posterBitmap and qrCodeUrl are set before any button can be tapped;
     * later pages are bound through onPageSelected.
     */
    @Override
    public void show() {
        super.show();
        bindPosterPage(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        bindPosterPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The direction hints need two or more images; a null or single-item list returns false.
     */
    private boolean hasMultipleImages() {
        return shareImages != null && shareImages.size() >= 2;
    }

    /**
     * Same two-image test, used for the right-hand hint.
     */
    private boolean hasMultipleImagesTip() {
        return shareImages != null && shareImages.size() >= 2;
    }

    /**
     * Asks for storage permission, then writes posterBitmap off the main thread. It comes back to
     * the main thread to record savedFile and show the result toast.
     */
    @MainThread
    private void saveToGallery() {
        if (posterBitmap == null) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
            @Override
            public void onAction(List<String> list) {
                // posterBitmap is read when the background task runs, not when the button was
                // tapped.
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final File file = saveBitmap(posterBitmap, buildFileName());
                        final boolean success = file != null;

                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    savedFile = file;
                                }

                                ToastUtil.showToast(AppGlobal.getApplication(),
                                        ResourceUtil.getStringRes(success ? R.string.save_success : R.string.save_fail));
                            }
                        });
                    }
                });
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * The same QR URL always gives the same suffix, its possibly negative hashCode. With no URL,
     * the current time in milliseconds is used, e.g. jxsg_goods_poster_ followed by that number
     * and .png.
     */
    final String buildFileName() {
        String timeFlag = !TextUtils.isEmpty(qrCodeUrl) ? "" + qrCodeUrl.hashCode() : "" + System.currentTimeMillis();
        return "jxsg_goods_poster_" + timeFlag + ".png";
    }

    /**
     * Returns null on any failure, including an exception thrown while saving; the media scan runs
     * only for a written file, so the gallery lists it.
     */
    @WorkerThread
    private File saveBitmap(Bitmap bitmap, String fileName) {
        File dcimFile = null;
        try {
            dcimFile = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
            if (dcimFile != null) {
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(dcimFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dcimFile;
    }

    /**
     * A file from an earlier save is reused as is. Otherwise the poster is saved first, with the
     * same permission and threading as saveToGallery, and shared only if that save succeeds; a
     * failed save shows a toast instead.
     */
    private void shareToPlatform(final String platformName) {
        if (savedFile != null) {
            ShareUtil.shareToPlatformNoPrefixWithListener(activity, platformName, null, null, null, null, savedFile, platformListener);
            return;
        }

        // The poster has to be saved to a file before it can be shared
        PermissionUtil.getInstance().requestPermissions(getContext(), new Action<List<String>>() {
            @Override
            public void onAction(List<String> list) {
                AppGlobal.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        final File file = saveBitmap(posterBitmap, buildFileName());
                        final boolean success = file != null;

                        AppGlobal.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    // Recording the file here lets a second share from the same
                                    // dialog skip the save.
                                    savedFile = file;
                                    ShareUtil.shareToPlatformNoPrefixWithListener(activity, platformName, null, null, null, null, savedFile, platformListener);
                                } else {
                                    ToastUtil.showToast(AppGlobal.getApplication(),
                                            ResourceUtil.getStringRes(R.string.save_fail));
                                }
                            }
                        });
                    }
                });
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * Prefers the tapped button's visible text as the channel name, falling back to the channel's
     * label when the view is not a TextView or its text is empty. The key always comes from the
     * channel.
     */
    private void reportShare(View v, @NonNull ShareChannel shareChannel) {
        if (shareCallback != null) {
            String shareChannelName = shareChannel.getLabel();
            if (v instanceof TextView) {
                if (!TextUtils.isEmpty(((TextView) v).getText())) {
                    shareChannelName = ((TextView) v).getText().toString();
                }
            }
            shareCallback.onShare(shareChannel.getKey(), shareChannelName);
        }
    }

    /**
     * Copies the page's QR URL and bitmap into the dialog fields, both null when the position is
     * out of range. For a long-term page it re-shows the QR tip unless the user already dismissed
     * it.
     */
    private void bindPosterPage(int position) {
        ShareImageData shareImageData = CollectionUtil.get(shareImages, position);
        if (shareImageData != null && shareImageData.isQrCodeLongTerm()) {
            setQrTipVisible(true);
        }

        this.qrCodeUrl = shareImageData == null ? null : shareImageData.getQrCodeUrl();
        this.posterBitmap = shareImageData == null ? null : shareImageData.getBitmap();
    }

    /**
     * Passing true while enabled shows the tip on the current long-term page; passing false hides
     * it and clears qrTipEnabled, after which every call returns at once.
     */
    private void setQrTipVisible(boolean visible) {
        // Once the tip has been hidden it stays hidden
        if (!qrTipEnabled) {
            return;
        }

        qrTipEnabled = visible;
        if (longTermHolder != null) {
            ViewUtils.setVisibleOrGone(longTermHolder.shareTipView, visible);
        }
    }

    /**
     * Looks up a page's views once per inflation; instantiateItem then wires and fills them.
     */
    public static class ItemViewHolder {

        public GoodsPosterShareView posterView;

        public ImageView closeButton;
        public View shareTipView;
        public TextView tipText;
        public TextView okText;
        public TextView leftTipText;
        public TextView rightTipText;

        public ItemViewHolder(View itemView) {
            posterView = (GoodsPosterShareView) itemView.findViewById(R.id.v_share_poster);
            ImageView goodsPosterImage = (ImageView) itemView.findViewById(R.id.iv_goods_poster);
            this.closeButton = (ImageView) itemView.findViewById(R.id.v_close);
            shareTipView = itemView.findViewById(R.id.v_share_tip);
            this.tipText = (TextView) itemView.findViewById(R.id.tv_tip);
            this.okText = (TextView) itemView.findViewById(R.id.tv_ok);
            this.leftTipText = (TextView) itemView.findViewById(R.id.tv_left_tip);
            this.rightTipText = (TextView) itemView.findViewById(R.id.tv_right_tip);
        }
    }
}
