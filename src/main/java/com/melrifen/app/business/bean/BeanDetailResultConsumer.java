/*
 * Copies a bean-detail network result into the UI model's live data: the description goes to
 * dateLiveData, today's bean value to titleLiveData and the total to subtitleLiveData. A null
 * response, payload or inner data leaves all three values unchanged.
 */
package com.melrifen.app.business.bean;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.bean.BeanData;
import com.melrifen.app.model.bean.BeanResult;

import io.reactivex.functions.Consumer;

/**
 * 京选币明细.
 */
class BeanDetailResultConsumer implements Consumer<NetResult<BeanResult>> {
    final BeanDetailUiModel model;

    BeanDetailResultConsumer(BeanDetailUiModel model) {
        this.model = model;
    }

    @Override
    public void accept(NetResult<BeanResult> response) {
        if (response != null && response.data != null && response.data.getData() != null) {
            BeanData data = response.data.getData();
            model.dateLiveData.setValue(data.getDesc());
            model.titleLiveData.setValue(data.getTodayBean());
            model.subtitleLiveData.setValue(data.getTotal());
        }
    }
}
