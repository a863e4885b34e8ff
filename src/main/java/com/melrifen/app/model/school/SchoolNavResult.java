/*
 * Adds a SchoolNavInfo payload to BaseResult; getData returns null until setData supplies one.
 */
package com.melrifen.app.model.school;

import com.melrifen.app.model.BaseResult;

public class SchoolNavResult extends BaseResult {
    private SchoolNavInfo data;

    public SchoolNavResult() {
        super();
    }

    public SchoolNavInfo getData() {
        return this.data;
    }

    public void setData(SchoolNavInfo data) {
        this.data = data;
    }
}
