/*
 * Lets the user pick a company through ManagerCompanyActivity and submit a phone number with that
 * company's id as a new manager number. Tapping the company field starts the picker for a result,
 * and a result with code 200 carries the chosen Company, which is stored and shown. Commit builds
 * a map of phoneNum and companyId, hands it with the handler to MyNetWorkUtil.manager and shows a
 * loading dialog. The handler closes that dialog and shows a toast chosen by the message code.
 */
package com.jalreto.zto.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

/**
 * 增加管理员
 * 
 * @ClassName: ManagerActivity
 * 
 */
public class ManagerActivity extends Activity implements View.OnClickListener {
	private TextView et_company;
	private EditText et_tel;
	private Button btn_commit;
	private TextView tv_return;
	/**
	 * Company returned by the picker; it stays null until a result with code 200 arrives, and
	 * commit does nothing while it is null.
	 */
	private Company com_2;
	/**
	 * Loading dialog shown on commit and closed by the handler on any message it receives.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manageractivity);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 200, which ManagerCompanyActivity sets on an item tap, is handled; backing out
		// of the picker leaves the earlier choice unchanged, and the request code is not checked.
		if (resultCode == 200) {
			com_2 = (Company) data.getBundleExtra("bundle").getSerializable("company");
			et_company.setText(com_2.getEnterprisename());
		}
	}

	private void initListener() {
		et_company.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		tv_return.setOnClickListener(this);
	}

	private void initData() {
		dialog = ViewCreater.createLoadingDialog(this, "正在增加管理号码");
	}

	private void initView() {
		et_company = (TextView) findViewById(R.id.et_company);
		et_tel = (EditText) findViewById(R.id.et_tel);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		tv_return = (TextView) findViewById(R.id.tv_return);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_return:
			finish();
			break;

		case R.id.et_company:
			Intent intent = new Intent(ManagerActivity.this, ManagerCompanyActivity.class);
			startActivityForResult(intent, 0);
			break;

		case R.id.btn_commit:
			// no company chosen yet
			if (com_2 == null) {
				// Nothing is sent and no dialog is shown until a company has been picked.
				break;
			}
			HashMap<String, String> hs = new HashMap<String, String>();
			// The phone number is sent exactly as typed, with no checks on it.
			hs.put("phoneNum", et_tel.getText().toString());
			hs.put("companyId", com_2.getEnterPriseId());
			MyNetWorkUtil.manager(hs, handler);
			dialog.show();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Code 91 shows a success toast, 92 a failure toast and 1000 a network toast; any
			// other code only closes the dialog.
			switch (msg.what) {
			case 91:
				Toast.makeText(ManagerActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				break;
			case 92:
				Toast.makeText(ManagerActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				break;

			case 1000:
				Toast.makeText(ManagerActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
