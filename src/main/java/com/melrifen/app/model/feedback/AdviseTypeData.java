/*
 * Response wrapper that adds a list of AdviseType entries to the fields inherited from BaseResult,
 * read and replaced whole through getData and setData.
 */
package com.melrifen.app.model.feedback;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AdviseTypeData extends BaseResult implements Serializable{

    private ArrayList<AdviseType> data;

    public ArrayList<AdviseType> getData() {
        return data;
    }

    public void setData(ArrayList<AdviseType> data) {
        this.data = data;
    }
}
