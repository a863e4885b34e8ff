/*
 * Holds the result of an app version check: the newest version name and code, whether the update
 * is forced, the minimum client code for forced updates, release notes, a download address, tip
 * text with its link, and whether the user or an automatic check triggered it. The object can be
 * passed between Android components as a Parcelable or through Java serialization. writeToParcel
 * and the Parcel constructor must handle the fields in the same order. The two boolean helpers
 * read the stored int and string codes.
 */
package com.melrifen.app.model.update;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UpdateData implements Serializable, Parcelable {

	/**
	 * 类别：1：用户手动检测版本，2：自动检测
	 */
	public static final String TYPE_ACTION_USER = "1";
	/**
	 * isUserAction reads any value other than TYPE_ACTION_USER as an automatic check, including
	 * null and unexpected strings.
	 */
	public static final String TYPE_ACTION_AUTO = "2";

	/**
	 * 最新的版本信息
	 */
	private String latestVersion;

	/**
	 * 最新的版本code
	 */
	private long latestVersionCode;

	/**
	 * 是否强制更新
	 */
	private int forceUpdate;

	/**
	 * 强制更新时，客户端的最低版本号
	 */
	private long forceLatestVersionCode;

	/**
	 * 版本更新的信息
	 */
	private String updateInfo;

	/**
	 * 下载地址
	 */
	private String downloadUrl;

	/**
	 * 是否为用户主动检测更新，
	 * @see #TYPE_ACTION_USER &
	 * @see #TYPE_ACTION_AUTO
	 */
	private String isUserAction;

	/**
	 * 提示的内容
	 */
	private String tips;

	/**
	 * tips对应的link
	 */
	private String tipsUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getForceLatestVersionCode() {
		return forceLatestVersionCode;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public String getIsUserAction() {
		return isUserAction;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public long getLatestVersionCode() {
		return latestVersionCode;
	}

	public String getTips() {
		return tips;
	}

	public String getTipsUrl() {
		return tipsUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * Only an exact 1 counts as forced. A new instance holds 0 and returns false, and so do 2 or
	 * -1.
	 */
	public boolean isForceUpdate() {
		return forceUpdate == 1;
	}

	/**
	 * The constant is the receiver of equals, so a null isUserAction gives false instead of
	 * throwing.
	 */
	public boolean isUserAction() {
		return TYPE_ACTION_USER.equals(isUserAction);
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setForceLatestVersionCode(long forceLatestVersionCode) {
		this.forceLatestVersionCode = forceLatestVersionCode;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setIsUserAction(String isUserAction) {
		this.isUserAction = isUserAction;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public void setLatestVersionCode(long latestVersionCode) {
		this.latestVersionCode = latestVersionCode;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setTipsUrl(String tipsUrl) {
		this.tipsUrl = tipsUrl;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * Inverse of isUserAction: getActionType(true) yields TYPE_ACTION_USER, and storing that value
	 * makes isUserAction() return true.
	 */
	public static String getActionType(boolean isUserAction) {
		return isUserAction ? TYPE_ACTION_USER : TYPE_ACTION_AUTO;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the only record of the layout: string, long, int, long, then five
	 * strings. Reordering these calls without matching the Parcel constructor shifts every later
	 * read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.latestVersion);
		dest.writeLong(this.latestVersionCode);
		dest.writeInt(this.forceUpdate);
		dest.writeLong(this.forceLatestVersionCode);
		dest.writeString(this.updateInfo);
		dest.writeString(this.downloadUrl);
		dest.writeString(this.isUserAction);
		dest.writeString(this.tips);
		dest.writeString(this.tipsUrl);
	}

	public UpdateData() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. If the long and int reads were swapped,
	 * forceUpdate and both version codes would come back wrong.
	 */
	protected UpdateData(Parcel in) {
		this.latestVersion = in.readString();
		this.latestVersionCode = in.readLong();
		this.forceUpdate = in.readInt();
		this.forceLatestVersionCode = in.readLong();
		this.updateInfo = in.readString();
		this.downloadUrl = in.readString();
		this.isUserAction = in.readString();
		this.tips = in.readString();
		this.tipsUrl = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances. It delegates to the Parcel
	 * constructor and allocates typed arrays for parcelled collections.
	 */
	public static final Parcelable.Creator<UpdateData> CREATOR = new Parcelable.Creator<UpdateData>() {
		@Override
		public UpdateData createFromParcel(Parcel source) {
			return new UpdateData(source);
		}

		@Override
		public UpdateData[] newArray(int size) {
			return new UpdateData[size];
		}
	};
}
