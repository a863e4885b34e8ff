/*
 * Describes one image by its ids and two paths, plus a selection flag. copy makes an independent
 * duplicate by serializing the object and reading it back. equals compares all five fields;
 * equalsEx does the same but skips isSelected. hashCode sums the hashes of the non-empty fields
 * and the flag, so two items equal under equals hash alike.
 */
package com.melrifen.app.model.personal_info;

import android.text.TextUtils;

import com.melrifen.base.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 图像
 */
public class ImageItem implements Serializable {
	
	private static final long serialVersionUID = -2751030612412749316L;
	public String imageId;
	public String bucketId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	
	/**
	 * Writes this object into an in-memory Java serialization stream and reads it back, so the
	 * result shares no reference with the original and keeps the same isSelected value; any
	 * exception is printed and null is returned, so callers must check for null.
	 */
	public ImageItem copy() {
		ImageItem obj = null;
		try {
			  /*
	         * 写入字节流
	         */
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(this);

			 /*
	         * 从字节流最读取对象
	         */
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(bos.toByteArray()));

			obj = (ImageItem) ois.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof ImageItem))
			return false;
		
		ImageItem item = (ImageItem) o;
		// Both imageId and bucketId must be non-empty on this item and equal on the other; if
		// either is null or empty here, the result is false whatever the other fields hold.
		if ((!TextUtils.isEmpty(imageId) && imageId.equals(item.imageId)) &&
			((!TextUtils.isEmpty(bucketId) && bucketId.equals(item.bucketId)))) {
			
			// A path field matches when both sides hold the same non-empty text or both are null;
			// two empty strings do not count as a match.
			if ((!TextUtils.isEmpty(thumbnailPath) && thumbnailPath.equals(item.thumbnailPath)) || (thumbnailPath == null && item.thumbnailPath == null)) {
				if ((!TextUtils.isEmpty(imagePath) && imagePath.equals(item.imagePath)) || (imagePath == null && item.imagePath == null)) {
					if (isSelected == item.isSelected) {
						LogUtil.error(TAG, "the obj is equal");
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * 判断是否一样，不做是否选中判断
	 */
	public boolean equalsEx(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}

		// The checks below are the same as in equals, minus the isSelected test, so a selected and
		// an unselected copy of one image match here.
		ImageItem item = (ImageItem) o;
		if ((!TextUtils.isEmpty(imageId) && imageId.equals(item.imageId)) &&
				((!TextUtils.isEmpty(bucketId) && bucketId.equals(item.bucketId)))) {

			if ((!TextUtils.isEmpty(thumbnailPath) && thumbnailPath.equals(item.thumbnailPath)) || (thumbnailPath == null && item.thumbnailPath == null)) {
				if ((!TextUtils.isEmpty(imagePath) && imagePath.equals(item.imagePath)) || (imagePath == null && item.imagePath == null)) {
					LogUtil.error(TAG, "the obj is equal");
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Null and empty strings add nothing to the sum, so an item with every field empty hashes
		// to the flag's hash alone.
		int hash = 0;
		if (!TextUtils.isEmpty(imageId)) {
			hash += imageId.hashCode();
		}
		if (!TextUtils.isEmpty(bucketId)) {
			hash += bucketId.hashCode();
		}
		if (!TextUtils.isEmpty(thumbnailPath)) {
			hash += thumbnailPath.hashCode();
		}
		if (!TextUtils.isEmpty(imagePath)) {
			hash += imagePath.hashCode();
		}
		// Boolean.hashCode gives 1231 for true and 1237 for false, so two items that differ only
		// in isSelected have hashes 6 apart; items that match only under equalsEx can therefore
		// hash differently.
		hash += Boolean.valueOf(isSelected).hashCode();

		return hash;
	}

	@Override
	public String toString() {
		return "ImageItem [imageId=" + imageId + ", bucketId=" + bucketId
				+ ", thumbnailPath=" + thumbnailPath + ", imagePath="
				+ imagePath + ", isSelected=" + isSelected + "]";
	}
	
	private static final String TAG = "ImageItem";
	
}
