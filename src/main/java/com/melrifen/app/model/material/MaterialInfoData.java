/*
 * Holds the material page configuration, a "1" flag for showing a button plus a list of tabs and a
 * list of ad entries, and passes it between Android components as a Parcelable. The nested TabBean
 * and AdInfoBean are plain classes, not Parcelable. writeToParcel therefore flattens each list
 * into a count followed by each entry's fields, and the Parcel constructor rebuilds the beans by
 * reading the same sequence back. The outer class reads and writes the beans' private fields
 * directly.
 */
package com.melrifen.app.model.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Only the exact string "1" shows the button; null or any other value gives false.
     */
    public boolean isShowButton() {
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
        // A null list is written as a count of -1 so it comes back null.
        dest.writeString(this.isShow);
        if (this.tabList == null) {
            dest.writeInt(-1);
        } else {
            // Example: two tabs are written as 2, then the first tab's type and name, then the
            // second tab's type and name.
            dest.writeInt(this.tabList.size());
            for (TabBean tab : this.tabList) {
                dest.writeString(tab.type);
                dest.writeString(tab.name);
            }
        }
        if (this.adInfo == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.adInfo.size());
            // Each ad takes four strings in this order: link, code, height, width. Height and
            // width stay strings as received.
            for (AdInfoBean ad : this.adInfo) {
                dest.writeString(ad.adLink);
                dest.writeString(ad.adCode);
                dest.writeString(ad.adHeight);
                dest.writeString(ad.adWidth);
            }
        }
    }

    /**
     * A tab as a type/name pair. A new field here must also be written and read in the outer
     * class's Parcel code.
     */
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

    /**
     * An ad entry whose four strings are parcelled by the outer class; a new field must be added
     * to both writeToParcel and the Parcel constructor.
     */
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
        // Must mirror writeToParcel: isShow, then the tab list, then the ad list.
        this.isShow = in.readString();
        // A count of -1 leaves tabList null and a count of 0 gives an empty list, so null and
        // empty stay distinct across the round trip.
        int tabCount = in.readInt();
        if (tabCount >= 0) {
            this.tabList = new ArrayList<>(tabCount);
            for (int i = 0; i < tabCount; i++) {
                TabBean tab = new TabBean();
                tab.type = in.readString();
                tab.name = in.readString();
                this.tabList.add(tab);
            }
        }
        // The ad count can be read only after every tab string has been consumed.
        int adCount = in.readInt();
        if (adCount >= 0) {
            this.adInfo = new ArrayList<>(adCount);
            for (int i = 0; i < adCount; i++) {
                AdInfoBean ad = new AdInfoBean();
                ad.adLink = in.readString();
                ad.adCode = in.readString();
                ad.adHeight = in.readString();
                ad.adWidth = in.readString();
                this.adInfo.add(ad);
            }
        }
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel.
     */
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
