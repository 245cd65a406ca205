/*
 * Renders the courier's personal QR card. initData reads the stored User, fills the header text
 * from a format resource, and copies id, name, phone, IM node and company fields into a
 * MyCodeEntity. It serializes that entity to JSON and encodes the JSON text as the QR bitmap. The
 * same avatar lookup is then applied to two image views, the header avatar and the one shown over
 * the code. Only the return control has a listener, and it closes the screen.
 */
package com.jalreto.zto.activitys;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.MyCodeEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.personal.PersionalCenterFragment;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.CircleImageView;

public class PersionalMyQRCode extends BaseKtActivity<Entity> {
	private static final String TAG = "PersionalMyQRCode";
	private CircleImageView headImgv,codeHeadImgv;
	private ImageView codeImgv;
	private TextView mineTV;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_my_code, null);
		baseViewLL.addView(view);
		
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_info_my_code);

		codeImgv  = (ImageView) findViewById(R.id.imgv_my_code);
		headImgv  = (CircleImageView) findViewById(R.id.imgv_courier_logo);
		codeHeadImgv  = (CircleImageView) findViewById(R.id.imgv_my_code_head);

		mineTV  = (TextView) findViewById(R.id.tv_mine);
	}

	@Override
	public void initData() {
		User courier = SpUtil.getCourierInfo(PersionalMyQRCode.this);
		String nameTitle = this.getResources().getString(
				R.string.textview_center_mine);
		// The format resource is filled with realName first and company name second, so its
		// placeholders must follow that order.
		nameTitle = String.format(nameTitle, courier.realName, courier.company.name);
		mineTV.setText(nameTitle);
		MyCodeEntity myCodeEntity = new MyCodeEntity();
		myCodeEntity.setCourierId(courier.courierId);
		try {
			// The name is converted with stringToUnicode. If that throws, the raw name is stored
			// instead, so the field is set on both paths; the company name below follows the same
			// rule.
			myCodeEntity.setCourierName(UIUtils.stringToUnicode(courier.realName));
		} catch (Exception e) {
			e.printStackTrace();
			myCodeEntity.setCourierName(courier.realName);
		}
		myCodeEntity.setPhoneNumber(courier.userPhoneNo);
		myCodeEntity.setUuid(courier.im.node);
		myCodeEntity.setCompanyId(courier.company.id);
		try {
			myCodeEntity.setCompanyName(UIUtils.stringToUnicode(courier.company.name));
		} catch (Exception e) {
			e.printStackTrace();
			myCodeEntity.setCompanyName(courier.company.name);
		}
		myCodeEntity.setCompanyLogoImg(courier.company.logo);
		// Fixed app and device type values are written into every code.
		myCodeEntity.setAppType(2);
		myCodeEntity.setDeviceType(1);
		// The string encoded is the entity's full JSON text, not a link, so anything that scans
		// the code has to parse that JSON.
		String url = JsonParser.object2Json(myCodeEntity);
		Bitmap bitmap = null;
		try {
			// If encoding fails, the error is only logged and the code image stays empty.
			bitmap = MyUtils.Create2DCode(url);
		} catch (WriterException e) {
			LogUtil.e(TAG, e, e.getMessage());
		}
		if(bitmap != null ){
			codeImgv.setImageBitmap(bitmap);
		}
		//根据用户选择的头像在本地文件(或云端)的名字去取图片
		PersionalCenterFragment.showHead(headImgv, this, 1);
		//根据用户选择的头像在本地文件(或云端)的名字去取图片
		PersionalCenterFragment.showHead(codeHeadImgv, this, 1);

	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_return:
				this.finish();
				break;
			default:
				break;
		}
	}
}
