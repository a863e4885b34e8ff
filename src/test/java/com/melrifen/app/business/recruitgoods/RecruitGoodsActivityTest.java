/*
 * Opens the newcomers' page through JumpActivity's deep link and checks it against the server's
 * shared JSON state. It covers the coupon rows and goods list seen by a guest, a coupon taken only
 * once by a signed-in user, and paging when the second page comes back empty. The helpers open the
 * page, tap a coupon row and search the server's userCoupons records, so each test only arranges
 * data, acts and asserts.
 */
package com.melrifen.app.business.recruitgoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.R;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.recruitgoods.adapter.RecruitGoodsListAdapter;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.api.ApiServer;

/**
 * The newcomers' page as the app opens it from its link (jxsg://jxsg.mobile/coupon/newexclusive):
 * its coupons to take and its goods at the newcomer price.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitGoodsActivityTest {

    private static void openPage(Screens s) {
        // The link is resolved by JumpActivity, and the next line asserts that it lands on
        // RecruitGoodsActivity, so a routing change fails before any view lookup.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/coupon/newexclusive"));
        s.top(RecruitGoodsActivity.class);
    }

    private static void tapCoupon(Screens s, int index) {
        RecyclerView coupons = (RecyclerView) s.view("rv_recruit_coupon");
        // getChildAt counts only attached rows, so index 0 is the first laid-out coupon; an index
        // past them yields null and a NullPointerException rather than an assertion failure.
        coupons.getChildAt(index).findViewById(R.id.tv_obtain_coupon).performClick();
        // Settling lets the click's request and its toast or navigation finish before the caller
        // asserts.
        s.settle();
    }

    private static boolean holds(String userId, String couponId) {
        // A linear scan over every userCoupons record, matching both ids through getAsString, so
        // ids stored as JSON numbers still compare as text; an empty list gives false.
        for (JsonElement e : ApiServer.get().state.list("userCoupons")) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(o.get("userId").getAsString()) && couponId.equals(o.get("couponId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGuestSeesTheCouponsAndIsAskedToLogInToTakeOne() {
        Screens s = new Screens();
        openPage(s);
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("新人无门槛券 新用户首单无门槛"));
        assertTrue(texts.toString(), texts.contains("全场通用券 满199元可用"));
        tapCoupon(s, 0);
        // A guest's tap leads to login instead of taking the coupon; going back returns to the
        // page so the goods below can still be checked.
        s.top(LoginActivity.class);
        s.back();

        // Below the coupons, the goods at the newcomer price (shop price struck through).
        RecyclerView list = (RecyclerView) s.view("rv_list");
        // Scrolling to position count − 1 lays out the end of the list, where the end-of-list text
        // is expected.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        s.settle();
        texts = s.texts();
        assertTrue(texts.toString(), texts.contains("自营 20W快充充电器套装"));
        assertTrue(texts.toString(), texts.contains("¥29.90"));
        assertTrue(texts.toString(), texts.contains("没有更多了"));
    }

    @Test
    public void aUserTakesACouponOnceOnly() {
        Screens s = new Screens();
        s.login("13800000003", "hello888");
        openPage(s);
        tapCoupon(s, 0);
        assertEquals("领取成功", Screens.toast());
        assertTrue(holds("1003", "4"));
        // The server's answer to a second take is shown as it is.
        tapCoupon(s, 0);
        assertEquals("您已领取过该优惠券", Screens.toast());
    }

    @Test
    public void anEmptyPageAfterAFullOneKeepsTheGoodsShown() {
        Screens s = new Screens();
        // 20 goods fill the first page, so the end of the list asks for page 2, which is empty.
        JsonArray goods = ApiServer.get().state.root.getAsJsonObject("newExclusive").getAsJsonArray("goods");
        // Copies earlier entries until there are 20. With 3 goods, i runs from 0 to 16 and adds 17
        // copies, and i always stays below the growing size. deepCopy makes each copy its own
        // object. The edit happens before openPage, so the first request already sees 20 goods.
        for (int i = 0; goods.size() < 20; i++) {
            goods.add(goods.get(i).deepCopy());
        }
        openPage(s);
        RecruitGoodsListAdapter adapter = (RecruitGoodsListAdapter) ((RecyclerView) s.view("rv_list")).getAdapter();
        // 20 here shows that the whole enlarged list arrived as the first page.
        assertEquals(20, adapter.getAdapterItemCount());

        ((XRefreshView) s.view("v_refresh_view")).notifyLoadMore();
        // After the page-2 request, an unchanged count of 20 shows the empty answer neither
        // cleared nor duplicated the rows.
        s.settle();
        assertEquals(20, adapter.getAdapterItemCount());
    }
}
