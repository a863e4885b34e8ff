/*
 * One Robolectric test signs in, starts IntegralRecodeActivity directly and checks the result
 * against the sign history seeded in ApiServer for user 1001. It covers the days-in-a-row and
 * points summary, the two streak-reward lines, the colour span in the first line and the number of
 * rows in the record list.
 */
package com.melrifen.app.business.integral;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign record of the points screens: the days in a row, the points they gave and the extras. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRecodeActivityTest {

    @Test
    public void showsTheDaysSignedAndTheExtraPointsHighlighted() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // nothing in the app opens this sign record (SignRecodeActivity is the one linked): started directly
        s.start(new Intent(Screens.app(), IntegralRecodeActivity.class));
        s.top(IntegralRecodeActivity.class);
        // 1001 signed the three days before today: 5 + 5 + 10
        assertEquals("3", ((TextView) s.view("tv_sign_day")).getText().toString());
        // The score is the sum of the seeded days' points, so changing any seeded day changes this
        // figure.
        assertEquals("20", ((TextView) s.view("tv_sign_score")).getText().toString());
        TextView seven = (TextView) s.view("tv_des1");
        assertEquals("连续7天签到额外奖励+20分！", seven.getText().toString());
        assertEquals("连续30天签到额外奖励+100分！", ((TextView) s.view("tv_des2")).getText().toString());
        // the extra from its "+" up to the unit is coloured
        Spanned text = (Spanned) seven.getText();
        // Index 0 assumes tv_des1 carries a colour span. An empty array throws
        // ArrayIndexOutOfBoundsException instead of failing an assertion.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The span must cover exactly "+20", starting at the plus sign and ending before the unit.
        assertEquals("+20", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // parseColor turns the hex string into the same ARGB int that the span holds, so this is a
        // plain int comparison.
        assertEquals(Color.parseColor("#fd5e89"), span.getForegroundColor());
        // the week of the series, day by day
        assertEquals(7, ((ListView) s.view("lv_recode")).getAdapter().getCount());
    }
}
