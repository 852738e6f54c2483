package com.quanetix.android.record;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The favourites removed since the last successful sync; SyncFavorites sends them and then
 * empties the store.
 */
public class FavoritesDeletedDB extends RecordDB {
    private static final String DBNAME = "favorites_deleted.db";
    private static final String TABLE_NAME = "FAVORITES_DELETED_TABLE";

    /**
     * A new instance on each call: it caches nothing, the table is the state.
     */
    public static FavoritesDeletedDB getFavoritesDeletedDB(Context context) {
        return new FavoritesDeletedDB(context.getApplicationContext());
    }

    private FavoritesDeletedDB(Context context) {
        super(context, false);
    }

    public void addRecord(Savable savable) {
        addSavable(savable, true);
    }

    @Override
    public void rotateHistory() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        SQLiteDatabase db = openOrCreateDB();
        int n = (int) DatabaseUtils.queryNumEntries(db, getTableName());
        db.close();
        return n;
    }

    @Override
    public String getDBName() {
        return DBNAME;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
