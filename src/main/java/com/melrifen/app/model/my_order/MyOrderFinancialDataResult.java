/*
 * Wraps a financial result and turns a network reply into a ResourceState holding a flat list of
 * detail items.
 */
package com.melrifen.app.model.my_order;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.BaseResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderFinancialDataResult extends BaseResult implements Serializable {
    private MyOrderFinancialData data;
    private String totalIncome;// 总收入
    /**
     * Filled only through setLocalData; mapToList reads this list, not data.getLists().
     */
    private ArrayList<MyOrderFinancialDetailItem> localData; // 详细收支集合

    public MyOrderFinancialData getData() {
        return data;
    }

    public ArrayList<MyOrderFinancialDetailItem> getLocalData() {
        return localData;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setData(MyOrderFinancialData data) {
        this.data = data;
    }

    public void setLocalData(ArrayList<MyOrderFinancialDetailItem> localData) {
        this.localData = localData;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    /**
     * Picks one of three outcomes in order. hasNoResult is checked first and gives a no-network
     * state with the message. Success with non-null data gives a success state. Anything else,
     * such as success false or data null, gives a failed state with the message.
     */
    @NonNull
    public static ResourceState<List<MyOrderFinancialDetailItem>> mapToList(NetResult<MyOrderFinancialDataResult> resource) {
        if (resource.hasNoResult()) {
            return ResourceState.noNetWithData(resource.message, null);
        }

        if (resource.success && resource.data != null) {
            return ResourceState.success(CollectionUtil.nonNullList(resource.data.getLocalData()));

        } else {
            return ResourceState.failedWithData(resource.message, null);
        }
    }
}
