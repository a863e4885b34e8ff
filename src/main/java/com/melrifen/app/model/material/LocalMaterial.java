/*
 * Holds one material record (text, a string of images, optional video fields and goods fields) as
 * an ORMLite row in table t_material, and lets it be passed between Android components as a
 * Parcelable. ORMLite reads and writes the annotated fields. rank, recId and orderId have no
 * column, so they exist only in memory and in parcels. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order. equals and hashCode cover every field, including
 * the ones that are not stored.
 */
package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_material")
public class LocalMaterial implements Parcelable {
    /**
     * Values used for status. A new object starts at SENDING because of the status field
     * initializer. setStatus does not check its argument against these values.
     */
    public static final int SEND_FAILED = -1;
    public static final int SENDING = 0;

    /**
     * ORMLite fills id when the row is created, and until then it stays 0. Because equals compares
     * id, an unsaved copy and its stored counterpart are not equal.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "c_id")
    private String cId;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * The images are kept as one string column, and nothing in this class parses or validates that
     * string.
     */
    @DatabaseField(columnName = "images_json")
    private String imagesJson;

    /**
     * The instance isVideo() tests only videoId, so a row that has a video path but an empty
     * videoId counts as not a video.
     */
    @DatabaseField(columnName = "video_id")
    private String videoId;
    @DatabaseField(columnName = "video_img")
    private String videoImg;
    @DatabaseField(columnName = "video_path")
    private String videoPath;
    @DatabaseField(columnName = "video_compress_path")
    private String videoCompressPath;
    @DatabaseField(columnName = "video_width")
    private int videoWidth;
    @DatabaseField(columnName = "video_height")
    private int videoHeight;
    /**
     * The Java field is named duration but the column is video_duration, so raw queries must use
     * the column name.
     */
    @DatabaseField(columnName = "video_duration")
    private long duration;

    @DatabaseField(columnName = "goods_id")
    private String goodsId;
    @DatabaseField(columnName = "goods_name")
    private String goodsName;
    @DatabaseField(columnName = "shop_price")
    private String shopPrice;
    @DatabaseField(columnName = "goods_img")
    private String goodsImg;

    @DatabaseField(columnName = "time")
    private long time;
    /**
     * The initializer also applies when ORMLite builds a row through the no-argument constructor,
     * but the stored column value then overwrites it.
     */
    @DatabaseField(columnName = "status")
    private int status = SENDING;
    @DatabaseField(columnName = "show_time")
    private String showTime;
    private String rank;
    private String recId;
    private String orderId;

    /**
     * ORMLite creates rows through this no-argument constructor and then sets the fields.
     */
    public LocalMaterial() {
    }

    /**
     * Each key is the matching column name with a leading dot. For example, KEY_VIDEO_ID is
     * ".video_id" while the column is "video_id".
     */
    public static final String KEY_ID = ".id";
    public static final String KEY_VIDEO_ID = ".video_id";
    public static final String KEY_VIDEO_IMG = ".video_img";
    public static final String KEY_VIDEO_PATH = ".video_path";
    public static final String KEY_VIDEO_COMPRESS_PATH = ".video_compress_path";
    public static final String KEY_VIDEO_DURATION = ".video_duration";
    public static final String KEY_VIDEO_WIDTH = ".video_width";
    public static final String KEY_VIDEO_HEIGHT = ".video_height";

