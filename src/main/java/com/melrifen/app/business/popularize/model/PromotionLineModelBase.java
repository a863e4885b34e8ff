/*
 * Model for a full-width spacer row: getSpanSize returns the whole span count, so in a grid the
 * line always takes a row of its own.
 */
package com.melrifen.app.business.popularize.model;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class PromotionLineModelBase extends EpoxyModelWithHolder<PromotionLineModelBase.LineHolder>  {
    public static class LineHolder extends BaseViewHolder {
    }


    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }


}
