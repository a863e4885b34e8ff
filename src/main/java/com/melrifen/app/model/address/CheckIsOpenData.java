/*
 * Carries the server's address-recognition switch as an int; isAutoRecognition() turns it into a
 * boolean that is true only for the value 1.
 */
package com.melrifen.app.model.address;

import java.io.Serializable;

public class CheckIsOpenData implements Serializable {

    /**
     * 是否开启地址识别
     */
    private int isAutoRecognition;

    public int getIsAutoRecognition() {
        return isAutoRecognition;
    }

    public boolean isAutoRecognition(){
        return isAutoRecognition == 1;
    }

    public void setIsAutoRecognition(int isAutoRecognition) {
        this.isAutoRecognition = isAutoRecognition;
    }
}
