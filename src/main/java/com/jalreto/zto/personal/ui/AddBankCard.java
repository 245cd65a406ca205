/*
 * Lets the user add a bank card as a withdrawal account. The holder name is prefilled from stored
 * courier info, and the card number is watched by a SetPsdEditText in bank-card input mode. The
 * bank is picked in ChooseBankActivity, started for result with request code 100; onActivityResult
 * stores its name, id and type. On confirm the card number has its spaces stripped, and the
 * request is refused while no bank id is set. Otherwise the fields go through
 * PsdBiz.addCourierAccount, and the handler answers with the same codes as the Alipay screen.
 */
package com.jalreto.zto.personal.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.dto.ChooseBankDto;
import com.jalreto.zto.personal.biz.PsdBiz;
import com.jalreto.zto.util.SetPsdEditText;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

public class AddBankCard extends BaseKtActivity<Entity> {
	private TextView cardholderEt;
	private EditText cardEt;
	private ImageView nameDelIv;
	private ImageView deleteIv;
	private Button confirmBtn;
	private String accountNum;
	private String phoneNumber;
	private String uuid;
	private boolean isFillcardEt = false;
	private String userName;
	/**
	 * Last bank returned by the picker; chooseBankDtoId stays 0 until one is picked, which is the
	 * value onClick checks before sending.
	 */
	private ChooseBankDto chooseBankDto;
	private int chooseBankDtoId;
	private int bankType;
	private LinearLayout llChooseBank;
	private TextView chooseBankTv;
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request code 100 is read, and only when the returned Intent is non-null; resultCode
		// is not examined.
		switch (requestCode) {
		case 100:
			if(data != null){
				 chooseBankDto = (ChooseBankDto) data.getSerializableExtra("chooseBank");
				 chooseBankTv.setText(chooseBankDto.getBankName());
				 chooseBankDtoId = chooseBankDto.getBankId();
				 bankType = chooseBankDto.getBankType();
			}
			break;

		default:
			break;
		}
	}
	
	
	

	public void sendBroadcastForFinish() {
		Intent intent = new Intent("broadcast.selectPaymentPlatform.finish.action");
		intent.putExtra("finish", 1);
		sendBroadcast(intent);

	}

	@Override
	public void initview() {
		context = this;
		View view = inflater.inflate(R.layout.account_add_bank_card, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.tv_title_add_bank_card);

		cardholderEt = (TextView) findViewById(R.id.et_cardholder);
		cardEt = (EditText) findViewById(R.id.et_bank_card_num);
		nameDelIv = (ImageView) findViewById(R.id.iv_delete_name);
		deleteIv = (ImageView) findViewById(R.id.iv_delete);
		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		// Here only the card number gates the button; the holder name is prefilled and plays no
		// part in setButtonShow.
		confirmBtn.setEnabled(false);
		llChooseBank = (LinearLayout) findViewById(R.id.rl_choose_bank);
		chooseBankTv = (TextView) findViewById(R.id.tv_selected_bank);

		// Courier info is read here rather than in initData, which is empty, so phone number, uuid
		// and the prefilled name are set as soon as the view exists.
		User user = SpUtil.getCourierInfo(context);
		phoneNumber = user.userPhoneNo;
		uuid = user.im.node;
		cardholderEt.setText(user.realName);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		nameDelIv.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		deleteIv.setOnClickListener(this);
		llChooseBank.setOnClickListener(this);
		SetPsdEditText contral = new SetPsdEditText(context, cardEt);
		// The listener below acts only when the reported id is 0, matching the first argument
		// passed to checkEtForLength here.
		contral.setBankCardInput();
		contral.checkEtForLength(0, 0);

		contral.setOnEtIsConformListener(new SetPsdEditText.OnEtIsConformListener() {
			
			@Override
			public void isConform(boolean isConformy, int id) {
				switch (id) {
				case 0:
					if (isConformy) {
						isFillcardEt = true;
						deleteIv.setVisibility(View.VISIBLE);
					} else {
						isFillcardEt = false;
						deleteIv.setVisibility(View.INVISIBLE);
					}
					setButtonShow();
					break;

				default:
					break;
				}
			}
		});
	}

	public void setButtonShow() {
		if ( isFillcardEt) {
			confirmBtn.setEnabled(true);
		} else {
			confirmBtn.setEnabled(false);
		}
	}

	@Override
	protected void onBackListener() {
		super.onBackListener();
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 200:
				ViewCreater.showMyToast(context);
				sendBroadcastForFinish();
				finish();
				break;
			case 1000:
				Toast.makeText(AddBankCard.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				int code = (Integer) msg.obj;
				String str = "";
				switch (code) {
				case 600001:
					str = "添加快递员提现账号失败";
					break;
				case 600002:
					str = "提现账号已存在";
					break;
				}
				Toast.makeText(AddBankCard.this, str, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_name:
			// cardholderEt holds the prefilled name; clearing it means an empty accountName is
			// sent on confirm.
			cardholderEt.setText("");
			break;
		case R.id.iv_delete:
			cardEt.setText("");
			break;
		case R.id.btn_confirm:
			HashMap<String, String> hs = new HashMap<String, String>();
			userName = cardholderEt.getText().toString();
			accountNum = cardEt.getText().toString();
			// Removes any spaces in the entered number, e.g. "6222 0000 1111" becomes
			// "622200001111" before it is sent.
			accountNum = accountNum.replace(" ", "");
			
			// An id of 0 means no bank has been picked; break leaves the switch without sending
			// anything.
			if(chooseBankDtoId == 0){
				Toast.makeText(this, "请先选择银行", Toast.LENGTH_SHORT).show();
				
				break;
			}
			
			// The picked bank's id and type are sent as decimal strings, e.g. id 12 becomes "12".
			hs.put("accountType", chooseBankDtoId+"");
			hs.put("accountName", userName);
			hs.put("accountNo", accountNum);
			hs.put("phoneNumber", phoneNumber);
			hs.put("uuid", uuid);
			hs.put("bankType", bankType+"");
			PsdBiz.addCourierAccount(hs, handler);
			break;
			
		// Request code 100 must match the case handled in onActivityResult.
		case R.id.rl_choose_bank:
			Intent intent = new Intent(this, ChooseBankActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
	}

}
