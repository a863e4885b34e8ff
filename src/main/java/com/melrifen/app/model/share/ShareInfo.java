/*
 * Holds the strings, nested objects and goods list that describe one share, such as titles,
 * images, price texts and invitation text, behind plain getters and setters. It also has a few
 * derived lookups. getImageUrl and getQrCodeUrl pick between top-level fields and values from the
 * nested ShareValidInfo based on a flag the caller passes, and hasXcxImg and isShowPoster turn
 * string fields into yes/no answers. The object moves between Android components as a Parcelable.
 * writeToParcel writes every field in one fixed sequence, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so the two must always change
 * together.
 */
package com.melrifen.app.model.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrifen.app.model.mall.GoodsInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareInfo implements Serializable, Parcelable {

    /**
     * 标题
     */
    private String shareTitle;

    /**
     * 短标题
     */
    private String shareShortTitle;

    /**
     * 描述
     */
    private String shareDesc;

    /**
     * 缩略图
     */
    private String shareImg;

    /**
     * 分享链接
     */
    private String shareUrl;

    /**
     * 分享显示的图片
     */
    private String sharePhoto;

    /**
     * 分享文字
     */
    private String shareMsg;

    /**
     * logo
     */
    private String shareLogo;

    /**
     * 邀请语
     */
    private String shareInvite;

    /**
     * Carried as an opaque string; apart from its getter, setter, toString and the parcel pair, no
     * code here reads it, and the same holds for shareDomain below.
     */
    private String shareUserDomain;

    private String shareDomain;

    /**
     * 头像
     */
    private String shareUserAvatar;

    /**
     * 分享邀请文案
     */
    private ShareUserInviteInfo shareUserInvite;

    /**
     * 分享今日热销
     */
    private String shareGoodsToday;

    /**
     * 销量:3222
     */
    private String salesnumDesc;

    /**
     * 范围价:￥5.00 ~ ￥6.00
     */
    private String price;

    /**
     * 分享价:￥5.00 ~ ￥6.00
     */
    private String sharePriceDesc;

    /**
     * 市场价:￥5.00 ~ ￥6.00
     */
    private String shareMarketDesc;

    /**
     * 首页图
     */
    private String shareTopPhoto;

    /**
     * 尾页图
     */
    private String shareEndPhoto;

    /**
     * 标题
     */
    private String sharePromptTitle;

    /**
     * 内容
     */
    private String sharePromptNote;

    /**
     * 商品图
     */
    private String goodsImg;

    /**
     * 商品名
     */
    private String goodsName;

    /**
     * 售价
     */
    private String shopPrice;

    /**
     * 市场价
     */
    private String marketPrice;

    /**
     * 分享价(标签)
     */
    private String sharePriceMsg;

    /**
     * 市价(标签)
     */
    private String shareMarketMsg;

    /**
     * 再省
     */
    private String makerPrice;

    /**
     * 红包
     */
    private String redPrice;

    /**
     * 优惠券文案
     */
    private String couponMsg;

    /**
     * Free-form string with no logic attached here; it is unrelated to the int xcxShareType, which
     * is parcelled with writeInt rather than as a string.
     */
    private String type;

    /**
     * 第一行信息
     */
    private String shareMsgOne;

    /**
     * 第二行信息
     */
    private String shareMsgTwo;

    /**
     * 第三行信息
     */
    private String shareMsgThree;

    /**
     * 预估描述
     */
    private String sharePredictDesc;

    /**
     * 有效期内分享返回的有效信息
     */
    private ShareValidInfo shareValidInfo;

    /**
     * 新的分享图
     */
    private String shareNewPhoto;

    /**
     * 微信小程序二维码图
     */
    private String xcxImg;

    /**
     * 分享用户头像
     */
    private String avatar;

    /**
     * 商品信息
     */
    private ArrayList<GoodsInfo> goodsInfo;

    /**
     * 红包中的标题
     */
    private String rebateTitle;

    /**
     * 红包中的金额
     */
    private String rebate;

    /**
     * Opaque string, parcelled between rebate and rebateTopMsg; the read side must keep that same
     * position.
     */
    private String ckShareMoney;

    private String rebateTopMsg;

    /**
     * 小程序ID
     */
    private String xcxId;

    /**
     * 小程序路径
     */
    private String xcxUrl;

    /**
     * 微信小程序二维码
     */
    private String xcxQrCode;

    /**
     * Plain string kept apart from avatar and shareUserAvatar; none of the three is derived from
     * another here.
     */
    private String nickname;

    /**
     * 微信小程序分享方式
     */
    private int xcxShareType;

    /**
     * 跳转小程序 需要的参数
     */
    private XcxShareInfo xcxShare;

    /**
     * Stored and parcelled as-is; nothing here builds or checks it.
     */
    private String downloadUrl;

    private String tbCode;

    /**
     * 是否在分享面板上显示宣传图分享
     * 0时 不显示 其他时显示
     */
    private String showHb;

    /**
     * 分享文案
     */
    private ShareCopy shareCopy;

    /**
     * Parcelled second to last, just before shareActInfo, so a new field added after it must go
     * after shareActInfo in both parcel methods.
     */
    private String shareHeadPic;

    /**
     * 90分享时有的扩展信息
     */
    private ShareExtInfoFor90 shareActInfo;

    /**
     * No-arg constructor leaves every reference field null and xcxShareType at 0, so callers fill
     * the object through the setters; it is separate from the Parcel constructor used by CREATOR.
     */
    public ShareInfo() {}

    public String getAvatar() {
        // Separate from shareUserAvatar; each getter returns only its own field, with no fallback
        // between them.
        return avatar;
    }

    public String getCkShareMoney() {
        return ckShareMoney;
    }

    public String getCouponMsg() {
        return couponMsg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public ArrayList<GoodsInfo> getGoodsInfo() {
        // Returns the stored list itself, not a copy, so changes the caller makes show up in this
        // object and in any later parcel.
        return goodsInfo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImageUrl(boolean isNewServer) {
        // Starts as "" so the old-server branch yields an empty string, not null, when
        // shareValidInfo is absent.
        String shareImage = "";
        if(shareValidInfo != null) {
            shareImage = shareValidInfo.getSharePhoto();
        }
        // Example: isNewServer true returns shareNewPhoto even if it is null, whatever
        // shareValidInfo holds; isNewServer false with shareValidInfo null returns "". The nested
        // lookup above runs in both cases, but only the false branch uses its result.
        return isNewServer ? shareNewPhoto : shareImage;
    }

    public String getMakerPrice() {
        return makerPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPrice() {
        return price;
    }

    public String getQrCodeUrl(boolean isNewServer) {
        // Same default as getImageUrl: "" when shareValidInfo is missing and the old-server branch
        // is taken.
        String qrCodeUrl = "";
        if(shareValidInfo != null) {
            qrCodeUrl = shareValidInfo.getQrcodeUrl();
        }
        // The new-server branch returns shareUrl, the plain share link, so the QR code content
        // comes from a different source in each branch; shareUrl may be null here.
        return isNewServer ? shareUrl : qrCodeUrl;
    }

    public String getRebate() {
        return rebate;
    }

    public String getRebateTitle() {
        return rebateTitle;
    }

    public String getRebateTopMsg() {
        return rebateTopMsg;
    }

    public String getRedPrice() {
        return redPrice;
    }

    public String getSalesnumDesc() {
        return salesnumDesc;
    }

    public ShareExtInfoFor90 getShareActInfo() {
        return shareActInfo;
    }

    public ShareCopy getShareCopy() {
        return shareCopy;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareDomain() {
        return shareDomain;
    }

    public String getShareEndPhoto() {
        return shareEndPhoto;
    }

    public String getShareGoodsToday() {
        return shareGoodsToday;
    }

    public String getShareHeadPic() {
        return shareHeadPic;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareInvite() {
        return shareInvite;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public String getShareMarketDesc() {
        return shareMarketDesc;
    }

    public String getShareMarketMsg() {
        return shareMarketMsg;
    }

    public String getShareMsg() {
        return shareMsg;
    }

    public String getShareMsgOne() {
        return shareMsgOne;
    }

    public String getShareMsgThree() {
        return shareMsgThree;
    }

    public String getShareMsgTwo() {
        return shareMsgTwo;
    }

    public String getShareNewPhoto() {
        return shareNewPhoto;
    }

    public String getSharePhoto() {
        // Returns the top-level field only; getImageUrl never reads it and takes its photo from
        // shareValidInfo or shareNewPhoto instead.
        return sharePhoto;
    }

    public String getSharePredictDesc() {
        return sharePredictDesc;
    }

    public String getSharePriceDesc() {
        return sharePriceDesc;
    }

    public String getSharePriceMsg() {
        return sharePriceMsg;
    }

    public String getSharePromptNote() {
        return sharePromptNote;
    }

    public String getSharePromptTitle() {
        return sharePromptTitle;
    }

    public String getShareShortTitle() {
        return shareShortTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareTopPhoto() {
        return shareTopPhoto;
    }

    public String getShareUrl() {
        // Besides its own use, this value is what getQrCodeUrl(true) returns.
        return shareUrl;
    }

    public String getShareUserAvatar() {
        return shareUserAvatar;
    }

    public String getShareUserDomain() {
        return shareUserDomain;
    }

    public ShareUserInviteInfo getShareUserInvite() {
        return shareUserInvite;
    }

    public ShareValidInfo getShareValidInfo() {
        // May be null; getImageUrl and getQrCodeUrl check for that before reading from it.
        return shareValidInfo;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getShowHb() {
        // Raw string; isShowPoster is the interpreted form and should be preferred for the yes/no
        // decision.
        return showHb;
    }

    public String getTbCode() {
        return tbCode;
    }

    public String getType() {
        return type;
    }

    public String getXcxId() {
        return xcxId;
    }

    public String getXcxImg() {
        return xcxImg;
    }

    public String getXcxQrCode() {
        return xcxQrCode;
    }

    public XcxShareInfo getXcxShare() {
        return xcxShare;
    }

    public int getXcxShareType() {
        // Returns 0 when never set, because the field is a primitive int with no null state.
        return xcxShareType;
    }

    public String getXcxUrl() {
        return xcxUrl;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so this is false for both; a
     * string of only spaces still counts as present.
     */
    public boolean hasXcxImg(){return !TextUtils.isEmpty(this.xcxImg);}

    /**
     * 是否需要显示海报分享宣传图
     * @return showHb 为 "0" 时不显示，其他时显示
     */
    public boolean isShowPoster() {
        // Only the exact string "0" hides the poster; null, "", "00" or " 0" all give true,
        // because "0".equals(null) is false and no trimming or number parsing is done.
        return !"0".equals(this.showHb);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCkShareMoney(String ckShareMoney) {
        this.ckShareMoney = ckShareMoney;
    }

    public void setCouponMsg(String couponMsg) {
        this.couponMsg = couponMsg;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsInfo(ArrayList<GoodsInfo> goodsInfo) {
        // Stores the caller's list reference directly; getGoodsInfo returns this same list.
        this.goodsInfo = goodsInfo;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setMakerPrice(String makerPrice) {
        this.makerPrice = makerPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public void setRebateTitle(String rebateTitle) {
        this.rebateTitle = rebateTitle;
    }

    public void setRebateTopMsg(String rebateTopMsg) {
        this.rebateTopMsg = rebateTopMsg;
    }

    public void setRedPrice(String redPrice) {
        this.redPrice = redPrice;
    }

    public void setSalesnumDesc(String salesnumDesc) {
        this.salesnumDesc = salesnumDesc;
    }

    public void setShareActInfo(ShareExtInfoFor90 shareActInfo) {
        this.shareActInfo = shareActInfo;
    }

    public void setShareCopy(ShareCopy shareCopy) {
        this.shareCopy = shareCopy;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareDomain(String shareDomain) {
        this.shareDomain = shareDomain;
    }

    public void setShareEndPhoto(String shareEndPhoto) {
        this.shareEndPhoto = shareEndPhoto;
    }

    public void setShareGoodsToday(String shareGoodsToday) {
        this.shareGoodsToday = shareGoodsToday;
    }

    public void setShareHeadPic(String shareHeadPic) {
        this.shareHeadPic = shareHeadPic;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareInvite(String shareInvite) {
        this.shareInvite = shareInvite;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    public void setShareMarketDesc(String shareMarketDesc) {
        this.shareMarketDesc = shareMarketDesc;
    }

    public void setShareMarketMsg(String shareMarketMsg) {
        this.shareMarketMsg = shareMarketMsg;
    }

    public void setShareMsg(String shareMsg) {
        this.shareMsg = shareMsg;
    }

    public void setShareMsgOne(String shareMsgOne) {
        this.shareMsgOne = shareMsgOne;
    }

    public void setShareMsgThree(String shareMsgThree) {
        this.shareMsgThree = shareMsgThree;
    }

    public void setShareMsgTwo(String shareMsgTwo) {
        this.shareMsgTwo = shareMsgTwo;
    }

    public void setShareNewPhoto(String shareNewPhoto) {
        // Changes what getImageUrl(true) returns.
        this.shareNewPhoto = shareNewPhoto;
    }

    public void setSharePhoto(String sharePhoto) {
        this.sharePhoto = sharePhoto;
    }

    public void setSharePredictDesc(String sharePredictDesc) {
        this.sharePredictDesc = sharePredictDesc;
    }

    public void setSharePriceDesc(String sharePriceDesc) {
        this.sharePriceDesc = sharePriceDesc;
    }

    public void setSharePriceMsg(String sharePriceMsg) {
        this.sharePriceMsg = sharePriceMsg;
    }

    public void setSharePromptNote(String sharePromptNote) {
        this.sharePromptNote = sharePromptNote;
    }

    public void setSharePromptTitle(String sharePromptTitle) {
        this.sharePromptTitle = sharePromptTitle;
    }

    public void setShareShortTitle(String shareShortTitle) {
        this.shareShortTitle = shareShortTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareTopPhoto(String shareTopPhoto) {
        this.shareTopPhoto = shareTopPhoto;
    }

    public void setShareUrl(String shareUrl) {
        // Also changes what getQrCodeUrl(true) returns.
        this.shareUrl = shareUrl;
    }

    public void setShareUserAvatar(String shareUserAvatar) {
        this.shareUserAvatar = shareUserAvatar;
    }

    public void setShareUserDomain(String shareUserDomain) {
        this.shareUserDomain = shareUserDomain;
    }

    public void setShareUserInvite(ShareUserInviteInfo shareUserInvite) {
        this.shareUserInvite = shareUserInvite;
    }

    public void setShareValidInfo(ShareValidInfo shareValidInfo) {
        // Passing null makes getImageUrl(false) and getQrCodeUrl(false) return "".
        this.shareValidInfo = shareValidInfo;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShowHb(String showHb) {
        // The value set here decides isShowPoster; only "0" turns the poster off.
        this.showHb = showHb;
    }

    public void setTbCode(String tbCode) {
        this.tbCode = tbCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setXcxId(String xcxId) {
        this.xcxId = xcxId;
    }

    public void setXcxImg(String xcxImg) {
        // Setting null or "" makes hasXcxImg return false.
        this.xcxImg = xcxImg;
    }

    public void setXcxQrCode(String xcxQrCode) {
        this.xcxQrCode = xcxQrCode;
    }

    public void setXcxShare(XcxShareInfo xcxShare) {
        this.xcxShare = xcxShare;
    }

    public void setXcxShareType(int xcxShareType) {
        this.xcxShareType = xcxShareType;
    }

    public void setXcxUrl(String xcxUrl) {
        this.xcxUrl = xcxUrl;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null, and nested objects and the
        // goods list through their own toString; the field order matches the declaration order
        // above.
        return "ShareInfo{" +
                "shareTitle='" + shareTitle + '\'' +
                ", shareShortTitle='" + shareShortTitle + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", sharePhoto='" + sharePhoto + '\'' +
                ", shareMsg='" + shareMsg + '\'' +
                ", shareLogo='" + shareLogo + '\'' +
                ", shareInvite='" + shareInvite + '\'' +
                ", shareUserDomain='" + shareUserDomain + '\'' +
                ", shareDomain='" + shareDomain + '\'' +
                ", shareUserAvatar='" + shareUserAvatar + '\'' +
                ", shareUserInvite=" + shareUserInvite +
                ", shareGoodsToday='" + shareGoodsToday + '\'' +
                ", salesnumDesc='" + salesnumDesc + '\'' +
                ", price='" + price + '\'' +
                ", sharePriceDesc='" + sharePriceDesc + '\'' +
                ", shareMarketDesc='" + shareMarketDesc + '\'' +
                ", shareTopPhoto='" + shareTopPhoto + '\'' +
                ", shareEndPhoto='" + shareEndPhoto + '\'' +
                ", sharePromptTitle='" + sharePromptTitle + '\'' +
                ", sharePromptNote='" + sharePromptNote + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", shopPrice='" + shopPrice + '\'' +
                ", marketPrice='" + marketPrice + '\'' +
                ", sharePriceMsg='" + sharePriceMsg + '\'' +
                ", shareMarketMsg='" + shareMarketMsg + '\'' +
                ", makerPrice='" + makerPrice + '\'' +
                ", redPrice='" + redPrice + '\'' +
                ", couponMsg='" + couponMsg + '\'' +
                ", type='" + type + '\'' +
                ", shareMsgOne='" + shareMsgOne + '\'' +
                ", shareMsgTwo='" + shareMsgTwo + '\'' +
                ", shareMsgThree='" + shareMsgThree + '\'' +
                ", sharePredictDesc='" + sharePredictDesc + '\'' +
                ", shareValidInfo=" + shareValidInfo +
                ", shareNewPhoto='" + shareNewPhoto + '\'' +
                ", xcxImg='" + xcxImg + '\'' +
                ", avatar='" + avatar + '\'' +
                ", goodsInfo=" + goodsInfo +
                ", rebateTitle='" + rebateTitle + '\'' +
                ", rebate='" + rebate + '\'' +
                ", ckShareMoney='" + ckShareMoney + '\'' +
                ", rebateTopMsg='" + rebateTopMsg + '\'' +
                ", xcxId='" + xcxId + '\'' +
                ", xcxUrl='" + xcxUrl + '\'' +
                ", xcxQrCode='" + xcxQrCode + '\'' +
                ", nickname='" + nickname + '\'' +
                ", xcxShareType=" + xcxShareType +
                ", xcxShare=" + xcxShare +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", tbCode='" + tbCode + '\'' +
                ", showHb='" + showHb + '\'' +
                ", shareCopy=" + shareCopy +
                ", shareHeadPic='" + shareHeadPic + '\'' +
                ", shareActInfo='" + shareActInfo + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means this object declares no special contents such as file descriptors in its
        // parcel data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no field names, so reading depends only on position; each write here
        // has a matching read at the same position in the Parcel constructor, and adding, removing
        // or reordering a field on one side only shifts every later value into the wrong field.
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareShortTitle);
        dest.writeString(this.shareDesc);
        dest.writeString(this.shareImg);
        dest.writeString(this.shareUrl);
        dest.writeString(this.sharePhoto);
        dest.writeString(this.shareMsg);
        dest.writeString(this.shareLogo);
        dest.writeString(this.shareInvite);
        dest.writeString(this.shareUserDomain);
        dest.writeString(this.shareDomain);
        dest.writeString(this.shareUserAvatar);
        // writeParcelable records the concrete class name before the data, and a null value is
        // written as a null marker, so a missing nested object comes back as null.
        dest.writeParcelable(this.shareUserInvite, flags);
        dest.writeString(this.shareGoodsToday);
        dest.writeString(this.salesnumDesc);
        dest.writeString(this.price);
        dest.writeString(this.sharePriceDesc);
        dest.writeString(this.shareMarketDesc);
        dest.writeString(this.shareTopPhoto);
        dest.writeString(this.shareEndPhoto);
        dest.writeString(this.sharePromptTitle);
        dest.writeString(this.sharePromptNote);
        dest.writeString(this.goodsImg);
        dest.writeString(this.goodsName);
        dest.writeString(this.shopPrice);
        dest.writeString(this.marketPrice);
        dest.writeString(this.sharePriceMsg);
        dest.writeString(this.shareMarketMsg);
        dest.writeString(this.makerPrice);
        dest.writeString(this.redPrice);
        dest.writeString(this.couponMsg);
        dest.writeString(this.type);
        dest.writeString(this.shareMsgOne);
        dest.writeString(this.shareMsgTwo);
        dest.writeString(this.shareMsgThree);
        dest.writeString(this.sharePredictDesc);
        // shareValidInfo goes through the same null-tolerant path, so getImageUrl and getQrCodeUrl
        // still see null after the round trip when it was never set.
        dest.writeParcelable(this.shareValidInfo, flags);
        dest.writeString(this.shareNewPhoto);
        dest.writeString(this.xcxImg);
        dest.writeString(this.avatar);
        // writeTypedList writes the element count and then each GoodsInfo through its own
        // writeToParcel; a null list is written as count -1 and is read back as null, not as an
        // empty list.
        dest.writeTypedList(this.goodsInfo);
        dest.writeString(this.rebateTitle);
        dest.writeString(this.rebate);
        dest.writeString(this.ckShareMoney);
        dest.writeString(this.rebateTopMsg);
        dest.writeString(this.xcxId);
        dest.writeString(this.xcxUrl);
        dest.writeString(this.xcxQrCode);
        dest.writeString(this.nickname);
        // Written as a raw int, so it must be read back with readInt at the same position, not as
        // a string.
        dest.writeInt(this.xcxShareType);
        // flags are passed down unchanged so nested objects get the same write context as this
        // one.
        dest.writeParcelable(this.xcxShare, flags);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.tbCode);
        dest.writeString(this.showHb);
        dest.writeParcelable(this.shareCopy, flags);
        dest.writeString(this.shareHeadPic);
        // Last value written; the constructor's final read must stay its counterpart.
        dest.writeParcelable(this.shareActInfo, flags);
    }

    protected ShareInfo(Parcel in) {
        // Reads mirror writeToParcel one for one; the first eleven strings here match the first
        // eleven writes.
        this.shareTitle = in.readString();
        this.shareShortTitle = in.readString();
        this.shareDesc = in.readString();
        this.shareImg = in.readString();
        this.shareUrl = in.readString();
        this.sharePhoto = in.readString();
        this.shareMsg = in.readString();
        this.shareLogo = in.readString();
        this.shareInvite = in.readString();
        this.shareUserDomain = in.readString();
        this.shareDomain = in.readString();
        this.shareUserAvatar = in.readString();
        // The nested type's class loader lets readParcelable resolve the class name stored by
        // writeParcelable; a null marker yields null.
        this.shareUserInvite = in.readParcelable(ShareUserInviteInfo.class.getClassLoader());
        this.shareGoodsToday = in.readString();
        this.salesnumDesc = in.readString();
        this.price = in.readString();
        this.sharePriceDesc = in.readString();
        this.shareMarketDesc = in.readString();
        this.shareTopPhoto = in.readString();
        this.shareEndPhoto = in.readString();
        this.sharePromptTitle = in.readString();
        this.sharePromptNote = in.readString();
        this.goodsImg = in.readString();
        this.goodsName = in.readString();
        this.shopPrice = in.readString();
        this.marketPrice = in.readString();
        this.sharePriceMsg = in.readString();
        this.shareMarketMsg = in.readString();
        this.makerPrice = in.readString();
        this.redPrice = in.readString();
        this.couponMsg = in.readString();
        this.type = in.readString();
        this.shareMsgOne = in.readString();
        this.shareMsgTwo = in.readString();
        this.shareMsgThree = in.readString();
        this.sharePredictDesc = in.readString();
        // Must stay right after sharePredictDesc and before shareNewPhoto, matching the write
        // sequence.
        this.shareValidInfo = in.readParcelable(ShareValidInfo.class.getClassLoader());
        this.shareNewPhoto = in.readString();
        this.xcxImg = in.readString();
        this.avatar = in.readString();
        // Rebuilds the list element by element through GoodsInfo.CREATOR; a count of -1 gives
        // null.
        this.goodsInfo = in.createTypedArrayList(GoodsInfo.CREATOR);
        this.rebateTitle = in.readString();
        this.rebate = in.readString();
        this.ckShareMoney = in.readString();
        this.rebateTopMsg = in.readString();
        this.xcxId = in.readString();
        this.xcxUrl = in.readString();
        this.xcxQrCode = in.readString();
        this.nickname = in.readString();
        // Pairs with writeInt above; reading it as a string would misalign every later field.
        this.xcxShareType = in.readInt();
        this.xcxShare = in.readParcelable(XcxShareInfo.class.getClassLoader());
        this.downloadUrl = in.readString();
        this.tbCode = in.readString();
        this.showHb = in.readString();
        this.shareCopy = in.readParcelable(ShareCopy.class.getClassLoader());
        this.shareHeadPic = in.readString();
        // Final read, paired with the final write of shareActInfo.
        this.shareActInfo = in.readParcelable(ShareExtInfoFor90.class.getClassLoader());
    }

    /**
     * Android finds this public static field named CREATOR by reflection to rebuild ShareInfo
     * objects from a Parcel, so its name and modifiers must stay as they are.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes values in the same order
            // writeToParcel produced them.
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills it.
            return new ShareInfo[size];
        }
    };
}
