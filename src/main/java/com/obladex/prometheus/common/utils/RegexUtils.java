/*
 * Checks that a serial-number string is non-empty and contains only 7-bit ASCII characters.
 */
package com.obladex.prometheus.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains regular expressions and functions for validation
 */
public class RegexUtils {
    /**
     * Anchored at both ends, so find succeeds only if every character is ASCII: "AB12" passes,
     * while "é" fails.
     */
    private static final Pattern VALID_SN_PATTERN = Pattern.compile("^[\\x00-\\x7F]*$");

    public static boolean isValidSN(String sn) {
        // Null and "" are rejected before matching.
        if (TextUtils.isEmpty(sn)) {
            return false;
        }
        Matcher matcher = VALID_SN_PATTERN.matcher(sn);
        return matcher.find();
    }
}
