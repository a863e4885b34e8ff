/*
 * Bean holding the state of one refund or return request: ids, return address and contact, reason
 * and refusal text, courier details, amounts, status codes and several time values. It has only
 * getters and setters, with no logic or checks. Time values come in three forms: strings (addTime,
 * updateTime), ints (finishTime, undoIceTime) and a long (invoiceNoFinishTime), so each needs its
 * own handling. Status values also mix types, with int status, type and backShippingStaus but
 * String shippingStatus. Int and long fields read 0 when never set.
 */
package com.melrifen.app.model.refund;

import java.util.List;

/**
 * 退款进程信息
 */

public class OrderRefundProgressInfo {
    private String addTime;//创建时间
    /**
     * Int count that reads 0 when never set.
     */
    private int    applyNumber;
    private String backId;//退货退款ID
    private String backOrderAddress;//退货退款地址
    private String backOrderName;//退货退款收货人
    private String backOrderPhone;//退货退款电话
    /**
     * The field name is spelled backShippingStaus, and its getter and setter use the same
     * spelling, so any rename must cover all three. It is an int, unlike the String
     * shippingStatus.
     */
    private int    backShippingStaus;
    //状态描述
    private List<String> desc;
    /**
     * Stored as an int, unlike the string addTime and updateTime.
     */
    private int          finishTime;//完成时间
    private int          inspection; // 是否需要验货
    /**
     * The only long among the time values, so it holds larger numbers than the int time fields.
     */
    private long         invoiceNoFinishTime;//填写物流最后期限
    /**
     * Amount kept as text, so it needs parsing before any arithmetic.
     */
    private String       money; // 退款金额
    /**
     * Free-text message with no comment here; nothing in this class reads or sets it apart from
     * its accessors.
     */
    private String       msg;
    private String       orderId;//订单ID
    private String       precautions;//退货退款注意事项
    private String       reason;//"尺码不适合",//退货退款原因
    private String       refusalReason;//"对不起，我们恕不能受理,",拒绝原因
    private String       returnNote;//"买家寄出检测货物无故损坏",//退货说明
    private String       shippingName;//"顺丰速运", //物流名称
    private String       shippingNo;//"444333333",//物流单号
    /**
     * A String, while status and backShippingStaus are ints, so comparisons must use equals rather
     * than ==.
     */
    private String       shippingStatus;
    /**
     * Declared as an int, although the sample in the trailing comment is text.
     */
    private int          status;//"退货申请", //状态
    /**
     * Int code paired with the text in typeDesc.
     */
    private int          type;

    private String typeDesc;//退款类型
    /**
     * Int time value like finishTime, and 0 when never set.
     */
    private int    undoIceTime;//撤销时间
    private String updateTime;//更新时间

    public String getAddTime() {
        return addTime;
    }

    public int getApplyNumber() {
        return applyNumber;
    }

    public String getBackId() {
        return backId;
    }

    public String getBackOrderAddress() {
        return backOrderAddress;
    }

    public String getBackOrderName() {
        return backOrderName;
    }

    public String getBackOrderPhone() {
        return backOrderPhone;
    }

    public int getBackShippingStaus() {
        return backShippingStaus;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<String> getDesc() {
        return desc;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public int getInspection() {
        return inspection;
    }

    public long getInvoiceNoFinishTime() {
        return invoiceNoFinishTime;
    }

    public String getMoney() {
        return money;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrecautions() {
        return precautions;
    }

    public String getReason() {
        return reason;
    }

    public String getRefusalReason() {
        return refusalReason;
    }

    public String getReturnNote() {
        return returnNote;
    }

    public String getShippingName() {
        return shippingName;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getUndoIceTime() {
        return undoIceTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setApplyNumber(int applyNumber) {
        this.applyNumber = applyNumber;
    }

    public void setBackId(String backId) {
        this.backId = backId;
    }

    public void setBackOrderAddress(String backOrderAddress) {
        this.backOrderAddress = backOrderAddress;
    }

    public void setBackOrderName(String backOrderName) {
        this.backOrderName = backOrderName;
    }

    public void setBackOrderPhone(String backOrderPhone) {
        this.backOrderPhone = backOrderPhone;
    }

    public void setBackShippingStaus(int backShippingStaus) {
        this.backShippingStaus = backShippingStaus;
    }

    public void setDesc(List<String> desc) {
        this.desc = desc;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public void setInspection(int inspection) {
        this.inspection = inspection;
    }

    public void setInvoiceNoFinishTime(long invoiceNoFinishTime) {
        this.invoiceNoFinishTime = invoiceNoFinishTime;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrecautions(String precautions) {
        this.precautions = precautions;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRefusalReason(String refusalReason) {
        this.refusalReason = refusalReason;
    }

    public void setReturnNote(String returnNote) {
        this.returnNote = returnNote;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public void setShippingNo(String shippingNo) {
        this.shippingNo = shippingNo;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public void setUndoIceTime(int undoIceTime) {
        this.undoIceTime = undoIceTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
