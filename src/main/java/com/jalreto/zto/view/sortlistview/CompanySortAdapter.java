package com.jalreto.zto.view.sortlistview;

import android.content.Context;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Company;

import java.util.List;

/**
 * Company list sorted by index letter; the first company of each letter shows the letter above it.
 */
public class CompanySortAdapter extends SortAdapter<Company> {

	public CompanySortAdapter(Context context, List<Company> list) {
		super(context, list, R.layout.companyitem, R.id.title);
	}

	@Override
	protected String getSortLetters(Company company) {
		return company.getSortLetters();
	}

	@Override
	protected String getTitle(Company company) {
		return company.getEnterprisename();
	}
}
