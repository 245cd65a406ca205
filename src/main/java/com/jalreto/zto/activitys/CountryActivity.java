/*
 * Lets the user pick a country from a list that can be searched and jumped through by letter.
 * Countries come from InfoCache; each gets a sort letter from the pinyin of its name and the list
 * is sorted with CountryPinyinComparator. When the cache holds no entries, the JSON asset
 * country.txt is read and its "data" array is passed to Country.setCountrys before the cache is
 * read again. Typing in the search box filters the full list on every change. Tapping a row
 * returns that Country in a Bundle under the extra "bundle", with result code 200.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Country;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.manager.ManagerActivity;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.view.sortlistview.CharacterParser;
import com.jalreto.zto.view.sortlistview.ClearEditText;
import com.jalreto.zto.view.sortlistview.CountryPinyinComparator;
import com.jalreto.zto.view.sortlistview.CountrySortAdapter;
import com.jalreto.zto.view.sortlistview.SideBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryActivity extends BaseKtActivity<Entity> implements
		View.OnClickListener {
	private CountryPinyinComparator pinyinComparator;
	private CountrySortAdapter adapter;
	/**
	 * The full list that filterData always filters from; filtered results go only to the adapter.
	 */
	private ArrayList<Country> sourceDateList = new ArrayList<Country>();
	private CharacterParser characterParser;

	private SideBar sb;
	private ClearEditText et_search;
	private ListView lv;
	private Country tempCountry;

	/**
	 * An Activity only receives touches that no view consumed, so taps on empty areas hide the
	 * keyboard; with no focused view it returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		return imm.hideSoftInputFromWindow(focus
				.getWindowToken(), 0);
	}

	/**
	 * Reads the whole asset in 1024-byte chunks and decodes the bytes with the platform default
	 * charset, which on Android is UTF-8.
	 */
	public void readFromAssian() {
		try {
			InputStream in = getAssets().open("country.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int len;
			byte[] by = new byte[1024];
			try {
				while ((len = in.read(by)) != -1) {
					out.write(by, 0, len);
				}
			} finally {
				in.close();
			}
			
			String s = new String(out.toByteArray());
			JSONObject object;
			try {
				object = new JSONObject(s);
				try {
					// A missing "data" array is only logged, and the steps after this block still
					// run, so the list then holds whatever the cache already had.
					JSONArray ja = object.getJSONArray("data");
					
					Country.setCountrys(ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sourceDateList = InfoCache.getInstance().getArrCountry();
				filledData(sourceDateList);
				Collections.sort(sourceDateList, pinyinComparator);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 为列表数据设置排序首字母
	 */
	private void filledData(ArrayList<Country> date) {
		// getSelling must return at least one character for each name; a pinyin starting with "zh"
		// gives the letter "Z", and one starting with a digit or other symbol gives "#".
		for (int i = 0; i < date.size(); i++) {
			Country country = date.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i)
					.getNationName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				country.setSortLetters(sortString.toUpperCase());
			} else {
				country.setSortLetters("#");
			}
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<Country> filterDateList = new ArrayList<Country>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses the full list object itself, so the sort that follows reorders
			// sourceDateList in place.
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (Country country : sourceDateList) {
				String name = country.getNationName();
				// A country matches if the query appears anywhere in its name, or if its pinyin
				// starts with the query, ignoring case; "zh" matches a name whose pinyin begins
				// with "zhong".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).toLowerCase()
								.startsWith(filterStr.toString().toLowerCase())) {
					filterDateList.add(country);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.countryactivity, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_country);
		
		lv = (ListView) findViewById(R.id.lv);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		sb = (SideBar) findViewById(R.id.sidrbar);
		// Touching the list closes the keyboard for the search box; returning false leaves the
		// touch to the list, so scrolling still works.
		this.lv.setOnTouchListener(new View.OnTouchListener()
        {
          @Override
          public boolean onTouch(View v, MotionEvent event)
          {
        	  MyUtils.closeInputMethodWindow(CountryActivity.this, 
        			                 CountryActivity.this.et_search);
            return false;
          }
        });
	}

	@Override
	public void initData() {
		// The parser and comparator are created first because filledData and the sorts in the
		// branches below use them.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CountryPinyinComparator();
		sourceDateList = InfoCache.getInstance().getArrCountry();
		adapter = new CountrySortAdapter(this, sourceDateList);
		lv.setAdapter(adapter);
		// A cache with exactly one entry is only given its letter and sorted; an empty cache loads
		// the asset. A cache with more entries is shown as it is.
		if(sourceDateList.size() <= 1){
			if(InfoCache.getInstance().getArrCountry().size() > 0){
				sourceDateList = InfoCache.getInstance().getArrCountry();
				filledData(sourceDateList);
				Collections.sort(sourceDateList, pinyinComparator);
			}else{
				readFromAssian();
			}
			
		}
		
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter gives -1 when no row starts with the touched letter, and the list
				// then keeps its position.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv.setSelection(position);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tempCountry = (Country) adapter.getItem(position);
				Intent intent = new Intent(CountryActivity.this, ManagerActivity.class);
				Bundle bun = new Bundle();
				bun.putSerializable("country", tempCountry);
				intent.putExtra("bundle", bun);
				// The intent only carries the result back to the caller; its target class does not
				// start anything.
				setResult(200, intent);
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every text change; the other two callbacks are left empty.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

}
