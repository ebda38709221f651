package com.dravavik.locator.util;

import org.apache.commons.lang.StringUtils;

/**
 * How closely two texts match.
 */
public class StringMatcher
{
    /**
     * @return 1.0 for texts equal but for case and outer spaces, down to 0.0 for texts with
     * nothing in common: one less the edit distance per character of the longer text
     */
    public static Double compareStrings(String a, String b)
    {
        String s = a.trim().toLowerCase();
        String t = b.trim().toLowerCase();
        int len = Math.max(s.length(), t.length());
        if (len == 0) {
            return Double.valueOf(1.0);
        }
        return Double.valueOf(1.0 - (double)StringUtils.getLevenshteinDistance(s, t) / len);
    }
}
