/*
 * One time slot that can travel both as a Parcelable and, inside SeckillTimeData, through Java
 * serialization. equals and hashCode cover all nine fields, so two slots match only when every
 * value agrees, including diffTime and linkUrl. writeToParcel and the Parcel constructor must
 * handle the fields in the same order and with the same types, and CREATOR rebuilds instances
 * through that constructor. getStartTimeMs and getEndTimeMs return the stored times multiplied by
 * 1000.
 */
package com.melrifen.app.model.groupbuy;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * 秒杀对象,
 * 注意：序列化采用{@link Parcelable}的方式；也实现{@link Serializable}，以便随{@link SeckillTimeData}一起序列化
 * </p>
 */
public class SeckillTime implements Parcelable, Serializable, Cloneable {

    private String sId;

    private long startTime;

    private long endTime;

    private String title;

    private String startTimeName;

    private int status;

    private String statusName;

    /**
     * Gson fills this field from the JSON key seckillCatLinkUrl, not from a key named linkUrl.
     */
    @SerializedName("seckillCatLinkUrl")
    private String linkUrl;

    /**
     * Part of equality, so a slot whose diffTime changes between responses no longer equals its
     * earlier copy.
     */
    private long diffTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || SeckillTime.class != o.getClass()) {
            return false;
        }

        SeckillTime that = (SeckillTime) o;
        // The primitive fields are compared first; the string fields then use null-safe equals.
        if (startTime != that.startTime) {
            return false;
        } else if (endTime != that.endTime) {
            return false;
        } else if (status != that.status) {
            return false;
        } else if (diffTime != that.diffTime) {
            return false;
        }
        // Two null ids count as equal, while one null and one non-null id do not.
        if (sId != null ? !sId.equals(that.sId) : that.sId != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (startTimeName != null ? !startTimeName.equals(that.startTimeName) : that.startTimeName != null) {
            return false;
        }
        if (statusName != null ? !statusName.equals(that.statusName) : that.statusName != null) {
            return false;
        }
        return linkUrl != null ? linkUrl.equals(that.linkUrl) : that.linkUrl == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier scheme over the same fields as equals, so equal objects
        // hash alike. Each long is folded to an int by XORing its high and low halves; for
        // example, startTime 1 gives 1 ^ 0 = 1.
        int result = sId != null ? sId.hashCode() : 0;
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (startTimeName != null ? startTimeName.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (statusName != null ? statusName.hashCode() : 0);
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        result = 31 * result + (int) (diffTime ^ (diffTime >>> 32));
        return result;
    }

    /**
     * Spelled getsId and setsId with a lowercase s; buildSeckillTimesMap keys slots by this value.
     */
    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTimeName() {
        return startTimeName;
    }

    public void setStartTimeName(String startTimeName) {
        this.startTimeName = startTimeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public long getStartTimeMs() {
        // Multiplies as a long, so startTime 1234 gives 1234000 with no int overflow.
        return startTime * 1000L;
    }

    public long getEndTimeMs() {
        return endTime * 1000L;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, and null strings show as the text null.
        return "SeckillTime{" +
                "sId='" + sId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", title='" + title + '\'' +
                ", startTimeName='" + startTimeName + '\'' +
                ", status=" + status +
                ", statusName='" + statusName + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", diffTime=" + diffTime +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field;
        // adding or moving a field on only one side shifts every value after it.
        dest.writeString(this.sId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.title);
        dest.writeString(this.startTimeName);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        dest.writeString(this.linkUrl);
        dest.writeLong(this.diffTime);
    }

    /**
     * Declared explicitly because declaring the Parcel constructor removes the implicit
     * no-argument one.
     */
    public SeckillTime() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; null strings that were written come back as
     * null.
     */
    protected SeckillTime(Parcel in) {
        this.sId = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.title = in.readString();
        this.startTimeName = in.readString();
        this.status = in.readInt();
        this.statusName = in.readString();
        this.linkUrl = in.readString();
        this.diffTime = in.readLong();
    }

    /**
     * Parcelable requires a public static field named CREATOR; newArray supplies typed arrays when
     * a Parcel reads arrays of this class.
     */
    public static final Parcelable.Creator<SeckillTime> CREATOR = new Parcelable.Creator<SeckillTime>() {
        @Override
        public SeckillTime createFromParcel(Parcel source) {
            return new SeckillTime(source);
        }

        @Override
        public SeckillTime[] newArray(int size) {
            return new SeckillTime[size];
        }
    };

    @Override
    public SeckillTime clone() {
        try {
            // Shallow copy; every field is a String or a primitive, so the copy shares nothing
            // mutable with the original.
            return (SeckillTime) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot occur, since the class implements Cloneable; the original exception is
            // not attached as the cause.
            throw new IllegalStateException();
        }
    }
}
