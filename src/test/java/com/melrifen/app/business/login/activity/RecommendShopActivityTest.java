/*
 * Robolectric tests of RecommendShopActivity. It is reached by registering a new phone with
 * RegisterInviteCodeActivityTest.register and tapping the clickable span on the invite code
 * screen. The region comes from a popup of WheelViews, the shops of that region fill rv_shops, and
 * tv_ok submits the chosen shop owner. The tests read parentId from the user record that register
 * returned, and they rely on that record showing the later change.
 */
package com.melrifen.app.business.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrifen.app.R;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new user without invite code picks a recommended shop owner of the region instead. */
@RunWith(RobolectricTestRunner.class)
public class RecommendShopActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /** Registers a new phone and taps "选择推荐人" on the invite code screen. */
    private JsonObject openRecommendShops(String phone) {
        JsonObject user = RegisterInviteCodeActivityTest.register(screens, phone);
        TextView select = (TextView) screens.view("v_select_invite_code");
        Spanned text = (Spanned) select.getText();
        // The link is a span inside a TextView rather than a separate view, so the span's onClick
        // is called directly. Index 0 assumes there is at least one ClickableSpan.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(select);
        screens.settle();
        screens.top(RecommendShopActivity.class);
        return user;
    }

    /** The region picker: province and city by their place in the wheels, then confirm. */
    private void pickRegion(int province, int city) {
        screens.click("tv_region");
        // The picker is a PopupWindow outside the activity's view tree, so it is fetched from the
        // application shadow.
        PopupWindow picker = shadowOf(Screens.app()).getLatestPopupWindow();
        View root = picker.getContentView();
        ((WheelView) root.findViewById(R.id.wv_province)).setCurrentItem(province);
        // Settling after the province change lets the city wheel refill first; otherwise the city
        // index would apply to the old list.
        screens.settle();
        ((WheelView) root.findViewById(R.id.wv_city)).setCurrentItem(city);
        screens.settle();
        root.findViewById(R.id.tv_confirm).performClick();
        screens.settle();
    }

    @Test
    public void newUserPicksAShopOwnerOfTheRegion() {
        JsonObject user = openRecommendShops("13900000201");

        // Province and city are given as wheel positions. The district wheel is left untouched,
        // and the label check below shows which district that gives.
        pickRegion(4, 1);

        assertEquals("广东省  深圳市  福田区", ((TextView) screens.view("tv_region")).getText().toString());
        RecyclerView shops = (RecyclerView) screens.view("rv_shops");
        // Exactly two shops are expected in this region.
        assertEquals(2, shops.getAdapter().getItemCount());
        assertTrue(screens.texts().containsAll(java.util.Arrays.asList("小林", "阿雅小店")));

        // Position 1 is the second shop; its owner, 1004, becomes the new user's parent.
        shops.findViewHolderForAdapterPosition(1).itemView.performClick();
        screens.settle();
        screens.click("tv_ok");

        assertNull(screens.top());
        assertEquals("1004", user.get("parentId").getAsString());
    }

    @Test
    public void shopMustBeChosenInARegionThatHasOne() {
        JsonObject user = openRecommendShops("13900000202");

        screens.click("tv_ok");
        // Pressing tv_ok before any region is picked gives the city prompt.
        assertEquals("请先选择所在城市", Toasts.last());

        pickRegion(1, 0);
        assertTrue(screens.isShown("v_shop_empty"));
        screens.click("tv_ok");
        // In a region with no shops nothing can be selected, so tv_ok ends in a failure toast.
        assertEquals("提交失败，请稍后重试", Toasts.last());

        screens.top(RecommendShopActivity.class);
        // parentId stays "0" and the screen stays open.
        assertEquals("0", user.get("parentId").getAsString());
    }
}
