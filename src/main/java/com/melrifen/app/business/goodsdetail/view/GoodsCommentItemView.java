/*
 * Renders one product comment: avatar, nickname, badge, rating, attributes, expandable text,
 * optional video cover, image grid, merchant reply and a row of like, download and share actions.
 * setItem stores the comment and fills the children from it. Clicks, long-clicks and grid taps
 * read that stored item and do nothing while it is null. Most of them are forwarded to the public
 * listener, but image taps open the image viewer directly. Upload status, the retry button and the
 * visibility of each action are set by separate calls, independent of the bound item.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.expandabletextview.ExpandableTextView;
import com.melrifen.app.model.goodsdetail.GoodsCommentImage;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.base.ui.CircleImageView;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentItemView extends ConstraintLayout implements MaterialImageGridLayout.Listener, View.OnClickListener, View.OnLongClickListener {
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView badgeText;
    private TextView statusText;
    private RatingBar ratingBar;
    private TextView goodsAttrText;
    private ExpandableTextView contentText;
    private View videoView;
    private ImageView videoCoverImage;
    private MaterialImageGridLayout imageGrid;
    private TextView replyText;
    private TextView retryUploadText;
    private View actionContainer;
    private TextView timeText;
    private View likeView;
    private CheckedTextView likeCheckBox;
    private View downloadView;
    private View shareView;
    private TextView forwardText;
    /**
     * Receives every user action except image taps; each callback gets the item most recently
     * passed to setItem.
     */
    @Nullable
    public OnCommentActionListener listener;
    /**
     * Comment last bound by setItem; while null, all click and long-click handling is skipped.
     */
    private GoodsCommentItem item;

    public GoodsCommentItemView(Context context) {
        super(context);
    }

    public GoodsCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookups and listener wiring are skipped, leaving every child
        // field null.
        if (isInEditMode()) {
            return;
        }

        avatarImage = findViewById(R.id.iv_user_head_image);
        nicknameText = findViewById(R.id.tv_user_name);
        badgeText = findViewById(R.id.tv_user_badge);
        statusText = findViewById(R.id.tv_status);
        ratingBar = findViewById(R.id.rb_comment);
        goodsAttrText = findViewById(R.id.tv_goods_attr);
        contentText = findViewById(R.id.tv_comment_content);
        // The long-press listener goes on the inner TextView of the expandable text, which is why
        // onLongClick compares against getContentTv().
        if (contentText != null) {
            TextView tv = contentText.getContentTv();
            if (tv != null) {
                tv.setOnLongClickListener(this);
            }
        }
        videoView = findViewById(R.id.v_video);
        videoView.setOnClickListener(this);
        videoCoverImage = findViewById(R.id.iv_video_cover);
        imageGrid = findViewById(R.id.v_user_images);
        imageGrid.setListener(this);
        replyText = findViewById(R.id.v_comment_reply);
        retryUploadText = findViewById(R.id.tv_retry_upload);
        retryUploadText.setOnClickListener(this);

        // action
        actionContainer = findViewById(R.id.v_action_container);
        timeText = findViewById(R.id.tv_comment_time);
        likeView = findViewById(R.id.v_like);
        likeView.setOnClickListener(this);
        likeCheckBox = findViewById(R.id.tv_like);
        downloadView = findViewById(R.id.v_download);
        downloadView.setOnClickListener(this);
        TextView tvDownload = findViewById(R.id.tv_download);
        shareView = findViewById(R.id.v_share);
        shareView.setOnClickListener(this);
        forwardText = findViewById(R.id.tv_share);
    }

    @Override
    public void onItemClick(@NonNull MaterialImageGridLayout parent, int position, MaterialImage item) {
        if (this.item == null) {
            return;
        }
        // The viewer list is built from the original-size URLs of the stored comment, not from the
        // grid's MaterialImage items. Null entries are kept as null so a grid position still
        // points at the same image: tapping position 2 of [a, null, c] opens the viewer on c.
        ArrayList<String> imageUrls = new ArrayList<>();
        List<GoodsCommentImage> commentImages = this.item.getImgList();
        if (commentImages != null) {
            for (GoodsCommentImage image : commentImages) {
                imageUrls.add(image == null ? null : image.getOriginalImg());
            }
        }
        Context context = getContext();
        // The tapped position is passed as the index the viewer starts on.
        context.startActivity(ImageViewerActivity.newIntent(context, imageUrls, position));
    }


    @Override
    public void onClick(View v) {
        if (item == null) {
            return;
        }
        if (v == likeView) {
            if (listener != null) {
                // Passes the requested new state, the opposite of the checkbox, so a checked
                // (liked) box yields false. The checkbox is not toggled here; it changes only when
                // setItem runs again with an updated item.
                listener.onLikeClick(item, !likeCheckBox.isChecked());
            }
        } else if (v == downloadView) {
            if (listener != null) {
                listener.onDownloadClick(item);
            }
        } else if (v == shareView) {
            if (listener != null) {
                listener.onShareClick(item);
            }
        } else if (v == videoView) {
            if (listener != null) {
                listener.onVideoClick(item);
            }
        } else if (v == retryUploadText) {
            if (listener != null) {
                listener.onRetryUploadClick(item);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.item == null) {
            return false;
        }
        if (contentText != null && v == contentText.getContentTv()) {
            if (listener != null) {
                listener.onContentLongClick(this.item);
                // The long-press is consumed only when a listener exists; otherwise returning
                // false lets the default long-press behaviour run.
                return true;
            }
        }
        return false;
    }

    public void collapseContent() {
        this.contentText.resetState(null, true);
    }

    public void setItem(@Nullable GoodsCommentItem item) {
        this.item = item;
        // A null item is still stored, which disables clicks, but the children keep whatever the
        // previous item showed.
        if (item == null) {
            return;
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(
                item.getHeadPic(),
                avatarImage,
                ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_user_portrait));
        nicknameText.setText(item.getNickname());
        badgeText.setText(item.getTagName());
        ViewUtils.setVisibleOrGone(badgeText, !TextUtils.isEmpty(item.getTagName()));
        timeText.setText(item.getAddTime() == null ? null : item.getAddTime());
        contentText.setText(item.getContent());
        // A negative rank hides the rating bar; zero or higher shows it with that value, e.g. rank
        // 4 sets a rating of 4.
        ViewUtils.setVisibleOrGone(ratingBar, item.getCommentRank() >= 0);
        if (item.getCommentRank() >= 0) {
            ratingBar.setRating(item.getCommentRank());
        }
        goodsAttrText.setText(item.getGoodsAttr());
        ViewUtils.setVisibleOrGone(goodsAttrText, !TextUtils.isEmpty(item.getGoodsAttr()));

        ViewUtils.setVisibleOrGone(videoView, item.getVideo() != null);
        if (item.getVideo() != null) {
            String cover = item.getVideo().getCover();
            if (TextUtils.isEmpty(cover)) {
                cover = "file://" + item.getVideo().getLocalPath();
            }
            DisplayImageOptions options = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
            ImageLoaderUtil.getInitializedLoader().displayImage(cover, videoCoverImage, options);
        }
        imageGrid.setImageList(item.getImgList());
        ViewUtils.setVisibleOrGone(imageGrid, !CollectionUtil.isEmpty(item.getImgList()));
        // onClick relies on this checkbox reflecting the current liked state when it computes the
        // requested new state.
        likeCheckBox.setChecked(item.isLiked());
        likeCheckBox.setText(item.getLikeNum());
        forwardText.setText(item.getForwardNum());
        bindReply(item);
    }

    /**
     * Maps an upload status to the label: -1 shows failed with an icon, 0 uploading, 1 succeeded.
     * Null or any other value hides the label.
     */
    public void setStatus(@Nullable Integer status) {
        if (status == null) {
            ViewUtils.setVisibleOrGone(statusText, false);
            return;
        }
        ViewUtils.setVisibleOrGone(statusText, true);
        switch (status) {
            case -1: {
                statusText.setText(R.string.goods_comment_status_upload_failed);
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_material_failed, 0, 0, 0);
                break;
            }
            case 0: {
                statusText.setText(R.string.goods_comment_status_uploading);
                // The left drawable is cleared for non-failed states so a failure icon set by an
                // earlier status does not linger.
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            }
            case 1: {
                statusText.setText(R.string.goods_comment_status_upload_success);
                statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            }
            default:
                ViewUtils.setVisibleOrGone(statusText, false);
                break;
        }
    }

    public void setShowRetryPublish(boolean show) {
        ViewUtils.setVisibleOrGone(retryUploadText, show);
    }

    private void bindReply(GoodsCommentItem item) {
        if (replyText == null) {
            return;
        }
        // A null item or an empty reply leaves the reply view hidden.
        String reply = "";
        if (item != null) {
            reply = item.getReply();
        }
        boolean show = !TextUtils.isEmpty(reply);
        ViewUtils.setVisibleOrGone(replyText, show);
        if (show) {
            String text = ResourceUtil.getFormattedString(R.string.order_comment_reply, reply);
            SpannableString span = new SpannableString(text);
            // Colours the text before the first occurrence of the reply, i.e. the formatted
            // prefix. If the formatted string were "Reply: ok" with reply "ok", indexOf returns 7
            // and the span covers "Reply: ".
            span.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.col_202020)),
                    0, text.indexOf(reply), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyText.setText(span);
        }
    }

    /**
     * These setters only toggle visibility; the click listeners stay attached.
     */
    public void setShowLike(boolean show) {
        ViewUtils.setVisibleOrGone(likeView, show);
    }

    public void setShowDownload(boolean show) {
        ViewUtils.setVisibleOrGone(downloadView, show);
    }

    public void setShowShare(boolean show) {
        ViewUtils.setVisibleOrGone(shareView, show);
    }

    public void setShowBottomActions(boolean show) {
        ViewUtils.setVisibleOrGone(actionContainer, show);
    }

    /**
     * Each callback is invoked with the non-null stored item; onLikeClick's flag is the requested
     * new liked state.
     */
    public interface OnCommentActionListener {
        void onRetryUploadClick(@NonNull GoodsCommentItem item);
        void onVideoClick(@NonNull GoodsCommentItem item);
        void onLikeClick(@NonNull GoodsCommentItem item, boolean like);
        void onDownloadClick(@NonNull GoodsCommentItem item);
        void onShareClick(@NonNull GoodsCommentItem item);
        void onContentLongClick(@NonNull GoodsCommentItem item);
    }
}
