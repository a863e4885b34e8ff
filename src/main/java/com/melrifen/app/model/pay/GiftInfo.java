/*
 * Holds a gift money string and a tutorLink flag string.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class GiftInfo implements Serializable {

    private String money;
    private String tutorLink;

    public String getMoney() {
        return money;
    }

    public String getTutorLink() {
        return tutorLink;
    }

    /**
     * True only when tutorLink is exactly "1"; null, "0" or any other text gives false, and a null
     * field does not throw.
     */
    public boolean isTutorLink() {
        return "1".equals(tutorLink);
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setTutorLink(String tutorLink) {
        this.tutorLink = tutorLink;
    }

}
