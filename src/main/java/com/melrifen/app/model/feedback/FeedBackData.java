/*
 * Response wrapper extending BaseResult whose payload is one FeedBack object, which carries the
 * FeedBackItem list.
 */
package com.melrifen.app.model.feedback;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class FeedBackData extends BaseResult implements Serializable{

    private FeedBack data;

    public FeedBack getData() {
        return data;
    }

    public void setData(FeedBack data) {
        this.data = data;
    }

}
