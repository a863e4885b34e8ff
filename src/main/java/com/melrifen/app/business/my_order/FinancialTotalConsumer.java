/*
 * Copies the total income from a financial-data network result into the shared
 * FinancialDetailUiModel's titleData, acting as an RxJava consumer. The value is set only when the
 * result, its data and its local data are all non-null; otherwise the model is left unchanged.
 */
package com.melrifen.app.business.my_order;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.my_order.MyOrderFinancialDataResult;

import io.reactivex.functions.Consumer;

class FinancialTotalConsumer implements Consumer<NetResult<MyOrderFinancialDataResult>> {

    final FinancialDetailUiModel model;

    FinancialTotalConsumer(FinancialDetailUiModel model) {
        this.model = model;
    }

    @Override
    public void accept(NetResult<MyOrderFinancialDataResult> myOrderFinancialDataResultNetResult) {
        if (myOrderFinancialDataResultNetResult != null
                && myOrderFinancialDataResultNetResult.data != null
                && myOrderFinancialDataResultNetResult.data.getLocalData() != null) {
            model.titleData.setValue(myOrderFinancialDataResultNetResult.data.getTotalIncome());
        }
    }

}