    /**
     * Android calls createFromParcel to rebuild an object from the Parcel constructor, and
     * newArray to allocate typed arrays of the requested size.
     */
    public static final Creator<LocalMaterial> CREATOR = new Creator<LocalMaterial>() {
        @Override
        public LocalMaterial createFromParcel(Parcel in) {
            return new LocalMaterial(in);
        }

        @Override
        public LocalMaterial[] newArray(int size) {
            return new LocalMaterial[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. If a string were written before
     * videoWidth but not read here, readInt would consume string data and every later field would
     * be misaligned.
     */
    protected LocalMaterial(Parcel in) {
        id = in.readInt();
        cId = in.readString();
        userId = in.readString();
        content = in.readString();
        imagesJson = in.readString();
        videoId = in.readString();
        videoImg = in.readString();
        videoPath = in.readString();
        videoCompressPath = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        duration = in.readLong();
        goodsId = in.readString();
        goodsName = in.readString();
        shopPrice = in.readString();
        goodsImg = in.readString();
        time = in.readLong();
        // status is restored as written, so SEND_FAILED (-1) survives the round trip instead of
        // falling back to the SENDING default.
        status = in.readInt();
        showTime = in.readString();
        rank = in.readString();
        recId = in.readString();
        orderId = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cId);
        dest.writeString(userId);
        dest.writeString(content);
        dest.writeString(imagesJson);
        dest.writeString(videoId);
        dest.writeString(videoImg);
        dest.writeString(videoPath);
        dest.writeString(videoCompressPath);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeLong(duration);
        dest.writeString(goodsId);
        dest.writeString(goodsName);
        dest.writeString(shopPrice);
        dest.writeString(goodsImg);
        dest.writeLong(time);
        dest.writeInt(status);
        dest.writeString(showTime);
        dest.writeString(rank);
        dest.writeString(recId);
        dest.writeString(orderId);
    }

    /**
     * Decides by MIME type alone. Only the exact string "video/mp4" returns true. null, other
     * video types, or a different letter case return false, and ObjectsCompat.equals handles a
     * null type without throwing.
     */
    public static boolean isVideo(String type) {
        return ObjectsCompat.equals(type, "video/mp4");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a LocalMaterial, even when all
        // fields match.
        if (o == null || LocalMaterial.class != o.getClass()) return false;

        LocalMaterial localMaterial = (LocalMaterial) o;

        // Primitive fields are compared first because they are cheap. Each string is then equal
        // only to an equal string, and null matches only null.
        if (id != localMaterial.id) return false;
        if (videoWidth != localMaterial.videoWidth) return false;
        if (videoHeight != localMaterial.videoHeight) return false;
        if (duration != localMaterial.duration) return false;
        if (time != localMaterial.time) return false;
        if (status != localMaterial.status) return false;
        if (cId != null ? !cId.equals(localMaterial.cId) : localMaterial.cId != null) return false;
        if (userId != null ? !userId.equals(localMaterial.userId) : localMaterial.userId != null) return false;
        if (content != null ? !content.equals(localMaterial.content) : localMaterial.content != null) return false;
        if (imagesJson != null ? !imagesJson.equals(localMaterial.imagesJson) : localMaterial.imagesJson != null)
            return false;
        if (videoId != null ? !videoId.equals(localMaterial.videoId) : localMaterial.videoId != null) return false;
        if (videoImg != null ? !videoImg.equals(localMaterial.videoImg) : localMaterial.videoImg != null)
            return false;
        if (videoPath != null ? !videoPath.equals(localMaterial.videoPath) : localMaterial.videoPath != null)
            return false;
        if (videoCompressPath != null ? !videoCompressPath.equals(localMaterial.videoCompressPath) : localMaterial.videoCompressPath != null)
            return false;
        if (goodsId != null ? !goodsId.equals(localMaterial.goodsId) : localMaterial.goodsId != null) return false;
        if (goodsName != null ? !goodsName.equals(localMaterial.goodsName) : localMaterial.goodsName != null)
            return false;
        if (shopPrice != null ? !shopPrice.equals(localMaterial.shopPrice) : localMaterial.shopPrice != null)
            return false;
        if (goodsImg != null ? !goodsImg.equals(localMaterial.goodsImg) : localMaterial.goodsImg != null)
            return false;
        if (showTime != null ? !showTime.equals(localMaterial.showTime) : localMaterial.showTime != null)
            return false;
        if (rank != null ? !rank.equals(localMaterial.rank) : localMaterial.rank != null) return false;
        if (recId != null ? !recId.equals(localMaterial.recId) : localMaterial.recId != null) return false;
        return orderId != null ? orderId.equals(localMaterial.orderId) : localMaterial.orderId == null;
    }

    @Override
    public int hashCode() {
        // Starts from id and multiplies by 31 before adding each field, using the same fields
        // equals checks, so equal objects get equal hashes. A null string adds 0.
        int result = id;
        result = 31 * result + (cId != null ? cId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (imagesJson != null ? imagesJson.hashCode() : 0);
        result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
        result = 31 * result + (videoImg != null ? videoImg.hashCode() : 0);
        result = 31 * result + (videoPath != null ? videoPath.hashCode() : 0);
        result = 31 * result + (videoCompressPath != null ? videoCompressPath.hashCode() : 0);
        result = 31 * result + videoWidth;
        result = 31 * result + videoHeight;
        // A long is folded by XORing its high and low 32 bits. For duration 0x100000005 this gives
        // 0x100000005 ^ 0x1 = 0x100000004, which casts to the int 4.
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (shopPrice != null ? shopPrice.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + status;
        result = 31 * result + (showTime != null ? showTime.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + (recId != null ? recId.hashCode() : 0);
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        return result;
    }

    public int getId() {
        return id;
    }

    public String getcId() {
        return cId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getImagesJson() {
        return imagesJson;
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

    public String getVideoCompressPath() {
        return videoCompressPath;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getDuration() {
        return duration;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImagesJson(String imagesJson) {
        this.imagesJson = imagesJson;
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

    public void setVideoCompressPath(String videoCompressPath) {
        this.videoCompressPath = videoCompressPath;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * No range check is done, so any int is stored, not only SEND_FAILED or SENDING.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns true when videoId is neither null nor empty. Unlike the static isVideo(String), it
     * ignores MIME type and the video paths.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(videoId);
    }
}
