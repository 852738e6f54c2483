package com.quanetix.android.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The favorites category.
 */
public class FavoritesCategory extends Category {

	/**
	 * Constructor only building it using a name.
	 *
	 * @param name the category name
	 */
	public FavoritesCategory(String name) {
		setName(name);
	}

	/**
	 * Constructor from Parcel.
	 *
	 * @param in Parcel from which to read this object
	 */
	public FavoritesCategory(Parcel in) {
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

	public static final Parcelable.Creator<FavoritesCategory> CREATOR = new Parcelable.Creator<FavoritesCategory>() {
		public FavoritesCategory createFromParcel(Parcel in) {
			return new FavoritesCategory(in);
		}

		public FavoritesCategory[] newArray(int size) {
			return new FavoritesCategory[size];
		}
	};
}
