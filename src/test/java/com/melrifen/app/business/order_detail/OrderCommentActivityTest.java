/*
 * Drives the comment flows of received orders, and the picture selection behind them, under
 * Robolectric. The first three tests sign in through TradeKit, open main tab 4 and click through
 * an order into the comment list or the comment form. They check the shown texts and the
 * goodsComments record written on submit. The later tests build SelectPicturesActivity directly
 * with an ActivityController and feed it a PNG written into the cache directory, addresses in
 * url_map, or a camera result. They then read getSelectedUrls or localPaths after a recreation, a
 * refused second upload, or a restore from a saved Bundle, and tear each controller down at the
 * end.
 */
package com.melrifen.app.business.order_detail;

import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.melrifen.app.business.shopinfo.photo.PhotoManager;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;
import com.melrifen.base.util.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import stub.api.ApiServer;

/** Comments on received orders: what was said about a finished order, and a new comment. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentActivityTest {

    @Test
    public void finishedOrderShowsItsCommentAndTheShopsReply() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("ll_all_orders");
        TradeKit.item(s, "rv_list", "20W快充充电器套装").performClick();
        s.settle();
        s.top(OrderDetailActivity.class);
        assertTrue(s.texts().contains("交易完成"));
        // The comment list is reached from the detail screen only after it is shown in the
        // finished state checked just above.
        s.click("btn_see_comment");
        s.top(OrderCommentListActivity.class);
        assertTrue(s.texts().contains("充电速度很快，半小时能充一半多，做工扎实，线材也够长。"));
        assertTrue(s.texts().contains("掌柜回复：感谢您的支持，欢迎再次光临！"));
    }

    @Test
    public void goodsOfAReceivedOrderIsCommentedOnceTextIsGiven() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_comment");
        s.click("v_order_goods_item");
        s.click("btn_to_comment");
        // Two goods in the order: the list of goods to comment on.
        s.top(OrderCommentActivity.class);
        assertTrue(s.texts().contains("氨基酸控油洗发水 500ml"));
        assertTrue(s.texts().contains("小苏打美白牙膏 3支装"));

        TradeKit.tapText(s, "评价有礼");
        s.top(CommentActivity.class);
        // Submitting with no text is refused with a toast, so the content has to be typed before
        // the second submit goes through.
        TradeKit.tapText(s, "提交");
        assertEquals("请填写评价内容", TradeKit.toast());

        s.type("et_content", "质量很好，物流很快，包装也很用心");
        TradeKit.tapText(s, "提交");
        // Once it is in, the comment reward is offered.
        assertTrue(s.isShown("tv_reward"));
        // The comment is looked up by its exact text, and its goodsId of 1008 shows which goods
        // the stored comment belongs to.
        JsonObject comment = record("goodsComments", "content", "质量很好，物流很快，包装也很用心");
        assertNotNull(comment);
        assertEquals("1008", comment.get("goodsId").getAsString());
    }

    @Test
    public void addingPicturesOpensTheAlbumAndCancellingKeepsTheText() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_comment");
        s.click("v_order_goods_item");
        s.click("btn_to_comment");
        TradeKit.tapText(s, "评价有礼");
        s.type("et_content", "物流很快");
        // The album picker is opened and cancelled, and the same CommentActivity must come back on
        // top with et_content unchanged.
        s.click("v_add_pic_layout");
        s.top(com.luck.picture.lib.PictureSelectorActivity.class);
        TradeKit.tapText(s, "取消");
        s.top(CommentActivity.class);
        assertEquals("物流很快", ((android.widget.TextView) s.view("et_content")).getText().toString());
    }

    /** A picture picked on the upload screen is still uploaded after a rotation recreates it. */
    @Test
    public void aPicturePickedBeforeARotationIsStillUploaded() throws Exception {
        Screens s = TradeKit.signedIn();
        File picture = new File(Screens.app().getCacheDir(), "picked.png");
        // A real 24×24 PNG is written so the path given to addPictures points at a readable file;
        // try-with-resources closes the stream before the picture is used.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<SelectPicturesActivity> c = Robolectric.buildActivity(SelectPicturesActivity.class,
                new Intent(Screens.app(), SelectPicturesActivity.class)).setup();
        c.get().addPictures(Collections.singletonList(picture.getPath()));
        // recreate builds a new activity object, so every later c.get() reaches the new instance,
        // which must still hold the picked path.
        c.recreate();
        // what a screen built on it passes to initPictureView as the upload type
        c.get().uploadParam = "comment";
        // uploadParam is set on the recreated instance, because a value set before recreate would
        // sit on the discarded object. settle then lets the upload's responses arrive, and the
        // local path comes back as an http address.
        c.get().uploadPictures();
        s.settle();
        assertNotNull(c.get().getSelectedUrls());
        assertTrue(c.get().getSelectedUrls().get(0).startsWith("http"));
        c.pause().stop().destroy();
    }

    /** A second upload that fails leaves the pictures the first one uploaded in the selection. */
    @Test
    public void aFailedSecondUploadKeepsThePictures() throws Exception {
        Screens s = TradeKit.signedIn();
        File picture = new File(Screens.app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<SelectPicturesActivity> c = Robolectric.buildActivity(SelectPicturesActivity.class,
                new Intent(Screens.app(), SelectPicturesActivity.class)).setup();
        c.get().addPictures(Collections.singletonList(picture.getPath()));
        c.get().uploadParam = "comment";
        c.get().uploadPictures();
        s.settle();
        // The address from the first, successful upload is kept so it can be compared with the
        // selection after the refused upload.
        String uploaded = c.get().getSelectedUrls().get(0);
        // the session ends on the server, so the next upload is refused
        ApiServer.get().state.sessions.clear();
        c.get().uploadPictures();
        s.settle();
        // After the refused upload the selection is still exactly that one address, neither
        // emptied nor replaced by the local path.
        assertEquals(Collections.singletonList(uploaded), c.get().getSelectedUrls());
        c.pause().stop().destroy();
    }

    /** Pictures handed in as addresses, with nothing new picked, are still there once "uploaded". */
    @Test
    public void picturesGivenAsAddressesSurviveAnUploadWithNothingNew() {
        TradeKit.signedIn();
        String given = "http://statics.mall.example/upload/comment/20261201/7.png";
        Intent intent = new Intent(Screens.app(), SelectPicturesActivity.class)
                .putExtra("url_map", new ArrayList<>(Collections.singletonList(given)));
        ActivityController<SelectPicturesActivity> c = Robolectric.buildActivity(SelectPicturesActivity.class, intent).setup();
        // With only a given address and nothing picked, the selection is read right after
        // uploadPictures, without settling, and must equal the url_map address.
        c.get().uploadPictures();
        assertEquals(Collections.singletonList(given), c.get().getSelectedUrls());
        c.pause().stop().destroy();
    }

    @Test
    public void aPhotoTakenWhileTheAppWasGoneIsStillAdded() {
        Screens s = TradeKit.signedIn();
        Intent intent = new Intent(Screens.app(), SelectPicturesActivity.class);
        ActivityController<SelectPicturesActivity> c = Robolectric.buildActivity(SelectPicturesActivity.class, intent).setup();
        PhotoManager.getInstance(c.get()).takePhoto(ActivityLauncher.ofActivity(c.get()));
        // The path the camera will write to is read from the manager now, before the activity and
        // the manager are gone.
        String photo = PhotoManager.getInstance(c.get()).getPhotoFile(true).getPath();
        Bundle saved = new Bundle();
        // The Bundle saved here is the only thing left that carries the photo path once the
        // manager's static instance is cleared below.
        c.saveInstanceState(saved).pause().stop().destroy();
        // The process ends while the camera is open, and the camera's result reaches a new one.
        ReflectionHelpers.setStaticField(PhotoManager.class, "instance", null);
        // setup(saved) restores the new activity from the Bundle. The camera result then reaches
        // it with a null Intent, so the photo path has to come from the restored state.
        ActivityController<SelectPicturesActivity> again = Robolectric.buildActivity(SelectPicturesActivity.class, intent).setup(saved);
        again.get().onActivityResult(31, Activity.RESULT_OK, null);
        s.settle();
        // localPaths must hold exactly the one path read before the teardown.
        assertEquals(Collections.singletonList(photo), again.get().localPaths);
        again.pause().stop().destroy();
    }
}
