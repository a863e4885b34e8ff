/*
 * Lets the user choose which of a material's images to share, then sends them to WeChat as a
 * batch, to Moments as a generated poster, or through a poster dialog. onCreate reads the material
 * and share info from the intent, marks every image selected, fills in a product share URL when
 * none came in, and builds a three-column Epoxy grid. Tapping a cell's select control flips its
 * flag in selectedFlags and rebuilds the whole model list, while tapping the image opens a viewer.
 * Every share path first gathers images through getSelectedImages, and finish returns RESULT_OK
 * with the comment id once a share has counted as successful.
 */
package com.melrifen.app.business.material.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.epoxy.SimpleEpoxyModel;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.goodsdetail.view.MaterialPosterViewController;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareDialog;
import com.melrifen.app.business.jump.util.JumpUrlUtil;
import com.melrifen.app.business.material.common.MaterialImagesInfo;
import com.melrifen.app.business.material.model.ShareImageItemView;
import com.melrifen.app.business.material.model.ShareImageItemViewModel;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareIntegralManager;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.ShareIntentHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 转发素材图片的页面
 */

public class ShareMaterialImagesActivity extends BaseActivity implements View.OnClickListener{

    private MaterialImagesInfo materialInfo;

    /**
     * Intent extra keys; KEY_COMMENT_ID also names the result extra that finish puts in the
     * returned data.
     */
    private static final String KEY_INFO = ".info";
    private static final String KEY_SHARE_INFO = ".shareInfo";
    private static final String KEY_COMMENT_ID = ".commendId";

    /**
     * Passed to both the Moments share and the poster dialog; finish reads its completeCount to
     * decide whether to report success.
     */
    private ShareController.DefaultPlatformActionListener shareCallback;
    private Dialog posterDialog;
    private ArrayList<Uri> imageUris;
    /**
     * Parallel to imageUris, so index i says whether image i is selected. onCreate creates it with
     * every entry true.
     */
    private boolean[] selectedFlags;
    private EpoxyRecyclerView imageList;
    /**
     * Kept even by initView so it splits into two equal half gaps on either side of a cell.
     */
    @Px
    private int imageSpacing;

    /**
     * Set when the WeChat intent launches; onResume consumes it and turns the return to this
     * screen into shareSucceeded.
     */
    private boolean wechatShareStarted;
    private boolean shareSucceeded;
    private ShareInfo shareInfo;

