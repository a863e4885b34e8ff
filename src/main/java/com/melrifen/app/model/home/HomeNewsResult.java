/*
 * Adds a list of news items to BaseResult; getData may return null, and nothing here ties it to
 * success.
 */
package com.melrifen.app.model.home;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class HomeNewsResult extends BaseResult {
    private List<HomeNewsItem> data;

    public List<HomeNewsItem> getData() {
        return data;
    }

    public void setData(List<HomeNewsItem> data) {
        this.data = data;
    }
}
