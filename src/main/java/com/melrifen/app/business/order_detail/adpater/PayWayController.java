/*
 * Lists pay ways as Epoxy rows and tracks the chosen one by its index. setData takes the initial
 * choice from the data, and setSelectPosition changes it. Each call rebuilds every row with the
 * current index, so each row can compare it with its own position. getSelectPay turns the index
 * back into an item.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.business.order_detail.model.PayWayItemModel;
import com.melrifen.app.model.pay.PayWayItem;

import java.util.ArrayList;

public class PayWayController extends EpoxyController {
    private ArrayList<PayWayItem> mData;
    private int selectPosition = -1;
    private final View.OnClickListener mOnClickListener;

    public PayWayController(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    protected void buildModels() {
        if (mData != null && !mData.isEmpty()) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                PayWayItem data = mData.get(i);
                if (data != null) {
                    PayWayItemModel itemModel = new PayWayItemModel();
                    // Ids come from each item's hashCode, so two items with the same hashCode
                    // would share an id.
                    itemModel.id(data.hashCode());
                    itemModel.setPayWayItem(data);
                    itemModel.setPosition(i);
                    itemModel.setSelectPosition(selectPosition);
                    itemModel.setOnClickListener(mOnClickListener);
                    itemModel.addTo(this);
                }
            }
        }
    }

    public PayWayItem getSelectPay() {
        if (mData == null || mData.isEmpty() || selectPosition < 0) {
            return null;
        }
        int size = mData.size();
        // Returns the item only when the index is in range: with three items, index 5 finds no
        // match and gives null.
        for (int i = 0; i < size; i++) {
            if (i == selectPosition) {
                return mData.get(i);
            }
        }
        return null;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * The first item whose isSelect is true becomes the choice. With none, or with a null or empty
     * list, the choice is -1.
     */
    public void setData(ArrayList<PayWayItem> data) {
        this.mData = data;
        this.selectPosition = -1;
        if (this.mData != null && !this.mData.isEmpty()) {
            int size = this.mData.size();
            for (int i = 0; i < size; i++) {
                PayWayItem payItem = this.mData.get(i);
                if (payItem != null && payItem.isSelect()) {
                    selectPosition = i;
                    break;
                }
            }
        }
        super.requestModelBuild();
    }

    /**
     * The index is not checked here; getSelectPay returns null for one outside the list.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        super.requestModelBuild();
    }
}