    /**
     * shareInfo is cast to Parcelable so putExtra stores it in the form that getParcelableExtra
     * reads back in onCreate.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull MaterialImagesInfo materialInfo,
                                      @NonNull ShareInfo shareInfo) {
        Intent intent = new Intent(context, ShareMaterialImagesActivity.class);
        intent.putExtra(KEY_INFO, materialInfo);
        intent.putExtra(KEY_SHARE_INFO, (Parcelable) shareInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_material_images);

        materialInfo = getIntent().getParcelableExtra(KEY_INFO);
        shareInfo = getIntent().getParcelableExtra(KEY_SHARE_INFO);
        // Without both extras there is nothing to share, so the screen closes; shareCallback is
        // still null here, which finish's null check covers.
        if (materialInfo == null || shareInfo == null) {
            finish();
            return;
        }

        imageUris = materialInfo.getImageUris();
        if (CollectionUtil.isEmpty(imageUris)) {
            finish();
            return;
        }

        selectedFlags = new boolean[CollectionUtil.size(imageUris)];
        Arrays.fill(selectedFlags, true);

        // With no incoming share URL, build a product URL from the goods id and current user; the
        // poster dialog later passes this URL on.
        if (TextUtils.isEmpty(materialInfo.getShareUrl())) {
            materialInfo.setShareUrl(JumpUrlUtil.getProductUrl(materialInfo.getGoodsId(), UserSession.getInstance().getUserInfo()));
        }

        shareCallback = new ShareController.DefaultPlatformActionListener();

        initView();
    }

    @Override
    protected void onDestroy() {
        AndroidUtil.dismissDialog(posterDialog);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Report success only if a WeChat share returned or the platform listener saw at least one
        // completion; the null checks cover finish being called from the early exits in onCreate.
        if (materialInfo != null && shareCallback != null && (shareSucceeded || shareCallback.completeCount > 0)) {
            Intent data = new Intent();
            data.putExtra(KEY_COMMENT_ID, materialInfo.getCommentId());
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.v_wechat).setOnClickListener(this);
        findViewById(R.id.v_moment).setOnClickListener(this);
        findViewById(R.id.v_poster).setOnClickListener(this);

        // Integer division followed by *2 rounds the spacing down to an even pixel count, so if 7
        // dp is 21 px the gap becomes 20 and each half gap is exactly 10.
        imageSpacing = AndroidUtil.dpToPxSystem(7.0f) / 2 * 2;
        // Pull the grid in by half a gap so the outer edge of the first image lands at 19 dp.
        int leftPadding = AndroidUtil.dpToPxSystem(19.0f) - imageSpacing / 2;
        // Each column gets a third of the width inside both paddings, minus one gap for its two
        // half gaps. With a 1080 px screen, 19 dp as 57 px and a 20 px gap: leftPadding is 47, and
        // imageSize is round(986 / 3) - 20 = 309.
        int imageSize = Math.round((AndroidUtil.getScreenWidth(this) - leftPadding * 2) * 1.0f / 3) - imageSpacing;
        // The right padding absorbs whatever rounding leaves over; in the example it is 1080 - 47
        // - (927 + 60) = 46.
        int rightPadding = AndroidUtil.getScreenWidth(this) - leftPadding - (imageSize * 3 + imageSpacing * 3);
        imageList = findViewById(R.id.erv_images);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.setPadding(leftPadding, AndroidUtil.dpToPxSystem(10.0f), rightPadding, 0);
        DelegateItemDecoration.attach(imageList);
        bindImageModels();
    }

    /**
     * Rebuilds every cell from imageUris and selectedFlags, so a toggle is reflected by calling
     * this again. Ids are "image" plus the index, letting Epoxy match old and new cells when
     * diffing.
     */
    private void bindImageModels() {
        int count = CollectionUtil.size(imageUris);

        List<EpoxyModel<?>> models = new ArrayList<>(count + 1);

        for (int i = 0; i < count; i++) {
            ShareImageItemViewModel model = new ShareImageItemViewModel();
            model.applyIdWithLong("image", i);
            model.setPosition(i);
            model.setImageUrl(imageUris.get(i).toString());
            model.setImageSelected(selectedFlags[i]);
            model.setHorizontalSpaceMiddle(imageSpacing);
            model.setHorizontalSpaceBeginning((imageSpacing) /2);
            model.setHorizontalSpaceEnd((imageSpacing) /2);
            model.setBottomSpace(AndroidUtil.dpToPxSystem(7.0f));
            model.setOnClickSelect(posterClickListener);
            model.setOnClickImage(imageClickListener);
            models.add(model);
        }
        // Tip row placed after the images and stretched across all three columns.
        EpoxyModel tipModel = new SimpleEpoxyModel(R.layout.layout_share_material_text_row);
        tipModel.id("text_tip");
        tipModel.spanSizeOverride(DividerModel.fullSpan);
        models.add(tipModel);
        imageList.setModels(models);
    }

