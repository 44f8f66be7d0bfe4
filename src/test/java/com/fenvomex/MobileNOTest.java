/*
 * Checks MobileNO.isMobileNO on two valid eleven-digit numbers, then rejects ten and twelve
 * digits, a leading 2, a letter, a space and the empty string.
 */
package com.fenvomex;

import com.fenvomex.utils.MobileNO;

import org.junit.Test;

import static org.junit.Assert.*;

public class MobileNOTest {

    @Test
    public void onlyElevenDigitsStartingWithOneAreMobileNumbers() {
        assertTrue(MobileNO.isMobileNO("13800138000"));
        assertTrue(MobileNO.isMobileNO("19912345678"));
        assertFalse(MobileNO.isMobileNO("1380013800"));
        assertFalse(MobileNO.isMobileNO("138001380001"));
        assertFalse(MobileNO.isMobileNO("23800138000"));
        assertFalse(MobileNO.isMobileNO("1380013800a"));
        assertFalse(MobileNO.isMobileNO("138 0013800"));
        assertFalse(MobileNO.isMobileNO(""));
    }
}
