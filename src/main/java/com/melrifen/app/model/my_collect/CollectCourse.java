/*
 * Holds one collected course as nine string fields and carries it across Android Parcels. The
 * Parcel constructor and writeToParcel must handle the fields in the same order, because a Parcel
 * stores strings by position, not by name. CREATOR is the entry point Android uses to rebuild
 * instances, and CollectCourseData uses it to rebuild list elements. The getters and setters read
 * and write fields directly with no checks, so any field may be null.
 */
package com.melrifen.app.model.my_collect;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectCourse implements Parcelable {

    private String id;
    private String title;
    private String type;
    private String courseSource;
    private String cover;
    private String courseVideo;
    private String couresVideoAddress;
    /**
     * likeNum is kept as text, so a caller that needs a number must parse it.
     */
    private String likeNum;
    private String shortTitle;


    /**
     * Reads fields in exactly the order writeToParcel writes them: id, title, type, courseSource,
     * cover, courseVideo, couresVideoAddress, likeNum, shortTitle. A new field must go at the same
     * position in both methods, or every later field lands in the wrong slot.
     */
    protected CollectCourse(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        courseSource = in.readString();
        cover = in.readString();
        courseVideo = in.readString();
        couresVideoAddress = in.readString();
        likeNum = in.readString();
        shortTitle = in.readString();
    }

    public String getCouresVideoAddress() {
        return couresVideoAddress;
    }

    public String getCourseSource() {
        return courseSource;
    }

    public String getCourseVideo() {
        return courseVideo;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCouresVideoAddress(String couresVideoAddress) {
        this.couresVideoAddress = couresVideoAddress;
    }

    public void setCourseSource(String courseSource) {
        this.courseSource = courseSource;
    }

    public void setCourseVideo(String courseVideo) {
        this.courseVideo = courseVideo;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Required by Parcelable. CollectCourseData passes it to createTypedArrayList so that each
     * list element is rebuilt through the protected constructor.
     */
    public static final Creator<CollectCourse> CREATOR = new Creator<CollectCourse>() {
        @Override
        public CollectCourse createFromParcel(Parcel in) {
            return new CollectCourse(in);
        }

        @Override
        public CollectCourse[] newArray(int size) {
            return new CollectCourse[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString records null strings, and readString returns them as null, so unset fields
        // survive the round trip as null.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(courseSource);
        dest.writeString(cover);
        dest.writeString(courseVideo);
        dest.writeString(couresVideoAddress);
        dest.writeString(likeNum);
        dest.writeString(shortTitle);
    }
}
