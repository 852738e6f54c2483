package com.quanetix.android.category;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.quanetix.android.UBActivity;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.resource.ResourceRec;
import com.quanetix.android.utility.PropsLoader;

import java.util.StringTokenizer;

/**
 * A "MLC" category created from a result set record in the 'MLC' resource table. 
 * It extends the base ContentCategory and adds in some functionality for our implementation
 * of medline/pubmed (special url structures, etc.)
 * <p>
 * NOTE: this category might not actually be built from a resources record. Medline is
 * also enabled for the medline app and for apps that have "JNL" or "FRU" resources.
 * 
 */

public class MedlineCategory extends ContentCategory 
{	
	/**
	 * MedlineCategory names, and prefixes for URLs out of this category for
	 * some URLs taken from Medline full records.
	 */
 	public static final String MEDLINE_JOURNALS_CAT_NAME = "Medline Journals";
 	public static final String MEDLINE_JOURNALS_CAT_CODE_STRING_FOR_SORTING = "53";
 	
	public static final String PMID_PREFIX_1 =  "medline/ebm/record/";

	public static final String VIEWDB_URL_START = "viewdb://";

	private static final String PMID_PREFIX_NEW =  "medline/appcitation/";
	public static final String PMID_RECVIEW_PREFIX =  "/medline/citation/";

	// prefix of PMID urls passed through the main servlet
	public static final String PMID_PREFIX_2 = UBActivity.getMainServletName() + "/capi/";
	
	// default base url suffix; 
	// Used with base_url from properties file to obtain URL for actual call.
	private static final String DEFAULT_BASE_URL_APPEND = UBActivity.getMainServletName() + "/";

	/**
	 * base URL to use for medline/pubMed--the base url plus the main servlet name
	 */
	private String baseUrl = null;
	/**
	 * iconType is not parcelled, so an instance rebuilt from a Parcel always starts with
	 * default_icon.
	 */
	private IconType iconType = IconType.default_icon;
	private boolean isMedlineEnabled = false;	

	/**
	 * alternate constructor, doesn't actually get categories from DB, but
	 * builds the resource record into the MedlineCategory.
	 * 
	 * @param context the context
	 */
	public MedlineCategory(Context context)
	{
		// The checks are tried in priority order: an MLC record, then the medline app, then any
		// JNL or FRU record. The JNL/FRU path enables medline without calling setName.
		ResourceDB rDB = ResourceDB.getResourceDB(context);
		// old way was from the "MLC" resource record
		ResourceRec mlcRec = rDB.getResourceByType(context, "MLC");
		if(mlcRec != null) {
			// the extra field (1st part, if there is a '^') holds the 
			// name for the medline category
			String rrExtra = mlcRec.getExtra();
			int caretPos = rrExtra.indexOf('^');
			// Unless this is a ForuCategory, the overridden setName ignores this value and stores
			// the fixed text.
			setName(caretPos == -1 ? rrExtra : rrExtra.substring(0, caretPos));
			// flag it is as active
			isMedlineEnabled = true;
		}
		else if(UBActivity.isMedlApp(context)) {
			// PRIME PubMed Search - = for medline app
			setName("PRIME PubMed Search");
			// flag it is as active
			isMedlineEnabled = true;
		}
		// if there is a "JNL" or "FRU" entry in the resources
		// table, we will (by default) be enabling medline.
		else if(rDB.getResourceByType(context, "JNL") != null ||
				rDB.getResourceByType(context, "FRU") != null)
			isMedlineEnabled = true;

		// baseUrl stays null when medline is not enabled.
		if(isMedlineEnabled) {
			// medline/pubMed base url is the base url plus the main servlet name 
			baseUrl = PropsLoader.getProperties(context).
			    		getBaseUrl(context) + DEFAULT_BASE_URL_APPEND;
		}
	}

