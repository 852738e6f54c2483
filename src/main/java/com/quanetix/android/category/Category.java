package com.quanetix.android.category;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * This is the base class for all categories.
 */
public abstract class Category implements Parcelable {

	public enum LoadResult { not_loaded, load_failure, load_success }

	/**
	 * createCategory maps the stored integer category type by ordinal, with 0 being unspecified,
	 * so these constants must keep their order.
	 */
	public enum CatType {
		unspecified, index,
		journals, favorites, history, interactions, medline, weblink, grasp, notes, exams }

	protected String name;							// Friendly category name
	private int version;							// Book version.
	private int metaId;								// Category's meta data file (cat_data)

	protected LoadResult loadResult = LoadResult.not_loaded;

	/**
	 * Create a Category from the supplied arguments.
	 * @param name Friendly category name.
	 * @param bookVersion Book version.
	 * @param metaId Category data file (cat_data) without the extension.
	 */
	public Category(String name, int bookVersion, int metaId) {
		super();
		this.name = name;
		this.version = bookVersion;
		this.metaId = metaId;
	}

	/**
	 * For subclasses with no book data: the name is null, and version and metaId are 0.
	 */
	protected Category() {
		super();
		this.name = null;
		this.version = 0;
		this.metaId = 0;
	}

    /**
     * An out-of-range type, including a negative one, is logged and treated as unspecified. The
     * exact name "Drug Interactions" forces the interactions type whatever the stored value.
     * unspecified, index and exams all become ContentCategory.
     */
    public static Category createCategory( Context ctx, String name, int book_version, int metaId, int intCTAG, int intCatType) {
        CatType catType = CatType.unspecified;
        try {
            catType = CatType.values()[intCatType]; //unspecified when it is 0
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.i("ub","Categories.createCategory(), catName: "+name+", "+e);
        }
        if (name != null && name.equals("Drug Interactions")) catType = CatType.interactions;

        Category cat;
        switch (catType) {
            case journals:
                cat= new JournalCategory(name);
                break;
            case favorites:
                cat =  new FavoritesCategory(name);
                break;
            case history:
                cat =  new HistoryCategory(name);
                break;
            case interactions:
                cat =  new DrugInteractionsCategory(name, book_version, metaId, intCTAG);
                break;
            case medline:
                cat =  new MedlineCategory(ctx);
                break;
            case weblink:
                cat =  new WebCategory(name);
                break;
            case grasp:
                cat =  new GraspCategory(name);
                break;
            case notes:
                cat =  new NotesCategory(name);
                break;
            default:
                cat = new ContentCategory(name, book_version, metaId, intCTAG);
                break;
        }
        return cat;
    }

	/*
	 * Describe the kinds of special objects contained in the Parcel.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Create a Category object from a Parcel.
	 */
	public Category(Parcel in)
	{
		// Must read in the same order writeToParcel writes. Subclasses write their own fields
		// after these three.
		this.name = in.readString();
		this.version = in.readInt();
		this.metaId = in.readInt();
	}
	
	/**
	 * Write the contents of the Category object to a Parcel.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(this.name);
		out.writeInt(this.version);
		out.writeInt(this.metaId);
	}
	
	public abstract boolean getIsClickable ();
	
	/**
	 * @return the metaId
	 */
	public int getMetaId() {
		return metaId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return this.name;
	}

	protected void setName(String name) {
		this.name = name;
	}

}
