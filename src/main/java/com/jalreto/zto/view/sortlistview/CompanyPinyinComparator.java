package com.jalreto.zto.view.sortlistview;

import com.jalreto.zto.bean.Company;

import java.util.Comparator;

/**
 * Orders companies by their index letter A-Z; companies under "#" or "其他" come last.
 */
public class CompanyPinyinComparator implements Comparator<Company> {

	@Override
	public int compare(Company o1, Company o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	static int compareLetters(String s1, String s2) {
		boolean letter1 = s1 != null && s1.matches("[A-Z]");
		boolean letter2 = s2 != null && s2.matches("[A-Z]");
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		if (!letter1) {
			return 0;
		}
		return s1.compareTo(s2);
	}
}
