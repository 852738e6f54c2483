package com.quanetix.android.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanetix.android.UBActivity;
import com.quanetix.android.medline.Citation;
import com.quanetix.android.medline.MedlineDBSavable;
import com.quanetix.android.savables.FavoritesFilterListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.quanetix.android.record.SavableContract.ANCHOR;
import static com.quanetix.android.record.SavableContract.CATCODE;
import static com.quanetix.android.record.SavableContract.ID;
import static com.quanetix.android.record.SavableContract.KEY;
import static com.quanetix.android.record.SavableContract.PARAMS;
import static com.quanetix.android.record.SavableContract.TAGS;
import static com.quanetix.android.record.SavableContract.TIME;
import static com.quanetix.android.record.SavableContract.TITLE;
import static com.quanetix.android.record.SavableContract.TYPE;

/**
 * A store of savables: the SQLite file getDBName() in the data dir with one table getTableName(),
 * one row per Savable.getKeyString(). A store made with tags has a tags column holding the tags
 * comma-separated (so a tag cannot contain a comma). Every call opens its own connection and
 * closes it before returning.
 */
public abstract class RecordDB {
    protected Context context;
    private boolean tags;

    public RecordDB(Context context, boolean tags) {
        this.context = context;
        this.tags = tags;
    }

    public abstract void rotateHistory();

    public abstract int size();

    public abstract String getDBName();

    public abstract String getTableName();

    /**
     * Opens the database, creating the file and the table when missing. The caller closes it.
     */
    protected SQLiteDatabase openOrCreateDB() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(UBActivity.getDataDir(context) + getDBName(), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + getTableName() + " (" + KEY + " TEXT PRIMARY KEY, "
                + TYPE + " TEXT, " + TITLE + " TEXT, " + CATCODE + " INTEGER, " + ID + " INTEGER, "
                + ANCHOR + " TEXT, " + PARAMS + " TEXT, " + TIME + " INTEGER"
                + (tags ? ", " + TAGS + " TEXT" : "") + ")");
        return db;
    }

    /**
     * Inserts the savable, or rewrites the row with its key. The row's tags stay; without
     * overwriteTime an existing row also keeps its time.
     */
    public void addSavable(Savable savable, boolean overwriteTime) {
        ContentValues values = new ContentValues();
        values.put(TYPE, savable.getSavableType().name());
        if (savable instanceof Record) {
            Record rec = (Record) savable;
            values.put(TITLE, rec.title);
            values.put(CATCODE, rec.catcode);
            values.put(ID, rec.id);
            values.put(ANCHOR, rec.anchor);
        } else {
            MedlineDBSavable med = (MedlineDBSavable) savable;
            values.put(TITLE, med.getDisplayString());
            values.put(PARAMS, med.getParamsString());
            if (med instanceof Citation)
                values.put(ANCHOR, ((Citation) med).getAnchor());
        }
        if (overwriteTime)
            values.put(TIME, savable.getTime());

        String[] key = { savable.getKeyString() };
        SQLiteDatabase db = openOrCreateDB();
        if (db.update(getTableName(), values, KEY + "=?", key) == 0) {
            values.put(KEY, key[0]);
            values.put(TIME, savable.getTime());
            db.insert(getTableName(), null, values);
        }
        db.close();
    }

    public void removeSavable(Savable savable) {
        SQLiteDatabase db = openOrCreateDB();
        db.delete(getTableName(), KEY + "=?", new String[] { savable.getKeyString() });
        db.close();
    }

    /**
     * Goes through removeSavable, so a subclass's removeSavable (FavoritesDB's) applies too.
     */
    public void removeRecord(FavMedRecord rec) {
        removeSavable(rec.getSavable());
    }

    public void removeAll() {
        SQLiteDatabase db = openOrCreateDB();
        db.delete(getTableName(), null, null);
        db.close();
    }

    public List<FavMedRecord> getAllFavMedRecords(Context ctx) {
        return getAllFavMedRecords(ctx, null, null);
    }

    /**
     * Every row in table order when filter is null; with title, the rows whose title contains
     * matchText ignoring case; with tag, the rows tagged exactly matchText (stores with tags only).
     */
    public List<FavMedRecord> getAllFavMedRecords(Context ctx, FavoritesFilterListAdapter.FilterType filter, String matchText) {
        List<FavMedRecord> list = new ArrayList<FavMedRecord>();
        SQLiteDatabase db = openOrCreateDB();
        Cursor c = db.query(getTableName(), null, null, null, null, null, null);
        while (c.moveToNext()) {
            FavMedRecord rec = createFavMedRecord(ctx, c);
            if (filter == FavoritesFilterListAdapter.FilterType.title
                    && !rec.getTitle().toLowerCase().contains(matchText.toLowerCase()))
                continue;
            if (filter == FavoritesFilterListAdapter.FilterType.tag && !getTags(c).contains(matchText))
                continue;
            list.add(rec);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * The tags stored for the savable's row; empty when it has none or there is no row. Stores
     * with tags only.
     */
    public List<String> getTagsForSavable(Savable savable) {
        SQLiteDatabase db = openOrCreateDB();
        Cursor c = db.query(getTableName(), new String[] { TAGS }, KEY + "=?",
                new String[] { savable.getKeyString() }, null, null, null);
        List<String> list = c.moveToFirst() ? getTags(c) : new ArrayList<String>();
        c.close();
        db.close();
        return list;
    }

    private List<String> getTags(Cursor c) {
        List<String> list = new ArrayList<String>();
        String s = c.getString(c.getColumnIndexOrThrow(TAGS));
        if (s != null && s.length() > 0)
            list.addAll(Arrays.asList(s.split(",")));
        return list;
    }

    private FavMedRecord createFavMedRecord(Context ctx, Cursor c) {
        SavableContract.SavableType type = SavableContract.SavableType.valueOf(c.getString(c.getColumnIndexOrThrow(TYPE)));
        String title = c.getString(c.getColumnIndexOrThrow(TITLE));
        String anchor = c.getString(c.getColumnIndexOrThrow(ANCHOR));
        long time = c.getLong(c.getColumnIndexOrThrow(TIME));

        if (type == SavableContract.SavableType.record) {
            Record rec = new Record(c.getInt(c.getColumnIndexOrThrow(CATCODE)), c.getInt(c.getColumnIndexOrThrow(ID)), title);
            rec.setAnchor(anchor);
            rec.setTime(time);
            return new FavMedRecord(ctx, rec);
        }

        String params = c.getString(c.getColumnIndexOrThrow(PARAMS));
        if (type == SavableContract.SavableType.citation) {
            Citation cit = new Citation(title, params, time);
            cit.setAnchor(anchor);
            return new FavMedRecord(ctx, cit);
        }
        return new FavMedRecord(ctx, new MedlineDBSavable(type, title, params, time));
    }
}
