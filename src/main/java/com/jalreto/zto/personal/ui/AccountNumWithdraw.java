/*
 * Lists the courier's withdrawal accounts and lets a tap return the chosen account to the caller
 * while marking it as default on the server. initData requests the list by the uuid of the stored
 * user, and the handler fills arr and a new adapter on code 200. A tap records its position in id,
 * sets the account's JSON as the activity result, and calls request. On reply 336, the handler
 * either moves the default flag to id when type is SET_ACCOUNT_DEFOULT, or finishes. type comes
 * from the launching intent.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.account.AccountWithdrawAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.WithdrawAccountEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.biz.PsdBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明：账户提现
 */
public class AccountNumWithdraw extends BaseKtActivity<Entity> {
	private AccountWithdrawAdapter adapter;
	/**
	 * Each list reply replaces this list. id indexes into it, so it must stay the same list the
	 * adapter shows.
	 */
	private ArrayList<WithdrawAccountEntity> arr=new ArrayList<WithdrawAccountEntity>();
	private ListView lv;
	/**
	 * Possible values of the "type" extra that initData reads.
	 */
	public static final int SELECT_ACCOUNT=1;
	public static final int SELECT_ACCOUNT_FROM_NO_ACC=2;
	public static final int SET_ACCOUNT_DEFOULT=3;
	private String uuid;
	private WithdrawAccountEntity accountEntity;
	private ImageView topLineIv;
	private ImageView bottomLineIv;
	private int id;
	private int type;
	private Handler handler=new Handler(){
	public void handleMessage(Message msg) {
		hideLoading();
	switch (msg.what) {
	case 200:
		arr=(ArrayList<WithdrawAccountEntity>)msg.obj;
		// The separator lines appear only when at least one account exists. An empty list still
		// gets a fresh adapter after the toast.
		if (arr.size()!=0) {
			setViewShow(topLineIv);
			setViewShow(bottomLineIv);
		}else{
			showToast("您还没有提现账户，请先新增");
		}
		adapter = new AccountWithdrawAdapter(arr, context);
		lv.setAdapter(adapter);
		MyUtils.setListViewHeightBasedOnChildren(lv);
		break;
	case 336:
		// 设置默认提现账户
		if (SET_ACCOUNT_DEFOULT==type) {
			showToast("设置默认提现账户成功");
			// Clears the first account flagged 1, then flags the tapped one, without reloading.
			// For example, flags [1,0,0] and a tap on position 2 become [0,0,1].
			int size=arr.size();
			for (int i = 0; i < size; i++) {
				if (1==arr.get(i).getDefaultAccountFlag()) {
					arr.get(i).setDefaultAccountFlag(0);
					break;
				}
			}
			arr.get(id).setDefaultAccountFlag(1);
			adapter.notifyDataSetChanged();
		}else {
            finish();
		}
		break;
	case 1000:
		Toast.makeText(AccountNumWithdraw.this, "网络不给力", Toast.LENGTH_SHORT).show();
		break;
	default:
		break;
	}
	};
	};
	
	/**
	 * Wraps the string in a "result" extra returned with RESULT_OK. This overloads
	 * Activity.setResult by parameter type.
	 */
	protected void setResult(String result) {
		Intent intent=new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
	}
	
	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_num_withdraw, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1,R.string.textview_title_withdraw_account);
		initRightView(0,R.drawable.ic_title_add);
		topLineIv= (ImageView) findViewById(R.id.iv_top_line);
		bottomLineIv=(ImageView) findViewById(R.id.iv_bottom_line);
		setViewHide(topLineIv);
		setViewHide(bottomLineIv);
		lv= (ListView) findViewById(R.id.lv_account_num);
		User user = SpUtil.getCourierInfo(context);
		uuid =user.im.node;
	}

	@Override
	public void initData() {
		type=getIntent().getIntExtra("type", 0);
		showLoading(R.string.request_account_list);
		HashMap<String, String> hs=new HashMap<String, String>();
		hs.put("uuid", uuid);
		PsdBiz.getCourierAccountList(hs, handler);
	}

	@Override
	public void initListener() {
		// 列表点击响应
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				accountEntity = arr.get(position);
				id=position;
				// The result is set before the default request goes out, so it is already in place
				// if the 336 reply finishes the activity.
				setResult(JsonParser.object2Json(accountEntity));
				request(accountEntity.getAccountId());
			}
		});
	}
	
	public void request(int accountId) {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("uuid", uuid);
		hs.put("accountId", accountId + "");
		PsdBiz.setDefaultAccount(hs, handler);
	}
	
	/**
	 * Reloads the list every time the screen resumes, so accounts added through
	 * SelectPaymentPlatform appear on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	public void onBackPressed() {
		// When the screen was opened from the no-account path, leaving reports result code 101
		// with an empty intent. onBackListener does the same.
		if (SELECT_ACCOUNT_FROM_NO_ACC==type) {
			Intent intent=new Intent();
			setResult(101, intent);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onBackListener() {
		super.onBackListener();
		if (SELECT_ACCOUNT_FROM_NO_ACC==type) {
			Intent intent=new Intent();
			setResult(101, intent);
		}
		finish();
	}
	
	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
    	Intent intent=new Intent(context,SelectPaymentPlatform.class);
    	startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
}
