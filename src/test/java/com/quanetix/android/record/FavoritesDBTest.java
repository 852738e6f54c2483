/*
 * Tests FavoritesDB: adding three kinds of savable, tags written straight into its SQLite table,
 * listing with filters, removal into FavoritesDeletedDB, and sync against a local SyncServer.
 * setUp clears the singleton by reflection, and tearDown stops any server still running. The sync
 * test either polls shared preferences or the deleted list for up to 10 seconds, or runs a sync on
 * its own HandlerThread and waits on a latch.
 */
package com.quanetix.android.record;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import com.quanetix.android.UBActivity;
import com.quanetix.android.medline.Citation;
import com.quanetix.android.medline.ForuProfile;
import com.quanetix.android.medline.MedlineDBSavable;
import com.quanetix.android.savables.FavoritesFilterListAdapter.FilterType;
import com.quanetix.android.sync.SyncFavorites;
import com.quanetix.android.utility.PropsLoader;
import com.quanetix.server.SyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDBTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private FavoritesDB fav;
	private SyncServer server;

	@Before
	public void setUp() throws Exception {
		// the singleton outlives a test: drop it so it opens this test's data dir
		Field f = FavoritesDB.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		fav = FavoritesDB.getInstance(ctx);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	@Test
	public void storesListsTagsFiltersAndRemoves() {
		// The search is created with time 0, and addSavable stamps it with a time no earlier than
		// this.
		long before = System.currentTimeMillis();
		Record rec = new Record(7, 1, "Asthma");
		rec.setTime(1000);
		Citation cit = new Citation("Heart study", "pmid=5", 3000);
		MedlineDBSavable search = new MedlineDBSavable(SavableContract.SavableType.search, "cough", "q=cough", 0);
		fav.addSavable(rec, false);
		fav.addSavable(cit, false);
		fav.addSavable(search, false);
		assertTrue(search.getTime() >= before);
		// The count stored under ForuProfile's key for "q=cough" shows up as the search
		// favourite's updated count.
		ctx.getSharedPreferences(ForuProfile.PREFS_NAME, 0).edit()
				.putInt(ForuProfile.COUNT_KEY_PREFIX + "q=cough", 4).commit();
		tag(rec, "lung,kids");
		tag(cit, "kids");
		fav.addSavable(rec, false); // adding again keeps one row and its tags

		fav.refresh();
		List<FavMedRecord> list = fav.getList();
		// The list comes back as the search, then the citation (3000), then the record (1000).
		assertEquals("cough,Heart study,Asthma", titles(list));
		assertEquals(4, list.get(0).getUpdatedCount());
		assertTrue(list.get(1).getMedlineSavable() instanceof Citation);
		assertEquals(7, list.get(2).getRecord().getCatCode());
		// Record tags come back with '#' added, in stored order.
		assertEquals(Arrays.asList("#lung", "#kids"), fav.getRecordTags().get(list.get(2)));
		// Tag lookup uses the bare tag and lists every record carrying it.
		assertEquals("Asthma,Heart study", titles(fav.getTagRecords().get("kids")));

		fav.refresh(FilterType.tag, "lung");
		assertEquals("Asthma", titles(fav.getList()));
		// The title filter ignores case and matches a substring.
		fav.refresh(FilterType.title, "HEART");
		assertEquals("Heart study", titles(fav.getList()));

		fav.removeSavable(cit);
		fav.refresh();
		assertEquals("cough,Asthma", titles(fav.getList()));
		// A removed favourite moves into the deleted list.
		assertEquals("Heart study", titles(FavoritesDeletedDB.getFavoritesDeletedDB(ctx).getAllFavMedRecords(ctx)));
	}

	@Test
	public void syncHoldsAddedAndDropsRemovedFavourite() throws Exception {
		PropsLoader props = PropsLoader.getProperties(ctx);
		String customer = props.getCustomerKey();
		server = new SyncServer();
		// The server listens on the port of the configured base URL, so the app's requests reach
		// it.
		server.start(new URL(props.getBaseUrl(ctx)).getPort());
		Record rec = new Record(7, 1, "Asthma");
		// Adding with true starts a sync, and the loop below waits until it records a last-sync
		// time.
		fav.addSavable(rec, true);
		long end = System.currentTimeMillis() + 10000;
		SharedPreferences prefs = ctx.getSharedPreferences(SyncFavorites.PREFS_NAME, 0);
		while (prefs.getLong(SyncFavorites.LAST_SYNC_KEY, 0) == 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// The server keys the favourite by category code and the record's second argument, "7:1".
		assertEquals("Asthma", server.getFavorites(customer).get("7:1").getString("title"));

		// favoured again after a removal: the sync it starts sends it with the deletion
		fav.removeSavable(rec);
		fav.addSavable(rec, true);
		FavoritesDeletedDB deleted = FavoritesDeletedDB.getFavoritesDeletedDB(ctx);
		// The wait ends once the sync has drained the deleted list, or after the 10-second
		// deadline.
		while (deleted.size() > 0 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(server.getFavorites(customer).containsKey("7:1"));

		fav.removeSavable(rec);
		// A successful sync reports what = 1, clears the favourite on the server and drains the
		// deleted list.
		assertEquals(1, sync());
		assertTrue(server.getFavorites(customer).isEmpty());
		assertEquals(0, deleted.size());

		// a failed sync keeps the deleted list
		server.stop();
		server = null;
		fav.removeSavable(new Record(7, 2, "Gout"));
		// A failed sync reports what = 0.
		assertEquals(0, sync());
		assertEquals(1, deleted.size());
	}

	private int sync() throws InterruptedException {
		HandlerThread thread = new HandlerThread("sync");
		thread.start();
		// Starting at -1 keeps a missing reply distinct from both results.
		int[] what = { -1 };
		CountDownLatch done = new CountDownLatch(1);
		// The handler runs on its own thread, so the reply arrives while the test thread waits on
		// the latch.
		SyncFavorites.getSyncFavorites(ctx).sync(false, new Handler(thread.getLooper(), m -> {
			what[0] = m.what;
			done.countDown();
			return true;
		}));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		thread.quit();
		return what[0];
	}

	private void tag(Savable s, String tags) {
		// The tags column is set directly in the database file, and the handle is closed
		// afterwards.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(UBActivity.getDataDir(ctx) + fav.getDBName(), null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues v = new ContentValues();
		v.put(SavableContract.TAGS, tags);
		db.update(fav.getTableName(), v, SavableContract.KEY + "=?", new String[] { s.getKeyString() });
		db.close();
	}

	/**
	 * Joins titles with commas, for one-line list comparisons.
	 */
	static String titles(List<FavMedRecord> list) {
		StringBuilder b = new StringBuilder();
		for (FavMedRecord r : list)
			b.append(b.length() > 0 ? "," : "").append(r.getTitle());
		return b.toString();
	}
}
