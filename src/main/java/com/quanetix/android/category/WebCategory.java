package com.quanetix.android.category;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quanetix.android.resource.ResourceDB;

/**
 * A category created from a resource record, holding a name and a url.
 * 
 */

public class WebCategory extends Category 
{
	// Resource ID of the resource record this category was built from
	private int resId;
	// URL to take us to the web page
	private String url;
	
	/**
	 * Constructor
	 * 
	 * @param context Context object
	 * @param resId the resource record ID
	 * @param id the value to replace "%id%" with in the url
	 */
	public WebCategory(Context context, int resId, String id)
	{
		this.resId = resId;
		
		// the extra field for a resource record has two parts to it; 
		// the first part is displayed as the name and the second part is the url
		String extra=ResourceDB.getResourceDB(context).getResourceByID(context,resId).getExtra();
		int markPos = extra.indexOf('^');
		String name = (markPos == -1) ? extra : extra.substring(0, markPos);
		// With no '^' the url is null, and the category is then not clickable.
		String url = (markPos==-1) ? null : extra.substring(markPos + 1);
		
		// if the url field is not null, then we have to replace the key (id)
		// specified there.
		if(url != null) {				
			// String.replace substitutes every "%id%" occurrence, not only the first.
			url = url.replace("%id%", id);
		}
		
		this.url=url;
   
		// this gives us the default name.
		setName(name);
   }

	/**
	 * Constructor only building it using a name.
	 * 
	 * @param name the category name
	 */
	public WebCategory(String name)
	{
		setName(name);
	}

	/**
	 * Constructor from Parcel.
	 * 
	 * @param in Parcel from which to read this object
	 */
	public WebCategory(Parcel in) {
		super(in);
		resId = in.readInt();
		url = in.readString();
	}

	/** 
	 * Returns true if category has a non-empty url.
	 * 
	 * @see com.quanetix.android.category.Category#getIsClickable()
	 */
	@Override
	public boolean getIsClickable()
	{
		// An extra ending in '^' yields an empty url, which also counts as not clickable.
		return url != null && url.length() > 0;
	}

	/**
	 * Required override.
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes category object to Parcel.
	 * 
	 * @param out Parcel to which to write contents
	 * @param flags additional flags about how object should be written	 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		// The write order must match the Parcel constructor: superclass fields, then resId, then
		// url.
		super.writeToParcel(out, flags);
		out.writeInt(resId);
		out.writeString(url);
	}

	/**
	 * Gets copy of resources DB ID
	 * 
	 * @return a copy of resources DB ID
	 */
	public int getResId() {
		return resId;
	}

	/**
	 * Gets the url
	 * 
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	/*
	 * Parcelable interface field
	 */
	public static final Parcelable.Creator<WebCategory> CREATOR = new Parcelable.Creator<WebCategory>() {
		public WebCategory createFromParcel(Parcel in) {
			return new WebCategory(in);
		}

		public WebCategory[] newArray(int size) {
			return new WebCategory[size];
		}
	};	
	
}
