/*
 * Describes one rebate goods item in detail: names, prices, images, shop, coupon, share and
 * collect state, descriptive text and three ADInfo blocks. Most fields are raw values with getters
 * and setters. canShare, isCollected and isGoodsStatusInvalid turn the coded fields canShare,
 * collectRecId and goodsStatus into booleans. The class is Parcelable: it writes its 29 fields in
 * a fixed order that the Parcel constructor reads back in the same order, and the nested
 * RebateCouponInfo, SearchResultItem and ADInfo values travel through their own Parcelable forms.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.search.SearchResultItem;

import java.util.List;

/**
 * 佣金商品详情
 */
public class RebateGoodsDetailData implements Cloneable, Parcelable {

    private String goodsId;
    private String goodsName;
    private String goodsImg;
    /**
     * A string list parcelled with writeStringList, so a null list comes back null rather than
     * empty.
     */
    private List<String> goodsPicture;
    /**
     * Prices are held as strings exactly as supplied; nothing here parses them or compares them as
     * numbers.
     */
    private String goodsPrice;
    private String shopPriceDesc;
    private String couponPrice;
    /**
     * Nested coupon that travels through writeParcelable and readParcelable, so it must stay
     * Parcelable and may be null.
     */
    private RebateCouponInfo couponInfo;
    private List<String> listsTag;
    private String shopName;
    private String shopImg;
    /**
     * A plain int that is 0 when unset; no value is interpreted in this class.
     */
    private int platformType; // 商品所属平台
    private String isOwner; //是否为自营商品
    private String left; //左侧文案
    private String right; //右侧文案
    private String ckJumpUrl; //原始页面CK地址
    /**
     * Stored as the raw string; canShare() treats only "1" as true, while getCanShare returns the
     * text unchanged.
     */
    private String canShare; //是否可以分享
    private String descUrl; //描述的二级URL
    private String tbUrl; // 淘宝的二级页面
    private String tbShareMsg;
    /**
     * Drives isCollected: any value above 0 counts as collected, so 0 and negatives both mean not
     * collected.
     */
    private int collectRecId; // 收藏id
    private String status;
    private String bottomMsg; //底部文案
    /**
     * Read by isGoodsStatusInvalid, which flags every nonzero value, negatives included.
     */
    private int goodsStatus; //商品状态(0:正常，其他为无效)
    private List<String> goodsDesc; //商品描述
    /**
     * Parcelled as a typed list, so every element must be a SearchResultItem that its CREATOR can
     * rebuild.
     */
    private List<SearchResultItem> collectLists;
    /**
     * The three ADInfo fields are written last and read last, each through its own Parcelable form
     * with ADInfo's class loader; a null value survives the round trip.
     */
    private ADInfo officialActivity;
    private ADInfo officialNotice;
    private ADInfo adInfo;

    public RebateGoodsDetailData() {
    }

    /**
     * 是否可以分享
     * 0：不可以 1：可以
     * @return
     */
    public boolean canShare() {
        // Uses "1".equals so a null field gives false instead of throwing; "0", "true" and "01"
        // all give false.
        return "1".equals(canShare);
    }

    /**
     * 是否已收藏
     * @return
     */
    public boolean isCollected() {
        // Example: 12 gives true, while 0 or -3 gives false.
        return collectRecId > 0;
    }

    /**
     * 商品是否无效（状态不为正常）
     */
    public boolean isGoodsStatusInvalid() {
        // Example: 0 gives false, while 1, 2 or -1 all give true.
        return goodsStatus != 0;
    }

