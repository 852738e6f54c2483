package com.quanetix.android.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quanetix.android.R;
import com.quanetix.android.category.Category;
import com.quanetix.android.resource.ResourceDB;
import com.quanetix.android.resource.ResourceRec;

import java.util.HashMap;

/**
 * Category icons: the image of the category's "ICN" resource (extra = category name), decoded
 * once and kept by category name.
 */
public class CatImageCache {
	private static CatImageCache instance;
	private HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

	public static CatImageCache getCatImageCache() {
		if (instance == null)
			instance = new CatImageCache();
		return instance;
	}

	/**
	 * Shows the category's icon in imageView, or the default category icon when the category is
	 * null or has no icon that decodes. A missing icon is looked up again on the next call.
	 *
	 * @param flag not used; every caller passes false
	 */
	public void getCatIcon(Activity activity, Category category, ImageView imageView, boolean flag) {
		Bitmap icon = null;
		if (category != null) {
			String name = category.getName();
			icon = icons.get(name);
			if (icon == null) {
				ResourceRec rec = ResourceDB.getResourceDB(activity).getResourceByExtra(activity, name, "ICN");
				if (rec != null) {
					icon = BitmapFactory.decodeByteArray(rec.getBlob(), 0, rec.getBlobSize());
					if (icon != null)
						icons.put(name, icon);
				}
			}
		}

		if (icon != null)
			imageView.setImageBitmap(icon);
		else
			imageView.setImageResource(R.drawable.img_cat_default);
	}
}
