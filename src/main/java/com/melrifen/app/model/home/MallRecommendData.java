/*
 * Holds the mall's recommended goods as one serializable list in data, which stays null until it
 * is set.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 功能描述：商城推荐数据
 * </pre>
 */

public class MallRecommendData implements Serializable {

    private ArrayList<GoodsRecommendInfo> data;

    public ArrayList<GoodsRecommendInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsRecommendInfo> data) {
        this.data = data;
    }


}
