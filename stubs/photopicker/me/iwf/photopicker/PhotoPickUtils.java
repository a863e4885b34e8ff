// Stand-in for PhotoPicker's PhotoPickUtils: turns the picker's activity result into a
// PickHandler call.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPickUtils {
    /** Request code of the preview screen (photos may be removed there). */
    public static final int PREVIEW_REQUEST_CODE = 666;

    public static void onActivityResult(int requestCode, int resultCode, Intent data, PickHandler handler) {
        if (handler == null || (requestCode != PhotoPicker.REQUEST_CODE && requestCode != PREVIEW_REQUEST_CODE)) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onPickCancle();
            return;
        }
        ArrayList<String> photos = data == null ? null : data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (photos == null) {
            handler.onPickFail("no photo was returned");
        } else if (requestCode == PREVIEW_REQUEST_CODE) {
            handler.onPreviewBack(photos);
        } else {
            handler.onPickSuccess(photos);
        }
    }

    public interface PickHandler {
        void onPickSuccess(ArrayList<String> photos);

        void onPreviewBack(ArrayList<String> photos);

        void onPickFail(String error);

        /** (The library's own spelling.) */
        void onPickCancle();
    }
}
