/*
 * Builds an Epoxy list of promotion entries in two tiers. First come all level-one items, then one
 * divider line model, then all level-two items. setData stores the data and asks Epoxy for a
 * rebuild, which runs buildModels. Each item model shares the controller's click listener and
 * image options, and knows whether it is the last in its tier.
 */
package com.melrifen.app.business.popularize.adapter;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.popularize.model.PromotionItemModel;
import com.melrifen.app.business.popularize.model.PromotionLineModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.popularize.PromotionMoreInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.UUID;

public class PromotionController extends EpoxyController {

    private PromotionMoreInfoData mData;
    private View.OnClickListener mOnClickListener;
    private DisplayImageOptions mDisplayImageOptions;

    public PromotionController(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        this.mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_small);
    }

    private void bindData(PromotionMoreInfoData.ItemInfo data, boolean isLast) {
        if (data == null) {
            return;
        }
        PromotionItemModel model = new PromotionItemModel();
        // The title serves as the Epoxy model id, so two items with the same title in one build
        // share an id.
        model.id(data.getTitle());
        model.setItemInfo(data);
        model.setLastPosition(isLast);
        model.setOnClickListener(mOnClickListener);
        model.setDisplayImageOptions(mDisplayImageOptions);
        model.addTo(this);
    }

    @Override
    protected void buildModels() {
        // With no data set, no models are added and the list shows nothing.
        if (mData == null) {
            return;
        }
        ArrayList<PromotionMoreInfoData.ItemInfo> list = mData.getLevelOne();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // isLast is true only for the final item of each tier; with three items, only
                // index 2.
                bindData(list.get(i), i == size - 1);
            }
            PromotionLineModel lineModel = new PromotionLineModel();
            // The divider is added only when level one has items. A random id gives it a new
            // identity on every build.
            lineModel.id(UUID.randomUUID().toString());
            lineModel.addTo(this);
        }
        list = mData.getLevelTwo();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                bindData(list.get(i), i == size - 1);
            }
        }
    }

    public void setData(PromotionMoreInfoData moreInfoData) {
        this.mData = moreInfoData;
        requestModelBuild();
    }
}
