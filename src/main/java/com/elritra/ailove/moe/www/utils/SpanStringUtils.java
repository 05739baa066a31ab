package com.elritra.ailove.moe.www.utils;

import java.util.regex.Pattern;

/**
 * Text checks for user input.
 */
public class SpanStringUtils {

    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");

    /**
     * True when the text holds only Chinese characters, English letters and digits.
     */
    public static boolean isLettersAndDigits(String text) {
        return NAME.matcher(text).matches();
    }
}
