/*
 * Carries a RecruitShare as the payload of a BaseResult; the setter keeps the given reference and
 * the getter returns it unchanged.
 */
package com.melrifen.app.model.home;

import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.recruitgoods.RecruitShare;

import java.io.Serializable;

public class AboutUsResult extends BaseResult implements Serializable {

    private RecruitShare data;

    public RecruitShare getData() {
        return data;
    }

    public void setData(RecruitShare data) {
        this.data = data;
    }

}
