/*
 * Opens the help center through the app's deep-link route via JumpActivity and checks that
 * contacting service first asks for a login, then lists three service desks. A second test drives
 * CustomersAdapter on its own, without an activity: it builds and binds one row and catches the
 * row's click through the listener it passes in.
 */
package com.melrifen.app.business.user_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.user_home.adapter.CustomersAdapter;
import com.melrifen.app.model.order_detail.KefuReception;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 帮助中心, the app's /mine/helpcenter link: the help page and 联系客服 with its service desks. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        // A new helper for each test, so the login from one test does not leak into the other.
        screens = new Screens();
    }

    private void openHelpCenter() {
        // The link goes through JumpActivity, and the next line checks that it routed to
        // HelpCenterActivity.
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/helpcenter"));
        screens.top(HelpCenterActivity.class);
    }

    @Test
    public void contactingServiceNeedsALoginThenOffersTheDesks() {
        openHelpCenter();
        // Not signed in: 联系客服 asks for the login first.
        screens.click("v_contact_customer");
        screens.top(LoginActivity.class);
        // Signs in on the login screen itself, not directly like login(), so the app must return
        // to the help center afterwards.
        screens.signIn("13800000001", "abc12345");
        screens.top(HelpCenterActivity.class);

        screens.click("v_contact_customer");
        RecyclerView desks = (RecyclerView) screens.view("rv_customers");
        // The seeded server offers exactly three desks, and their names are checked on screen
        // next.
        assertEquals(3, desks.getAdapter().getItemCount());
        assertTrue(screens.texts().containsAll(Arrays.asList("订单咨询", "售后服务", "开店咨询")));
        // Picking 售后服务 closes the list and hands the desk to the chat SDK (whose stand-in has no
        // network, so no chat window opens here).
        desks.findViewHolderForAdapterPosition(1).itemView.performClick();
        screens.settle();
        assertFalse(screens.isShown("rv_customers"));
        screens.top(HelpCenterActivity.class);
    }

    @Test
    public void theOtherDeskAdapterShowsItsDesksAndPassesTheirClicks() {
        ArrayList<KefuReception> desks = new ArrayList<>();
        // Gson reads the lenient JSON with unquoted keys and single quotes into a single desk.
        desks.add(new Gson().fromJson("{kefuId:'2',name:'售后服务'}", KefuReception.class));
        List<Object> clicked = new ArrayList<>();
        // The listener records the tag of the clicked view. The last assertion expects that tag to
        // be the row's view holder, holding the same desk.
        CustomersAdapter adapter = new CustomersAdapter(Screens.app(), v -> clicked.add(v.getTag()), desks);
        assertEquals(1, adapter.getAdapterItemCount());
        CustomersAdapter.SpreadResultViewHolder row = adapter.onCreateViewHolder(new FrameLayout(Screens.app()), 0, true);
        adapter.onBindViewHolder(row, 0, true);
        assertEquals("售后服务", row.nameView.getText().toString());
        row.itemView.performClick();
        assertEquals(desks.get(0), ((CustomersAdapter.SpreadResultViewHolder) clicked.get(0)).reception);
    }
}
