/*
 * Result wrapper whose data is one TeamInfo; getData returns null until setData is called.
 */
package com.melrifen.app.model.team;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class TeamResult extends BaseResult implements Serializable {

    private TeamInfo data;

    public TeamInfo getData() {
        return data;
    }

    public void setData(TeamInfo data) {
        this.data = data;
    }
}
