// Stand-in for the PictureSelector fork's PictureSelector (com.luck.picture.lib; the fork is not
// served): starts the picker (gallery or camera), the image preview and the video player, and
// reads the picked media from a result intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;
    private final Fragment fragment;
    private int themeStyleId;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    Activity getActivity() {
        return activity != null ? activity : fragment == null ? null : fragment.getActivity();
    }

    Fragment getFragment() {
        return fragment;
    }

    /** Picks from the device's media of the kind (PictureMimeType.ofAll/ofImage/ofVideo). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** Takes a new photo (or video for ofVideo) with the camera. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /** Theme of the preview screen. */
    public PictureSelector themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    /** Shows the media full screen, starting at position. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity a = getActivity();
        if (a == null || medias == null) {
            return;
        }
        Intent intent = new Intent(a, PictureExternalPreviewActivity.class);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST, (Serializable) new ArrayList<>(medias));
        intent.putExtra(PictureConfig.EXTRA_POSITION, position);
        a.startActivity(intent);
    }

    /** Plays a local video full screen. */
    public void externalPictureVideo(String path) {
        Activity a = getActivity();
        if (a == null || path == null) {
            return;
        }
        Intent intent = new Intent(a, PictureVideoPlayActivity.class);
        intent.putExtra(PictureConfig.EXTRA_VIDEO_PATH, path);
        a.startActivity(intent);
    }

    /** The picked media in a picker's result intent (empty when there are none). */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable list = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (list instanceof List) {
                return (List<LocalMedia>) list;
            }
        }
        return new ArrayList<>();
    }

    /** A result intent holding the picked media. */
    public static Intent putIntentResult(List<LocalMedia> data) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION,
                (Serializable) new ArrayList<>(data == null ? new ArrayList<LocalMedia>() : data));
    }
}
