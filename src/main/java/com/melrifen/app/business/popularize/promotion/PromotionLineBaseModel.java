/*
 * Epoxy model base for a separator row in the promotion grid; by default it fills every column,
 * and its holder declares no views of its own.
 */
package com.melrifen.app.business.popularize.promotion;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class PromotionLineBaseModel extends EpoxyModelWithHolder<PromotionLineBaseModel.PromotionLineHolder> {

    // Takes the whole row.
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    public static class PromotionLineHolder extends BaseViewHolder {


    }



}
