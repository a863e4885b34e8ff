/*
 * Holds the record of one refund process: a single goods entry and an ordered list of log entries.
 * Each LogBean carries a time string, a type code and a description as strings, plus a LogMsg with
 * message lines, image strings and BackImg pairs of original and thumbnail image strings. The
 * nested classes are static, so they can be created without an outer instance.
 */
package com.melrifen.app.model.refund;

import java.util.List;

/**
 * 退款流程
 */

public class OrderRefundRecodeInfo {
    /**
     * With no import, GoodsInfo resolves to the class of that name in this package, not to the one
     * in goodsrecommend.
     */
    private GoodsInfo     goods;
    /**
     * Entries are kept in the list order they were given; this class never sorts them.
     */
    private List<LogBean> log;

    public GoodsInfo getGoods() {
        return goods;
    }

    public List<LogBean> getLog() {
        return log;
    }

    public void setGoods(GoodsInfo goods) {
        this.goods = goods;
    }

    public void setLog(List<LogBean> log) {
        this.log = log;
    }

    /**
     * One log entry. Its type is a String here, while the sample above shows a number, so any
     * comparison must be done on text.
     */
    public static class LogBean {
        /**
         * addTime : 2017-06-23 10:10:22
         * log : {"msg":["订单审核通过，自动打回到商品详情页面"],"img":[],"backImg":[{"originalImg":"","thumbImg":""}]}
         * type : 2
         * typeDesc : 后台通过
         */

        private String addTime;
        private String type;
        private String typeDesc;
        /**
         * Nested object matching the "log" key in the sample above.
         */
        private LogMsg log;

        public String getAddTime() {
            return addTime;
        }

        public LogMsg getLog() {
            return log;
        }

        public String getType() {
            return type;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setLog(LogMsg log) {
            this.log = log;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTypeDesc(String typeDesc) {
            this.typeDesc = typeDesc;
        }

        /**
         * Three parallel lists: message lines, image strings and BackImg pairs. Any of them may be
         * null or empty.
         */
        public static class LogMsg {
            private List<String>  msg;
            private List<String>  img;
            private List<BackImg> backImg;

            public List<BackImg> getBackImg() {
                return backImg;
            }

            public List<String> getImg() {
                return img;
            }

            public List<String> getMsg() {
                return msg;
            }

            public void setBackImg(List<BackImg> backImg) {
                this.backImg = backImg;
            }

            public void setImg(List<String> img) {
                this.img = img;
            }

            public void setMsg(List<String> msg) {
                this.msg = msg;
            }
        }

        /**
         * Pairs an original image string with its thumbnail string.
         */
        public static class BackImg {
            private String originalImg;
            private String thumbImg;

            public String getOriginalImg() {
                return originalImg;
            }

            public String getThumbImg() {
                return thumbImg;
            }

            public void setOriginalImg(String originalImg) {
                this.originalImg = originalImg;
            }

            public void setThumbImg(String thumbImg) {
                this.thumbImg = thumbImg;
            }
        }
    }

}
