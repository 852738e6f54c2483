package com.quanetix.android.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category with book content, identified by its category tag (ctag).
 */
public class ContentCategory extends Category {

	private int ctag;								// Category tag (code)

	/**
	 * @param name Friendly category name.
	 * @param bookVersion Book version.
	 * @param metaId Category data file (cat_data) without the extension.
	 * @param ctag Category tag (code).
	 */
	public ContentCategory(String name, int bookVersion, int metaId, int ctag) {
		super(name, bookVersion, metaId);
		this.ctag = ctag;
	}

	/**
	 * For subclasses with no book data (MedlineCategory): ctag is 0.
	 */
	protected ContentCategory() {
		super();
	}

	/**
	 * Constructor from Parcel.
	 *
	 * @param in Parcel from which to read this object
	 */
	public ContentCategory(Parcel in) {
		super(in);
		ctag = in.readInt();
	}

	/**
	 * Writes Category's fields, then ctag; the Parcel constructor reads them in this order.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(ctag);
	}

	@Override
	public boolean getIsClickable() {
		return true;
	}

	public static final Parcelable.Creator<ContentCategory> CREATOR = new Parcelable.Creator<ContentCategory>() {
		public ContentCategory createFromParcel(Parcel in) {
			return new ContentCategory(in);
		}

		public ContentCategory[] newArray(int size) {
			return new ContentCategory[size];
		}
	};
}
