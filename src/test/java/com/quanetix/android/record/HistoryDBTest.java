/*
 * Robolectric tests of the HistoryDB singleton. They check that records come back newest first by
 * time, that rotateHistory trims the list, that single and bulk removal work, and that adding a
 * saved record again replaces its time only when asked.
 */
package com.quanetix.android.record;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryDBTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void keepsNewestFirstRotatesAndRemoves() {
		// Times 1 to 25 make r25 the newest, so it must come first in the list.
		for (int i = 1; i <= 25; i++) {
			Record r = new Record(7, i, "r" + i);
			r.setTime(i);
			HistoryDB.getInstance(ctx).addSavable(r, false);
		}
		HistoryDB h = HistoryDB.getInstance(ctx);
		assertEquals(25, h.size());
		assertEquals("r25", h.getList().get(0).getTitle());
		// Rotation keeps the 20 newest records, r25 down to r6, so r1 to r5 are dropped.
		h.rotateHistory();
		assertEquals(20, h.size());
		assertEquals("r6", h.getList().get(19).getTitle());
		h.removeRecord(h.getList().get(0));
		assertEquals(19, h.size());
		assertEquals("r24", h.getList().get(0).getTitle());
		h.removeAll();
		assertEquals(0, h.size());
	}

	@Test
	public void addingAgainChangesTimeOnlyWhenOverwriting() {
		HistoryDB h = HistoryDB.getInstance(ctx);
		Record r = new Record(7, 1, "r");
		r.setTime(100);
		h.addSavable(r, false);
		// Adding the same record again with false must keep the stored time of 100; only the true
		// flag replaces it, as seen after refresh.
		r.setTime(200);
		h.addSavable(r, false);
		h.refresh();
		assertEquals(1, h.size());
		assertEquals(100, h.getList().get(0).getTime());
		h.addSavable(r, true);
		h.refresh();
		assertEquals(200, h.getList().get(0).getTime());
	}
}
