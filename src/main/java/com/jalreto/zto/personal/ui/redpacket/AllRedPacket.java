/*
 * Lists the courier's collected red packets with their formatted total and lets them be exchanged
 * for cash, one at a time by tapping the list or all at once with the exchange button. Requests go
 * through AllRedPacketPresenter, which reports back through the OnAllRedPakcetViewListener
 * callbacks. The last list reply is kept in response and drives both exchange paths. cash and
 * isAllExchange are set with each exchange request so onExchangeSuccess can pick the follow-up and
 * amount. A receiver on ACTION, registered in initview and removed in onDestroy, lets other
 * screens make this one reload or finish.
 */
package com.jalreto.zto.personal.ui.redpacket;

import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.redpacket.AllRedPacketAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.redpacket.RedPacketListResponse;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.personal.ui.listener.OnAllRedPakcetViewListener;
import com.jalreto.zto.presenter.AllRedPacketPresenter;
import com.jalreto.zto.presenter.impl.AllRedPacketPresenterImpl;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.SpUtil;

import java.text.DecimalFormat;

public class AllRedPacket extends BaseKtActivity<Entity>
		implements
			OnAllRedPakcetViewListener,
			AdapterView.OnItemClickListener, CollectListener {
	private final String TAG = AllRedPacket.class.getSimpleName();
	/**
	 * HaveRedPacket filters on this action and ExchangeSuccess broadcasts with it, so changing it
	 * changes who hears those broadcasts.
	 */
	public static final String ACTION = "broadcast.AllRedPacket.action";
	private IntentFilter mFilter;
	private GoodsBroadcastReceiver mReceiver;

	private LinearLayout noticeLL;

	private Button excahngeBtn;

	private TextView totalTv;

	private ListView lv;

	private AllRedPacketPresenter allRedPacketPresenter;
	private AllRedPacketAdapter adapter;

	private RedPacketListResponse response;
	private User user;

	private double cash;
	/**
	 * The pattern groups thousands and always prints two decimals, e.g. 1234.5 becomes "1,234.50"
	 * and 0 becomes "0.00".
	 */
	private DecimalFormat df = new DecimalFormat(",##0.00");

	/**
	 * True only when the pending exchange is the all-at-once one; onExchangeSuccess reads it to
	 * decide whether this screen closes.
	 */
	private boolean isAllExchange = false;

	@Override
	public void initview() {
		context = this;
		registBoardcast();
		View view = inflater.inflate(R.layout.red_packet_all_exchange, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.red_envelope_tv_title_prize);
		initRightView("兑换方式");
		lv = (ListView) findViewById(R.id.lv_my_red_packet);
		totalTv = (TextView) findViewById(R.id.tv_cash_total);
		allRedPacketPresenter = new AllRedPacketPresenterImpl(this);
		noticeLL = (LinearLayout) findViewById(R.id.ll_prize_notice);
		excahngeBtn = (Button) findViewById(R.id.btn_exchange);
	}

	@Override
	public void initData() {
		// The node read here is reused for every later request, including the refresh and both
		// exchange paths.
		user = SpUtil.getCourierInfo(context);
		allRedPacketPresenter.getRedPackets(user.im.node);

	}

	@Override
	public void initListener() {
		noticeLL.setOnClickListener(this);
		excahngeBtn.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		allRedPacketPresenter.toHelpActiity(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_prize_notice :
				allRedPacketPresenter.toPrizeNotice(context);
				break;
			case R.id.btn_exchange :
				// Before the first successful load response is null, so the button does nothing;
				// otherwise the whole total is recorded as cash and every reward id goes out in
				// one request.
				if (response == null) {
					break;
				}
				isAllExchange = true;
				cash = response.total;
				allRedPacketPresenter.exchangeRedPacket(user.im.node, setList());
			default:
				break;
		}

	}

	@Override
	public void showProgress() {
		showLoading(2);

	}

	@Override
	public void hideProgress() {
		hideLoading();

	}

	@Override
	public void onGetError(int code) {
		LogUtil.i(TAG, "返回错误码:" + code);
		switch (code) {
			case 100 :
				showToast(R.string.request_error);
				break;
			default:
				showToast("获取失败");
				break;
		}

	}

	@Override
	public void onGetSuccess(RedPacketListResponse entity) {
		response = entity;
		// The list and the total both come from this one reply, which is also kept for later taps
		// and exchanges.
		adapter = new AllRedPacketAdapter(response.rewards, context);
		lv.setAdapter(adapter);
		totalTv.setText(df.format(response.total));

	}

	@Override
	public void onExchangeSuccess() {
		showToast("兑换成功");
		// For an all-at-once exchange the presenter is asked to broadcast a finish and this screen
		// closes; in both cases the success screen is then opened with the recorded cash.
		if (isAllExchange == true) {
			allRedPacketPresenter.sendBroadcastForFinish(context);
			finish();
		}
		allRedPacketPresenter.toExchangeSuccess(context, cash);
	}

	@Override
	public void onExchangeFalse(int code) {
		LogUtil.i(TAG, "返回错误码:" + code);
		switch (code) {
			case 100 :
				showToast(R.string.request_error);
				break;
			default:
				showToast("兑换失败");
				break;
		}
	}

	/**
	 * Appends every reward id followed by a comma, so ids 5 and 7 give "5,7," and an empty list
	 * gives "".
	 */
	public String setList() {
		String str = "";
		int size = response.rewards.size();
		for (int i = 0; i < size; i++) {
			str += response.rewards.get(i).id + ",";
		}
		return str;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes response.rewards, the same list the adapter was built from; the id is
		// sent as a string and the tapped reward's cash is kept for the success screen.
		isAllExchange = false;
		allRedPacketPresenter.exchangeRedPacket(user.im.node, response.rewards.get(position).id
				+ "");
		cash = response.rewards.get(position).cash;

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in initview through registBoardcast.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public void registBoardcast() {
		// Each field is created only once, so a second call neither builds a new filter nor
		// registers a second receiver.
		if (mFilter == null) {
			mFilter = new IntentFilter(AllRedPacket.ACTION);
		}

		if (mReceiver == null) {
			mReceiver = new GoodsBroadcastReceiver(this);
			registerReceiver(mReceiver, mFilter);
		}
	}

	@Override
	public void changeListener(long orderId) {
		
	}

	@Override
	public void collectListener(int position) {
		
	}

	@Override
	public void reflishListener() {
		// Refresh hook: reloads the list with the same node as initData.
		allRedPacketPresenter.getRedPackets(user.im.node);
	}

	@Override
	public void reFinishListener() {
		finish();
		
	}

}
