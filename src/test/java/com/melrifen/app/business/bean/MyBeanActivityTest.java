package com.melrifen.app.business.bean;

import static com.melrifen.app.business.my_store.StoreMoneyViews.count;
import static com.melrifen.app.business.my_store.StoreMoneyViews.openLink;
import static com.melrifen.app.business.my_store.StoreMoneyViews.shows;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Beans and grade: the shop's point links open the bean, detail, grade and sign-record screens. */
@RunWith(RobolectricTestRunner.class)
public class MyBeanActivityTest {
    /**
     * Scheme and host shared by every link below; the path picks the screen.
     */
    private static final String LINK = "jxsg://jxsg.mobile";

    @Test
    public void signsInForTheDayAndTheBeansGrow() {
        Screens s = signedInMain();
        openLink(s, LINK + "/shop/point");
        s.top(MyBeanActivity.class);
        assertEquals("280", ((TextView) s.view("tv_total")).getText().toString());
        // the task's reward: the description, then the amount and the unit once
        assertTrue(s.texts().toString(), s.texts().contains("每天签到，连续签到奖励更多+5京选币"));
        // The sign-in records of user 1001 are counted before the tap, so the check below needs
        // exactly one new record.
        int signs = count("signIns", "userId", 1001);

        tapText(s, "去签到");
        // the fourth day in a row gives 10 beans (the stand-in's day table)
        assertEquals(signs + 1, count("signIns", "userId", 1001));
        // The total moves from 280 to 290 by the 10 given for today, and tv_today shows that same
        // 10.
        assertEquals("290", ((TextView) s.view("tv_total")).getText().toString());
        assertEquals("10", ((TextView) s.view("tv_today")).getText().toString());
        assertTrue(shows(s, "已签到"));
        assertFalse(shows(s, "去签到"));

        // the sign record lists the days signed, today's included
        openLink(s, LINK + "/shop/signrecord");
        s.top(SignRecodeActivity.class);
        // Four consecutive days counts today on top of the earlier days in the data.
        assertEquals("已连续签到4天", ((TextView) s.view("tv_sign_day")).getText().toString());
    }

    @Test
    public void detailsListTheMonthAndTheGradeGivesItsWelfareOnce() {
        Screens s = signedInMain();
        openLink(s, LINK + "/shop/pointdetail");
        s.top(BeanDetailsActivity.class);
        List<String> texts = s.texts();
        // The month's details carry separate rows for the third and the second consecutive day,
        // with their amounts listed as +10 and +5.
        assertTrue(texts.toString(), texts.contains("连续签到第3天") && texts.contains("连续签到第2天"));
        assertTrue(texts.contains("+10") && texts.contains("+5"));
        s.back();

        openLink(s, LINK + "/shop/level");
        s.top(MyGradeActivity.class);
        texts = s.texts();
        assertTrue(texts.toString(), texts.contains("V3专享福利"));
        assertTrue(texts.contains("全场通用20元券") && texts.contains("长绒棉毛巾4条装"));
        // The user's coupons are counted before claiming, so one tap must add exactly one.
        int coupons = count("userCoupons", "userId", 1001);
        tapText(s, "立即领取");
        assertEquals("领取成功，优惠券已放入您的账户", Screens.toast());
        assertEquals(coupons + 1, count("userCoupons", "userId", 1001));
        assertEquals(2, count("welfareReceipts", "userId", 1001));
        // the coupon taken turns into one to use; the other welfare can still be taken
        assertTrue(shows(s, "去使用"));
        assertTrue(shows(s, "立即领取"));
    }
}
