/*
 * Shows one image or video thumbnail from an order comment. Outside code sets the package-visible
 * fields and then calls refreshView, which draws the current values. A click passes the item's
 * data, its position and the whole list to the CommentCallback. The child views are bound in
 * onFinishInflate, so refreshView before inflation skips the image load.
 */
package com.melrifen.app.business.order_detail.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.adpater.CommentCallback;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.order.OrderCommentImage;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class OrderCommentImageItemView extends ConstraintLayout implements View.OnClickListener {

    /**
     * The index passed to the callback on click.
     */
    int position;

    boolean isVideo;

    @Nullable
    String localPath;

    @Nullable
    String imageUrl;

    @Nullable
    String videoUrl;

    @Nullable
    DisplayImageOptions displayOptions;

    @Nullable
    CommentCallback listener;

    /**
     * The full list of the comment's media, handed to the callback with each click.
     */
    @Nullable
    ArrayList<OrderCommentImage> imageList;

    int sortIndex;

    private ImageView imageView;
    private ImageView videoPlayIcon;

    public OrderCommentImageItemView(Context context) {
        super(context);
    }

    public OrderCommentImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderCommentImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshView() {
        if(imageView != null) {
            // A video item loads videoUrl as its thumbnail, and any other item loads imageUrl.
            // localPath is only forwarded on click and is never displayed.
            ImageLoaderUtil.getInitializedLoader().displayImage(
                    isVideo ? videoUrl : imageUrl,
                    imageView, displayOptions);
        }

        // The play icon is shown only for video items.
        ViewUtils.setVisibleOrGone(videoPlayIcon, isVideo);
    }

    @Override
    public void onClick(View v) {
        // The listener is registered on this view itself, so this id check passes only when the
        // view carries that id in its layout.
        if(v.getId() == R.id.v_order_comment_image_item) {
            if(listener != null) {
                listener.onCommentSubmitted(isVideo, localPath, videoUrl, position, imageList);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview nothing is bound, and clicks are not wired.
        if (isInEditMode()) {
            return;
        }

        imageView = findViewById(R.id.iv_image);
        videoPlayIcon = findViewById(R.id.iv_video_play);

        setOnClickListener(this);
    }

}
