/*
 * Carries the request type and category list of one consume-records response, posted on the
 * default EventBus by the save activity.
 */
package com.melrifen.app.business.user_home.save;

import com.melrifen.app.model.userconsume.UserConsumeInfo;

import java.util.List;

public class TotalSaveEvent {
    public String type;
    public List<UserConsumeInfo.CatListBean> catList;

    public TotalSaveEvent(String type, List<UserConsumeInfo.CatListBean> catList) {
        this.type = type;
        this.catList = catList;
    }
}
