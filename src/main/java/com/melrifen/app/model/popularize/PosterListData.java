/*
 * Holds a list of poster images together with a qrcodeUrl, a shareUserDomain and an xcxImg string
 * for the whole list. Each nested Image carries its own originalImg and thumbImg plus its own
 * qrcodeUrl and xcxImg. The same two names therefore appear at both levels, and the shown code
 * does not link them. Image defines value equality over all four of its fields, so images with
 * equal fields count as duplicates in hash-based collections.
 */
package com.melrifen.app.model.popularize;

import java.io.Serializable;
import java.util.List;

public class PosterListData implements Serializable {
    /**
     * Null until set. The list is returned by reference, so a caller's edits change this object's
     * list.
     */
    private List<Image> imgList;

    private String qrcodeUrl;

    private String shareUserDomain;

    private String xcxImg;

    public List<Image> getImgList() {
        return imgList;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getShareUserDomain() {
        return shareUserDomain;
    }

    public String getXcxImg() {
        return xcxImg;
    }

    public void setImgList(List<Image> imgList) {
        this.imgList = imgList;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public void setShareUserDomain(String shareUserDomain) {
        this.shareUserDomain = shareUserDomain;
    }

    public void setXcxImg(String xcxImg) {
        this.xcxImg = xcxImg;
    }

    /**
     * Plain value type whose equals, hashCode and toString all cover the same four fields.
     * Changing that field set means updating all three methods together.
     */
    public static class Image implements Serializable {
        private String originalImg;
        private String thumbImg;
        private String qrcodeUrl;
        private String xcxImg;

        public String getOriginalImg() {
            return originalImg;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public String getThumbImg() {
            return thumbImg;
        }

        public String getXcxImg() {
            return xcxImg;
        }

        public void setOriginalImg(String originalImg) {
            this.originalImg = originalImg;
        }

        public void setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
        }

        public void setThumbImg(String thumbImg) {
            this.thumbImg = thumbImg;
        }

        public void setXcxImg(String xcxImg) {
            this.xcxImg = xcxImg;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing exact classes means an instance of a subclass never equals an Image, even
            // when all fields match.
            if (o == null || Image.class != o.getClass()) return false;

            Image image = (Image) o;

            // Each field is compared null-safely: two nulls match, while a null and a non-null do
            // not.
            if (originalImg != null ? !originalImg.equals(image.originalImg) : image.originalImg != null)
                return false;
            if (thumbImg != null ? !thumbImg.equals(image.thumbImg) : image.thumbImg != null)
                return false;
            if (qrcodeUrl != null ? !qrcodeUrl.equals(image.qrcodeUrl) : image.qrcodeUrl != null)
                return false;
            return xcxImg != null ? xcxImg.equals(image.xcxImg) : image.xcxImg == null;

        }

        @Override
        public int hashCode() {
            // Starts from originalImg's hash (0 for null) and folds in each later field by
            // multiplying by 31 and adding, in the same field order that equals uses. With all
            // four fields null the result is 0. With only xcxImg set, to a value whose hash is h,
            // the result is h. Sums that exceed the int range wrap around.
            int result = originalImg != null ? originalImg.hashCode() : 0;
            result = 31 * result + (thumbImg != null ? thumbImg.hashCode() : 0);
            result = 31 * result + (qrcodeUrl != null ? qrcodeUrl.hashCode() : 0);
            result = 31 * result + (xcxImg != null ? xcxImg.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Null fields appear as the text null inside quotes, for example originalImg='null'.
            return "Image{" +
                    "originalImg='" + originalImg + '\'' +
                    ", thumbImg='" + thumbImg + '\'' +
                    ", qrcodeUrl='" + qrcodeUrl + '\'' +
                    ", xcxImg='" + xcxImg + '\'' +
                    '}';
        }
    }
}
