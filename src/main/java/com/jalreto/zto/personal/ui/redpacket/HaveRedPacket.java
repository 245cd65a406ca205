/*
 * Main "my red packets" screen: it loads the courier's collected rewards and a recommended-reward
 * card through RedPacketPresenter, lists the rewards with a count, and lets a tapped reward be
 * exchanged. onGetSuccess stores the reply in response, fills the list and rebuilds the bottom
 * card from recommondReward.type. cash is recorded on each list tap so onExchangeSuccess can pass
 * it to the success screen. A receiver on AllRedPacket.ACTION, registered in initview and removed
 * in onDestroy, is given this activity, whose refresh and finish hooks reload or close the screen.
 */
package com.jalreto.zto.personal.ui.redpacket;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.adapter.redpacket.RedPacketAdapter;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.redpacket.RedPacketResponse;
import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.getgood.GoodsBroadcastReceiver;
import com.jalreto.zto.personal.ui.listener.OnGetRedPacketViewListener;
import com.jalreto.zto.presenter.RedPacketPresenter;
import com.jalreto.zto.presenter.impl.RedPacketPresenterImpl;
import com.jalreto.zto.set.HelpActivity;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

public class HaveRedPacket extends BaseKtActivity<Entity>
		implements
			OnGetRedPacketViewListener,
			AdapterView.OnItemClickListener, CollectListener {
	private final String TAG = HaveRedPacket.class.getSimpleName();

	private LinearLayout moreLL;

	private LinearLayout noticeLL;

	private TextView countsTv;

	/**
	 * Holder for the recommended-reward card; setBottomView clears it and adds at most one card
	 * per reply.
	 */
	private LinearLayout bottomLL;

	private ListView lv;
	private RedPacketPresenter redPacketPresenter;

	private RedPacketAdapter adapter;
	private RedPacketResponse response;
	private User user;
	private IntentFilter mFilter;
	private GoodsBroadcastReceiver mReceiver;
	/**
	 * Amount of the last tapped reward, kept until onExchangeSuccess hands it to the success
	 * screen.
	 */
	private double cash;

	@Override
	public void initview() {

		context = this;
		// Registered before the layout is built; onDestroy unregisters this same receiver.
		registBoardcast();
		View view = inflater.inflate(R.layout.activity_have_red_packet, null);
		baseViewLL.addView(view);
		// 进行btn的初始化
		initLeftView();
		initTitleView(1, R.string.red_envelope_tv_title_my);
		initRightView("兑换方式");
		lv = (ListView) findViewById(R.id.lv_my_red_packet);
		redPacketPresenter = new RedPacketPresenterImpl(this);
		bottomLL = (LinearLayout) findViewById(R.id.ll_base_bottom);
		countsTv = (TextView) findViewById(R.id.tv_count);
		moreLL = (LinearLayout) findViewById(R.id.ll_to_more);
		noticeLL = (LinearLayout) findViewById(R.id.ll_prize_notice);
	}

	@Override
	public void initData() {

		user = SpUtil.getCourierInfo(context);
		// The courier's node keys this request, the reload in reflishListener and each exchange.
		redPacketPresenter.haveRedPacket(user.im.node);

	}

	@Override
	public void initListener() {
		moreLL.setOnClickListener(this);
		noticeLL.setOnClickListener(this);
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
		Intent intent = new Intent(context, HelpActivity.class);
		// Type 3 is the same extra NoRedPacketActivity sends to HelpActivity.
		intent.putExtra("type", 3);
		startActivity(intent);
	}

//事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_to_more : {
				Intent intent = new Intent(context, AllRedPacket.class);
				startActivity(intent);
			}

				break;

			case R.id.ll_prize_notice : {
				Intent intent = new Intent(context, PrizeNotice.class);
				startActivity(intent);
			}

				break;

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
		switch (code) {
			case 100 :
				showToast(R.string.request_error);
				break;
			default:
				showToast("获取失败");
				break;
		}

	}

	/**
	 * Card for recommondReward type 1: title, description and a network image, with ic_zto_head
	 * passed to getImageForNIView as the fallback drawable.
	 */
	public void initChildView() {
		View view = inflater.inflate(R.layout.red_packet_item1, null);
		bottomLL.addView(view);
		NetworkImageView prizeIv = (NetworkImageView) view
				.findViewById(R.id.iv_prize_picture);
		TextView titleTv = (TextView) view.findViewById(R.id.tv_winners_title);
		TextView desTv = (TextView) view.findViewById(R.id.tv_winners_des);
		titleTv.setText(MyUtils.resloveNull(response.recommondReward.title));
		desTv.setText(MyUtils.resloveNull(response.recommondReward.description));
		KtHttpClient.getInstance().getImageForNIView(response.recommondReward.descriptionImage, prizeIv,
				R.drawable.ic_zto_head);
	}

	/**
	 * Card for type 2: the three numeric fields become strings through + "", so a count of 3 shows
	 * as "3" and resloveNull always gets a non-null string.
	 */
	public void initChildView1() {
		View view = inflater.inflate(R.layout.red_packet_item2, null);
		bottomLL.addView(view);
		TextView titleTv = (TextView) view.findViewById(R.id.tv_recommonds);
		TextView desTv = (TextView) view.findViewById(R.id.tv_lastRecommonds);
		TextView rewardTv = (TextView) view.findViewById(R.id.tv_rewardTotal);

		titleTv.setText(MyUtils.resloveNull(response.recommondReward.recommonds + ""));
		desTv.setText(MyUtils.resloveNull(response.recommondReward.lastRecommonds + ""));
		rewardTv.setText(MyUtils.resloveNull(response.recommondReward.rewardTotal + ""));

	}

	/**
	 * Card for type 3: same content as type 1, plus a tappable bottom strip that opens
	 * ActiveRuleActivity.
	 */
	public void initChildView2() {
		View view = inflater.inflate(R.layout.red_packet_item3, null);
		bottomLL.addView(view);
		NetworkImageView prizeIv = (NetworkImageView) view
				.findViewById(R.id.iv_prize_picture);
		TextView titleTv = (TextView) view.findViewById(R.id.tv_winners_title);
		TextView desTv = (TextView) view.findViewById(R.id.tv_winners_des);
		LinearLayout bottom = (LinearLayout) view.findViewById(R.id.ll_prize_bottom);
		titleTv.setText(MyUtils.resloveNull(response.recommondReward.title));
		desTv.setText(MyUtils.resloveNull(response.recommondReward.description));
		KtHttpClient.getInstance().getImageForNIView(response.recommondReward.descriptionImage, prizeIv,
				R.drawable.ic_zto_head);
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActiveRuleActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Clearing first means a refresh replaces the card instead of stacking a second one.
	 * recommondReward must be non-null here. Types 1, 2 and 3 pick the three layouts and any other
	 * type leaves the area empty; for example type 2 runs initChildView1 and shows the counts
	 * card.
	 */
	public void setBottomView() {
		bottomLL.removeAllViews();
		switch (response.recommondReward.type) {
			case 1 : {
				initChildView();
			}
				break;
			case 2 : {
				initChildView1();
			}
				break;
			case 3 : {
				initChildView2();
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void onGetSuccess(RedPacketResponse entity) {
		response = entity;
		// The adapter is rebuilt on each reply, and only after it is set can the list height be
		// recomputed from the new children.
		adapter = new RedPacketAdapter(response.collectReward.rewards, context);
		lv.setAdapter(adapter);
		MyUtils.setRedListViewHeightBasedOnChildren(lv);
		// times is shown as its decimal text, e.g. 4 becomes "4".
		countsTv.setText(response.collectReward.times + "");
		setBottomView();
		// The more link is hidden here when isMore is false. A later refresh with isMore true
		// shows it again.
		if (!response.collectReward.isMore) {
			moreLL.setVisibility(View.GONE);
		} else {
			moreLL.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onExchangeError(int code) {
		switch (code) {
			case 100 :
				showToast(R.string.request_error);
				break;
			default:
				showToast("兑换失败");
				break;
		}

	}

	@Override
	public void onExchangeSuccess() {
		showToast("兑换成功");
		redPacketPresenter.toSuccessActivity(context, cash);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes collectReward.rewards, the same list the adapter was built from; the
		// reward id is sent as a string.
		redPacketPresenter.exchangeRedPacket(user.im.node, response.collectReward.rewards.get(position).id
				+ "");
		cash = response.collectReward.rewards.get(position).cash;
	}

	public void registBoardcast() {
		if (mFilter == null) {
			// Each field is set only once, so a repeated call registers no second receiver.
			mFilter = new IntentFilter(AllRedPacket.ACTION);
		}

		if (mReceiver == null) {
			mReceiver = new GoodsBroadcastReceiver(this);
			registerReceiver(mReceiver, mFilter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void changeListener(long orderId) {

	}

	@Override
	public void collectListener(int position) {

	}

	@Override
	public void reflishListener() {
		// Reloads the whole screen, list and bottom card, with the same node as initData.
		redPacketPresenter.haveRedPacket(user.im.node);
	}

	@Override
	public void reFinishListener() {
		finish();
	}

}
