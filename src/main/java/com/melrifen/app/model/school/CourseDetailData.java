/*
 * Groups everything shown for one course detail: the course record, its attached files, the
 * neighbouring-course links, and a url string. It is the payload that CourseDetailResult wraps,
 * and any part may be null because the setters store whatever they are given.
 */
package com.melrifen.app.model.school;

import java.util.List;

/**
 * 课程详情
 *
 */
public class CourseDetailData {

    /**
     * 课程信息
     */
    private CourseDataInfo data;

    /**
     * 该课程关联的附件
     */
    private List<FileListsInfo> fileLists;

    /**
     * 上一页，下一页的课程
     */
    private CourseDetailPageLinkData nextPageLists;

    /**
     * A free-standing string beside the nested parts; nothing in this class ties it to the course
     * data or to the file list.
     */
    private String url;

    /**
     * Get 课程信息
     */
    public CourseDataInfo getData() {
        return data;
    }

    /**
     * Get 该课程关联的附件
     */
    public List<FileListsInfo> getFileLists() {
        // Returns the stored list itself, so changes made through it are seen by every holder of
        // this object; the result is null if the list was never set.
        return fileLists;
    }

    /**
     * Get 上一页，下一页的课程
     */
    public CourseDetailPageLinkData getNextPageLists() {
        return nextPageLists;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Set 课程信息
     *
     * @param data 课程信息
     */
    public void setData(CourseDataInfo data) {
        this.data = data;
    }

    /**
     * Set 该课程关联的附件
     */
    public void setFileLists(List<FileListsInfo> fileLists) {
        this.fileLists = fileLists;
    }

    /**
     * Set 上一页，下一页的课程
     *
     * @param nextPageLists 上一页，下一页的课程
     */
    public void setNextPageLists(CourseDetailPageLinkData nextPageLists) {
        this.nextPageLists = nextPageLists;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
