/*
 * Drives the wallet screens end to end under Robolectric: each test starts from openWallet, then
 * checks what the screens show and what the backing records hold afterwards. The withdrawal test
 * takes the form through two refused submits and one accepted one. It compares the withdrawals
 * count for user 1001 with the count taken at the start, so only the change matters. The statement
 * tests move into FinancialListActivity and switch between its two lists by tapping their titles.
 * They drive the date filter on the FinancialFragment directly, with dates taken from the
 * changeTime of walletLogs records, so the chosen days follow the data.
 */
package com.melrifen.app.business.mywallet;

import static com.melrifen.app.business.my_store.StoreMoneyViews.count;
import static com.melrifen.app.business.my_store.StoreMoneyViews.openWallet;
import static com.melrifen.app.business.my_store.StoreMoneyViews.record;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.financial_statement.FinancialFragment;
import com.melrifen.app.business.financial_statement.FinancialListActivity;
import com.melrifen.app.business.withdraw_deposit.WithdrawDepositActivity;
import com.melrifen.app.business.withdraw_deposit.WithdrawSuccessActivity;
import com.melrifen.app.testing.Screens;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The wallet, as the user home's "my wallet" opens it: withdrawing and the statement. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Test
    public void withdrawsToTheBoundCardOnceTheAmountAndPasswordPass() {
        Screens s = openWallet();
        assertEquals("可提现金额：1280.50元", ((TextView) s.view("tv_withdraw_money")).getText().toString());
        s.click("tv_withdraw_cash");
        s.top(WithdrawDepositActivity.class);
        assertEquals("招商银行（尾号5678）", ((TextView) s.view("tv_account")).getText().toString());
        // The count is taken before any submit so the later checks compare differences: no change
        // after both refusals, and one more after the right password.
        int before = count("withdrawals", "userId", 1001);

        // below the least amount, then a wrong wallet password: nothing leaves the wallet
        s.type("et_fee", "5");
        s.type("et_psw", "pay888");
        s.click("tv_commit");
        assertEquals("最低提现金额10.00元", Screens.toast());
        s.type("et_fee", "100");
        s.type("et_psw", "pay000");
        s.click("tv_commit");
        assertEquals("钱包密码错误", Screens.toast());
        assertEquals(before, count("withdrawals", "userId", 1001));

        // Only the password is typed again; et_fee still holds 100 from the refused attempt, and
        // that is the amount withdrawn.
        s.type("et_psw", "pay888");
        s.click("tv_commit");
        s.top(WithdrawSuccessActivity.class);
        assertEquals(before + 1, count("withdrawals", "userId", 1001));
        // The balance falls by the amount withdrawn: 1280.50 shown at the start minus 100 gives
        // 1180.50.
        assertEquals("1180.50", record("users", "id", 1001).get("balance").getAsString());
        assertEquals("100.00", record("withdrawals", "isPaid", "0").get("amount").getAsString());
    }

    @Test
    public void statementListsTheMonthAndTheWithdrawals() {
        Screens s = openWallet();
        tapText(s, "账户明细");
        s.top(FinancialListActivity.class);
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("订单收益结算") && texts.contains("+¥128.00"));
        assertTrue(texts.contains("余额支付订单") && texts.contains("-¥99.00"));

        tapText(s, "提现记录");
        texts = s.texts();
        assertTrue(texts.toString(), texts.contains("¥200.00") && texts.contains("提现成功"));
        assertTrue(texts.contains("¥150.00") && texts.contains("提现失败"));
        assertTrue(texts.contains("失败原因：银行卡信息有误，请核对后重新提交"));
    }

    @Test
    public void aPastDayPickedAsStartAndEndShowsThatDaysRecords() {
        Screens s = openWallet();
        tapText(s, "账户明细");
        FinancialListActivity activity = s.top(FinancialListActivity.class);
        FinancialFragment statement = null;
        // The fragment manager can hold other fragments, so the loop picks out the
        // FinancialFragment, keeping the last one if there were several.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FinancialFragment) {
                statement = (FinancialFragment) f;
            }
        }
        // the day of the "余额支付订单" log (4 days back), as the date picker gives it
        long time = record("walletLogs", "changeDesc", "余额支付订单").get("changeTime").getAsLong();
        // changeTime is stored in seconds, so it is multiplied by 1000 for Date; the day is
        // formatted in the default time zone with the same yyyy-MM-dd pattern the picker hands
        // over.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
        // Passing the same day with index 0 and then index 1 sets it as both the start and the end
        // of the range before the search button is clicked.
        statement.onDateSelected(day, 0);
        statement.onDateSelected(day, 1);
        statement.getView().findViewById(R.id.tv_search).performClick();
        s.settle();
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("余额支付订单") && texts.contains("-¥99.00"));
        assertFalse(texts.toString(), texts.contains("订单收益结算"));

        // the day before the "订单收益结算" log (1 day back): the log of the day after stays out
        time = record("walletLogs", "changeDesc", "订单收益结算").get("changeTime").getAsLong() - 24 * 3600;
        day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
        statement.onDateSelected(day, 0);
        statement.onDateSelected(day, 1);
        statement.getView().findViewById(R.id.tv_search).performClick();
        s.settle();
        assertFalse(s.texts().toString(), s.texts().contains("订单收益结算"));

        // a start 40 days back is refused: the pull-down asks nothing and its header closes
        statement.onDateSelected(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)), 0);
        PullToRefreshView pull = (PullToRefreshView) s.view("pv_financial_list");
        pull.startHeaderRefresh();
        s.settle();
        assertEquals("请先选择查询日期", Screens.toast());
        // After the refused request the header has closed again, so the view can be pulled once
        // more.
        assertTrue(pull.canPull());
    }
}
