/*
 * Holds the fields of one order's detail view as a Serializable bean: amounts, address, shipping
 * data and status codes are kept mostly as strings or small ints and read back through accessors.
 * Beside the plain getters and setters, several boolean helpers turn the numeric or string codes
 * into yes/no answers, such as whether a shipping reminder was already sent, whether confirming
 * receipt is disabled or whether the order can still be reviewed. None of the helpers change
 * state; each compares a single field against fixed codes, so their answers follow whatever the
 * setters last stored.
 */
package com.melrifen.app.model.order_detail;

import androidx.core.util.ObjectsCompat;

import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.model.userhome.KefuInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Money values are kept as strings and never parsed here, so total, goodsAmount and shippingFee
 * are taken as given rather than summed or checked against each other.
 */
public class OrderDetailItem implements Serializable {
    //下单时间描述（后台格式化）
    private String addTimeDesc;
    //收货地址
    private String address;
    //确认收货弹出说明
    private String confirmMsg;
    // 确认收获按钮状态 0可点击 1已点击
    private int confirmStatus;
    //下单时间（时间戳）
    private String addTime;
    //支付方式
    private String payName;
    //优惠券抵扣金额
    private String couponMoney;
    //收货人
    private String consignee;
    //订单合计**含运费+商品金额**
    private String total;
    //订单金额
    private String orderAmount;
    //支付id
    private String payId;
    //运费
    private String shippingFee;
    //联系卖家
    private String contactCustomer;
    //商品金额（不含运费）**对应后台goods_amount**
    private String goodsAmount;
    //订单状态(2已取消 3退款)
    private int status;
    //商品总数
    private int goodsNum;
    /**
     * Read and written only through getPostscript and setPostscript; no helper inspects it.
     */
    private String postscript;
    //物流公司（圆通、申通等）**对应shipping_name**
    private String shippingName;
    /**
     * Kept separate from the int status and the string orderStatus; nothing here derives one from
     * another, so they can disagree if set inconsistently.
     */
    private String statusDesc;
    //订单号
    private String orderSn;
    /**
     * Text only; unlike addTime there is no raw timestamp field for the pay time here.
     */
    private String payTimeDesc;
    //物流详细信息
    private String shippingMsg;
    //发货状态
    private String shippingStatus;
    //收货人联系电话
    private String mobile;
    //提醒发货 0 不可点 1可点 2已点
    private int hastenShippingStatus;
    //1已参加会员单 0未参加会员单
    private int isJoinOrder;
    //物流类型（对应shipping_url）
    private String shippingUrl;
    //运单编号
    private String invoiceNo;
    //重新购买--对应goods[]
    private ArrayList<Goods> goods;
    //是否是会员单
    private int isUnivalentBuy;
    //1为继续成团拼团订单
    private int isPintuan;
    //支付状态
    private String payStatus;
    //订单状态**商家对应商品状态，0未确定，1已确认，2已取消**
    private String orderStatus;
    //订单id
    private String orderId;

    /**物流跟踪是否显示，1显示 只适用于供应商端查看订单详情的情况
     * */
    private String isShowLogisticsInfo;
    //店铺是否已关闭0正常 1已关闭
    private String showBlack;
    //查看商家信息
    private KefuInfo  kefuInfo;
    //支付倒计时
    private long payExpirationTime;
    // 提醒发货次数
    private int hastenShippingNum;
    /**
     * getWin returns this same list instance, so changes a caller makes to it show up in this
     * object.
     */
    private ArrayList<String> win;
    //订单类型 (0:普通订单 1:秒杀订单 2:砍价订单 3:积分订单 4:拼团订单)
    private int orderType;
    // 返回剩余秒数、分钟数、时
    private long duration;
    //商品抵用券优惠金额
    private String formatCouponMoney;
    //商品总额
    private String formatGoodsTotal;
    //运费
    private String formatShippingFee;
    //订单总额
    private String formatTotal;
    //是否已评价 0否 1是
    private int isComment;
    //是否能评价
    private String  isAllComment;
    /**
     * Plain string passed through; nothing in this class reads or checks it.
     */
    private String kefuAppKey;
    //价格战宝贝ID
    private String  univalentBuyPid;
    //猜你喜欢
    private List<GoodsItemInfo> guessLike;
    //优惠券
    private CouponUseItem couponInfo;
    //是否默认地址
    private String isDefault;
    //pid
    private String pId;
    /**
     * Separate from confirmStatus, which confirmDisable reads; isConfirm has no boolean helper and
     * is exposed only as a raw int.
     */
    private int    isConfirm;



