/*
 * Models the my-store home response: owner, team upgrade entry, statistics, tabs, promotions, ads,
 * gift goods and spending progress toward a store upgrade. Each list item type has its own static
 * isEmptyOrNULL check. The nested AdBean, PromotionBean, TaskBean and ChildTask are standalone
 * static classes; no field of MyStoreInfo refers to them.
 */
package com.melrifen.app.model.my_store;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的店铺首页
 */
public class MyStoreInfo {
    private MyStoreUser user;
    private MyStoreTeamUpgrade teamUpgradeInfo;
    /**
     * The getters return these lists themselves, not copies, and return null when a list was never
     * assigned.
     */
    private ArrayList<MyStoreStatistics> statistics;
    private ArrayList<MyStoreTabItem> tab;
    private ArrayList<MyStorePromotionItem> promotion;
    private MyStoreAd ad;
    private String h5Url;
    /**
     * Declared as List rather than ArrayList, unlike the three lists above.
     */
    private List<MyStoreGoodsItem> goodsLists;
    private String orderAmount; // 升级云店需要的消费金额
    private String myOrderAmount; // 已消费金额
    private int myOrderPercentage; // 消费进度，0-100
    private String orderAmountUrl;
    private String diffOrderMsg;

    public MyStoreUser getUser() {
        return user;
    }

    public MyStoreTeamUpgrade getTeamUpgradeInfo() {
        return teamUpgradeInfo;
    }

    public ArrayList<MyStoreStatistics> getStatistics() {
        return statistics;
    }

    public ArrayList<MyStoreTabItem> getTab() {
        return tab;
    }

    public ArrayList<MyStorePromotionItem> getPromotion() {
        return promotion;
    }

    public MyStoreAd getAd() {
        return ad;
    }

    public String getH5Url() {
        return h5Url;
    }

    public List<MyStoreGoodsItem> getGoodsLists() {
        return goodsLists;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getMyOrderAmount() {
        return myOrderAmount;
    }

    /**
     * Returned as stored, with no clamping, so any value the response carries reaches the caller
     * unchanged.
     */
    public int getMyOrderPercentage() {
        return myOrderPercentage;
    }

    public String getOrderAmountUrl() {
        return orderAmountUrl;
    }

    public String getDiffOrderMsg() {
        return diffOrderMsg;
    }

    /**
     * 广告位
     */
    public static class AdBean {

        /**
         * CenterBean is nested inside AdBean, which declares no fields of its own.
         */
        public static class CenterBean {
            private String adCode;
            private String adLink;

            public String getAdCode() {
                return adCode;
            }

            public String getAdLink() {
                return adLink;
            }
        }
    }

    /**
     * 推广项，number 为角标数字
     */
    public static class PromotionBean {
        private String type;
        private String title;
        private String newImg;
        private String number;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getNewImg() {
            return newImg;
        }

        public String getNumber() {
            return number;
        }

        /**
         * The only setter in PromotionBean, so the badge number can be changed locally while the
         * other fields stay as parsed.
         */
        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * 任务，isFinish、isNew 为"1"时成立
     */
    public static class TaskBean {
        private String title;
        private String tips;
        private String img;
        private String icon;
        private String buttonName;
        private String link;
        private String explain;
        private String taskNumMsg;
        /**
         * Kept as a String and exposed only through the boolean isFinish below.
         */
        private String isFinish;
        private String isNew;
        /**
         * A single ChildTask object despite the plural name.
         */
        private ChildTask secondLists;

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }

        public String getImg() {
            return img;
        }

        public String getIcon() {
            return icon;
        }

        public String getButtonName() {
            return buttonName;
        }

        public String getLink() {
            return link;
        }

        public String getExplain() {
            return explain;
        }

        public String getTaskNumMsg() {
            return taskNumMsg;
        }

        /**
         * Only the exact string "1" counts; "0", "true", an empty string or null all give false.
         */
        public boolean isFinish() {
            return "1".equals(isFinish);
        }

        /**
         * Follows the same rule as isFinish: only "1" gives true.
         */
        public boolean isNew() {
            return "1".equals(isNew);
        }

        public ChildTask getSecondLists() {
            return secondLists;
        }
    }

    /**
     * 任务的子任务
     */
    public static class ChildTask {
        private String title;
        private String moneyMsg;
        private String buttonTitle;

        public String getTitle() {
            return title;
        }

        public String getMoneyMsg() {
            return moneyMsg;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }
    }
}
