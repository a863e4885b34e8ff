/*
 * Models one order in the order list: status codes, payment and shipping state, amounts kept as
 * strings, its goods list and two display-only fields. Static setCommented marks goods as
 * commented in place. getMoreGoodsNumber computes how many units are hidden when only the first
 * two goods rows are shown. The boolean helpers turn raw int or string flags into tests.
 * countDownHelper is set by OrderData.mapToList after parsing, and clone gives a shallow copy that
 * shares the goods list.
 */
package com.melrifen.app.model.order;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;
import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.base.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItem implements Serializable, Cloneable {

    /**
     * Values for the int status field. They are not consecutive (5 is followed by 7 and 9), so
     * code must compare against these constants instead of assuming a range.
     */
    public static final int ORDER_STATUS_WAIT_TO_PAY = 1;                   // 待付款
    public static final int ORDER_STATUS_WAIT_SHIP = 2;                     // 待发货
    public static final int ORDER_STATUS_WAIT_RECEIVE = 3;                  // 待收货
    public static final int ORDER_STATUS_COMPLETE = 4;                      // 交易完成
    public static final int ORDER_STATUS_BACK_GOODS = 5;                    // 退货
    public static final int ORDER_STATUS_CANCEL = 7;                        // 已取消
    public static final int ORDER_STATUS_PAY_NEED_CONFIRM = 9;              // 待确认


    // 订单付款状态
    public static final String PAY_STATUS_WAIT_PAY = "0";
    /**
     * Pay status values are strings matched against the string payStatus field, unlike the int
     * status codes above.
     */
    public static final String PAY_STATUS_ALREADY_PAID = "2";

    // 订单发货状态
    public static final String SHIP_STATUS_WAIT_SHIP = "0";
    public static final String SHIP_STATUS_WAIT_RECEIVED = "1";
    public static final String SHIP_STATUS_ALREADY_RECEIVED = "2";

    private String orderId;                     // 订单id
    private String total;                       // 总数量
    private ArrayList<Goods> goods;             // 商品列表
    private String statusDesc;                  // 订单状态描述
    private String shippingFee;                 // 运费
    private String orderSn;                     // 订单编号
    private String orderAmount;                 // 订单总金额
    private String orderStatus;                 // 订单状态描述
    private String addTime;                     // 下单时间
    private String shippingName;                // 快递公司名称
    /**
     * status is the int code matched against the ORDER_STATUS constants. orderStatus and
     * statusDesc are separate strings and are not derived from it here.
     */
    private int status;                         // 订单状态
    private String shippingStatus;              // 订单物流状态
    // 是否显示物流信息
    private String isShowLogisticsInfo;
    // 评论状态 : 0为未评论, 1为已评论
    private int isComment;
    private String fullFreeStr;
    private String shippingUrl;
    private String goodsAmount;

    /**
     * Gson reads and writes this field under the key goodsNum, so the Java name can change without
     * affecting parsing. It is the total unit count that getMoreGoodsNumber subtracts from.
     */
    @SerializedName("goodsNum")
    private long goodsNumber;

    private long payExpirationTime;
    private String payStatus;
    private String invoiceNo;
    // 1-一拼达订单 0-普通订单
    private int isPintuan;
    // 一拼达订单id
    private String pId;
    private int isJoinOrder;
    // 订单类型：6、0元购；7、福利专区
    private int orderType;
    // 订单确认状态：1 表示确认不可用
    private int confirmStatus;
    // 订单确认提示信息
    private String confirmMsg;
    /**
     * This field is transient, so Java serialization and Gson's default exclusion both skip it. A
     * deserialized copy starts with false, which means getMoreGoodsNumber reports hidden goods
     * again.
     */
    private transient boolean isShowAllGoods = false;
    // 1 表示1元单，0普通单
    private int isUnivalentBuy;
    //订单的倒计时
    private transient ServerTimeSync countDownHelper;

    /**
     * Marks every non-null goods whose goodsId equals the given id, duplicates included, by
     * setting its isComment to "1". A null order, an empty goods list or an empty id returns
     * without change. The goods are changed in place, so the final setGoods stores the same list
     * again and any other holder of that list sees the update too.
     */
    public static void setCommented(OrderItem orderItem, String goodsId) {
        if (orderItem == null || CollectionUtil.isEmpty(orderItem.getGoods()) || TextUtils.isEmpty(goodsId)) {
            return;
        }

        ArrayList<Goods> goodsList = orderItem.getGoods();
        for (Goods goods :goodsList) {
            if (goods == null) {
                continue;
            }

            if (ObjectsCompat.equals(goodsId, goods.getGoodsId())) {
                goods.setIsComment("1");
            }
        }
        orderItem.setGoods(goodsList);
    }


    /**
     * Only confirmStatus 1 disables confirmation. 0 or any other value leaves it enabled.
     */
    public boolean confirmDisable() {
        return 1 == this.confirmStatus;
    }


    public String getAddTime() {
        return addTime;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    /**
     * Returns an empty string, not null, when CollectionUtil.getFirst yields no goods. A first
     * goods whose name is null still yields null.
     */
    public String getFirstGoodsName() {
        Goods firstGoods = CollectionUtil.getFirst(goods);
        return null != firstGoods ? firstGoods.getGoodsName() : "";
    }

    public String getFullFreeStr() {
        return fullFreeStr;
    }

    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsJoinOrder() {
        return isJoinOrder;
    }

    public int getIsPintuan() {
        return isPintuan;
    }

    public String getIsShowLogisticsInfo() {
        return isShowLogisticsInfo;
    }

    public int getIsUnivalentBuy() {
        return isUnivalentBuy;
    }

    /**
     * Counts the units not covered by the first two goods rows while the list is collapsed. With
     * more than two goods and isShowAllGoods false, it returns goodsNumber minus the quantities of
     * goods 0 and 1, skipping null entries. In every other case it returns 0. Example: goodsNumber
     * 10 with first rows of 3 and 2 gives 10 - 5 = 5.
     */
    public long getMoreGoodsNumber() {
        if (null != goods && !goods.isEmpty() && goods.size() > 2 && !isShowAllGoods) {
            long oldNum = 0;
            for (int index = 0; index < 2; index++) {
                // This local variable shadows the field. Inside the loop, goods means the element,
                // and the list is reached only through this.goods.
                Goods goods = this.goods.get(index);
                if (null != goods) {
                    oldNum += goods.getGoodsNumber();
                }
            }
            return goodsNumber - oldNum;
        }
        return 0;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public long getPayExpirationTime() {
        return payExpirationTime;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public String getShippingName() {
        return shippingName;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public String getShippingUrl() {
        return shippingUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTotal() {
        return total;
    }

    public String getpId() {
        return pId;
    }

    public boolean hasGoods() {
        return goods != null && !goods.isEmpty();
    }

    public boolean isJoinOrder() {
        return 1 == isJoinOrder;
    }

    /**
     * isComment 0 means not yet commented. Any other value counts as no comment needed.
     */
    public boolean isNeedComment() {
        return 0 == isComment;
    }

    public boolean isPintuanOrder() {
        return 1 == isPintuan;
    }

    public boolean isShowAllGoods() {
        return isShowAllGoods;
    }

    /**
     * Only the exact string "1" enables logistics info. null and other values give false without
     * throwing.
     */
    public boolean isShowLogisticsInfo() {
        return "1".equals(isShowLogisticsInfo);
    }

    public boolean isUnivalentBuy() {
        return 1 == isUnivalentBuy;
    }

    // 福利专区
    public boolean isWelfareBuy() {
        // isZeroBuy below checks 6, and since orderType holds a single value, an order matches at
        // most one of the two.
        return 7 == orderType;
    }

    // 0元购
    public boolean isZeroBuy() {
        return 6 == orderType;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    /**
     * Called by OrderData.mapToList for each parsed order, where one instance is shared across the
     * whole list.
     */
    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    public void setFullFreeStr(String fullFreeStr) {
        this.fullFreeStr = fullFreeStr;
    }

    /**
     * Stores the given list as is. setCommented relies on this by passing back the same list it
     * modified.
     */
    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setIsJoinOrder(int isJoinOrder) {
        this.isJoinOrder = isJoinOrder;
    }

    public void setIsPintuan(int isPintuan) {
        this.isPintuan = isPintuan;
    }

    public void setIsShowLogisticsInfo(String isShowLogisticsInfo) {
        this.isShowLogisticsInfo = isShowLogisticsInfo;
    }

    public void setIsUnivalentBuy(int isUnivalentBuy) {
        this.isUnivalentBuy = isUnivalentBuy;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayExpirationTime(long payExpirationTime) {
        this.payExpirationTime = payExpirationTime;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public void setShippingUrl(String shippingUrl) {
        this.shippingUrl = shippingUrl;
    }

    public void setShowAllGoods(boolean showAllGoods) {
        isShowAllGoods = showAllGoods;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    /**
     * Makes a shallow copy through Object.clone. Primitive and string fields are copied, but the
     * goods list, its Goods entries and countDownHelper are shared. Changing a goods entry on the
     * copy therefore also changes the original. Transient fields are copied as well, because clone
     * does not go through serialization.
     */
    @Override
    public OrderItem clone() {
        OrderItem o = null;
        try {
            o = (OrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);  //不可能发生
        }
        return o;
    }
}
