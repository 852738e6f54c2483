/*
 * Wraps one saved item, either a Record or a MedlineDBSavable, chosen by the constructor, so
 * favorites and history lists can sort and show both kinds alike. Accessors ask the Record first,
 * then the Medline savable, and return null when neither is set. Title and time are copied once at
 * construction and used for sorting.
 */
package com.quanetix.android.record;

import android.content.Context;

import com.quanetix.android.category.Category;
import com.quanetix.android.category.MedlineCategory;
import com.quanetix.android.medline.Citation;
import com.quanetix.android.medline.MedlineDBSavable;
import com.quanetix.android.savables.SavedItem;

import java.sql.Date;

public class FavMedRecord extends SavedItem implements Comparable<FavMedRecord> {
    Record rec = null;
    MedlineDBSavable medSave = null;

    private String title;
    /**
     * Copied at construction; setTime writes only to the wrapped item, so getTime keeps returning
     * this value.
     */
    long time;

    /**
     * Set by the database refresh for search items, from ForuProfile's count for the search's
     * parameter string.
     */
    private int updatedCount = 0; // number of updated items in a search

    public FavMedRecord(Context context, MedlineDBSavable savable) {
        this.title = savable.getDisplayString();
        this.time = savable.getSaveDate();
        medSave = savable;
    }

    public FavMedRecord(Context context, Record record) {
        this.title = record.getTitle(context);
        this.time = record.getTime();
        this.rec = record;

    }

    public String getTitle() {
        if (title == null)
            return "";

        return title.trim();
    }

    /**
     * Case-insensitive alphabetical order; this side reads the title field directly, while the
     * other goes through getTitle, which trims and turns null into an empty string.
     */
    @Override
    public int compareTo(FavMedRecord another) {
        return title.toLowerCase().compareTo(another.getTitle().toLowerCase());
    }

    /**
     * Newest first: with this time 100 and the other 200 the result is positive, so this record
     * sorts after the other.
     */
    public int compareDateTo(FavMedRecord another) {
	Date thisDate = new Date(getTime());
	Date anotherDate = new Date(another.getTime());
	//descending order

	return anotherDate.compareTo(thisDate);
    }

    /**
     * Only a Record or a Citation can take an anchor; other Medline savables ignore it.
     */
    public void setAnchor(String anchor) {
        if (rec != null) rec.setAnchor(anchor);
        else if (medSave instanceof Citation)
        	((Citation)medSave).setAnchor(anchor);
    }

    public void setTime(long time) {
        if (rec != null) rec.setTime(time);
        else if (medSave != null) medSave.setSaveDate(time);
    }

    /**
     * Unlike getTitle(), reads the wrapped item on each call instead of the copied, trimmed title.
     */
    public String getTitle(Context context) {
        if (rec != null) return rec.getTitle(context);
        else if (medSave != null) return medSave.getDisplayString();
        else return null;
    }

    public Category getCategory(Context context) {
        if (rec != null) return rec.getCategory(context);
        else if (medSave != null) return new MedlineCategory(context);
        else return null;
    }

    @Override
    public String toString() {
        if (rec != null)
            return "rec: " + rec.id + ", " + rec.getCatCode() + ", " + rec.title;
        else if (medSave != null)
            return "medSave: " + medSave.getKeyString();
        else
            return super.toString();
    }

    public SavableContract.SavableType getSavableType() {
    	if(rec != null)
    	    return rec.getSavableType();
    	else if(medSave !=null)
    		return medSave.getSavableType();
    	else
    	    return null;
    }

    /**
     * Returns the untrimmed copied title, which may be null.
     */
    public CharSequence getDisplayString() {
	return title;

    }

    public MedlineDBSavable getMedlineSavable() {
    	return medSave;
    }

    public Record getRecord() {
    	return rec;
    }

    public Savable getSavable() {
    	if (rec != null) return rec;
    	if (medSave != null) return medSave;
    	return null;
    }

    public long getTime() {
	return time;

    }

    public int getUpdatedCount() {
	return updatedCount;
}

    public void setUpdatedCount(int updatedCount) {
	this.updatedCount = updatedCount;
}
}
