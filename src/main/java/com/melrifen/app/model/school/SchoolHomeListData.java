/*
 * Payload of the school home list response: the course entries shown in the list and the banners
 * above them. Both lists are stored and returned as given, with no copying, so either may be null.
 */
package com.melrifen.app.model.school;

import com.melrifen.app.model.home.BannerBean;

import java.util.List;

public class SchoolHomeListData {

    private List<CourseListsInfo> courseLists;
    private List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * Get
     *
     * @return 课程列表数据
     */
    public List<CourseListsInfo> getCourseLists() {
        return courseLists;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    /**
     * Set 课程列表数据
     *
     * @param courseLists 课程列表数据
     */
    public void setCourseLists(List<CourseListsInfo> courseLists) {
        this.courseLists = courseLists;
    }
}
