/*
 * Groups the order details: total money, a ZeroOrderInfo, a PayAdData banner, a GroupCodeInfo and
 * a guessLike list of GoodsItemInfo items. Each part is an independent reference, and any of them
 * is null until it is set.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.model.home.GoodsItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PayOrderInfo implements Serializable {

    // 零元下单成功推荐商品
    private ZeroOrderInfo zeroOrder;

    // 广告banner
    private PayAdData banner;

    // 群码
    private GroupCodeInfo groupCode;

    //总金额
    private String money;

    //猜你喜欢
    private ArrayList<GoodsItemInfo> guessLike;

    public PayAdData getBanner() {
        return banner;
    }

    public GroupCodeInfo getGroupCode() {
        return groupCode;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this object; it is null until setGuessLike runs.
     */
    public ArrayList<GoodsItemInfo> getGuessLike() {
        return guessLike;
    }

    public String getMoney() {
        return money;
    }

    public ZeroOrderInfo getZeroOrder() {
        return zeroOrder;
    }

    public void setBanner(PayAdData banner) {
        this.banner = banner;
    }

    public void setGroupCode(GroupCodeInfo groupCode) {
        this.groupCode = groupCode;
    }

    public void setGuessLike(ArrayList<GoodsItemInfo> guessLike) {
        this.guessLike = guessLike;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setZeroOrder(ZeroOrderInfo zeroOrder) {
        this.zeroOrder = zeroOrder;
    }

}
