/*
 * Builds one "today new goods" section as an Epoxy group in layout_home_today_new_goods. The
 * section is a banner image followed by a grid carousel of goods items, which always ends with a
 * "more" entry. The group's id uses its position. The image, more entry and carousel ids are keyed
 * by the link URL, or by the position when the URL is empty, and each goods item's id uses its
 * goods id.
 */
package com.melrifen.app.business.home.model;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.melrifen.app.R;
import com.melrifen.app.model.home.CustomGoods;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TodayNewGoodsGroupModel extends EpoxyModelGroup {
    public TodayNewGoodsGroupModel(int position, CustomGoods item, DisplayImageOptions imageOptions, View.OnClickListener clickListener) {
        super(R.layout.layout_home_today_new_goods, buildModels(position, item, imageOptions, clickListener));
        // The position string keeps several sections in one list apart. For example, position 2
        // gives the key parts TODAY_NEW_GOODS and "2".
        id("TODAY_NEW_GOODS", position + "");
    }

    private static List<EpoxyModel<?>> buildModels(int position, CustomGoods item, DisplayImageOptions imageOptions, View.OnClickListener clickListener) {
        if (item == null) {
            return null;
        }
        String groupId;
        List<EpoxyModel<?>> modelList = new ArrayList<>();
        TodayNewGoodsImageModel imageModel = new TodayNewGoodsImageModel();
        // Example: an empty link URL at position 3 gives groupId "3". Otherwise the URL itself is
        // the key, so two sections with the same URL get the same child ids.
        if (TextUtils.isEmpty(item.getLinkUrl())) {
            groupId = position + "";
        } else {
            groupId = item.getLinkUrl();
        }
        imageModel.id(groupId, "TODAY_NEW_GOODS", "bg");
        imageModel.setImg(item.getImg());
        imageModel.setLinkUrl(item.getLinkUrl());
        imageModel.setClickListener(clickListener);
        imageModel.setImageOptions(imageOptions);
        modelList.add(imageModel);

        ArrayList<GoodsItemInfo> lists = item.getGoodsInfo();
        List<EpoxyModel<?>> goodsItemModels = new ArrayList<>();
        // Null goods entries are skipped, but i still counts them, so each item's position is its
        // index in the source list.
        if (lists != null && !lists.isEmpty()) {
            for (int i = 0, size = lists.size(); i < size; i++) {
                GoodsItemInfo goodsItemInfo = lists.get(i);
                if (goodsItemInfo != null) {
                    HomeTodayNewGoodsItemModel goodsItemModel = new HomeTodayNewGoodsItemModel();
                    // The id depends on goodsId rather than on the index, so reordering goods
                    // keeps each item's identity for diffing.
                    goodsItemModel.id(goodsItemInfo.getGoodsId(), "TODAY_NEW_GOODS");
                    // type 1 here and type 2 on the trailing entry tell the two kinds of item
                    // apart.
                    goodsItemModel.type(1);
                    goodsItemModel.info(goodsItemInfo);
                    goodsItemModel.linkUrl(item.getLinkUrl());
                    goodsItemModel.position(i);
                    goodsItemModel.goodsCount(item.getGoodsCount());
                    goodsItemModel.onClickListener(clickListener);
                    goodsItemModel.imageOptions(imageOptions);
                    goodsItemModels.add(goodsItemModel);
                }
            }
        }
        // trailing "more" entry
        HomeTodayNewGoodsItemModel goodsItemModel = new HomeTodayNewGoodsItemModel();
        // The more entry is added even when the goods list is null or empty, so the carousel
        // always has at least one model. It carries no goods info, position or image options.
        goodsItemModel.id(groupId, "TODAY_NEW_GOODS", "more");
        goodsItemModel.type(2);
        goodsItemModel.linkUrl(item.getLinkUrl());
        goodsItemModel.goodsCount(item.getGoodsCount());
        goodsItemModel.onClickListener(clickListener);
        goodsItemModels.add(goodsItemModel);

        GridCarouselModel_ carouselModel = new GridCarouselModel_();
        // The carousel's id shares groupId with the image, with "list" keeping it distinct from
        // "bg".
        carouselModel.id(groupId, "TODAY_NEW_GOODS", "list");
        carouselModel.models(goodsItemModels);
        modelList.add(carouselModel);
        return modelList;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // The section spans the full row.
        return totalSpanCount;
    }
}
