/*
 * Exercises the category model. It covers the factory that maps a stored type to a subclass, and
 * Parcel round trips that must reproduce both the class and the written bytes. It also covers the
 * web, Grasp and Medline categories built from resources that TestData writes into ResourceDB, and
 * CategoriesDB lookups whose icons come through CatImageCache. Banner sizing is checked by
 * switching the device configuration with setQualifiers before building a new activity. The
 * Medline test changes a process-wide property and restores it in a finally block so that later
 * tests see the old value.
 */
package com.quanetix.android.category;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetix.android.R;
import com.quanetix.android.TestData;
import com.quanetix.android.images.CatImageCache;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.utility.PropsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Note: PropsLoader and CatImageCache (icons kept by category name) are process-wide singletons. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * An empty payload for resources whose tests need only the name string.
	 */
	private static final byte[] NONE = new byte[0];

	@Test
	public void createCategoryGivesTheStoredTypesClassAndSurvivesAParcel() {
		// stored types -1 (out of range) to 11 (out of range)
		Class<?>[] want = { ContentCategory.class, ContentCategory.class, ContentCategory.class,
				JournalCategory.class, FavoritesCategory.class, HistoryCategory.class,
				DrugInteractionsCategory.class, MedlineCategory.class, WebCategory.class,
				GraspCategory.class, NotesCategory.class, ContentCategory.class, ContentCategory.class };
		// want is indexed by t + 1 because t starts at -1; for example, t = 5 reads want[6],
		// DrugInteractionsCategory.
		for (int t = -1; t < 12; t++)
			roundTrip(want[t + 1], Category.createCategory(ctx, "C" + t, 3, 4, 5, t));
		// The name "Drug Interactions" wins over stored type 2, which on its own gives
		// JournalCategory.
		roundTrip(DrugInteractionsCategory.class, Category.createCategory(ctx, "Drug Interactions", 3, 4, 5, 2));
	}

	/** @return the copy read back from the Parcel */
	private static Category roundTrip(Class<?> want, Category cat) {
		assertSame(want, cat.getClass());
		assertEquals(0, cat.describeContents()); // no file descriptors, so an Intent may carry it
		Parcel p = Parcel.obtain();
		p.writeParcelable(cat, 0);
		p.setDataPosition(0);
		// The class loader is needed to resolve the subclass named in the Parcel.
		Category copy = p.readParcelable(Category.class.getClassLoader());
		assertSame(want, copy.getClass());
		assertArrayEquals(bytes(cat), bytes(copy));
		return copy;
	}

	private static byte[] bytes(Category cat) {
		Parcel p = Parcel.obtain();
		cat.writeToParcel(p, 0);
		// marshall returns the raw written contents, so two categories compare equal only if they
		// write identical bytes.
		return p.marshall();
	}

	@Test
	public void webCategorySplitsNameAndUrlAndIsClickableOnlyWithAUrl() {
		TestData.putResource(ctx, 1, "WEB", "Site^http://w.com/%id%?u=%id%", NONE);
		TestData.putResource(ctx, 2, "WEB", "Bare", NONE);
		TestData.putResource(ctx, 3, "WEB", "Empty^", NONE);
		WebCategory web = (WebCategory) roundTrip(WebCategory.class, new WebCategory(ctx, 1, "42"));
		assertEquals("Site", web.getName());
		assertEquals("http://w.com/42?u=42", web.getUrl());
		assertTrue(web.getIsClickable());
		// Without '^', the whole string is the name and the category is not clickable.
		web = new WebCategory(ctx, 2, "42");
		assertEquals("Bare", web.getName());
		assertFalse(web.getIsClickable());
		// An empty part after '^' also leaves the category not clickable.
		assertFalse(new WebCategory(ctx, 3, "42").getIsClickable());
	}

	@Test
	public void graspCategoryBuildsItsUrlsAndItsBanner() {
		TestData.putResource(ctx, 4, "FCD", "Grasp^https://g.com/deck7/more?k=%id%", NONE);
		GraspCategory g = (GraspCategory) roundTrip(GraspCategory.class, grasp());
		assertEquals("Grasp", g.getName());
		// Here %id% is filled with "demo-customer", not with an id argument, since this
		// constructor takes none.
		assertEquals("https://g.com/deck7/more?k=demo-customer", g.getMoreDecksUrl());
		// The base is the URL up to the segment before "/more", and the appended part is that
		// segment alone, "deck7".
		assertEquals("https://g.com/deck7", g.getNewGraspUrlBase());
		assertEquals("deck7", g.getNewGraspUrlAppend());

		// the 128x20 banner image is 256x40 at 320 dpi: a phone 720 px wide in portrait, 720 * 40 / 256
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
		assertEquals(112, ((ImageView) banner().getChildAt(0)).getLayoutParams().height);
		// a tablet, even in landscape: 2 * 320 * 40 / 256
		RuntimeEnvironment.setQualifiers("sw600dp-w960dp-h600dp-land-xhdpi");
		assertEquals(100, ((ImageView) banner().getChildAt(0)).getLayoutParams().height);

		// On this small landscape screen, the banner instead holds a list row with the name and
		// the default category image.
		RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi");
		ViewGroup row = banner();
		assertEquals("Grasp", ((TextView) row.findViewById(R.id.list_item_text)).getText().toString());
		ImageView icon = row.findViewById(R.id.list_item_image);
		assertEquals(R.drawable.img_cat_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	private GraspCategory grasp() {
		// The resource is read again on each call, so every banner uses a new category.
		return new GraspCategory(ctx, ResourceDB.getResourceDB(ctx).getResourceByID(ctx, 4));
	}

	private ViewGroup banner() {
		// A new activity on each call picks up the qualifiers set just before.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup banner = new FrameLayout(a);
		grasp().setBanner(a, banner);
		// setBanner adds exactly one child in each configuration tested.
		assertEquals(1, banner.getChildCount());
		return banner;
	}

	@Test
	public void medlineIsEnabledFromARecordOrTheSettingAndConvertsItsUrls() {
		MedlineCategory m = new MedlineCategory(ctx);
		// With no records and the property off, Medline is disabled and has no base URL.
		assertFalse(m.getMedlineEnabled());
		assertNull(m.getBaseUrl());
		PropsLoader props = PropsLoader.getProperties(ctx);
		String old = props.getProperty("medline_app");
		// The property alone enables Medline.
		props.setProperty("medline_app", "true");
		try {
			assertMedline("PRIME PubMed Search");
		} finally {
			props.setProperty("medline_app", old);
		}
		TestData.putResource(ctx, 5, "JNL", "j", NONE);
		// A JNL record also enables it, but the name stays null.
		assertMedline(null);
		// Deleting the database file drops the earlier records, so the FRU case is seen alone.
		new File(ctx.getFilesDir(), ResourceDB.DB_NAME).delete();
		TestData.putResource(ctx, 6, "FRU", "f", NONE);
		assertMedline(null);
		TestData.putResource(ctx, 7, "MLC", "PubMed^x", NONE);
		// An MLC record enables Medline, with the name "PRIME PubMed Search", not the "PubMed"
		// before '^'.
		assertMedline("PRIME PubMed Search");
		// ForuCategory takes its name from the part of the MLC string before '^'.
		assertEquals("PubMed", roundTrip(ForuCategory.class, new ForuCategory(ctx)).getName());

		// The PMID is the path number after "record/" (ending at '/' or '?'), the number after
		// "capi/", or the pmid parameter; with none of these, the result is null.
		assertEquals("12", MedlineCategory.getPMIDFromUrl("http://s/medline/ebm/record/12/full_citation"));
		assertEquals("12", MedlineCategory.getPMIDFromUrl("http://s/medline/ebm/record/12?x=1"));
		assertEquals("34", MedlineCategory.getPMIDFromUrl("http://s/ubmain/capi/34"));
		assertEquals("56", MedlineCategory.getPMIDFromUrl("viewdb://c?db=m&pmid=56"));
		assertNull(MedlineCategory.getPMIDFromUrl("viewdb://c"));
		// The id parameter of a viewdb URL becomes a full_citation URL under the given base.
		assertEquals("https://s/medline/ebm/record/56/full_citation",
				MedlineCategory.convertViewDBUrlToHttp("https://s/", "viewdb://c?id=56"));
		assertEquals("https://s/medline/appcitation/34",
				MedlineCategory.convertViewDBUrlToHttpNew("https://s/", "http://s/ubmain/capi/34"));
		// The newer converter rewrites only capi URLs into appcitation URLs and returns any other
		// URL unchanged.
		assertEquals("http://o/x", MedlineCategory.convertViewDBUrlToHttpNew("https://s/", "http://o/x"));
		assertEquals("https://s/medline/appcitation/7", MedlineCategory.getPMIDUrl("https://s/", "7"));
	}

	private void assertMedline(String name) {
		// A new category is built for each check so that it reads the current property and
		// records.
		MedlineCategory m = (MedlineCategory) roundTrip(MedlineCategory.class, new MedlineCategory(ctx));
		assertTrue(m.getMedlineEnabled());
		assertEquals(name, m.getName());
		// Every enabled case shares this base URL.
		assertEquals("http://localhost:8765/ubmain/", m.getBaseUrl());
	}

	@Test
	public void categoriesDbGivesTheContentCategoryOfACodeShownWithItsIcon() {
		// The last argument differs: code 12 is stored with 1 and code 14 with 2.
		TestData.putCategory(ctx, "Drugs", 12, 1);
		TestData.putCategory(ctx, "Journals", 14, 2);
		CategoriesDB db = CategoriesDB.getCategoriesDB(ctx);
		ContentCategory drugs = db.getCategory(ctx, 12);
		assertEquals("Drugs", drugs.getName());
		assertNull(db.getCategory(ctx, 13));
		// Code 14 comes back null despite being stored, the same as the absent code 13.
		assertNull(db.getCategory(ctx, 14));

		// Icons are keyed by category name, so this 5 x 3 image belongs to "Drugs".
		TestData.putIcon(ctx, 8, "Drugs", 5, 3);
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView iv = new ImageView(a);
		CatImageCache.getCatImageCache().getCatIcon(a, drugs, iv, false);
		Bitmap icon = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertEquals(5, icon.getWidth());
		assertEquals(3, icon.getHeight());
		// A category named "Bare" has no stored icon, so the default image is shown.
		CatImageCache.getCatImageCache().getCatIcon(a, Category.createCategory(ctx, "Bare", 1, 0, 15, 1), iv, false);
		assertEquals(R.drawable.img_cat_default, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}
}
