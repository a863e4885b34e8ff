/*
 * Holds a list of FeedBackItem entries, and FeedBackData wraps one of these as its data payload.
 */
package com.melrifen.app.model.feedback;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedBack implements Serializable{

    private ArrayList<FeedBackItem> data;

    public ArrayList<FeedBackItem> getData() {
        return data;
    }

    public void setData(ArrayList<FeedBackItem> data) {
        this.data = data;
    }

}
