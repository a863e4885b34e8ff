/*
 * Titled group of benefit entries, each an icon and a description, attached to goods detail as its
 * equity field.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.List;

public class CloudRankBenefitInfo implements Serializable {

    private String title;
    /**
     * May be null when never set, so callers check before iterating.
     */
    private List<BenefitItem> content;

    public List<BenefitItem> getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(List<BenefitItem> content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One benefit row; icon and desc are plain strings and stay null if never set.
     */
    public static class BenefitItem implements Serializable {
        private String icon;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
