package com.quanetix.android.notes;

/**
 * What NotesDB.getFilteredNotes keeps: notes of the colour, when one is given, whose text or title
 * contains the match text, ignoring case, when one is given. Either may be null.
 */
public class NoteFilter {
    private Note.ColorEnum color;
    private String matchText;

    public NoteFilter(Note.ColorEnum color, String matchText) {
	this.color = color;
	this.matchText = matchText;
    }

    public Note.ColorEnum getColor() {
	return color;
    }

    public String getMatchText() {
	return matchText;
    }
}
