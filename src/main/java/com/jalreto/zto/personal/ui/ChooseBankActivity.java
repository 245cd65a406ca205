/*
 * Shows a two-tab picker of banks, with deposit cards on the first tab and credit cards on the
 * second, and returns the chosen bank to the caller. onCreate builds the tabs and their list
 * views, then starts a bank list request whose reply reaches the handler. The handler splits the
 * banks into two lists and gives each list view its adapter. Tapping a row sets result code 200
 * with the bank under "chooseBank" and finishes, and touching a side bar letter jumps that list to
 * the first bank under that letter.
 */
package com.jalreto.zto.personal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.dto.ChooseBankDto;
import com.jalreto.zto.personal.biz.PsdBiz;
import com.jalreto.zto.view.ProgressDialog;
import com.jalreto.zto.view.sortlistview.ChooseBankSortAdapter;
import com.jalreto.zto.view.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseBankActivity extends BaseActivity {

	private Context con; // 上下文对象
	private LayoutInflater myInflater;
	private ProgressDialog progressDialog;
	private ChooseBankDto chooseBankDto;
	private TabHost tabHost;
	// 储蓄卡、信用卡选项标签
	private LinearLayout llDeposit;
	private LinearLayout llCredit;
	private TextView text0;
	private TextView text1;

	private ListView courierAccountList;
	private SideBar bankSb;
	private ListView creditAccountList;
	private SideBar creditSb;

	/**
	 * Both lists only grow, since setBankList appends to them. The click listeners index into them
	 * by row position, so each list must keep the order of the adapter built from it.
	 */
	private ArrayList<ChooseBankDto> bankList = new ArrayList<ChooseBankDto>();
	private ArrayList<ChooseBankDto> creditList = new ArrayList<ChooseBankDto>();

	private ChooseBankSortAdapter adapter;
	private ChooseBankSortAdapter creditAdapter;

	/**
	 * Routes each bank by its type: 1 goes to the deposit list and any other value to the credit
	 * list. For types 1, 2, 1 the deposit list gets the first and third entries and the credit
	 * list gets the second.
	 */
	public void setBankList(ArrayList<ChooseBankDto> resultList) {
		for (ChooseBankDto bank : resultList) {
			// 储蓄卡
			if (1 == bank.getBankType()) {
				bankList.add(bank);
			} else {// 信用卡
				creditList.add(bank);
			}

		}
	}

	/**
	 * The progress dialog is dismissed for every message, including codes this switch does not
	 * handle.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 200:
				// The reply carries the bank list as msg.obj, and the cast is unchecked, hence the
				// suppressed warning.
				ArrayList<ChooseBankDto> resultList = (ArrayList<ChooseBankDto>) msg.obj;
				setBankList(resultList);
				// 设置适配器
				adapter = new ChooseBankSortAdapter(ChooseBankActivity.this,
						bankList);
				courierAccountList.setAdapter(adapter);
				// 设置适配器
				creditAdapter = new ChooseBankSortAdapter(
						ChooseBankActivity.this, creditList);
				creditAccountList.setAdapter(creditAdapter);
				break;
			case 1000:
				Toast.makeText(ChooseBankActivity.this, "网络不给力", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_bank_item);

		// myInflater must exist before initView, because both list-building methods inflate
		// through it. initView must run before initData because the handler writes to the list
		// views that initView creates.
		con = this;
		myInflater = LayoutInflater.from(con);
		initView();
		// 初始数据
		initData();
		initListener();

	}

	private void initData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
		// 发送请求
		HashMap<String, String> hs = new HashMap<String, String>();
		PsdBiz.getCourierBankList(hs, handler);
	}

	private void initListener() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// These tab ids match the tags given to newTabSpec in initView.
				if ("niTab".equals(tabId)) {
					titleSelect(0);
				} else if ("woTab".equals(tabId)) {
					titleSelect(1);
				}

			}
		});

	}

	public void initView() {
		setTitleText("选择银行");
		setBackViewVisibility(View.VISIBLE);

		// 初始化储蓄卡标签
		View niTab = LayoutInflater.from(this).inflate(
				R.layout.account_choose_bank_tab_item, null);
		text0 = (TextView) niTab.findViewById(R.id.tab_label);
		text0.setText(R.string.choose_bank_deposit);
		text0.setTextColor(this.getResources().getColor(R.color.common_green));

		// 初始化信用卡标签
		View woTab = LayoutInflater.from(this).inflate(
				R.layout.account_choose_bank_tab_item, null);
		ImageView divideIv = (ImageView) woTab.findViewById(R.id.iv_divide);
		text1 = (TextView) woTab.findViewById(R.id.tab_label);
		text1.setText(R.string.choose_bank_credit);
		// The divider image is hidden only on the second indicator.
		divideIv.setVisibility(View.GONE);

		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before addTab when the TabHost is looked up with findViewById.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("niTab").setIndicator(niTab)
				.setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("woTab").setIndicator(woTab)
				.setContent(R.id.tab2));

		llDeposit = (LinearLayout) findViewById(R.id.tab1);
		llCredit = (LinearLayout) findViewById(R.id.tab2);
		// 添加初始化布局
		llDeposit.addView(setBankListView1());
		llCredit.addView(setBankListView());

	}

	/**
	 * Builds the credit tab's content, and setBankListView1 does the same for the deposit tab.
	 * Each call inflates its own copy of the layout, so the two tabs get separate list and side
	 * bar instances even though they look up the same ids.
	 */
	public View setBankListView() {
		View childView = myInflater.inflate(R.layout.activity_choose_bank,
				null);
		// 实例化侧边
		creditSb = (SideBar) childView.findViewById(R.id.sidrbar_bank);
		// 实例化数据
		creditAccountList = (ListView) childView
				.findViewById(R.id.courier_account_list);
		creditAccountList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取点击的账号信息
						chooseBankDto = (ChooseBankDto) creditList
								.get(position);
						Intent intent = new Intent(ChooseBankActivity.this,
								AddBankCard.class);
						intent.putExtra("chooseBank", chooseBankDto);
						// The caller receives result code 200 with the extra "chooseBank", and
						// finishing closes the picker.
						setResult(200, intent);
						finish();
					}

				});
		// 设置侧边触发监听
		creditSb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (creditAdapter == null) {
					return;
				}
				// Only the first character of the touched letter is used. A result of -1 means no
				// bank falls under that letter, and the list does not move.
				int position = creditAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					creditAccountList.setSelection(position);
				}

			}
		});
		return childView;

	}

	public View setBankListView1() {
		View childView = myInflater.inflate(R.layout.activity_choose_bank,
				null);
		// 实例化侧边
		bankSb = (SideBar) childView.findViewById(R.id.sidrbar_bank);
		// 实例化数据
		courierAccountList = (ListView) childView
				.findViewById(R.id.courier_account_list);
		courierAccountList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取点击的账号信息
						chooseBankDto = (ChooseBankDto) bankList
								.get(position);
						Intent intent = new Intent(ChooseBankActivity.this,
								AddBankCard.class);
						intent.putExtra("chooseBank", chooseBankDto);
						setResult(200, intent);
						finish();
					}

				});
		// 设置侧边触发监听
		bankSb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					courierAccountList.setSelection(position);
				}

			}
		});

		return childView;

	}

	/**
	 * Greys both labels first, then turns the label for type 0 or 1 green. Any other type leaves
	 * both labels grey.
	 */
	public void titleSelect(int type) {
		text0.setTextColor(this.getResources().getColor(R.color.greyblack));
		text1.setTextColor(this.getResources().getColor(R.color.greyblack));
		switch (type) {
		case 0:
			text0.setTextColor(this.getResources().getColor(
					R.color.common_green));
			break;
		case 1:
			text1.setTextColor(this.getResources().getColor(
					R.color.common_green));
			break;
		}

	}

}
