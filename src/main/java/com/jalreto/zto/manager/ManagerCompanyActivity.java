/*
 * Shows the company list from InfoCache in a searchable list indexed by letter, and returns the
 * tapped company to the activity that started it. On create an adapter is bound to the cached
 * list, and if that list has at most one entry, companies are loaded from the company.txt asset,
 * given sort letters and sorted. Each edit of the search text filters the list and re-sorts it
 * into the adapter. The side bar scrolls to the first item for a letter. Tapping an item finishes
 * with result code 200 and puts the Company in a bundle under "company".
 */
package com.jalreto.zto.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.view.sortlistview.CharacterParser;
import com.jalreto.zto.view.sortlistview.ClearEditText;
import com.jalreto.zto.view.sortlistview.CompanyPinyinComparator;
import com.jalreto.zto.view.sortlistview.CompanySortAdapter;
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

public class ManagerCompanyActivity extends Activity implements View.OnClickListener {
	private TextView tv_return;
	private ListView lv;
	private ClearEditText et_search;
	private SideBar sb;
	private CompanyPinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	/**
	 * Replaced by the list from InfoCache in initData, readFromAssian and the handler, so it
	 * always refers to whatever list the cache returned last.
	 */
	private ArrayList<Company> sourceDateList = new ArrayList<Company>();
	private Company tempCompany;
	private Dialog authDialog;
	private Dialog getCompanysDialog;
	private CompanySortAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idenactivity);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		sb = (SideBar) findViewById(R.id.sidrbar);
		tv_return = (TextView) findViewById(R.id.tv_return);
	}

	private void initData() {
		authDialog = ViewCreater.createLoadingDialog(this, "正在验证身份，请稍后...");
		getCompanysDialog = ViewCreater.createLoadingDialog(this, "正在获取公司列表，请稍后...");
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CompanyPinyinComparator();
		sourceDateList = InfoCache.getInstance().getArrCompany();
		adapter = new CompanySortAdapter(this, sourceDateList);
		lv.setAdapter(adapter);

		// A cached list with zero or one entry is treated as not yet loaded, and the bundled asset
		// is read instead.
		if (sourceDateList.size()<=1) {
			readFromAssian();
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Company> filterDateList = new ArrayList<Company>();

		// An empty filter reuses sourceDateList itself instead of a copy, so the sort below
		// reorders the source list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (Company company : sourceDateList) {
				String name = company.getEnterprisename();
				// A company matches if its name contains the text, or if
				// characterParser.getSelling(name) starts with the text, ignoring case.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).toLowerCase().startsWith(filterStr.toString().toLowerCase())) {
					filterDateList.add(company);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter is handed either a new filtered list or sourceDateList itself.
		adapter.updateListView(filterDateList);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 */
	private void filledData(ArrayList<Company> date) {
		for (int i = 0; i < date.size(); i++) {
			Company company = date.get(i);
			String pinyin = date.get(i).getEnterprisename();
			// Takes the first character of characterParser.getSelling(name), upper-cased; if that
			// gives "b", the sort letter is "B", and a digit or symbol gives "#"; an empty result
			// would make substring throw.
			String sortString = characterParser.getSelling(pinyin).substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				company.setSortLetters(sortString.toUpperCase());
			} else {
				company.setSortLetters("#");
			}
		}
	}

	public void readFromAssian() {
		String Result = "";
		InputStream in = null;
		try {
			in = getAssets().open("company.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] by = new byte[1024];
			int len = -1;
			while ((len = in.read(by)) != -1) {
				out.write(by, 0, len);
			}
			// Bytes are decoded with the platform default charset before being parsed as JSON.
			Result = new String(out.toByteArray());
			JSONObject object;
			try {
				object = new JSONObject(Result);
				try {
					JSONArray ja = object.getJSONArray("data");
					// If "data" is missing, the error is printed and the code below still reloads
					// whatever list the cache holds.
					Company.setCompanys(ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				sourceDateList = InfoCache.getInstance().getArrCompany();
				filledData(sourceDateList);
				// 根据a-z进行排序
				Collections.sort(sourceDateList, pinyinComparator);
				// The finally block still closes the asset stream after this return; malformed
				// JSON or a read failure skips the load and only prints the error.
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initListener() {
		sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 means no item has that letter, so the list is not moved.
				if (position != -1) {
					lv.setSelection(position);
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tempCompany = (Company) adapter.getItem(position);
				Intent intent = new Intent(ManagerCompanyActivity.this, ManagerActivity.class);
				Bundle bun = new Bundle();
				bun.putSerializable("company", tempCompany);
				intent.putExtra("bundle", bun);
				// Company must be Serializable for putSerializable; ManagerActivity reads the same
				// "bundle" and "company" keys and accepts only code 200.
				setResult(200,intent);
				finish();
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tv_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_return:
			finish();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (authDialog != null && authDialog.isShowing()) {
				authDialog.dismiss();
			}
			if (getCompanysDialog != null && getCompanysDialog.isShowing()) {
				getCompanysDialog.dismiss();
			}

			switch (msg.what) {

			case 71:
				// Message 71 does the same reload, letter assignment and sort that readFromAssian
				// does after parsing.
				sourceDateList = InfoCache.getInstance().getArrCompany();
				filledData(sourceDateList);
				// 根据a-z进行排序
				Collections.sort(sourceDateList, pinyinComparator);
				break;

			case 72:
				Toast.makeText(ManagerCompanyActivity.this, "获取公司列表失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
}
