package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Settings for the material page: a button flag, tabs and ads.
 */
public class MaterialInfoData implements Parcelable {
    private String isShow;
    private List<TabBean> tabList;
    private List<AdInfoBean> adInfo;

    public String getIsShow() {
        return isShow;
    }

    public List<TabBean> getTabList() {
        return tabList;
    }

    public boolean isShowButton() {
        // Only the exact string "1" shows the button; null hides it.
        return TextUtils.equals(isShow, "1");
    }

    public List<AdInfoBean> getAdInfo() {
        return adInfo;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setTabList(List<TabBean> tabList) {
        this.tabList = tabList;
    }

    public void setAdInfo(List<AdInfoBean> adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only isShow is written. tabList and adInfo do not survive parceling and come back null.
        dest.writeString(this.isShow);
    }

    public static class TabBean {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class AdInfoBean {

        private String adLink;
        private String adCode;
        private String adHeight;
        private String adWidth;

        public String getAdLink() {
            return adLink;
        }

        public String getAdCode() {
            return adCode;
        }

        public String getAdHeight() {
            return adHeight;
        }

        public String getAdWidth() {
            return adWidth;
        }

        public void setAdLink(String adLink) {
            this.adLink = adLink;
        }

        public void setAdCode(String adCode) {
            this.adCode = adCode;
        }

        public void setAdHeight(String adHeight) {
            this.adHeight = adHeight;
        }

        public void setAdWidth(String adWidth) {
            this.adWidth = adWidth;
        }
    }

    protected MaterialInfoData(Parcel in) {
        // Must mirror writeToParcel, which writes isShow alone.
        this.isShow = in.readString();
    }

    public static final Creator<MaterialInfoData> CREATOR = new Creator<MaterialInfoData>() {
        @Override
        public MaterialInfoData createFromParcel(Parcel source) {
            return new MaterialInfoData(source);
        }

        @Override
        public MaterialInfoData[] newArray(int size) {
            return new MaterialInfoData[size];
        }
    };
}
