package com.quanetix.android.savables;

/**
 * Base of the items shown in the saved lists (FavMedRecord).
 */
public abstract class SavedItem {
}
