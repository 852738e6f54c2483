/*
 * Builds InAppAction objects from catalog JSON and checks how the action type, the billing product
 * type ("subs" or "inapp") and the URL are derived. The test also checks that each action survives
 * a Parcel round trip and how the buy button text is chosen. The JSON strings use org.json's
 * lenient syntax, with unquoted keys and single-quoted values. Every action shares the product id
 * "prod.1" and the regular price "$4.99", and only the JSON, the intro price and ck vary.
 */
package com.quanetix.android.billing;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.quanetix.android.billing.InAppAction.InAppActionType;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppActionTest {

	/**
	 * The intro price and ck are the only varying arguments; an empty intro price means none, and
	 * ck may be null.
	 */
	private static InAppAction action(String json, String introPrice, String ck) throws JSONException {
		return new InAppAction(new JSONObject(json), "prod.1", "$4.99", introPrice, ck, true);
	}

	@Test
	public void catalogJsonBecomesActionsThatSurviveAParcel() throws JSONException {
		// The type 'iap' gives a purchase, "INAPPSUB" gives "subs", and a purchase carries no URL.
		InAppAction buy = action("{type:'iap', title:'Buy now', inv_type:'INAPPSUB'}", "", "K1");
		assertEquals(InAppActionType.purchase, buy.getType());
		assertEquals("subs", buy.getGoogleType());
		assertEquals("prod.1", buy.getProductId());
		assertNull(buy.getUrl());

		// With no type but a URL, the action is a catalog entry. "INAPPGROUPABLE" embedded in the
		// inv_type still gives "subs". ck=K1 and then sb=t are appended with '&' because the URL
		// already has a query.
		InAppAction cat = action("{title:'Atlas', url:'https://s.com/buy?p=1', inv_type:'X_INAPPGROUPABLE_Y'}", "", "K1");
		assertEquals(InAppActionType.catalog, cat.getType());
		assertEquals("subs", cat.getGoogleType());
		assertEquals("https://s.com/buy?p=1&ck=K1&sb=t", cat.getUrl());

		// A URL that already holds ck=2 keeps it and gains only sb=t, and the 'button-text' value
		// becomes the display text.
		InAppAction msg = action("{type:'note', message:'Hi', 'button-text':'OK', url:'https://s.com/a?ck=2'}", "", "K1");
		assertEquals(InAppActionType.message, msg.getType());
		assertEquals("OK", msg.getDisplayText());
		assertEquals("https://s.com/a?ck=2&sb=t", msg.getUrl());

		for (InAppAction a : new InAppAction[] {buy, cat, msg}) {
			assertEquals(0, a.describeContents());
			Parcel p = Parcel.obtain();
			a.writeToParcel(p, 0);
			// Rewinding to 0 is needed so that CREATOR reads from the start of what writeToParcel
			// wrote.
			p.setDataPosition(0);
			InAppAction copy = InAppAction.CREATOR.createFromParcel(p);
			assertEquals(a.toString(), copy.toString());
			assertEquals(a.getUrl(), copy.getUrl());
		}
	}

	@Test
	public void inventoryTypesAndMissingFields() throws JSONException {
		// An unrecognised inv_type falls back to "inapp", while a catalog action with no inv_type
		// gives "subs".
		assertEquals("inapp", action("{type:'iap', title:'T', inv_type:'nonsense'}", "", null).getGoogleType());
		assertEquals("subs", action("{type:'CATALOG', title:'T', url:'x'}", "", null).getGoogleType());
		assertEquals("inapp", action("{title:'T', url:'ftp://x', inv_type:'INAPPEDITION'}", "", "K").getGoogleType());
		// This ftp URL comes back unchanged even though ck "K" is given.
		assertEquals("ftp://x", action("{title:'T', url:'ftp://x'}", "", "K").getUrl());
		try {
			// A message without a URL makes the constructor throw JSONException.
			action("{type:'note', message:'Hi', 'button-text':'OK'}", "", null);
			fail("a message needs a url");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void buyButtonShowsTheLocalizedPrice() throws JSONException {
		InAppAction buy = action("{type:'iap', title:'Buy the book'}", "", null);
		// The title "Buy the book" is replaced by the localized "Buy for" text with the regular
		// price, because no intro price is given.
		buy.setBuyButtonText(RuntimeEnvironment.getApplication());
		assertEquals("Buy for $4.99", buy.getDisplayText());

		InAppAction intro = action("{type:'iap', title:'buy'}", "$0.99", null);
		// The lower-case title 'buy' is replaced too, and the intro price $0.99 wins over $4.99.
		intro.setBuyButtonText(RuntimeEnvironment.getApplication());
		assertEquals("Buy for $0.99", intro.getDisplayText());

		InAppAction plain = action("{type:'iap', title:'Subscribe'}", "$0.99", null);
		plain.setBuyButtonText(RuntimeEnvironment.getApplication());
		// A title not starting with buy is kept as is, even when an intro price exists.
		assertEquals("Subscribe", plain.getDisplayText());
	}
}
