package com.quanetix.android;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quanetix.android.search.SearchFragment;
import com.quanetix.android.utility.PropsLoader;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Process-wide state: the cached analytics instance, the default cookie handler and the saved
 * search fragment state, which outlive any single activity.
 */
public class UBAndroid extends Application {

	public static final int BUILD_NUM = 668;

	public final static String TAG = "GoogleAnalytics";
	private static FirebaseAnalytics firebaseAnalytics = null;

	private static CookieManager cookieManager = null;

	public final String SEARCH_FRAG_TAG						= "search_fragment_tag";

	private Fragment.SavedState searchFragSavedState 		= null;


	/**
	 * The first caller's context creates the instance and later callers get the same one.
	 */
	public static FirebaseAnalytics getFirebaseAnalytics(Context ctx) {
		// Obtain the FirebaseAnalytics instance.
		if (firebaseAnalytics == null) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
		}
		return firebaseAnalytics;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Enable session cookies in Java HTTP requests
		if (cookieManager == null) {
			// A null store makes CookieManager use its own in-memory store, and ACCEPT_ALL keeps
			// cookies from every host. The static null check installs the handler only once per
			// process, so all java.net requests share one cookie jar.
			cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(cookieManager);
		}
	}
	
	
   // Editable list of analytics "views", which in most cases correspond
   // to the top-level fragment screens of the app
   public enum AnalyticsView {

       // App house-keeping
        onboarding,           	// onboarding flow
        alertcenter_view,     	// alert center screen
        alertdismissal,       	// alert dismissed by user
        alerttapped,			// when alert is tapped
        screen_view,			//  to track fragments without dedicated events
        settings,				// when user displays settings
        settings_open,			// when setting is clicked

        index_view,				// any time index is shown
        home_view,				// any time home is shown
        recents_view,			// any time recents is shown
        category_view,			// any time category is shown
        topic_view,				// any time topic is shown
        favorites_view,			// any time favs is shown (stats on fav dialog)
        journals_view,			// any time journals is shown
        medline_view,			// any time medline is shown
        drugeffects_view,		// any time drug effects is shown
        druginteractions_view,  // any time druginteractions is shown
        drugselection_view,     // any time Drug Index (Drug Selection) is shown
        notes_view,             // any time notes is shown
        foryou_view,            //when for you  shown,

		search_index,			//any time a new search occurs
		search_fulltext,		//any time a full text search occurs
		search_prime_pubmed,	//search triggerd from pub med service 
		grasp,					//any grasp search
		medline_share, 			//share was clicked
		review_prompt_ask,      //ask user if they love the app  

		
        
        // Launch and user account
		account_enter,       // any time a login attempt is made (username and password)
		
		app_skills,			//users skill levels
		glimpse_view,
		grasp_view,
        
        // UI Controls
        image_expand,         // taps to expand an image
		in_app_webview, //when an external url is tapped
        navigation,        // next/back, stepper, etc.

        // IAPs
        iap_view,             // IAP page is shown
        iap_trial,            // user selects free trial from IAP
		in_app_billing,       //URL clicks on a catalog items
		crosslink_click,      //when cross link icon (corresponds to related products) is clicked 
		related_products_click,         //when a specific ad's buy button is clicked in the related products screen
		related_products_learnmore,     //when a specific ad's "learn more" button is clicked in the related products screen 
		
        note_created,         // when user creates a note
        record_icons,         // when user clicks on drug icon in record
    }

	/**
	 * Log an event to firebase analytics
	 * Use this function if algo. logic is needed to compute "action" and "value" parameters for the event
	 * Otherwise, use 'logFirebaseAnalyticsEventMultiParam'

	 *
	 * @param view
	 *						- what product area is being used (corresponds to window shown to user e.g. index)
	 *						- use one of the defined enums "AnalyticsView"
	 * @param action
	 *						- what action is being taken by the user in the product area
	 * 						- use string; expect at run-time calculation (e.g. item selected, search mode)
	 * @param value
	 *						- what specific entity this action is being taken on
	 *						- use string; expect at run-time calculation (e.g. topic title, search string) 
	 * @param sourceClass
	 *						- added as GA label to help disambiguate events, especially user initiated actions
	 *						- classes making the calls should generally use app[Class].class.getSimpleName()
	 *						- or a custom String if this isn't a valid android app class (main function or similar)
	 * @param customLabel
	 *						- optional specific GA label override could be included
	 */
	public void logFirebaseAnalyticsEvent(AnalyticsView view, String action, String value, String sourceClass, String customLabel ) {

		// The enum constant name is the logged event name, so renaming a constant changes the
		// event name seen in analytics.
		String v = view.name();
		String a = (action==null ? "action" : action ); // set a default if necessary
		String val = (value==null ? "displayed" : value ); // set a default if necessary

		// The action becomes the parameter key and the value its value. For example, action
		// "topic" and value "Aspirin" give bundle entry topic=Aspirin and label "[topic:Aspirin]".
		String[] params = {a};
		String[] vals = {val};

		logFBEvent(v, params, vals, sourceClass, customLabel);
	}

	//Use this method when more params are involved
	public void logFirebaseAnalyticsEventMultiParam(AnalyticsView view, String[] params, String[] values, String cls, String customLabel ) {
		String v = view.name();
		logFBEvent(v, params, values, cls, customLabel);
	}

	//Use this method for custom event which are not part of AnalyticsView
	public void logFirebaseAnalyticsCustomEvent(String event, String param, String value, String sourceClass, String customLabel ) {
		logFBEvent(event, new String[]{param}, new String[]{value}, sourceClass, customLabel);
	}

	/**
	 * values must have at least as many entries as params. Extra values are ignored, and fewer
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private void logFBEvent(String event, String[] params, String[] values, String sourceClass, String customLabel) {
		Context context = getApplicationContext();
		FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics(context);
		Bundle bundle = new Bundle();
		bundle.putString("view", event);
		String P = "";
		int c = 0;
		for (String p : params) {

			// The index advances even for skipped keys, so params and values stay paired by
			// position.
			String v = values[c++];

			// Null or empty keys are left out of both the bundle and the built label, and a null
			// value is stored as "".
			if (p != null && !p.isEmpty()) {
				P += "[" + p + ":" + (v == null ? "" : v) + "]";
				bundle.putString(p, (v == null ? "" : v));
			}
		}
		bundle.putString("screen", sourceClass);
		// Only a null customLabel falls back to the built label; an empty string is logged as is.
		String label = (customLabel == null ? P : customLabel);
		bundle.putString("label", label);
		String loginType = PropsLoader.getProperties(context).loginTypeForAnalytics();
		bundle.putString("logintype", loginType);

		firebaseAnalytics.logEvent(event, bundle);
		Log.i(TAG, "FBEvent:    " + event);
		Log.i(TAG, " params:    " + P);
		Log.i(TAG, " screen:    " + sourceClass);
		Log.i(TAG, " label:     [" + label + "]");
		Log.i(TAG, " login:     " + loginType);
	}


    public SearchFragment addSearchFragment( int resId, FragmentManager fm, String displayLabel)
    {
        // Reusing the tagged fragment keeps repeated calls from adding a second search fragment.
        Fragment frag = fm.findFragmentByTag(SEARCH_FRAG_TAG);

        if ( frag != null)
            return (SearchFragment) frag;

        frag = SearchFragment.newInstance(displayLabel);

        // Saved state is restored only for an unlabelled search; a labelled search always starts
        // fresh. setInitialSavedState has to happen before the fragment is added.
        if ( searchFragSavedState != null  && displayLabel == null) // restore searchFrag
            frag.setInitialSavedState(searchFragSavedState);

        // commit() schedules the add rather than running it now, so the tag lookup finds the
        // fragment only after the transaction executes.
        fm.beginTransaction()
                .add(resId, frag, SEARCH_FRAG_TAG)
                .commit();

        return (SearchFragment) frag;
    }

	public void removeSearchFragment( FragmentManager fm)
	{
		Fragment frag = fm.findFragmentByTag(SEARCH_FRAG_TAG);

		if ( frag != null)
			fm.beginTransaction().remove(frag).commit();
	}

	/**
	 * Kept on the Application so the search state outlives the hosting activity.
	 */
	public void setSearchFragSavedState(Fragment.SavedState sfss)
	{
		this.searchFragSavedState = sfss;
	}

}
