/*
 * Shows the rules of a red-packet campaign. initview builds the screen and a presenter bound to
 * this activity, and initData asks that presenter for the rules. The presenter answers through the
 * OnActiveRuleViewListener callbacks, and a successful reply is copied into the text views by
 * setInfo. The presenter is created in initview and used everywhere else, so initview must run
 * before initData or any click.
 */
package com.jalreto.zto.personal.ui.redpacket;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.redpacket.RuleResponse;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.ui.listener.OnActiveRuleViewListener;
import com.jalreto.zto.presenter.ActiveRulePresenter;
import com.jalreto.zto.presenter.impl.ActiveRulePresenterImpl;
import com.jalreto.zto.util.MyUtils;

public class ActiveRuleActivity extends BaseKtActivity<Entity>
		implements OnActiveRuleViewListener
{
	private Button btnCollectOrder;/*  到收件按钮*/
	private Button btnMyCode;/*  获取二维码按钮*/

	private LinearLayout remarkLL;/*  活动备注布局*/

	private TextView rangeTimeTv;/*  活动时间*/
	private TextView rewardTitleOneTv;/*  标题*/
	private TextView rewardTitleTwoTv;/*  标题*/
	private TextView prizeTitleTv;/*  活动规则标题*/
	private TextView rewardDesOneTv;/*  描述*/
	private TextView rewardDesTwoTv;/*  描述*/
	private TextView remarkTv;/*  活动备注内容*/

	private ActiveRulePresenter mActiveRulePresenter;

	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.activity_active_rule, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.textview_center_active_rule);
		btnCollectOrder = (Button) findViewById(R.id.btn_collect_order);
		btnMyCode = (Button) findViewById(R.id.btn_my_code);
		rangeTimeTv = (TextView) findViewById(R.id.tv_range_time);
		rewardTitleOneTv = (TextView) findViewById(R.id.tv_reward_one_title);
		rewardDesOneTv = (TextView) findViewById(R.id.tv_reward_one_description);
		rewardTitleTwoTv = (TextView) findViewById(R.id.tv_reward_two_title);
		rewardDesTwoTv = (TextView) findViewById(R.id.tv_reward_two_description);
		remarkTv = (TextView) findViewById(R.id.tv_remark);
		prizeTitleTv = (TextView) findViewById(R.id.tv_prize_title);
		remarkLL = (LinearLayout) findViewById(R.id.ll_remark);
		// The presenter keeps this activity as its view listener; every later callback here comes
		// through it.
		mActiveRulePresenter = new ActiveRulePresenterImpl(this);

	}

	@Override
	public void initData() {
		mActiveRulePresenter.getActiveRule();

	}

	/**
	 * Both null checks return before touching any view, so a bad reply only shows a toast. Past
	 * them the code reads rewards entries 0 and 1 directly, so the list must hold at least two
	 * rewards; any third entry is never shown.
	 */
	public void setInfo(RuleResponse response) {
		if (response == null) {
			showToast("返回值错误");
			return ;
		}
		if (response.rewards == null) {
			showToast("返回值错误");
			return ;
		}
		prizeTitleTv.setText(MyUtils.resloveNull(response.title));
		rangeTimeTv.setText(MyUtils.resloveNull(response.rangeTime));
		rewardTitleOneTv.setText(MyUtils.resloveNull(response.rewards.get(0).title));
		rewardDesOneTv.setText(MyUtils.resloveNull(response.rewards.get(0).description));
		rewardTitleTwoTv.setText(MyUtils.resloveNull(response.rewards.get(1).title));
		rewardDesTwoTv.setText(MyUtils.resloveNull(response.rewards.get(1).description));
		// Only the second reward's note is checked; when it is null or empty the remark block is
		// left untouched.
		if (!TextUtils.isEmpty(response.rewards.get(1).note)) {
			setViewShow(remarkLL);
			remarkTv.setText(response.rewards.get(1).note);
		}

	}

	@Override
	public void initListener() {
		btnCollectOrder.setOnClickListener(this);
		btnMyCode.setOnClickListener(this);
	}

	@Override
	protected void onBackListener() {
		finish();
		super.onBackListener();
	}

	@Override
	public void onClick(View v) {
		// The collect-order path keeps this screen on the back stack, while the QR-code path
		// finishes it right after starting the next screen, so Back from there does not return
		// here.
		switch (v.getId()) {
			case R.id.btn_collect_order :
				mActiveRulePresenter.toNextActivity(context);
				break;
			case R.id.btn_my_code :
				mActiveRulePresenter.toMyQrCodeActivity(context);
				finish();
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
		// Code 100 maps to the shared request_error string resource; every other code shows the
		// rule-specific failure text.
		switch (code) {
			case 100 :
				showToast(R.string.request_error);
				break;
			default:
				showToast("获得规则失败");
				break;
		}

	}

	@Override
	public void onGetSuccess(RuleResponse response) {
		setInfo(response);

	}

}
