/*
 * Shows a QR code that encodes the APK server URL followed by "uuid=" and the courier's IM node,
 * with a logo and caption. If encoding throws, the error is logged and the image is left empty.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.jalreto.zto.R;
import com.jalreto.zto.constant.AppConfiguration;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

public class PersionalInviteAdminMain extends BaseActivity {
	private static final String TAG="PersionalInviteAdminMain";
	private Context con;
	private ImageView appImgv,logoIv;
	private TextView mineTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_invite);
		initView();
		initListener();
		initData();
	}
	private void initData() {
		logoIv.setImageResource(R.drawable.icon_log);
		mineTV.setText(R.string.title_psrsonal_sacnf_server);
		// Requires a stored courier with IM data; the node identifies this courier in the link.
		String str="uuid="+SpUtil.getCourierInfo(this).im.node;
		String result=AppConfiguration.APK_SERVER_URL+str;
		Bitmap bitmap=null;
		try {
			bitmap=MyUtils.Create2DCode(result);
		} catch (WriterException e) {
			LogUtil.e(TAG, e,e.getMessage());
		}
		if(bitmap!=null){
			appImgv.setImageBitmap(bitmap);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initListener() {

	}
	private void initView() {
		setBackViewVisibility(View.VISIBLE);
		setTitleText(R.string.textview_invite_friends);
		appImgv=(ImageView) findViewById(R.id.imgv_app_code);
		logoIv = (ImageView) findViewById(R.id.iv_logo);
		mineTV = (TextView) findViewById(R.id.tv_mine);
	}


}
