package com.quanetix.android.category;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A MedlineCategory that keeps the name it is given (see MedlineCategory.setName) instead of the
 * fixed "PRIME PubMed Search".
 */
public class ForuCategory extends MedlineCategory {

	public ForuCategory(Context context) {
		super(context);
	}

	/**
	 * Constructor from Parcel, so a parcelled ForuCategory comes back as one rather than as a
	 * MedlineCategory (MedlineCategory.CREATOR would otherwise be used).
	 *
	 * @param in Parcel from which to read this object
	 */
	public ForuCategory(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<ForuCategory> CREATOR = new Parcelable.Creator<ForuCategory>() {
		public ForuCategory createFromParcel(Parcel in) {
			return new ForuCategory(in);
		}

		public ForuCategory[] newArray(int size) {
			return new ForuCategory[size];
		}
	};
}
