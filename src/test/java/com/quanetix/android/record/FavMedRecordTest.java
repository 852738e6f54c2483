/*
 * Checks FavMedRecord over its two kinds of wrapped item, a Record and a Citation. Anchor and time
 * setters pass to the wrapped object, and the title and category come from it. compareDateTo
 * compares the two wrappers by the times just set.
 */
package com.quanetix.android.record;

import static org.junit.Assert.*;

import android.content.Context;

import com.quanetix.android.TestData;
import com.quanetix.android.category.MedlineCategory;
import com.quanetix.android.medline.Citation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavMedRecordTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void passesToWrappedItemAndOrdersNewestFirst() {
		TestData.putCategory(ctx, "Cardiology", 7, 1);
		Record rec = new Record(7, 1, "Asthma");
		rec.setTime(2000);
		FavMedRecord fr = new FavMedRecord(ctx, rec);
		fr.setAnchor("p2");
		fr.setTime(5);
		// The wrapper keeps no own copy, so the Record itself holds the new anchor and time, with
		// 5 replacing 2000.
		assertEquals("p2", rec.anchor);
		assertEquals(5, rec.getTime());
		assertEquals("Asthma", fr.getTitle(ctx));
		// The category comes from the record's code 7, stored as Cardiology.
		assertEquals("Cardiology", fr.getCategory(ctx).getName());

		Citation cit = new Citation("Heart study", "pmid=5", 1000);
		FavMedRecord fc = new FavMedRecord(ctx, cit);
		fc.setAnchor("fig1");
		fc.setTime(6);
		assertEquals("fig1", cit.getAnchor());
		assertEquals(6, cit.getSaveDate());
		assertEquals("Heart study", fc.getTitle(ctx));
		// A citation's category is a MedlineCategory.
		assertTrue(fc.getCategory(ctx) instanceof MedlineCategory);

		// With times 5 and 6, the record compares below the citation, and the citation compares
		// above it.
		assertTrue(fr.compareDateTo(fc) < 0);
		assertTrue(fc.compareDateTo(fr) > 0);
	}
}
