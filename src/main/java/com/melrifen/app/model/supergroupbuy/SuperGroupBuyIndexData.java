/*
 * Holds the super group-buy home page payload: header text, a share switch and type, a list of
 * goods and a list of tabs, with each goods entry modelled by the nested GoodsBean. The outer
 * object is Parcelable, but its parcel form carries only topTips, xcxShareEnable and xcxShareType,
 * so lists and tab are null in an instance rebuilt from a Parcel. Each GoodsBean carries a
 * transient countdown helper that SuperGroupBuyIndexResult attaches after mapping a response. That
 * helper is left out of equality and hashing, and clone copies fields by reference, so a clone
 * shares the same helper.
 */
package com.melrifen.app.model.supergroupbuy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrifen.app.common.timer.ServerTimeSync;

import java.util.List;

/**
 * Description: 超级团首页的数据
 */
public class SuperGroupBuyIndexData implements Parcelable {
    private String topTips;
    /**
     * Raw share switch; only the exact string "1" turns mini-program sharing on, as read by
     * isShareMiniProgram.
     */
    private String xcxShareEnable;
    /**
     * Primitive, so it reads as 0 whenever it is never set.
     */
    private int xcxShareType;

    /**
     * Neither this list nor tab is written by writeToParcel or read by the Parcel constructor.
     */
    private List<SuperGroupBuyIndexData.GoodsBean> lists;
    private List<TabData> tab;

    /**
     * Reads the three values in the same order writeToParcel writes them (string, string, int); a
     * change on one side must be mirrored on the other, or each field reads data meant for
     * another.
     */
    protected SuperGroupBuyIndexData(Parcel in) {
        topTips = in.readString();
        xcxShareEnable = in.readString();
        xcxShareType = in.readInt();
    }

    /**
     * The Parcelable contract requires this creator to rebuild instances; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<SuperGroupBuyIndexData> CREATOR = new Creator<SuperGroupBuyIndexData>() {
        @Override
        public SuperGroupBuyIndexData createFromParcel(Parcel in) {
            return new SuperGroupBuyIndexData(in);
        }

        @Override
        public SuperGroupBuyIndexData[] newArray(int size) {
            return new SuperGroupBuyIndexData[size];
        }
    };

    public List<SuperGroupBuyIndexData.GoodsBean> getLists() {
        return lists;
    }

    public List<TabData> getTab() {
        return tab;
    }

    public String getTopTips() {
        return topTips;
    }

    public String getXcxShareEnable() {
        return xcxShareEnable;
    }

    public int getXcxShareType() {
        return xcxShareType;
    }

    /**
     * TextUtils.equals accepts null, so a null switch or any value other than "1" (for example
     * "true" or "0") gives false.
     */
    public boolean isShareMiniProgram() {
        return TextUtils.equals(xcxShareEnable, "1");
    }

    public void setLists(List<SuperGroupBuyIndexData.GoodsBean> lists) {
        this.lists = lists;
    }

    public void setTab(List<TabData> tab) {
        this.tab = tab;
    }

    public void setTopTips(String topTips) {
        this.topTips = topTips;
    }

    public void setXcxShareEnable(String xcxShareEnable) {
        this.xcxShareEnable = xcxShareEnable;
    }

