/*
 * Describes one posted moment, with its text, a list of MomentImage entries and several display
 * strings, and can be sent through an Android Parcel. writeToParcel writes the fields in a fixed
 * order, and the protected Parcel constructor reads them back in exactly that order. The image
 * list is written with writeTypedList and rebuilt through MomentImage.CREATOR. CREATOR is how
 * Parcel readers obtain instances, and the only constructor shown takes a Parcel.
 */
package com.melrifen.app.model.popularize;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Moment implements Parcelable {
    private String fcId;
    private String content;
    /**
     * May be null. writeTypedList records a null list, so createTypedArrayList returns null again
     * on the reading side.
     */
    private ArrayList<MomentImage> img;
    /**
     * 下载次数
     */
    private String downloadNum;
    /**
     * The date and the time are held as two separate preformatted strings, not parsed into a time
     * type.
     */
    private String monthDay;
    private String hourMin;
    private String forwardNum;
    private String avatar;
    private String name;
    private String msgTime;

    /**
     * Reads the fields in the same order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later value into the wrong field.
     */
    protected Moment(Parcel in) {
        fcId = in.readString();
        content = in.readString();
        img = in.createTypedArrayList(MomentImage.CREATOR);
        downloadNum = in.readString();
        monthDay = in.readString();
        hourMin = in.readString();
        forwardNum = in.readString();
        avatar = in.readString();
        name = in.readString();
        msgTime = in.readString();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public String getFcId() {
        return fcId;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public String getHourMin() {
        return hourMin;
    }

    /**
     * Returns the list itself, so changes the caller makes to it are seen by this Moment.
     */
    public ArrayList<MomentImage> getImg() {
        return img;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setFcId(String fcId) {
        this.fcId = fcId;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    public void setHourMin(String hourMin) {
        this.hourMin = hourMin;
    }

    public void setImg(ArrayList<MomentImage> img) {
        this.img = img;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fcId);
        dest.writeString(content);
        dest.writeTypedList(img);
        dest.writeString(downloadNum);
        dest.writeString(monthDay);
        dest.writeString(hourMin);
        dest.writeString(forwardNum);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(msgTime);
    }

    /**
     * Lets Parcel readers rebuild a Moment through the Parcel constructor. newArray only allocates
     * an array of nulls of the requested size.
     */
    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel in) {
            return new Moment(in);
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
}