    /**
     * Returns the selected images; when more than {@code limit} are selected, random ones are dropped.
     */
    @NonNull
    private ArrayList<Uri> getSelectedImages(int limit) {
        ArrayList<Uri> uris = new ArrayList<>(selectedFlags.length);
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i]) {
                uris.add(imageUris.get(i));
            }
        }
        // A limit of zero or less disables the cap. Indices are removed at random, so with 6
        // selected and a limit of 4, two random images are dropped and the kept set can differ
        // between calls.
        if (limit > 0 && uris.size() > limit) {
            Random random = new Random();
            while (uris.size() > limit) {
                uris.remove(random.nextInt(uris.size()));
            }
        }
        return uris;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.v_wechat:
                shareToWechat();
                break;
            case R.id.v_moment:
                sharePosterToMoments();
                break;
            case R.id.v_poster:
                showPosterShareDialog();
                break;
            default:
                break;
        }
    }

    private void shareToWechat() {
        // Integer.MAX_VALUE means every selected image is sent, with no random trimming.
        ArrayList<Uri> uris = getSelectedImages(Integer.MAX_VALUE);
        if (uris.isEmpty()) {
            toastById(R.string.material_share_please_select_images);
            return;
        }
        try {
            if (materialInfo != null) {
                String shareType = ResourceUtil.getStringRes(R.string.wechat_text);
                traceShare(shareType);
            }
            // The helper's return value arms the success check in onResume.
            wechatShareStarted = ShareIntentHelper.shareImages(this, 1, "", uris);
        } catch (Exception e) {
            ErrorReporter.reportWrappedError(e);
            toast(AppGlobal.getResources().getString(R.string.share_wechat_uninstall));
        }
    }

    /**
     * Builds a poster from at most four selected images, kept at random, then shares the bitmap to
     * Moments with shareCallback, so completions count toward finish's result.
     */
    private void sharePosterToMoments() {
        ArrayList<Uri> uris = getSelectedImages(4);
        if (uris.isEmpty()) {
            toastById(R.string.material_share_please_select_images);
            return;
        }

        // The loading dialog is dismissed in both the success and the failure callback.
        LoadingDialog.getInstance().showLoading(this, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);

        MaterialPosterViewController controller = new MaterialPosterViewController(this, this);
        controller.setCallback(new MaterialPosterViewController.Callback2() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                if (materialInfo != null) {
                    String shareType = ResourceUtil.getStringRes(R.string.moment_text);
                    traceShare(shareType);
                }
                ShareUtil.shareBitmap(ShareMaterialImagesActivity.this, WechatMoments.NAME, bitmap, shareCallback);
            }

            @Override
            public void onFailure(String message) {
                // Stop the controller before removing the loading dialog and telling the user the
                // poster failed.
                controller.stop();
                LoadingDialog.getInstance().dismissLoading();
                toastById(R.string.goods_detail_poster_forward_failed);
            }
        });
        controller.generatePoster(uris, materialInfo, shareInfo);
    }

    /**
     * Same poster generation as the Moments path, but the bitmap goes into a share dialog along
     * with the material's share URL.
     */
    private void showPosterShareDialog() {
        ArrayList<Uri> uris = getSelectedImages(4);
        if (uris.isEmpty()) {
            toastById(R.string.material_share_please_select_images);
            return;
        }

        LoadingDialog.getInstance().showLoading(this, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        MaterialPosterViewController controller = new MaterialPosterViewController(this, this);
        controller.setCallback(new MaterialPosterViewController.Callback2() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                if (materialInfo != null) {
                    String shareType = ResourceUtil.getStringRes(R.string.poster_text);
                    traceShare(shareType);
                    showPosterDialog(materialInfo.getShareUrl(), bitmap);
                }
            }

            @Override
            public void onFailure(String message) {
                controller.stop();
                LoadingDialog.getInstance().dismissLoading();
                toastById(R.string.goods_detail_poster_forward_failed);
            }
        });
        controller.generatePoster(uris, materialInfo, shareInfo);
    }

    private void showPosterDialog(@Nullable String shareUrl, Bitmap bitmap) {
        // Close any earlier poster dialog before replacing the reference, otherwise it would stay
        // on screen untracked; onDestroy dismisses the current one.
        AndroidUtil.dismissDialog(posterDialog);
        posterDialog = new GoodsPosterShareDialog(this, shareUrl, bitmap, null, shareCallback);
        AndroidUtil.showDialog(posterDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first keeps a later resume from counting the same share again.
        if (wechatShareStarted) {
            wechatShareStarted = false;
            shareSucceeded = true;
            showShareSuccess();
        }
    }

    private void traceShare(String shareType) {
        // position picks the tracking event: 0 tracks a goods-evaluation share, 1 a material share
        // by comment id, and 2 a text share with the share text; any other value tracks nothing.
        int state = materialInfo.getPosition();
        if (state == 0) {
            EventTracker.trackGoodsEvaluateShareWay(materialInfo.getGoodsId(), materialInfo.getGoodsName(), shareType);
        } else if (state == 1) {
            EventTracker.trackMaterialShareWay(materialInfo.getCommentId(), shareType);
        } else if (state == 2) {
            EventTracker.traceMaterialTextShare(materialInfo.getCommentId(), materialInfo.getShareText(), shareType);
        }
    }

    private void showShareSuccess() {
        // Logged-in users go through ShareIntegralManager; everyone else only sees a success
        // toast.
        if (UserSession.getInstance().isLoggedIn()) {
            ShareIntegralManager.getInstance().shareDefault();
        } else {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_sucess));
        }
    }

    private void openImageViewer(String url, int position) {
        // The viewer gets the full image list, not just the selected images, with null URIs as
        // empty strings so the indices still line up with position.
        ArrayList<String> urls = new ArrayList<>(imageUris.size());
        for (Uri uri : imageUris) {
            urls.add(uri == null ? "" : uri.toString());
        }
        startActivity(ImageViewerActivity.newIntent(this, urls, position));
    }

    private void toggleImageSelected(String url, int position) {
        // The position comes from the model and matches the index into selectedFlags that
        // bindImageModels assigned.
        selectedFlags[position] = !selectedFlags[position];
        bindImageModels();
    }

    /**
     * Wrapped so the handler receives the bound ShareImageItemViewModel; these field initializers
     * run before onCreate binds any models.
     */
    private final View.OnClickListener posterClickListener = new WrappedEpoxyModelClickListener<ShareImageItemViewModel, ShareImageItemView>((model, parentView, clickedView, position) -> {
        toggleImageSelected(model.getImageUrl(), model.getPosition());
    });

    private final View.OnClickListener imageClickListener = new WrappedEpoxyModelClickListener<ShareImageItemViewModel, ShareImageItemView>((model, parentView, clickedView, position) -> {
        openImageViewer(model.getImageUrl(), model.getPosition());
    });
}
