package com.quanetix.android.record;

/**
 * Anything that can be kept in a RecordDB (favourites, history): a Record or a MedlineDBSavable.
 * The key string identifies the item; a store holds at most one row per key.
 */
public interface Savable {
    long getTime();

    void setTime(long time);

    SavableContract.SavableType getSavableType();

    String getKeyString();
}
