/*
 * Holds an integral record response body: a series value, the integral amount, a DescData of text
 * keyed by series, and a list of RecodeData entries. In the sample, the record's series "30"
 * matches the key in desc. Amounts stay strings, so a value such as "-1.00" keeps its sign and two
 * decimals as sent.
 */
package com.melrifen.app.model.integral;

import java.util.List;

public class IntegralRecodeData {

    /**
     * series : 1
     * integral : -1.00
     * record : [{"integral":"-1.00","add_time":"04-28 04:14","series":"30"}]
     * desc : {"30":"积分抵购物券，15积分抵1元，按比例抵用。加油赚取积分吧~"}
     */

    private String series;
    /**
     * A string such as "-1.00", so parse it before any arithmetic.
     */
    private String integral;
    private DescData desc;
    /**
     * Has no initializer, so it stays null unless a record array is set or parsed.
     */
    private List<RecodeData> record;

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public DescData getDesc() {
        return desc;
    }

    public void setDesc(DescData desc) {
        this.desc = desc;
    }

    public List<RecodeData> getRecord() {
        return record;
    }

    public void setRecord(List<RecodeData> record) {
        this.record = record;
    }

}
