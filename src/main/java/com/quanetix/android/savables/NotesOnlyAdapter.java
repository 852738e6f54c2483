package com.quanetix.android.savables;

import android.app.Activity;

import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.notes.Note;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds only the pruning of notes whose records are gone.
 */
public class NotesOnlyAdapter {
    // Medline notes belong to no category in CategoriesDB, so they always stay.
    public static final int MEDLINE_CATCODE = 364;

    /**
     * Removes, from the given list itself, every note whose category CategoriesDB no longer has.
     */
    public static void removeNotesOfAbsentRecords(Activity activity, ArrayList<Note> notes) {
	CategoriesDB catDB = CategoriesDB.getCategoriesDB(activity);
	Iterator<Note> it = notes.iterator();
	while (it.hasNext()) {
	    int catcode = it.next().getCatcode();
	    if (catcode != MEDLINE_CATCODE && catDB.getCategory(activity, catcode) == null)
		it.remove();
	}
    }
}
