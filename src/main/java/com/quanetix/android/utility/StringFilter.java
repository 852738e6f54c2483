package com.quanetix.android.utility;

import java.util.ArrayList;

public class StringFilter {

    /**
     * Splits s on the literal delimiter. Empty pieces inside are kept, a trailing empty one is
     * not: "a||b|" gives "a", "", "b".
     */
    public static String[] getStringArray(String s, String delim) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        int end;
        while ((end = s.indexOf(delim, start)) != -1) {
            parts.add(s.substring(start, end));
            start = end + delim.length();
        }
        if (start < s.length()) {
            parts.add(s.substring(start));
        }
        return parts.toArray(new String[parts.size()]);
    }
}
