/*
 * Top level of the province, city and district tree: a province's id and name plus its City list,
 * and each City holds its own Region list. All are plain fields with getters and setters,
 * Serializable so a whole tree can be stored at once.
 */
package com.melrifen.app.model.provinces;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市数据实体
 * 一级数据结构
 * 省市
 */
public class Province implements Serializable {

    private String provinceId; //省份id
    private String provinceName; //省份名称
    private ArrayList<City> citys; //下级城市列表


    public ArrayList<City> getCitys() {
        return citys;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCitys(ArrayList<City> citys) {
        this.citys = citys;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
