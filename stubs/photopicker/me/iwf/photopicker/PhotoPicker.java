// SKELETON
package me.iwf.photopicker;

public class PhotoPicker { }
