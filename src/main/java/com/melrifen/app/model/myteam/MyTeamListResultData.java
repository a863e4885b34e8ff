/*
 * Wraps BaseResult with a MyTeamListData payload in data. The sample shows a body that holds only
 * count, which leaves user null.
 */
package com.melrifen.app.model.myteam;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class MyTeamListResultData extends BaseResult implements Serializable {


    /**
     * data : {"count":0}
     */

    private MyTeamListData data;

    public MyTeamListData getData() {
        return data;
    }

    public void setData(MyTeamListData data) {
        this.data = data;
    }
}
