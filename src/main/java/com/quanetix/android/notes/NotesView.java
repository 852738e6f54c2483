package com.quanetix.android.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The text of one note in an EditText, shown in a dialog by showNotesDialog. The dialog tells the
 * handler what the user chose: what 0 for Cancel, what 1 with the edited note in obj for Save,
 * what 2 with the list position in arg1 for Delete (see NotesListAdapter's notesHandler).
 */
public class NotesView extends LinearLayout {

    private Activity activity;
    private Handler handler;
    private Note note;
    private int position;
    private EditText noteEt;
    private boolean editable;

    /**
     * When editable is false the text cannot be changed and the dialog has only Cancel.
     */
    public NotesView(Activity activity, Handler handler, Note note, int position, boolean editable) {
	super(activity);
	this.activity = activity;
	this.handler = handler;
	this.note = note;
	this.position = position;
	this.editable = editable;

	noteEt = new EditText(activity);
	noteEt.setText(note.getNote());
	noteEt.setBackgroundColor(note.getColorInfo().getColorInt());
	noteEt.setEnabled(editable);
	addView(noteEt, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		LayoutParams.WRAP_CONTENT));
    }

    public void showNotesDialog(View view) {
	AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view);
	if (editable)
	    builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			note.setNote(noteEt.getText().toString());
			handler.sendMessage(handler.obtainMessage(1, note));
		    }
		})
		.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			Message msg = handler.obtainMessage(2);
			msg.arg1 = position;
			handler.sendMessage(msg);
		    }
		});
	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			handler.sendEmptyMessage(0);
		    }
		})
		.show();
    }
}
