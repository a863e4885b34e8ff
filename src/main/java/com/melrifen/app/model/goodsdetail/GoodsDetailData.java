/*
 * Collects what a goods detail page shows for one product as a Serializable bean: identity,
 * prices, stock, gallery, specs, comment summary, group-buy, protection, share, store and
 * member-price data. Several flags arrive as strings or ints and are turned into booleans by
 * helpers that match only "1" or 1, so null or any other value reads as false. A few methods
 * combine fields: getGalleryList maps gallery entries to strings, getGoodsStock prefers group
 * stock for a group-buy goods that has group info, and getUserLevelPrice picks a price by member
 * level code. No method validates its input; reference fields stay null and primitives stay 0
 * until their setters run.
 */
package com.melrifen.app.model.goodsdetail;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.search.GoodsTag;
import com.melrifen.app.model.userhome.KefuInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class GoodsDetailData implements Serializable {

    /**
     * 商品ID
     */
    private String goodsId;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 商品缩略图
     */
    private String goodsThumb;
    private String goodsTips;
    /**
     * 店铺ID
     */
    private String storeId;
    /**
     * 库存
     */
    private long goodsNumber;
    /**
     * 品质保证主图
     */
    private String qualityIcon;
    /**
     * 品质保证banner
     */
    private ADInfo qualityBanner;
    /**
     * 商品规格
     */
    private List<GoodsAttrListBean> attrList;
    /**
     * 旧的商品规格信息
     */
    private ProductSpecOuter oldAttrList;
    /**
     * 市场价
     */
    private String marketPrice;
    /**
     * 已节省
     */
    private String saveMoney;
    /**
     * 商品价格
     */
    private String shopPrice;
    /**
     * 分享概述
     */
    private String goodsDesc;

    /**
     * 商品限时特惠信息
     */
    private DiscountInfo discountInfo;
    /**
     * 配送地区名称
     */
    private String shippingRegionName;
    /**
     * 商品所属类型
     */
    private int orderType;
    /**
     * 初始显示的轮播图
     */
    private ArrayList<GoodsDetailPictures> gallery;
    /**
     * 配送方名称
     */
    private String jxName;
    /**
     * 商品是否失效
     */
    private String isDelete;
    /**
     * 商品是否过期 1表示过期，0表示未过期
     */
    private String isExpire;
    /**
     * 商品是否下架 1 上架 0 下架
     */
    private String isOnSale;
    /**
     * 是否开启了优惠券信息
     */
    private String isOpenTips;

    /**
     * 是否收藏该商品 1表示收藏，0表示未收藏
     */
    private int isCollect;

    /**
     * 商品规格
     */
    private List<GoodsSku> goodsSku;

    /**
     * 商品评论信息
     */
    private GoodsDetailCommentItem commentInfo;

    /**
     * 评论数量
     */
    private String commentNumber;

    /**
     * 评论统计信息
     */
    private String commentMsg;

    /**
     * 评论好评率
     */
    private String commentFavorableRate;

    /**
     * 跳H5
     */
    private String appView;

    /**
     * 促销标签
     */
    private List<GoodsTag> detailTag;

    /**
     * 商品类别排名
     */
    private String cateRanking;

    /**
     * 此商品佣金值
     */
    private double commission;

    private String shopCommissionBtn;

    private String shareCommissionBtn;

    /**
     * 是否开启推荐理由
     */
    private String isOpenImg;

    /**
     * 后台配置的推荐理由
     */
    private String recommendReason;
    /**
     * 推客推广链接
     */
    private String goodsUrl;
    /**
     * 二维码真实地址
     */
    private String qrCodeUrl;
    /**
     * 关联商品
     */
    private List<GoodsInfo> hotGoods;
    /**
     * 关联商品的数量
     */
    private int hotGoodsCount;

    /**
     * 邀请好友助力拼团的邀请链接
     */
    private String inviteFriendsUrl;

    /**
     * 是否拼团商品，1 是
     */
    private String isGroup;
    /**
     * 拼团推荐信息
     */
    private GoodsDetailGroupInfo groupInfo;

    /**
     * 商品视频信息
     */
    private GoodsDetailVideoInfo goodsVideo;
    /**
     * 官方通知
     */
    private ADInfo officialNotice;
    /**
     * 官方活动
     */
    private ADInfo officialActivity;
    /**
     * 基础保障信息
     */
    private GoodsProtectionInfo basicProtectionInfo;


    /**
     * Raw flag; isShowCommentTips reads it as true only for the exact string "1".
     */
    private String showCommentTips;

    private String basicProtectionUrl;
    private List<String> basicProtectionDown;

    private List<GoodsDetailProtectionImageInfoItem> basicProtectionTop;
    /**
     * 分享提示主标题
     */
    private String sharePromptTitle;
    /**
     * 分享提示副标题
     */
    private String sharePromptNote;
    /**
     * 客服平台ID
     */
    private String kefuPlatformId;
    private String kefuAppKey;
    /**
     * 分享赚钱
     */
    private String shareMoneyDesc;

    private String pintuanMessage;

    private String storeName;

    /**
     * Sales figure kept as a string; no method here parses it into a number.
     */
    private String sold;
    /**
     * Raw string whose two named values are the constants below; compare with equals, since == on
     * strings compares identity, not text.
     */
    private String saveMoneyType;
    public static final String SAVE_MONEY_TYPE_NEWCOMER = "1";
    public static final String SAVE_MONEY_TYPE_NORMAL = "2";

    private String storeNoticeTitle;
    private String storeNoticeNote;

    private DiscountShare discountShare;

    /**
     * 0元商品信息
     */
    private ZeroYuanGoodsData zeroAct;

    /**
     * 商品对应的会员等级价格
     */
    private GoodsDetailRankPrice rankPrice;

    /**
     * 会员等级相关的提示信息
     */
    private GoodsDetailUpgradeTips upgradeTips;

    /**
     * 是否是限购商品，旧接口 1为限购
     */
    public static final int IS_RESTRICTION = 1;
    /**
     * 是否是限购商品
     */
    private int restriction;

    /**
     * When non-empty, getUserLevelPrice takes it instead of shopPrice as the base price.
     */
    private String rPrice;

    /**
     * Named getrPrice with a lowercase r to mirror the field name; getUserLevelPrice reads rPrice
     * through this getter.
     */
    public String getrPrice() {
        return rPrice;
    }

    public void setrPrice(String rPrice) {
        this.rPrice = rPrice;
    }

    /**
     * Primitive, so it reads 0 until the setter runs.
     */
    private int quotaNum;// 限购个数

    public int getQuotaNum() {
        return quotaNum;
    }

    public void setQuotaNum(int quotaNum) {
        this.quotaNum = quotaNum;
    }

    /**
     * True only when restriction equals IS_RESTRICTION (1); the int default 0 and any other number
     * mean not restricted.
     */
    public boolean isRestriction() {
        return IS_RESTRICTION == restriction;
    }

    public int getRestriction() {
        return restriction;
    }

    public void setRestriction(int restriction) {
        this.restriction = restriction;
    }

    public GoodsDetailUpgradeTips getUpgradeTips() {
        return upgradeTips;
    }

    public void setUpgradeTips(GoodsDetailUpgradeTips upgradeTips) {
        this.upgradeTips = upgradeTips;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public ZeroYuanGoodsData getZeroAct() {
        return zeroAct;
    }

    public void setZeroAct(ZeroYuanGoodsData zeroAct) {
        this.zeroAct = zeroAct;
    }

    public String getShippingRegionName() {
        return shippingRegionName;
    }

    public void setShippingRegionName(String shippingRegionName) {
        this.shippingRegionName = shippingRegionName;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * getGoodsStock falls back to this value whenever the group-stock case does not apply.
     */
    public long getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getGoodsTips() {
        return goodsTips;
    }

    public void setGoodsTips(String goodsTips) {
        this.goodsTips = goodsTips;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getQualityIcon() {
        return qualityIcon;
    }

    public void setQualityIcon(String qualityIcon) {
        this.qualityIcon = qualityIcon;
    }

    public ADInfo getQualityBanner() {
        return qualityBanner;
    }

    public void setQualityBanner(ADInfo qualityBanner) {
        this.qualityBanner = qualityBanner;
    }

    public ProductSpecOuter getOldAttrList() {
        return oldAttrList;
    }

    public void setOldAttrList(ProductSpecOuter oldAttrList) {
        this.oldAttrList = oldAttrList;
    }

    public List<GoodsAttrListBean> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<GoodsAttrListBean> attrList) {
        this.attrList = attrList;
    }

    public String getSaveMoney() {
        return saveMoney;
    }

    public void setSaveMoney(String saveMoney) {
        this.saveMoney = saveMoney;
    }

    /**
     * Starting price for getUserLevelPrice before any rPrice or level override.
     */
    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it also change this
     * object.
     */
    public ArrayList<GoodsDetailPictures> getGallery() {
        return gallery;
    }

    /**
     * Maps each gallery entry, in order, to its getImgUrl value in a new list. A null gallery
     * gives null, not an empty list, and a null entry becomes a null element, so sizes always
     * match: [p1, null, p2] gives [p1.getImgUrl(), null, p2.getImgUrl()].
     */
    public List<String> getGalleryList() {
        if (gallery == null) {
            return null;
        }
        // Sized to the gallery up front so the list never has to grow while filling.
        ArrayList<String> list = new ArrayList<>(gallery.size());
        for (GoodsDetailPictures goodsDetailPictures : gallery) {
            list.add(goodsDetailPictures == null ? null : goodsDetailPictures.getImgUrl());
        }
        return list;
    }

    public void setGallery(ArrayList<GoodsDetailPictures> gallery) {
        this.gallery = gallery;
    }

    public String getJxName() {
        return jxName;
    }

    public void setJxName(String jxName) {
        this.jxName = jxName;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsExpire() {
        return isExpire;
    }

    public void setIsExpire(String isExpire) {
        this.isExpire = isExpire;
    }

    /**
     * Only the exact string "1" counts as expired; null, "0" or any other text gives false.
     */
    public boolean isExpire() {
        return "1".equals(isExpire);
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    /**
     * Only "1" counts as on sale, so a null flag, as when the field was never set, reads as off
     * sale.
     */
    public boolean isOnSale() {
        return "1".equals(isOnSale);
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(DiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getIsOpenTips() {
        return isOpenTips;
    }

    public void setIsOpenTips(String isOpenTips) {
        this.isOpenTips = isOpenTips;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * True only for 1; the int default 0 reads as not collected.
     */
    public boolean isCollected() {
        return isCollect == 1;
    }

    public List<GoodsSku> getGoodsSku() {
        return goodsSku;
    }

    public void setGoodsSku(List<GoodsSku> goodsSku) {
        this.goodsSku = goodsSku;
    }

    public GoodsDetailCommentItem getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(GoodsDetailCommentItem commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public void setCommentMsg(String commentMsg) {
        this.commentMsg = commentMsg;
    }

    public void setCommentFavorableRate(String commentFavorableRate) {
        this.commentFavorableRate = commentFavorableRate;
    }

    public String getCommentMsg() {
        return commentMsg;
    }

    public String getCommentFavorableRate() {
        return commentFavorableRate;
    }

    public String getAppView() {
        return appView;
    }

    public void setAppView(String appView) {
        this.appView = appView;
    }

    public List<GoodsTag> getDetailTag() {
        return detailTag;
    }

    public void setDetailTag(List<GoodsTag> detailTag) {
        this.detailTag = detailTag;
    }

    public String getCateRanking() {
        return cateRanking;
    }

    public void setCateRanking(String cateRanking) {
        this.cateRanking = cateRanking;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public String getShopCommissionBtn() {
        return shopCommissionBtn;
    }

    public void setShopCommissionBtn(String shopCommissionBtn) {
        this.shopCommissionBtn = shopCommissionBtn;
    }

    public String getShareCommissionBtn() {
        return shareCommissionBtn;
    }

    public void setShareCommissionBtn(String shareCommissionBtn) {
        this.shareCommissionBtn = shareCommissionBtn;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getIsOpenImg() {
        return isOpenImg;
    }

    public void setIsOpenImg(String isOpenImg) {
        this.isOpenImg = isOpenImg;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public List<GoodsInfo> getHotGoods() {
        return hotGoods;
    }

    public void setHotGoods(List<GoodsInfo> hotGoods) {
        this.hotGoods = hotGoods;
    }

    public int getHotGoodsCount() {
        return hotGoodsCount;
    }

    public void setHotGoodsCount(int hotGoodsCount) {
        this.hotGoodsCount = hotGoodsCount;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Only "1" marks a group-buy goods; getGoodsStock depends on this check.
     */
    public boolean isGroup() {
        return "1".equals(isGroup);
    }

    public GoodsDetailGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GoodsDetailGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getInviteFriendsUrl() {
        return inviteFriendsUrl;
    }

    public void setInviteFriendsUrl(String inviteFriendsUrl) {
        this.inviteFriendsUrl = inviteFriendsUrl;
    }

    /**
     * Group stock wins only when groupInfo is non-null and isGroup is "1"; otherwise goodsNumber
     * is returned. The null check comes first so && stops before getGroupInfo() is dereferenced.
     * For example, isGroup "1" with no groupInfo gives goodsNumber, and isGroup "0" with groupInfo
     * set also gives goodsNumber.
     */
    public long getGoodsStock() {
        return (getGroupInfo() != null && isGroup()) ? getGroupInfo().getGroupNumber() : getGoodsNumber();
    }

    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    /**
     * Declared after its accessors; field position has no effect in Java, so it behaves like the
     * fields above.
     */
    private KefuInfo kefuInfo;

    public GoodsDetailVideoInfo getGoodsVideo() {
        return goodsVideo;
    }

    public void setGoodsVideo(GoodsDetailVideoInfo goodsVideo) {
        this.goodsVideo = goodsVideo;
    }

    public ADInfo getOfficialNotice() {
        return officialNotice;
    }

    public void setOfficialNotice(ADInfo officialNotice) {
        this.officialNotice = officialNotice;
    }

    public ADInfo getOfficialActivity() {
        return officialActivity;
    }

    public void setOfficialActivity(ADInfo officialActivity) {
        this.officialActivity = officialActivity;
    }

    public GoodsProtectionInfo getBasicProtectionInfo() {
        return basicProtectionInfo;
    }

    public void setBasicProtectionInfo(GoodsProtectionInfo basicProtectionInfo) {
        this.basicProtectionInfo = basicProtectionInfo;
    }

    public String getShowCommentTips() {
        return showCommentTips;
    }

    public void setShowCommentTips(String showCommentTips) {
        this.showCommentTips = showCommentTips;
    }

    /**
     * Same "1"-only rule as the other string flags; null reads as false.
     */
    public boolean isShowCommentTips() {
        return "1".equals(showCommentTips);
    }

    public String getBasicProtectionUrl() {
        return basicProtectionUrl;
    }

    public void setBasicProtectionUrl(String basicProtectionUrl) {
        this.basicProtectionUrl = basicProtectionUrl;
    }

    public List<String> getBasicProtectionDown() {
        return basicProtectionDown;
    }

    public void setBasicProtectionDown(List<String> basicProtectionDown) {
        this.basicProtectionDown = basicProtectionDown;
    }

    public List<GoodsDetailProtectionImageInfoItem> getBasicProtectionTop() {
        return basicProtectionTop;
    }

    public void setBasicProtectionTop(
            List<GoodsDetailProtectionImageInfoItem> basicProtectionTop) {
        this.basicProtectionTop = basicProtectionTop;
    }

    public void setSharePromptTitle(String sharePromptTitle) {
        this.sharePromptTitle = sharePromptTitle;
    }

    public void setSharePromptNote(String sharePromptNote) {
        this.sharePromptNote = sharePromptNote;
    }

    public String getSharePromptTitle() {
        return sharePromptTitle;
    }

    public String getSharePromptNote() {
        return sharePromptNote;
    }

    public void setKefuPlatformId(String kefuPlatformId) {
        this.kefuPlatformId = kefuPlatformId;
    }

    public String getKefuPlatformId() {
        return kefuPlatformId;
    }

    public void setKefuAppKey(String kefuAppKey) {
        this.kefuAppKey = kefuAppKey;
    }

    public String getKefuAppKey() {
        return kefuAppKey;
    }

    public void setShareMoneyDesc(String shareMoneyDesc) {
        this.shareMoneyDesc = shareMoneyDesc;
    }

    public String getShareMoneyDesc() {
        return shareMoneyDesc;
    }

    public String getPintuanMessage() {
        return pintuanMessage;
    }

    public void setPintuanMessage(String pintuanMessage) {
        this.pintuanMessage = pintuanMessage;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSold() {
        return sold;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public String getSaveMoneyType() {
        return saveMoneyType;
    }

    public void setSaveMoneyType(String saveMoneyType) {
        this.saveMoneyType = saveMoneyType;
    }

    public String getImmediateSaveMoney() {
        return immediateSaveMoney;
    }

    public void setImmediateSaveMoney(String immediateSaveMoney) {
        this.immediateSaveMoney = immediateSaveMoney;
    }

    /**
     * Declared below its accessors like kefuInfo; the order does not matter.
     */
    private String immediateSaveMoney;

    public String getStoreNoticeTitle() {
        return storeNoticeTitle;
    }

    public void setStoreNoticeTitle(String storeNoticeTitle) {
        this.storeNoticeTitle = storeNoticeTitle;
    }

    public String getStoreNoticeNote() {
        return storeNoticeNote;
    }

    public void setStoreNoticeNote(String storeNoticeNote) {
        this.storeNoticeNote = storeNoticeNote;
    }

    public DiscountShare getDiscountShare() {
        return discountShare;
    }

    public void setDiscountShare(DiscountShare discountShare) {
        this.discountShare = discountShare;
    }

    public GoodsDetailRankPrice getRankPrice() {
        return rankPrice;
    }

    public void setRankPrice(GoodsDetailRankPrice rankPrice) {
        this.rankPrice = rankPrice;
    }

    /**
     * Picks the price to show for a member level code. The base is shopPrice, replaced by rPrice
     * when that is non-empty; code "4" then tries the flagship price and code "8" the maker price
     * from rankPrice. Any other code, including null, keeps the base, and the result is null when
     * shopPrice is null and rPrice is empty.
     */
    public String getUserLevelPrice(@Nullable String levelCode) {
        String finPrice = getShopPrice();
        // TextUtils.isEmpty treats null and "" alike, so an unset rPrice leaves shopPrice in
        // place.
        if (!TextUtils.isEmpty(getrPrice())) {
            finPrice = getrPrice();
        }
        // TextUtils.equals accepts null, so a null levelCode matches neither branch and the base
        // price is kept.
        if (TextUtils.equals("4", levelCode)) {
            // The level price is used only if rankPrice exists, the price is non-empty and it has
            // no question mark anywhere; otherwise the base stays. E.g. shopPrice "99", empty
            // rPrice, code "4": flagship "89" gives "89", while flagship "?" gives "99".
            if (getRankPrice() != null
                && !TextUtils.isEmpty(getRankPrice().getFlagshipPrice())
                && !getRankPrice().getFlagshipPrice().contains("?")) {
                finPrice = getRankPrice().getFlagshipPrice();
            }
        } else if (TextUtils.equals("8", levelCode)) {
            // Same three checks as the flagship branch, applied to the maker price for code "8".
            if (getRankPrice() != null
                && !TextUtils.isEmpty(getRankPrice().getMakerPrice())
                && !getRankPrice().getMakerPrice().contains("?")) {
                finPrice = getRankPrice().getMakerPrice();
            }
        }

        // Returns the chosen string as is; no parsing, rounding or formatting is done here.
        return finPrice;
    }
}
