/*
 * Shows one certificate image in a zoomable PhotoView and lets the user save it to the device
 * gallery. The image URL comes from the "image_url" extra or from saved state; without it the
 * screen shows a toast and closes. The URL is first removed from the image loader's caches, so the
 * image is fetched fresh. The top-bar Save button then, once storage permission is granted, copies
 * the disk-cached file into DCIM and asks the media scanner to index it.
 */
package com.melrifen.app.business.shopinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

/**
 * Des:个人信息的证书页
 */
public class CertificateActivity extends BaseActivity {

    /**
     * Set in onCreate and written back in onSaveInstanceState, so it survives recreation.
     */
    private String imageUrl;

    /**
     * Does nothing without a URL. The file it copies is whatever the image loader's disk cache
     * holds for imageUrl, so saving depends on the earlier displayImage call having cached the
     * image.
     */
    private void saveCertificate() {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                File cover = DiskCacheUtils.findInCache(imageUrl, ImageLoaderUtil.getInitializedLoader().getDiskCache());
                // The file name is a fixed prefix plus the hash of the user id, so each user gets
                // the same name on every save.
                File f = FileUtil.copyFileToDcim(CertificateActivity.this, cover, "jxsg_certificate"
                        + UserSession.getInstance().getUserId().hashCode() + ".jpg");
                // Only a successful copy is handed to the media scanner, and the toast text
                // follows the same result.
                if (f != null) {
                    FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(f));
                }
                toast(getString(f != null ? R.string.shop_info_save_certificate_ok_hint : R.string.shop_info_save_certificate_fail_hint));
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);

        // Reads the "image_url" key from the saved state or the launching intent, the same key
        // that createIntent and onSaveInstanceState write.
        imageUrl = AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "image_url");
        if (TextUtils.isEmpty(imageUrl)) {
            toast(getString(R.string.image_url_is_empty));
            finish();
            return;
        }

        // Dropping the cached copies makes displayImage download the image again, so the later
        // save reads the current file.
        ImageLoaderUtil.removeFromAllCaches(imageUrl);

        // Without a top bar there is no Save button, and the image is only shown.
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.shop_info_certificate));
            getTopBar().setBackVisible(true);

            TextView btn = new TextView(this);
            btn.setTextSize(13);
            btn.setTextColor(getResources().getColor(R.color.gray3));
            btn.setText(R.string.save);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCertificate();
                }
            });
            getTopBar().setRightView(btn);
        }

        PhotoView imageView = (PhotoView) findViewById(R.id.pv_image);
        ImageLoaderUtil.getInitializedLoader().displayImage(imageUrl, imageView, ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(imageUrl)) {
            outState.putString("image_url", imageUrl);
        }
    }

    public static Intent createIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, CertificateActivity.class);
        intent.putExtra("image_url", imageUrl);
        return intent;
    }
}
