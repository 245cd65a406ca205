package com.jalreto.zto.view.sortlistview;

import android.content.Context;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Country;

import java.util.List;

/**
 * Country list sorted by index letter; the first country of each letter shows the letter above it.
 */
public class CountrySortAdapter extends SortAdapter<Country> {

	public CountrySortAdapter(Context context, List<Country> list) {
		super(context, list, R.layout.countryitem, R.id.title);
	}

	@Override
	protected String getSortLetters(Country country) {
		return country.getSortLetters();
	}

	@Override
	protected String getTitle(Country country) {
		return country.getNationName();
	}
}
