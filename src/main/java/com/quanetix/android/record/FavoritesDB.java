package com.quanetix.android.record;

import android.content.Context;

import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.savables.FavoritesFilterListAdapter;
import com.quanetix.android.sync.SyncFavorites;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide favorites store. It caches the record list and the tag maps, which only refresh
 * rebuilds.
 */
public class FavoritesDB extends RecordDB {
    private static final String DBNAME = "favorites.db";
    private static final String TABLE_NAME = "FAVORITES_TABLE";

    private static FavoritesDB instance;
    private ArrayList<FavMedRecord> list;
    private Map<FavMedRecord, List<String>> recordTags;
    private Map<String, List<FavMedRecord>> tagRecords;

    /**
     * The application context is used so the singleton does not hold onto an Activity. The first
     * call creates the instance and loads it.
     */
    public static FavoritesDB getInstance(Context context) {
	Context c = context.getApplicationContext();

	// returns instance or if null, creates new favDB
	return instance == null ? instance = new FavoritesDB(c) : instance;
    }

    private FavoritesDB(Context context) {
        super(context, true);
        refresh();
    }

    @Override
    public void rotateHistory() throws UnsupportedOperationException {
	throw new UnsupportedOperationException ();
    }

    /**
     * With overwriteTime, or a time of zero or below, the time is set to now before the base
     * insert, so the next incremental sync sends it. Sync runs only when overwriteTime is true.
     * The cached list is not rebuilt here.
     */
    @Override
    public void addSavable(Savable savable, boolean overwriteTime) {
	//if time not set, or this save overwrites it, now set it
	if(overwriteTime || savable.getTime() <= 0)
	    savable.setTime(System.currentTimeMillis());

	// call the base method to add the favorite
	super.addSavable(savable, overwriteTime);

	if(overwriteTime)
	{
	    // now sync favorites
	   SyncFavorites.getSyncFavorites(context).sync(false, null);
	}
    }

    /**
     * Removal comes first; the item is then recorded in FavoritesDeletedDB.
     */
    @Override
    public void removeSavable(Savable savable) {
	//remove from favoritesDB
	super.removeSavable(savable);

	//add to deleted DB
	FavoritesDeletedDB.getFavoritesDeletedDB(context).addRecord(savable);
    }

    /**
     * Rebuilds all three caches from scratch. recordTags stores tags with a "#" prefix, while
     * tagRecords is keyed by the bare tag. For example, tag cardio is listed as "#cardio" but
     * looked up under "cardio".
     */
    public void refresh(FavoritesFilterListAdapter.FilterType filter, String matchText) {
        list = new ArrayList<FavMedRecord>();
        recordTags = new HashMap<FavMedRecord, List<String>>();
        tagRecords = new HashMap<String, List<FavMedRecord>>();

        List<FavMedRecord> records = getAllFavMedRecords(context, filter, matchText);

        for (int i = 0; i < records.size(); i++) {
            FavMedRecord rec = records.get(i);

            String params = null;
            //check if this is a search
            if(rec.getSavableType() == SavableContract.SavableType.search) {
             params = rec.getMedlineSavable().getParamsString();

             //get updated item count for the search (filter)
             int uidUpdatedCount = ForuProfile.getInstance(
                     context).getCountByDescription(params);
             rec.setUpdatedCount(uidUpdatedCount);
            }
            list.add(rec);

            List<String> ts = getTagsForSavable(rec.getSavable());
            List<String> tn = new ArrayList<String>();
            for (String tag : ts) {
                if (!tagRecords.containsKey(tag))
                    tagRecords.put(tag, new ArrayList<FavMedRecord>());

                tagRecords.get(tag).add(rec);
                tn.add("#" + tag);
            }

            recordTags.put(rec, tn);
        }

        // Only the list is sorted, newest first. The per-tag lists stay in load order.
        Collections.sort(list, new Comparator<FavMedRecord>() {
            @Override
            public int compare(FavMedRecord r1, FavMedRecord r2) {
        	return r1.compareDateTo(r2);
            }
        });

    }

    /**
     * Loads everything, with no filter and no match text.
     */
    public void refresh() {
       refresh(null, null);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public String getDBName() {
        return DBNAME;
    }

    public ArrayList<FavMedRecord> getList() {
        return list;
    }

    public Map<FavMedRecord, List<String>> getRecordTags() {
        return recordTags;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public Map<String, List<FavMedRecord>> getTagRecords() {
        return tagRecords;
    }

}
