/*
 * Opens the detail page of goods 1001, taps the second picture of a comment, and follows the
 * ImageViewerActivity that opens through its pager, indicator, save action and Back. Before
 * saving, the test waits for ImageLoaderUtil's disk cache. It then checks the file name handed to
 * DocumentActivity and cancels the picker, so the viewer must come back intact after a cancelled
 * result.
 */
package com.melrifen.app.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.business.file.DocumentActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/** The image viewer as the goods page opens it: a tap on a picture of a buyer's comment. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    @Test
    public void commentPictureOpensTheViewerAtThatPicture() {
        Screens s = new Screens();
        s.start(GoodsDetailActivity.createIntent(Screens.app(), "1001"));
        ViewGroup pictures = (ViewGroup) s.view("rv_user_images");
        // Child 1 is the second picture, which is why the viewer is expected at index 1 with the
        // indicator reading 2/2.
        pictures.getChildAt(1).performClick();
        s.settle();

        // The comment's pictures as the stand-in holds them, opened at the one tapped.
        ImageViewerActivity viewer = s.top(ImageViewerActivity.class);
        // The extra carries every picture of the comment in order, not just the one tapped.
        assertEquals(Arrays.asList("http://statics.mall.example/upload/comment/7101_1.jpg",
                        "http://statics.mall.example/upload/comment/7101_2.jpg"),
                viewer.getIntent().getStringArrayListExtra("image_urls"));
        ViewPager pager = (ViewPager) s.view("vp_images");
        TextView indicator = (TextView) s.view("tv_indicator");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator is one-based: current item 1 of 2 reads "2/2".
        assertEquals("2/2", indicator.getText().toString());
        assertTrue(s.texts().contains("查看图片"));
        assertEquals(View.VISIBLE, s.view("iv_save").getVisibility());

        // Save: the picture shown (once the image loader has it in its disk cache) goes to the
        // system's document picker under a name made from its address; the user cancels there.
        String shown = "http://statics.mall.example/upload/comment/7101_2.jpg";
        // Settles up to 20 times, stopping early once getDiskCachedFile returns a file; after 20
        // rounds the test goes on regardless.
        for (int i = 0; i < 20 && ImageLoaderUtil.getDiskCachedFile(shown) == null; i++) {
            s.settle();
        }
        s.click("iv_save");
        DocumentActivity picker = s.top(DocumentActivity.class);
        // The expected name is "app_image_" plus the decimal String.hashCode() of the address,
        // formatted with the default locale as the test does; a negative hash keeps its minus
        // sign.
        assertEquals(String.format(Locale.getDefault(), "app_image_%d.jpg",
                        shown.hashCode()),
                picker.getIntent().getStringExtra(".file_name"));
        // Robolectric hands the picker's create-document request back with RESULT_CANCELED and no
        // data, as when the user backs out.
        shadowOf(picker).receiveResult(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("image/jpeg"), Activity.RESULT_CANCELED, null);
        s.settle();
        s.top(ImageViewerActivity.class);

        // Swiping back follows in the indicator; Back returns to the goods page.
        pager.setCurrentItem(0);
        s.settle();
        // Item 0 reads "1/2" after settling, so the indicator follows page changes and not only
        // the starting position.
        assertEquals("1/2", indicator.getText().toString());
        s.back();
        s.top(GoodsDetailActivity.class);
    }
}
