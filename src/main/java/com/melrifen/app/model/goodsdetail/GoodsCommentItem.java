package com.melrifen.app.model.goodsdetail;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.melrifen.app.model.material.LocalMaterial;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.TimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价。服务器返回的评价，或者本地正在发表的评价（localMaterial 不为空）
 */
public class GoodsCommentItem implements Cloneable {
    private String commentId;
    private String nickname;
    private String headPic;
    private String tagName;
    private String content;
    private String addTime;
    private String goodsAttr;
    private int commentRank = -1; // 评分，小于0时不显示
    private List<GoodsCommentImage> imgList;
    private GoodsCommentVideo video;
    private String isVideo; // "1" 视频评价
    private String isLike; // "1" 已点赞
    private String likeNum;
    private String forwardNum;
    private String reply; // 商家回复
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String originalImg;
    private String price;
    private String shareUrl;

    /**
     * 本地发表中的评价
     */
    private transient LocalMaterial localMaterial;

    public GoodsCommentItem() {
    }

    /**
     * 用本地发表的素材生成一条评价，昵称和头像取当前用户
     */
    public GoodsCommentItem(@NonNull LocalMaterial material) {
        this.localMaterial = material;
        this.commentId = material.getcId();
        this.nickname = PersonalInfoHolder.getInstance().getDisplayName();
        this.headPic = UserSession.getInstance().getHeadPic();
        this.content = material.getContent();
        this.addTime = TimeUtil.format(material.getTime());
        this.commentRank = ParseUtil.parseInt(material.getRank(), -1);
        this.isVideo = material.isVideo() ? "1" : "0";
        if (material.isVideo()) {
            GoodsCommentVideo commentVideo = new GoodsCommentVideo();
            commentVideo.setCover(material.getVideoImg());
            commentVideo.setLocalPath(material.getVideoPath());
            this.video = commentVideo;
        }
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> localImages = GsonUtil2.fromJson(material.getImagesJson(), type);
        if (!CollectionUtil.isEmpty(localImages)) {
            List<GoodsCommentImage> images = new ArrayList<>(localImages.size());
            for (String localUrl : localImages) {
                GoodsCommentImage image = new GoodsCommentImage();
                image.setThumbImg(localUrl);
                image.setOriginalImg(localUrl);
                images.add(image);
            }
            this.imgList = images;
        }
        this.isLike = "0";
        this.likeNum = "0";
        this.forwardNum = "0";
        this.goodsId = material.getGoodsId();
        this.goodsName = material.getGoodsName();
        this.goodsImg = material.getGoodsImg();
        this.price = material.getShopPrice();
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

    public String getTagName() {
        return tagName;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public int getCommentRank() {
        return commentRank;
    }

    public List<GoodsCommentImage> getImgList() {
        return imgList;
    }

    public GoodsCommentVideo getVideo() {
        return video;
    }

    public boolean isVideo() {
        return "1".equals(isVideo);
    }

    public boolean isLiked() {
        return "1".equals(isLike);
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public String getReply() {
        return reply;
    }

    public String getGoodsId() {
        return goodsId;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public LocalMaterial getLocalMaterial() {
        return localMaterial;
    }

    /**
     * 本地评价的素材id，服务器返回的评价为0
     */
    public int getLocalId() {
        return localMaterial == null ? 0 : localMaterial.getId();
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    /**
     * Shallow copy: the lists, video and local material are shared with the copy.
     */
    @Override
    public GoodsCommentItem clone() {
        try {
            return (GoodsCommentItem) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