    public RebateCouponInfo getCouponInfo() {
        return couponInfo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public List<String> getGoodsPicture() {
        return goodsPicture;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public List<String> getListsTag() {
        return listsTag;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public int getPlatformType() {
        return platformType;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }
    public String getStatus() {
        return status;
    }

    public String getCanShare() {
        return canShare;
    }

    public String getCkJumpUrl() {
        return ckJumpUrl;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public String getTbShareMsg() {
        return tbShareMsg;
    }

    public String getTbUrl() {
        return tbUrl;
    }

    public int getCollectRecId() {
        return collectRecId;
    }

    public String getBottomMsg() {
        return bottomMsg;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public List<String> getGoodsDesc() {
        return goodsDesc;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsDesc(List<String> goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public List<SearchResultItem> getCollectLists() {
        return collectLists;
    }

    public void setCollectLists(List<SearchResultItem> collectLists) {
        this.collectLists = collectLists;
    }

    public ADInfo getOfficialActivity() {
        return officialActivity;
    }

    public void setOfficialActivity(ADInfo officialActivity) {
        this.officialActivity = officialActivity;
    }

    public ADInfo getOfficialNotice() {
        return officialNotice;
    }

    public void setOfficialNotice(ADInfo officialNotice) {
        this.officialNotice = officialNotice;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }

    public void setAdInfo(ADInfo info) {
        this.adInfo = info;
    }

    public ADInfo getAdInfo() {
        return adInfo;
    }

    public void setBottomMsg(String bottomMsg) {
        this.bottomMsg = bottomMsg;
    }

    public void setCanShare(String canShare) {
        this.canShare = canShare;
    }

    public void setCkJumpUrl(String ckJumpUrl) {
        this.ckJumpUrl = ckJumpUrl;
    }

    public void setCollectRecId(int collectRecId) {
        this.collectRecId = collectRecId;
    }

    public void setCouponInfo(RebateCouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsPicture(List<String> goodsPicture) {
        this.goodsPicture = goodsPicture;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setTbShareMsg(String tbShareMsg) {
        this.tbShareMsg = tbShareMsg;
    }

    public void setTbUrl(String tbUrl) {
        this.tbUrl = tbUrl;
    }

    public void setListsTag(List<String> listsTag) {
        this.listsTag = listsTag;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special contents flag is
        // needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: each value must be read back
        // with the matching type at the same position, so a new field goes in at the same spot in
        // both methods, and any mismatch shifts every later read.
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImg);
        dest.writeStringList(this.goodsPicture);
        dest.writeString(this.goodsPrice);
        dest.writeString(this.shopPriceDesc);
        dest.writeString(this.couponPrice);
        // flags are passed on so nested Parcelables are written with the same flags as this
        // object.
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeStringList(this.listsTag);
        dest.writeString(this.shopName);
        dest.writeString(this.shopImg);
        dest.writeInt(this.platformType);
        dest.writeString(this.isOwner);
        dest.writeString(this.left);
        dest.writeString(this.right);
        dest.writeString(this.ckJumpUrl);
        dest.writeString(this.canShare);
        dest.writeString(this.descUrl);
        dest.writeString(this.tbUrl);
        dest.writeString(this.tbShareMsg);
        dest.writeInt(this.collectRecId);
        dest.writeString(this.status);
        dest.writeString(this.bottomMsg);
        dest.writeInt(this.goodsStatus);
        dest.writeStringList(this.goodsDesc);
        // writeTypedList writes each SearchResultItem without its class name, which is why the
        // reader must supply SearchResultItem.CREATOR.
        dest.writeTypedList(this.collectLists);
        dest.writeParcelable(this.officialActivity, flags);
        dest.writeParcelable(this.officialNotice, flags);
        dest.writeParcelable(this.adInfo, flags);
    }

    protected RebateGoodsDetailData(Parcel in) {
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.goodsImg = in.readString();
        // createStringArrayList returns a new ArrayList, or null when a null list was written.
        this.goodsPicture = in.createStringArrayList();
        this.goodsPrice = in.readString();
        this.shopPriceDesc = in.readString();
        this.couponPrice = in.readString();
        // readParcelable needs a class loader that can find RebateCouponInfo; passing that class's
        // own loader lets the nested object be rebuilt.
        this.couponInfo = in.readParcelable(RebateCouponInfo.class.getClassLoader());
        this.listsTag = in.createStringArrayList();
        this.shopName = in.readString();
        this.shopImg = in.readString();
        this.platformType = in.readInt();
        this.isOwner = in.readString();
        this.left = in.readString();
        this.right = in.readString();
        this.ckJumpUrl = in.readString();
        this.canShare = in.readString();
        this.descUrl = in.readString();
        this.tbUrl = in.readString();
        this.tbShareMsg = in.readString();
        this.collectRecId = in.readInt();
        this.status = in.readString();
        this.bottomMsg = in.readString();
        this.goodsStatus = in.readInt();
        this.goodsDesc = in.createStringArrayList();
        // Must pair with the writeTypedList call above; it rebuilds each element through
        // SearchResultItem.CREATOR.
        this.collectLists = in.createTypedArrayList(SearchResultItem.CREATOR);
        this.officialActivity = in.readParcelable(ADInfo.class.getClassLoader());
        this.officialNotice = in.readParcelable(ADInfo.class.getClassLoader());
        this.adInfo = in.readParcelable(ADInfo.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays of them; it only
     * forwards to the Parcel constructor.
     */
    public static final Creator<RebateGoodsDetailData> CREATOR = new Creator<RebateGoodsDetailData>() {
        @Override
        public RebateGoodsDetailData createFromParcel(Parcel source) {
            return new RebateGoodsDetailData(source);
        }

        @Override
        public RebateGoodsDetailData[] newArray(int size) {
            return new RebateGoodsDetailData[size];
        }
    };
}
