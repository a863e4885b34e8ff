/*
 * Checks how much of a phone number, a name and an ID card number stays visible after masking, and
 * what empty or null input gives.
 */
package com.melrifen.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melrifen.app.common.util.AppTextCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The masking the account screens show phone numbers, names and ID card numbers with. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMaskUtilTest {
    @Test
    public void phoneKeepsThreeDigitsAtEachEnd() {
        // Eleven digits keep 138 and 678 with five stars between. The seven-digit case below also
        // gets five stars, so the star count does not follow the number of hidden digits.
        assertEquals("138*****678", PhoneMaskUtil.maskPhone("13812345678"));
        // Short numbers show only the first three and the stars; three digits or fewer nothing.
        assertEquals("123*****", PhoneMaskUtil.maskPhone("1234567"));
        assertEquals("", PhoneMaskUtil.maskPhone("123"));
        assertEquals("", PhoneMaskUtil.maskPhone(""));
        assertEquals("", PhoneMaskUtil.maskPhone(null));
    }

    @Test
    public void maskStringHidesTheMiddleBetweenTheKeptEnds() {
        // As the real-name screens call it: the name shows its last character, the ID card
        // number its first 3 and last 4.
        assertEquals("**林", AppTextCreator.maskString("张小林", '*', 0, 1));
        // 18 characters, 3 kept in front and 4 at the end, give 11 stars, one per hidden
        // character, unlike maskPhone's fixed five.
        assertEquals("110***********1234", AppTextCreator.maskString("110101199001011234", '*', 3, 4));
        // Ends that cover the whole text leave it as it is.
        assertEquals("1234", AppTextCreator.maskString("1234", '*', 3, 1));
        assertEquals("", AppTextCreator.maskString("", '*', 0, 0));
        assertNull(AppTextCreator.maskString(null, '*', 3, 4));
    }
}
