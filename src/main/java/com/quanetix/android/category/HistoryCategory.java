package com.quanetix.android.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The history category.
 */
public class HistoryCategory extends Category {

	/**
	 * Constructor only building it using a name.
	 *
	 * @param name the category name
	 */
	public HistoryCategory(String name) {
		setName(name);
	}

	/**
	 * Constructor from Parcel.
	 *
	 * @param in Parcel from which to read this object
	 */
	public HistoryCategory(Parcel in) {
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

	public static final Parcelable.Creator<HistoryCategory> CREATOR = new Parcelable.Creator<HistoryCategory>() {
		public HistoryCategory createFromParcel(Parcel in) {
			return new HistoryCategory(in);
		}

		public HistoryCategory[] newArray(int size) {
			return new HistoryCategory[size];
		}
	};
}
