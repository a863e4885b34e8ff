/*
 * Response wrapper for a course detail request, adding the detail payload to the common BaseResult
 * fields.
 */
package com.melrifen.app.model.school;

import com.melrifen.app.model.BaseResult;

public class CourseDetailResult extends BaseResult {
    private CourseDetailData data;

    public CourseDetailData getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        // A response counts as successful only when the base check passes and a payload is
        // present. After isSuccess() returns true, getData() is therefore non-null.
        return super.isSuccess() && data != null;
    }

    public void setData(CourseDetailData data) {
        this.data = data;
    }
}
