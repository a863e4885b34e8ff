/*
 * Renders each value of one goods attribute as a tag in a flow layout and marks it as selected,
 * enabled or disabled, based on the SKU list and the shared SkuSelection. For every value, getView
 * asks isSelected and isAvailable and writes the availability back into the bean through
 * setEnable. It then returns a freshly inflated item view.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.model.goodsdetail.GoodsAttrValuesBean;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.sku.SkuSelection;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowAdapter;

import java.util.List;

public class GoodsAttrFlowAdapter extends TagFlowAdapter<GoodsAttrValuesBean> {
    private String goodsId;
    private List<GoodsSku> skus;
    @NonNull
    private SkuSelection skuChecker;
    private LayoutInflater inflater;

    public GoodsAttrFlowAdapter(Context context, String goodsId, List<GoodsAttrValuesBean> attrValuesBeans,
                                List<GoodsSku> skus, @NonNull SkuSelection skuChecker) {
        super(attrValuesBeans);
        this.goodsId = goodsId;
        this.skuChecker = skuChecker;
        this.skus = skus;
        this.inflater = LayoutInflater.from(context);
    }

    public String getGoodsId() {
        return goodsId;
    }

    @Override
    public View getView(FlowLayout parent, int position, GoodsAttrValuesBean values) {
        // Each call inflates a new item and a new holder, and no recycled view is used.
        ViewHolder viewHolder = new ViewHolder();
        View inflate = inflater.inflate(R.layout.item_goods_spe_item, parent, false);
        viewHolder.nameText = inflate.findViewById(R.id.tv_spe_item_name);

        inflate.setTag(viewHolder);
        viewHolder.nameText.setText(values.getValueName());

        boolean isSelect = this.isSelected(values);
        viewHolder.nameText.setSelected(isSelect);

        boolean isEnable = isAvailable(values);
        // The result is stored on the bean itself, so the model's enable flag reflects the most
        // recent render.
        values.setEnable(isEnable);
        if (isEnable) {
            viewHolder.nameText.setEnabled(true);
        } else {
            // A disabled value is never shown as selected, even when isValueIdSelected reported
            // it.
            viewHolder.nameText.setSelected(false);
            viewHolder.nameText.setEnabled(false);
        }

        return inflate;
    }


    public static class ViewHolder {
        TextView nameText;
    }

    private boolean isSelected(GoodsAttrValuesBean bean) {
        if (bean == null) {
            return false;
        }
        if (skuChecker == null) {
            return false;
        }

        return skuChecker.isValueIdSelected(bean.getValueId());
    }

    private boolean isAvailable(GoodsAttrValuesBean bean) {
        // With no SKUs at all, every value is disabled before the checker is even consulted.
        if (this.skus == null || this.skus.isEmpty()) {
            return false;
        }

        if (skuChecker == null) {
            return true;
        }

        // A value that is already chosen stays enabled even when canSelect would refuse it, so the
        // current choice is not greyed out.
        if (skuChecker.isValueSelected(bean)) {
            return true;
        }

        return skuChecker.canSelect(goodsId, bean);
    }
}
