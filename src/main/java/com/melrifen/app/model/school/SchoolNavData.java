/*
 * One navigation entry pairing a string id with a category name; SchoolNavInfo keeps these in its
 * lists field, and both fields start null.
 */
package com.melrifen.app.model.school;

public class SchoolNavData {
    private String id;
    private String cateName;

    public SchoolNavData() {
        super();
    }

    public String getCateName() {
        return this.cateName;
    }

    public String getId() {
        return this.id;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
