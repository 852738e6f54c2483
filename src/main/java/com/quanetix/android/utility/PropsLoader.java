package com.quanetix.android.utility;

import android.content.Context;
import android.util.Log;

import com.quanetix.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, loaded once from the properties file that ships with the app (res/raw/ub.properties).
 */
public class PropsLoader extends Properties {

	private static PropsLoader instance = null;

	public static PropsLoader getProperties(Context context) {
		if (instance == null) {
			instance = new PropsLoader();
			try (InputStream in = context.getResources().openRawResource(R.raw.ub)) {
				instance.load(in);
			} catch (IOException e) {
				Log.e("ub", "PropsLoader.getProperties, " + e);
			}
		}
		return instance;
	}

	public String getCustomerKey() {
		return getProperty("customer_key");
	}

	public String loginTypeForAnalytics() {
		return getProperty("login_type");
	}

	/**
	 * The server's base url, ending in "/".
	 */
	public String getBaseUrl(Context context) {
		return getProperty("base_url");
	}
}
