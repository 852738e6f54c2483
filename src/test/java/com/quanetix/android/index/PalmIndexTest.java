/*
 * Builds index resources byte by byte, writes them through TestData, and reads them back through
 * PalmIndex, Index, IndexManager and CategorySearchItem. The tests cover tabs, entries whose
 * buckets span two resources, a sub-index, prefix search, section letters, glimpse matching,
 * interactions read from an INT resource, and a category search capped at 20 hits. writeBook runs
 * before every test, so each test starts from the same four resources.
 */
package com.quanetix.android.index;

import static org.junit.Assert.*;

import android.content.Context;

import com.quanetix.android.TestData;
import com.quanetix.android.category.CategorySearchItem;
import com.quanetix.android.resource.DrugInteraction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.zip.Deflater;

@RunWith(RobolectricTestRunner.class)
public class PalmIndexTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** An Integer gives one byte, a Short two, a String its characters, a byte[] itself. */
	private static byte[] b(Object... v) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (Object x : v) {
			// ByteArrayOutputStream.write keeps only the low 8 bits, so an Integer such as 0x20
			// becomes one byte.
			if (x instanceof Integer) o.write((Integer) x);
			else if (x instanceof Short) o.writeBytes(ByteBuffer.allocate(2).putShort((Short) x).array());
			else o.writeBytes(x instanceof String ? ((String) x).getBytes() : (byte[]) x);
		}
		return o.toByteArray();
	}

	/** A bucket: the 4-byte entry records, then the zlib-compressed names. */
	private static byte[] bucket(String names, int... recs) {
		ByteBuffer r = ByteBuffer.allocate(4 * recs.length);
		for (int x : recs) r.putInt(x);
		Deflater d = new Deflater();
		d.setInput(names.getBytes());
		d.finish();
		// Compressed names must fit in 300 bytes; copyOf keeps only the length deflate reports.
		byte[] z = new byte[300];
		return b(r.array(), Arrays.copyOf(z, d.deflate(z)));
	}

	@Before
	public void writeBook() {
		// Book1: Main's second bucket at 0, then the Cardiac sub-index (header, bucket)
		byte[] b1 = bucket("Codeine|Zinc", 0x01000009, 11);
		TestData.putResource(ctx, 2, "IND", "Book1", b(b1, 1, 2, 2, "an", 1, (short) 8,
				bucket("Angina|Arrhythmia", 0x03000015, 22)));
		// The last record ORs in b1.length, so it must change if Book1's first bucket changes
		// size.
		byte[] b0 = bucket("Aspirin|Beta blockers|Cardiac", 0x05000007, 300, 0x80010000 | b1.length);
		int[] ids = new int[25];
		String names = "";
		// The 25 entries are ab10 to ab34 with codes 100 to 124; substring(1) drops the leading
		// '|'.
		for (int i = 0; i < 25; i++) {
			ids[i] = 100 + i;
			names += "|ab" + (10 + i);
		}
		// tabs Main (header at 33), Search, Drugs (interactions, on Main's buckets)
		TestData.putResource(ctx, 1, "IND", "Book", b(0, 0, 3, 0, 0, (short) 33, "Main\0", 0, 0,
				(short) (46 + b0.length), "Search\0", 0x20, 0, (short) 33, "Drugs\0",
				2, 3, 2, "as", 0, (short) 13, "co", 1, (short) 0, b0,
				1, 25, 25, "ab", 0, (short) 8, bucket(names.substring(1), ids)));
		// Each line is two codes, a significance and a text; the first line joins codes 7 and 9,
		// Aspirin and Codeine.
		TestData.putResource(ctx, 3, "INT", "Book", "7|9|major|Bleeding risk\n300|12|minor|x\n".getBytes());
		TestData.putResource(ctx, 4, "QIS", "Book", "Book, 1".getBytes());
	}

	@Test
	public void readsTabsEntriesSectionsSubIndexAndGlimpse() {
		Vector<IndexNode> nodes = new Vector<>();
		Vector<Index> tabs = new Vector<>();
		// getTabs returns the tab count and fills both vectors in tab order.
		assertEquals(3, PalmIndex.getTabs(ctx, "Book", 5, nodes, tabs));
		assertEquals("Search", nodes.get(1).getName());
		assertEquals(0, nodes.get(1).describeContents());
		Index main = tabs.get(0);
		// Main holds 5 entries across its two buckets: Aspirin, Beta blockers, Cardiac, Codeine
		// and Zinc.
		assertEquals(5, main.getSize());
		// Zinc's bucket lies in Book1, Aspirin's in Book
		assertEquals("Zinc code:11 page:0", main.getItem(ctx, null, 4).getInfo());
		assertEquals("Aspirin code:7 page:2", main.getItem(ctx, null, 0).getInfo());
		assertEquals("Codeine code:9 page:0", main.getItem(ctx, null, 3).getInfo());
		IndexEntry cardiac = main.getItem(ctx, null, 2);
		assertTrue(cardiac.isSubindex());
		// "co" first matches Codeine at position 3; "x" matches nothing, so the result is -1.
		assertEquals(3, main.findEntry("co", true));
		assertEquals(-1, main.findEntry("x", true));
		ArrayList<ArrayList<IndexEntry>> sets = new ArrayList<>();
		// Cardiac, the sub-index entry, is not among the hits for "c".
		assertEquals(1, main.findEntries(ctx, sets, "c", 20, false));
		assertEquals("[Codeine]", sets.get(0).toString());
		assertEquals(-1, main.findEntries(ctx, sets, "Zinc", 20, true));
		// Each first letter is followed by the position of its first entry: Codeine at 3 shares
		// "c" with Cardiac at 2, so it adds no section.
		assertEquals("a,0,b,1,c,2,z,4,", main.getSectionData(new ArrayList<>()));
		Index sub = main.getSubIndex(cardiac, 2);
		assertEquals(2, sub.getSize());
		// The sub-index entries come from Book1's second bucket.
		assertEquals("Angina code:21 page:1", sub.getItem(ctx, null, 0).getInfo());
		assertEquals(1, sub.getItem(ctx, null, 1).getLevel());
		assertSame(main, sub.getParent());
		// A word longer than the entry still matches Aspirin, while Morphine, absent from Main,
		// gives null.
		assertEquals("Aspirin", main.glimpse("Aspirins.").getName());
		assertNull(main.glimpse("Morphine"));
		// punctuation alone strips to an empty prefix, which findEntry maps to the first entry
		assertEquals("Aspirin", main.glimpse("?!").getName());
	}

	@Test
	public void runsInteractionsBetweenSelectedEntries() {
		// Tab 2 reads Main's buckets, so items 0 and 3 are Aspirin (7) and Codeine (9), which
		// match the first INT line.
		Index drugs = IndexManager.getSearchableIndex(ctx, "Book", 5, 2, null);
		HashSet<IndexEntry> sel = new HashSet<>(List.of(drugs.getItem(ctx, null, 0), drugs.getItem(ctx, null, 3)));
		Vector<DrugInteraction> found = drugs.runInteractions(sel);
		assertEquals(1, found.size());
		assertEquals("major Bleeding risk", found.get(0).getSignificance() + " " + found.get(0).getText());
		// Beta blockers (300) meets only 12, which is not selected
		sel = new HashSet<>(List.of(drugs.getItem(ctx, null, 1), drugs.getItem(ctx, null, 4)));
		assertTrue(drugs.runInteractions(sel).isEmpty());
		// Tab 0 has no interactions, and runInteractions returns null there rather than an empty
		// vector.
		assertNull(IndexManager.getSearchableIndex(ctx, "Book", 5, 0, null).runInteractions(sel));
	}

	@Test
	public void categorySearchUsesTheQisTabAndCapsHits() {
		ArrayList<ArrayList<IndexEntry>> sets = new ArrayList<>();
		// All 25 ab entries match, but both the return value and the set are capped at 20.
		assertEquals(20, new CategorySearchItem(ctx, "Book", 5, null).search(ctx, sets, "ab", false));
		assertEquals(20, sets.get(0).size());
		// A book with no resources gives 0 hits.
		assertEquals(0, new CategorySearchItem(ctx, "None", 6, null).search(ctx, sets, "ab", false));
		HashSet<String> seen = new HashSet<>();
		ArrayList<IndexEntry> res = new ArrayList<>();
		assertTrue(CategorySearchItem.addToResultSet(res, sets.get(0).get(0), seen));
		// A second entry equal to the first hit in name, code and third argument is rejected by
		// the seen set.
		assertFalse(CategorySearchItem.addToResultSet(res, new IndexEntry("ab10", 100, 0, 5, null), seen));
		// The same name and code with a different third argument count as a new result.
		assertTrue(CategorySearchItem.addToResultSet(res, new IndexEntry("ab10", 100, 1, 5, null), seen));
	}
}
