/*
 * Models the rebate index payload: current, new and last income strings, an explanation, a list of
 * BranchData.SortInfo filters, a list of StatusBean entries, and a retrieve title, status and URL.
 * Code elsewhere fills it through the setters or rebuilds it from a Parcel. writeToParcel and the
 * Parcel constructor handle the same eight values in the same order. The status list is not
 * written to the parcel, so an instance rebuilt from a parcel has a null status list.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrifen.app.model.bean.BranchData;

import java.util.ArrayList;
import java.util.List;

public class RebateIndexData implements Parcelable {
    private String income;
    private String incomeNew;
    private String explain;
    /**
     * Starts null and may be set back to null. Parcel.writeTypedList writes a null marker for a
     * null list, and createTypedArrayList then returns null, so null round-trips as null.
     */
    private ArrayList<BranchData.SortInfo> filter = null;
    private List<StatusBean> status;
    private String lastIncome;

    private String retrieveTitle;
    private String retrieveStatus;
    private String retrieveUrl;

    public String getExplain() {
        return explain;
    }

    public ArrayList<BranchData.SortInfo> getFilter() {
        return filter;
    }

    public String getIncome() {
        return income;
    }

    public String getIncomeNew() {
        return incomeNew;
    }

    public String getLastIncome() {
        return lastIncome;
    }

    public String getRetrieveStatus() {
        return retrieveStatus;
    }

    public String getRetrieveTitle() {
        return retrieveTitle;
    }

    public String getRetrieveUrl() {
        return retrieveUrl;
    }

    public List<StatusBean> getStatus() {
        return status;
    }

    /**
     * TextUtils.equals accepts null, so a null retrieveStatus gives false and does not throw. Only
     * the exact string "1" gives true; for example, "01" or " 1" gives false.
     */
    public boolean isOpenRetrieve() {
        return TextUtils.equals(retrieveStatus, "1");
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFilter(ArrayList<BranchData.SortInfo> filter) {
        this.filter = filter;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIncomeNew(String incomeNew) {
        this.incomeNew = incomeNew;
    }

    public void setLastIncome(String lastIncome) {
        this.lastIncome = lastIncome;
    }

    public void setRetrieveStatus(String retrieveStatus) {
        this.retrieveStatus = retrieveStatus;
    }

    public void setRetrieveTitle(String retrieveTitle) {
        this.retrieveTitle = retrieveTitle;
    }

    public void setRetrieveUrl(String retrieveUrl) {
        this.retrieveUrl = retrieveUrl;
    }

    public void setStatus(List<StatusBean> status) {
        this.status = status;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to, moved in or
     * removed from one method must change in the other, or later values are read into the wrong
     * fields. status is never read here, so it stays null.
     */
    protected RebateIndexData(Parcel in) {
        income = in.readString();
        incomeNew = in.readString();
        explain = in.readString();
        filter = in.createTypedArrayList(BranchData.SortInfo.CREATOR);
        lastIncome = in.readString();
        retrieveTitle = in.readString();
        retrieveStatus = in.readString();
        retrieveUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(income);
        dest.writeString(incomeNew);
        dest.writeString(explain);
        // Each SortInfo writes itself with its own writeToParcel, and the constructor reads it
        // back through BranchData.SortInfo.CREATOR.
        dest.writeTypedList(filter);
        dest.writeString(lastIncome);
        dest.writeString(retrieveTitle);
        dest.writeString(retrieveStatus);
        dest.writeString(retrieveUrl);
    }

    /**
     * The Parcelable framework uses this static CREATOR to rebuild instances and to allocate
     * arrays of them.
     */
    public static final Creator<RebateIndexData> CREATOR = new Creator<RebateIndexData>() {
        @Override
        public RebateIndexData createFromParcel(Parcel in) {
            return new RebateIndexData(in);
        }

        @Override
        public RebateIndexData[] newArray(int size) {
            return new RebateIndexData[size];
        }
    };

    /**
     * Holds a plain name and type pair. It does not implement Parcelable, which is why the outer
     * class cannot place it in the parcel.
     */
    public static class StatusBean {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
