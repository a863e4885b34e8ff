/*
 * Loads the poster list through PosterBannerViewModel and shows it in a banner run by
 * PosterBannerController. Page changes are pushed into the view model, and each bound poster is
 * rendered by the view model into its image view. The three buttons ask the view model to save or
 * share, and it reports back through the PosterActionListener methods. Those methods open and
 * close the loading dialog, scan the saved file into the media store, or start the share.
 */
package com.melrifen.app.business.popularize;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.popularize.poster.PosterBannerController;
import com.melrifen.app.business.popularize.poster.PosterBannerViewModel;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.model.popularize.PopularizeItem;
import com.melrifen.app.model.popularize.PosterListResult;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import java.io.File;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 推广海报：横向翻看海报列表，当前海报可以保存到相册或分享到微信、朋友圈
 */
public class InvitePosterActivity extends BaseActivity implements View.OnClickListener,
        PosterBannerViewModel.PosterActionListener {

    private PosterBannerViewModel viewModel;
    private PosterBannerController bannerController;

    /**
     * The posters and their share domain come from the poster list, so the item is not needed to
     * open the screen.
     */
    public static Intent createIntent(Context context, PopularizeItem item) {
        return new Intent(context, InvitePosterActivity.class);
    }

    @AppDeepLink("/shop/poster")
    public static Intent intentForLink(@NonNull Context context) {
        return new Intent(context, InvitePosterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_poster);
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.invite_poster_title));
        }
        findViewById(R.id.tv_poster_save).setOnClickListener(this);
        findViewById(R.id.tv_poster_wechat).setOnClickListener(this);
        findViewById(R.id.tv_poster_moments).setOnClickListener(this);

        // The view model is scoped to this activity and outlives a rotation, so the activity,
        // lifecycle owner, provider and listener are handed to it again in every onCreate.
        viewModel = ViewModelProviders.of(this).get(PosterBannerViewModel.class);
        viewModel.setActivity(this);
        viewModel.setLifecycleOwner(this);
        viewModel.setLifecycleProvider(AndroidLifecycle.createLifecycleProvider(this));
        viewModel.setListener(this);

        // The anonymous subclass forwards every page change to selectPosition, so the view model
        // tracks the poster on screen.
        bannerController = new PosterBannerController() {
            @Override
            public void onPageSelected(int position) {
                viewModel.selectPosition(position);
            }
        };
        // Each poster is drawn once it is bound; generateImage generates it and publishes the bitmap
        // to the bound view.
        bannerController.setClickListener((imageView, item) -> {
            viewModel.bindBitmap(imageView, item);
            viewModel.generateImage(item);
        });
        bannerController.bindView(findViewById(R.id.v_poster_banner), false);

        viewModel.getPosterResult().observe(this, new Observer<NetResult<PosterListResult>>() {
            @Override
            public void onChanged(NetResult<PosterListResult> result) {
                // A null value carries nothing to show and is ignored.
                if (result == null) {
                    return;
                }
                if (result.success && result.data != null && result.data.getData() != null) {
                    bannerController.setImages(result.data.getData().getImgList());
                    // Each new list starts at the first poster, so a position kept from an earlier
                    // list cannot point past the new one.
                    viewModel.selectPosition(0);
                } else {
                    // On failure the banner is emptied before the error is shown, so posters from
                    // an earlier load do not stay visible.
                    bannerController.setImages(null);
                    toast(result.getErrorMessage());
                }
            }
        });
        // The observer is attached before refresh, and LiveData also hands its latest value to a
        // newly active observer, so no result is missed.
        viewModel.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_poster_save) {
            viewModel.sendToChannel("");
        } else if (id == R.id.tv_poster_wechat) {
            // The channel names are ShareSDK platform names taken from its Wechat and
            // WechatMoments classes.
            viewModel.shareToChannel(Wechat.NAME);
        } else if (id == R.id.tv_poster_moments) {
            viewModel.shareToChannel(WechatMoments.NAME);
        }
    }

    @Override
    public void onStart(int type) {
        // The loading dialog opens for every action type; onSaved and onFail are the two paths
        // that close it.
        LoadingDialog.getInstance().showDefaultLoading(this);
    }

    @Override
    public void onSaved(int type, String shareType, File file) {
        LoadingDialog.getInstance().dismissLoading();
        // Action 2 saves to the album; action 3 shares the saved file to the chosen channel.
        if (type == 2) {
            FileUtil.scanMediaFile(this, Uri.fromFile(file));
            toastById(R.string.save_success);
        } else if (type == 3) {
            ShareUtil.shareToPlatformNoPrefixWithListener(this, shareType, null, null, null, null, file, null);
        }
    }

    @Override
    public void onFail(int type) {
        LoadingDialog.getInstance().dismissLoading();
        // Any failed action, including a share, shows the save failure message.
        toastById(R.string.save_fail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs only if onCreate got as far as building the controller.
        if (bannerController != null) {
            bannerController.release();
        }
    }
}
