/*
 * Bundles the many independent sections of one home-screen payload (banner, navigation, goods,
 * image and group-buy lists plus a few strings and numbers) into one Serializable object. Every
 * field is reached through plain accessors that store and return references unchanged, with no
 * copying or validation. The only derived value is isShowTuanShare, which reads the isTuanShare
 * string. The countdown helper is transient, so it does not survive Java serialization and must be
 * set again on a restored copy, while the plain countDown number does survive.
 */
package com.melrifen.app.model.home;

import com.melrifen.app.common.timer.ServerTimeSync;
import com.melrifen.app.model.ad.AdQueryData;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.model.share.ShareItem;
import com.melrifen.app.model.supergroupbuy.TabData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选
 */
public class MallHomeData implements Serializable {

    /**
     * No field is initialized here, so every list stays null until its setter runs. Callers must
     * null-check each getter's result rather than expect an empty list.
     */
    private ArrayList<NoticeNew> noticeNew;
    private ArrayList<OneCategoryBean> nav;    //顶部导航  Nav集合

    // 根據分類数据
    private List<CateData> cateLists;
    private ArrayList<BrandBuy> brandBuy;       //品牌团

    /**
     * banner轮播图
     */
    private ArrayList<BannerBean> ad;    //Ad集合
    private List<AdQueryData> otherAd;
    private FloorTitleItem tuanTabSet;
    private List<TabData> tuanTab;
    private ArrayList<Article> article;   //温馨提示
    private ShareItem share;   //分享信息
    private ArrayList<CustomGoods> brandGoodsImg;  //品牌团商品
    private ArrayList<CustomGoods> customGoodsImg;  //推荐好货
    private List<CustomGoods> customGoods;
    private ArrayList<HotAreaData> hotAreaNew;     //热区
    /**
     * Java serialization skips transient fields, so on a deserialized copy this is null even if it
     * was set on the original.
     */
    private transient ServerTimeSync countDownHelper;
    /**
     * As a primitive long it defaults to 0 when never set, and it is serialized with the rest of
     * the object, unlike the helper above.
     */
    private long countDown;
    private ArrayList<GroupBuyItem> group; //今日团购
    private ArrayList<HomeRebateGoodsItem> rebateGoods; //今日返利
    private ArrayList<BrandShop> brandShop;  //今日团购--品牌旗舰店
    /**
     * Defaults to 0 when never set. No accessor turns it into a boolean, so callers compare the
     * raw int themselves.
     */
    private int todayGroup; //今日团购--是否显示品牌旗舰店
    private HomeFloorTitle floorTitle;
    private ArrayList<HomeTopImgInfo> singleImg;  //首页页面上部 单张图片 左、右
    private ArrayList<MultiGraph> bigImg;         //图片合集-首页品牌精选三张大图
    private ArrayList<MultiGraph> smallImg;      //图片合集-首页品牌精选六张小图
    private ArrayList<MultiGraph> iconLogo;      //图片合集-首页品牌精选icon logo图

    private String topBackImg;//首页秒杀上方背景
    //获取秒杀场次
    private ArrayList<SeckillTime> seckillCat;
    /**
     * Kept as the raw string. isShowTuanShare is the only method here that interprets it.
     */
    private String isTuanShare;//是否显示限时团和拼亲友团的分享按钮

    private String rebateUrl;//赚钱秘籍URL
    private String rebateName;//赚钱秘籍名字

    /**
     * Returns the stored list itself, so any change a caller makes to the returned list also
     * changes this object.
     */
    public ArrayList<BannerBean> getAd() {
        return ad;
    }

    public ArrayList<Article> getArticle() {
        return article;
    }

    public ArrayList<MultiGraph> getBigImg() {
        return bigImg;
    }

    public ArrayList<BrandBuy> getBrandBuy() {
        return brandBuy;
    }

