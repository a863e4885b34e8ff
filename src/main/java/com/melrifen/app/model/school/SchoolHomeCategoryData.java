/*
 * Payload of the school home category response: a list of categories and a list of banners, each
 * stored and returned as given, and each possibly null.
 */
package com.melrifen.app.model.school;

import com.melrifen.app.model.home.BannerBean;

import java.util.List;

public class SchoolHomeCategoryData {

    private List<SchoolCategoryData> catLists;

    private List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<SchoolCategoryData> getCatLists() {
        return catLists;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public void setCatLists(List<SchoolCategoryData> catLists) {
        this.catLists = catLists;
    }
}
