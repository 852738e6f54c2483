package com.quanetix.android.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The drug interactions category; a content category (clickable, as ContentCategory).
 */
public class DrugInteractionsCategory extends ContentCategory {

	/**
	 * @see ContentCategory#ContentCategory(String, int, int, int)
	 */
	public DrugInteractionsCategory(String name, int bookVersion, int metaId, int ctag) {
		super(name, bookVersion, metaId, ctag);
	}

	/**
	 * Constructor from Parcel.
	 *
	 * @param in Parcel from which to read this object
	 */
	public DrugInteractionsCategory(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<DrugInteractionsCategory> CREATOR = new Parcelable.Creator<DrugInteractionsCategory>() {
		public DrugInteractionsCategory createFromParcel(Parcel in) {
			return new DrugInteractionsCategory(in);
		}

		public DrugInteractionsCategory[] newArray(int size) {
			return new DrugInteractionsCategory[size];
		}
	};
}
