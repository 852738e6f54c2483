package com.quanetix.android.record;

import android.content.Context;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.Category;

/**
 * A saved book record: record id within the category whose ctag is catcode, with an optional
 * anchor inside the record. The key is "catcode:id", so the anchor does not make a new row.
 */
public class Record implements Savable {
    int id;
    int catcode;
    String title;
    String anchor;
    long time;

    public Record(int catcode, int id, String title) {
        this.catcode = catcode;
        this.id = id;
        this.title = title;
    }

    public int getCatCode() {
        return catcode;
    }

    public String getTitle(Context context) {
        return title;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    /**
     * Null when CategoriesDB has no content category with this code.
     */
    public Category getCategory(Context context) {
        return CategoriesDB.getCategoriesDB(context).getCategory(context, catcode);
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public SavableContract.SavableType getSavableType() {
        return SavableContract.SavableType.record;
    }

    @Override
    public String getKeyString() {
        return catcode + ":" + id;
    }
}
