/*
 * Value object describing an ad: link, code, width and height, all kept as strings. Equality and
 * hashing use all four fields, so two instances with the same values behave as one, for example as
 * map keys.
 */
package com.melrifen.app.model.ad;

public class AdQueryData {
    // 链接
    private String adLink;
    // 广告code
    private String adCode;
    // 宽度
    private String adWidth;
    // 高度
    private String adHeight;

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }

    public String getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals an AdQueryData even when
        // every field matches.
        if (o == null || AdQueryData.class != o.getClass()) return false;

        AdQueryData data = (AdQueryData) o;

        if (adLink != null ? !adLink.equals(data.adLink) : data.adLink != null) return false;
        if (adCode != null ? !adCode.equals(data.adCode) : data.adCode != null) return false;
        if (adWidth != null ? !adWidth.equals(data.adWidth) : data.adWidth != null) return false;
        return adHeight != null ? adHeight.equals(data.adHeight) : data.adHeight == null;
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0 and the running value is multiplied by 31 at each step, so
        // an instance with all fields null hashes to 0.
        int result = adLink != null ? adLink.hashCode() : 0;
        result = 31 * result + (adCode != null ? adCode.hashCode() : 0);
        result = 31 * result + (adWidth != null ? adWidth.hashCode() : 0);
        result = 31 * result + (adHeight != null ? adHeight.hashCode() : 0);
        return result;
    }
}
