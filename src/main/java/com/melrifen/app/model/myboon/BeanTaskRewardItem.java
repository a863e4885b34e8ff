/*
 * Carries one reward row, a title, a tips text and an int count, with value equality so two rows
 * with the same three values compare and hash equal.
 */
package com.melrifen.app.model.myboon;

import com.google.gson.annotations.SerializedName;

public class BeanTaskRewardItem {
    private String title;
    private String tips;

    @SerializedName("num")
    private int num;

    public int getNum() {
        return num;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Requires the exact same class, so a subclass instance is never equal; a null string matches
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BeanTaskRewardItem item = (BeanTaskRewardItem) o;

        if (num != item.num) return false;
        if (title != null ? !title.equals(item.title) : item.title != null) return false;
        return tips != null ? tips.equals(item.tips) : item.tips == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with factor 31, nulls as 0; num 3 with both strings null
        // gives 31*(31*3)=2883.
        int result = num;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (tips != null ? tips.hashCode() : 0);
        return result;
    }
}
