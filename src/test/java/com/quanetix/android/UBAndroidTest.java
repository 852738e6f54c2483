/*
 * Checks two services of the application object under Robolectric: the analytics logging helpers
 * and the add, remove and restore cycle of the search fragment. The analytics calls are checked
 * through the log captured under the "FirebaseAnalytics" tag. lastEvent parses the newest such
 * line into a map, so each assertion sees the bundle the helper just built. The fragment test
 * calls executePendingTransactions after each add or remove so that later lookups in the fragment
 * manager see the change.
 */
package com.quanetix.android;

import static org.junit.Assert.*;

import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.quanetix.android.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UBAndroidTest {

	/** The last event the analytics stand-in logged, as its name and bundle entries. */
	private static Map<String, String> lastEvent() {
		// Only the last item is read, so each call reports the event logged just before it; an
		// empty log for the tag makes get(-1) throw.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
		// The first token is the event name and the rest are key=value pairs, so a value
		// containing a space would be cut into separate tokens.
		String[] parts = logs.get(logs.size() - 1).msg.split(" ");
		Map<String, String> event = new HashMap<String, String>();
		event.put("event", parts[0]);
		for (int i = 1; i < parts.length; i++)
			event.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
		return event;
	}

	@Test
	public void analyticsEventsReachFirebaseWithTheBuiltBundle() {
		UBAndroid app = (UBAndroid) RuntimeEnvironment.getApplication();

		app.logFirebaseAnalyticsEvent(UBAndroid.AnalyticsView.topic_view, "topic", "Aspirin", "Index", null);
		Map<String, String> e = lastEvent();
		assertEquals("topic_view", e.get("event"));
		assertEquals("topic_view", e.get("view"));
		assertEquals("Aspirin", e.get("topic"));
		assertEquals("Index", e.get("screen"));
		// The label joins every parameter as "[key:value]"; here the single pair gives
		// "[topic:Aspirin]".
		assertEquals("[topic:Aspirin]", e.get("label"));
		assertEquals("anonymous", e.get("logintype"));

		// Keys and values pair by index: ("q", null) is logged with an empty value, ("", "x") and
		// (null, "y") are dropped, and ("mode", "exact") is kept.
		app.logFirebaseAnalyticsEventMultiParam(UBAndroid.AnalyticsView.search_index,
				new String[] {"q", "", null, "mode"}, new String[] {null, "x", "y", "exact"}, "Search", null);
		e = lastEvent();
		assertEquals("", e.get("q"));
		assertEquals("exact", e.get("mode"));
		assertEquals("[q:][mode:exact]", e.get("label"));
		// The 7 entries are event, view, screen, label and logintype, plus q and mode from the two
		// surviving pairs.
		assertEquals(7, e.size());

		app.logFirebaseAnalyticsCustomEvent("share", "via", "mail", "Topic", "");
		e = lastEvent();
		assertEquals("share", e.get("view"));
		assertEquals("mail", e.get("via"));
		// Here the label is empty, unlike the bracketed labels the other two helpers build.
		assertEquals("", e.get("label"));
	}

	@Test
	public void searchFragmentIsAddedOnceAndRestoredOnlyWhenUnlabelled() {
		// setup() runs the activity through create, start and resume, so UBActivity has already
		// added a search fragment under SEARCH_FRAG_TAG.
		UBActivity activity = Robolectric.buildActivity(UBActivity.class).setup().get();
		UBAndroid app = (UBAndroid) activity.getApplication();
		FragmentManager fm = activity.getSupportFragmentManager();
		SearchFragment first = (SearchFragment) fm.findFragmentByTag(app.SEARCH_FRAG_TAG);
		// While a fragment is attached, addSearchFragment returns that same instance and does not
		// add a second one.
		assertSame(first, app.addSearchFragment(android.R.id.content, fm, "Other"));

		((EditText) first.getView()).setText("aspirin");
		// The typed text goes into a saved state kept by the application, which the next
		// unlabelled add restores.
		app.setSearchFragSavedState(fm.saveFragmentInstanceState(first));
		app.removeSearchFragment(fm);
		fm.executePendingTransactions();
		assertNull(fm.findFragmentByTag(app.SEARCH_FRAG_TAG));

		// A null label gives a new instance built from the saved state, so its field shows
		// "aspirin" again.
		SearchFragment restored = app.addSearchFragment(android.R.id.content, fm, null);
		fm.executePendingTransactions();
		assertNotSame(first, restored);
		assertEquals("aspirin", ((EditText) restored.getView()).getText().toString());

		app.removeSearchFragment(fm);
		fm.executePendingTransactions();
		// A label is used in place of the saved text, so the field shows "Drugs".
		SearchFragment labelled = app.addSearchFragment(android.R.id.content, fm, "Drugs");
		fm.executePendingTransactions();
		assertEquals("Drugs", ((EditText) labelled.getView()).getText().toString());
		// One fragment remains, showing that each remove took effect before the next add.
		assertEquals(1, fm.getFragments().size());
	}
}
