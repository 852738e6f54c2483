/*
 * Builds the search screen: newInstance puts the label in the argument bundle, and onCreateView
 * reads it back and fills the inflated field with it.
 */
package com.quanetix.android.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.quanetix.android.R;

/**
 * The search screen: a search field, showing the display label when one is given.
 */
public class SearchFragment extends Fragment {

	private static final String DISPLAY_LABEL = "display_label";

	public static SearchFragment newInstance(String displayLabel) {
		SearchFragment frag = new SearchFragment();
		Bundle args = new Bundle();
		args.putString(DISPLAY_LABEL, displayLabel);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root view is cast straight to EditText, so search_fragment must have an
		// EditText as its root; false leaves attaching it to the fragment manager.
		EditText searchText = (EditText) inflater.inflate(R.layout.search_fragment, container, false);
		// The arguments exist only when the fragment was made through newInstance.
		String label = getArguments().getString(DISPLAY_LABEL);
		// With no label, the field keeps whatever text the layout gives it.
		if (label != null)
			searchText.setText(label);
		return searchText;
	}
}
