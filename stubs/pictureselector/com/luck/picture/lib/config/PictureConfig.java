// Stand-in for the PictureSelector fork's PictureConfig: request codes, intent keys and media
// kinds.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /** The picked media (ArrayList of LocalMedia) in the result intent. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    /** The selection config (PictureSelectionConfig) handed to the picker. */
    public static final String EXTRA_CONFIG = "extra_picture_config";
    /** Media to preview and the position to start at. */
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    public static final String EXTRA_POSITION = "position";
    /** The video a PictureVideoPlayActivity plays. */
    public static final String EXTRA_VIDEO_PATH = "video_path";

    private PictureConfig() {
    }
}
