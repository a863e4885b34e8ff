/*
 * A ConstraintLayout list item for a video material that shows a title, optional content, a cover
 * image, a share label and a share count. A tap on the share view asks the optional listener to
 * download the video for goodsItem. A tap on the video area opens the player directly from
 * goodsItem's content extension, without going through the listener. The setters depend on the
 * views looked up in onFinishInflate.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.business.video.SmallVideoPlayActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialVideo;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * <p>Description: 超级团购视频物料的布局
 */
public class SuperGroupBuyVideoMaterialItemView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Read on each tap, so both the share path and the player path use the item set most recently.
     */
    @Nullable
    public SuperGroupBuyMaterialItem goodsItem;
    @Nullable
    public VideoMaterialClickListener listener;

    private TextView titleView;
    private TextView contentView;
    private View videoView;
    private ImageView coverView;
    private TextView shareView;
    private TextView shareNumView;

    public SuperGroupBuyVideoMaterialItemView(Context context) {
        super(context);
    }

    public SuperGroupBuyVideoMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyVideoMaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts SmallVideoPlayActivity with the video id and cover taken from goodsItem. If the item,
     * its content extension or its video is missing, it returns quietly and the tap does nothing.
     */
    private void openVideo() {
        if (goodsItem == null
                || goodsItem.getContentExtend() == null
                || goodsItem.getContentExtend().getVideo() == null) {
            return;
        }
        SuperGroupBuyMaterialVideo video = goodsItem.getContentExtend().getVideo();
        getContext().startActivity(SmallVideoPlayActivity.newIntent(getContext(), video.getVideoId(), video.getCover()));
    }

    @Override
    public void onClick(View v) {
        if (v == shareView) {
            // The share view is handed to JXSGUtil for temporary disabling before the download
            // request.
            JXSGUtil.disableButtonTemporarily(shareView);
            VideoMaterialClickListener listener = this.listener;
            if (listener != null) {
                // This share action asks for a download, not a text share, and the listener may
                // receive null if no item was set.
                listener.downloadVideoWithPermission(goodsItem);
            }
        } else if (v == videoView) {
            // The video area opens the player itself, so this works even when no listener is set.
            openVideo();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no views are looked up and no click listeners are attached.
        if (isInEditMode()) {
            return;
        }
        titleView = findViewById(R.id.tv_material_title);
        contentView = findViewById(R.id.tv_material_content);
        videoView = findViewById(R.id.v_material_video);
        videoView.setOnClickListener(this);
        coverView = findViewById(R.id.iv_video_cover);
        shareView = findViewById(R.id.tv_material_share);
        shareView.setOnClickListener(this);
        shareNumView = findViewById(R.id.tv_share_num);
    }

    public void setContent(@Nullable String content) {
        contentView.setText(content);
        // Null or empty content hides the view entirely instead of leaving an empty line.
        ViewUtils.setVisibleOrGone(contentView, !TextUtils.isEmpty(content));
    }

    public void setCoverUrl(@Nullable String cover) {
        // ImageLoaderUtil builds the options from the default banner drawable, and the load fills
        // the cover view asynchronously.
        DisplayImageOptions options = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
        ImageLoaderUtil.getInitializedLoader().displayImage(cover, coverView, options);
    }

    public void setShareNum(int num) {
        // Zero and negative counts share the fixed zero string, and positive counts are formatted,
        // for example 5 into the count text.
        if (num <= 0) {
            shareNumView.setText(R.string.super_group_buy_material_share_num_zero);
        } else {
            shareNumView.setText(getResources().getString(R.string.super_group_buy_material_share_num_fmt, num));
        }
    }

    public void setShareText(@Nullable String text) {
        shareView.setText(text);
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    public interface VideoMaterialClickListener {
        void downloadVideoWithPermission(@Nullable SuperGroupBuyMaterialItem item);
    }
}
