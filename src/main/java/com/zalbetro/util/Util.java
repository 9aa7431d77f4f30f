/*
 * Builds random strings from SecureRandom, picking each character uniformly from a fixed alphabet.
 */
package com.zalbetro.util;

import java.security.SecureRandom;

/**
 * 工具方法
 */
public class Util {
    private static final String DIGITS = "0123456789";
    private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 随机串：type 0 为纯数字，其他为小写字母加数字
     */
    public static String getPassword(int length, int type) {
        // type 0 gives digits only, and any other value uses the 36 lowercase letters and digits.
        // getPassword(6, 0) returns six digits; a length of 0 or less returns "".
        String chars = type == 0 ? DIGITS : LETTERS_AND_DIGITS;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
