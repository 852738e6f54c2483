package com.quanetix.android.category;

import android.content.Context;

import com.quanetix.android.index.Index;
import com.quanetix.android.index.IndexEntry;
import com.quanetix.android.index.IndexManager;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.resource.ResourceRec;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Wraps one category's searchable index and caps the hits it contributes to a combined search.
 */
public class CategorySearchItem {
	
	private final int MAX_HITS_PER	= 20; 
	
	private String catname		= null;
	private int catCode		= 0;
	private int searchIndex	= 0;
	private String creatorId = null;
	
	private Index index		= null;
	
	private boolean init = false;
	
	public CategorySearchItem(Context ctx, String catn, int catc, String creatorId) {
		catname 		= catn;
		catCode 		= catc;
		this.creatorId  = creatorId;

		ResourceDB rdb 	= ResourceDB.getResourceDB(ctx);
		ResourceRec rec = rdb.getResourceByExtra(ctx, catname, "QIS");
		
		if ( rec != null) {
			
			// The blob text after the first comma is the search index; for example, "abc, 3" gives
			// 3. A missing record, no comma or a non-number leaves 0.
			String s 	= rec.getBlobAsString();		
	        int commaIdx= s.indexOf(',');
	        
	        if (commaIdx != -1) {
	    		String qisIndexStr=(s.substring(commaIdx +1)).trim();
	    		
	    		try {
	    			searchIndex = Integer.parseInt( qisIndexStr );
	    		} catch (NumberFormatException nfe) {}
	        }	      
		}
		index = IndexManager.getSearchableIndex(ctx, catname, catc, searchIndex, this.creatorId);
		// init is set even when no index was found, so search() returns 0 from then on rather than
		// looking the index up again.
		init = true;
	}
	
	
	public int search(Context ctx, ArrayList<ArrayList<IndexEntry>> alphas, String searchStr, boolean exact) {
		
		int cnt = 0;
		
		if ( init && index==null)	// already tried and not possible ...
			return 0;
		
		if (index==null) { // search once for the index and create the search mechanism
			 index = IndexManager.getSearchableIndex(ctx, catname, catCode, searchIndex, this.creatorId);
			 init = true;
		}
		
		if (index != null ) {
			// Each category contributes at most MAX_HITS_PER (20) entries.
			cnt = index.findEntries(ctx, alphas, searchStr, MAX_HITS_PER, exact);
		}
		return cnt;
	}
	
	/**
	 * Helper method to add to the result set when performing a search
	 * @param resultSet
	 * @param ixEntry
	 * @param idSet may be null (nothing checked before adding)
	 * @return true if the entry was added
	 */
	public static boolean addToResultSet ( ArrayList<IndexEntry> resultSet, IndexEntry ixEntry, HashSet<String> idSet) {
		if (idSet== null) {
			resultSet.add(ixEntry);
			return true;
		} else {
			// Entries count as duplicates when name, id and page all match, for example
			// "Aspirin:12:3".
			String ixKey 	= ixEntry.getName() + ":" + ixEntry.getId() + ":" + ixEntry.getPage();
			if ( ! idSet.contains(ixKey) ) {
				idSet.add(ixKey);
				resultSet.add(ixEntry);
				return true;
			}
		}
		return false;
	}
	
	public int getCatCode() {
		return catCode;
	}

	public String getCatName() {
		return catname;
	}
	public Index getIndex() {
		return index;
	}

	/*
	 * Determines whether we can do a category search for this item 
	 */
	public boolean isSearchable() {
		return (init && index!= null);
	} 
	
}
