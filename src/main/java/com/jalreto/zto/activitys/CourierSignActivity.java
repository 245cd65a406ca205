/*
 * Lets a courier draw a signature on a HandlerWriteView, checks that something was drawn, writes
 * the bitmap to a PNG under ConstantUrl.ImageDir and uploads it through LoadUpLoadUtil, with the
 * Handler reacting to the result codes. The "type" intent extra read in initData decides two
 * things. It picks the upload endpoint and parameters in onClick. It also picks what follows
 * success: "courierSign" saves the signature locally and opens PersionalMysignShowActivity, while
 * any other value marks the stored order with status 1017 and opens WaybillFinishActivity.
 * initview must run before initListener and onClick because it binds the views and db.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.getgood.GetgoodBiz;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.updown.LoadUpLoadUtil;
import com.jalreto.zto.view.HandlerWriteView;

import java.io.File;
import java.util.HashMap;

/**
 * 业务员签字
 */
public class CourierSignActivity extends BaseKtActivity<Entity> {

	private HandlerWriteView handlerView;
	private Button sureTv ;
	private TextView cancleTv ;
	private String intentType;
	private Context con;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			 // Every message first hides the loading indicator shown in onClick, so each reply,
			 // known code or not, ends the busy state.
			 hideLoading();
			switch (msg.what) {
			case 1000:
				showToast("网络不给力");
				break;
				//业务员图片上传成功
			case 21:
				Toast.makeText(CourierSignActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
				// intentType comes from initData: "courierSign" is the personal signature flow,
				// and anything else is the order sign-for flow.
				if(intentType.equals("courierSign")) {
					saveSign();
					finish();
					Intent intent = new Intent(CourierSignActivity.this, PersionalMysignShowActivity.class);
					startActivity(intent);
				}
				else {
					setOrderStatus(1017);
					toNextActivity();
				}
				break;
				//业务员图片上传失败
			case 22:
				showToast("上传失败");
				break;
			default:
				break;
			}
		};
	};
	public void saveSign() {
		User user = SpUtil.getCourierInfo(this);
		String url = user.sign;
		PersionalCenterBiz biz = new PersionalCenterBiz();
		// Called in the success case just before finish(), reading the bitmap still held by
		// handlerView; the courier's saved sign value is passed as the url argument.
		biz.saveImageToNative(CourierSignActivity.this, url, handlerView.getCacheBitmap(), ConstantUrl.signImageDir);
	}
	public void setOrderStatus(int status) {
		// Reads the order kept by SpUtil and hands its orderId with the given status (1017 from
		// the upload success case) to GetgoodBiz together with db opened in initview.
		Order orderEntity = SpUtil.getOrder(con);
		GetgoodBiz biz = new GetgoodBiz();
		biz.modifyOrderStatus(status, orderEntity.orderId, db);
	}
	public void toNextActivity() {
		// finish() comes before startActivity, so back navigation from the next screen does not
		// return to this signature screen.
		finish();
		Intent intent = new Intent(this, WaybillFinishActivity.class);
		intent.putExtra("type", "MainActivity");
		startActivity(intent);
	}
	public void initview() {
		View view = inflater.inflate(R.layout.courier_sign, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_courier_sign);
		db = DBUtil.getDB(this, true);
		con = this ;
		cancleTv = (TextView)findViewById(R.id.tv_cancle);
		sureTv = (Button)findViewById(R.id.btn_sure);
		handlerView = (HandlerWriteView)findViewById(R.id.hv);
	}
	@Override
	public void initData() {
		intentType = getIntent().getStringExtra("type");
	}
	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		cancleTv.setOnClickListener(this);
		sureTv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_sure:
			//避免重复请求
			showLoading(2);
			Bitmap myBitmap = handlerView.getCacheBitmap();
			MyUtils utiles = new MyUtils();
			boolean isSign = utiles.isSign(myBitmap);
			if (isSign) {// 如果签名不为空
				if (!MyUtils.isHaveSdcard()) {
					showToast("你的手机SD卡不可用，暂无法上传签名，后续会改变，请见谅");
					hideLoading();
					break;
				}
				User user = SpUtil.getCourierInfo(this);
				MyUtils.saveMyBitmap(ConstantUrl.ImageDir +  user.userPhoneNo + "sign.png", myBitmap);
					// The same path, ImageDir + phone number + "sign.png", is rebuilt here; the
					// existence check is the only way a failed save is detected.
					File mFile = new File(ConstantUrl.ImageDir + user.userPhoneNo + "sign.png");
					if (!mFile.exists()) {
						showToast("你的手机存储失败，暂无法上传签名，后续会改变，请见谅");
						hideLoading();
						break;}
					//业务员签字
					if(intentType.equals("courierSign")){
						// Personal signature: posted to upLoadImg keyed by courierId, with
						// signType "courier" and uploadType "sign".
						HashMap<String, String> hs = new HashMap<>() ;
						hs.put("userId", user.courierId);
						hs.put("signType", "courier");
						hs.put("uploadType", "sign");
						LoadUpLoadUtil.getInstance().upLoadFile(hs, ConstantUrl.ImageDir +  user.userPhoneNo + "sign.png", ConstantUrl.upLoadImg, "png", handler, this, 0);
						
					}
					//业务员签收签字
					else{
						// Order sign-for: posted to upLoadCourierSign with the stored order's id
						// and useExist "false".
						Order orderEntity = SpUtil.getOrder(con);
						HashMap<String, String> hs = new HashMap<>() ;
						hs.put("courierId", user.courierId);
						hs.put("orderId", orderEntity.orderId);
						hs.put("useExist", "false");
						LoadUpLoadUtil.getInstance().upLoadFile(hs, ConstantUrl.ImageDir +  user.userPhoneNo + "sign.png", ConstantUrl.upLoadCourierSign, "png", handler, this, 1);
					}
			} else {
				showToast("请签名");
				hideLoading();
			}
			break;
		case R.id.tv_cancle:
			// Cancel only wipes the drawing; nothing is uploaded and loading is untouched.
			handlerView.clear();
			break;
		default:
			break;
		}
	}
}
