/*
 * Checks the short-video player as a goods page opens it. It covers the extras the player is
 * started with, its cover and loading views, the pause and close controls, how it lays out a new
 * surface when playback completes, and how it closes when started without a video. The goods
 * page's pager holds several views with the same id, so shown finds the visible one before it is
 * clicked.
 */
package com.melrifen.app.business.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The comment video player as the goods page opens it (the video of the comment the goods page
 * shows): the player stand-in shows nothing, so the screen stays on its cover while the controls
 * work.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoPlayActivityTest {

    /** The shown view with that id (the pager's pages hold views of the same ids). */
    private static View shown(View v, int id) {
        // A depth-first search that returns the first view matching both the id and visibility; a
        // hidden match is passed over and its children are still searched.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = shown(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void aCommentsVideoOpensThePlayerWhoseControlsPauseAndClose() {
        Screens s = new Screens();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/goods/detail?goodsId=1004"));
        s.top(GoodsDetailActivity.class);
        // Clicking v_video on the page that is shown, not a copy on an off-screen page, opens the
        // player for goods 1004's comment video.
        shown(s.top().getWindow().getDecorView(), com.melrifen.app.R.id.v_video).performClick();
        s.settle();
        SmallVideoPlayActivity player = s.top(SmallVideoPlayActivity.class);
        Intent intent = player.getIntent();
        // The player receives the comment's video id and cover address under these extra keys.
        assertEquals("d4e5f60718293a4b5c6d7e8f90a1b2c3", intent.getStringExtra("aliyunvideoid"));
        assertEquals("http://statics.mall.example/images/video/d4e5f607.png", intent.getStringExtra("conver_url"));
        // The player stand-in draws no frame: the cover and the loading view stay up.
        assertTrue(s.isShown("iv_cover"));
        assertTrue(s.isShown("v_video_loading"));
        // A tap on the picture pauses and brings up the play button; the button hides itself.
        s.click("v_container");
        assertTrue(s.isShown("iv_video"));
        s.click("iv_video");
        // The button is GONE after its own click, not just invisible.
        assertEquals(View.GONE, s.view("iv_video").getVisibility());
        s.click("iv_close");
        s.top(GoodsDetailActivity.class);
    }

    @Test
    public void whenTheVideoEndsTheCoverAndButtonsStayAboveIt() {
        Screens s = new Screens();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/goods/detail?goodsId=1004"));
        s.top(GoodsDetailActivity.class);
        shown(s.top().getWindow().getDecorView(), com.melrifen.app.R.id.v_video).performClick();
        s.settle();
        SmallVideoPlayActivity player = s.top(SmallVideoPlayActivity.class);
        // The video plays to its end: a fresh surface comes in, under the cover, the play button
        // and the close button.
        player.onCompletion();
        s.settle();
        ViewGroup container = (ViewGroup) s.view("v_container");
        // After onCompletion is called directly and the screen settles, the new TextureView must
        // be child 0, so it draws beneath the rest, and the close button must be the last child,
        // drawn on top.
        assertTrue(container.getChildAt(0) instanceof TextureView);
        assertEquals(s.view("iv_close"), container.getChildAt(container.getChildCount() - 1));
        assertTrue(s.isShown("iv_cover") && s.isShown("iv_video"));
    }

    @Test
    public void withoutAVideoThePlayerSaysSoAndCloses() {
        Screens s = new Screens();
        s.start(new Intent(Screens.app(), SmallVideoPlayActivity.class));
        assertEquals("视频不存在", Screens.toast());
        // The player finishes itself; depending on timing it has left the stack or is still marked
        // finishing, and either passes.
        assertTrue(s.top() == null || s.top().isFinishing());
    }
}
