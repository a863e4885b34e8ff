/*
 * Holds one tip entry made of a headPic string and a prize string; PayResultData keeps a list of
 * these in tipDraw.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class PayTip implements Serializable {

    //头像
    private String headPic;

    private String prize;

    public String getHeadPic() {
        return headPic;
    }

    public String getPrize() {
        return prize;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

}
