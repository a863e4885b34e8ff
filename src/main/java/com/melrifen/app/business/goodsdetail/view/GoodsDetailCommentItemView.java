/*
 * Binds one goods comment to a card: user portrait, name, badge, time, text, rating, goods
 * attributes, an optional video cover and a strip of user images. setItem fills the text and
 * single-image fields at once, while the image strip is filled separately by updateImageAdapter,
 * which reads the item and the large-layout flag stored earlier, so callers set those first. The
 * view is the click target for both the video block and the image strip adapter: an image tap
 * opens ImageViewerActivity over all of the comment's images, and a video tap opens
 * SmallVideoPlayActivity when the video has an id.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.goodsdetail.adapter.GoodsDetailCommentUserImageAdapter;
import com.melrifen.app.business.video.SmallVideoPlayActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.goodsdetail.GoodsCommentVideo;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentImage;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentItem;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GoodsDetailCommentItemView extends RelativeLayout implements GoodsDetailCommentUserImageAdapter.ImageClickListener, View.OnClickListener {

    private CircleImageView userHeadImage;
    private TextView userName;
    private TextView userBadge;
    @Nullable
    private TextView commentTime;
    @Nullable
    private TextView commentTime2;
    private TextView commentContent;
    private RatingBar ratingBar;
    @Nullable
    private TextView goodsAttr;
    private View videoView;
    private ImageView videoCover;
    private RecyclerView userImagesRecycler;
    private View bottomDivider;
    private View bottomSpace;

    private GoodsDetailCommentUserImageAdapter imageAdapter;

    /**
     * Last bound comment; while it is null the image click handler does nothing and
     * updateImageAdapter passes null images to the adapter.
     */
    private GoodsDetailCommentItem item;
    /**
     * Read only inside updateImageAdapter, so changing it has no visible effect until that method
     * runs again.
     */
    private boolean useLargeImageLayout;

    public GoodsDetailCommentItemView(Context context) {
        super(context);
    }

    public GoodsDetailCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        //noinspection ConstantConditions
        userHeadImage = findViewById(R.id.iv_user_head_image);
        //noinspection ConstantConditions
        userName = findViewById(R.id.tv_user_name);
        //noinspection ConstantConditions
        userBadge = findViewById(R.id.tv_user_badge);
        //noinspection ConstantConditions
        commentTime = findViewById(R.id.tv_comment_time);
        //noinspection ConstantConditions
        commentTime2 = findViewById(R.id.tv_comment_time2);
        //noinspection ConstantConditions
        commentContent = findViewById(R.id.tv_comment_content);
        //noinspection ConstantConditions
        ratingBar = findViewById(R.id.rb_comment);
        //noinspection ConstantConditions
        goodsAttr = findViewById(R.id.tv_goods_attr);
        //noinspection ConstantConditions
        videoView = findViewById(R.id.v_video);
        // Clicks on the video block come back to onClick, which compares the clicked view against
        // this field to recognise them.
        videoView.setOnClickListener(this);
        //noinspection ConstantConditions
        videoCover = findViewById(R.id.iv_video_cover);
        //noinspection ConstantConditions
        userImagesRecycler = findViewById(R.id.rv_user_images);
        // The adapter reports image taps back to this view through onImageClick.
        imageAdapter = new GoodsDetailCommentUserImageAdapter(this);
        userImagesRecycler.setAdapter(imageAdapter);
        // The image strip's visibility follows the adapter after every data change. It is hidden
        // while isEmpty() reports true.
        imageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                ViewUtils.setVisibleOrGone(userImagesRecycler, !imageAdapter.isEmpty());
            }
        });
        //noinspection ConstantConditions
        bottomDivider = findViewById(R.id.v_bottom_divider);
        //noinspection ConstantConditions
        bottomSpace = findViewById(R.id.v_bottom_space);

        // Start with the bottom divider and spacer hidden and the time shown in its upper slot;
        // callers turn these on per position.
        setShowBottomDivider(false);
        setShowBottomSpace(false);
        setShowBottomTime(false);
    }

    public void setItem(@Nullable GoodsDetailCommentItem item) {
        this.item = item;
        // A null item only clears the stored reference; the child views keep showing whatever was
        // bound before.
        if (this.item == null) {
            return;
        }

        ImageLoaderUtil.getInitializedLoader().displayImage(item.getHeadPic(), userHeadImage, ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_user_portrait));

        userName.setText(item.getUserName());

        userBadge.setText(item.getTagName());
        // The badge is hidden when the tag name is null or empty.
        ViewUtils.setVisibleOrGone(userBadge, !TextUtils.isEmpty(item.getTagName()));

        // The layout may hold either or both time slots, so both writes go through setTextSafe;
        // which slot is visible is chosen by setShowBottomTime.
        setTextSafe(commentTime, item.getAddTime());
        setTextSafe(commentTime2, item.getAddTime());

        commentContent.setText(item.getContent());

        ratingBar.setRating(item.getCommentRank());

        setTextSafe(goodsAttr, item.getGoodsAttr());
        ViewUtils.setVisibleOrGone(goodsAttr, !TextUtils.isEmpty(item.getGoodsAttr()));

        // The video block is shown only when the comment has a video object, and its cover loads
        // with the banner placeholder and the Rgb565 options.
        ViewUtils.setVisibleOrGone(videoView, item.getVideo() != null);

        if (item.getVideo() != null) {
            String videoCoverUrl = item.getVideo().getCover();
            DisplayImageOptions opts = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
            ImageLoaderUtil.getInitializedLoader().displayImage(videoCoverUrl, videoCover, opts);
        }
    }

    /**
     * Skips the write when the optional view is absent from the inflated layout.
     */
    private static void setTextSafe(@Nullable TextView textView, @Nullable CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setMaxLines(int maxLines) {
        commentContent.setMaxLines(maxLines);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        setClickable(l != null);
    }

    public void setUseLargeImageLayout(boolean useLargeImageLayout) {
        this.useLargeImageLayout = useLargeImageLayout;
    }

    @Override
    public void onImageClick(int position, GoodsDetailCommentImage clickedImage) {
        // Image taps arriving with no bound comment are dropped.
        if (item == null) {
            return;
        }
        final ArrayList<String> urls = new ArrayList<>();
        if (item.getCommentImg() != null) {
            for (GoodsDetailCommentImage img : item.getCommentImg()) {
                // Null entries stay in the list as null URLs so each index still lines up with the
                // tapped position; for example, with images [a, null, c], a tap on c opens the
                // viewer at position 2 on c.
                urls.add(img == null ? null : img.getImg());
            }
        }

        Context context = getContext();
        context.startActivity(ImageViewerActivity.newIntent(context, urls, position));
    }

    /**
     * 更新商品评论用户图片数据
     */
    public void updateImageAdapter() {
        // Pushes the stored large-layout flag and the current item's images, or null with no item,
        // into the adapter; the observer registered in onFinishInflate updates the strip's
        // visibility when the adapter reports the change.
        imageAdapter.setLargeLayout(useLargeImageLayout);
        imageAdapter.setImages(item != null ? item.getCommentImg() : null);
    }

    public void setShowBottomSpace(boolean show) {
        ViewUtils.setVisibleOrGone(bottomSpace, show);
    }

    public void setShowBottomDivider(boolean show) {
        ViewUtils.setVisibleOrGone(bottomDivider, show);
    }

    public void setShowBottomTime(boolean show) {
        // true shows commentTime2 and hides commentTime; false does the reverse.
        ViewUtils.setVisibleOrGone(commentTime, !show);
        ViewUtils.setVisibleOrGone(commentTime2, show);
    }

    @Override
    public void onClick(View v) {
        if (v == videoView) {
            // A video with an empty id opens nothing; otherwise the player receives the video id
            // and its cover URL.
            GoodsCommentVideo video = item.getVideo();
            if (video != null && !TextUtils.isEmpty(video.getVideoId())) {
                Context context = getContext();
                context.startActivity(SmallVideoPlayActivity.newIntent(context, video.getVideoId(), video.getCover()));
            }
        }
    }
}
