/*
 * Backs a list view of notes, drawing each row either as a multi-line item with edit and delete
 * buttons or as a one-line item with a category icon, chosen by the list type. The adapter holds
 * the caller's note list itself until refresh or filterNotes swap in a fresh list from NotesDB,
 * each time dropping notes whose records no longer exist. Row taps open a NotesView dialog handed
 * the shared notesHandler, whose messages update or delete notes. Deletes go through deleteNote,
 * which changes the list, the database and the views together, and closes the activity once no
 * notes remain.
 */
package com.quanetix.android.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetix.android.R;
import com.quanetix.android.category.CategoriesDB;
import com.quanetix.android.category.ContentCategory;
import com.quanetix.android.category.MedlineCategory;
import com.quanetix.android.images.CatImageCache;
import com.quanetix.android.savables.NotesOnlyAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NotesListAdapter extends BaseAdapter {

    /**
     * Picks which row builder getView uses; the constructor starts with the large layout.
     */
    public enum ListType {
	NOTES_LIST_LARGE, NOTES_LIST_SMALL
    }

    private Activity activity;
    /**
     * The same list object the caller passed in, so removeNote and addNote also change the
     * caller's list, until refresh or filterNotes replace the reference.
     */
    private ArrayList<Note> noteItems;
    private ListType listType;
    /**
     * Optional; when not null it gets an empty message with what 0 after each delete, so the owner
     * can redraw.
     */
    private Handler refreshNotesListView;

    public NotesListAdapter(Activity activity, ArrayList<Note> notes, Handler refreshNotesListView) {
	super();
	this.activity = activity;
	this.noteItems = notes;

	listType = ListType.NOTES_LIST_LARGE;
	this.refreshNotesListView = refreshNotesListView;

	// Remove any notes of records that have been deleted.
	NotesOnlyAdapter.removeNotesOfAbsentRecords(activity, notes);
    }

    @Override
    public int getCount() {
	return noteItems.size();
    }

    @Override
    public Object getItem(int position) {
	return noteItems.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Ids are just positions, so an id names a different note after any delete or re-sort.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i ("jjjsync", "NotesListAdapter.getView(), position: " + position);
 	View ret;
	switch (listType) {
	case NOTES_LIST_LARGE:
	    ret = getViewLarge(this.activity, position, convertView, parent);
	    break;
	case NOTES_LIST_SMALL:
	    ret = getViewSmall(position, convertView, parent);
	    break;
	default:
	    ret = getViewLarge(this.activity, position, convertView, parent);
	}


	return ret;

    }

    /**
     * Create view for a multi-line display.
     */
    public View getViewLarge(final Activity activity, final int position,
	    View convertView, ViewGroup parent) {
	LayoutInflater mInflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View vi = mInflater.inflate(R.layout.note_item_large_rl, null);

	TextView noteTv = (TextView) vi.findViewById(R.id.note_tv);
	ImageButton editButton = (ImageButton) vi
		.findViewById(R.id.bt_notes_edit);
	ImageButton deleteButton = (ImageButton) vi
		.findViewById(R.id.bt_notes_delete);

	// Tapping the text opens the dialog editable only if the note is; the edit button below always
	// opens it editable.
	noteTv.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		// The position is fixed when the row is built, so it points at the right note only while
		// the list is unchanged since then; deleteNote and the refresh methods notify, so rows are
		// rebuilt with new positions.
		NotesView nv = new NotesView(activity, notesHandler,
			noteItems.get(position), position, noteItems.get(position).isEditable());
		nv.showNotesDialog(nv);
	    }
	});

	editButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		NotesView nv = new NotesView(activity, notesHandler,
			noteItems.get(position), position, true);
		nv.showNotesDialog(nv);
	    }
	});

	deleteButton.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Deletion waits for the user to confirm; setCancelable(false) keeps back from dismissing
		// it, so only Yes or No closes the dialog.
		new AlertDialog.Builder(activity)
			.setMessage(R.string.notes_delete_confirmation)
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			    /**
			     * This will be called when the positive
			     * button is clicked on the dialog
			     *
			     */
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				deleteNote(position);
			    }
			})
			.setNegativeButton("No", null).show();

	    }

	});

	// do not show edit and delete buttons for non-editable notes
	if (!noteItems.get(position).isEditable()) {
	    deleteButton.setVisibility(View.GONE);
	    editButton.setVisibility(View.GONE);
	}

	// The background shows the note's color, the same color the handler maps to a note type on
	// update.
	noteTv.setBackgroundColor(noteItems.get(position).getColorInfo().getColorInt());
	noteTv.setText(noteItems.get(position).getNote());

	return vi;
    }

    /**
     * Removes the note from the in-memory list before the database, so the count checked at the
     * end already reflects the delete; once the last note is gone the hosting activity is
     * finished.
     */
    private void deleteNote(int position)
    {
	NotesDB db= new NotesDB(activity);
	Note rec = noteItems.get(position);
	removeNote(position);
	db.removeNote(rec);
	notifyDataSetChanged();
	notifyDataSetInvalidated();
	if(refreshNotesListView != null) {
	    refreshNotesListView.sendEmptyMessage(0); // update list
	}
	if(getCount() == 0 && activity != null)
	    activity.finish();

    }

    /**
     * Create view for a small (1 line) display.
     */
    public View getViewSmall(int position, View convertView, ViewGroup parent) {
	ContentCategory category;
	Note note = noteItems.get(position);
	// The Medline catcode gets a MedlineCategory with the notes citation icon instead of a
	// CategoriesDB lookup.
	if (note.getCatcode() == NotesOnlyAdapter.MEDLINE_CATCODE) {
	    category = new MedlineCategory(activity);
	    ((MedlineCategory) category).setIconType(MedlineCategory.IconType.notes_citation);
	} else {
	    category = CategoriesDB.getCategoriesDB(activity).getCategory(
		    activity, note.getCatcode());
	}

	LayoutInflater mInflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View vi = mInflater.inflate(R.layout.note_item_small_fl, null);

	ImageView iconIv = (ImageView) vi.findViewById(R.id.icon_iv);
	iconIv.setVisibility(View.VISIBLE);

	TextView titleTv = (TextView) vi.findViewById(R.id.title_tv);
	titleTv.setText(note.getTitle());

	TextView contentTv = (TextView) vi.findViewById(R.id.content_tv);
	// Short selections show only the first getLength characters of the start location, for example
	// a length of 12 gives characters 0 to 11; from 50 upward the whole start location is shown.
	// getLength must not exceed the string's length, or substring throws.
	contentTv.setText(note.getLength() < 50 ?
		note.getStartLocation().substring(0, note.getLength()) : note.getStartLocation());

	TextView noteTv = (TextView) vi.findViewById(R.id.note_tv);
	noteTv.setText(note.getNote());

	// get category icon
	CatImageCache.getCatImageCache().getCatIcon(activity, category, iconIv, false);

	// Unlike the large layout, the color goes behind the content text rather than the note text.
	contentTv.setBackgroundColor(note.getColorInfo().getColorInt());

	return vi;
    }

    public void removeNote(int position) {
	noteItems.remove(position);
    }

    public void addNote(Note note) {
	noteItems.add(note);
    }

    public void filterNotes(NoteFilter filter) {
	// Replaces the list reference, so the list given to the constructor is no longer tracked after
	// this.
	noteItems = NotesDB.getInstance(activity).getFilteredNotes(activity, filter);
	NotesOnlyAdapter.removeNotesOfAbsentRecords(activity, noteItems);
	notifyDataSetChanged();
	notifyDataSetInvalidated();
    }

    public void refresh() {
	noteItems = NotesDB.getInstance(activity).getAllNotes(activity, true);
	NotesOnlyAdapter.removeNotesOfAbsentRecords(activity, noteItems);
	notifyDataSetChanged();
	notifyDataSetInvalidated();
    }


    /**
     * Orders by time, oldest first; notes of equal time keep their order. Does not notify the view.
     */
    public void sort() {
	Collections.sort(noteItems, new Comparator<Note>() {
	    public int compare(Note n1, Note n2) {
		return Long.compare(n1.getTime(), n2.getTime());
	    }
	});
    }

    /**
     * Takes effect the next time getView runs; it does not notify the view itself.
     */
    public void setListType(ListType type) {
	listType = type;
    }

    /**
     * Handles messages from the NotesView dialogs: what 0 does nothing, 1 saves the note in
     * msg.obj and 2 deletes the row in arg1. Any other what returns false, so the message counts
     * as not handled.
     */
    private Handler notesHandler = new Handler(new Handler.Callback() {
	public boolean handleMessage(Message msg) {
	    NotesDB db = NotesDB.getInstance(activity);
	    Note note = (Note) msg.obj;

	    switch (msg.what) {
		case 0:
	            break;
            // Blue notes become type MBN and every other color FTD before the note is written
            // back, so changing the color in the dialog changes the type too.
            case 1: // update note
		// set the type from the note color
		    if(note.getColorInfo().getColorEnum() == Note.ColorEnum.blue)
			note.setType(Note.Type.MBN);
		    else
			note.setType(Note.Type.FTD);
		    db.updateNote(note);
		    notifyDataSetChanged();

		    break;
		case 2:
		    int pos = msg.arg1;
		    // An arg1 of -1 means no row and is ignored.
		    if (pos != -1) {
			deleteNote(pos);
		    }
		    break;

		default:
		    return false;
	    }
	    return true;
	}
    });

}
