/*
 * Shows the courier's account as one pull-to-refresh list: a summary row followed by paged deal
 * rows, plus a title menu that opens the withdrawal-account and password screens. requestDealList
 * sends the courier uuid and page number through AccountBiz, and the reply arrives on the handler
 * field, where code 200 rebuilds or extends the shared arr list through setMyArr for the adapter
 * to draw. The flags isMore and isClickCash record which request is in flight, so failure codes
 * can undo a page step or re-enable the withdraw button. A withdraw tap first fetches the default
 * account, then opens WithdrawCashActivity with the amount. A receiver for ACTION_ACCOUNT is
 * registered in initview and unregistered in onDestroy.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.account.MyturnoverAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.account.AccountOverEntity;
import com.jalreto.zto.bean.account.AccountRespone;
import com.jalreto.zto.bean.account.DealEntity;
import com.jalreto.zto.bean.account.TurnoverEntity;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.personal.biz.AccountBiz;
import com.jalreto.zto.util.DensityUtil;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.view.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAccountActivity extends BaseKtActivity<Entity> implements Handler.Callback, MyturnoverAdapter.OnWithDrawListener,CollectListener{

	private static final String TAG = MyAccountActivity.class.getSimpleName();
	private RefreshListView turnoverLv;
	private MyturnoverAdapter adapter ;
	private int ppWidth;
	private int ppHeight;
	private PopupWindow ppWd;
	private Handler ppHandler;
	private ArrayList<String> datas;
	private IntentFilter mFilter01;
	private GoodsBroadcastReceiver mReceiver01;
	public static final String ACTION = "broadcast.account.refresh.action";
	public static final String ACTION_ACCOUNT = "broadcast.account.refresh_list.action";

	/**
	 * 1-based page sent as pageNo. Load-more increments it before the request, and failure codes 0
	 * and 1000 decrement it again, so the next attempt asks for the same page.
	 */
	private int page=1;
	/**
	 * True while the latest list request is a load-more, so a reply appends to arr instead of
	 * replacing it.
	 */
	private boolean isMore=false;
	private boolean isClickCash=false;//是不是点击了提现
	/**
	 * Set on every full reload and cleared when the empty-page row is added, so that row appears
	 * at most once per reload.
	 */
	private boolean isShowNotity=false;
	/**
	 * Rows shared with the adapter; isStart marks a summary row (0), a deal row (1) or the row
	 * added when a load-more returns no deals (2).
	 */
	private ArrayList<TurnoverEntity> arr=new ArrayList<TurnoverEntity>();
	/**
	 * Amount from the last onWithdraw call, kept until the default-account reply so it can go out
	 * as the "result" extra.
	 */
	private double aMoney;

	/**
	 * Every reply first clears both list refresh indicators and the loading dialog, whatever its
	 * code, so no outcome leaves a spinner running.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			turnoverLv.onRefreshComplete();
			turnoverLv.onMoreRefshComplete();
			hideLoading() ;
			switch (msg.what) {
			// The more button is shown before setMyArr, so an empty page can hide it again there;
			// setMoreIsEnable then hides it when arr holds fewer than 10 rows.
			case 200:{
				String res = (String)msg.obj;
				AccountRespone entity = (AccountRespone) JsonParser.json2Object(res, new TypeToken<AccountRespone>() {}.getType());
				if(isMore){
					turnoverLv.setShowMoreButton(true);
				}
				setMyArr(entity);
				setMoreIsEnable();
				adapter.notifyDataSetChanged();
			}
				break;
			// Default-account reply: the raw body and aMoney are handed to WithdrawCashActivity,
			// and the withdraw button is enabled again.
			case 332:{
				adapter.getCashTv().setEnabled(true);
				String res = (String)msg.obj;
				Intent intent=new Intent(context,WithdrawCashActivity.class);
				intent.putExtra("result", aMoney);
				intent.putExtra("body", res);
				context.startActivity(intent);;
			}
				break;
				
			// Default-account lookup failed; the button is re-enabled so the user can tap withdraw
			// again.
			case 333:{
				adapter.getCashTv().setEnabled(true);
				showToast("获取默认失败");
			}
				break;
				
			// Failed request: a load-more rolls page back, e.g. a failed page 3 returns page to 2,
			// so the next load-more requests 3 again.
			case 0:
				if(isMore){
					page--;
					turnoverLv.setShowMoreButton(true);
				}
				showToast("请求失败");
				break;
			case 1000:
				// Only a withdraw click disabled the button, so it is re-enabled only in that
				// case. Otherwise a failed load-more is undone as in case 0.
				if(isClickCash){
					isClickCash=false;
					adapter.getCashTv().setEnabled(true);
				}else if(isMore){
					page--;
					turnoverLv.setShowMoreButton(true);
				}
				Toast.makeText(MyAccountActivity.this, "网络不给力",0).show();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * The null checks make repeated calls register no second receiver.
	 */
	public void registBoardcast() {
		if (null == mFilter01) {
			mFilter01 = new IntentFilter(ACTION_ACCOUNT);
		}

		if (null == mReceiver01) {
			mReceiver01 = new GoodsBroadcastReceiver(this);
			registerReceiver(mReceiver01, mFilter01);
		}
	}
	
	@Override
	protected void onResume() {
		// Re-checks the row count each time the screen comes back.
		setMoreIsEnable();
		super.onResume();
	}
	
	/**
	 * 给账户列表赋值
	 * @param entity
	 */
	public void setMyArr(AccountRespone entity) {
		// A full reload clears arr and puts one summary row first, copied from accountOverView or
		// all zero when none came back. Deals are then appended as isStart 1 rows on every reply.
		if(!isMore){		
			isShowNotity=true;
			arr.clear();
			if(entity.accountOverView!=null){
				AccountOverEntity account=new AccountOverEntity();
				account=entity.accountOverView;
				TurnoverEntity turnover=new TurnoverEntity();
				turnover.uuid=account.uuid;
				turnover.sumMoney=account.sumMoney;
				turnover.aMoney=account.aMoney;
				turnover.dMoney=account.dMoney;
				turnover.fMoney=account.fMoney;
				turnover.isStart=0;
				arr.add(turnover);

				// The refresh broadcast goes out only when the server returned an overview.
				notifyToMine();

			}else{
				TurnoverEntity turnover=new TurnoverEntity();
				turnover.sumMoney=0;
				turnover.aMoney=0;
				turnover.dMoney=0;
				turnover.fMoney=0;
				turnover.isStart=0;
				arr.add(turnover);
			}
		}

		// entity.list is read with no null check, so each reply must carry a list, even an empty
		// one.
		int size= entity.list.size();
		for(int i=0;i<size;i++){
			DealEntity deal=entity.list.get(i);
			TurnoverEntity turnover=new TurnoverEntity();
			turnover.isStart=1;
			turnover.pkId=deal.pkId;
			turnover.receviceAccountsType=deal.receviceAccountsType;
			turnover.tradeType=deal.tradeType;
			turnover.amountMoney=deal.amountMoney;
			turnover.withdrawCashType=deal.withdrawCashType;
			turnover.tradeNumber=deal.tradeNumber;
			turnover.remark=deal.remark;
			turnover.currentBalance=deal.currentBalance;
			turnover.createTime=deal.createTime;
			turnover.tradeStatus=deal.tradeStatus;
			arr.add(turnover);
		}
		// An empty page hides the more button; on a load-more one isStart 2 row is appended, and
		// isShowNotity keeps a second empty page from adding another.
		if(entity.list.size()==0){
			turnoverLv.setShowMoreButton(false);
			if(isMore&&isShowNotity){
				isShowNotity=false;
				TurnoverEntity turnover=new TurnoverEntity();
				turnover.isStart=2;
				arr.add(turnover);
			}
		}
	}
	
	
	@Override
	public void initview() {
		context = this;
		registBoardcast() ;
		View view = inflater.inflate(R.layout.persional_my_account, null);
		baseViewLL.addView(view);
		initLeftView() ;
		initTitleView(1, R.string.textview_account_my_account);
		initRightView(1, R.string.message_setting);
		// Popup menu selections come back through this handler to handleMessage(Message).
		ppHandler = new Handler(this);
		turnoverLv = (RefreshListView) findViewById(R.id.lv_turnover);
	}


	@Override
	protected void onTittleListener() {
		// A title tap scrolls the list back to its first row.
		turnoverLv.setSelection(0) ;
		super.onTittleListener();
	}


	@Override
	public void initData() {
		// 100dp menu width and a 5dp offset in pixels; the offset is passed as a negative y, so
		// the menu sits 5dp up over the title bar.
		ppWidth = DensityUtil.dip2px(context, 100);
		ppHeight = DensityUtil.dip2px(context, 5);
		initListDates();
		// The adapter holds this same arr instance, so setMyArr's changes appear once
		// notifyDataSetChanged runs.
		adapter = new MyturnoverAdapter(arr,context,this);
		turnoverLv.setAdapter(adapter) ;
		requestDealList() ;
	}

	/**
	 * Only ever hides the more button, and onRefresh, reflishListener and load-more replies show it again. Rows include the
	 * summary row: a summary plus 8 deals is 9 rows, so the button is hidden.
	 */
	public void setMoreIsEnable(){
		if(arr.size()<10){
			turnoverLv.setShowMoreButton(false);
		}
	}
	
	public void requestDealList() {
		// Sends the stored courier uuid and current page; the handler deals with the reply codes
		// 200, 0 and 1000.
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("uuid", user.im.node);
		hs.put("pageNo", page+"");
		AccountBiz.findUsetAccount(hs, handler);
	}
	
	public void requestDefault() {
		// Looks up the default withdrawal account by courierUuid; the handler answers codes 332
		// and 333.
		User user = SpUtil.getCourierInfo(context);
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierUuid", user.im.node);
		AccountBiz.getDefalutAccount(hs, handler);
	}

	@Override
	public void initListener() {
		turnoverLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Subtracts one to turn the list position into an arr index, e.g. position 2 gives
				// arr[1], the first deal after the summary. Only deal rows open
				// DealDetailActivity, with their tradeType and pkId.
				int id =position-1;
				if(1==arr.get(id).isStart){
					Intent intent=new Intent(context,DealDetailActivity.class);
					intent.putExtra("type", arr.get(id).tradeType);
					intent.putExtra("id", arr.get(id).pkId);
					startActivity(intent);
				}
			}});
		turnoverLv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down always restarts at page 1 as a full reload.
				isMore=false;
				page=1;
				requestDealList();
				turnoverLv.setShowMoreButton(true);
			}
		});

		turnoverLv.setOnRefreshMoreListener(new RefreshListView.OnRefreshMoreListener() {

			@Override
			public void onMoreRefresh() {
				// The button is hidden while the request runs so it can't be tapped twice, and
				// page is stepped before the request reads it.
				isMore=true;
				turnoverLv.setShowMoreButton(false);
				page++;
				requestDealList();

			}
		});
	}

	public void initList() {
		for (int i = 0; i < 4; i++) {
			TurnoverEntity entity=new TurnoverEntity();
			arr.add(entity);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in initview.
		unregisterReceiver(mReceiver01);
	}

	public void initListDates() {
		// List order sets the selIndex values handled in handleMessage: 0 for the withdrawal
		// account, 1 for password management.
		datas = new ArrayList<String>();
		datas.add("提现账户");
		datas.add("密码管理");
	}


	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}


	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		// The popup is rebuilt on each tap; a selection arrives on ppHandler as what 1 with a
		// selIndex.
		ppWd=ViewCreater.initPopuWindow1(context, datas, ppWidth, ppHandler,1);
		ppWd.showAsDropDown(rightTv, 0, -ppHeight);
	}


	@Override
	public void onClick(View v) {
		int viewId=v.getId();

		switch (viewId) {
		default:
			break;
		}
	}


	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			// The popup is dismissed before either screen opens; index 0 opens AccountNumWithdraw
			// with type 3.
			ppWd.dismiss();
			int selIndex = data.getInt("selIndex");
			switch (selIndex) {
			case 0:{
				Intent intent = new Intent();
				intent.setClass(context, AccountNumWithdraw.class);
				intent.putExtra("type",3);
				startActivity(intent);
			}
				break;
			case 1:{
				Intent intent = new Intent();
				intent.setClass(context, AccountPsdManageActivity.class);
				startActivity(intent);
			}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}

	protected void notifyToMine() {
		// Asks listeners of the credit refresh action to reload, with reflish set to 1.
		Intent intent=new Intent("broadcast.credit.refresh.action");
		intent.putExtra("reflish", 1);
		sendBroadcast(intent);
	}

	/**
	 * 提现按钮
	 */
	@Override
	public void onWithdraw(double money) {
		aMoney=money;
		// The button stays disabled and isClickCash stays set until the reply; codes 332, 333 and
		// 1000 re-enable it.
		adapter.getCashTv().setEnabled(false);
		isClickCash=true;
		showLoading(2);
		requestDefault();
	}

	@Override
	public void reflishListener() {
		// Same reset as pull-to-refresh: page 1 and a full reload.
		page=1;
		isMore=false;
		requestDealList();
		turnoverLv.setShowMoreButton(true);
	}


	@Override
	public void collectListener(int position) {
		
	}


	@Override
	public void changeListener(long orderId) {
		
	}


	@Override
	public void reFinishListener() {
		
	}
}
