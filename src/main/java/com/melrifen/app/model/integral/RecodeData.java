/*
 * Holds one entry of a sign record list: a time string, a bean string and an int flag that
 * isSign() turns into a boolean.
 */
package com.melrifen.app.model.integral;

import com.melrifen.app.UrlConstants;

import java.io.Serializable;

public class RecodeData implements Serializable {
    private String addTime;
    private String bean;
    private int isSign;

    public String getAddTime() {
        return addTime;
    }

    public String getBean() {
        return bean;
    }

    public int getIsSign() {
        return isSign;
    }

    /**
     * True only when the flag equals UrlConstants.Settings2.defaultLevel; an unset flag stays 0,
     * so it counts as signed only if that constant is also 0.
     */
    public boolean isSign() {
        return UrlConstants.Settings2.defaultLevel == this.isSign;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}
