/*
 * Holds one course record as a plain mutable bean. Every field is private, and each has its own
 * getter and setter that store and return values unchanged, with no validation. Two int flags,
 * isCollect and isLike, also have boolean views that treat only the value 1 as true. Counts such
 * as likeNum and pageviews are kept as strings, so any arithmetic on them needs parsing first.
 * CourseDetailData carries one of these objects as its data field.
 */
package com.melrifen.app.model.school;

/**
 * 课程信息
 *
 */
public class CourseDataInfo {
    /**
     * 添加时间
     */
    private long addTime;

    /**
     * 课程分类
     */
    private String cateId;

    /**
     * 课程简介
     */
    private String courseDesc;

    /**
     * 课件
     */
    private String courseFile;

    /**
     * 课程来源
     */
    private String courseSource;

    /**
     * 课程视频
     */
    private String courseVideo;

    /**
     * 课程视频地址
     */
    private String courseVideoAddress;

    /**
     * 视频封面
     */
    private String cover;

    /**
     * Identifier of the course, kept as a string; nothing here checks that it is set or that it is
     * unique.
     */
    private String id;

    /**
     * 是否收藏(0-否，1-是)
     */
    private int isCollect;

    /**
     * 是否喜爱，1代表点赞
     */
    private int isLike;

    /**
     * 是否推荐
     */
    private String isRecommend;

    /**
     * A display flag kept as a string, like isRecommend and unlike the int flags isCollect and
     * isLike, so it has no boolean helper and callers must compare the text themselves.
     */
    private String isShow;
    /**
     * 点赞数
     */
    private String likeNum;

    /**
     * 阅读数
     */
    private String pageviews;

    /**
     * The four share fields are stored independently; setting one does not fill in or check the
     * others.
     */
    private String shareDesc;

    private String shareImg;

    private String shareTitle;

    private String shareUrl;

    /**
     * The ordering value is kept as a string, so comparing two values as text puts "10" before
     * "9"; parse them first if numeric order is wanted.
     */
    private String sort;

    /**
     * 完整标题
     */
    private String title;

    /**
     * 当前视频的类型
     */
    private String type;

    /**
     * Get 添加时间
     */
    public long getAddTime() {
        // Stays 0 until setAddTime is called, because a long field defaults to zero.
        return addTime;
    }

    /**
     * Get 课程分类
     */
    public String getCateId() {
        return cateId;
    }

    /**
     * Get 课程简介
     */
    public String getCourseDesc() {
        return courseDesc;
    }

    /**
     * Get 课件
     */
    public String getCourseFile() {
        return courseFile;
    }

    /**
     * Get 课程来源
     *
     * @return 课程来源
     */
    public String getCourseSource() {
        return courseSource;
    }

    /**
     * Get 课程视频
     */
    public String getCourseVideo() {
        return courseVideo;
    }

    /**
     * Get 课程视频地址
     */
    public String getCourseVideoAddress() {
        return courseVideoAddress;
    }

    /**
     * Get 视频封面
     */
    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    /**
     * Get 是否收藏(0-否，1-是)
     */
    public int getIsCollect() {
        return isCollect;
    }

    /**
     * Get 是否喜爱，1代表点赞
     */
    public int getIsLike() {
        return isLike;
    }

    /**
     * Get 是否推荐
     */
    public String getIsRecommend() {
        return isRecommend;
    }

    public String getIsShow() {
        return isShow;
    }

    /**
     * Get 点赞数
     */
    public String getLikeNum() {
        return likeNum;
    }

    /**
     * Get 阅读数
     */
    public String getPageviews() {
        // The read count is returned as text, so it may be null or non-numeric and must be parsed
        // by the caller before use as a number.
        return pageviews;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Get 完整标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get 当前视频的类型
     */
    public String getType() {
        return type;
    }

    public boolean isCollect() {
        // True only when the stored value is exactly 1: 0 gives false, and so does any other
        // number such as 2 or -1. An object whose isCollect was never set reads as not collected,
        // because the int field defaults to 0.
        return 1 == isCollect;
    }

    public boolean isLike() {
        // Follows the same rule as isCollect(): only 1 counts as liked, and the default 0 reads as
        // not liked. getIsLike() still returns the raw int for callers that need it.
        return this.isLike == 1;
    }

    /**
     * Set 添加时间
     */
    public void setAddTime(long addTime) {
        // Keeps whatever long is passed, with no unit conversion or range check.
        this.addTime = addTime;
    }

    /**
     * Set 课程分类
     */
    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * Set 课程简介
     */
    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    /**
     * Set 课件
     */
    public void setCourseFile(String courseFile) {
        this.courseFile = courseFile;
    }

    /**
     * Set 课程来源
     *
     * @param courseSource 课程来源
     */
    public void setCourseSource(String courseSource) {
        this.courseSource = courseSource;
    }

    /**
     * Set 课程视频
     */
    public void setCourseVideo(String courseVideo) {
        this.courseVideo = courseVideo;
    }

    /**
     * Set 课程视频地址
     *
     * @param courseVideoAddress 课程视频地址
     */
    public void setCourseVideoAddress(String courseVideoAddress) {
        this.courseVideoAddress = courseVideoAddress;
    }

    /**
     * Set 视频封面
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set 是否收藏(0-否，1-是)
     */
    public void setIsCollect(int isCollect) {
        // Accepts any int; values other than 0 and 1 are stored, but isCollect() will report them
        // as false.
        this.isCollect = isCollect;
    }

    /**
     * Set 是否喜爱，1代表点赞
     *
     * @param isLike 是否喜爱，1代表点赞
     */
    public void setIsLike(int isLike) {
        // Stores the raw int; isLike() turns it into a boolean only at read time, so a value like
        // 2 is kept here but reads as not liked.
        this.isLike = isLike;
    }

    /**
     * Set 是否推荐
     */
    public void setIsRecommend(String isRecommend) {
        // Stored as text; nothing in this class maps it to a boolean.
        this.isRecommend = isRecommend;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    /**
     * Set 点赞数
     */
    public void setLikeNum(String likeNum) {
        // There is no check that the text is numeric; an empty or null value is kept as is and
        // must be handled by whoever parses it.
        this.likeNum = likeNum;
    }

    /**
     * Set 阅读数
     */
    public void setPageviews(String pageviews) {
        this.pageviews = pageviews;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Set 完整标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set 当前视频的类型
     */
    public void setType(String type) {
        this.type = type;
    }
}
