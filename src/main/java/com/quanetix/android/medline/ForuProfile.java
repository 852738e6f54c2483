package com.quanetix.android.medline;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The counts of new items for saved searches: ints in the SharedPreferences file PREFS_NAME, under
 * COUNT_KEY_PREFIX + the search's description (its params string).
 */
public class ForuProfile {
    public static final String PREFS_NAME = "foru_profile";
    public static final String COUNT_KEY_PREFIX = "count_";

    private SharedPreferences prefs;

    /**
     * A new instance on each call: the preferences are the state.
     */
    public static ForuProfile getInstance(Context context) {
        return new ForuProfile(context);
    }

    private ForuProfile(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when no count is stored.
     */
    public int getCountByDescription(String description) {
        return prefs.getInt(COUNT_KEY_PREFIX + description, 0);
    }
}
