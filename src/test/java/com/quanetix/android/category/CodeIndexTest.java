/*
 * Writes a minimal PDB file named "Book_codes.pdb" in the app data directory and checks that
 * CodeIndex gives a code's zero-based position in the first record's list. It also checks that the
 * result is -1 for an absent code or for a book without a file.
 */
package com.quanetix.android.category;

import static org.junit.Assert.*;

import com.quanetix.android.UBActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CodeIndexTest {

	@Test
	public void findsCodePositionsInTheFirstRecord() throws Exception {
		String root = UBActivity.getDataDir(RuntimeEnvironment.getApplication());
		// PDB: one record at 86 holding the count 3 and the codes 40, 7, 99
		ByteBuffer pdb = ByteBuffer.allocate(102).putShort(76, (short) 1).putInt(78, 86);
		// The absolute puts above leave the position at 0, so it must be moved before the relative
		// puts.
		pdb.position(86);
		pdb.putInt(3).putInt(40).putInt(7).putInt(99);
		Files.write(Paths.get(root + "Book_codes.pdb"), pdb.array());
		CodeIndex codes = new CodeIndex("Book", "tag", "codes", root);
		// 7 is the second code after the count, so its position is 1; 99 is at 2.
		assertEquals(1, codes.getPosition(7));
		assertEquals(2, codes.getPosition(99));
		assertEquals(-1, codes.getPosition(8));
		// A missing "None_codes.pdb" gives -1 rather than an exception.
		assertEquals(-1, new CodeIndex("None", "tag", "codes", root).getPosition(7));
	}
}
