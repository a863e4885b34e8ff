/*
 * Builds the image strip of one order comment as a model group: one
 * OrderCommentImageGrid4CarouselModel, placed in layout_order_comment_images, whose children are
 * OrderCommentImageItemViewModel items. A video produces a single video item and the images are
 * ignored; otherwise each non-null image gets an item. Every item receives the same callback and
 * display options, and the group spans the full grid width.
 */
package com.melrifen.app.business.order_detail.model;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.adpater.CommentCallback;
import com.melrifen.app.model.order.OrderCommentImage;
import com.melrifen.app.model.order.OrderCommentVideo;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentImageListModel extends EpoxyModelGroup {

    public OrderCommentImageListModel(int position,
                                      ArrayList<OrderCommentImage> images,
                                      OrderCommentVideo video,
                                      DisplayImageOptions options,
                                      CommentCallback callback) {
        // The children must exist before super runs, so they come from a static method rather than
        // from instance code.
        super(R.layout.layout_order_comment_images, buildModels(position, images, video, options, callback));
        // Keyed by the comment position, so each comment's group has its own id.
        id("ORDER_COMMENT_IMAGE_LIST", (long) position);
    }

    @NonNull
    private static List<EpoxyModel<?>> buildModels(int position,
                                          ArrayList<OrderCommentImage> images,
                                          OrderCommentVideo video,
                                          DisplayImageOptions options,
                                          CommentCallback callback) {
        List<EpoxyModel<?>> models = new ArrayList<>();
        List<EpoxyModel<?>> imageModels = new ArrayList<>();

        // A video replaces the image list with a single item.
        boolean isVideo = video != null;
        if (isVideo) {
            // The video item uses id 0 and dataPosition 0 and gets no image list or URL.
            OrderCommentImageItemViewModel m = new OrderCommentImageItemViewModel();
            m.id("order_comment_image_item", 0L);
            m.setDataPosition(0);
            m.setPosition(position);
            m.setIsVideo(isVideo);
            m.setVideoId(video.getVideoId());
            m.setCover(video.getCover());
            m.setImageOptions(options);
            m.setListener(callback);
            imageModels.add(m);
        } else {
            if (!CollectionUtil.isEmpty(images)) {
                for (int i = 0, size = images.size(); i < size; i++) {
                    OrderCommentImage image = images.get(i);
                    // Null entries are skipped, but i still counts them, so ids and dataPosition
                    // keep pointing into images: [a, null, c] yields two items with dataPosition 0
                    // and 2.
                    if (image != null) {
                        OrderCommentImageItemViewModel m = new OrderCommentImageItemViewModel();
                        m.id("order_comment_image_item", (long) i);
                        m.setDataPosition(i);
                        m.setPosition(position);
                        m.setIsVideo(isVideo);
                        m.setImageList(images);
                        m.setImageUrl(image.getUrl());
                        m.setImageOptions(options);
                        m.setListener(callback);
                        imageModels.add(m);
                    }
                }
            }
        }

        OrderCommentImageGrid4CarouselModel grid = new OrderCommentImageGrid4CarouselModel();
        grid.id("ORDER_COMMENT_IMAGE_LIST", "list", String.valueOf(position));
        // The list is set even when empty so the carousel's required-models check in addTo passes;
        // show(false) then hides the empty carousel.
        grid.models(imageModels);
        grid.show(!imageModels.isEmpty());

        models.add(grid);
        return models;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
