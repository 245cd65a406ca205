/*
 * Shows an invite QR code built from the stored courier's IM node. initData joins the configured
 * server base, "uuid=" and that node into a URL, encodes the URL as a bitmap and puts it in
 * appImgv. The only listener set is on the return control. A popup item listener and a message
 * handler map item clicks to a dismiss and codes 21, 22 and 1000 to toasts.
 */
package com.jalreto.zto.activitys;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.jalreto.zto.R;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.constant.AppConfiguration;
import com.jalreto.zto.constant.AppConstants;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.SharePicPopupWindow;

/**
 * 邀请好友页面
 *
 */
public class PersionalMyInvite extends BaseKtActivity<Entity> {
	private static final String TAG = "PersionalMyInvite";
	private Button btn_cancel,btn_share;
	private PopupWindow popupWindow;
	private ImageView appImgv;
	private SharePicPopupWindow menuWindow;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_invite, null);
		baseViewLL.addView(view);
		
		initLeftView();
		initTitleView(1, R.string.textview_invite_friends);
		appImgv  = (ImageView) findViewById(R.id.imgv_app_code);

	}

	@Override
	public void initData() {
		String  url = "";
		String  urlClient = "";
		// Each URL is a base string plus "uuid=" plus the node, so the base has to end where a
		// query parameter can begin.
		url = AppConfiguration.APK_SERVER_URL + "uuid=" + SpUtil.getCourierInfo(this).im.node;
		urlClient = AppConstants.APK_CLIENT_URL + "uuid=" + SpUtil.getCourierInfo(this).im.node;
		Bitmap bitmap = null;
		try {
			// Only url is encoded here. If encoding throws, the exception is logged and bitmap
			// stays null, so the image view keeps whatever the layout gave it.
			bitmap = MyUtils.Create2DCode(url);
		} catch (WriterException e) {
			LogUtil.e(TAG, e, e.getMessage());
		}
		if(bitmap != null ){
			appImgv.setImageBitmap(bitmap);
		}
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
	/**
	 * 弹出框点击，各种情况的触发
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {


		// The popup is dismissed whichever item was tapped; no item gets its own action.
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};
	/**
	 * 消息
	 */
    private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		// hideLoading runs before the switch, so every message clears the loading indicator,
    		// including codes the switch ignores.
    		hideLoading();
    		switch (msg.what) {
	    		case 21:
	    			Toast.makeText(PersionalMyInvite.this, "上传成功", Toast.LENGTH_SHORT).show();
	    			break;
	    		case 22:
	    			Toast.makeText(PersionalMyInvite.this, "上传失败", Toast.LENGTH_SHORT).show();
	    			break;
	    		case 1000:
	    			Toast.makeText(PersionalMyInvite.this, "网络不给力", Toast.LENGTH_SHORT).show();
	    			break;
    		}
    	}
    };
}
