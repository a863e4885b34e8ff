/*
 * Groups the navigation entries with one set of sharing details: lists carries SchoolNavData items
 * and share carries a nested ShareInfo. SchoolNavResult wraps an instance of this as its data.
 */
package com.melrifen.app.model.school;

import java.util.List;

public class SchoolNavInfo {
    /**
     * Stored by reference: setLists keeps the caller's list and getLists hands that same list
     * back, so changes made through either side are shared.
     */
    private List<SchoolNavData> lists;
    private ShareInfo share;

    /**
     * Static nested, so it can be created without a SchoolNavInfo instance; it holds four
     * unchecked strings for a share's description, image, title and url.
     */
    public static class ShareInfo {
        private String shareDesc;
        private String shareImg;
        private String shareTitle;
        private String shareUrl;

        public String getShareDesc() {
            return this.shareDesc;
        }

        public String getShareImg() {
            return this.shareImg;
        }

        public String getShareTitle() {
            return this.shareTitle;
        }

        public String getShareUrl() {
            return this.shareUrl;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }

    public SchoolNavInfo() {
        super();
    }

    public List<SchoolNavData> getLists() {
        return this.lists;
    }

    public ShareInfo getShare() {
        return this.share;
    }

    public void setLists(List<SchoolNavData> lists) {
        this.lists = lists;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
