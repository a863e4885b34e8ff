/*
 * Bundles up to three ADInfo blocks for search results: an official activity, an official notice
 * and a general ad. They can be sent between Android components as a Parcelable. Each block may be
 * null, and the Parcel round trip keeps them in a fixed order.
 */
package com.melrifen.app.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrifen.app.model.goodsrecommend.ADInfo;

public class SuperSearchGoodsDetailAd implements Parcelable {

    private ADInfo officialActivity;
    private ADInfo officialNotice;
    private ADInfo adInfo;

    public SuperSearchGoodsDetailAd() {
        super();
    }

    public ADInfo getAdInfo() {
        return adInfo;
    }

    public ADInfo getOfficialActivity() {
        return officialActivity;
    }

    public ADInfo getOfficialNotice() {
        return officialNotice;
    }

    public void setAdInfo(ADInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setOfficialActivity(ADInfo officialActivity) {
        this.officialActivity = officialActivity;
    }

    public void setOfficialNotice(ADInfo officialNotice) {
        this.officialNotice = officialNotice;
    }

    /**
     * This returns 0 because none of the fields written to the Parcel are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three blocks are written in this order, and the Parcel constructor must read them
        // back in the same order. Swapping either side would put, for example, the notice into
        // officialActivity. Null blocks are written as null.
        dest.writeParcelable(this.officialActivity, flags);
        dest.writeParcelable(this.officialNotice, flags);
        dest.writeParcelable(this.adInfo, flags);
    }

    protected SuperSearchGoodsDetailAd(Parcel in) {
        // ADInfo's class loader is passed so the Parcel can find the ADInfo class when
        // unmarshalling. A block written as null comes back as null.
        this.officialActivity = in.readParcelable(ADInfo.class.getClassLoader());
        this.officialNotice = in.readParcelable(ADInfo.class.getClassLoader());
        this.adInfo = in.readParcelable(ADInfo.class.getClassLoader());
    }

    /**
     * Android calls this creator to rebuild the ad bundle, or an array of them, from a Parcel. It
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SuperSearchGoodsDetailAd> CREATOR = new Parcelable.Creator<SuperSearchGoodsDetailAd>() {
        @Override
        public SuperSearchGoodsDetailAd createFromParcel(Parcel source) {
            return new SuperSearchGoodsDetailAd(source);
        }

        @Override
        public SuperSearchGoodsDetailAd[] newArray(int size) {
            return new SuperSearchGoodsDetailAd[size];
        }
    };
}
