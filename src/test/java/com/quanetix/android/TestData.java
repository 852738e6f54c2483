/*
 * Inserts test rows directly into the resource and category SQLite files. putIcon builds on
 * putResource, and every put ends in insert, which opens an already existing file read-write. So
 * each file and its table must exist before a row is written.
 */
package com.quanetix.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.resource.ResourceDB;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Writes test rows into the app's own database files, as the app's data installer would.
 */
public class TestData {

	public static void putResource(Context ctx, int id, String type, String extra, byte[] blob) {
		ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("type", type);
		// Every test resource gets version 1. For example, putResource(ctx, 20001, "INT", "Drugs",
		// bytes) gives the row a category lookup by extra "Drugs" and type "INT" finds.
		v.put("version", 1);
		v.put("extra", extra);
		v.put("blob", blob);
		insert(ResourceDB.getResourceDB(ctx).getDBFile(), ResourceDB.DB_TABLE_NAME, v);
	}

	/** A category's icon: a width x height PNG stored as its ICN resource. */
	public static void putIcon(Context ctx, int id, String catName, int width, int height) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A freshly created ARGB_8888 bitmap is fully transparent, and PNG is lossless, so the
		// quality of 100 has no effect.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		putResource(ctx, id, "ICN", catName, png.toByteArray());
	}

	public static void putCategory(Context ctx, String name, int ctag, int catType) {
		// Its return value is dropped; the call is made only for its effect before the category
		// file is opened below.
		CategoriesDB.getCategoriesDB(ctx);
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("version", 1);
		v.put("metaid", 0);
		v.put("ctag", ctag);
		v.put("cattype", catType);
		insert(new File(UBActivity.getDataDir(ctx) + CategoriesDB.DB_NAME), CategoriesDB.DB_TABLE_NAME, v);
	}

	private static void insert(File file, String table, ContentValues v) {
		// No create flag is passed, so opening a missing file throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.insert(table, null, v);
		db.close();
	}
}
