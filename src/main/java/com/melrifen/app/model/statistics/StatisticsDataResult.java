/*
 * Response envelope pairing the shared BaseResult fields with a StatisticsData payload, null until
 * setData.
 */
package com.melrifen.app.model.statistics;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class StatisticsDataResult extends BaseResult implements Serializable {

    private StatisticsData data;

    public StatisticsData getData() {
        return data;
    }

    public void setData(StatisticsData data) {
        this.data = data;
    }
}
