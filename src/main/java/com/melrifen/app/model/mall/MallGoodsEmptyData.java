/*
 * Guide data shown when the mall goods list is empty: a tip, links for adding goods and for the
 * income guide, popup text, a ranking list and an ad flag. It implements Parcelable so it can be
 * put into a Bundle or an Intent. The parcel constructor and writeToParcel handle the five string
 * fields in one fixed order. RankInfo holds one ranking row as an avatar and a description.
 */
package com.melrifen.app.model.mall;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 获取商城商品为空时的引导语数据
 */
public class MallGoodsEmptyData implements Parcelable {
    /**
     * 提示语
     */
    private String tips;
    /**
     * 添加商品地址
     */
    private String addGoodsUrl;
    /**
     * 收益攻略跳转链接
     */
    private String incomeUrl;
    /**
     * 收益攻略弹框显示文案
     */
    private String popUrl;
    /**
     * 推广商品管理员的奖励金排名
     */
    private List<RankInfo> lists;
    /**
     * 广告是否为空 (0:空 1:非空)
     */
    private String isHas;

    /**
     * Reads the strings in the exact order writeToParcel writes them: tips, addGoodsUrl,
     * incomeUrl, popUrl, isHas. Changing one side without the other shifts every later field.
     */
    protected MallGoodsEmptyData(Parcel in) {
        tips = in.readString();
        addGoodsUrl = in.readString();
        incomeUrl = in.readString();
        popUrl = in.readString();
        isHas = in.readString();
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAddGoodsUrl() {
        return addGoodsUrl;
    }

    public void setAddGoodsUrl(String addGoodsUrl) {
        this.addGoodsUrl = addGoodsUrl;
    }

    public String getIncomeUrl() {
        return incomeUrl;
    }

    public void setIncomeUrl(String incomeUrl) {
        this.incomeUrl = incomeUrl;
    }

    public String getPopUrl() {
        return popUrl;
    }

    public void setPopUrl(String popUrl) {
        this.popUrl = popUrl;
    }

    public String getIsHas() {
        return isHas;
    }

    public void setIsHas(String isHas) {
        this.isHas = isHas;
    }

    /**
     * Android rebuilds instances from a Parcel through this field, so it must stay public static
     * final and keep the name CREATOR.
     */
    public static final Creator<MallGoodsEmptyData> CREATOR = new Creator<MallGoodsEmptyData>() {
        @Override
        public MallGoodsEmptyData createFromParcel(Parcel in) {
            return new MallGoodsEmptyData(in);
        }

        @Override
        public MallGoodsEmptyData[] newArray(int size) {
            return new MallGoodsEmptyData[size];
        }
    };

    public List<RankInfo> getLists() {
        return lists;
    }

    public void setLists(List<RankInfo> lists) {
        this.lists = lists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new parceled field must be written here and read in the constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tips);
        dest.writeString(addGoodsUrl);
        dest.writeString(incomeUrl);
        dest.writeString(popUrl);
        dest.writeString(isHas);
    }

    public boolean isHas() {
        return "0".equals(isHas);
    }

    /**
     * Plain holder for one ranking row; it does not implement Parcelable.
     */
    public static class RankInfo {
        /**
         * 头像地址
         */
        private String avatar;
        /**
         * 文字描述
         */
        private String desc;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
