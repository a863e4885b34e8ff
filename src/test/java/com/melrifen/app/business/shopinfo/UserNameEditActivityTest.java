/*
 * Logs in a user who must set a login name and follows MainActivity's redirect to
 * UserNameEditActivity. It tries an empty name, an all-digit name, a too-short name and a name the
 * server refuses before entering a valid one. It then checks the success screen and the way back
 * to MainActivity. Each refused name leaves the edit screen on top.
 */
package com.melrifen.app.business.shopinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** A user whose login name must be set (isEditName) is sent to 设置用户名 by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UserNameEditActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    @Test
    public void mainScreenAsksForALoginNameUntilAValidOneIsSaved() {
        screens.login("13800000005", "zhou2021");
        screens.start(new Intent(Screens.app(), MainActivity.class));
        screens.top(UserNameEditActivity.class);

        // An empty name gives no toast to check, so the test only confirms that the screen stays.
        screens.type("et_input", "");
        screens.click("tv_submit");
        screens.top(UserNameEditActivity.class);
        screens.type("et_input", "13800000005");
        screens.click("tv_submit");
        assertEquals("用户名不能全为数字", Toasts.last());
        screens.type("et_input", "lz");
        screens.click("tv_submit");
        assertEquals("用户名需为3-12个字符", Toasts.last());
        // The server's own rule: letters, digits and underscores only.
        screens.type("et_input", "老周 优选");
        screens.click("tv_submit");
        assertEquals("用户名为3-12位字母、数字或下划线，不能是纯数字", Toasts.last());
        // Back is ignored: the name must be set.
        screens.back();
        screens.top(UserNameEditActivity.class);

        // laozhou_88 fits the rule of 3 to 12 letters, digits or underscores and is not all
        // digits, so the server saves it as userName of user 1005.
        screens.type("et_input", "laozhou_88");
        screens.click("tv_submit");
        screens.top(UserNameEditSuccessActivity.class);
        assertEquals("laozhou_88", ((TextView) screens.view("tv_new_user_name")).getText().toString());
        assertEquals("laozhou_88", ApiServer.get().state.find("users", "id", 1005).get("userName").getAsString());

        screens.click("tv_ok");
        screens.top(MainActivity.class);
    }
}