	/**
	 * Constructor from Parcel.
	 * 
	 * @param in Parcel from which to read this object
	 */
	public MedlineCategory(Parcel in) {
		super(in);
		baseUrl = in.readString();
		// The flag travels as the string "true" or "false"; see writeToParcel, which must write it
		// in this position.
		isMedlineEnabled = in.readString().equals("true");
	}

	/**
	 * setter for name - extended solely for case for medline, where
	 * it always uses the string "PRIME PubMed Search".
	 * 
	 * @param name the name as from the resource list
	 */
	@Override
	protected void setName(String name) 
	{
		// if this MedlineCategory is not instance of a ForuCategory, then use the fixed
		// "PRIME PubMed Search" text
		if(!(this instanceof ForuCategory))
			this.name = "PRIME PubMed Search";
		// else let ForuCategory set the name as it normally does
		else
			this.name = name;
	}
	
	/**
	 * Helper method that tells us whether a given URL is a medline or other type of localized UB url
	 * 
	 * @param url
	 */
	public static boolean isMedlineUrl(String url)
	{
		// check for a viewdb:// if we have that, then it is one of ours
		if(url.startsWith(VIEWDB_URL_START))
			return true;
		
		// if url has PMID_PREFIX_1 or PMID_PREFIX_2 in it then yes
		if(url.contains(PMID_PREFIX_1) || url.contains(PMID_PREFIX_2))
			return true;

		return false;
	}
	
	/**
	 * Extracts the PMID from a medline url
	 * 
	 * @param url the url
	 * @return the PMID
	 */
	public static String getPMIDFromUrl(String url)
	{
		// this is a PMID URL; either our older "PMID_PREFIX_1" or PMID_PREFIX_2
		// the PMID is the next part.
		String prefix = "", prefix1 = PMID_PREFIX_1;
		// PMID_PREFIX_1 is checked before PMID_PREFIX_2. In both cases the first occurrence of the
		// prefix is used.
		int pmidPrefixPos = -1;
		
		if(url.contains(prefix1)) {
			pmidPrefixPos = url.indexOf(prefix1);
			prefix = prefix1;
		}
		else {
			// else got to check for this prefix
			prefix1 = PMID_PREFIX_2;
			if(url.contains(prefix1)) {
				pmidPrefixPos = url.indexOf(prefix1);
				prefix = prefix1;
			}
		}
		
		// check if we have one of these
		if(pmidPrefixPos != -1) {
			// yes; the PMID is chars following this prefix pos.
			int start = pmidPrefixPos + prefix.length();
			// next char is either going to be the end of the string or a "/"
			int finish = url.indexOf('/', start);
			// The PMID ends at the next '/', or at '?' if there is no later '/'. Otherwise it runs
			// to the end of the string. Examples: ".../record/12345/full_citation",
			// ".../record/12345?x=1" and ".../record/12345" all give "12345".
			if(finish == -1)
				finish = url.indexOf('?', start);
			// if not "/" at this point, then is will be the rest of the string.
			return (finish != -1 ? url.substring(start, finish) : url.substring(start));
		}
		else if(url.startsWith(VIEWDB_URL_START)) {
			// else check if this is the one that has the PMID appended to end as a parameter
			return getPMIDFromUrlParams(url);
		}
				
		return null;
	}

	/**
	 * get the PMID from a viewdb URL passed in as a parameter ("id" or "pmid")
	 * 
	 * @param url
	 * @return the PMID
	 */
	private static String getPMIDFromUrlParams(String url)
	{
		String pmid = null;
		// let the URI class handle the query string stuff.
		Uri uri = Uri.parse(url);
		String query = uri.getQuery();
		// A URL with no query string gives a null PMID.
		if(query != null) {
			// by delims of &, then look for a field which equals "id" or "pmid" by delims of =; 
			// value is next token
			for(StringTokenizer toker1 = new StringTokenizer(query, "&");
					toker1.hasMoreTokens();) {
				String keyValPair = toker1.nextToken();
				StringTokenizer toker2 = new StringTokenizer(keyValPair, "=");
				// should be "id" or "pmid" followed by pmid value
				if(toker2.countTokens() == 2) {
					String key = toker2.nextToken();
					if(key.equalsIgnoreCase("id") || key.equalsIgnoreCase("pmid")) {
						pmid = toker2.nextToken();
						break;
					}
				}
			}
		}
		return pmid;
	}

