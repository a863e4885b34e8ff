/*
 * Bundles the data shown on one screen, which is two share descriptions, three image or link
 * strings, a coupon list and a goods list, and passes them through Android Parcels. writeToParcel
 * and the Parcel constructor walk the seven fields in one fixed order, so the two must be changed
 * together. Nested RecruitShare and RecruitCoupon values are written by their own Parcelable code,
 * and so are GoodsInfo values through GoodsInfo.CREATOR, so their field order matters here too.
 */
package com.melrifen.app.model.recruitgoods;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrifen.app.model.goodsrecommend.GoodsInfo;

import java.util.ArrayList;

/**
 * 贤惠圈首页接口返回
 */

public class RecruitGoodsData implements Parcelable {

    /** 分享信息*/
    private RecruitShare shareInfo;
    /** 首页显示新人专享 */
    private String newExclusiveImg;
    /** 关于我们/产品招募视频封面图 */
    private String aboutUsVideoCover;
    /** 关于我们/产品招募url */
    private String aboutUsUrl;
    /** 分享优惠卷信息*/
    private ArrayList<RecruitCoupon> couponInfo;
    /** 有货推荐 */
    private ArrayList<GoodsInfo> goodsLists;
    /** 关于我们/产品招募分享信息 */
    private RecruitShare aboutUsShareInfo;

    /**
     * Reads the fields in exactly the write order: shareInfo, newExclusiveImg, aboutUsVideoCover,
     * aboutUsUrl, couponInfo, goodsLists, aboutUsShareInfo.
     */
    protected RecruitGoodsData(Parcel in) {
        // readParcelable needs a class loader that can find RecruitShare. A null written by
        // writeParcelable reads back as null.
        shareInfo = in.readParcelable(RecruitShare.class.getClassLoader());
        newExclusiveImg = in.readString();
        aboutUsVideoCover = in.readString();
        aboutUsUrl = in.readString();
        // createTypedArrayList builds each element through RecruitCoupon.CREATOR. A null list
        // written by writeTypedList comes back as null, not as an empty list.
        couponInfo = in.createTypedArrayList(RecruitCoupon.CREATOR);
        goodsLists = in.createTypedArrayList(GoodsInfo.CREATOR);
        aboutUsShareInfo = in.readParcelable(RecruitShare.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, which is why the reading side only has to
        // supply a class loader.
        dest.writeParcelable(shareInfo, flags);
        dest.writeString(newExclusiveImg);
        dest.writeString(aboutUsVideoCover);
        dest.writeString(aboutUsUrl);
        // writeTypedList stores only the element data, not the element class, so the reader must
        // pass the matching CREATOR.
        dest.writeTypedList(couponInfo);
        dest.writeTypedList(goodsLists);
        dest.writeParcelable(aboutUsShareInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances.
     */
    public static final Creator<RecruitGoodsData> CREATOR = new Creator<RecruitGoodsData>() {
        @Override
        public RecruitGoodsData createFromParcel(Parcel in) {
            return new RecruitGoodsData(in);
        }

        @Override
        public RecruitGoodsData[] newArray(int size) {
            return new RecruitGoodsData[size];
        }
    };

    public RecruitShare getAboutUsShareInfo() {
        return aboutUsShareInfo;
    }

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public String getAboutUsVideoCover() {
        return aboutUsVideoCover;
    }

    public ArrayList<RecruitCoupon> getCouponInfo() {
        return couponInfo;
    }

    public ArrayList<GoodsInfo> getGoodsLists() {
        return goodsLists;
    }

    public String getNewExclusiveImg() {
        return newExclusiveImg;
    }

    public RecruitShare getShareInfo() {
        return shareInfo;
    }

    public void setAboutUsShareInfo(RecruitShare aboutUsShareInfo) {
        this.aboutUsShareInfo = aboutUsShareInfo;
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public void setAboutUsVideoCover(String aboutUsVideoCover) {
        this.aboutUsVideoCover = aboutUsVideoCover;
    }

    public void setCouponInfo(ArrayList<RecruitCoupon> couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setGoodsLists(ArrayList<GoodsInfo> goodsLists) {
        this.goodsLists = goodsLists;
    }

    public void setNewExclusiveImg(String newExclusiveImg) {
        this.newExclusiveImg = newExclusiveImg;
    }

    public void setShareInfo(RecruitShare shareInfo) {
        this.shareInfo = shareInfo;
    }
}
