/*
 * Second level of the province tree: one city with its id, its name and its list of Region
 * entries. It is Serializable so it can be stored inside a serialized Province, and its ArrayList
 * serializes too as long as each Region is serializable.
 */
package com.melrifen.app.model.provinces;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二级数据结构
 * 城市
 */
public class City implements Serializable {

    private String cityId; //城市id
    private String cityName; //城市名称
    private ArrayList<Region> districts; //城市地区列表


    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public ArrayList<Region> getDistricts() {
        return districts;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistricts(ArrayList<Region> districts) {
        this.districts = districts;
    }
}