	/**
	 * Given a medline url, convert this to the form
	 * "{serverUrl}medline/ebm/record/{PMID}/full_citation"
	 */
	public static String convertViewDBUrlToHttp(String serverUrl, String url)
	{
		String newUrl = url;
		
		// get the pmid out if this is a medline url
		if(isMedlineUrl(url)) {
			// this is a medline/pubMed url; we construct the new-style
			newUrl = serverUrl + PMID_PREFIX_1 + getPMIDFromUrl(url) + "/full_citation";
		}

		return newUrl;
	}
	
	/**
	 * convertViewDBUrlToHttpNew - used in converting a "viewdb://" url to the 
	 * style "https://{ServerUrlAndDomain}/medline/appcitation/{PMID}"
	 * 
	 * @param serverUrl the server url and domain name
	 * @param url the viewdb:// url to convert
	 * @return the new url style
	 */
	public static String convertViewDBUrlToHttpNew(String serverUrl, String url)
	{
		// As above, non-medline URLs pass through unchanged and serverUrl needs a trailing '/'.
		String newUrl = url;
		
		// get the pmid out if this is a medline url
		if(isMedlineUrl(url)) {
			// this is a medline/pubMed url; we construct the new-style
			newUrl = serverUrl + PMID_PREFIX_NEW 
					+ getPMIDFromUrl(url);
		}

		return newUrl;
	}
	
	/**
	 * Builds url of form http://{domain}/medline/appcitation/{PMID}.
	 * 
	 * @param serverUrl the server URL
	 * @param pmid the PMID
	 * @return the new url style
	 */
	public static String getPMIDUrl(String serverUrl, String pmid)
	{
		// No separator is added, so serverUrl must already end in '/'.
		return serverUrl + PMID_PREFIX_NEW + pmid;
	}
	
	/**
	 * writes the category to a parcel
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		// The write order must match the Parcel constructor: superclass fields, then baseUrl, then
		// the flag.
		super.writeToParcel(out, flags);
		out.writeString(baseUrl);
		out.writeString(isMedlineEnabled ? "true" : "false");
	}
	
	/**
	 * Get the base URL to use for the medline servlet
	 * 
	 * @return the base url
	 */
	public String getBaseUrl()
	{
		return baseUrl;
	}
	
	/**
	 * getter for iconType
	 * 
	 * @return the iconType
	 */
	public IconType getIconType()
	{
		return iconType;
	}
	
	/**
	 * getter for isMedlineEnabled
	 * 
	 * @return true if this app has the medline option enabled
	 */
	public boolean getMedlineEnabled()
	{
		return isMedlineEnabled;
	}
	
	/**
	 * setter for iconType
	 * 
	 * @param iconType the iconType to set
	 */
	public void setIconType(IconType iconType)
	{
		this.iconType = iconType;
	}
	
	/**
	 * Parcelable interface--this tells the system how to create a category
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<ContentCategory> CREATOR = 
		new Parcelable.Creator<ContentCategory>() 
	{
		public ContentCategory createFromParcel(Parcel in) {
			// The creator is typed as ContentCategory but always builds a MedlineCategory.
			return new MedlineCategory(in);
		}

		public ContentCategory[] newArray(int size) {
			return new MedlineCategory[size];
		}
	};	
	

	/**
	 * The types of icons that are to be shown--by default it is the MLC
	 * icon.
     */	
	public enum IconType { 
		default_icon, 
		notes_citation,
		favs_citation,
		favs_search }
	
}
