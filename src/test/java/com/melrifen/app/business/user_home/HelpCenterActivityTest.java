/*
 * Drives the help center under Robolectric, reached through JumpActivity with the app's link
 * rather than by starting the activity directly. The one test covers the contact entry in order:
 * signed out, it sends the user to LoginActivity; after signing in the user is back on the help
 * center; a second tap then brings up the desk list, and picking a desk dismisses it.
 */
package com.melrifen.app.business.user_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 帮助中心, the app's /mine/helpcenter link: the help page and 联系客服 with its service desks. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {
    private Screens screens;

    /**
     * JUnit runs this before every test, so each test gets its own Screens helper.
     */
    @Before
    public void setUp() {
        screens = new Screens();
    }

    private void openHelpCenter() {
        // top asserts that the link routing really ended on HelpCenterActivity, not merely that
        // some screen opened.
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/helpcenter"));
        screens.top(HelpCenterActivity.class);
    }

    @Test
    public void contactingServiceNeedsALoginThenOffersTheDesks() {
        openHelpCenter();
        // Not signed in: 联系客服 asks for the login first.
        screens.click("v_contact_customer");
        screens.top(LoginActivity.class);
        screens.signIn("13800000001", "abc12345");
        screens.top(HelpCenterActivity.class);

        screens.click("v_contact_customer");
        RecyclerView desks = (RecyclerView) screens.view("rv_customers");
        // The list exists only after the signed-in tap; adapter position 1 is the desk clicked
        // below.
        assertEquals(3, desks.getAdapter().getItemCount());
        assertTrue(screens.texts().containsAll(Arrays.asList("订单咨询", "售后服务", "开店咨询")));
        // Picking 售后服务 closes the list and hands the desk to the chat SDK (whose stand-in has no
        // network, so no chat window opens here).
        desks.findViewHolderForAdapterPosition(1).itemView.performClick();
        screens.settle();
        assertFalse(screens.isShown("rv_customers"));
        screens.top(HelpCenterActivity.class);
    }
}
