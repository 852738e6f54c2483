/*
 * Runs UBActivity through Robolectric's setup() (create, start, resume, visible), then checks the
 * application class, the default cookie handler, and that the fragment tagged search_fragment_tag
 * is a visible SearchFragment.
 */
package com.quanetix.android;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;

import com.quanetix.android.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;

@RunWith(RobolectricTestRunner.class)
public class UBActivityTest {

	@Test
	public void startShowsSearchFragmentInTheApplication() {
		UBActivity activity = Robolectric.buildActivity(UBActivity.class).setup().get();

		assertTrue(activity.getApplication() instanceof UBAndroid);
		assertTrue(CookieHandler.getDefault() instanceof CookieManager);
		Fragment frag = activity.getSupportFragmentManager().findFragmentByTag("search_fragment_tag");
		assertTrue(frag instanceof SearchFragment);
		assertTrue(frag.isVisible());
		// The search field's id must be reachable from the activity's view tree once setup has
		// run.
		assertNotNull(activity.findViewById(R.id.search_text));
	}
}
