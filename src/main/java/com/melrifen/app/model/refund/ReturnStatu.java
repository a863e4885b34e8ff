/*
 * Holds two message strings, notarrival and arrival, with getters and setters only. The caller
 * chooses which text to show.
 */
package com.melrifen.app.model.refund;

/**
 * 退货退款状态
 */

public class ReturnStatu {
    private String notarrival;
    private String arrival;

    public String getArrival() {
        return arrival;
    }

    public String getNotarrival() {
        return notarrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public void setNotarrival(String notarrival) {
        this.notarrival = notarrival;
    }
}
