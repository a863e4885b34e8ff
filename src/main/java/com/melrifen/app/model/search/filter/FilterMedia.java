/*
 * Serializable holder for one selectable option inside a FilterMediaItem group: a name, an id
 * reached through getmId and setmId, and a selected flag that starts false.
 */
package com.melrifen.app.model.search.filter;

import java.io.Serializable;

public class FilterMedia implements Serializable {

    private String name;
    private String mId;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public String getmId() {
        return mId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
