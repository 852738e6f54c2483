/*
 * Keeps recent-history records in their own table and an in-memory list sorted newest first. Every
 * getInstance call builds a new object that loads the list. Each change made here, whether rotate,
 * remove one or remove all, reloads the list, so size and getList match the table.
 */
package com.quanetix.android.record;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanetix.android.medline.ForuProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryDB extends RecordDB {
    private static final String DBNAME = "history.db";
    private static final String TABLE_NAME = "HISTORY_TABLE";

    public static HistoryDB instance;

    private ArrayList<FavMedRecord> list;

    /**
     * Replaces the shared instance on each call, so earlier references keep their older list.
     */
    public static HistoryDB getInstance(Context context) {
	// always create a new history db
	instance = new HistoryDB(context);
	return instance;

    }

    private HistoryDB(Context context) {
        super(context, false);
        refresh();
    }

    @Override
    public void rotateHistory() {
        final int n = 20;
        SQLiteDatabase db = openOrCreateDB();

        // Keeps the rows whose time is among the 20 newest. With 25 rows of distinct times, the 5
        // oldest are deleted. Rows sharing a kept time all stay, so more than 20 can remain.
        String sqlLimit = "SELECT time FROM " + getTableName()
                + " ORDER BY time DESC limit " + n;
        db.delete(getTableName(), "time NOT IN (" + sqlLimit + ")", null);

        db.close();
        refresh();
    }

    @Override
    public void removeRecord(FavMedRecord rec) {
	super.removeRecord(rec);
	refresh();
    }

    @Override
    public void removeAll() {
	super.removeAll();
	refresh();
    }

    public void refresh() {
	list = new ArrayList<FavMedRecord>();

	List<FavMedRecord> records = getAllFavMedRecords(context);
	for (int i = 0; i < records.size(); i++) {
	    FavMedRecord rec = records.get(i);

	    String params = null;
	    //check if this is a search
	    if(rec.getSavableType() == SavableContract.SavableType.search) {
	     params = rec.getMedlineSavable().getParamsString();

	     //get updated item count for the search
	     int uidUpdatedCount = ForuProfile.getInstance(
	             context).getCountByDescription(params);
	     rec.setUpdatedCount(uidUpdatedCount);
	    }

	    list.add(rec);
	}

	Collections.sort(list, new Comparator<FavMedRecord>() {

	    @Override
	    public int compare(FavMedRecord r1, FavMedRecord r2) {
		return r1.compareDateTo(r2);
	    }

	});

    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public String getDBName() {
        return DBNAME;
    }

    public ArrayList<FavMedRecord> getList() {
	return list;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
