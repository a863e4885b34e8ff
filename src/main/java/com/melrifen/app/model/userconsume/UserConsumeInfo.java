/*
 * Carries a user's spending summary: total spent, amount saved, three display messages, and a list
 * of per-category order totals. Nothing here computes totalMoney from catList. The top-level
 * amounts stay strings while the category amount is a double, so callers must parse totalMoney and
 * saveMoney themselves. All fields start null and are filled through setters or by a deserializer
 * that writes the fields.
 */
package com.melrifen.app.model.userconsume;

import java.util.List;

public class UserConsumeInfo {

    /**
     * catList : [{"cateName":"化妆洗漱","orderMoney":630.95},{"cateName":"杂货","orderMoney":630.95},{"cateName":"母婴儿童","orderMoney":630.95},{"cateName":"粮油副食","orderMoney":630.95},{"cateName":"生鲜果蔬","orderMoney":630.95}]
     * totalMoney : 1770.6
     * saveMoney : 0.0
     * stateMsg : 继续加油，只要满足优享客身份就可以享受更多折扣。
     * msg : 结合您的消费情况，满足优享客条件的用户，可在8折优惠基础上继续享受优享返利，加上用券金额最多可节省398.86！
     * helpMsg : 本金额为返利区域订单总金额
     */

    private String totalMoney;
    /**
     * A string like the total, so a missing value is null, not 0.0.
     */
    private String saveMoney;
    private String stateMsg;
    private String msg;
    private String helpMsg;
    /**
     * Null until set. The getter returns this same list object, so changes made through it affect
     * this instance.
     */
    private List<CatListBean> catList;

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getSaveMoney() {
        return saveMoney;
    }

    public void setSaveMoney(String saveMoney) {
        this.saveMoney = saveMoney;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHelpMsg() {
        return helpMsg;
    }

    public void setHelpMsg(String helpMsg) {
        this.helpMsg = helpMsg;
    }

    public List<CatListBean> getCatList() {
        return catList;
    }

    public void setCatList(List<CatListBean> catList) {
        this.catList = catList;
    }

    /**
     * Static nested class, so a CatListBean can be created without an enclosing UserConsumeInfo.
     */
    public static class CatListBean {
        /**
         * cateName : 化妆洗漱
         * orderMoney : 630.95
         */

        private String cateName;
        /**
         * Binary floating point: adding several two-decimal amounts can give a result that is not
         * exactly the printed sum, so round before display.
         */
        private double orderMoney;

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public double getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(double orderMoney) {
            this.orderMoney = orderMoney;
        }
    }
}
