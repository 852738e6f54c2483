/*
 * Keeps resource records in one SQLite file, res.db, inside the app's data directory, in a single
 * table, and turns its rows into ResourceRec objects. getResourceDB hands out a shared instance
 * and rebuilds it when the file is gone or the data directory path has changed. The constructor
 * creates the directory, the file and the table only when the file is missing. Each lookup opens
 * the database through getSQLDB, runs a selection through query, builds records with createResRec,
 * and closes the cursor and the database in finally, so no connection stays open between calls.
 * When blobs are read, the customer key from PropsLoader is passed on to ResourceRec.setBlob.
 */
package com.quanetix.android.resource;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetix.android.UBActivity;
import com.quanetix.android.utility.PropsLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class ResourceDB {
  public static final String DB_NAME = "res.db";
  public static final String DB_TABLE_NAME = "resources";
  /**
   * Shared instance handed out by getResourceDB and cleared by resetInstance.
   */
  private static ResourceDB instance;
  /**
   * Stays null when the data directory can't be created; getSQLDB then returns null, so every
   * lookup comes back empty, false or null.
   */
  private File dbFile = null;
  /**
   * The constant names double as column names through name(), and their order matches the CREATE
   * TABLE statement in the constructor.
   */
  public static enum ColumnName { id, type, version, extra, blob, dbname, filepos, blobsize };

  /**
   * The path is built by plain concatenation, so the directory string from getDataDir must end
   * with a separator for res.db to land inside it.
   */
  public static ResourceDB getResourceDB(Context context) {
    String dbdir = UBActivity.getDataDir(context);
    File file = new File(dbdir + DB_NAME);
    
    // If the file was deleted, the cached instance is dropped so the constructor recreates the
    // file and its table.
    if (!file.exists())
        instance = null;
    
    // A cached instance pointing at another path, for example after the data directory changed, is
    // replaced too.
    if (instance != null) {
      File dbfile = instance.getDBFile();
      if (dbfile == null || !dbfile.getAbsolutePath().equals(file.getAbsolutePath()))
          instance = null;
      }
    
    if (instance == null)
        instance = new ResourceDB(dbdir);
    
    return instance;
  }
  
  private ResourceDB(String dbdir) {
    File dbdirFile = new File(dbdir);
    
    // If mkdirs fails, the method returns before dbFile is set, leaving the instance without a
    // database.
    if (!dbdirFile.exists()) 
      if (!dbdirFile.mkdirs())
        return;
    
    dbFile = new File(dbdir + DB_NAME);
    
    // An existing file is taken as already holding the table; the table is only created together
    // with a new file.
    if (dbFile.exists())
        return;

    // create the DB and its table
    SQLiteDatabase db = null;
    // SQLite errors are only logged; dbFile is still set, so later opens may fail and return null.
    try {
      db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
      if (db != null)
        db.execSQL("CREATE TABLE IF NOT EXISTS  " + DB_TABLE_NAME + " (" + ColumnName.id.name() + " INTEGER, " + 
      ColumnName.type.name() + " STRING, " + ColumnName.version.name() + " INTEGER, " + ColumnName.extra.name() + " STRING, " + 
      ColumnName.blob.name() + " BLOB, " + ColumnName.dbname.name() + " STRING, " + ColumnName.filepos.name() + " INTEGER, " + 
      ColumnName.blobsize.name() + " INTEGER)");
    }
    catch (SQLiteException e) {
      Log.e("jjj", "ResourceDB.<init>, SQLiteException: " + e.toString());
    }
    finally {
      if (db != null)
          db.close();
      }
  }
  
  /**
   * Opens a fresh connection on each call, which the caller must close. OPEN_READWRITE does not
   * create the file, so a missing file raises SQLiteException and null is returned.
   */
  private SQLiteDatabase getSQLDB() {
    // get the database; return null if we fail
    if (dbFile == null)
        return null;
    
    SQLiteDatabase db = null;
    try {
      db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
      }
    catch (SQLiteException e) {
      Log.e("ub", "ResourceDB.getSQLDB, " + e);
    }
    return db;
  }

  /**
   * Returns null on NullPointerException or SQLiteException; every caller treats null as having no
   * rows.
   */
  private Cursor query(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs) {
    try {
      return db.query(DB_TABLE_NAME, columns, selection, selectionArgs, null, null, null);
      }
    catch (NullPointerException e) {
      Log.e("ub", "DB query " + e.toString());
      }
    catch (SQLiteException e) {}
    
    return null;
  }
  
  /**
   * Reads the blob as well.
   */
  private ResourceRec createResRec(Context context, Cursor cursor) {
    return createResRec(context, cursor, true);
  }
  
  /**
   * id and version are read as integers and kept as strings. With readblob false the blob stays
   * null, and neither the key lookup nor decryption happens.
   */
  private ResourceRec createResRec(Context context, Cursor cursor, boolean readblob) {
    String rid = "" + cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.id.name()));
    String type = cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.type.name()));
    String version = "" + cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.version.name()));
    String extra = cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.extra.name()));
    String dbname = cursor.getString(cursor.getColumnIndexOrThrow(ColumnName.dbname.name()));
    int filepos = cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.filepos.name()));
    int blobsize = cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.blobsize.name()));
    ResourceRec rec = new ResourceRec(rid, type, version, extra, dbname, filepos, blobsize);

    if (readblob) {
      String key = PropsLoader.getProperties(context).getCustomerKey();
      rec.setBlob(context, cursor.getBlob(cursor.getColumnIndexOrThrow(ColumnName.blob.name())), key);
      }

    return rec;
  }

  /**
   * Appends every row of the given type to container without clearing it first; if the database
   * can't be opened or queried, container is left untouched.
   */
  public void getResourcesByType(Context context, String type, ArrayList<ResourceRec> container, boolean readblob) {
    SQLiteDatabase db = getSQLDB();
    if (db == null)
        return;

    Cursor cursor = null;
    try {
      String selection = ColumnName.type.name() + "=?";
      // String.valueOf turns a null type into the text "null", so it matches rows whose type is
      // that literal text.
      cursor = query(db, new String[] {"*"}, selection, new String[] { String.valueOf(type) });
      if (cursor == null)
          return;

      // With zero rows the count-based loop never reads the cursor, so positioning on an empty
      // result is harmless.
      cursor.moveToFirst();
      int cnt = cursor.getCount();
      for (int i = 0; i < cnt; i++) {
        container.add(createResRec(context, cursor, readblob));
        cursor.moveToNext();
      }
    }
    finally {
      if (cursor != null)
          cursor.close();
      db.close();
    }
  }

  /**
   * A null extra filters on type alone. Returns true when any row matched, even with a null
   * container, and blobs are always read and decrypted.
   */
  public boolean getResourcesByTypeExtra(Context context, String type, String extra, ArrayList<ResourceRec> container) {
    SQLiteDatabase db = getSQLDB();
    if (db == null)
        return false;

    boolean rc = false;
    Cursor cursor = null;
    try {
      String selection = ColumnName.type.name() + "=?" + 
        (extra == null ? "" : " AND " + ColumnName.extra.name() + "=?");
      // The argument array is built alongside the selection so there are always as many arguments
      // as placeholders: one or two.
      String[] args = extra == null ? new String[] { String.valueOf(type) } : new String[] { String.valueOf(type), extra };
      cursor = query(db, new String[] {"*"}, selection, args);
      if (cursor == null)
          return false;

      cursor.moveToFirst();
      int cnt = cursor.getCount();
      rc = cnt > 0;
      if (container != null) {
          for (int i = 0; i < cnt; i++) {
              container.add(createResRec(context, cursor));
              cursor.moveToNext();
          }
      }
    }
    finally {
      if (cursor != null)
          cursor.close();
      db.close();
    }

    return rc;
  }

  /**
   * Fetches only the id column, so no blob is read or decrypted.
   */
  public boolean getResIdsByTypeExtra(String type, String extra, ArrayList<Integer> container) {
    SQLiteDatabase db = getSQLDB();
    if (db == null)
        return false;

    boolean rc = false;
    Cursor cursor = null;
    try {
      String selection = ColumnName.type.name() + "=?" + 
        (extra == null ? "" : " AND " + ColumnName.extra.name() + "=?");
      String[] args = extra == null ? new String[] { String.valueOf(type) } : new String[] { String.valueOf(type), extra };
      cursor = query(db, new String[] { ColumnName.id.name() }, selection, args);
      if (cursor == null)
          return false;

      cursor.moveToFirst();
      int cnt = cursor.getCount();
      rc = cnt > 0;
      if (container != null) {
          for (int i = 0; i < cnt; i++) {
              container.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(ColumnName.id.name()))));
              cursor.moveToNext();
          }
      }
    }
    finally {
      if (cursor != null)
          cursor.close();
      db.close();
    }

    return rc;
  }
  
  /**
   * Returns the first matching row or null; with no ORDER BY, which row comes first is up to
   * SQLite.
   */
  public ResourceRec getResourceByType(Context context, String type) {
    SQLiteDatabase db = getSQLDB();
    if (db == null)
        return null;

    ResourceRec rec = null;
    Cursor cursor = null;
    try {
      String selection = ColumnName.type.name() + "=?";
      cursor = query(db, new String[] {"*"}, selection, new String[] { String.valueOf(type) });
      if (cursor == null)
          return null;

      cursor.moveToFirst();
      if (cursor.getCount() > 0)
        rec = createResRec(context, cursor);
    }
    finally {
      if (cursor != null)
          cursor.close();
      db.close();
    }
    
    return rec;
  }

  /**
   * extra is required and type is optional.
   */
  public ResourceRec getResourceByExtra(Context context, String extra, String type) {
    if (extra == null)
        return null;

    SQLiteDatabase db = getSQLDB();
    if (db == null)
        return null;

    ResourceRec rec = null;
    Cursor cursor = null;
    try {
      String selection = ColumnName.extra.name() + "=?" + (type == null ? "" : " AND " + ColumnName.type.name() + "=?");
      String[] args = type == null ? new String[] { extra } : new String[] { extra, type };
      cursor = query(db, new String[] {"*"}, selection, args);
      if (cursor == null)
          return null;

      cursor.moveToFirst();
      if (cursor.getCount() > 0)
          rec = createResRec(context, cursor);
     }
    finally {
      if (cursor != null)
          cursor.close();
      db.close();
    }
    
    return rec;
  }

  /**
   * Loads the full record, blob included, just to test whether it exists.
   */
  public boolean hasResourceByExtraType(Context context, String extra, String type) {
    return getResourceByExtra(context, extra, type) != null;
  }

  public ResourceRec getResourceByID(Context context, int rid) {
    SQLiteDatabase db = getSQLDB();
    if (db == null)
        return null;

    ResourceRec rec = null;
    Cursor cursor = null;
    try {
      // rid is an int, so it is placed directly in the selection with no arguments.
      String selection = ColumnName.id.name() + "=" + rid;
      cursor = query(db, new String[] {"*"}, selection, null);
      if (cursor == null)
          return null;

      cursor.moveToFirst();
      if (cursor.getCount() > 0)
        rec = createResRec(context, cursor);
     }
    finally {
      if (cursor != null)
          cursor.close();
      db.close();
    }
    
    return rec;
  }

  /**
   * getResourceDB compares this path to decide whether the cached instance is still valid.
   */
  public File getDBFile() {
      return dbFile;
  }
  
  /**
   * Takes a snapshot of all rows at call time without blobs; later changes to the database don't
   * reach the adapter.
   */
  public BaseAdapter getResourcesListModel(Context context) {
    final Vector<ResourceRec> records = new Vector<ResourceRec>();
    SQLiteDatabase db = getSQLDB();
    if (db != null) {
      Cursor cursor = null;
      try {
        cursor = query(db, new String[] {"*"},  null, null);
        if (cursor != null) {
          cursor.moveToFirst();
          int cnt = cursor.getCount();
          for (int i = 0; i < cnt; i++) {
            records.add(createResRec(context, cursor, false));
            cursor.moveToNext();
          }
        }
      }
      finally {
        if (cursor != null)
            cursor.close();
        db.close();
      }
    }

    return new BaseAdapter() {
      public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; styling happens only when a new TextView is
        // created.
        if (convertView == null) {
          convertView = new TextView(context);
          TextView view = (TextView)convertView;
          view.setTextColor(Color.BLACK);
          view.setTextSize(14);
          view.setPadding(5, 5, 5, 5);
        }
        TextView view = (TextView)convertView;
        String rec = (String)getItem(position);
        view.setText(rec);
        return convertView; 
      }

      // Returns text, not the record. For example, id 21005, type TXT, version 3 and extra a give
      // "21005|TXT|3|a".
      public Object getItem(int position){
        ResourceRec rec = records.get(position);
        return rec.getIDasInt() + "|" + rec.getType() + "|" + rec.getVer() + "|" + rec.getExtra();
      }

      public int getCount() { 
          return records.size();
      }

      // Uses the position as the id, so ids follow list order.
      public long getItemId(int position) {
          return position;
      }
        };
  }
  
  /**
   * Deletes rows with ids strictly between 20000 and 30000 and rows of type TST. Returns "" on
   * success, or the exception text.
   */
  private String removeEncryptedResources() {
    String rc = "";
    SQLiteDatabase db = getSQLDB();
    if (db != null) {
      try {
        String colname = ColumnName.id.name();
        db.delete(DB_TABLE_NAME, colname + ">20000 AND " + colname + "<30000", null);
        db.delete(DB_TABLE_NAME, ColumnName.type.name() + "=\"TST\"", null);
        }
      catch (Exception e) {
        rc = "removeEncryptedResources(), exception: " + e.toString();
        }
      finally {
        db.close();
      }
      }

    return rc;
    }

  /**
   * Makes the next getResourceDB call build a new instance.
   */
  public static void resetInstance() {
      instance = null;
  }
}
