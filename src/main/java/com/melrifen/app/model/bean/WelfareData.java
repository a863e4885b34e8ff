package com.melrifen.app.model.bean;

import java.util.ArrayList;

/**
 * 等级福利，isReceive 为"1"时已领取
 */
public class WelfareData {
    private String isReceive;
    private String msg;
    private ArrayList<WelfareInfo> welfare;
    private String welfareTitle;

    public String getMsg() {
        return msg;
    }

    public ArrayList<WelfareInfo> getWelfare() {
        return welfare;
    }

    public String getWelfareTitle() {
        return welfareTitle;
    }

    public boolean isReceive() {
        return "1".equals(isReceive);
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    /**
     * 一项福利，type：1 购物红包，2 实物
     */
    public static class WelfareInfo {
        private String bigImg;
        private String buttonTitle;
        private String img;
        private String itemId;
        private String msg;
        private String orderId;
        private String title;
        private String type;
        private String wId;
        private String isReceive;

        public String getBigImg() {
            return bigImg;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getImg() {
            return img;
        }

        public String getItemId() {
            return itemId;
        }

        public String getMsg() {
            return msg;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getWId() {
            return wId;
        }

        public boolean isReceive() {
            return "1".equals(isReceive);
        }

        public void setReceiveStatus(String isReceive) {
            this.isReceive = isReceive;
        }

        public void setButtonTitle(String buttonTitle) {
            this.buttonTitle = buttonTitle;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
