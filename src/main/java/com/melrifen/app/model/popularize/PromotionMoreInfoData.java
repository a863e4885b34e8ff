/*
 * Holds two lists of ItemInfo entries, levelOne and levelTwo, each a plain mutable field that
 * stays null until set. ItemInfo describes one entry by title, img, otherInfo, url and track, and
 * defines equality and hashing over all five. Equal entries therefore collide in hash-based
 * collections, whichever list they came from.
 */
package com.melrifen.app.model.popularize;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionMoreInfoData implements Serializable {
    private ArrayList<ItemInfo> levelOne;

    private ArrayList<ItemInfo> levelTwo;

    public ArrayList<ItemInfo> getLevelOne() {
        return levelOne;
    }

    public ArrayList<ItemInfo> getLevelTwo() {
        return levelTwo;
    }

    public void setLevelOne(ArrayList<ItemInfo> levelOne) {
        this.levelOne = levelOne;
    }

    public void setLevelTwo(ArrayList<ItemInfo> levelTwo) {
        this.levelTwo = levelTwo;
    }

    /**
     * Every field feeds hashCode and can be changed. Altering one after an ItemInfo is stored in a
     * HashSet, or used as a HashMap key, leaves the entry under its old hash, so lookups for it
     * miss.
     */
    public static class ItemInfo implements Serializable {
        private String title;
        private String img;
        private String otherInfo;
        private String url;

        /**
         * This field is public, unlike the other four, so it can be changed directly as well as
         * through setTrack. Either way, equals and hashCode see the new value.
         */
        public String track;

        public String getImg() {
            return img;
        }

        public String getOtherInfo() {
            return otherInfo;
        }

        public String getTitle() {
            return title;
        }

        public String getTrack() {
            return track;
        }

        public String getUrl() {
            return url;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setOtherInfo(String otherInfo) {
            this.otherInfo = otherInfo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTrack(String track) {
            this.track = track;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class match: an instance of a subclass never equals an ItemInfo.
            if (o == null || ItemInfo.class != o.getClass()) return false;

            ItemInfo itemInfo = (ItemInfo) o;

            // A field pair matches when both are null or both are equal strings, and the first
            // mismatch returns false.
            if (img != null ? !img.equals(itemInfo.img) : itemInfo.img != null) return false;
            if (title != null ? !title.equals(itemInfo.title) : itemInfo.title != null) return false;
            if (url != null ? !url.equals(itemInfo.url) : itemInfo.url != null) return false;
            if (otherInfo != null ? !otherInfo.equals(itemInfo.otherInfo) : itemInfo.otherInfo != null)
                return false;
            return track != null ? track.equals(itemInfo.track) : itemInfo.track == null;

        }

        @Override
        public int hashCode() {
            // Combines the fields in the order img, title, url, otherInfo, track, each step taking
            // result times 31 plus the field's hash, or 0 for null. All fields null gives 0. With
            // only track set, to a value whose hash is h, the result is h. With only title set it
            // is 29791 times h, wrapping on int overflow.
            int result = img != null ? img.hashCode() : 0;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + (otherInfo != null ? otherInfo.hashCode() : 0);
            result = 31 * result + (track != null ? track.hashCode() : 0);
            return result;
        }
    }
}
