/*
 * Groups the refund screen data: one ReturnStatu with two message texts, one OrderInfo goods line
 * and a free-text explanation. It has only getters and setters.
 */
package com.melrifen.app.model.refund;

/**
 * 退货退款信息
 */

public class OrderRefundInfo {

    /**
     * notarrival : 会遇到物流信息无变化，没有货物轨迹信息，延时将退款拖度等情况：
     * arrival : 除了上述会遇到物流信息无变化或者没有物流信息外，易出现延迟或者退款拖度的情况
     */

    private ReturnStatu cargoStatus;
    /**
     * Holds a single OrderInfo, not a list.
     */
    private OrderInfo order;
    private String refundExplain;

    public ReturnStatu getCargoStatus() {
        return cargoStatus;
    }

    public OrderInfo getOrder() {
        return order;
    }

    public String getRefundExplain() {
        return refundExplain;
    }

    public void setCargoStatus(ReturnStatu cargoStatus) {
        this.cargoStatus = cargoStatus;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public void setRefundExplain(String refundExplain) {
        this.refundExplain = refundExplain;
    }

}
