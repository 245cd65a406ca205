package com.jalreto.zto.view.sortlistview;

import android.content.Context;
import android.text.TextUtils;

import com.jalreto.zto.R;
import com.jalreto.zto.dto.ChooseBankDto;

import java.util.List;

/**
 * Bank list in the order given. The side bar finds a bank by the first pinyin letter of its name.
 */
public class ChooseBankSortAdapter extends SortAdapter<ChooseBankDto> {

	public ChooseBankSortAdapter(Context context, List<ChooseBankDto> list) {
		super(context, list, R.layout.choose_bank_item, R.id.tv_bank_title);
	}

	@Override
	protected String getSortLetters(ChooseBankDto bank) {
		String name = bank.getBankName();
		return TextUtils.isEmpty(name) ? "" : CharacterParser.getInstance().getSelling(name);
	}

	@Override
	protected String getTitle(ChooseBankDto bank) {
		return bank.getBankName();
	}
}
