/*
 * Response wrapper whose isSuccess adds a non-null data check to the inherited result check, so
 * once it passes, getData can be used without a null test.
 */
package com.melrifen.app.model.personal_info;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class PersonalInfoData extends BaseResult implements Serializable{

    private PersonalInfo data;

    public PersonalInfo getData() {
        return data;
    }

    public void setData(PersonalInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