    public ArrayList<CustomGoods> getBrandGoodsImg() {
        return brandGoodsImg;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public ArrayList<BrandShop> getBrandShop() {
        return brandShop;
    }

    public List<CateData> getCateLists() {
        return cateLists;
    }

    public long getCountDown() {
        return countDown;
    }

    /**
     * Returns null before setCountDownHelper is called and on any copy restored by
     * deserialization.
     */
    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    public List<CustomGoods> getCustomGoods() {
        return customGoods;
    }

    public ArrayList<CustomGoods> getCustomGoodsImg() {
        return customGoodsImg;
    }

    public HomeFloorTitle getFloorTitle() {
        return floorTitle;
    }

    public ArrayList<GroupBuyItem> getGroup() {
        return group;
    }

    public ArrayList<HotAreaData> getHotAreaNew() {
        return hotAreaNew;
    }

    public ArrayList<MultiGraph> getIconLogo() {
        return iconLogo;
    }

    public String getIsTuanShare() {
        return isTuanShare;
    }

    public ArrayList<OneCategoryBean> getNav() {
        return nav;
    }

    public ArrayList<NoticeNew> getNoticeNew() {
        return noticeNew;
    }

    public List<AdQueryData> getOtherAd() {
        return otherAd;
    }

    public ArrayList<HomeRebateGoodsItem> getRebateGoods() {
        return rebateGoods;
    }

    public String getRebateName() {
        return rebateName;
    }

    public String getRebateUrl() {
        return rebateUrl;
    }

    public ArrayList<SeckillTime> getSeckillCat() {
        return seckillCat;
    }

    public ArrayList<HomeTopImgInfo> getSingleImg() {
        return singleImg;
    }

    public ArrayList<MultiGraph> getSmallImg() {
        return smallImg;
    }

    public int getTodayGroup() {
        return todayGroup;
    }

    public String getTopBackImg() {
        return topBackImg;
    }

    public List<TabData> getTuanTab() {
        return tuanTab;
    }

    public FloorTitleItem getTuanTabSet() {
        return tuanTabSet;
    }

    /**
     * isTuanShare 为 "1" 时显示分享按钮，为空时不显示。
     */
    public boolean isShowTuanShare() {
        // The constant is on the left, so a null isTuanShare yields false instead of a
        // NullPointerException. Only the exact string "1" gives true; values such as "0", "true"
        // or " 1" all give false.
        return "1".equals(isTuanShare);
    }

    /**
     * Stores the given reference without copying, so later changes to that list show through
     * getAd, and passing null clears the section.
     */
    public void setAd(ArrayList<BannerBean> ad) {
        this.ad = ad;
    }

    public void setArticle(ArrayList<Article> article) {
        this.article = article;
    }

    public void setBigImg(ArrayList<MultiGraph> bigImg) {
        this.bigImg = bigImg;
    }

    public void setBrandBuy(ArrayList<BrandBuy> brandBuy) {
        this.brandBuy = brandBuy;
    }

    public void setBrandGoodsImg(ArrayList<CustomGoods> brandGoodsImg) {
        this.brandGoodsImg = brandGoodsImg;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }

    public void setBrandShop(ArrayList<BrandShop> brandShop) {
        this.brandShop = brandShop;
    }

    public void setCateLists(List<CateData> cateLists) {
        this.cateLists = cateLists;
    }

    /**
     * Any long is accepted, including zero or negative values. No check or conversion happens
     * here.
     */
    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    /**
     * The helper is kept only in memory and is lost when this object is serialized.
     */
    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    public void setCustomGoods(List<CustomGoods> customGoods) {
        this.customGoods = customGoods;
    }

    public void setCustomGoodsImg(ArrayList<CustomGoods> customGoodsImg) {
        this.customGoodsImg = customGoodsImg;
    }

    public void setFloorTitle(HomeFloorTitle floorTitle) {
        this.floorTitle = floorTitle;
    }

    public void setGroup(ArrayList<GroupBuyItem> group) {
        this.group = group;
    }

    public void setHotAreaNew(ArrayList<HotAreaData> hotAreaNew) {
        this.hotAreaNew = hotAreaNew;
    }

    public void setIconLogo(ArrayList<MultiGraph> iconLogo) {
        this.iconLogo = iconLogo;
    }

    public void setIsTuanShare(String isTuanShare) {
        this.isTuanShare = isTuanShare;
    }

    public void setNav(ArrayList<OneCategoryBean> nav) {
        this.nav = nav;
    }

    public void setNoticeNew(ArrayList<NoticeNew> noticeNew) {
        this.noticeNew = noticeNew;
    }

    public void setOtherAd(List<AdQueryData> otherAd) {
        this.otherAd = otherAd;
    }

    public void setRebateGoods(ArrayList<HomeRebateGoodsItem> rebateGoods) {
        this.rebateGoods = rebateGoods;
    }

    public void setRebateName(String rebateName) {
        this.rebateName = rebateName;
    }

    public void setRebateUrl(String rebateUrl) {
        this.rebateUrl = rebateUrl;
    }

    public void setSeckillCat(ArrayList<SeckillTime> seckillCat) {
        this.seckillCat = seckillCat;
    }

    public void setSingleImg(ArrayList<HomeTopImgInfo> singleImg) {
        this.singleImg = singleImg;
    }

    public void setSmallImg(ArrayList<MultiGraph> smallImg) {
        this.smallImg = smallImg;
    }

    /**
     * Stores the int as given. Only the caller decides which values count as showing the section.
     */
    public void setTodayGroup(int todayGroup) {
        this.todayGroup = todayGroup;
    }

    public void setTopBackImg(String topBackImg) {
        this.topBackImg = topBackImg;
    }

    public void setTuanTab(List<TabData> tuanTab) {
        this.tuanTab = tuanTab;
    }

    public void setTuanTabSet(FloorTitleItem tuanTabSet) {
        this.tuanTabSet = tuanTabSet;
    }

    /**
     * Returns the same ShareItem reference held in the field, or null if it was never filled.
     */
    public ShareItem getShare() {
        return share;
    }

    /**
     * Declared after the accessors that use it, which Java allows for instance fields. Like the
     * others, it is null until set.
     */
    private String brandImg; // ==》专题品牌精選 URL
}
