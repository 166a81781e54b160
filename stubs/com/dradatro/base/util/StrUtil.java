// Stand-in for the framework class com.dradatro.base.util.StrUtil, which no registry serves.
package com.dradatro.base.util;

/**
 * String helpers.
 */
public class StrUtil {

    /**
     * The trimmed string as an int; 0 for null, "" or anything that is not a whole number.
     */
    public static int strToInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
}