    public void setXcxShareType(int xcxShareType) {
        this.xcxShareType = xcxShareType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topTips);
        dest.writeString(this.xcxShareEnable);
        dest.writeInt(this.xcxShareType);
    }

    /**
     * One goods card, with its times and countdown kept as raw strings. The countdown helper is
     * attached to each item after the response is mapped. Implements Cloneable so callers can copy
     * an item, and the copy shares object references with the original.
     */
    public static class GoodsBean implements Cloneable {
        private String tgId;
        private String goodsId;
        private String goodsName;
        private String goodsImg;
        private String shopPrice;
        private String tuanPrice;
        private String tuanPriceDesc;
        private String shopPriceDesc;
        private String leftButton;
        private String rightButton;
        /**
         * Stock count; isSoldOut treats only exactly 0 as sold out, so a negative value counts as
         * in stock.
         */
        private long goodsNumber;
        private String goodsSalesDesc;
        private String bannerImg;
        /**
         * Raw flag string read by isBannerImg; bannerImg holds the image value itself.
         */
        private String isBannerImg;
        private String startTimeDesc;
        private String startTime;
        private String endTime;
        private String status;
        private String countdown;

        /**
         * Being transient keeps this field out of Java serialization. equals and hashCode also
         * ignore it, so two items with different helpers still compare equal. It is null until
         * setCountDownHelper is called.
         */
        private transient ServerTimeSync countDownHelper;

        public String getBannerImg() {
            return bannerImg;
        }

        public ServerTimeSync getCountDownHelper() {
            return countDownHelper;
        }

        public String getCountdown() {
            return countdown;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public long getGoodsNumber() {
            return goodsNumber;
        }

        public String getGoodsSalesDesc() {
            return goodsSalesDesc;
        }

        public String getIsBannerImg() {
            return isBannerImg;
        }

        public String getLeftButton() {
            return leftButton;
        }

        public String getRightButton() {
            return rightButton;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public String getShopPriceDesc() {
            return shopPriceDesc;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTimeDesc() {
            return startTimeDesc;
        }

        public String getStatus() {
            return status;
        }

        public String getTgId() {
            return tgId;
        }

        public String getTuanPrice() {
            return tuanPrice;
        }

        public String getTuanPriceDesc() {
            return tuanPriceDesc;
        }

        /**
         * Only the exact string "1" gives true; null or any other value gives false.
         */
        public boolean isBannerImg() {
            return TextUtils.equals("1", isBannerImg);
        }

        /**
         * 是否正在开团中
         */
        public boolean isOnGoing() {
            // A status of "1" means ongoing; a null status gives false because TextUtils.equals
            // handles null.
            return TextUtils.equals(status, "1");
        }

        /**
         * 是否已售罄
         */
        public boolean isSoldOut() {
            // Compares the long count with 0 exactly, so a count of -1 returns false.
            return goodsNumber == 0;
        }

        public void setBannerImg(String bannerImg) {
            this.bannerImg = bannerImg;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        public void setCountDownHelper(ServerTimeSync countDownHelper) {
            this.countDownHelper = countDownHelper;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsNumber(long goodsNumber) {
            this.goodsNumber = goodsNumber;
        }

        public void setGoodsSalesDesc(String goodsSalesDesc) {
            this.goodsSalesDesc = goodsSalesDesc;
        }

        public void setIsBannerImg(String isBannerImg) {
            this.isBannerImg = isBannerImg;
        }

        public void setLeftButton(String leftButton) {
            this.leftButton = leftButton;
        }

        public void setRightButton(String rightButton) {
            this.rightButton = rightButton;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public void setShopPriceDesc(String shopPriceDesc) {
            this.shopPriceDesc = shopPriceDesc;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartTimeDesc(String startTimeDesc) {
            this.startTimeDesc = startTimeDesc;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTgId(String tgId) {
            this.tgId = tgId;
        }

        public void setTuanPrice(String tuanPrice) {
            this.tuanPrice = tuanPrice;
        }

        public void setTuanPriceDesc(String tuanPriceDesc) {
            this.tuanPriceDesc = tuanPriceDesc;
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier fold over the same fields that equals compares, with
            // each null field contributing 0; countDownHelper is left out so that hashCode stays
            // consistent with equals.
            int result = tgId != null ? tgId.hashCode() : 0;
            result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
            result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
            result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
            result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
            result = 31 * result + (tuanPrice != null ? tuanPrice.hashCode() : 0);
            result = 31 * result + (tuanPriceDesc != null ? tuanPriceDesc.hashCode() : 0);
            result = 31 * result + (shopPriceDesc != null ? shopPriceDesc.hashCode() : 0);
            result = 31 * result + (leftButton != null ? leftButton.hashCode() : 0);
            result = 31 * result + (rightButton != null ? rightButton.hashCode() : 0);
            // Folds the 64-bit count into 32 bits by XOR-ing its high and low halves. For
            // goodsNumber = 4294967297 (2^32 + 1) the high half is 1, the XOR gives 2^32, and the
            // int cast of that is 0.
            result = 31 * result + (int) (goodsNumber ^ (goodsNumber >>> 32));
            result = 31 * result + (goodsSalesDesc != null ? goodsSalesDesc.hashCode() : 0);
            result = 31 * result + (bannerImg != null ? bannerImg.hashCode() : 0);
            result = 31 * result + (isBannerImg != null ? isBannerImg.hashCode() : 0);
            result = 31 * result + (startTimeDesc != null ? startTimeDesc.hashCode() : 0);
            result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            result = 31 * result + (status != null ? status.hashCode() : 0);
            result = 31 * result + (countdown != null ? countdown.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // The same instance returns true before any field is compared.
            if (this == obj) {
                return true;
            }

            // An exact class check rather than instanceof means a subclass instance never equals a
            // GoodsBean, which keeps equals symmetric.
            if (obj == null || obj.getClass() != GoodsBean.class) {
                return false;
            }

            final GoodsBean car = (GoodsBean) obj;
            // The primitive count is compared first. Each string then follows one pattern: if ours
            // is null theirs must be null too, otherwise String.equals decides. Every field hashed
            // in hashCode is checked here, and countDownHelper is not.
            if (this.goodsNumber != car.goodsNumber) {
                return false;
            } else if (this.tgId != null ? !this.tgId.equals(car.tgId) : car.tgId != null) {
                return false;
            } else if (this.goodsId != null ? !this.goodsId.equals(car.goodsId) : car.goodsId != null) {
                return false;
            } else if (this.goodsName != null ? !this.goodsName.equals(car.goodsName) : car.goodsName != null) {
                return false;
            } else if (this.goodsImg != null ? !this.goodsImg.equals(car.goodsImg) : car.goodsImg != null) {
                return false;
            } else if (this.shopPrice != null ? !this.shopPrice.equals(car.shopPrice) : car.shopPrice != null) {
                return false;
            } else if (this.tuanPrice != null ? !this.tuanPrice.equals(car.tuanPrice) : car.tuanPrice != null) {
                return false;
            } else if (this.tuanPriceDesc != null ? !this.tuanPriceDesc.equals(car.tuanPriceDesc) : car.tuanPriceDesc != null) {
                return false;
            } else if (this.shopPriceDesc != null ? !this.shopPriceDesc.equals(car.shopPriceDesc) : car.shopPriceDesc != null) {
                return false;
            } else if (this.leftButton != null ? !this.leftButton.equals(car.leftButton) : car.leftButton != null) {
                return false;
            } else if (this.rightButton != null ? !this.rightButton.equals(car.rightButton) : car.rightButton != null) {
                return false;
            } else if (this.goodsSalesDesc != null ? !this.goodsSalesDesc.equals(car.goodsSalesDesc) : car.goodsSalesDesc != null) {
                return false;
            } else if (this.bannerImg != null ? !this.bannerImg.equals(car.bannerImg) : car.bannerImg != null) {
                return false;
            } else if (this.isBannerImg != null ? !this.isBannerImg.equals(car.isBannerImg) : car.isBannerImg != null) {
                return false;
            } else if (this.startTimeDesc != null ? !this.startTimeDesc.equals(car.startTimeDesc) : car.startTimeDesc != null) {
                return false;
            } else if (this.startTime != null ? !this.startTime.equals(car.startTime) : car.startTime != null) {
                return false;
            } else if (this.endTime != null ? !this.endTime.equals(car.endTime) : car.endTime != null) {
                return false;
            } else if (this.status != null ? !this.status.equals(car.status) : car.status != null) {
                return false;
            } else if (this.countdown == null ? car.countdown != null : !this.countdown.equals(car.countdown)) {
                return false;
            } else {
                return true;
            }
        }

        @NonNull
        @Override
        public GoodsBean clone() {
            // super.clone copies every field by reference, so the copy shares the countDownHelper
            // object with the original.
            try {
                return (GoodsBean) super.clone();
            } catch (CloneNotSupportedException e) {
                // This cannot happen because the class implements Cloneable; the checked exception
                // is wrapped so clone needs no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

}
