/*
 * Null-safe check that the whole string is eleven digits starting with 1; "12345678901" passes,
 * "1234567890" and "+12345678901" fail.
 */
package com.fenvomex.utils;

//判断是否为大陆手机号：1开头的11位数字
public class MobileNO {

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
