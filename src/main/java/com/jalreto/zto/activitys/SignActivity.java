/*
 * Captures a handwritten signature, previews it, writes it to a local file and uploads it with the
 * courier id from the stored registration record. Clicks on the upload button start the upload
 * through LoadUpLoadUtil, which reports back through the handler field. The handler closes the
 * loading dialog on every message. On success it saves a local copy of the signature through
 * saveSign and closes the screen; on failure it only shows a toast. initListener attaches clicks
 * to the buttons that initview looks up, so it relies on those fields being set first.
 */
package com.jalreto.zto.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.ActivationAccountEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.updown.LoadUpLoadUtil;
import com.jalreto.zto.view.HandlerWriteView;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;

/**
 * 快速签收接口
 *
 */
public class SignActivity extends BaseKtActivity<Entity> implements View.OnClickListener {
	/**
	 * Drawing surface whose cached bitmap feeds the preview, the upload file and the local copy
	 * written after a successful upload.
	 */
	private HandlerWriteView handlerView;
	// 取消签名
	private Button btn_cancel;
	// 上传签名图片
	private Button btn_upload;
	// 签名结果
	private ImageView iv_handler;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.activity_sign, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_order_info);
		iv_handler = (ImageView) findViewById(R.id.iv_handler);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		handlerView = (HandlerWriteView) findViewById(R.id.hv);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		// The handler dismisses this dialog only if it is showing, so messages that arrive while
		// it is hidden are still handled.
		pdialog = ViewCreater.createLoadingDialog(this, "正在上传签名，请稍后...");

	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		btn_cancel.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		returnLL.setOnClickListener(this);
	}

	private Dialog pdialog;
	// 上传签名图片
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pdialog != null && pdialog.isShowing()) {
				pdialog.dismiss();
			}
			switch (msg.what) {
			case 21:
				Toast.makeText(SignActivity.this, "上传签名成功", Toast.LENGTH_SHORT).show();
				saveSign();// 签名成功之后马上保存本地
				finish();
				break;
			case 22:
				Toast.makeText(SignActivity.this, "上传签名失败", Toast.LENGTH_SHORT).show();
				break;
			case 33:
				Intent intent1 = new Intent(SignActivity.this, PhotoActivity.class);
				startActivity(intent1);
				break;
			case 34:
				Toast.makeText(SignActivity.this, "获取预览签名失败", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	/**
	 * Writes the drawn bitmap into ConstantUrl.signImageDir, using the stored courier's sign field
	 * as the file path.
	 */
	public void saveSign() {

		User user = SpUtil.getCourierInfo(this);
		if (user == null) {
			return;// 激活中的快递员尚未登录：签名已在服务器上，登录后随快递员信息下发
		}
		String sign = user.sign;
		String filepath = sign;
		PersionalCenterBiz biz = new PersionalCenterBiz();
		biz.saveImageToNative(SignActivity.this, filepath, handlerView.getCacheBitmap(), ConstantUrl.signImageDir);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Wipes the drawing so the courier can sign again without leaving the screen.
		case R.id.btn_cancel:// 清除
			handlerView.clear();
			break;
		case R.id.btn_upload:
			// With no network there is no upload; the dialog only offers to open system settings.
			if (!MyUtils.isNetWork(SignActivity.this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SignActivity.this);
				builder.setTitle("提醒");
				builder.setMessage("当前网络不可用,点击确定设置网络");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// API levels above 13 open the general settings screen; older ones open
						// the wireless settings screen.
						if (android.os.Build.VERSION.SDK_INT > 13) {
							startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				});

				builder.create().show();
			} else {
				// 可以上传的
				iv_handler.setImageBitmap(handlerView.getCacheBitmap());// 预览截图
				// The upload below reads its file from ImageDir plus the same "10000000000"
				// prefix, so the prefix has to stay identical in both places.
				MyUtils.saveMyBitmap(ConstantUrl.ImageDir + "10000000000" + "sign.png", handlerView.getCacheBitmap());// 保存到本地
				// The courier id comes from the registration record, not from the logged-in
				// courier info that saveSign reads.
				ActivationAccountEntity user = SpUtil.getRegistration(this);
				HashMap<String, String> hs = new HashMap<String, String>();
				hs.put("userId", user.getCourierId() + "");
				hs.put("signType ", "courier");
				hs.put("uploadType", "sign");
				// Passing handler routes the upload outcome back to the message cases above.
				LoadUpLoadUtil.getInstance().upLoadFile(hs, ConstantUrl.ImageDir + "10000000000" + ConstantUrl.signImage, ConstantUrl.upLoadImg, "file", handler, this, 0);// 上传到服务器
			}

			break;
		case R.id.ll_return:
			finish();
			break;

		default:
			break;
		}

	}

}
