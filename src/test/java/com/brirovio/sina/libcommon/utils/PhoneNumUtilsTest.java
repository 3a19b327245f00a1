/*
 * Checks the mobile number test, and the extraction of the last eleven digits from a number with a
 * country code.
 */
package com.brirovio.sina.libcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumUtilsTest {

    @Test
    public void checksMobileNumbers() {
        assertTrue(PhoneNumUtils.isMobileNumber("13812345678"));
        // It has the same length as the valid number but 2 as its second digit, so the prefix is
        // checked as well as the length.
        assertFalse(PhoneNumUtils.isMobileNumber("12812345678"));
        assertFalse(PhoneNumUtils.isMobileNumber("1381234567"));
        assertFalse(PhoneNumUtils.isMobileNumber(""));
    }

    @Test
    public void takesTheLastElevenDigits() {
        assertEquals("13812345678", PhoneNumUtils.get11PhoneNum("+8613812345678"));
        // The trailing eleven digits here, 38123456789, do not start with 1, so the result is an
        // empty string.
        assertEquals("", PhoneNumUtils.get11PhoneNum("+86238123456789"));
        // Fewer than eleven digits also gives an empty string.
        assertEquals("", PhoneNumUtils.get11PhoneNum("12345"));
    }
}
