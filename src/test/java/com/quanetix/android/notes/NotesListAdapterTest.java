/*
 * Drives NotesListAdapter over notes saved in NotesDB. It checks row contents for both list types,
 * saving and removing notes in the edit dialog, the delete confirmation, filtering and sorting.
 * Each dialog is found as the latest AlertDialog after a click on a row view, and the main looper
 * is idled after each button press so that posted work finishes before the assertions. The
 * adapter's handler increments refreshed, so the tests can count refresh messages.
 */
package com.quanetix.android.notes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetix.android.R;
import com.quanetix.android.TestData;
import com.quanetix.android.UBActivity;
import com.quanetix.android.notes.Note.ColorEnum;
import com.quanetix.android.notes.NotesListAdapter.ListType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** NotesDB, CategoriesDB and CatImageCache keep static singletons across tests. */
@RunWith(RobolectricTestRunner.class)
public class NotesListAdapterTest {
	private UBActivity act;
	private NotesDB db;
	/**
	 * Counts the messages the adapter sends to its handler.
	 */
	private int refreshed;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(UBActivity.class).setup().get();
		// Category 7 exists, so notes saved under it are listed; notes under 99 are not.
		TestData.putCategory(act, "Cardio", 7, 0);
		db = NotesDB.getInstance(act);
	}

	private Note save(int cat, String text, ColorEnum c, long time, boolean editable) {
		// The title is "T" + time, so the filter on "t3" can find the note saved at time 3. The 5
		// limits the content shown in the small list, for example "start" from "start of ...".
		// Blue gives type FTD and any other colour gives MBN.
		Note n = new Note(cat, "T" + time, "start of " + text, 5, text, c,
				c == ColorEnum.blue ? Note.Type.FTD : Note.Type.MBN, time, editable);
		db.updateNote(n);
		return n;
	}

	private NotesListAdapter adapter() {
		// The adapter gets a snapshot of the saved notes, so later saves appear only after refresh
		// or addNote.
		return new NotesListAdapter(act, db.getAllNotes(act, false),
				new Handler(Looper.getMainLooper(), m -> { refreshed++; return true; }));
	}

	private AlertDialog click(NotesListAdapter a, int pos, int id) {
		// getView with no parent builds a new row, and clicking a view in it opens the dialog.
		a.getView(pos, null, null).findViewById(id).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling runs the work the button posted, such as database updates and handler messages.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsShowSavedNotesOfPresentCategories() {
		TestData.putIcon(act, 1, "Cardio", 3, 2);
		save(7, "cardio note", ColorEnum.blue, 1, true);
		save(99, "orphan", ColorEnum.green, 2, true);
		// Category 364 is kept although it was never stored, while 99 is dropped, so the count is
		// 2.
		db.updateNote(new Note(364, "M", "whole start", 50, "med", ColorEnum.pink, Note.Type.MBN, 3, false));
		NotesListAdapter a = adapter();
		assertEquals(2, a.getCount());

		View row = a.getView(0, null, null);
		TextView tv = row.findViewById(R.id.note_tv);
		assertEquals("cardio note", tv.getText().toString());
		// A blue note gets the background colour 0xFFBBDEFB.
		assertEquals(0xFFBBDEFB, ((ColorDrawable) tv.getBackground()).getColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.bt_notes_edit).getVisibility());
		row = a.getView(1, null, null);
		// A non-editable note hides its edit and delete buttons.
		assertEquals(View.GONE, row.findViewById(R.id.bt_notes_edit).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.bt_notes_delete).getVisibility());
		AlertDialog d = click(a, 1, R.id.note_tv); // the text of a non-editable note opens read-only
		assertFalse(((NotesView) shadowOf(d).getView()).getChildAt(0).isEnabled());
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// An editable note opens with its text field enabled.
		assertTrue(((NotesView) shadowOf(click(a, 0, R.id.note_tv)).getView()).getChildAt(0).isEnabled());

		a.setListType(ListType.NOTES_LIST_SMALL);
		row = a.getView(0, null, null);
		assertEquals("T1", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("start", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("cardio note", ((TextView) row.findViewById(R.id.note_tv)).getText().toString());
		ImageView icon = row.findViewById(R.id.icon_iv);
		// The small row shows the category icon stored for Cardio, 3 px wide.
		assertEquals(3, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		row = a.getView(1, null, null);
		// A limit of 50 exceeds the content's length, so the whole content is shown.
		assertEquals("whole start", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		icon = row.findViewById(R.id.icon_iv);
		// Category 364 has no icon, so the default image is used.
		assertEquals(R.drawable.img_cat_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void saveInEditDialogStoresTextAndTypeByColour() {
		save(7, "blue", ColorEnum.blue, 1, true);
		save(7, "yellow", ColorEnum.yellow, 2, true);
		NotesListAdapter a = adapter();
		for (int i = 0; i < 2; i++) {
			AlertDialog d = click(a, i, R.id.bt_notes_edit);
			((EditText) ((NotesView) shadowOf(d).getView()).getChildAt(0)).setText("new " + i);
			press(d, AlertDialog.BUTTON_POSITIVE);
		}
		ArrayList<Note> notes = db.getAllNotes(act, false);
		assertEquals("new 0", notes.get(0).getNote());
		// After saving, each type still follows the colour: the yellow note stays MBN and the blue
		// one FTD.
		assertEquals(Note.Type.MBN, notes.get(0).getType());
		assertEquals("new 1", notes.get(1).getNote());
		assertEquals(Note.Type.FTD, notes.get(1).getType());

		// The neutral button removes the note from both the adapter and the database and sends one
		// refresh.
		press(click(a, 1, R.id.bt_notes_edit), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(1, a.getCount());
		assertEquals(1, db.getAllNotes(act, false).size());
		assertEquals(1, refreshed);
	}

	@Test
	public void deleteAsksThenRemovesAndFinishesWhenEmpty() {
		Note first = save(7, "one", ColorEnum.green, 1, true);
		save(7, "two", ColorEnum.green, 2, true);
		NotesListAdapter a = adapter();
		AlertDialog d = click(a, 0, R.id.bt_notes_delete);
		// Delete first asks for confirmation with this message.
		assertEquals(act.getString(R.string.notes_delete_confirmation), shadowOf(d).getMessage().toString());
		// Cancelling changes nothing and sends no refresh.
		press(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, a.getCount());
		assertEquals(2, db.getAllNotes(act, false).size());
		assertEquals(0, refreshed);

		press(click(a, 0, R.id.bt_notes_delete), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, a.getCount());
		ArrayList<Note> left = db.getAllNotes(act, false);
		assertEquals(1, left.size());
		// The note removed was the one in row 0.
		assertNotEquals(first.getId(), left.get(0).getId());
		assertEquals(1, refreshed);
		// One note remains, so the activity stays open.
		assertFalse(act.isFinishing());

		press(click(a, 0, R.id.bt_notes_delete), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, db.getAllNotes(act, false).size());
		// Deleting the last note finishes the activity.
		assertTrue(act.isFinishing());
	}

	@Test
	public void filterRefreshAndSortReadNotesDB() {
		// Built before any save, the adapter starts empty.
		NotesListAdapter a = adapter();
		save(7, "Aspirin dose", ColorEnum.yellow, 1, true);
		save(7, "heart", ColorEnum.blue, 3, true);
		save(7, "other", ColorEnum.pink, 2, true);
		save(99, "aspirin gone", ColorEnum.blue, 4, true);
		a.refresh();
		// The note under category 99 is dropped, leaving 3 notes.
		assertEquals(3, a.getCount());
		// addNote appends directly, without reading the database again.
		a.addNote(save(7, "late", ColorEnum.green, 9, true));
		a.addNote(save(7, "same", ColorEnum.green, 2, true));
		// Ascending by time: 1, then the two notes at time 2 in insertion order, then 3 and 9.
		String[] order = { "Aspirin dose", "other", "same", "heart", "late" };
		for (int round = 0; round < 2; round++) { // notes of equal time keep their order
			a.sort();
			for (int i = 0; i < 5; i++)
				assertEquals(order[i], ((Note) a.getItem(i)).getNote());
		}

		// A colour filter keeps only blue; the blue note under 99 was never listed.
		a.filterNotes(new NoteFilter(ColorEnum.blue, null));
		assertEquals(1, a.getCount());
		assertEquals("heart", ((Note) a.getItem(0)).getNote());
		// The text filter ignores case.
		a.filterNotes(new NoteFilter(null, "ASPIRIN"));
		assertEquals(1, a.getCount());
		assertEquals("Aspirin dose", ((Note) a.getItem(0)).getNote());
		// The text filter also matches titles, so "t3" finds T3.
		a.filterNotes(new NoteFilter(null, "t3"));
		assertEquals(1, a.getCount());
		assertEquals("heart", ((Note) a.getItem(0)).getNote());
	}
}
