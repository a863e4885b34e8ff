/*
 * Serializable pair of a dialling code and its region name, readable but not settable.
 */
package com.melrifen.app.model.login;

import java.io.Serializable;

/**
 * 国家和地区的电话区号
 */
public class CountryCodeItem implements Serializable {
    private String code;
    private String content; // 国家或地区名

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
