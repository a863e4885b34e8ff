package com.melrifen.app.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The image viewer as the goods page opens it: a tap on a picture of a buyer's comment. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    @Test
    public void commentPictureOpensTheViewerAtThatPicture() {
        Screens s = new Screens();
        s.start(GoodsDetailActivity.createIntent(Screens.app(), "1001"));
        ViewGroup pictures = (ViewGroup) s.view("rv_user_images");
        pictures.getChildAt(1).performClick();
        s.settle();

        // The comment's pictures as the stand-in holds them, opened at the one tapped.
        ImageViewerActivity viewer = s.top(ImageViewerActivity.class);
        assertEquals(Arrays.asList("http://statics.mall.example/upload/comment/7101_1.jpg",
                        "http://statics.mall.example/upload/comment/7101_2.jpg"),
                viewer.getIntent().getStringArrayListExtra("image_urls"));
        ViewPager pager = (ViewPager) s.view("vp_images");
        TextView indicator = (TextView) s.view("tv_indicator");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", indicator.getText().toString());
        assertTrue(s.texts().contains("查看图片"));
        assertEquals(View.VISIBLE, s.view("iv_save").getVisibility());

        // Swiping back follows in the indicator; Back returns to the goods page.
        pager.setCurrentItem(0);
        s.settle();
        assertEquals("1/2", indicator.getText().toString());
        s.back();
        s.top(GoodsDetailActivity.class);
    }
}
