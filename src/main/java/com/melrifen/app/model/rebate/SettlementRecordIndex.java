/*
 * Holds two text values, an income amount string and an explanatory note, and carries them between
 * Android components as a Parcelable. The Parcel constructor reads the fields in the same order
 * that writeToParcel writes them, income then explain, so any new field must be added at the same
 * position on both sides. equals and hashCode both use the two fields and treat null as a value of
 * its own, so two instances with the same strings, or with nulls in the same places, are equal and
 * hash the same.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 结算账户首页数据
 */

public class SettlementRecordIndex implements Parcelable {
    /** 本月应收款项 单位：元	string */
    private String income;
    /** 提示信息说明 */
    private String explain;

    /**
     * Reads in exactly the order writeToParcel writes; if the two reads were swapped, the note
     * text would land in income.
     */
    protected SettlementRecordIndex(Parcel in) {
        income = in.readString();
        explain = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel, so it
     * must stay public, static and final.
     */
    public static final Creator<SettlementRecordIndex> CREATOR = new Creator<SettlementRecordIndex>() {
        @Override
        public SettlementRecordIndex createFromParcel(Parcel in) {
            return new SettlementRecordIndex(in);
        }

        @Override
        public SettlementRecordIndex[] newArray(int size) {
            return new SettlementRecordIndex[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a base instance.
        if (o == null || SettlementRecordIndex.class != o.getClass()) return false;

        SettlementRecordIndex that = (SettlementRecordIndex) o;

        if (income != null ? !income.equals(that.income) : that.income != null) return false;
        return explain != null ? explain.equals(that.explain) : that.explain == null;

    }

    public String getExplain() {
        return explain;
    }

    public String getIncome() {
        return income;
    }

    @Override
    public int hashCode() {
        // Example: income null and explain null give 31 * 0 + 0 = 0.
        int result = income != null ? income.hashCode() : 0;
        result = 31 * result + (explain != null ? explain.hashCode() : 0);
        return result;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(income);
        dest.writeString(explain);
    }
}
