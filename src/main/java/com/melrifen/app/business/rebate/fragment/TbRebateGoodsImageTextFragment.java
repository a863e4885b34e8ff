/*
 * Shows a product's share text and picture grid, and shares the ticked pictures plus that text to
 * WeChat friends or moments. Goods and share data arrive from an activity-scoped
 * RebateGoodsShareUiModel through LiveData. bindGoodsInfo fills the name and text and posts the
 * picture list into selectImages, which feeds the grid adapter. Grid taps flip selection flags in
 * place. The two share buttons request storage permission, and its callback reads selectImages,
 * copies cached pictures to files and calls shareImages. The link and domain toggles only change
 * what buildShareContent appends to the text.
 */
package com.melrifen.app.business.rebate.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.rebate.RebateGoodsShareUiModel;
import com.melrifen.app.business.rebate.adapter.RebateSelectImageAdapter;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.common.share.ShareIntentHelper;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.LastLineNoSpaceTextView;
import com.melrifen.app.common.view.LoadStateHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.rebate.RebateGoodsShareGoodsInfo;
import com.melrifen.app.model.rebate.RebateSelectImage;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.util.ToastUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TbRebateGoodsImageTextFragment extends BaseFragment2 implements
        View.OnClickListener, ShareCallback {

    /**
     * Taken from the host activity's ViewModel scope in onCreate, so other users of that
     * activity's provider get the same instance.
     */
    private RebateGoodsShareUiModel uiModel;

    private LoadingHelp loadingHelp;
    private LastLineNoSpaceTextView goodsNameView;
    private TextView contentView;
    private GridView pictureGrid;
    private TextView wxFriendsView;
    private TextView wxCircleView;
    private TextView downloadLinkView;
    private TextView shopDomainView;

    private RebateSelectImageAdapter imageAdapter;

    /**
     * Package-private because SelectedImageUrlSource reads it on an io thread. Lists are posted
     * from a background thread in bindGoodsInfo, and toggleImageSelection flips their flags in
     * place.
     */
    final MutableLiveData<ArrayList<RebateSelectImage>> selectImages = new MutableLiveData<>();

    /**
     * Serves as an identity marker. CacheImageUriMapper returns this very list for an empty
     * selection, and shareImages compares with == to share text only.
     */
    final ArrayList<Uri> shareUris = new ArrayList<>();

    /**
     * Created in onCreate from the fragment's lifecycle owner. The share chain composes with it so
     * that work stops when that lifecycle ends.
     */
    com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * Last non-null value from the ui model; refreshContentText needs it to rebuild the text after
     * a toggle.
     */
    private ShareInfo shareInfo;

    /**
     * Shows success, failure or cancel toasts for ShareHelper shares; cleared in onDestroy.
     */
    private PlatformActionListener shareListener;

    /**
     * Built lazily once and reused by showShareTipDialog.
     */
    private Dialog tipDialog;

    private String buildShareText() {
        // Starts from what contentView shows right now, so toggled link and domain lines are part
        // of the copied and shared text.
        String contentText = contentView != null ? contentView.getText().toString().trim() : "";
        StringBuilder text = new StringBuilder(contentText);
        if (uiModel == null) {
            return text.toString();
        }

        RebateGoodsShareGoodsInfo goodsInfo = uiModel.getGoodsInfo();
        // Goods name first, then a line separator, then the content: name Tea and content Price 9
        // give Tea, a newline, then Price 9. A null goods info leaves the first line empty.
        String title = String.format("%s%n%s",
                (goodsInfo != null ? goodsInfo.getGoodsName() : ""), text.toString());
        return title;
    }

    private void refreshContentText() {
        if (contentView == null) {
            return;
        }

        // Does nothing until both goods info and share info have arrived.
        if (uiModel == null || uiModel.getGoodsInfo() == null || shareInfo == null) {
            return;
        }

        RebateGoodsShareGoodsInfo goodsInfo = uiModel.getGoodsInfo();
        boolean haveCoupon = goodsInfo.getCouponInfo() != null && !TextUtils.isEmpty(goodsInfo.getCouponInfo().getMoney());
        contentView.setText(buildShareContent(shareInfo, goodsInfo, haveCoupon));
        // Needed for the ShareLinkSpan in the text to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showShareTipDialog() {
        if (DensityUtils.isFinishing(activity)) {
            return;
        }

        // A dialog already on screen is left as it is.
        if (tipDialog != null && tipDialog.isShowing()) {
            return;
        }

        // Built and wired only the first time; later calls just show it again.
        if (tipDialog == null) {
            tipDialog = new Dialog(activity, R.style.MyDialog);
            View view = View.inflate(activity, R.layout.dialog_rebate_goods_share_tip, null);
            TextView openWx = view.findViewById(R.id.jbf__sd_ok);
            TextView cancel = view.findViewById(R.id.jbf__sd_cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DensityUtils.dismissDialog(tipDialog);
                }
            });

            openWx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DensityUtils.dismissDialog(tipDialog);
                    // Dismisses first, then opens WeChat so the user can post the pictures and the
                    // copied text by hand.
                    JXSGUtil.openWeChat(AppGlobal.getContext());
                }
            });
            tipDialog.setContentView(view);
        }

        DensityUtils.showDialog(tipDialog);
    }

    private void requestStoragePermission(final int shareTarget) {
        // shareTarget, 1 for friends or 2 for moments, goes through StoragePermissionCallback to
        // shareImages.
        PermissionUtil.getInstance().requestPermissions(getContext(), new StoragePermissionCallback(this, shareTarget), ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    /**
     * 返回自定义的图片文件名
     *
     * @param imageUrl 此图片的地址
     * @return 自定义文件名
     */
    final String buildImageFileName(String imageUrl) {
        // Made from the url's hash code and the current time in milliseconds. Hash 12345 at time
        // 1000 gives jxsg_rebate_goods_text_12345_1000.png. A negative hash keeps its minus sign,
        // and an empty url puts null in place of the hash.
        return String.format(Locale.getDefault(), "jxsg_rebate_goods_text_%s_%d.png"
                , (TextUtils.isEmpty(imageUrl) ? "null" : String.valueOf(imageUrl.hashCode())), System.currentTimeMillis());
    }

    @Override
    protected void loadData() {
        // Results come back through the observers set in bindObservers.
        uiModel.retry();
    }

    @Override
    public void onClick(View v) {
        if (DensityUtils.isFinishing(activity)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_wx_friends:
                // Each share button runs in this order: notify onShare, report the event, then ask
                // for storage permission. The share itself runs from the permission callback.
                shareToPlatform(v, ShareChannel.WEIXIN_FRIEND);
                // getGoodsInfo may still be null here; reportShareEvent ignores that case.
                reportShareEvent(R.string.wechat_text, uiModel.getGoodsInfo());
                // 直接请求sd卡权限
                requestStoragePermission(1);
                break;

            case R.id.tv_wx_circle:
                shareToPlatform(v, ShareChannel.WEIXIN_CIRCLE);
                reportShareEvent(R.string.moment_text, uiModel.getGoodsInfo());
                // 直接请求sd卡权限
                requestStoragePermission(2);
                break;
            case R.id.tv_download_link:
                if (downloadLinkView == null) {
                    return;
                }

                // The selected state is the only record of the toggle; buildShareContent reads it
                // when refreshContentText rebuilds the text.
                downloadLinkView.setSelected(!downloadLinkView.isSelected());
                refreshContentText();
                break;
            case R.id.tv_shop_domain:
                if (shopDomainView == null) {
                    return;
                }

                shopDomainView.setSelected(!shopDomainView.isSelected());
                refreshContentText();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiModel = ViewModelProviders.of(activity).get(RebateGoodsShareUiModel.class);
        // Must exist before any share chain runs, since StoragePermissionCallback composes with
        // it.
        lifecycleProvider = AndroidLifecycle.createLifecycleProvider(getLifecycleOwner());
        shareListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
                ToastUtils.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.share_sucess));
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                ToastUtils.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.share_fail));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.share_cancel));
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareListener = null;
        // Closes a loading dialog left by a share chain and the tip dialog, so neither outlives
        // the fragment.
        LoadingDialogUtils.getInstance().dismiss();
        DensityUtils.dismissDialog(tipDialog);
    }

    private void initViews(View layout) {
        if (layout == null) {
            return;
        }

        goodsNameView = layout.findViewById(R.id.tv_goods_name);
        contentView = layout.findViewById(R.id.tv_content);

        pictureGrid = layout.findViewById(R.id.gv_pictures);
        // selectImages may still be empty at this point; the observer in bindObservers hands later
        // lists to the adapter.
        imageAdapter = new RebateSelectImageAdapter(activity, selectImages.getValue());
        pictureGrid.setAdapter(imageAdapter);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleImageSelection(view, position);
            }
        });

        wxFriendsView = layout.findViewById(R.id.tv_wx_friends);
        wxCircleView = layout.findViewById(R.id.tv_wx_circle);
        wxFriendsView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);

        downloadLinkView = layout.findViewById(R.id.tv_download_link);
        shopDomainView = layout.findViewById(R.id.tv_shop_domain);
        shopDomainView.setOnClickListener(this);
        downloadLinkView.setOnClickListener(this);
        // Both toggles start off, so the first text has no download link line or shop domain line.
        shopDomainView.setSelected(false);
        downloadLinkView.setSelected(false);
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        View layout = loadingHelp.createView(R.layout.fragment_tb_rebate_goods_image_text_share);
        // Retry from the loading view reloads through the ui model, the same way loadData does.
        loadingHelp.setOnRetryListener(new LoadingHelp.OnRetryListener() {
            @Override
            public void onRetry() {
                uiModel.retry();
            }
        });

        // Runs before bindObservers so imageAdapter and the text views already exist when LiveData
        // delivers its current values.
        initViews(layout);
        bindObservers(getLifecycleOwner());
        return layout;
    }

    private void bindObservers(@NonNull LifecycleOwner owner) {
        LoadStateHelper.observeMessage(owner, uiModel.getErrorMessage());
        uiModel.getShareInfo().observe(owner, shareInfo -> {
            if (shareInfo != null) {
                // Kept for refreshContentText before the views are bound.
                this.shareInfo = shareInfo;
                bindGoodsInfo(shareInfo, uiModel.getGoodsInfo());
            }
        });

        uiModel.getLoadState().observe(owner, integer -> {
            // The load state is handed over together with whether share info has already arrived.
            boolean hasData = uiModel.getShareInfo().getValue() != null;
            LoadStateHelper.updateLoadingView(loadingHelp, integer, hasData);
        });

        selectImages.observe(owner, new Observer<ArrayList<RebateSelectImage>>() {
            @Override
            public void onChanged(@Nullable ArrayList<RebateSelectImage> list) {
                if (imageAdapter != null) {
                    imageAdapter.setImages(list);
                }
            }
        });
    }

    /**
     * Clickable, underlined span over the download url. It holds only a weak reference to the
     * activity, so text kept by a view does not keep the activity alive.
     */
    private static final class ShareLinkSpan extends ClickableSpan {

        private final WeakReference<Activity> activityRef;
        private final String url;

        @Override
        public void onClick(@NonNull View view) {
            Activity activity = activityRef.get();
            // If the activity has been collected or is finishing, the tap does nothing.
            if (activity == null || DensityUtils.isFinishing(activity)) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                DensityUtils.openUrl(activity, url);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ResourceUtils.getColor(R.color.col_2d62d7));
            ds.setUnderlineText(true);
        }

        private ShareLinkSpan(Activity activity, String url) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
        }
    }

    private void toggleImageSelection(View view, int position) {
        if (view == null) {
            return;
        }

        if (selectImages == null || ListUtils.isEmpty(selectImages.getValue())) {
            return;
        }

        // A null item ends the toggle.
        RebateSelectImage selectImage = ListUtils.get(selectImages.getValue(), position);
        if (selectImage == null) {
            return;
        }

        // The flag is flipped in place without setting selectImages again, so observers do not
        // fire; SelectedImageUrlSource reads the flag at share time.
        selectImage.setSelect(!selectImage.isSelect());
        Object tag = view.getTag();
        // Only the tapped cell is redrawn, through its ViewHolder tag, instead of refreshing the
        // whole adapter.
        if (tag instanceof RebateSelectImageAdapter.ViewHolder) {
            RebateSelectImageAdapter.ViewHolder.updateSelection((RebateSelectImageAdapter.ViewHolder) tag, selectImage.isSelect());
        }
    }

    private void reportShareEvent(int sharePlatform, RebateGoodsShareGoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return;
        }
        // sharePlatform is a string resource id, resolved to the channel label for the share-way
        // event.
        String remark = ResourceUtils.getString(R.string.share_image_text);
        EventTracker.trackJdShareType(goodsInfo, remark);
        EventTracker.trackJdShareWay(goodsInfo, getResString(sharePlatform), remark);
    }

    /**
     * 分享多张图片
     *
     * @param shareTarget 1-微信好友，2-微信朋友圈
     * @param shareUris   需要分享的图片uri，传入 shareUris 字段时只分享文案
     */
    void shareImages(int shareTarget, ArrayList<Uri> shareUris) {
        if (DensityUtils.isFinishing(activity)) {
            return;
        }

        // Built first because every path below uses it.
        String shareText = buildShareText();
        // The marker list means no picture was ticked, so only the text goes to WeChat friends or
        // moments.
        if (shareUris == this.shareUris) {
            String weChatName = shareTarget == 1 ? Wechat.NAME : WechatMoments.NAME;
            ShareHelper.share(activity, weChatName, null, shareText, null,
                    null, null, shareListener);
            return;
        }

        // An empty list that is not the marker means a picture could not be loaded, found in the
        // cache or copied.
        if (ListUtils.isEmpty(shareUris)) {
            ToastUtils.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.rebate_goods_share_image_failed));
            return;
        }

        switch (shareTarget) {
            case 1:
                // For friends, all pictures go out through ShareIntentHelper with empty text, and
                // the text is copied for the user to paste.
                ShareIntentHelper.shareImages(activity, shareTarget, "", shareUris);
                // 复制文案到剪贴板
                DensityUtils.copyToClipboard(AppGlobal.getContext(), shareText);
                showToastRes(R.string.rebate_goods_share_image_copy_success);
                break;

            case 2:
                // For moments the text is always copied. One picture is shared through ShareHelper
                // as a file. Two or more, say three ticked pictures, only bring up the tip dialog
                // offering to open WeChat.
                int size = ListUtils.size(shareUris);
                DensityUtils.copyToClipboard(AppGlobal.getContext(), shareText);
                showToastRes(R.string.rebate_goods_share_image_copy_success);
                if (size == 1) {
                    // 分享单张图片到微信朋友圈
                    ShareHelper.share(activity, WechatMoments.NAME, null,
                            shareText, null, null, uriToFile(ListUtils.getFirst(shareUris)), shareListener);
                } else {
                    showShareTipDialog();
                }
                break;

            default:
                break;
        }
    }

    private File uriToFile(Uri uri) {
        if (uri == null) {
            return null;
        }

        // Only file scheme uris with a path map back to a File; any other uri gives null.
        if ("file".equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getPath())) {
            return new File(uri.getPath());
        }
        return null;
    }

    /**
     * Uses the button's text as the share name, falling back to the channel label when that text
     * is empty. onShare does nothing here.
     */
    private void shareToPlatform(View targetView, @NonNull ShareChannel shareChannel) {
        String shareName = shareChannel.getLabel();
        if (targetView instanceof TextView) {
            TextView tv = (TextView) targetView;
            if (!TextUtils.isEmpty(tv.getText())) {
                shareName = tv.getText().toString();
            }
        }
        onShare(shareChannel.getKey(), shareName);
    }

    @Override
    public void onShare(@NonNull String channel, @NonNull String shareName) {
    }

    private void bindGoodsInfo(@NonNull ShareInfo shareInfo, RebateGoodsShareGoodsInfo goodsInfo) {
        if (shareInfo == null
                || goodsInfo == null
                || DensityUtils.isFinishing(activity)) {
            return;
        }
        if (goodsNameView != null) {
            // Platform type 0 shows the plain name. Other types put a platform icon, also chosen
            // by the owner flag, into the name text.
            if (goodsInfo.getPlatformType() == 0) {
                goodsNameView.setText(goodsInfo.getGoodsName());
            } else {
                Drawable icon = JXSGUtil.getPlatformIcon(goodsInfo.getPlatformType(), goodsInfo.getIsOwner());
                goodsNameView.setText(AppTextCreator.createDrawableText(goodsInfo.getGoodsName(), icon));
            }
        }
        if (contentView != null) {
            // A coupon counts only when its money text is not empty; this picks the template in
            // buildShareContent.
            boolean haveCoupon = goodsInfo.getCouponInfo() != null && !TextUtils.isEmpty(goodsInfo.getCouponInfo().getMoney());
            contentView.setText(buildShareContent(shareInfo, goodsInfo, haveCoupon));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Builds the picture list off the main thread and posts it, so each bind resets every
        // picture to unticked.
        AppGlobal.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (goodsInfo == null) {
                    return;
                }
                List<String> list = goodsInfo.getGoodsPicture();
                if (ListUtils.isEmpty(list)) {
                    return;
                }

                ArrayList<RebateSelectImage> imageList = new ArrayList<>();
                int count = ListUtils.size(list);
                String imageUrl;
                for (int i = 0; i < count; i++) {
                    imageUrl = ListUtils.get(list, i);
                    if (TextUtils.isEmpty(imageUrl)) {
                        continue;
                    }
                    // Each item keeps its index in the source list, so blanks leave gaps: urls a,
                    // an empty one, then c give indexes 0 and 2.
                    imageList.add(new RebateSelectImage(i, imageUrl, false));
                }

                if (ListUtils.isEmpty(imageList)) {
                    return;
                }
                // postValue because this runs off the main thread; LiveData delivers the list to
                // the grid observer on the main thread.
                selectImages.postValue(imageList);
            }
        });
    }

    private CharSequence buildShareContent(@NonNull ShareInfo shareInfo,
                                           @NonNull RebateGoodsShareGoodsInfo goodsInfo,
                                           boolean haveCoupon) {
        // Missing share money or download url become empty strings for the templates and for the
        // link search below.
        String ckContent = TextUtils.isEmpty(shareInfo.getCkShareMoney()) ? "" : shareInfo
                .getCkShareMoney();
        String appUrl = TextUtils.isEmpty(shareInfo.getDownloadUrl()) ? "" : shareInfo.getDownloadUrl();

        StringBuilder content = new StringBuilder();
        // The coupon template takes price, coupon price and share money; the no-coupon template
        // takes price and share money.
        content.append(haveCoupon ? ResourceUtils.formatString(R.string.rebate_goods_share_tb_text_content
                , goodsInfo.getGoodsPrice(), goodsInfo.getCouponPrice(), ckContent)
                : ResourceUtils.formatString(R.string.rebate_goods_share_tb_text_content_no_coupon, goodsInfo.getGoodsPrice(), ckContent));

        // Each toggle line is appended only while its view is selected.
        if (downloadLinkView != null && downloadLinkView.isSelected()) {
            content.append(ResourceUtils.formatString(R.string.rebate_goods_share_tb_link_content, shareInfo.getDownloadUrl()));
        }

        if (shopDomainView != null && shopDomainView.isSelected()) {
            content.append(ResourceUtils.formatString(R.string.rebate_goods_share_tb_shopdomain_content, shareInfo.getShareDomain()));
        }

        String text = content.toString();
        SpannableString spannableString = new SpannableString(text);
        // The first place the download url appears in the final text becomes a ShareLinkSpan; if
        // it is not found, no span is added.
        int startIndex = text.indexOf(appUrl);
        if (startIndex >= 0) {
            spannableString.setSpan(new ShareLinkSpan(activity, appUrl), startIndex
                    , startIndex + appUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
