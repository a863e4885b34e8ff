/*
 * Serializable value holding a name, url and img string. equals and hashCode both use all three
 * fields and treat null as a value. Two icons with the same strings, nulls included, are therefore
 * equal and hash alike.
 */
package com.melrifen.app.model.rebate;

import java.io.Serializable;

public class RebateIcon implements Serializable {

    private String name;

    private String url;

    private String img;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a RebateIcon.
        if (o == null || RebateIcon.class != o.getClass()) {
            return false;
        }

        RebateIcon rebateIcon = (RebateIcon) o;

        if (name != null ? !name.equals(rebateIcon.name) : rebateIcon.name != null) {
            return false;
        }
        if (url != null ? !url.equals(rebateIcon.url) : rebateIcon.url != null) {
            return false;
        }
        return img != null ? img.equals(rebateIcon.img) : rebateIcon.img == null;
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with multiplier 31, with null counting as 0. An icon whose
        // fields are all null hashes to 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        return result;
    }
}
