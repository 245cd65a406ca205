/*
 * initData fills the form from the saved registration. If a company comes in the intent, it
 * replaces the company text and sets companyId. Each ID card image opens the system camera, and
 * the returned thumbnail goes through toUpload to CameraActivity. Only CameraActivity's TO_UPLOAD
 * answer puts the photo into the matching ImageView. The next button posts the form with handler
 * as the reply target, handler starts the login after a successful submit, and a later reply
 * finishes this screen; handler hides the loading view first for every message.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.bean.Company;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.login.LoginBiz;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.encryption.MD5;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 完善资料: shows the applying courier saved by RegisterActivity / LoginSetPsdActivity
 * (SpUtil.getRegistration) and the company passed under "bundle"/"company", takes both ID card
 * photos (uploaded by CameraActivity) and the signature (SignActivity); 完成并登录 submits the
 * name, ID number and company (uploadUserInfo), then logs in with the registered phone and password.
 */
public class UserInfoActivity extends BaseKtActivity<Entity> {
	private static final int TO_TAKE_POSITIVE = 1;
	private static final int TO_TAKE_OPPOSITE = 2;
	private static final int TO_UPLOAD = 3;
	private TextView nameTv;
	private TextView courierTv;
	private TextView companyTv;
	private TextView identTv;
	private ImageView positiveImgv;
	private ImageView oppositeImgv;
	private ImageView signImgv;
	private Button nextBtn;
	private ActivationAccountEntity registration;
	private Bitmap positiveBitmap;
	private Bitmap oppositeBitmap;
	private LoginBiz biz;
	private String phone;
	/**
	 * Stays empty when no company arrives in the intent, and is then sent as an empty string.
	 */
	private String companyId = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 101:
				// Uses phone as set by the next button before the upload, and passes this handler,
				// so the login's reply also arrives here.
				biz.login(phone, MD5.getMD5Str(registration.getPsd()), UserInfoActivity.this, this);
				showLoading(2);
				break;
			case 102:
				showToast("提交资料失败");
				break;
			case 55:
				finish();
				// finish is called first; loginSetStart then gets the registered phone and the
				// saved password without hashing.
				biz.loginSetStart(phone, registration.getPsd(), UserInfoActivity.this, true);
				break;
			case 56:
				// The text to show comes in msg.obj and must be a String.
				Toast.makeText(UserInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				showToast("网络不给力");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.userinfoactivity, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_persional_info);
		nameTv = (TextView) findViewById(R.id.tv_name);
		courierTv = (TextView) findViewById(R.id.tv_courier);
		companyTv = (TextView) findViewById(R.id.tv_company);
		identTv = (TextView) findViewById(R.id.tv_ident);
		positiveImgv = (ImageView) findViewById(R.id.imgv_id_card_positive);
		oppositeImgv = (ImageView) findViewById(R.id.imgv_id_card_opposite);
		signImgv = (ImageView) findViewById(R.id.iv_sign);
		nextBtn = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void initData() {
		biz = new LoginBiz();
		registration = SpUtil.getRegistration(this);
		if (registration != null) {
			nameTv.setText(registration.getRealName());
			courierTv.setText(registration.getRoleName());
			companyTv.setText(registration.getCompanyName());
			identTv.setText(registration.getCertNumber());
		}
		// A company passed in the intent overrides the company name taken from the registration.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			Company company = (Company) bundle.getSerializable("company");
			if (company != null) {
				companyTv.setText(company.getEnterprisename());
				companyId = company.getEnterPriseId();
			}
		}
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		positiveImgv.setOnClickListener(this);
		oppositeImgv.setOnClickListener(this);
		signImgv.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.imgv_id_card_positive:
			// With no output extra, the camera returns only a small Bitmap under "data", which
			// onActivityResult reads.
			startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), TO_TAKE_POSITIVE);
			break;
		case R.id.imgv_id_card_opposite:
			startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), TO_TAKE_OPPOSITE);
			break;
		case R.id.iv_sign:
			// Started without a request code, so signImgv is not updated here when signing ends.
			startActivity(new Intent(this, SignActivity.class));
			break;
		case R.id.btn_next:
			// With no saved registration there is no courier ID to send, so the screen just
			// closes.
			if (registration == null) {
				finish();
				break;
			}
			// Read before the upload because the 101 reply logs in with it.
			phone = InfoCache.getInstance().getRegisterPhone();
			HashMap<String, String> hs = new HashMap<String, String>();
			hs.put("courierId", registration.getCourierId() + "");
			hs.put("realName", nameTv.getText().toString());
			hs.put("certNumber", identTv.getText().toString());
			hs.put("companyId", companyId);
			MyNetWorkUtil.uploadUserInfo(hs, handler);
			showLoading(2);
			break;
		default:
			break;
		}
	}

	/**
	 * The photo is saved where CameraActivity uploads it from (correct.jpg for type 1, oppo.jpg for
	 * type 2) and handed to it as JPEG bytes for the preview.
	 */
	private void toUpload(Bitmap bitmap, int type) {
		String path = ConstantUrl.ImageDir
				+ (type == 1 ? ConstantUrl.correctImage : ConstantUrl.oppoImage);
		MyUtils.saveMyBitmap(path, bitmap);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("bitmap", out.toByteArray());
		intent.putExtra("type", type);
		// Its reply arrives in onActivityResult under TO_UPLOAD.
		startActivityForResult(intent, TO_UPLOAD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or upload, or a reply without extras, leaves the bitmaps and previews
		// as they were.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		switch (requestCode) {
		case TO_TAKE_POSITIVE:
			// Kept in a field because the preview is set only after CameraActivity answers.
			positiveBitmap = (Bitmap) data.getExtras().get("data");
			if (positiveBitmap != null) {
				toUpload(positiveBitmap, 1);
			}
			break;
		case TO_TAKE_OPPOSITE:
			oppositeBitmap = (Bitmap) data.getExtras().get("data");
			if (oppositeBitmap != null) {
				toUpload(oppositeBitmap, 2);
			}
			break;
		case TO_UPLOAD:
			// CameraActivity answers with the uploaded side under "type".
			if (data.getExtras().getInt("type") == 1) {
				positiveImgv.setImageBitmap(positiveBitmap);
			} else {
				// Any type other than 1 lands here, including a missing one, which getInt reads as
				// 0.
				oppositeImgv.setImageBitmap(oppositeBitmap);
			}
			break;
		default:
			break;
		}
	}
}
