/*
 * Holds the shorter course entry used in list views: id, titles, cover, video fields, like state
 * and a type code. Unlike CourseDataInfo, its type is an int and it carries a shortTitle. As
 * there, the like flag is an int with a boolean view in which only 1 is true. All setters store
 * values unchanged.
 */
package com.melrifen.app.model.school;

/**
 * 课程数据信息
 *
 */
public class CourseListsInfo {

    /**
     * 课程视频地址
     */
    private String couresVideoAddress;
    /**
     * Kept alongside title; neither field falls back to the other when it is empty.
     */
    private String shortTitle;
    private String courseSource;
    private String courseVideo;
    private String cover;
    private String id;
    /**
     * 是否点赞，1代表点赞
     */
    private int isLike;
    /**
     * The like count is kept as text, so it must be parsed before any arithmetic.
     */
    private String likeNum;
    private String title;
    /**
     * 当前视频的类型
     */
    private int type;

    /**
     * Get 课程视频地址
     */
    public String getCouresVideoAddress() {
        // Returns the stored video address string as set, or null until setCouresVideoAddress is
        // called.
        return couresVideoAddress;
    }

    public String getCourseSource() {
        return this.courseSource;
    }

    public String getCourseVideo() {
        return courseVideo;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    /**
     * Get 是否点赞，1代表点赞
     */
    public int getIsLike() {
        return isLike;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Get 当前视频的类型
     */
    public int getType() {
        return type;
    }

    public boolean isLike() {
        // True only for exactly 1; the default 0 and any other number read as not liked.
        return 1 == isLike;
    }

    /**
     * Set 课程视频地址
     *
     * @param couresVideoAddress 课程视频地址
     */
    public void setCouresVideoAddress(String couresVideoAddress) {
        this.couresVideoAddress = couresVideoAddress;
    }

    public void setCourseSource(String courseSource) {
        this.courseSource = courseSource;
    }

    public void setCourseVideo(String courseVideo) {
        this.courseVideo = courseVideo;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set 是否点赞，1代表点赞
     *
     * @param isLike 是否点赞，1代表点赞
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set 当前视频的类型
     *
     * @param type 当前视频的类型
     */
    public void setType(int type) {
        // Accepts any int; nothing here limits it to a known set of video types.
        this.type = type;
    }
}
