/*
 * Maps one row of the t_local_compress_video_history table through OrmLite annotations and can
 * also travel between Android components in a Parcel. Each row pairs a source video path with its
 * compressed path, plus a cover image, width, height, duration and a timestamp. OrmLite fills the
 * generated id only after the row is inserted through its DAO, so until then the id stays 0.
 * writeToParcel and the Parcel constructor must keep the same field order and types. equals and
 * hashCode cover all nine fields, including id.
 */
package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_local_compress_video_history")
public class LocalCompressVideoHistory implements Parcelable {

    /**
     * 数据库id
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * 视频id
     */
    @DatabaseField(columnName = "video_id")
    private String videoId;

    /**
     * 视频封面图
     */
    @DatabaseField(columnName = "video_img")
    private String videoImg;

    /**
     * 视频路径
     */
    @DatabaseField(columnName = "video_path")
    private String videoPath;

    /**
     * 压缩后的视频路径
     */
    @DatabaseField(columnName = "video_compress_path")
    private String videoCompressPath;

    /**
     * 视频宽度
     */
    @DatabaseField(columnName = "video_width")
    private int videoWidth;

    /**
     * 视频高度
     */
    @DatabaseField(columnName = "video_height")
    private int videoHeight;

    /**
     * 视频时长
     */
    @DatabaseField(columnName = "video_duration")
    private long duration;

    /**
     * 时间
     */
    @DatabaseField(columnName = "time")
    private long time;

    /**
     * Android uses this field to rebuild instances: createFromParcel calls the protected Parcel
     * constructor, and newArray allocates an array whose slots are all null.
     */
    public static final Parcelable.Creator<LocalCompressVideoHistory> CREATOR =
        new Parcelable.Creator<LocalCompressVideoHistory>() {
            @Override
            public LocalCompressVideoHistory createFromParcel(Parcel source) {
                return new LocalCompressVideoHistory(source);
            }

            @Override
            public LocalCompressVideoHistory[] newArray(int size) {
                return new LocalCompressVideoHistory[size];
            }
        };

    /**
     * OrmLite needs a no-argument constructor to build objects for rows it reads. Without this
     * one, only the Parcel constructor would exist and queries would fail.
     */
    public LocalCompressVideoHistory() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class matching means a subclass instance never compares equal to this class.
        if (o == null || LocalCompressVideoHistory.class != o.getClass()) {
            return false;
        }
        LocalCompressVideoHistory that = (LocalCompressVideoHistory) o;
        // The primitive fields are compared first with !=, then the strings are compared
        // null-safely. Because id takes part, a saved row and an unsaved copy with identical
        // content are not equal, since one has the generated id and the other has 0.
        if (id != that.id) {
            return false;
        }
        if (videoWidth != that.videoWidth) {
            return false;
        }
        if (videoHeight != that.videoHeight) {
            return false;
        }
        if (duration != that.duration) {
            return false;
        }
        if (time != that.time) {
            return false;
        }
        if (videoId != null ? !videoId.equals(that.videoId)
            : that.videoId != null) {
            return false;
        }
        if (videoImg != null ? !videoImg.equals(that.videoImg)
            : that.videoImg != null) {
            return false;
        }
        if (videoPath != null ? !videoPath.equals(that.videoPath)
            : that.videoPath != null) {
            return false;
        }
        return videoCompressPath != null ? videoCompressPath.equals(that.videoCompressPath)
            : that.videoCompressPath == null;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getVideoCompressPath() {
        return videoCompressPath;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int hashCode() {
        // Mixes all nine fields with the multiplier 31. Each long is folded to an int by XORing
        // its high half into its low half. For example, a time of 2^32+7 gives (2^32+7) ^ 1 =
        // 2^32+6, and the int cast keeps 6. A duration of 5000 has no high bits, so it adds 5000
        // unchanged.
        int result = id;
        result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
        result = 31 * result + (videoImg != null ? videoImg.hashCode() : 0);
        result = 31 * result + (videoPath != null ? videoPath.hashCode() : 0);
        result = 31 * result + (videoCompressPath != null ? videoCompressPath.hashCode() : 0);
        result = 31 * result + videoWidth;
        result = 31 * result + videoHeight;
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * OrmLite updates and deletes rows by this id, so changing it on a saved object makes those
     * calls act on a different row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVideoCompressPath(String videoCompressPath) {
        this.videoCompressPath = videoCompressPath;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * Returns 0 because only primitives and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, four strings, two ints and then two longs. The Parcel constructor must
        // read the same types in the same order; reading a long where an int was written would
        // shift every later field.
        dest.writeInt(this.id);
        dest.writeString(this.videoId);
        dest.writeString(this.videoImg);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoCompressPath);
        dest.writeInt(this.videoWidth);
        dest.writeInt(this.videoHeight);
        dest.writeLong(this.duration);
        dest.writeLong(this.time);
    }

    /**
     * Reads the fields back in the write order. The id is restored too, so a parceled copy still
     * refers to the same database row.
     */
    protected LocalCompressVideoHistory(Parcel in) {
        this.id = in.readInt();
        this.videoId = in.readString();
        this.videoImg = in.readString();
        this.videoPath = in.readString();
        this.videoCompressPath = in.readString();
        this.videoWidth = in.readInt();
        this.videoHeight = in.readInt();
        this.duration = in.readLong();
        this.time = in.readLong();
    }
}
