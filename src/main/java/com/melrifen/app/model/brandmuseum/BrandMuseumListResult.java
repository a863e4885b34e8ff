/*
 * Payload of the brand-museum list, holding a count, the brand entries, banner ads and share
 * details.
 */
package com.melrifen.app.model.brandmuseum;

import com.melrifen.app.model.home.BannerBean;

import java.util.List;

public class BrandMuseumListResult {
    /**
     * A primitive, so it reads 0 when absent, while the two lists and share stay null when absent
     * and must be checked before iterating or reading them.
     */
    private int count;
    private List<BrandMuseumItem> data;
    private List<BannerBean> adList;
    private BrandMuseumShareInfo share;

    public List<BannerBean> getAdList() {
        return adList;
    }

    public int getCount() {
        return count;
    }

    public List<BrandMuseumItem> getData() {
        return data;
    }

    public BrandMuseumShareInfo getShare() {
        return share;
    }

    public void setAdList(List<BannerBean> adList) {
        this.adList = adList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<BrandMuseumItem> data) {
        this.data = data;
    }

    public void setShare(BrandMuseumShareInfo share) {
        this.share = share;
    }
}
