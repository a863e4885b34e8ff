/*
 * Pairs the paged collection of goods with a list of recommended goods. MyCollectResult reaches
 * the items through getCollectLists().getData(), so a null collectLists yields no items.
 */
package com.melrifen.app.model.my_collect;

import com.melrifen.app.model.home.GoodsItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCollectData implements Serializable {
    /**
     * Unlike CollectCourseData, this field is a paged wrapper rather than a plain list.
     */
    private MyCollect collectLists;
    private ArrayList<GoodsItemInfo> recommendLists;

    public MyCollect getCollectLists() {
        return collectLists;
    }

    public ArrayList<GoodsItemInfo> getRecommendLists() {
        return recommendLists;
    }

    public void setCollectLists(MyCollect collectLists) {
        this.collectLists = collectLists;
    }

    public void setRecommendLists(ArrayList<GoodsItemInfo> recommendLists) {
        this.recommendLists = recommendLists;
    }
}
