/*
 * Groups a list of RecodeData entries with two text values, series and total, into one
 * serializable payload that SignRecodeResult carries.
 */
package com.melrifen.app.model.integral;

import java.io.Serializable;
import java.util.List;

public class SignRecodeData implements Serializable{

    /**
     * Java serialization writes this list along with the object, so the list's runtime class must
     * also be serializable; the field is null until set.
     */
    private List<RecodeData> record;
    private String series;
    private String total;

    public List<RecodeData> getRecord() {
        return record;
    }

    public String getSeries() {
        return series;
    }

    public String getTotal() {
        return total;
    }

    public void setRecord(List<RecodeData> record) {
        this.record = record;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
