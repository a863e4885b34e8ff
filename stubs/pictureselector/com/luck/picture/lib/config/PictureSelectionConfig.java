// Stand-in for the PictureSelector fork's PictureSelectionConfig: what a picker was asked for.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureSelectionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mimeType = PictureConfig.TYPE_ALL;
    public boolean camera;
    public int themeStyleId;
    public int maxSelectNum = 9;
    public int maxVideoSelectNum = 1;
    public String suffixType = ".jpg";
    public boolean isCompress;
    public int minimumCompressSize = 100;
    public String compressSavePath;
    public String outputCameraPath;
    public int videoMaxSecond;
    public int videoMinSecond;
    public int recordVideoSecond = 60;
    public ArrayList<LocalMedia> selectionMedias = new ArrayList<>();
}
