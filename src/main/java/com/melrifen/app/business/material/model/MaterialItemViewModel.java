/*
 * Epoxy model with holder that renders one material post: head image and nickname, tag, a status
 * line, expandable text, a video cover or image grid, an optional goods card and a bar of action
 * buttons. bind copies materialData and position into the holder and tags every clickable view
 * with that holder, so the shared clickListener can tell which row and data were tapped. unbind
 * clears those listeners and tags again. isOwnMaterial switches the status line and the action bar
 * between an owner layout and a plain one. Long presses on the content text go to the optional
 * long-click listener, and taps on grid images open ImageViewerActivity with every original image
 * URL.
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

public abstract class MaterialItemViewModel extends EpoxyModelWithHolder<MaterialItemViewModel.MaterialItemViewHolder> implements MaterialImageGridLayout.Listener, View.OnLongClickListener {

    /**
     * When null, bind, onLongClick and onItemClick all return without doing anything.
     */
    @Nullable
    MaterialData materialData;
    DisplayImageOptions headImageOptions;
    DisplayImageOptions smallImageOptions;
    DisplayImageOptions bigImageOptions;
    /**
     * A single click handler shared by the single image, goods card, share icon and the three
     * handle views. It reads the tapped row from the view's tag.
     */
    View.OnClickListener clickListener;
    @Nullable
    MaterialItemViewModel.OnMaterialLongClickListener listener;
    @Nullable
    boolean showDivider;
    @Nullable
    String leftHandleText;
    @Nullable
    String rightHandleText;
    @Nullable
    boolean leftHandleSelected;
    /**
     * Chooses between the owner branches for the status line and the handle bar, and the plain
     * branch that uses leftHandleText, rightHandleText and leftHandleSelected.
     */
    @Nullable
    boolean isOwnMaterial;
    /**
     * Used only as the initial capacity of the fresh SparseBooleanArray passed to the content text
     * on each bind.
     */
    @Nullable
    int expandStateCapacity;
    /**
     * Passed to the content text and copied into the holder, so click handlers can read it through
     * the tag.
     */
    @Nullable
    int position;

    @Override
    public void unbind(@NonNull MaterialItemViewHolder holder) {
        // Every view is null-checked before clearing. Removing the listener and the holder tag
        // stops a recycled view from still pointing at this model's click handling and its old
        // holder.
        if (holder.singleImage != null) {
            holder.singleImage.setOnClickListener(null);
            holder.singleImage.setTag(null);
        }

        if (holder.goodsShareIcon != null) {
            holder.goodsShareIcon.setOnClickListener(null);
            holder.goodsShareIcon.setTag(null);
        }

        if (holder.handleLeftView != null) {
            holder.handleLeftView.setOnClickListener(null);
            holder.handleLeftView.setTag(null);
        }

        if (holder.handleCenterView != null) {
            holder.handleCenterView.setOnClickListener(null);
            holder.handleCenterView.setTag(null);
        }

        if (holder.handleRightView != null) {
            holder.handleRightView.setOnClickListener(null);
            holder.handleRightView.setTag(null);
        }

        if (holder.goodsInfoView != null) {
            holder.goodsInfoView.setOnClickListener(null);
            holder.goodsInfoView.setTag(null);
        }

        // Drops the long-click listener set in bind. Without this, the recycled text view would
        // keep calling this model's onLongClick.
        if (holder.contentText != null && holder.contentText.getContentTv() != null) {
            holder.contentText.getContentTv().setOnLongClickListener(null);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when there is no data, which leaves the long press unconsumed.
        if (materialData == null) {
            return false;
        }
        // Only the expandable_text id reaches the listener. Any other view id still returns true,
        // consuming the press without notifying anyone.
        switch (v.getId()) {
            case R.id.expandable_text:
                if (listener != null) {
                    listener.onMaterialLongClick(materialData);
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void bind(@NonNull MaterialItemViewHolder holder) {
        // With no data, the recycled views keep whatever the previous bind put in them.
        if (materialData == null) {
            return;
        }

        // These copies let clickListener find the data and row through the holder set as each
        // view's tag.
        holder.materialData = materialData;
        holder.position = position;

        ViewUtils.setVisibleOrGone(holder.lineView, showDivider);

        ImageLoaderUtil.getInitializedLoader().displayImage(materialData.getHeadPic(), holder.headImage, headImageOptions);

        holder.nameText.setText(materialData.getNickname());
        // The tag is hidden when empty, but its text is still overwritten so no stale value
        // remains.
        ViewUtils.setVisibleOrGone(holder.tagText, !TextUtils.isEmpty(materialData.getTagName()));
        holder.tagText.setText(materialData.getTagName());
        // The status line starts hidden on every bind. Only the own-material branch below can show
        // it again.
        ViewUtils.setVisibleOrGone(holder.statusText, false);

        // Read once here, and reused later to decide whether the delete handle is visible for
        // local items.
        int localStatus = materialData.getLocalStatus();
        if (isOwnMaterial) {
            // Clears any icon left from an earlier bind before a branch possibly sets a new one.
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (materialData.isLocalMaterial()) {
                ViewUtils.setVisibleOrGone(holder.statusText, true);
                // A local status of 0 shows the sending text. A status of -1 shows the failed text
                // with the failed icon.
                if (localStatus == 0) {
                    holder.statusText.setText(ResourceUtil.getStringRes(R.string.my_material_sending_tip));
                } else if (localStatus == -1) {
                    holder.statusText.setText(ResourceUtil.getStringRes(R.string.my_material_send_failed_tip));
                    holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_material_failed, 0, 0, 0);
                }
            } else {
                // For own material that is not local, the line appears only when checkStatus is
                // non-empty. Its text comes from getCheckStatusMsg rather than the code itself.
                String checkStatus = materialData.getCheckStatus();
                ViewUtils.setVisibleOrGone(holder.statusText, !TextUtils.isEmpty(checkStatus));
                if (!TextUtils.isEmpty(checkStatus)) {
                    holder.statusText.setText(materialData.getCheckStatusMsg());
                    switch (checkStatus) {
                        // Codes "0" and "2" get the praise icon, and every other non-empty code
                        // clears the icon.
                        case "0":
                        case "2":
                            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_material_praise, 0, 0, 0);
                            break;
                        default:
                            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }

        holder.timeText.setText(materialData.getAddTime());
        // A new empty SparseBooleanArray is created on each bind, sized by expandStateCapacity.
        holder.contentText.setText(materialData.getContent(), new SparseBooleanArray(expandStateCapacity), position);

        // getContentTv may be null. The listener is this model, so a long press reports this
        // model's materialData.
        if (holder.contentText.getContentTv() != null) {
            holder.contentText.getContentTv().setOnLongClickListener(this);
        }

        // video decides between the single-image area and the grid. image is true only when
        // getImgList is non-empty.
        boolean video = materialData.isVideo();
        ArrayList<MaterialData.ImageBean> imgList = materialData.getImgList();
        boolean image = !CollectionUtil.isEmpty(materialData.getImgList());
        holder.singleImage.setOnClickListener(clickListener);
        holder.singleImage.setTag(holder);

        if (video) {
            ViewUtils.setVisibleOrGone(holder.videoIcon, true);
            ViewUtils.setVisibleOrGone(holder.singleImageContainer, true);
            ViewUtils.setVisibleOrGone(holder.imageGrid, false);

            MaterialData.VideoBean video1 = materialData.getVideo();

            // If getVideo is null, the single-image area stays visible but no cover is loaded into
            // it.
            if (video1 != null) {
                ViewGroup.LayoutParams layoutParams = holder.singleImage.getLayoutParams();
                // The cover spans the screen width minus 38 dp, at a 16:9 ratio. For example, with
                // a 1080 px screen where 38 dp comes to 114 px, the width is 966 and the height is
                // 966 * 9 / 16 = 543 after integer division.
                layoutParams.width = AndroidUtil.getScreenWidth(AppGlobal.getApplication()) - AndroidUtil.dpToPxSystem(38.0F);
                layoutParams.height = layoutParams.width * 9 / 16;
                holder.singleImage.setLayoutParams(layoutParams);
                String cover = video1.getCover();

                if (materialData.isLocalMaterial()) {
                    // 本地数据
                    if (!TextUtils.isEmpty(cover)) {
                        if (ImageUtils.isNetworkImage(cover)) {
                            ImageLoaderUtil.getInitializedLoader().displayImage(cover, holder.singleImage, bigImageOptions);
                        } else {
                            ImageLoaderUtil.getInitializedLoader().displayImage("file://" + cover, holder.singleImage);
                        }
                    }
                } else {
                    // 网络数据
                    ImageLoaderUtil.getInitializedLoader().displayImage(cover, holder.singleImage, bigImageOptions);
                }
            }
        } else {
            // Outside video mode, the single image and the play icon are always hidden, and the
            // grid is shown.
            ViewUtils.setVisibilityAll(View.GONE, holder.singleImageContainer, holder.videoIcon);
            ViewUtils.setVisibleOrGone(holder.imageGrid, true);
            if (image) {
                holder.imageGrid.setImageList(imgList);
                holder.imageGrid.setListener(this);
            } else {
                // With no images, the grid is hidden as well, so neither media area appears.
                ViewUtils.setVisibilityAll(View.GONE, holder.singleImageContainer, holder.imageGrid);
            }
        }

        // The goods card is shown only when a goods name exists.
        boolean goodsInfo = !TextUtils.isEmpty(materialData.getGoodsName());
        ViewUtils.setVisibleOrGone(holder.goodsInfoView, goodsInfo);

        if (goodsInfo) {
            String uri = materialData.getGoodsImg();
            if (!TextUtils.isEmpty(uri) && !ImageUtils.isNetworkImage(uri)) {
                uri = "file://" + uri;
            }
            ImageLoaderUtil.getInitializedLoader().displayImage(uri, holder.goodsImage, smallImageOptions);
            holder.goodsNameText.setText(materialData.getGoodsName());
            holder.goodsPriceText.setText(ResourceUtil.getFormattedString(R.string.common_price, materialData.getPrice()));
        } else {
            // Clears the texts so a recycled row shows no leftover goods name or price.
            holder.goodsNameText.setText("");
            holder.goodsPriceText.setText("");
            holder.goodsNameText.setText("");
        }
        // Each clickable view gets clickListener and the holder as its tag. unbind removes both.
        holder.goodsInfoView.setOnClickListener(clickListener);
        holder.goodsInfoView.setTag(holder);
        holder.goodsShareIcon.setOnClickListener(clickListener);
        holder.goodsShareIcon.setTag(holder);
        holder.handleLeftView.setOnClickListener(clickListener);
        holder.handleLeftView.setTag(holder);
        holder.handleCenterView.setOnClickListener(clickListener);
        holder.handleCenterView.setTag(holder);
        holder.handleRightView.setOnClickListener(clickListener);
        holder.handleRightView.setTag(holder);
        // Reset to visible on every bind, because an earlier bind of a local item with status 0
        // may have hidden the whole bar.
        ViewUtils.setVisibleOrGone(holder.handleContainer, true);
        if (isOwnMaterial) {
            // The center handle is shown only for own material that is not local.
            ViewUtils.setVisibleOrGone(holder.handleCenterView, !materialData.isLocalMaterial());

            if (materialData.isLocalMaterial()) {
                // Status 0 hides the whole bar. Any other local status shows a retry action with
                // the upload icon.
                if (materialData.getLocalStatus() == 0) {
                    ViewUtils.setVisibleOrGone(holder.handleContainer, false);
                } else {
                    ViewUtils.setVisibleOrGone(holder.handleContainer, true);
                    holder.handleLeftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_material_upload, 0, 0, 0);
                    holder.handleLeftTextView.setText(ResourceUtil.getStringRes(R.string.my_material_retry_send_tip));
                }
            } else {
                // For own material that is not local, the left handle shows the share icon with
                // rightHandleText.
                holder.handleLeftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_material_share, 0, 0, 0);
                holder.handleLeftTextView.setText(rightHandleText);
            }
            holder.handleRightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_material_delete, 0, 0, 0);
            holder.handleRightTextView.setText(ResourceUtil.getStringRes(R.string.my_material_delete_text));
            // For local items, delete is visible only when localStatus is -1. For other items, the
            // isShowDeleteBtn flag decides.
            if (materialData.isLocalMaterial()) {
                ViewUtils.setVisibleOrGone(holder.handleRightView, localStatus == -1);
            } else {
                ViewUtils.setVisibleOrGone(holder.handleRightView, materialData.isShowDeleteBtn());
            }
        } else {
            // Material that is not the user's own uses the caller-supplied selected state and
            // texts for the left and right handles.
            holder.handleLeftTextView.setSelected(leftHandleSelected);
            holder.handleLeftTextView.setText(leftHandleText);
            holder.handleRightTextView.setText(rightHandleText);
        }
    }

    @Override
    public void onItemClick(@NonNull MaterialImageGridLayout view, int img_index, MaterialImage image) {
        if (materialData == null) {
            return;
        }

        // One entry is added per image bean, in order, with null for a null bean, so img_index
        // still points at the tapped image. For example, beans [a, null, c] give [aUrl, null,
        // cUrl], and index 2 opens cUrl.
        ArrayList<String> imagesUrl = new ArrayList<>();
        List<MaterialData.ImageBean> imgList = materialData.getImgList();
        if (imgList != null) {
            for (MaterialData.ImageBean imageBean : imgList) {
                imagesUrl.add(imageBean == null ? null : imageBean.getOriginalImg());
            }
        }

        // The viewer is started from the grid view's own context.
        Context context = view.getContext();
        context.startActivity(ImageViewerActivity.newIntent(context, imagesUrl, img_index));
    }

    /**
     * Caches the row's child views so bind and unbind avoid repeated lookups. materialData and
     * position are public so click handlers can read them through the view tag.
     */
    public static class MaterialItemViewHolder extends BaseViewHolder {

        public MaterialData materialData;
        ImageView headImage;
        TextView nameText;
        TextView tagText;
        TextView timeText;
        TextView statusText;
        ExpandableTextView contentText;
        MaterialImageGridLayout imageGrid;
        View singleImageContainer;
        ImageView singleImage;
        ImageView videoIcon;
        View goodsInfoView;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView goodsPriceText;
        ImageView goodsShareIcon;
        View handleLeftView;
        TextView handleLeftTextView;
        View handleCenterView;
        View handleRightView;
        TextView handleRightTextView;
        View lineView;
        View handleContainer;
        public int position;

        /**
         * Runs once per holder, when Epoxy attaches it to the inflated view. Every field that bind
         * uses is looked up here by id.
         */
        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            contentText = (ExpandableTextView) itemView.findViewById(R.id.tv_material_content);
            imageGrid = (MaterialImageGridLayout) itemView.findViewById(R.id.v_user_images);
            singleImageContainer = itemView.findViewById(R.id.v_material_single);
            singleImage = (ImageView) itemView.findViewById(R.id.iv_material_single);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            goodsInfoView = itemView.findViewById(R.id.v_goods_info);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsPriceText = (TextView) itemView.findViewById(R.id.tv_goods_price);
            goodsShareIcon = (ImageView) itemView.findViewById(R.id.iv_goods_share);
            handleContainer = itemView.findViewById(R.id.v_material_handle);
            handleLeftView = itemView.findViewById(R.id.v_handle_left);
            handleLeftTextView = (TextView) itemView.findViewById(R.id.tv_handle_left);
            handleCenterView = itemView.findViewById(R.id.v_handle_center);
            TextView handleCenterTextView = (TextView) itemView.findViewById(R.id.tv_handle_center);
            handleRightView = itemView.findViewById(R.id.v_handle_right);
            handleRightTextView = (TextView) itemView.findViewById(R.id.tv_handle_right);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * 长按监听
     */
    public interface OnMaterialLongClickListener {
        /**
         * 长按
         *
         * @param materialData
         */
        void onMaterialLongClick(@NonNull MaterialData materialData);
    }
}
