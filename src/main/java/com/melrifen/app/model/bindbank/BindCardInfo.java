/*
 * Carries the details entered to bind a bank card, with a public no-argument constructor for
 * building it and Parcelable support for passing it between screens. writeToParcel and the
 * protected Parcel constructor must stay in lockstep, since both handle the ten strings in one
 * fixed order. CREATOR is what Android calls to rebuild an instance from that stream.
 */
package com.melrifen.app.model.bindbank;

import android.os.Parcel;
import android.os.Parcelable;

public class BindCardInfo implements Parcelable{

    private String userId;
    private String accountName;
    private String cardNumber;
    private String bankId;
    private String bankBranches;
    private String bankPhone;
    private String code;
    private String idNum;
    private String bankName;
    private String idNumDesc;

    /**
     * The empty constructor lets callers fill the fields one by one through the setters.
     */
    public BindCardInfo() {
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankBranches() {
        return bankBranches;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCode() {
        return code;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getIdNumDesc() {
        return idNumDesc;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBankBranches(String bankBranches) {
        this.bankBranches = bankBranches;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setIdNumDesc(String idNumDesc) {
        this.idNumDesc = idNumDesc;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, userId first and idNumDesc last; a null field is written
     * as a null string and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.accountName);
        dest.writeString(this.cardNumber);
        dest.writeString(this.bankId);
        dest.writeString(this.bankBranches);
        dest.writeString(this.bankPhone);
        dest.writeString(this.code);
        dest.writeString(this.idNum);
        dest.writeString(this.bankName);
        dest.writeString(this.idNumDesc);
    }

    /**
     * Must read in exactly the write order; because every field is a string, swapping two lines
     * would not fail but would silently put, for example, the card number into bankId.
     */
    protected BindCardInfo(Parcel in) {
        this.userId = in.readString();
        this.accountName = in.readString();
        this.cardNumber = in.readString();
        this.bankId = in.readString();
        this.bankBranches = in.readString();
        this.bankPhone = in.readString();
        this.code = in.readString();
        this.idNum = in.readString();
        this.bankName = in.readString();
        this.idNumDesc = in.readString();
    }

    /**
     * Used by the platform to rebuild single instances and arrays; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<BindCardInfo> CREATOR = new Creator<BindCardInfo>() {
        @Override
        public BindCardInfo createFromParcel(Parcel source) {
            return new BindCardInfo(source);
        }

        @Override
        public BindCardInfo[] newArray(int size) {
            return new BindCardInfo[size];
        }
    };
}
