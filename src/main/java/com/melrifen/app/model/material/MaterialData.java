/*
 * Holds one material-library entry, either parsed from a list response or built by getData from a
 * locally stored LocalMaterial, and passes it between Android components as a Parcelable. String
 * flag fields such as isVideo, deleteBtn and isCollect hold "1" for true and are read through the
 * boolean helpers. The nested VideoBean and ImageBean hold the media: VideoBean is parcelled
 * inside the outer object, and ImageBean travels in imgList. writeToParcel and the Parcel
 * constructor must list the fields in the same order, and equals and hashCode cover the same field
 * set so they stay consistent.
 */
package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.TimeUtil;
import com.melrifen.base.util.CollectionUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * <pre>
 *
 * 素材库选品-素材库数据
 *
 * </pre>
 *
 */
public class MaterialData implements Parcelable ,Cloneable{

    /**
     * A nonzero id marks a locally stored item (see isLocalMaterial); an entry that never gets an
     * id keeps the default 0.
     */
    private int id;
    private String tagName;
    private String goodsId;
    private String commentId;
    private String nickname;
    private String headPic;
    private String goodsName;
    private String goodsImg;
    private String originalImg;
    private String price;
    private String collectNum;
    /**
     * isCollect, isVideo and deleteBtn are string flags in which only "1" counts as true; any
     * other value, including null, reads as false.
     */
    private String isCollect;
    private String isVideo;
    private String downloadNum;
    private String forwardNum;
    private String addTime;
    private VideoBean video;
    private ArrayList<ImageBean> imgList;
    private String content;
    private String shareUrl;
    private String deleteBtn;
    private String checkStatus;
    private String checkStatusMsg;

    /**
     * 本地状态
     */
    private int localStatus;


    /**
     * Builds a display entry from a locally stored item and returns null for null input. A
     * VideoBean is created even for image items, so video is never null on the result; counters
     * start at "0" and the entry is not marked as collected.
     */
    public static MaterialData getData(LocalMaterial item) {
        if (item == null) {
            return null;
        }
        MaterialData obj = new MaterialData();
        obj.setLocalStatus(item.getStatus());
        obj.setId(item.getId());
        obj.setCommentId(item.getcId());
        // Author name and avatar come from the current user's session singletons, not from item.
        obj.setNickname(PersonalInfoHolder.getInstance().getDisplayName());
        obj.setHeadPic(UserSession.getInstance().getHeadPic());
        MaterialData.VideoBean videoBean = new MaterialData.VideoBean();
        videoBean.setVideoPath(item.getVideoPath());
        videoBean.setCover(item.getVideoImg());
        videoBean.setThumbW(item.getVideoWidth());
        videoBean.setThumbH(item.getVideoHeight());
        obj.setVideo(videoBean);
        // item stores its images as a JSON array of path strings; the anonymous TypeToken keeps
        // the ArrayList<String> element type for Gson.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> localImages;
        LogUtil.error("test", "RefreshMaterialEvent localImages : " + item.getImagesJson());
        localImages = GsonUtil2.fromJson(item.getImagesJson(), type);
        // Only a non-empty parsed list produces imgList; otherwise imgList keeps its default null.
        // Each path fills both thumbnail and original, so ["a.jpg","b.jpg"] gives two ImageBean
        // items, each with thumb equal to original.
        if (!CollectionUtil.isEmpty(localImages)) {
            ArrayList<MaterialData.ImageBean> imgList = new ArrayList<>();
            for (String localUrl : localImages) {
                MaterialData.ImageBean imageBean = new MaterialData.ImageBean();
                imageBean.setThumbImg(localUrl);
                imageBean.setOriginalImg(localUrl);
                imgList.add(imageBean);
            }
            obj.setImgList(imgList);
        }
        obj.setContent(item.getContent());
        // Counters and the collect flag are fixed at "0"; isVideo is mapped to "1" or "0" so that
        // isVideo() reads it back correctly.
        obj.setDownloadNum("0");
        obj.setForwardNum("0");
        obj.setCollectNum("0");
        obj.setIsCollect("0");
        obj.setIsVideo(item.isVideo() ? "1" : "0");
        obj.setTagName("");
        obj.setGoodsId(item.getGoodsId());
        obj.setGoodsName(item.getGoodsName());
        obj.setGoodsImg(item.getGoodsImg());
        // The goods image fills both goodsImg and originalImg.
        obj.setOriginalImg(item.getGoodsImg());
        obj.setPrice(item.getShopPrice());
        obj.setAddTime(TimeUtil.format(item.getTime()));
        return obj;
    }

    public MaterialData() {
    }

    /**
     * 是否为本地数据。
     *
     * @return true是，false不是
     */
    public boolean isLocalMaterial() {
        // True for any nonzero id, negative ones included; an entry built by getData from a local
        // record whose id is 0 would therefore read as not local.
        return id != 0;
    }

    /**
     * 是否是视频素材
     *
     * @return true是，false否
     */
    public boolean isVideo() {
        // TextUtils.equals accepts null, so a missing flag gives false instead of throwing.
        return TextUtils.equals("1", isVideo);
    }

