/*
 * Robolectric tests of ResourceDB lookups over rows that TestData puts in. Lookups go by type, by
 * type and extra, and by id, with and without blobs. Blobs are decrypted by id range with a key
 * built from the device id and the customer key. ResourceRec parses raw record headers and reports
 * the blob's file position.
 */
package com.quanetix.android.resource;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;
import android.widget.BaseAdapter;

import com.quanetix.android.TestData;
import com.quanetix.android.utility.PalmHelper;
import com.quanetix.android.utility.PropsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ResourceDBTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void looksUpByTypeExtraAndIdAndListsRows() {
		TestData.putResource(ctx, 5, "TXT", "a", "one".getBytes());
		TestData.putResource(ctx, 6, "TXT", "b", "two".getBytes());
		TestData.putResource(ctx, 7, "ICN", "a", "three".getBytes());
		ResourceDB db = ResourceDB.getResourceDB(ctx);
		ArrayList<ResourceRec> recs = new ArrayList<>();
		// The flag decides whether blobs are loaded: the TXT rows get theirs, while the ICN row
		// comes back with a null blob. Both calls append to the same list.
		db.getResourcesByType(ctx, "TXT", recs, true);
		db.getResourcesByType(ctx, "ICN", recs, false);
		assertEquals("[5|TXT|1|a, 6|TXT|1|b, 7|ICN|1|a]", recs.toString());
		assertEquals("two", recs.get(1).getBlobAsString());
		assertNull(recs.get(2).getBlob());
		assertEquals("one", db.getResourceByType(ctx, "TXT").getBlobAsString());
		assertEquals("three", db.getResourceByExtra(ctx, "a", "ICN").getBlobAsString());
		assertNull(db.getResourceByExtra(ctx, "b", "ICN"));
		assertEquals("two", db.getResourceByID(ctx, 6).getBlobAsString());
		recs.clear();
		assertTrue(db.getResourcesByTypeExtra(ctx, "TXT", "b", recs));
		// A null list is accepted here; the result only tells whether any row matched.
		assertFalse(db.getResourcesByTypeExtra(ctx, "TXT", "c", null));
		assertEquals("[6|TXT|1|b]", recs.toString());
		ArrayList<Integer> ids = new ArrayList<>();
		// A null extra matches any extra, so both TXT ids, 5 and 6, come back.
		assertTrue(db.getResIdsByTypeExtra("TXT", null, ids));
		assertEquals("[5, 6]", ids.toString());
		BaseAdapter rows = db.getResourcesListModel(ctx);
		assertEquals(3, rows.getCount());
		assertEquals("7|ICN|1|a", rows.getItem(2));
	}

	@Test
	public void decryptsOnlyIdsBetween20000And30000() throws Exception {
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// The key is the device id followed by the customer key, used with Blowfish CFB8 and an IV
		// of eight zero bytes, the form the lookups are expected to decrypt.
		String key = "0123456789abcdef" + PropsLoader.getProperties(ctx).getCustomerKey();
		Cipher c = Cipher.getInstance("Blowfish/CFB8/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"), new IvParameterSpec(new byte[8]));
		byte[] enc = c.doFinal("secret text".getBytes());
		TestData.putResource(ctx, 25000, "TXT", "e", enc);
		// Both bounds are excluded: ids 20000 and 30000 keep their encrypted bytes exactly as
		// stored.
		TestData.putResource(ctx, 20000, "TXT", "p", enc);
		TestData.putResource(ctx, 30000, "TXT", "q", enc);
		ResourceDB db = ResourceDB.getResourceDB(ctx);
		assertEquals("secret text", db.getResourceByID(ctx, 25000).getBlobAsString());
		assertArrayEquals(enc, db.getResourceByID(ctx, 20000).getBlob());
		assertArrayEquals(enc, db.getResourceByExtra(ctx, "q", null).getBlob());
	}

	@Test
	public void parsesRecordHeaders() {
		byte[] data = "21000|TXT|3|x|blobdata".getBytes();
		ResourceRec rec = new ResourceRec(data, data.length, 100, 2, true, "db");
		assertEquals("21000|TXT|3|x", rec.toString());
		assertEquals("blobdata", rec.getBlobAsString());
		// The header "21000|TXT|3|x|" is 14 bytes, so the blob's file position is the base 100
		// plus 14, giving 114.
		assertEquals(114, rec.getFilePos());
		ResourceRec head = new ResourceRec("7|T|1|x|\0zz".getBytes());
		assertEquals("7|T|1|x", head.toString());
		byte[] out = "reused buffer".getBytes();
		// The count of 8 covers the header through its last bar, and the string read back from the
		// reused buffer ends there.
		assertEquals(8, head.getRecord(out));
		assertEquals("7|T|1|x|", PalmHelper.getString(out, 0));
	}
}
