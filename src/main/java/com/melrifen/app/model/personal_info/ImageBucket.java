/*
 * Plain mutable holder for a group of ImageItem entries together with its counts and a selection
 * flag; every field is public and set directly by callers, and toString prints each field,
 * including the whole image list.
 */
package com.melrifen.app.model.personal_info;

import java.util.ArrayList;

public class ImageBucket { 
  public int count = 0;
  public String bucketName;
  public String id;
  public int selectedCount;
  public ArrayList<ImageItem> imageList;
  public boolean isSelected = false;

	@Override
	public String toString() {
		return "ImageBucket [id=" + id + ", bucketName=" + bucketName
				+ ", count=" + count + ", selectedCount=" + selectedCount
				+ ", imageList=" + imageList
				+ ", isSelected=" + isSelected + "]";
	}


}
