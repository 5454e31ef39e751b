/*
 * Pins down the rules of Utils.isMobileNO and Utils.isLegitimatePwd with cases just inside and
 * just outside each limit.
 */
package education.baby.com.babyeducation.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void mobileNumbersAreElevenDigitsFromThirteenOn() {
        assertTrue(Utils.isMobileNO("13800000001"));
        assertTrue(Utils.isMobileNO("19912345678"));
        // This number has the right length but starts with 12, so the second digit is checked as
        // well.
        assertFalse(Utils.isMobileNO("12800000001"));
        assertFalse(Utils.isMobileNO("1380000000"));
        assertFalse(Utils.isMobileNO("138000000012"));
        assertFalse(Utils.isMobileNO("1380000000a"));
        // A null number must give false, not an exception.
        assertFalse(Utils.isMobileNO(null));
    }

    @Test
    public void passwordsAreSixToSixteenVisibleCharacters() {
        assertTrue(Utils.isLegitimatePwd("123456"));
        // This password is exactly 16 characters mixing letters, digits and symbols; the next case
        // adds one more character and fails.
        assertTrue(Utils.isLegitimatePwd("abc!DEF#123_xyz9"));
        assertFalse(Utils.isLegitimatePwd("12345"));
        assertFalse(Utils.isLegitimatePwd("abc!DEF#123_xyz90"));
        // A space or Chinese characters make a password fail even when its length is valid.
        assertFalse(Utils.isLegitimatePwd("123 456"));
        assertFalse(Utils.isLegitimatePwd("密码123456"));
    }
}
