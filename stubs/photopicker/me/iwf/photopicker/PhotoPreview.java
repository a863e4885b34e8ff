// SKELETON
package me.iwf.photopicker;

public class PhotoPreview { }
