package com.jalreto.zto.view.sortlistview;

import com.jalreto.zto.bean.Country;

import java.util.Comparator;

/**
 * Orders countries by their index letter A-Z; countries under "#" come last.
 */
public class CountryPinyinComparator implements Comparator<Country> {

	@Override
	public int compare(Country o1, Country o2) {
		return CompanyPinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
