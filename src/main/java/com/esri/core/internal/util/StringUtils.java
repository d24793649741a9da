package com.esri.core.internal.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Checks if a string is empty.
     * 
     * @param text
     *            The string check
     * @return True if the string is empty, false otherwise
     */
    public static boolean isEmpty(String text) {
        return text == null || text.equals("");
    }

    /**
     * Checks if a string is not empty.
     * 
     * @param text
     *            The string check
     * @return True if the string is not empty, false otherwise
     */
    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
