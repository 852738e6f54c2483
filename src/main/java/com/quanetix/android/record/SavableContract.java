package com.quanetix.android.record;

/**
 * The kinds of savables and the column names of RecordDB's tables.
 */
public final class SavableContract {

    public enum SavableType { record, citation, search }

    public static final String KEY = "savkey";    // Savable.getKeyString(), primary key
    public static final String TYPE = "type";     // SavableType name
    public static final String TITLE = "title";   // Record title or MedlineDBSavable display string
    public static final String CATCODE = "catcode";
    public static final String ID = "recid";
    public static final String ANCHOR = "anchor";
    public static final String PARAMS = "params"; // MedlineDBSavable params string
    public static final String TIME = "time";     // HistoryDB.rotateHistory relies on this name
    public static final String TAGS = "tags";     // comma-separated, only in stores made with tags

    private SavableContract() {
    }
}
