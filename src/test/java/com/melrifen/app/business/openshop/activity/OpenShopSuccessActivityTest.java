/*
 * Starts the shop-opened screen for a signed-in user, checks its title and congratulation text,
 * and checks that its confirm button brings the main screen to the top.
 */
package com.melrifen.app.business.openshop.activity;

import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melrifen.app.MainActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen a paid shop ends on, and its way back to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenShopSuccessActivityTest {

    @Test
    public void successGoesBackToTheMainScreen() {
        Screens s = signedInMain("13800000003", "hello888");
        // the pay screen opens it as it closes; Screens hands the pay result on first (see OpenShopActivityTest): started as the pay screen does
        s.start(new Intent(Screens.app(), OpenShopSuccessActivity.class));
        // Both the title and the message must be among the screen's texts.
        assertTrue(s.texts().contains("开店成功"));
        assertTrue(s.texts().contains("恭喜你，开店成功！"));
        s.click("tv_sure");
        s.top(MainActivity.class);
    }
}
