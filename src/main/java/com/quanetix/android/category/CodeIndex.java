/*
 * Loads a list of integer codes from the first record of a database file and finds a code's
 * position in that list by linear scan. If the file cannot be opened or has no records, size is
 * zero and every lookup returns -1.
 */
package com.quanetix.android.category;

import android.util.Log;

import com.quanetix.android.utility.DatabaseFile;
import com.quanetix.android.utility.PalmHelper;

public class CodeIndex {
	private int[] array = new int[1];
	private int numCodes;

	public CodeIndex( String catName, String indexTag, String dbName, String root) {
		
		numCodes = 0;
		
		int i;
		int offset;
				
        DatabaseFile binp = new DatabaseFile(
        		catName+"_"+dbName, indexTag, dbName, false, 0, root);

        if (binp.isOK()) {
            numCodes = 0;
            // When the file has no records, array stays null, but numCodes is zero, so getPosition
            // never touches it.
            array = null;
            if (binp.getNumberOfRecords() > 0) {
                byte[] buf = binp.get(0).getRecordBytes();
                offset=0;
                // first int is the code count, followed by the codes themselves
                numCodes = PalmHelper.getInt(buf[offset++], buf[offset++], buf[offset++], buf[offset++]);
                array = new int[numCodes];
                for (i = 0; i < numCodes; i++) {
                    array[i] = PalmHelper.getInt(buf[offset++], buf[offset++], buf[offset++], buf[offset++]);
                }                
            } else {
            	Log.e("ub", "no records in i database");
            }
        } else {
        	 Log.e("ub", "problem opening i database");
        }		
	}
	
	/**
	 * Returns the index of the first match, so duplicate codes always resolve to their earliest
	 * position.
	 */
	public int getPosition(int code) {
		for (int i=0; i < numCodes; i++) {
			if ( array[i] == code) {
				return i;
			}
		}
		return -1;
	}
	
	public int size() {
		return numCodes;
	}
}
