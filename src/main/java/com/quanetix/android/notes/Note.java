package com.quanetix.android.notes;

/**
 * A note the user attached to a place in a record: the record's category (catcode) and title, the
 * text the note starts at (startLocation, of which length characters belong to the note), the note
 * text itself, its colour, type and time. The id is -1 until NotesDB saves the note.
 */
public class Note {

    public enum Type {
	MBN, FTD
    }

    /**
     * Each colour carries the ARGB value the note is drawn on; all are light, so black text stays
     * readable.
     */
    public enum ColorEnum {
	blue(0xFFBBDEFB), yellow(0xFFFFF59D), green(0xFFC8E6C9), pink(0xFFF8BBD0);

	private final int colorInt;

	ColorEnum(int colorInt) {
	    this.colorInt = colorInt;
	}
    }

    public static class ColorInfo {
	private final ColorEnum colorEnum;

	public ColorInfo(ColorEnum colorEnum) {
	    this.colorEnum = colorEnum;
	}

	public ColorEnum getColorEnum() {
	    return colorEnum;
	}

	public int getColorInt() {
	    return colorEnum.colorInt;
	}
    }

    private long id = -1;
    private int catcode;
    private String title;
    private String startLocation;
    private int length;
    private String note;
    private ColorEnum color;
    private Type type;
    private long time;
    private boolean editable;

    /**
     * color and type must not be null: NotesDB stores and restores them by name.
     */
    public Note(int catcode, String title, String startLocation, int length, String note,
	    ColorEnum color, Type type, long time, boolean editable) {
	this.catcode = catcode;
	this.title = title;
	this.startLocation = startLocation;
	this.length = length;
	this.note = note;
	this.color = color;
	this.type = type;
	this.time = time;
	this.editable = editable;
    }

    public long getId() {
	return id;
    }

    void setId(long id) {
	this.id = id;
    }

    public int getCatcode() {
	return catcode;
    }

    public String getTitle() {
	return title;
    }

    public String getStartLocation() {
	return startLocation;
    }

    public int getLength() {
	return length;
    }

    public String getNote() {
	return note;
    }

    public void setNote(String note) {
	this.note = note;
    }

    public Type getType() {
	return type;
    }

    public void setType(Type type) {
	this.type = type;
    }

    public long getTime() {
	return time;
    }

    public boolean isEditable() {
	return editable;
    }

    public ColorInfo getColorInfo() {
	return new ColorInfo(color);
    }
}
