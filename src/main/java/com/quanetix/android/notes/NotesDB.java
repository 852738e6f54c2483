/*
 * Keeps Note objects as rows of a single SQLite table and rebuilds them from those rows.
 * getInstance hands out a shared instance, whose constructor creates the directory, file and
 * table. updateNote picks insert or update by the note's id. getNotes is the only reader, and
 * getAllNotes and getFilteredNotes both go through it.
 */
package com.quanetix.android.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanetix.android.UBActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The notes, in the one table of the SQLite file notes.db in the app data directory. Every call
 * opens its own connection and closes it before returning, like ResourceDB.
 */
public class NotesDB {
    public static final String DB_NAME = "notes.db";
    public static final String DB_TABLE_NAME = "notes";
    /**
     * The constant names are the column names: the CREATE statement, the ContentValues keys and
     * the cursor lookups all use name(). Renaming one therefore renames a column, and a table that
     * already exists is not altered by IF NOT EXISTS.
     */
    private enum ColumnName { id, catcode, title, startloc, length, note, color, type, time, editable };

    private static NotesDB instance;
    private File dbFile;

    /**
     * The cached instance is kept only while its file still exists and is the one in the current
     * data directory.
     */
    public static NotesDB getInstance(Context context) {
	File file = new File(UBActivity.getDataDir(context) + DB_NAME);
	// File.equals compares paths. If notes.db has been deleted, a new instance recreates it with
	// an empty table before it is used.
	if (instance == null || !file.exists() || !instance.dbFile.equals(file))
	    instance = new NotesDB(context);
	return instance;
    }

    public NotesDB(Context context) {
	String dbdir = UBActivity.getDataDir(context);
	// The data directory must exist before openOrCreateDatabase can create the file in it.
	new File(dbdir).mkdirs();
	dbFile = new File(dbdir + DB_NAME);

	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	try {
	    // IF NOT EXISTS lets this run on every construction without touching existing rows.
	    // AUTOINCREMENT keeps ids of deleted rows from being reused.
	    db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME + " ("
		    + ColumnName.id.name() + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		    + ColumnName.catcode.name() + " INTEGER, " + ColumnName.title.name() + " TEXT, "
		    + ColumnName.startloc.name() + " TEXT, " + ColumnName.length.name() + " INTEGER, "
		    + ColumnName.note.name() + " TEXT, " + ColumnName.color.name() + " TEXT, "
		    + ColumnName.type.name() + " TEXT, " + ColumnName.time.name() + " INTEGER, "
		    + ColumnName.editable.name() + " INTEGER)");
	} finally {
	    db.close();
	}
    }

    private SQLiteDatabase getSQLDB() {
	// OPEN_READWRITE does not create the file, so it must already exist, as the constructor
	// ensures.
	return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * A note whose id is -1 is inserted and gets the new row's id; any other is updated by id.
     */
    public void updateNote(Note note) {
	ContentValues values = new ContentValues();
	values.put(ColumnName.catcode.name(), note.getCatcode());
	values.put(ColumnName.title.name(), note.getTitle());
	values.put(ColumnName.startloc.name(), note.getStartLocation());
	values.put(ColumnName.length.name(), note.getLength());
	values.put(ColumnName.note.name(), note.getNote());
	// Colour and type are stored by enum name. getNotes turns them back with valueOf, which throws
	// on a name that is not a constant.
	values.put(ColumnName.color.name(), note.getColorInfo().getColorEnum().name());
	values.put(ColumnName.type.name(), note.getType().name());
	values.put(ColumnName.time.name(), note.getTime());
	values.put(ColumnName.editable.name(), note.isEditable() ? 1 : 0);

	SQLiteDatabase db = getSQLDB();
	try {
	    // insert returns -1 on failure. The note then keeps id -1, and the next call inserts it
	    // again.
	    if (note.getId() == -1)
		note.setId(db.insert(DB_TABLE_NAME, null, values));
	    else
		db.update(DB_TABLE_NAME, values, ColumnName.id.name() + "=?",
			new String[] { String.valueOf(note.getId()) });
	} finally {
	    db.close();
	}
    }

    public void removeNote(Note note) {
	SQLiteDatabase db = getSQLDB();
	try {
	    // A note whose id is still -1 matches no row, so nothing is deleted.
	    db.delete(DB_TABLE_NAME, ColumnName.id.name() + "=?",
		    new String[] { String.valueOf(note.getId()) });
	} finally {
	    db.close();
	}
    }

    public ArrayList<Note> getAllNotes(Context context, boolean newestFirst) {
	return getNotes(null, null, newestFirst);
    }

    /**
     * Newest first. The colour is matched in SQL; the match text in Java, so that case is ignored
     * beyond ASCII and % or _ in it match only themselves.
     */
    public ArrayList<Note> getFilteredNotes(Context context, NoteFilter filter) {
	ArrayList<Note> notes;
	// With no colour, no SQL selection is applied and every row is read.
	if (filter.getColor() == null)
	    notes = getNotes(null, null, true);
	else
	    notes = getNotes(ColumnName.color.name() + "=?",
		    new String[] { filter.getColor().name() }, true);

	if (filter.getMatchText() != null) {
	    // Both sides are lowercased with Locale.ROOT, so the match does not depend on the device
	    // locale. For example, "Dose" becomes "dose" and matches the title "DOSE chart".
	    String match = filter.getMatchText().toLowerCase(Locale.ROOT);
	    ArrayList<Note> matching = new ArrayList<Note>();
	    for (Note note : notes) {
		if (contains(note.getNote(), match) || contains(note.getTitle(), match))
		    matching.add(note);
	    }
	    notes = matching;
	}
	return notes;
    }

    private static boolean contains(String text, String lowerMatch) {
	// A null title or text never matches, but the note can still match on its other field.
	return text != null && text.toLowerCase(Locale.ROOT).contains(lowerMatch);
    }

    private ArrayList<Note> getNotes(String selection, String[] selectionArgs, boolean newestFirst) {
	ArrayList<Note> notes = new ArrayList<Note>();
	// The same direction applies to time and then id, so notes saved at the same time come out in
	// insertion order or its reverse.
	String order = newestFirst ? " DESC" : " ASC";
	SQLiteDatabase db = getSQLDB();
	Cursor cursor = null;
	try {
	    cursor = db.query(DB_TABLE_NAME, null, selection, selectionArgs, null, null,
		    ColumnName.time.name() + order + ", " + ColumnName.id.name() + order);
	    while (cursor.moveToNext()) {
		Note note = new Note(
			cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.catcode.name())),
			cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.title.name())),
			cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.startloc.name())),
			cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.length.name())),
			cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.note.name())),
			Note.ColorEnum.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.color.name()))),
			Note.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.type.name()))),
			cursor.getLong(cursor.getColumnIndexOrThrow(ColumnName.time.name())),
			cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.editable.name())) == 1);
		// The constructor leaves the id at -1, so the row id is set afterwards. Without it,
		// updateNote would insert a duplicate instead of updating.
		note.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ColumnName.id.name())));
		notes.add(note);
	    }
	} finally {
	    // The cursor is null if the query threw. The database is closed in either case.
	    if (cursor != null)
		cursor.close();
	    db.close();
	}
	return notes;
    }
}
