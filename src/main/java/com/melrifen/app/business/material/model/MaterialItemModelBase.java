/*
 * Binds one MaterialData post into a recycled item view: author avatar, name, optional tag, time,
 * expandable content, then either a 16:9 video cover or an image grid, an optional goods card and
 * three action handles. The model is itself the click, long-click and image-grid listener for the
 * views it binds. It forwards each tap by view id to MaterialActionListener together with
 * materialData, and image grid taps open ImageViewerActivity. bind attaches these listeners and
 * unbind detaches them. When materialData is null, bind writes nothing and every callback returns
 * at once.
 */
package com.melrifen.app.business.material.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.goodsdetail.view.MaterialImageGridLayout;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.common.view.expandabletextview.ExpandableTextView;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.app.model.material.MaterialData;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class MaterialItemModelBase extends EpoxyModelWithHolder<MaterialItemModelBase.MaterialItemHolder>
        implements MaterialImageGridLayout.Listener, View.OnClickListener, View.OnLongClickListener {
    /**
     * These option sets are used for the avatar, the goods thumbnail and the remote or network
     * video cover, in that order.
     */
    DisplayImageOptions avatarOptions;
    DisplayImageOptions goodsImageOptions;
    DisplayImageOptions videoCoverOptions;
    @Nullable
    MaterialData materialData;
    /**
     * Each click callback is skipped while this is null, but the tap is still received.
     */
    @Nullable
    MaterialActionListener listener;
    /**
     * Only controls whether the divider line is shown.
     */
    @Nullable
    boolean selectable;
    /**
     * Applied as the selected state of the left handle text.
     */
    @Nullable
    boolean leftSelected;
    @Nullable
    String leftText;
    @Nullable
    String rightText;
    /**
     * capacity is only the initial size of the collapse-state array made in bind; maxLines is
     * passed with the content to ExpandableTextView.
     */
    @Nullable
    int capacity;
    @Nullable
    int maxLines;

    /**
     * Detaches the listeners bind(holder) set on the single image, goods card, share button, the
     * three handles and the content text. Each view is null-checked first.
     */
    public void unbind(@NonNull MaterialItemHolder holder) {
        if (holder.singleImage != null) {
            holder.singleImage.setOnClickListener(null);
        }
        if (holder.shareButton != null) {
            holder.shareButton.setOnClickListener(null);
        }
        if (holder.handleLeftView != null) {
            holder.handleLeftView.setOnClickListener(null);
        }
        if (holder.handleCenterView != null) {
            holder.handleCenterView.setOnClickListener(null);
        }
        if (holder.handleRightView != null) {
            holder.handleRightView.setOnClickListener(null);
        }
        if (holder.goodsInfoView != null) {
            holder.goodsInfoView.setOnClickListener(null);
        }
        if (holder.contentText != null) {
            TextView textView = holder.contentText.getContentTv();
            if (textView != null) {
                textView.setOnLongClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener methods require non-null material, so a click with no data is dropped.
        if (materialData == null) {
            return;
        }
        int id = v.getId();
        // Taps are routed by view id, and any id not listed here is ignored. A tap on the single
        // image is reported as a video click; bind shows that image only for video posts.
        switch (id) {
            case R.id.v_handle_left:
                if (listener != null) {
                    listener.onHandleLeftClick(materialData);
                }
                break;
            case R.id.v_handle_center:
                if (listener != null) {
                    listener.onHandleCenterClick(materialData);
                }
                break;
            case R.id.v_handle_right:
                if (listener != null) {
                    listener.onHandleRightClick(materialData);
                }
                break;
            case R.id.v_goods_info:
                if (listener != null) {
                    listener.onGoodsInfoClick(materialData);
                }
                break;
            case R.id.iv_goods_share:
                if (listener != null) {
                    listener.onShareClick(materialData);
                }
                break;
            case R.id.iv_material_single:
                if (listener != null) {
                    listener.onVideoClick(materialData);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed when there is no data.
        if (materialData == null) {
            return false;
        }
        int id = v.getId();
        switch (id) {
            case R.id.expandable_text:
                if (listener != null) {
                    listener.onExpandableTextLongClick(materialData);
                }
                break;
        }
        // Any id other than the expandable text also returns true and so consumes the long click.
        return true;
    }

    @Override
    public void bind(@NonNull MaterialItemHolder holder) {
        if (materialData == null) {
            return;
        }
        // Keeps a reference on the holder to the material it currently shows.
        holder.materialData = materialData;

        ViewUtils.setVisibleOrGone(holder.dividerLine, selectable);

        ImageLoaderUtil.getInitializedLoader().displayImage(materialData.getHeadPic(), holder.avatarImage, avatarOptions);
        holder.nameText.setText(materialData.getNickname());

        boolean hasTag = !TextUtils.isEmpty(materialData.getTagName());
        ViewUtils.setVisibleOrGone(holder.tagText, hasTag);
        holder.tagText.setText(materialData.getTagName());

        holder.timeText.setText(materialData.getAddTime());

        // A new, empty state array is made on every bind, with capacity as its initial size.
        SparseBooleanArray collapsedStatus = new SparseBooleanArray(capacity);
        holder.contentText.setText(materialData.getContent(), collapsedStatus, maxLines);
        TextView contentTv = holder.contentText.getContentTv();
        if (null != contentTv) {
            // The model itself handles this long click; onLongClick then sends it to the listener
            // only for the expandable_text id.
            contentTv.setOnLongClickListener(this);
        }

        boolean isVideo = materialData.isVideo();

        final ArrayList<MaterialData.ImageBean> rawImages = materialData.getImgList();
        boolean hasImages = !CollectionUtil.isEmpty(materialData.getImgList());

        // The listener is attached even when the single image ends up hidden.
        holder.singleImage.setOnClickListener(this);
        if (isVideo) {
            ViewUtils.setVisibleOrGone(holder.videoIcon, true);
            ViewUtils.setVisibleOrGone(holder.singleImageContainer, true);
            ViewUtils.setVisibleOrGone(holder.imageGrid, false);
            MaterialData.VideoBean videoBean = materialData.getVideo();
            if (videoBean != null) {
                ViewGroup.LayoutParams layoutParams = holder.singleImage.getLayoutParams();
                // The cover spans the screen width minus 38dp, at 16:9. For example, on a 1080 px
                // screen at density 3, 38dp is 114 px, so the width is 966 and the height is 966 *
                // 9 / 16 = 543 after integer division.
                layoutParams.width = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) - AndroidUtil.dpToPxSystem(38f);
                layoutParams.height = layoutParams.width * 9 / 16;
                holder.singleImage.setLayoutParams(layoutParams);
                String cover = videoBean.getCover();
                if (materialData.isLocalMaterial()) {
                    if (!TextUtils.isEmpty(cover)) {
                        if (ImageUtils.isNetworkImage(cover)) {
                            ImageLoaderUtil.getInitializedLoader().displayImage(cover, holder.singleImage, videoCoverOptions);
                        } else {
                            ImageLoaderUtil.getInitializedLoader().displayImage("file://" + cover, holder.singleImage);
                        }
                    }
                } else {
                    ImageLoaderUtil.getInitializedLoader().displayImage(cover, holder.singleImage, videoCoverOptions);
                }
            }
        } else {
           // For a non-video post, the single image and video icon are hidden and the grid is
           // shown. The grid receives the images and this model as its listener only when the list
           // is non-empty; otherwise the grid is hidden too.
           ViewUtils.setVisibilityAll(View.GONE, holder.singleImageContainer, holder.videoIcon);
           ViewUtils.setVisibleOrGone(holder.imageGrid, true);
           if (hasImages) {
               ViewUtils.setVisibleOrGone(holder.singleImageContainer, false);
               holder.imageGrid.setImageList(rawImages);
               holder.imageGrid.setListener(this);
           } else {
               ViewUtils.setVisibilityAll(View.GONE, holder.singleImageContainer, holder.imageGrid);
           }
        }

        // The goods card is shown only for a non-empty goods name. When it is hidden, its texts
        // are emptied so a recycled view shows no earlier goods.
        boolean hasGoods = !TextUtils.isEmpty(materialData.getGoodsName());
        ViewUtils.setVisibleOrGone(holder.goodsInfoView, hasGoods);
        if (hasGoods) {
            ImageLoaderUtil.getInitializedLoader().displayImage(materialData.getGoodsImg(), holder.goodsImage, goodsImageOptions);
            holder.goodsNameText.setText(materialData.getGoodsName());
            // The price is inserted through the common_price format string.
            holder.goodsPriceText.setText(ResourceUtil.getFormattedString(R.string.common_price, materialData.getPrice()));
        } else {
            holder.goodsNameText.setText("");
            holder.goodsPriceText.setText("");
            holder.goodsNameText.setText("");
        }
        // Listeners are set even when the goods card is hidden, so unbind always has listeners to
        // remove.
        holder.goodsInfoView.setOnClickListener(this);
        holder.shareButton.setOnClickListener(this);

        holder.handleLeftText.setSelected(leftSelected);
        holder.handleLeftText.setText(leftText);
        holder.handleRightText.setText(rightText);
        holder.handleLeftView.setOnClickListener(this);
        holder.handleCenterView.setOnClickListener(this);
        holder.handleRightView.setOnClickListener(this);
    }

    @Override
    public void onItemClick(@NonNull MaterialImageGridLayout layout, int position, MaterialImage image) {
        if (materialData == null) {
            return;
        }
        // Null items become null entries rather than being skipped, so each index still matches
        // the tapped position. For images [a, null, c], a tap at position 2 opens the viewer at
        // c's original URL.
        ArrayList<String> rawImages = new ArrayList<>();
        List<MaterialData.ImageBean> materialImages = materialData.getImgList();
        if (materialImages != null) {
            for (MaterialData.ImageBean item : materialImages) {
                rawImages.add(item == null ? null : item.getOriginalImg());
            }
        }
        Context context = layout.getContext();
        // The viewer is started from the grid's own context.
        context.startActivity(ImageViewerActivity.newIntent(context, rawImages, position));
    }

    /**
     * Caches every subview of a material item, each looked up by id in bindView.
     */
    public static class MaterialItemHolder extends BaseViewHolder {
        ImageView avatarImage;
        TextView nameText;
        TextView tagText;
        TextView timeText;
        ExpandableTextView contentText;
        MaterialImageGridLayout imageGrid;
        View singleImageContainer;
        ImageView singleImage;
        ImageView videoIcon;

        View goodsInfoView;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView goodsPriceText;
        ImageView shareButton;

        View handleLeftView;
        TextView handleLeftText;
        View handleCenterView;
        View handleRightView;
        TextView handleRightText;

        View dividerLine;

        public MaterialData materialData;

        /**
         * The layout must contain every id below. bind(holder) uses most of these fields without null
         * checks.
         */
        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            contentText = (ExpandableTextView) itemView.findViewById(R.id.tv_material_content);
            imageGrid = (MaterialImageGridLayout) itemView.findViewById(R.id.v_user_images);
            singleImageContainer = itemView.findViewById(R.id.v_material_single);
            singleImage = (ImageView) itemView.findViewById(R.id.iv_material_single);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            goodsInfoView = itemView.findViewById(R.id.v_goods_info);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsPriceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            shareButton = (ImageView) itemView.findViewById(R.id.iv_goods_share);
            handleLeftView = itemView.findViewById(R.id.v_handle_left);
            handleLeftText = (TextView) itemView.findViewById(R.id.tv_handle_left);
            handleCenterView = itemView.findViewById(R.id.v_handle_center);
            TextView handleCenterText = (TextView) itemView.findViewById(R.id.tv_handle_center);
            handleRightView = itemView.findViewById(R.id.v_handle_right);
            handleRightText = (TextView) itemView.findViewById(R.id.tv_handle_right);
            dividerLine = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * Each callback receives the non-null material of the item that was tapped, sent from onClick
     * or onLongClick according to the id of the tapped view.
     */
    public interface MaterialActionListener {

        /**
         * long click expandableTextView the callback
         * @param materialData material
         */
        void onExpandableTextLongClick(@NonNull MaterialData materialData);

        void onHandleLeftClick(@NonNull MaterialData materialData);

        void onHandleCenterClick(@NonNull MaterialData materialData);

        void onHandleRightClick(@NonNull MaterialData materialData);

        void onGoodsInfoClick(@NonNull MaterialData materialData);

        void onShareClick(@NonNull MaterialData materialData);

        /**
         * Sent for taps on the single image, which bind shows only for video posts.
         */
        void onVideoClick(@NonNull MaterialData materialData);
    }
}
