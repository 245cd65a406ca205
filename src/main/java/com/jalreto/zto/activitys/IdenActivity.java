/*
 * Lets the user pick their company from a pinyin-sorted, searchable list and then confirm whether
 * they are a courier. initData takes the company list from InfoCache. If that list is nearly
 * empty, it fills each entry's sort letter and sorts the list, reading the assets file when the
 * cache has nothing. Typing in the search box re-filters the list, and the side bar jumps to a
 * letter. A tapped company is stored in tempCompany. For companies with isAuth "1", the handler
 * receives the network auth result and either opens UserInfoActivity or shows a toast.
 */
package com.jalreto.zto.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdenActivity extends BaseKtActivity<Entity> implements
		View.OnClickListener {

	private Dialog authDialog;
	private Dialog getCompanysDialog;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Full company list that filterData searches. It is reassigned from InfoCache in initData and
	 * readFromAssian, and an empty filter hands this same list to the adapter.
	 */
	private ArrayList<Company> sourceDateList = new ArrayList<Company>();

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private CompanyPinyinComparator pinyinComparator;
	private CompanySortAdapter adapter;
	private ClearEditText et_search;
	private ListView lv;
	private SideBar sb;
	private TextView tv_return;

	// 公司选择后暂存
	private Company tempCompany;

	/**
	 * Both loading dialogs are dismissed before the switch, so any reply closes the spinner. Code
	 * 81 forwards tempCompany under "company" in a bundle and closes this screen. Codes 82 and
	 * 1000 only show a toast and leave the list open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (authDialog != null && authDialog.isShowing()) {
				authDialog.dismiss();
			}
			if (getCompanysDialog != null && getCompanysDialog.isShowing()) {
				getCompanysDialog.dismiss();
			}
			Intent intent;
			switch (msg.what) {
			case 81:
				intent = new Intent(IdenActivity.this, UserInfoActivity.class);
				Bundle bun = new Bundle();
				bun.putSerializable("company", tempCompany);
				intent.putExtra("bundle", bun);
				startActivity(intent);
				finish();

				break;
			case 82:
				Toast.makeText(IdenActivity.this,
						R.string.identify_company_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1000:
				Toast.makeText(IdenActivity.this, R.string.request_error,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}

		}
	};

	/**
	 * 触摸屏幕后实现收软键盘逻辑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard of whichever view has focus. Returns false when nothing is
		// focused, otherwise returns the result of the hide call.
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return false;
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(),
				0);
	}

	/**
	 * Loads company data from the bundled "company.txt" asset, hands its "data" array to
	 * Company.setCompanys, then re-reads the list from InfoCache and gives it sort letters and
	 * pinyin order.
	 */
	public void readFromAssian() {
		InputStream myInput = null;
		try {
			myInput = getAssets().open("company.txt");
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] by = new byte[1024];
			int len = 0;
			// Copies the stream in 1024-byte chunks until read returns -1, so the whole file ends
			// up in memory.
			while ((len = myInput.read(by)) != -1) {
				bao.write(by, 0, len);
			}
			// Decodes the bytes with the platform default charset.
			String s = new String(bao.toByteArray());
			JSONObject object;
			try {
				object = new JSONObject(s);
				try {
					JSONArray ja = object.getJSONArray("data");
					Company.setCompanys(ja);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the "data" key is missing, because that JSONException is only
				// printed.
				sourceDateList = InfoCache.getInstance().getArrCompany();
				filledData(sourceDateList);
				Collections.sort(sourceDateList, pinyinComparator);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (myInput != null) {
				try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 */
	private void filledData(ArrayList<Company> date) {
		// Sets each company's sort letter from its name's pinyin. For example, a name whose pinyin
		// is "shentong" gets "S".
		for (int i = 0; i < date.size(); i++) {
			Company company = date.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i)
					.getEnterprisename());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				company.setSortLetters(sortString.toUpperCase());
			} else {
				// First characters outside A–Z, such as digits, are all grouped under "#".
				company.setSortLetters("#");
			}
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Company> filterDateList = new ArrayList<Company>();

		// An empty filter reuses sourceDateList itself, so the sort below reorders the source list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (Company company : sourceDateList) {
				String name = company.getEnterprisename();
				// A company matches if the typed text appears anywhere in its name
				// (case-sensitive) or if its pinyin starts with the text ignoring case. For
				// example, "ZH" matches any name whose pinyin begins with "zh".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).toLowerCase()
								.startsWith(filterStr.toString().toLowerCase())) {
					filterDateList.add(company);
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
		case R.id.tv_return:
			finish();

			break;

		default:
			break;
		}
	}

	/**
	 * Asks whether the user is a courier. Declining closes this screen, and confirming either
	 * starts identity verification or goes straight to UserInfoActivity.
	 */
	public void showAuthDialog(final Company model) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setMessage("你是否是取件员");
		builder.setPositiveButton("我是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// 判断该公司是否通过身份认证
				if (model.getIsAuth().equals("1")) {
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("phoneNum",
							SpUtil.getCourierInfo(IdenActivity.this).userPhoneNo);
					// Reads the id from tempCompany rather than model; the item click sets both to
					// the same object.
					hs.put("companyId", tempCompany.getEnterPriseId());
					MyNetWorkUtil.auth(hs, handler);
					dialog.dismiss();
					authDialog.show();
				} else {
					intent = new Intent(IdenActivity.this,
							UserInfoActivity.class);
					Bundle bun = new Bundle();
					bun.putSerializable("company", tempCompany);
					intent.putExtra("bundle", bun);
					startActivity(intent);
					finish();
				}

			}
		});
		builder.setNegativeButton("我不是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();

			}
		});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void initview() {
		// The layout is added to the base container before findViewById, so the lookups below find
		// these views.
		View view = inflater.inflate(R.layout.idenactivity, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView("认证公司");

		lv = (ListView) findViewById(R.id.lv);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		sb = (SideBar) findViewById(R.id.sidrbar);
		tv_return = (TextView) findViewById(R.id.tv_return);
	}

	@Override
	public void initData() {

		// 身份认证时显示dialog
		authDialog = ViewCreater.createLoadingDialog(IdenActivity.this,
				"正在验证身份，请稍后...");

		// 获取公司列表时显示dialog
		getCompanysDialog = ViewCreater.createLoadingDialog(IdenActivity.this,
				"正在获取公司列表，请稍后...");

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new CompanyPinyinComparator();

		// The adapter is built over this list instance.
		sourceDateList = InfoCache.getInstance().getArrCompany();

		// 向adapter中填入数据源
		adapter = new CompanySortAdapter(IdenActivity.this, sourceDateList);
		lv.setAdapter(adapter);

		// 缓存中没有公司数据时从assets读取
		if (sourceDateList.size() <= 1) {

			if (InfoCache.getInstance().getArrCompany().size() > 0) {
				sourceDateList = InfoCache.getInstance().getArrCompany();
				filledData(sourceDateList);
				Collections.sort(sourceDateList, pinyinComparator);
			} else {
				readFromAssian();
			}

		}

	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);

		// 设置右侧触摸监听
		sb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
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
				// Stores the chosen company so the dialog and the handler can forward it.
				tempCompany = (Company) adapter.getItem(position);
				showAuthDialog(tempCompany);

			}
		});

		// 实现点击软键盘以外的区域收软键盘
		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Closes the keyboard on any list touch. Returning false lets the list still
				// scroll and handle clicks.
				MyUtils.closeInputMethodWindow(IdenActivity.this, et_search);
				return false;
			}
		});

		/**
		 * 根据输入框输入值的改变来过滤搜索
		 */
		et_search.addTextChangedListener(new TextWatcher() {

			// Re-filters on every change using the full current text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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
		// Shares onClick with returnLL; both ids simply finish.
		tv_return.setOnClickListener(this);
	}
}
