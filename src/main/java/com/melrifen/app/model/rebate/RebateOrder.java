/*
 * Models one rebate order as fifteen string fields and one int platform code. It can travel
 * between Android components as a Parcelable, and it gets value-based equals and hashCode.
 * writeToParcel and the Parcel constructor handle all sixteen fields in one fixed order. equals
 * and hashCode cover the same sixteen fields, so orders with equal field values compare equal and
 * hash alike.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;

public class RebateOrder implements Parcelable {
    private String orderStatus;
    private String statusDesc;
    private String goodsAmount;
    private String orderSnDesc;
    private String orderSn;
    private String goodsImg;
    private String goodsName;
    private String goodsAttr;
    private String returnMsg;
    private String income;
    private String orderType;
    private String nickname;
    private String addTime;
    private String statusTips;
    private String jumpUrl;
    /**
     * The only primitive field; it defaults to 0 when unset and is never null, unlike the strings.
     */
    private int mediaPlatform;

    public String getAddTime() {
        return addTime;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getIncome() {
        return income;
    }

    public int getMediaPlatform() {
        return mediaPlatform;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderSnDesc() {
        return orderSnDesc;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setMediaPlatform(int mediaPlatform) {
        this.mediaPlatform = mediaPlatform;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderSnDesc(String orderSnDesc) {
        this.orderSnDesc = orderSnDesc;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setStatusTips(String statusTips) {
        this.statusTips = statusTips;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. The constructor below must read in exactly this
        // order, or values land in the wrong fields.
        dest.writeString(orderStatus);
        dest.writeString(statusDesc);
        dest.writeString(goodsAmount);
        dest.writeString(orderSnDesc);
        dest.writeString(orderSn);
        dest.writeString(goodsImg);
        dest.writeString(goodsName);
        dest.writeString(goodsAttr);
        dest.writeString(returnMsg);
        dest.writeString(income);
        dest.writeString(orderType);
        dest.writeString(nickname);
        dest.writeString(addTime);
        dest.writeString(statusTips);
        dest.writeString(jumpUrl);
        // Written last with writeInt, so it must be read last with readInt.
        dest.writeInt(mediaPlatform);
    }

    /**
     * Mirrors writeToParcel field by field. readString returns null for a string that was written
     * as null, so null fields survive the round trip.
     */
    protected RebateOrder(Parcel in) {
        orderStatus = in.readString();
        statusDesc = in.readString();
        goodsAmount = in.readString();
        orderSnDesc = in.readString();
        orderSn = in.readString();
        goodsImg = in.readString();
        goodsName = in.readString();
        goodsAttr = in.readString();
        returnMsg = in.readString();
        income = in.readString();
        orderType = in.readString();
        nickname = in.readString();
        addTime = in.readString();
        statusTips = in.readString();
        jumpUrl = in.readString();
        mediaPlatform = in.readInt();
    }

    /**
     * The Parcelable framework looks up this static field to rebuild orders from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<RebateOrder> CREATOR = new Creator<RebateOrder>() {
        @Override
        public RebateOrder createFromParcel(Parcel in) {
            return new RebateOrder(in);
        }

        @Override
        public RebateOrder[] newArray(int size) {
            return new RebateOrder[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is compared instead of using instanceof, so an instance of any subclass never
        // equals a plain RebateOrder. This keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RebateOrder order = (RebateOrder) o;

        // The int is compared first because it is the cheapest check; any mismatch ends the method
        // early.
        if (mediaPlatform != order.mediaPlatform) {
            return false;
        }
        // Each string check treats two nulls as equal and a null against a non-null as different.
        // For example, orderStatus null vs null passes, and null vs "1" returns false.
        if (orderStatus != null ? !orderStatus.equals(order.orderStatus) : order.orderStatus != null) {
            return false;
        }
        if (statusDesc != null ? !statusDesc.equals(order.statusDesc) : order.statusDesc != null) {
            return false;
        }
        if (goodsAmount != null ? !goodsAmount.equals(order.goodsAmount) : order.goodsAmount != null) {
            return false;
        }
        if (orderSnDesc != null ? !orderSnDesc.equals(order.orderSnDesc) : order.orderSnDesc != null) {
            return false;
        }
        if (orderSn != null ? !orderSn.equals(order.orderSn) : order.orderSn != null) {
            return false;
        }
        if (goodsImg != null ? !goodsImg.equals(order.goodsImg) : order.goodsImg != null) {
            return false;
        }
        if (goodsName != null ? !goodsName.equals(order.goodsName) : order.goodsName != null) {
            return false;
        }
        if (goodsAttr != null ? !goodsAttr.equals(order.goodsAttr) : order.goodsAttr != null) {
            return false;
        }
        if (returnMsg != null ? !returnMsg.equals(order.returnMsg) : order.returnMsg != null) {
            return false;
        }
        if (income != null ? !income.equals(order.income) : order.income != null) {
            return false;
        }
        if (orderType != null ? !orderType.equals(order.orderType) : order.orderType != null) {
            return false;
        }
        if (nickname != null ? !nickname.equals(order.nickname) : order.nickname != null) {
            return false;
        }
        if (addTime != null ? !addTime.equals(order.addTime) : order.addTime != null) {
            return false;
        }
        if (statusTips != null ? !statusTips.equals(order.statusTips) : order.statusTips != null) {
            return false;
        }
        // The last field's result is returned directly, so reaching here means all fifteen earlier
        // checks matched.
        return jumpUrl != null ? jumpUrl.equals(order.jumpUrl) : order.jumpUrl == null;
    }

    @Override
    public int hashCode() {
        // Folds each field in with the usual multiply-by-31 pattern, with null counted as 0,
        // covering the same sixteen fields equals compares. Example: every string null and
        // mediaPlatform 2 gives 0 through every string step and then 31 * 0 + 2 = 2. Int overflow
        // along the way just wraps and is harmless for hashing.
        int result = orderStatus != null ? orderStatus.hashCode() : 0;
        result = 31 * result + (statusDesc != null ? statusDesc.hashCode() : 0);
        result = 31 * result + (goodsAmount != null ? goodsAmount.hashCode() : 0);
        result = 31 * result + (orderSnDesc != null ? orderSnDesc.hashCode() : 0);
        result = 31 * result + (orderSn != null ? orderSn.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsAttr != null ? goodsAttr.hashCode() : 0);
        result = 31 * result + (returnMsg != null ? returnMsg.hashCode() : 0);
        result = 31 * result + (income != null ? income.hashCode() : 0);
        result = 31 * result + (orderType != null ? orderType.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
        result = 31 * result + (statusTips != null ? statusTips.hashCode() : 0);
        result = 31 * result + (jumpUrl != null ? jumpUrl.hashCode() : 0);
        // The int is added as is, because an int's own value serves as its hash.
        result = 31 * result + mediaPlatform;
        return result;
    }
}
