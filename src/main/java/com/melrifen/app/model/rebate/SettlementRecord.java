/*
 * Models one settlement record as eleven string fields, two of which act as "1" flags read by
 * boolean helpers. It implements Parcelable, with writeToParcel and the Parcel constructor
 * handling all eleven fields in the same order. It also defines equals and hashCode over those
 * same eleven fields, so records with equal field values compare equal and hash alike.
 */
package com.melrifen.app.model.rebate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SettlementRecord implements Parcelable {
    private String status;
    private String statusTitle;
    private String statusDesc;
    private String statusTips;
    private String desc;
    private String income;
    private String realIncome;
    private String orderNum;
    private String addTime;
    /**
     * Stored as a string and read as a flag by isShowQuestion; only "1" counts as set.
     */
    private String showTips;
    /**
     * Stored as a string and read as a flag by isShowToWallet; only "1" counts as set.
     */
    private String showWallet;

    public String getAddTime() {
        return addTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getIncome() {
        return income;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getRealIncome() {
        return realIncome;
    }

    public String getShowTips() {
        return showTips;
    }

    public String getShowWallet() {
        return showWallet;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setRealIncome(String realIncome) {
        this.realIncome = realIncome;
    }

    public void setShowTips(String showTips) {
        this.showTips = showTips;
    }

    public void setShowWallet(String showWallet) {
        this.showWallet = showWallet;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public void setStatusTips(String statusTips) {
        this.statusTips = statusTips;
    }

    public void setStatusTitle(String statusTitle) {
        this.statusTitle = statusTitle;
    }

    public boolean isShowToWallet() {
        // TextUtils.equals treats null safely, so an unset showWallet yields false. Only the exact
        // string "1" yields true; "true" or "01" do not.
        return TextUtils.equals(showWallet, "1");
    }

    public boolean isShowQuestion() {
        // Same rule as isShowToWallet, applied to showTips: true only for exactly "1", and false
        // for null.
        return TextUtils.equals(showTips, "1");
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads in this same sequence,
        // so reordering either side shifts values into the wrong fields.
        dest.writeString(status);
        dest.writeString(statusTitle);
        dest.writeString(statusDesc);
        dest.writeString(statusTips);
        dest.writeString(desc);
        dest.writeString(income);
        dest.writeString(realIncome);
        dest.writeString(orderNum);
        dest.writeString(addTime);
        dest.writeString(showTips);
        dest.writeString(showWallet);
    }

    /**
     * Mirrors writeToParcel one-to-one. A string written as null is read back as null, so unset
     * fields stay unset after the round trip.
     */
    protected SettlementRecord(Parcel in) {
        status = in.readString();
        statusTitle = in.readString();
        statusDesc = in.readString();
        statusTips = in.readString();
        desc = in.readString();
        income = in.readString();
        realIncome = in.readString();
        orderNum = in.readString();
        addTime = in.readString();
        showTips = in.readString();
        showWallet = in.readString();
    }

    /**
     * The Parcelable framework requires this static CREATOR to rebuild records from a Parcel and
     * to allocate arrays of them.
     */
    public static final Creator<SettlementRecord> CREATOR = new Creator<SettlementRecord>() {
        @Override
        public SettlementRecord createFromParcel(Parcel in) {
            return new SettlementRecord(in);
        }

        @Override
        public SettlementRecord[] newArray(int size) {
            return new SettlementRecord[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is compared instead of using instanceof, so a subclass instance never equals a
        // plain SettlementRecord and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SettlementRecord record = (SettlementRecord) o;

        // Each check treats two nulls as equal and a null against a non-null as different. For
        // example, status null vs null continues, and null vs "2" returns false.
        if (status != null ? !status.equals(record.status) : record.status != null) {
            return false;
        }
        if (statusTitle != null ? !statusTitle.equals(record.statusTitle) : record.statusTitle != null) {
            return false;
        }
        if (statusDesc != null ? !statusDesc.equals(record.statusDesc) : record.statusDesc != null) {
            return false;
        }
        if (statusTips != null ? !statusTips.equals(record.statusTips) : record.statusTips != null) {
            return false;
        }
        if (desc != null ? !desc.equals(record.desc) : record.desc != null) {
            return false;
        }
        if (income != null ? !income.equals(record.income) : record.income != null) {
            return false;
        }
        if (realIncome != null ? !realIncome.equals(record.realIncome) : record.realIncome != null) {
            return false;
        }
        if (orderNum != null ? !orderNum.equals(record.orderNum) : record.orderNum != null) {
            return false;
        }
        if (addTime != null ? !addTime.equals(record.addTime) : record.addTime != null) {
            return false;
        }
        if (showTips != null ? !showTips.equals(record.showTips) : record.showTips != null) {
            return false;
        }
        // Returned directly; reaching here means the ten earlier fields all matched.
        return showWallet != null ? showWallet.equals(record.showWallet) : record.showWallet == null;
    }

    @Override
    public int hashCode() {
        // Combines the same eleven fields equals checks with the multiply-by-31 pattern, counting
        // null as 0. Example: with only status set to "a" (hash 97), the first step gives 97, the
        // next gives 31 * 97 + 0 = 3007, and each later null field multiplies by 31 again. Int
        // overflow just wraps.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (statusTitle != null ? statusTitle.hashCode() : 0);
        result = 31 * result + (statusDesc != null ? statusDesc.hashCode() : 0);
        result = 31 * result + (statusTips != null ? statusTips.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (income != null ? income.hashCode() : 0);
        result = 31 * result + (realIncome != null ? realIncome.hashCode() : 0);
        result = 31 * result + (orderNum != null ? orderNum.hashCode() : 0);
        result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
        result = 31 * result + (showTips != null ? showTips.hashCode() : 0);
        result = 31 * result + (showWallet != null ? showWallet.hashCode() : 0);
        return result;
    }
}
