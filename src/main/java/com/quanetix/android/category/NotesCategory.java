package com.quanetix.android.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The notes category.
 */
public class NotesCategory extends Category {

	/**
	 * Constructor only building it using a name.
	 *
	 * @param name the category name
	 */
	public NotesCategory(String name) {
		setName(name);
	}

	/**
	 * Constructor from Parcel.
	 *
	 * @param in Parcel from which to read this object
	 */
	public NotesCategory(Parcel in) {
		super(in);
	}

	/**
	 * Returns true; the category is opened by tapping it in the category list.
	 *
	 * @see com.quanetix.android.category.Category#getIsClickable()
	 */
	@Override
	public boolean getIsClickable() {
		return true;
	}

	public static final Parcelable.Creator<NotesCategory> CREATOR = new Parcelable.Creator<NotesCategory>() {
		public NotesCategory createFromParcel(Parcel in) {
			return new NotesCategory(in);
		}

		public NotesCategory[] newArray(int size) {
			return new NotesCategory[size];
		}
	};
}
