/*
 * A serializable pair of a type and a tab name, compared, hashed and printed by both fields, so
 * two tabs with the same pair are treated as one in hash-based collections.
 */
package com.melrifen.app.model.supergroupbuy;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class TabData implements Serializable {
    private String type;
    private String tabName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This needs the exact class rather than instanceof, so an instance of a subclass never
        // equals a plain TabData.
        if (o == null || TabData.class != o.getClass()) return false;

        TabData tabData = (TabData) o;

        // A null field counts as equal only to a null field.
        if (type != null ? !type.equals(tabData.type) : tabData.type != null) return false;
        return tabName != null ? tabName.equals(tabData.tabName) : tabData.tabName == null;

    }

    public String getTabName() {
        return tabName;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, and the 31 multiplier mixes type in before tabName is added,
        // which keeps the hash consistent with the fields that equals compares.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (tabName != null ? tabName.hashCode() : 0);
        return result;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "TabData{" +
                "type='" + type + '\'' +
                ", tabName='" + tabName + '\'' +
                '}';
    }
}
