/*
 * Builds the home super-group-buy header as one group laid out with layout_home_super_group_buy.
 * The group holds an optional text or image title taken from a FloorTitleItem, followed by a share
 * button model whose visibility comes from showShareIcon. The child list is assembled once in the
 * constructor, and the group takes the full grid width.
 */
package com.melrifen.app.business.home.model;

import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.melrifen.app.R;
import com.melrifen.app.model.home.FloorTitleItem;

import java.util.ArrayList;
import java.util.List;

public class SuperGroupBuyHeaderModel extends EpoxyModelGroup {

    public SuperGroupBuyHeaderModel(FloorTitleItem floorTitleItem, @ColorRes int bgResId, @Px int paddingTop, @Px int paddingBottom,
                                    ShareButtonBaseModel.OnShareClickListener listener, boolean showShareIcon) {
        // buildModels must be static because it runs inside the super call, before this object
        // exists.
        super(R.layout.layout_home_super_group_buy, buildModels(floorTitleItem, bgResId, paddingTop, paddingBottom, listener, showShareIcon));
        id("HOME_SUPER_GROUP_BUY_HEAD");
    }

    @NonNull
    private static List<EpoxyModel<?>> buildModels(FloorTitleItem floorTitleItem, @ColorRes int bgResId, @Px int paddingTop, @Px int paddingBottom,
                                          ShareButtonBaseModel.OnShareClickListener listener, boolean showShareIcon) {
        List<EpoxyModel<?>> result = new ArrayList<>();
        // The text title wins over the image. With showText true but an empty name, the image
        // branch is tried. With neither usable, no title is added.
        if (floorTitleItem != null && floorTitleItem.isShow()) {
            if (floorTitleItem.isShowText() && !TextUtils.isEmpty(floorTitleItem.getShowName())) {
                HomeListCommonTextHeaderModel headText = new HomeListCommonTextHeaderModel();
                headText.id("HOME_SUPER_GROUP_BUY_HEADtext");
                headText.setShowName(floorTitleItem.getShowName());
                headText.setEnglishName(floorTitleItem.getEnglishName());
                headText.setBgColorResId(bgResId);
                headText.setPaddingTop(paddingTop);
                headText.setPaddingBottom(paddingBottom);
                result.add(headText);
            } else if (floorTitleItem.isShowImage() && !TextUtils.isEmpty(floorTitleItem.getShowImg())) {
                HomeListCommonImageHeaderModel headImage = new HomeListCommonImageHeaderModel();
                headImage.id("HOME_SUPER_GROUP_BUY_HEADimg");
                headImage.setImageUrl(floorTitleItem.getShowImg());
                headImage.setWidth(floorTitleItem.getWidth());
                headImage.setHeight(floorTitleItem.getHeight());
                result.add(headImage);
            }
        }

        // The share model is always added, even when hidden through show(false), so the group has
        // one or two children.
        SuperGroupBuyHeadShareModel rightShare = new SuperGroupBuyHeadShareModel();
        // The two-part id keeps it distinct from the group's own single-part id.
        rightShare.id("HOME_SUPER_GROUP_BUY_HEAD", "right");
        rightShare.listener(listener);
        rightShare.show(showShareIcon);
        result.add(rightShare);
        return result;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

}