    public boolean isShowDeleteBtn() {
        return TextUtils.equals("1", deleteBtn);
    }

    public boolean isCollect() {
        return TextUtils.equals("1", isCollect);
    }

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public String getPrice() {
        return price;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public String getAddTime() {
        return addTime;
    }

    public VideoBean getVideo() {
        return video;
    }

    public ArrayList<ImageBean> getImgList() {
        return imgList;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDeleteBtn() {
        return deleteBtn;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getCheckStatusMsg() {
        return checkStatusMsg;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public void setImgList(ArrayList<ImageBean> imgList) {
        this.imgList = imgList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setDeleteBtn(String deleteBtn) {
        this.deleteBtn = deleteBtn;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCheckStatusMsg(String checkStatusMsg) {
        this.checkStatusMsg = checkStatusMsg;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Uses an exact class check, so an instance of a subclass never equals a MaterialData.
        if (obj == null || MaterialData.class != obj.getClass())
            return false;
        MaterialData that = (MaterialData) obj;
        if (id != that.id) return false;
        if (localStatus != that.localStatus) return false;
        // Each field is compared null-safely: two nulls match, while a null against a value does
        // not.
        if (commentId != null ? !commentId.equals(that.commentId) : that.commentId != null) return false;
        if (goodsId != null ? !goodsId.equals(that.goodsId) : that.goodsId != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (addTime != null ? !addTime.equals(that.addTime) : that.addTime != null) return false;
        if (downloadNum != null ? !downloadNum.equals(that.downloadNum) : that.downloadNum != null) return false;
        if (forwardNum != null ? !forwardNum.equals(that.forwardNum) : that.forwardNum != null) return false;
        if (isVideo != null ? !isVideo.equals(that.isVideo) : that.isVideo != null) return false;
        if (goodsName != null ? !goodsName.equals(that.goodsName) : that.goodsName != null) return false;
        if (goodsImg != null ? !goodsImg.equals(that.goodsImg) : that.goodsImg != null) return false;
        if (originalImg != null ? !originalImg.equals(that.originalImg) : that.originalImg != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) return false;
        if (headPic != null ? !headPic.equals(that.headPic) : that.headPic != null) return false;
        if (tagName != null ? !tagName.equals(that.tagName) : that.tagName != null) return false;
        if (collectNum != null ? !collectNum.equals(that.collectNum) : that.collectNum != null) return false;
        if (isCollect != null ? !isCollect.equals(that.isCollect) : that.isCollect != null) return false;
        // VideoBean and ImageBean do not override equals, so video and imgList match only when
        // they hold the same instances or are both null. As a result, a clone equals its original,
        // but two separately built copies with identical content do not.
        if (video != null ? !video.equals(that.video) : that.video != null) return false;
        if (imgList != null ? !imgList.equals(that.imgList) : that.imgList != null) return false;
        if (shareUrl != null ? !shareUrl.equals(that.shareUrl) : that.shareUrl != null) return false;
        if (checkStatus != null ? !checkStatus.equals(that.checkStatus) : that.checkStatus != null) return false;
        if (checkStatusMsg != null ? !checkStatusMsg.equals(that.checkStatusMsg) : that.checkStatusMsg != null) return false;
        return deleteBtn != null ? deleteBtn.equals(that.deleteBtn) : that.deleteBtn == null;
    }

    @Override
    public MaterialData clone() {
        try {
            return (MaterialData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int hashCode() {
        // Starts from id and folds in each field as result = 31 * result + fieldHash, with null
        // counting as 0, over the same fields equals compares, so equal objects hash alike.
        // Example: with id = 1 and every other field null or 0, result is 31 after commentId and
        // 961 after goodsId. Int overflow wraps around silently.
        int result = id;
        result = 31 * result + (commentId != null ? commentId.hashCode() : 0);
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
        result = 31 * result + (downloadNum != null ? downloadNum.hashCode() : 0);
        result = 31 * result + (forwardNum != null ? forwardNum.hashCode() : 0);
        result = 31 * result + (isVideo != null ? isVideo.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (goodsImg != null ? goodsImg.hashCode() : 0);
        result = 31 * result + (originalImg != null ? originalImg.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (headPic != null ? headPic.hashCode() : 0);
        result = 31 * result + (tagName != null ? tagName.hashCode() : 0);
        result = 31 * result + (collectNum != null ? collectNum.hashCode() : 0);
        result = 31 * result + (isCollect != null ? isCollect.hashCode() : 0);
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + (imgList != null ? imgList.hashCode() : 0);
        result = 31 * result + (shareUrl != null ? shareUrl.hashCode() : 0);
        result = 31 * result + (checkStatus != null ? checkStatus.hashCode() : 0);
        result = 31 * result + (checkStatusMsg != null ? checkStatusMsg.hashCode() : 0);
        result = 31 * result + (deleteBtn != null ? deleteBtn.hashCode() : 0);
        result = 31 * result + localStatus;

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.commentId);
        dest.writeString(this.goodsId);
        dest.writeString(this.content);
        dest.writeString(this.addTime);
        dest.writeString(this.downloadNum);
        dest.writeString(this.forwardNum);
        dest.writeString(this.isVideo);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsImg);
        dest.writeString(this.originalImg);
        dest.writeString(this.price);
        dest.writeString(this.nickname);
        dest.writeString(this.headPic);
        dest.writeString(this.tagName);
        dest.writeString(this.collectNum);
        dest.writeString(this.isCollect);
        // writeParcelable records video's class name, so readParcelable can rebuild it through
        // VideoBean.CREATOR.
        dest.writeParcelable(this.video, flags);
        dest.writeList(this.imgList);
        dest.writeString(this.shareUrl);
        dest.writeString(this.checkStatus);
        dest.writeString(this.checkStatusMsg);
        dest.writeString(this.deleteBtn);
        dest.writeInt(this.localStatus);
    }

    /**
     * Reads the fields back in writeToParcel's order; CREATOR calls it.
     */
    protected MaterialData(Parcel in) {
        this.id = in.readInt();
        this.commentId = in.readString();
        this.goodsId = in.readString();
        this.content = in.readString();
        this.addTime = in.readString();
        this.downloadNum = in.readString();
        this.forwardNum = in.readString();
        this.isVideo = in.readString();
        this.goodsName = in.readString();
        this.goodsImg = in.readString();
        this.originalImg = in.readString();
        this.price = in.readString();
        this.nickname = in.readString();
        this.headPic = in.readString();
        this.tagName = in.readString();
        this.collectNum = in.readString();
        this.isCollect = in.readString();
        this.video = in.readParcelable(VideoBean.class.getClassLoader());
        // imgList is always a fresh list before readList fills it, so a null imgList on the
        // sending side arrives as an empty list.
        this.imgList = new ArrayList<ImageBean>();
        in.readList(this.imgList, ImageBean.class.getClassLoader());
        this.shareUrl = in.readString();
        this.checkStatus = in.readString();
        this.checkStatusMsg = in.readString();
        this.deleteBtn = in.readString();
        this.localStatus = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild MaterialData objects from a Parcel.
     */
    public static final Creator<MaterialData> CREATOR = new Creator<MaterialData>() {
        @Override
        public MaterialData createFromParcel(Parcel source) {
            return new MaterialData(source);
        }

        @Override
        public MaterialData[] newArray(int size) {
            return new MaterialData[size];
        }
    };

    /**
     * One image of a material; getData fills thumbImg and originalImg with the same local path.
     * ImageBean is not Parcelable itself and travels inside the outer object's imgList.
     */
    public static class ImageBean implements MaterialImage ,Cloneable{

        private String originalImg;
        private String thumbImg;
        private int width;
        private int height;
        /**
         * Marked transient, so Java serialization skips it, and so does Gson under its default
         * exclusion of transient fields.
         */
        private transient String localPath;

        @Override
        public String getOriginalImg() {
            return originalImg;
        }

        @Override
        public String getThumbImg() {
            return thumbImg;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String getLocalPath() {
            return localPath;
        }

        public void setOriginalImg(String originalImg) {
            this.originalImg = originalImg;
        }

        public void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        @Override
        protected ImageBean clone() {
            try {
                return (ImageBean) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The video of a material: server identifiers and playAuth, plus cover, thumbnail size and,
     * for local items, the file path set by getData.
     */
    public static class VideoBean implements Parcelable, Cloneable {

        private String videoId;
        private String playAuth;
        private String aliyunVideoId;
        private String cover;
        private int thumbW;
        private int thumbH;
        private String videoPath;

        public String getVideoId() {
            return videoId;
        }

        public String getPlayAuth() {
            return playAuth;
        }

        public String getAliyunVideoId() {
            return aliyunVideoId;
        }

        public String getCover() {
            return cover;
        }

        public int getThumbW() {
            return thumbW;
        }

        public int getThumbH() {
            return thumbH;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setPlayAuth(String playAuth) {
            this.playAuth = playAuth;
        }

        public void setAliyunVideoId(String aliyunVideoId) {
            this.aliyunVideoId = aliyunVideoId;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setThumbW(int thumbW) {
            this.thumbW = thumbW;
        }

        public void setThumbH(int thumbH) {
            this.thumbH = thumbH;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        protected VideoBean clone() {
            try {
                // As with ImageBean, the fields are only strings and ints, so the copy shares no
                // mutable state.
                return (VideoBean) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.videoId);
            dest.writeString(this.aliyunVideoId);
            dest.writeString(this.playAuth);
            dest.writeString(this.cover);
            dest.writeString(this.videoPath);
            dest.writeInt(this.thumbW);
            dest.writeInt(this.thumbH);
        }

        public VideoBean() {
        }

        /**
         * Mirrors writeToParcel field for field; CREATOR calls it.
         */
        protected VideoBean(Parcel in) {
            this.videoId = in.readString();
            this.aliyunVideoId = in.readString();
            this.playAuth = in.readString();
            this.cover = in.readString();
            this.videoPath = in.readString();
            this.thumbW = in.readInt();
            this.thumbH = in.readInt();
        }

        /**
         * Android looks up this static CREATOR field to rebuild a VideoBean from a Parcel,
         * including when it is nested in MaterialData.
         */
        public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }
}
