package com.melrifen.app.model.login;

/**
 * 国家和地区的电话区号
 */
public class CountryCodeItem {
    private String code;
    private String content; // 国家或地区名

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
