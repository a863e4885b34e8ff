/*
 * Extends BaseResult with one SpecialEventsShareData payload, stored without checks; getData
 * returns null until setData stores a value.
 */
package com.melrifen.app.model.special_events;

import com.melrifen.app.model.BaseResult;

public class SpecialEventsShareResult extends BaseResult {

    private SpecialEventsShareData data;

    public SpecialEventsShareData getData() {
        return data;
    }

    public void setData(SpecialEventsShareData data) {
        this.data = data;
    }
    
}
