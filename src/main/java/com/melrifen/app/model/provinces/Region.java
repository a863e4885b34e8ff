/*
 * Holds one district's id and name as strings, and is Serializable so it can be written with Java
 * serialization.
 */
package com.melrifen.app.model.provinces;

import java.io.Serializable;

/**
 * 区县
 */
public class Region implements Serializable {
    private String districtId; // 区县id
    private String districtName; // 区县名称

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }
}