    public String getAddTimeDesc() {
        return addTimeDesc;
    }

    public void setAddTimeDesc(String addTimeDesc) {
        this.addTimeDesc = addTimeDesc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getContactCustomer() {
        return contactCustomer;
    }

    public void setContactCustomer(String contactCustomer) {
        this.contactCustomer = contactCustomer;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getPayTimeDesc() {
        return payTimeDesc;
    }

    public void setPayTimeDesc(String payTimeDesc) {
        this.payTimeDesc = payTimeDesc;
    }

    public String getShippingMsg() {
        return shippingMsg;
    }

    public void setShippingMsg(String shippingMsg) {
        this.shippingMsg = shippingMsg;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getHastenShippingStatus() {
        return hastenShippingStatus;
    }

    public void setHastenShippingStatus(int hastenShippingStatus) {
        this.hastenShippingStatus = hastenShippingStatus;
    }

    public int getIsJoinOrder() {
        return isJoinOrder;
    }

    public void setIsJoinOrder(final int isJoinOrder) {
        this.isJoinOrder = isJoinOrder;
    }

    public String getShippingUrl() {
        return shippingUrl;
    }

    public void setShippingUrl(String shippingUrl) {
        this.shippingUrl = shippingUrl;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    /**
     * Returns the list itself, not a copy; callers that modify it change this order's goods.
     */
    public ArrayList<Goods> getGoods() {
        return goods;
    }

    /**
     * Stores the given reference as is, null included; later changes the caller makes to that list
     * are visible here.
     */
    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }

    /**
     * True only when isComment is exactly 0; the int field defaults to 0, so a newly built item
     * reports true until setIsComment stores another value.
     */
    public boolean isNeedComment(){
        return isComment == 0;
    }
    /**
     * True only for the code 1; 0, the int default, and any other number give false, while
     * getIsUnivalentBuy returns the raw code.
     */
    public boolean isUnivalentBuy() {
        return 1 == isUnivalentBuy;
    }

    public int getIsUnivalentBuy() {
        return isUnivalentBuy;
    }

    public void setIsUnivalentBuy(int isUnivalentBuy) {
        this.isUnivalentBuy = isUnivalentBuy;
    }

    public int getIsPintuan() {
        return isPintuan;
    }

    public void setIsPintuan(int isPintuan) {
        this.isPintuan = isPintuan;
    }

    /**
     * Same pattern as isUnivalentBuy: true only when isPintuan equals 1, so 0 or any other code
     * gives false.
     */
    public boolean isPintuanOrder() {
        return 1 == isPintuan;
    }

    /**
     * Shares its stem with getIsJoinOrder but returns a boolean: true only when the isJoinOrder
     * field is 1.
     */
    public boolean isJoinOrder(){
        return 1 == isJoinOrder;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIsShowLogisticsInfo() {
        return isShowLogisticsInfo;
    }

    public void setIsShowLogisticsInfo(String isShowLogisticsInfo) {
        this.isShowLogisticsInfo = isShowLogisticsInfo;
    }

    public boolean isShowLogisticsInfo() {
        // Calls equals on the literal "1", so a null field yields false instead of throwing; "0",
        // an empty string or any other text also gives false.
        return "1".equals(isShowLogisticsInfo);
    }

    public String getShowBlack() {
        return showBlack;
    }

    public void setShowBlack(String showBlack) {
        this.showBlack = showBlack;
    }

    /**
     * Returns the stored KefuInfo reference, or null if none was set.
     */
    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    /**
     * Returned exactly as stored; nothing in this class counts it down or converts its unit.
     */
    public long getPayExpirationTime() {
        return payExpirationTime;
    }

    public void setPayExpirationTime(long payExpirationTime) {
        this.payExpirationTime = payExpirationTime;
    }

    public int getHastenShippingNum() {
        return hastenShippingNum;
    }

    public void setHastenShippingNum(int hastenShippingNum) {
        this.hastenShippingNum = hastenShippingNum;
    }

    public ArrayList<String> getWin() {
        return win;
    }

    public void setWin(ArrayList<String> win) {
        this.win = win;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }


    /**
     * Also returned as stored; any countdown based on it happens outside this class.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * True only for status 0. Status 1 makes both this and alreadyRemind false, the one code where
     * neither helper fires; status 2 gives false here and true in alreadyRemind.
     */
    public boolean doNotRemind() {
        return hastenShippingStatus == 0;
    }

    /**
     * Checks only hastenShippingStatus; the reminder count in hastenShippingNum plays no part in
     * the result.
     */
    public boolean alreadyRemind() {
        return 2 == hastenShippingStatus;
    }

    /**
     * True only when confirmStatus is 1; the default 0 and any other value leave this test false.
     */
    public boolean confirmDisable(){
        return 1 == confirmStatus;
    }

    /**
     * Each format field is stored independently of its raw counterpart (couponMoney, goodsAmount,
     * shippingFee, total); setting one never updates the other.
     */
    public String getFormatCouponMoney() {
        return formatCouponMoney;
    }

    public void setFormatCouponMoney(String formatCouponMoney) {
        this.formatCouponMoney = formatCouponMoney;
    }

    public String getFormatGoodsTotal() {
        return formatGoodsTotal;
    }

    public void setFormatGoodsTotal(String formatGoodsTotal) {
        this.formatGoodsTotal = formatGoodsTotal;
    }

    public String getFormatShippingFee() {
        return formatShippingFee;
    }

    public void setFormatShippingFee(String formatShippingFee) {
        this.formatShippingFee = formatShippingFee;
    }

    public String getFormatTotal() {
        return formatTotal;
    }

    public void setFormatTotal(String formatTotal) {
        this.formatTotal = formatTotal;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public String getIsAllComment() {
        return isAllComment;
    }

    public void setIsAllComment(String isAllComment) {
        this.isAllComment = isAllComment;
    }

    /**
     * Accepts two codes, "1" or "2", while isCanComment accepts only "2": so "2" makes both true,
     * "1" makes only this one true, and null or other text makes both false.
     */
    public boolean isAllComment() {
        return "1".equals(isAllComment) || "2".equals(isAllComment);
    }

    public boolean isCanComment() {
        // The literal comes first in the equals call, so a null isAllComment returns false without
        // an exception.
        return "2".equals(isAllComment);
    }

    public String getKefuAppKey() {
        return kefuAppKey;
    }

    public void setKefuAppKey(String kefuAppKey) {
        this.kefuAppKey = kefuAppKey;
    }

    /**
     * 是否显示退款商家按钮
     */
    public boolean isShowRefundShop(){
        // ObjectsCompat.equals tolerates a null showBlack and returns false; only the exact string
        // "1", which the showBlack field marks as a closed shop, gives true.
        return ObjectsCompat.equals(showBlack,"1");
    }

    public String getUnivalentBuyPid() {
        return univalentBuyPid;
    }

    public void setUnivalentBuyPid(String univalentBuyPid) {
        this.univalentBuyPid = univalentBuyPid;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }


    public void setGuessLike(List<GoodsItemInfo> guessLike) {
        this.guessLike = guessLike;
    }

    /**
     * Returns the stored list reference, which may be null if the setter never ran.
     */
    public List<GoodsItemInfo> getGuessLike() {
        return guessLike;
    }

    /**
     * Returns the CouponUseItem reference or null when none was set; its money and conditions stay
     * strings.
     */
    public CouponUseItem getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponUseItem couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public boolean isDefault() {
        // True only for the string "1"; getIsDefault returns the raw text, null included.
        return "1".equals(isDefault);
    }
    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        // Stores pId as given; it is independent of univalentBuyPid, and no code here links the
        // two.
        this.pId = pId;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

}
