package com.quanetix.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.quanetix.android.utility.PropsLoader;

import java.io.File;

/**
 * The launcher activity: it shows the search fragment, and holds the static device and app helpers
 * the other classes use.
 */
public class UBActivity extends FragmentActivity {

	private static final String MAIN_SERVLET_NAME = "ubmain";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((UBAndroid) getApplication()).addSearchFragment(android.R.id.content, getSupportFragmentManager(), null);
	}

	/**
	 * A tablet is a device whose smallest screen width is at least 600dp.
	 */
	public static boolean getTabMode() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		return activity.getResources().getDisplayMetrics();
	}

	public static String getMainServletName() {
		return MAIN_SERVLET_NAME;
	}

	public static boolean isMedlApp(Context context) {
		return Boolean.parseBoolean(PropsLoader.getProperties(context).getProperty("medline_app"));
	}

	/**
	 * The app's files directory, ending in a separator so file names can be appended directly.
	 */
	public static String getDataDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator;
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
