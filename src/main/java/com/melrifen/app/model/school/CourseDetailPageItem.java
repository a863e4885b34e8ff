/*
 * Holds the id and title of a neighbouring course entry, and isValid reports whether there is an
 * id to jump to.
 */
package com.melrifen.app.model.school;

import android.text.TextUtils;

/**
 * 课程详情的上一篇、下一篇
 */
public class CourseDetailPageItem {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 有id时才能跳转
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so either makes the item invalid; a
        // blank id such as " " still counts as valid.
        return !TextUtils.isEmpty(id);
    }
}
