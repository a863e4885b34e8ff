/*
 * Specializes DataResult for an OauthLoginSwitch payload kept in its own field; getData returns
 * null until setData is called, so check it before calling isWechat.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.DataResult;

import java.io.Serializable;

public class OauthLoginSwitchResult extends DataResult<OauthLoginSwitch> implements Serializable {
    private OauthLoginSwitch data;

    public OauthLoginSwitchResult() {
    }

    public void setData(OauthLoginSwitch data) {
        this.data = data;
    }

    @Override
    public OauthLoginSwitch getData() {
        return this.data;
    }
}
