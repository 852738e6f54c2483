package com.quanetix.android.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The journals category.
 */
public class JournalCategory extends Category {

	/**
	 * Constructor only building it using a name.
	 *
	 * @param name the category name
	 */
	public JournalCategory(String name) {
		setName(name);
	}

	/**
	 * Constructor from Parcel.
	 *
	 * @param in Parcel from which to read this object
	 */
	public JournalCategory(Parcel in) {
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

	public static final Parcelable.Creator<JournalCategory> CREATOR = new Parcelable.Creator<JournalCategory>() {
		public JournalCategory createFromParcel(Parcel in) {
			return new JournalCategory(in);
		}

		public JournalCategory[] newArray(int size) {
			return new JournalCategory[size];
		}
	};
}
