/*
 * Carries one material or goods comment's images and display and share fields, built from either a
 * MaterialData or a GoodsCommentItem, and can be passed through a Parcel. Both full factories
 * start from fromMaterialImages to get the image Uri list, then copy the same fields and apply the
 * same two rules: a goods id of empty or "0" is left null, and the original image is preferred
 * over the goods image. fromMaterialDataWithExtras adds the share text and list position
 * afterwards. writeToParcel and the Parcel constructor must keep the same field order, or fields
 * are read back into the wrong slots.
 */
package com.melrifen.app.business.material.common;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.model.goodsdetail.MaterialImage;
import com.melrifen.app.model.material.MaterialData;

import java.util.ArrayList;
import java.util.List;

public class MaterialImagesInfo implements Parcelable {

    /**
     * Stays null when built with the default constructor or from a null image list.
     */
    private ArrayList<Uri> imageUris;
    private String commentId;
    private String headPic;
    private String nickname;
    private String content;
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    private String price;
    private String shareUrl;
    private String shareText;
    /**
     * Only set by fromMaterialDataWithExtras or setPosition; otherwise it stays 0.
     */
    private int position;

    public MaterialImagesInfo() {
    }

    public static MaterialImagesInfo fromMaterialData(@NonNull MaterialData data) {
        MaterialImagesInfo imagesInfo = fromMaterialImages(data.getImgList());
        imagesInfo.setCommentId(data.getCommentId());
        imagesInfo.setHeadPic(data.getHeadPic());
        imagesInfo.setNickname(data.getNickname());
        imagesInfo.setContent(data.getContent());
        // The id is copied only when non-empty and not "0"; for "0" getGoodsId() returns null,
        // which the share dialog treats as a plain material.
        if (!TextUtils.isEmpty(data.getGoodsId()) && !"0".equals(data.getGoodsId())) {
            imagesInfo.setGoodsId(data.getGoodsId());
        }
        // A non-empty original image wins; otherwise the goods image is taken even if it is empty
        // too.
        if (!TextUtils.isEmpty(data.getOriginalImg())) {
            imagesInfo.setGoodsImg(data.getOriginalImg());
        } else {
            imagesInfo.setGoodsImg(data.getGoodsImg());
        }
        imagesInfo.setGoodsName(data.getGoodsName());
        imagesInfo.setShareUrl(data.getShareUrl());
        imagesInfo.setPrice(data.getPrice());
        return imagesInfo;
    }

    public static MaterialImagesInfo fromMaterialDataWithExtras(@NonNull MaterialData data, String shareText, int position) {
        // Builds the full object first, then adds the two values that MaterialData does not
        // supply.
        MaterialImagesInfo imagesInfo = fromMaterialData(data);
        imagesInfo.setShareText(shareText);
        imagesInfo.setPosition(position);
        return imagesInfo;
    }

    public static MaterialImagesInfo fromMaterialImages(@Nullable List<? extends MaterialImage> materialImages) {
        MaterialImagesInfo imagesInfo = new MaterialImagesInfo();
        if (materialImages != null) {
            // Sized to the source list; each entry's original image string is parsed into one Uri,
            // keeping the source order.
            ArrayList<Uri> uris = new ArrayList<>(materialImages.size());
            for (MaterialImage imageUrl : materialImages) {
                uris.add(Uri.parse(imageUrl.getOriginalImg()));
            }
            imagesInfo.setImageUris(uris);
        }
        return imagesInfo;
    }

    public static MaterialImagesInfo fromCommentItem(@NonNull GoodsCommentItem commentItem) {
        // Same steps and rules as fromMaterialData, reading from a GoodsCommentItem instead.
        MaterialImagesInfo imagesInfo = fromMaterialImages(commentItem.getImgList());
        imagesInfo.setCommentId(commentItem.getCommentId());
        imagesInfo.setHeadPic(commentItem.getHeadPic());
        imagesInfo.setNickname(commentItem.getNickname());
        imagesInfo.setContent(commentItem.getContent());
        if (!TextUtils.isEmpty(commentItem.getGoodsId()) && !"0".equals(commentItem.getGoodsId())) {
            imagesInfo.setGoodsId(commentItem.getGoodsId());
        }
        if (!TextUtils.isEmpty(commentItem.getOriginalImg())) {
            imagesInfo.setGoodsImg(commentItem.getOriginalImg());
        } else {
            imagesInfo.setGoodsImg(commentItem.getGoodsImg());
        }
        imagesInfo.setGoodsName(commentItem.getGoodsName());
        imagesInfo.setShareUrl(commentItem.getShareUrl());
        imagesInfo.setPrice(commentItem.getPrice());
        return imagesInfo;
    }

    public ArrayList<Uri> getImageUris() {
        // Returns the stored list itself, so changes by the caller show up in this object.
        return imageUris;
    }

    public void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList reads back as null; every
        // field after it must be read in this exact order.
        dest.writeTypedList(this.imageUris);
        dest.writeString(this.commentId);
        dest.writeString(this.headPic);
        dest.writeString(this.nickname);
        dest.writeString(this.content);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsImg);
        dest.writeString(this.goodsName);
        dest.writeString(this.price);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareText);
        dest.writeInt(this.position);
    }

    protected MaterialImagesInfo(Parcel in) {
        // Reads the fields back in the same order writeToParcel wrote them.
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
        this.commentId = in.readString();
        this.headPic = in.readString();
        this.nickname = in.readString();
        this.content = in.readString();
        this.goodsId = in.readString();
        this.goodsImg = in.readString();
        this.goodsName = in.readString();
        this.price = in.readString();
        this.shareUrl = in.readString();
        this.shareText = in.readString();
        this.position = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR so instances can be rebuilt from a Parcel.
     */
    public static final Creator<MaterialImagesInfo> CREATOR = new Creator<MaterialImagesInfo>() {
        @Override
        public MaterialImagesInfo createFromParcel(Parcel source) {
            return new MaterialImagesInfo(source);
        }

        @Override
        public MaterialImagesInfo[] newArray(int size) {
            return new MaterialImagesInfo[size];
        }
    };
}
