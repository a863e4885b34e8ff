/*
 * Wraps BaseResult with the MyTeamData summary in data, which is null until a response sets it.
 */
package com.melrifen.app.model.myteam;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class MyTeamResultData extends BaseResult implements Serializable {

    /**
     * data : {"total_num":5,"qjd_num":2}
     */

    private MyTeamData data;

    public MyTeamData getData() {
        return data;
    }

    public void setData(MyTeamData data) {
        this.data = data;
    }
}
