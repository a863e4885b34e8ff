/*
 * Drives the app from its launcher intent through the first-run path and checks the consent flags
 * in AppFirstPrefs. A lifecycle callback records the order in which activities are created. One
 * test agrees and walks the guide, then starts again to see consent and guide skipped. The other
 * follows the policy link, disagrees, returns to the card, then disagrees and exits, and checks
 * that the next start asks again.
 */
package com.melrifen.app.business.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.MainActivity;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The first-run screens: privacy consent, the guide, and what the next start skips. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private static Intent launcher() {
        // This is the intent the launcher would send. The recorded order below shows it lands on
        // StartActivity, which then routes to consent, the guide or main.
        return Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
    }

    /** The simple names of the activities created from now on. */
    private static List<String> recordCreated() {
        final List<String> created = new ArrayList<>();
        // The callbacks stay registered for the rest of the test, and only onActivityCreated
        // writes to the returned list. The list keeps growing until a caller clears it.
        Screens.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                created.add(a.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
        return created;
    }

    @Test
    public void agreeingShowsTheGuideOnceAndTheNextStartGoesStraightToMain() {
        Screens s = new Screens();
        List<String> created = recordCreated();
        // Robolectric starts each test with empty app data, so no consent is stored and the start
        // screen routes to the policy screen.
        s.start(launcher());
        s.top(PrivacyPolicyActivity.class);
        assertFalse(AppFirstPrefs.isPrivacyPolicyAgreed(Screens.app()));

        s.click("v_agree");
        GuideActivity guide = s.top(GuideActivity.class);
        assertTrue(AppFirstPrefs.isPrivacyPolicyAgreed(Screens.app()));
        // Four guide pages, one dot each; the dot follows the page.
        ViewPager pager = (ViewPager) s.view("viewpager");
        LinearLayout dots = (LinearLayout) s.view("v_dot");
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isSelected());
        pager.setCurrentItem(2);
        // settle lets the pager's page-change callback run, so the dot selection has moved to the
        // new page before it is checked.
        s.settle();
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        s.click("tv_jump");
        s.top(MainActivity.class);
        assertTrue(guide.isFinishing());
        assertFalse(AppFirstPrefs.isFirstUse(Screens.app()));
        // StartActivity is created twice: once before consent, and again after agreeing, when it
        // routes on to the guide.
        assertEquals("[StartActivity, PrivacyPolicyActivity, StartActivity, GuideActivity, MainActivity]", created.toString());

        // The next start: no consent, no guide; the start screen counts down to the main screen.
        created.clear();
        s.start(launcher());
        s.top(MainActivity.class);
        assertEquals("[StartActivity, MainActivity]", created.toString());
    }

    @Test
    public void disagreeingAsksAgainAndExitLeavesWithoutConsent() {
        Screens s = new Screens();
        s.start(launcher());
        PrivacyPolicyActivity policy = s.top(PrivacyPolicyActivity.class);

        // The policy link in the text opens the policy page.
        TextView content = (TextView) s.view("tv_content");
        // The assertion that there is exactly one ClickableSpan ties links[0] to the policy link.
        // Calling its onClick does what a tap on the link would, without needing its place on
        // screen.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(content);
        s.settle();
        // The class is compared by name because WebViewerActivity is not imported here.
        assertEquals("com.melrifen.app.business.web.WebViewerActivity", s.top().getClass().getName());
        s.back();
        s.top(PrivacyPolicyActivity.class);

        // Disagree: a tip asks again and hides the policy card; "再看看" brings the card back.
        s.click("v_disagree");
        assertTrue(s.isShown("tv_tip"));
        assertEquals(View.GONE, policy.findViewById(com.melrifen.app.R.id.v_content_container).getVisibility());
        s.click("tv_ok");
        assertTrue(s.isShown("v_content_container"));
        // Disagree, then exit: the app closes without consent, and the next start asks again.
        s.click("v_disagree");
        s.click("tv_exit");
        // A null top means the exit finished every activity.
        assertNull(s.top());
        assertFalse(AppFirstPrefs.isPrivacyPolicyAgreed(Screens.app()));
        // Disagreeing stored no consent, so this start shows the policy screen again.
        s.start(launcher());
        s.top(PrivacyPolicyActivity.class);
    }
}
