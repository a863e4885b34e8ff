/*
 * Holds one material entry: tmId, an int type, title, content text, share description, share count
 * and a ContentExtend. ContentExtend carries both an image list and a video object. The class does
 * not tie either one to materialType, so callers choose which to read, and either may be null. A
 * type that was never set reads 0, which matches none of the listed types.
 */
package com.melrifen.app.model.supergroupbuy;

import java.util.List;

/**
 * 超级团素材，materialType：1 图片，2 视频，3 文字，4 链接
 */
public class SuperGroupBuyMaterialItem {
    private String tmId;
    private int materialType;
    private String materialTitle;
    private String content;
    private String materiaShareDesc;
    private int shareNum;
    private ContentExtend contentExtend;

    public String getTmId() {
        return tmId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public String getContent() {
        return content;
    }

    public String getMateriaShareDesc() {
        return materiaShareDesc;
    }

    public int getShareNum() {
        return shareNum;
    }

    public ContentExtend getContentExtend() {
        return contentExtend;
    }

    public static class ContentExtend {
        private List<SuperGroupBuyMaterialImage> img;
        private SuperGroupBuyMaterialVideo video;

        public List<SuperGroupBuyMaterialImage> getImg() {
            return img;
        }

        public SuperGroupBuyMaterialVideo getVideo() {
            return video;
        }
    }
}
