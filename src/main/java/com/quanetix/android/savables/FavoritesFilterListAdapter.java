package com.quanetix.android.savables;

/**
 * Only the filter kinds of the favourites filter list; RecordDB.getAllFavMedRecords takes them.
 */
public class FavoritesFilterListAdapter {

    public enum FilterType { title, tag }
}
