// Stand-in for Firebase Analytics, which can't be had here: it writes each event and its
// parameters to the log instead of sending them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance = null;

	public static FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder line = new StringBuilder(name);
		for (String key : params.keySet())
			line.append(' ').append(key).append('=').append(params.get(key));
		Log.i(TAG, line.toString());
	}
}
