/*
 * Empty and blank checks for strings that accept null.
 */
package com.tormeria.consultation.server.utils;

/**
 * 字符串判空
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True for null, "" or whitespace only.
     */
    public static boolean isBlank(String str) {
        // trim strips only characters up to U+0020, so a string made of full-width spaces does not
        // count as blank.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
