package com.melrifen.app.business.my_store;

import static com.melrifen.app.business.my_store.StoreMoneyViews.count;
import static com.melrifen.app.business.my_store.StoreMoneyViews.item;
import static com.melrifen.app.business.my_store.StoreMoneyViews.record;
import static com.melrifen.app.business.my_store.StoreMoneyViews.shows;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.business.bean.SignRecodeActivity;
import com.melrifen.app.business.coupon.ExchangeCouponActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The "my boon" page: its sign-in, remind switch, bean tasks, entries and make-money tasks. */
@RunWith(RobolectricTestRunner.class)
// a tall screen lays the whole page out at once
@Config(qualifiers = "w360dp-h2400dp")
public class MyBoonFragmentTest {

    /** Every text of every item of the list, brought into view one by one. */
    private static List<String> listTexts(Screens s, RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            collect(item(s, rv, i), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The task row whose name is that text, brought into view. */
    private static View taskRow(Screens s, RecyclerView rv, String name) {
        return StoreMoneyViews.itemWith(s, rv, "tv_task_name", name);
    }

    /** 1002 (a member) signed in, the system's notification switch as given, and the page shown. */
    private static Screens boonPage(boolean notificationsOn) {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(Screens.app().getSystemService(NotificationManager.class)).setNotificationsEnabled(notificationsOn);
        // nothing in the app shows this page (no tab, link or button names it), so the test
        // shows it in a plain activity
        FragmentActivity host = (FragmentActivity) s.start(new Intent(Screens.app(), FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyBoonFragment()).commitNow();
        s.settle();
        return s;
    }

    @Test
    public void boonPageSignsInTheDayTogglesTheRemindAndFinishesTheNotificationTask() {
        Screens s = boonPage(true);

        // the page signs the day in at once and shows what it gave
        assertEquals(2, count("signIns", "userId", 1002));
        assertTrue(s.describe(), shows(s, "恭喜获得5豆"));
        tapText(s, "知道了");

        RecyclerView rv = (RecyclerView) s.view("erv_content");
        List<String> texts = listTexts(s, rv);
        assertTrue(texts.toString(), texts.contains("已连续签到1天") && texts.contains("+5") && texts.contains("+20"));
        assertTrue(texts.contains("幸运抽奖") && texts.contains("豆子换券"));
        assertTrue(texts.contains("每日签到") && texts.contains("已签到") && texts.contains("开启消息通知"));
        assertTrue(texts.contains("赚钱任务") && texts.contains("邀请好友开店") && texts.contains("分享素材赚佣金"));
        // done: the sign-in of the day and the first order (1002 has paid one)
        assertTrue(texts.toString(), texts.contains("已完成2个任务"));
        String beansBefore = texts.get(texts.indexOf("我的豆子") + 1);

        // the notification task is finished on the server at once, as notifications are allowed
        View notify = taskRow(s, rv, "开启消息通知");
        notify.findViewById(com.melrifen.app.R.id.tv_action).performClick();
        s.settle();
        assertEquals(1, count("boonTaskDone", "userId", 1002));
        texts = listTexts(s, rv);
        assertTrue(texts.toString(), texts.contains("已完成3个任务"));
        // the rewards come at 1, 3 and 5 tasks done: the bar from 3 to 5 is 0 of 2
        ProgressBar toFive = StoreMoneyViews.itemWith(s, rv, "tv_completed_status", "已完成3个任务")
                .findViewById(com.melrifen.app.R.id.pb_reward_3);
        assertEquals(2, toFive.getMax());
        assertEquals(0, toFive.getProgress());
        assertEquals(Integer.parseInt(beansBefore) + 10, Integer.parseInt(texts.get(texts.indexOf("我的豆子") + 1)));
        assertEquals("已完成", ((TextView) taskRow(s, rv, "开启消息通知").findViewById(com.melrifen.app.R.id.tv_action)).getText().toString());

        // the remind switch turns the daily remind on, and off again after asking
        View sign = item(s, rv, 1);
        View remind = sign.findViewById(com.melrifen.app.R.id.v_sign_in_remind);
        assertFalse(remind.isSelected());
        remind.performClick();
        s.settle();
        assertEquals("签到提醒已开启", Screens.toast());
        assertEquals(1, record("userProfiles", "userId", 1002).get("signRemind").getAsInt());
        remind = item(s, rv, 1).findViewById(com.melrifen.app.R.id.v_sign_in_remind);
        assertTrue(remind.isSelected());
        remind.performClick();
        s.settle();
        assertTrue(shows(s, "关闭后将不再提醒你每日签到，确定关闭吗？"));
        tapText(s, "确定关闭");
        assertEquals("签到提醒已关闭", Screens.toast());
        assertEquals(0, record("userProfiles", "userId", 1002).get("signRemind").getAsInt());

        // the second entry is the bean coupon exchange, opened through its link
        tapText(s, "豆子换券");
        s.top(ExchangeCouponActivity.class);
    }

    @Test
    public void remindWithNotificationsOffAsksForThemAndFailsIfTheyStayOff() {
        Screens s = boonPage(false);
        tapText(s, "知道了");
        RecyclerView rv = (RecyclerView) s.view("erv_content");
        item(s, rv, 1).findViewById(com.melrifen.app.R.id.v_sign_in_remind).performClick();
        s.settle();
        assertTrue(shows(s, "开启签到提醒需要允许通知，去设置里打开通知吧"));
        tapText(s, "去设置");
        // the settings page is the system's: the user leaves the page (here for the sign-in
        // record, which the sign-in line opens once the day is signed in) and comes back with
        // notifications still off
        item(s, rv, 1).findViewById(com.melrifen.app.R.id.tv_sign_in_status).performClick();
        s.settle();
        s.top(SignRecodeActivity.class);
        s.back();
        assertEquals("开启签到提醒失败，请稍后重试", Screens.toast());
        assertFalse(item(s, rv, 1).findViewById(com.melrifen.app.R.id.v_sign_in_remind).isSelected());
    }
}
