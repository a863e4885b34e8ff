/*
 * Builds a user profile of public string fields from either a HashMap or a ShareSDK PlatformDb,
 * reading the same ten keys from each source by name. Both constructors turn each value into text,
 * and a null source leaves every field null.
 */
package com.melrifen.app.model.login;

import cn.sharesdk.framework.PlatformDb;

import java.io.Serializable;
import java.util.HashMap;

public class WeixinUser implements Serializable {
    public String city;
    public String country;
    public String headimgurl;
    public String language;
    public String nickname;
    public String openid;
    public String province;
    public String sex;
    public String unionid;

    public WeixinUser(HashMap<String, Object> data) {
        if (data != null) {
            // Prefixing "" turns every value into a String, so a missing key becomes the
            // four-letter text "null" rather than null, and a non-string value becomes its
            // toString form.
            this.unionid = "" + data.get("unionid");
            this.country = "" + data.get("country");
            this.nickname = "" + data.get("nickname");
            this.city = "" + data.get("city");
            this.privilege = "" + data.get("privilege");
            this.language = "" + data.get("language");
            this.province = "" + data.get("province");
            this.headimgurl = "" + data.get("headimgurl");
            this.sex = "" + data.get("sex");
            this.openid = "" + data.get("openid");
        }
    }
    /**
     * Declared between the two constructors, but both of them fill it in the same way as the other
     * fields.
     */
    public String privilege;

    public WeixinUser(PlatformDb data) {
        if (data != null) {
            this.unionid = "" + data.get("unionid");
            this.country = "" + data.get("country");
            this.nickname = "" + data.get("nickname");
            this.city = "" + data.get("city");
            this.privilege = "" + data.get("privilege");
            this.language = "" + data.get("language");
            this.province = "" + data.get("province");
            this.headimgurl = "" + data.get("headimgurl");
            this.sex = "" + data.get("sex");
            this.openid = "" + data.get("openid");
        }
    }
}
