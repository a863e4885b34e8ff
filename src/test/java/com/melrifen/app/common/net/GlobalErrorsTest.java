/*
 * Checks the global handling of a reply that ends the session. Once ApiServer drops every session,
 * the next request from MainActivity must sign the user out and bring LoginActivity to the top.
 */
package com.melrifen.app.common.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.MainActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** The answers every API reply is checked for first (NetResultHelper.handleGlobalErrors). */
@RunWith(RobolectricTestRunner.class)
public class GlobalErrorsTest {
    @Test
    public void anEndedSessionSignsOutAndOpensTheLoginScreen() {
        Screens s = new Screens();
        AppFirstPrefs.setPrivacyPolicyAgreed(Screens.app());
        s.login("13800000001", "abc12345");
        s.start(MainActivity.createIntent(Screens.app()));
        assertTrue(UserSession.getInstance().isLogin());

        // The server has ended the session (signed in elsewhere): the cart's request is answered
        // 2009 (log in again), and the app signs out and opens the login screen.
        ApiServer.get().state.sessions.clear();
        // tabs[3], the fourth tab, holds the cart, whose request meets the ended session.
        s.click("tabs[3]");
        s.top(LoginActivity.class);
        assertFalse(UserSession.getInstance().isLogin());
    }
}
