/*
 * Wraps one OrderRefundInfo as the data payload on top of BaseResult. The JSON sample above shows
 * the shape it holds: cargoStatus, order and refundExplain.
 */
package com.melrifen.app.model.refund;

import com.melrifen.app.model.BaseResult;

/**
 * 退货退款信息
 */

public class OrderRefundData extends BaseResult {

    /**
     * cargoStatus : {"notarrival":"会遇到物流信息无变化，没有货物轨迹信息，延时将退款拖度等情况：","arrival":"除了上述会遇到物流信息无变化或者没有物流信息外，易出现延迟或者退款拖度的情况"}
     * order : {"goodsNumber":"2","goodsName":"全棉时代六层46x46 纯棉纱布婴儿吸汗巾","goodsDiscountPrice":0,"goodsType":0,"goodsPrice":"740.00","orderId":"120783","recId":"15"}
     * refundExplain : 尊敬的用户，您好！如果您还有任何疑问或建议，欢迎通过客户服务平台联系我们，我们很乐意为您提供服务。
     */

    private OrderRefundInfo data;

    /**
     * Returns the stored object itself, or null if none was set.
     */
    public OrderRefundInfo getData() {
        return data;
    }

    public void setData(OrderRefundInfo data) {
        this.data = data;
    }

}
