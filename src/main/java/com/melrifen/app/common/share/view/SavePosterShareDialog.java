/*
 * Variant of PosterShareDialog that only offers saving: it wires just the save button, uses its
 * own layout and file name format, and gives the parent no share callback or platform listener.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class SavePosterShareDialog extends PosterShareDialog {

    public SavePosterShareDialog(@NonNull Activity activity, @Nullable String shareKey, Bitmap bitmap) {
        super(activity, shareKey, bitmap, null, null);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_save_poster;
    }

    @Override
    protected String getFileNameFormat() {
        // One %s placeholder in the file name format.
        return "jxsg_common_poster_%s.png";
    }
}
