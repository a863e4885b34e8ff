/*
 * Shows a swipeable pager of images whose URL list and start position come from intent extras or
 * saved state, with an "n/total" indicator that follows page changes. The save button checks the
 * current URL, asks for storage permission, then copies that image's disk-cached file into media
 * storage. newIntent and createIntent build the launch intent with the same extra keys that
 * onSaveInstanceState writes.
 */
package com.melrifen.app.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.common.adapter.ImageViewerAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.file.MediaSaver;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片浏览器
 */
public class ImageViewerActivity extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView indicatorView = null;
    private ImageViewerAdapter adapter = null;
    private ArrayList<String> imageUrls;
    /**
     * Kept in step with the pager by onPageSelected and clamped into range before use.
     */
    private int currentPosition = 0;
    private int imageCount = 0;

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        this.viewPager = findViewById(R.id.vp_images);
        indicatorView = findViewById(R.id.tv_indicator);
        ImageView iv = findViewById(R.id.iv_save);
        // Reads use the same keys that newIntent and onSaveInstanceState write, so a recreated
        // activity reopens on the page last viewed.
        imageUrls = AndroidUtil.getStringArrayListExtra(savedInstanceState, getIntent(), "image_urls");
        currentPosition = AndroidUtil.getIntExtra(savedInstanceState, getIntent(), "image_position");
        AndroidUtil.getStringExtra(savedInstanceState, getIntent(), "key_from");

        if (null != getTopBar()) {
            getTopBar().setTitle(getString(R.string.view_image_title));
        }

        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });

        // imageCount stays 0 when no list arrived. The position is then clamped: for example,
        // position 5 with 3 images becomes 0, and an empty list yields 0 with the text "1/0"
        // behind a hidden indicator.
        if (imageUrls != null) {
            imageCount = imageUrls.size();
        }
        if (currentPosition < 0 || currentPosition >= imageCount) {
            currentPosition = 0;
        }

        adapter = new ImageViewerAdapter(this, imageUrls, R.layout.item_image_viewer, R.id.iv_image);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        // Hidden for zero or one image, where a counter adds nothing.
        indicatorView.setVisibility(imageCount > 1 ? View.VISIBLE : View.GONE);
        indicatorView.setText((currentPosition + 1) + "/" + imageCount);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so the pager releases the adapter and its pages.
        viewPager.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // empty
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Shows the page as 1-based: page index 2 of 5 displays "3/5".
        indicatorView.setText((viewPager.getCurrentItem() + 1) + "/" + imageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // empty
    }

    @Override
    public void onClick(View v) {
        // empty
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that process death or recreation restores both the list and the visible page.
        outState.putStringArrayList("image_urls", imageUrls);
        outState.putInt("image_position", currentPosition);
    }

    public static Intent newIntent(Context context, ArrayList<String> imageUrls, int currentPosition) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_position", currentPosition);
        // Any Context may be passed; flag handling for it is left to CommonHelper.addNewTaskFlag.
        CommonHelper.addNewTaskFlag(context, intent);
        return intent;
    }

    public static Intent newIntent(Context context, ArrayList<String> imageUrls, int currentPosition, String from) {
        Intent intent = newIntent(context, imageUrls, currentPosition);
        intent.putExtra("key_from", from);
        return intent;
    }

    public static Intent createIntent(Context context, ArrayList<String> imageUrls, int currentPosition) {
        return newIntent(context, imageUrls, currentPosition);
    }

    /**
     * Refuses with a failure toast when the list is empty or the current URL is empty. Otherwise
     * it re-clamps the position against the current list size before reading.
     */
    private void saveCurrentImage() {
        if (null == imageUrls || imageUrls.isEmpty()) {
            toast(getString(R.string.save_image_fail));
            return;
        }
        if (imageUrls != null) {
            imageCount = imageUrls.size();
        }
        if (currentPosition < 0 || currentPosition >= imageCount) {
            currentPosition = 0;
        }

        final String url = imageUrls.get(currentPosition);
        if (TextUtils.isEmpty(url)) {
            toast(getString(R.string.save_image_fail));
            return;
        }
        request(url);
    }

    private void request(final String url) {
        // The action runs only once storage permission is granted. The file comes from the image
        // loader's disk cache, so an image that was never loaded yields the not-exists toast,
        // posted to the main thread.
        PermissionUtil.getInstance().requestPermissions(this, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                File file = ImageLoaderUtil.getDiskCachedFile(ImageLoaderUtil.ensureUriScheme(url));
                if (!FileUtil.isExistingFile(file)) {
                    AppGlobal.runOnMainThread(() -> toast(getString(R.string.save_image_not_exists)));
                    return;
                }
                // The name is derived from url.hashCode(), so saving the same URL again produces
                // the same name, for example "app_image_-12345.jpg" when the hash is negative.
                MediaSaver.saveImage(AppGlobal.getApplication(),
                        file, String.format(Locale.getDefault(), "app_image_%d.jpg",
                                TextUtils.isEmpty(url) ? System.currentTimeMillis() : url.hashCode()));
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), Permission.Group.STORAGE);
    }
}
