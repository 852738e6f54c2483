package com.quanetix.android.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetix.android.R;
import com.quanetix.android.UBActivity;
import com.quanetix.android.images.CatImageCache;
import com.quanetix.android.resource.ResourceRec;
import com.quanetix.android.utility.PropsLoader;

/**
 * A category created from a resource record. It displays the grasp banner view.
 */

public class GraspCategory extends Category
{
	// Resource ID of the resource record this category was built from
	private int resId = -1;
	// URL to take us to the "More Content Decks" page
	private String moreDecksUrl;
	// base of the new grasp URL, based on the url for the "More Content Decks" link
	private String newGraspUrlBase;	
	// deck id part of the new grasp URL
	private String newGraspUrlAppend;	
	/**
	 * Banner height in pixels, or -1 until the first image banner is built. It is computed once
	 * per instance and then reused even if tab mode or screen width later changes. It is not
	 * parcelled, so an instance rebuilt from a Parcel computes it again.
	 */
	private int panelHeight = -1;

	/**
	 * Constructor

	 * @param rec the ResourceRec
	 *            containing data to create this category
	 */
	public GraspCategory(Context context, ResourceRec rec)
	{
		String extra=rec.getExtra();
		// The extra is split at the first '^': the text before it is the name and the text after
		// it is the URL. Without a '^' the whole extra is the name, and the URL and both grasp
		// fields stay null.
		int markPosition=extra.indexOf('^');
		String name=markPosition==-1?extra:extra.substring(0,markPosition);
		resId=rec.getIDasInt();
		moreDecksUrl=markPosition==-1?null:extra.substring(markPosition+1);
		if(moreDecksUrl != null) {
			
			// replace "%id%" with customer key, as obtained from the properties
			moreDecksUrl = moreDecksUrl.replace("%id%", 
									PropsLoader.getProperties(context).getCustomerKey());
			
			// handle for newGraspUrl - set newGraspUrlBase = moreDecksUrl up to and 
			// including first instance of "xxx.com/foo" - where foo is deckid
			newGraspUrlBase = moreDecksUrl.replaceAll("(.*\\.com/[^/]+)/.*$", "$1");
			// and then break it apart to get the deckid alone
			newGraspUrlAppend = moreDecksUrl.replaceAll(".*\\.com/([^/]+)/.*$", "$1");
		}
		setName(name);
	}

	/**
	 * Constructor only building it using a name.
	 * 
	 * @param name the category name
	 */
	public GraspCategory(String name)
	{
		setName(name);
	}
	
	/**
	 * Constructor from Parcel.
	 * 
	 * @param in Parcel from which to read this object
	 */
	public GraspCategory(Parcel in) {
		// Fields must be read in the same order writeToParcel writes them, after the superclass
		// fields.
		super(in);
		resId = in.readInt();
		moreDecksUrl = in.readString();
		newGraspUrlBase = in.readString();
		newGraspUrlAppend = in.readString();
	}
	
	public void setBanner(Activity activity, ViewGroup banner) 
	{
		// remove existing views
		banner.removeAllViews();
		// banner image if tablet or in portrait orientation
		if(UBActivity.getTabMode() || !UBActivity.isLandscape(activity)) {
			// The bitmap is decoded only to read its dimensions; the ImageView below loads the
			// drawable again for display.
			if(panelHeight == -1) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				DisplayMetrics metrics = UBActivity.getDisplayMetrics(activity);
				// this is necessary to prevent downsampling of the image when loaded
				// (otherwise the density simply gets replaced and you get a smaller
				// image...)
				opts.inTargetDensity = metrics.densityDpi;
				Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.img_grasp_banner, opts);
				// Integer math multiplies before dividing to keep precision. Example with a
				// 1280x200 image: a tablet at 320 dpi gives 640*200/1280 = 100. A phone 720 pixels
				// wide gives 720*200/1280 = 112, with the .5 truncated.
				int origWidth = b.getWidth();
				int origHeight = b.getHeight();
				// do some math to how big the image is going to be
				if(UBActivity.getTabMode())
					// scale to a width of twice the screen density
					panelHeight = (metrics.densityDpi * 2) * origHeight / origWidth;
				else
					// multiplies by factor to fit across screen width
					// still there is the roundoff involved here
					panelHeight = metrics.widthPixels * origHeight / origWidth;
			}
				
			ImageView panel = new ImageView(activity);
			panel.setImageResource(R.drawable.img_grasp_banner);
			// FIT_XY stretches the image to full width by panelHeight, so the aspect ratio is kept
			// only through the panelHeight calculation above.
			panel.setScaleType(ImageView.ScaleType.FIT_XY);
			banner.addView(panel,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, panelHeight));
		}
		else {
			// This is a phone in landscape: a plain list row is shown in place of the tall image.
			setIconAndTextBanner(activity, banner);
		}
	}
	
	/**
	 * Builds a view containing icon and text of category, when in Landscape mode
	 * on a normal (non-tablet) device.
	 * 
	 * @param activity the Activity in which to work
	 * @param banner the banner panel to build it into
	 */
	private void setIconAndTextBanner(Activity activity, ViewGroup banner) 
	{
		// create (inflate) the row view that is defined in the "cat_list_item.xml" file
		LinearLayout view = (LinearLayout) 
				activity.getLayoutInflater().inflate(R.layout.cat_list_item, null);
		
		// set the text for the row
		TextView tt = (TextView) view.findViewById(R.id.list_item_text);
		tt.setText(getName());
		// set the image
		ImageView iv = (ImageView) view.findViewById(R.id.list_item_image);
		CatImageCache.getCatImageCache().
			getCatIcon(activity, this, iv, false);			

		// add line (and image) to banner panel
		banner.addView(view);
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
		// The superclass fields go first; the Parcel constructor reads them back in this order.
		super.writeToParcel(out, flags);
		out.writeInt(resId);
		out.writeString(moreDecksUrl);
		out.writeString(newGraspUrlBase);
		out.writeString(newGraspUrlAppend);
	}

	/** 
	 * Returns true; this category is always clickable.
	 * 
	 * @see com.quanetix.android.category.Category#getIsClickable()
	 */
	@Override
	public boolean getIsClickable()
	{
		return true;
	}
	
	/**
	 * gets the moreDecksUrl, the part of the resource record extra after the '^',
	 * with "%id%" replaced by the customer key
	 * 
	 * @return the moreDecksUrl
	 */
	public String getMoreDecksUrl() {
		return moreDecksUrl;
	}

	/**
	 * gets the newGraspUrlAppend, after appropriate replacements and stripping parts
	 * out of moreDecksUrl.
	 * 
	 * @return the newGraspUrlAppend
	 */
	public String getNewGraspUrlAppend() {
		return newGraspUrlAppend;
	}

	/**
	 * gets the newGraspUrlBase, after appropriate replacements and stripping parts
	 * out of moreDecksUrl.
	 * @return the newGraspUrlBase
	 */
	public String getNewGraspUrlBase() {
		return newGraspUrlBase;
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
	 * Parcelable interface field--tells system how to create category from
	 * Parcel.
	 */
	public static final Parcelable.Creator<GraspCategory> CREATOR = 
		new Parcelable.Creator<GraspCategory>() 
	{
		public GraspCategory createFromParcel(Parcel in) {
			return new GraspCategory(in);
		}

		public GraspCategory[] newArray(int size) {
			return new GraspCategory[size];
		}
	};	
}
