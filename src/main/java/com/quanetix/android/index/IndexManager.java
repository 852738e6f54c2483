package com.quanetix.android.index;

import android.content.Context;

public class IndexManager {

    /**
     * The index on tab searchIndex of catName, or null when the category has no index resource.
     */
    public static Index getSearchableIndex(Context context, String catName, int catCode, int searchIndex,
            String creatorId) {
        PalmIndex index = new PalmIndex(context, catName, catCode, searchIndex);
        return index.isOK() ? index : null;
    }
}
