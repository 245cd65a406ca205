/*
 * Collects a customer's signature for the order saved in SpUtil, either drawn on the
 * HandlerWriteView and uploaded as a PNG, or requested on the customer's side through
 * MyNetWorkUtil.custmorSignRequest. Every reply comes back to one Handler. After code 21 the order
 * status becomes 1021 and a ViewCreater payment dialog opens; each choice 1 to 4 sends
 * confirmRequest. A later code 155 sets status 1025 and moves on to ConfirmPayActivity. The order
 * is read once in initData and reused by every request builder, and initview (which sets con and
 * db) must come first.
 */
package com.jalreto.zto.activitys;

import android.content.Context;
import android.content.Intent;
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
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.updown.LoadUpLoadUtil;
import com.jalreto.zto.view.HandlerWriteView;
import com.jalreto.zto.view.ViewCreater;

import java.io.File;
import java.util.HashMap;

/**
 * 客户签字
 */
public class CustomerSignActivity extends BaseKtActivity<Entity> {

	private HandlerWriteView handlerView;
	private Button sureBtn, clientBtn ;
	private TextView cancleTv;
	private Order order;
	private Context con;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// hideLoading runs before the switch so each reply, whatever its code, ends the busy
			// state started by showLoading.
			hideLoading();
			switch (msg.what) {
			case 1000:
				Toast.makeText(CustomerSignActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// 客户端签字失败
				case 0:
					Toast.makeText(CustomerSignActivity.this, "选择客户端签字失败", Toast.LENGTH_SHORT)
							.show();
					break;
				
			// 客户端签字成功
			case 200:
				Toast.makeText(CustomerSignActivity.this, "选择客户端签字成功",
						Toast.LENGTH_SHORT).show();
				
				break;
				// 客户签字成功
			case 21:
				// Status 1021 is written locally before the payment dialog opens, so it stays even
				// if no payment method is ever chosen.
				setOrderStatus(1021);
				Toast.makeText(CustomerSignActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
	              ViewCreater vc = new ViewCreater();
	              vc.createPayDialog(CustomerSignActivity.this);
	              vc.setDialogListen(new ViewCreater.StateOnclick() {

					@Override
					public void setStateOnclick(int id) {
						// Ids 1 to 4 are forwarded unchanged as paymentType; any other id sends
						// nothing.
						switch (id) {
						case 1:
							confirmRequest(id);
							break;
			            case 2:
			            	confirmRequest(id);
							break;
			            case 3:
			            	confirmRequest(id);
							break;
			            case 4:
			            	confirmRequest(id);
				            break;
						default:
							break;
						}
					}

					@Override
					public void setTimeListener(int id, String time) {
					}});
				break;
				//客户签字失败
			case 22:
				Toast.makeText(CustomerSignActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
				//选择支付方式的回调
				case 155:
					// Only a 155 reply advances the flow; 156 just shows a toast and the user
					// stays on this screen.
					setOrderStatus(1025);
					Toast.makeText(CustomerSignActivity.this, "确认支付方式成功", Toast.LENGTH_SHORT).show();
					toNextActivity();
					break;
				case 156:
					Toast.makeText(CustomerSignActivity.this, "确认支付方式失败", Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
		};
	};

	public void setOrderStatus(int status) {
		Order orderEntity = SpUtil.getOrder(con);
		GetgoodBiz biz = new GetgoodBiz();
		biz.modifyOrderStatus(status, orderEntity.orderId, db);
	}

	public void toNextActivity() {
		finish();
		Intent intent = new Intent(this, ConfirmPayActivity.class);
		startActivity(intent);
	}

	public void initview() {
		View view = inflater.inflate(R.layout.custmor_sign, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_custmor_sign);
		con = this;
		db = DBUtil.getDB(this, true);
		cancleTv = (TextView) findViewById(R.id.tv_cancle);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		clientBtn = (Button) findViewById(R.id.btn_client);
		handlerView = (HandlerWriteView) findViewById(R.id.hv);
	}

	public void initData() {
		// Relies on con from initview; the order stays fixed for this screen's life and
		// confirmRequest, custmorSign and loadSign all read it.
		order = SpUtil.getOrder(con);
	}

	public void initListener() {
		returnLL.setOnClickListener(this);
		cancleTv.setOnClickListener(this);
		clientBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	public void confirmRequest(int type){
		// type is the dialog choice sent as text, e.g. 3 becomes "3"; the "type" field is always
		// "1". Here showLoading follows the request call, unlike onClick.
		HashMap<String, String> hs = new HashMap<>() ;
		hs.put("orderId", order.orderId);
		hs.put("userId", order.userId);
		hs.put("paymentType", type+"");
		hs.put("type", "1");
		GetgoodBiz.confirmPaymentRequest(hs, handler);
		showLoading(2);
	}
	public void custmorSign(){
		User user = SpUtil.getCourierInfo(this);
		// Identifies the request by the stored order's id and the logged-in courier's id.
		HashMap<String, String> hs = new HashMap<>();
		hs.put("orderId", order.orderId);
		hs.put("courierId",user.courierId);
		MyNetWorkUtil.custmorSignRequest(hs, handler);
		showLoading(2);
	}
	public void loadSign(){
		// The file name comes from the order's contact phone, so orders sharing a contact phone
		// reuse the same file path.
		String filePath = ConstantUrl.ImageDir + order.contactPhone + "sign.png";
		MyUtils.saveMyBitmap(filePath, handlerView.getCacheBitmap());
		File mFile = new File(ConstantUrl.ImageDir + order.contactPhone + "sign.png");
		// If the save left no file, loading is cleared here because no upload will reply to the
		// Handler.
		if (!mFile.exists()) {
			showToast("你的手机存储失败，暂无法上传签名，后续会改变，请见谅");
			hideLoading();
		}else{
			HashMap<String, String> hs = new HashMap<>() ;
			hs.put("orderId", order.orderId);
			hs.put("userId", order.userId);
			hs.put("useExist", "false");
			// Unlike the courier flow, this posts to upLoadCustomerSign with file type "file", the
			// order's userId and useExist "false".
			LoadUpLoadUtil.getInstance().upLoadFile(hs, filePath, ConstantUrl.upLoadCustomerSign, "file", handler, this, 1);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_sure:
			// Loading starts before validation; each path that does not reach the upload in
			// loadSign clears it itself.
			showLoading(2);
			MyUtils utiles = new MyUtils();
			boolean isSign = utiles.isSign(handlerView.getCacheBitmap());
			// 如果签名不为空
			if (isSign) {
				if (!MyUtils.isHaveSdcard()) {
					showToast("你的手机SD卡不可用，暂无法上传签名，后续会改变，请见谅");
					hideLoading();
					break;
				}else{
					loadSign();
				}
			} else {
				showToast("请签名");
				hideLoading();
			}
			break;

		case R.id.tv_cancle:
			handlerView.clear();
			break;

		case R.id.btn_client:
			// The drawing is discarded because this path takes the signature through custmorSign
			// instead of this screen.
			handlerView.clear();
			showToast("客户端签名");
			custmorSign();
			break;
		default:
			break;
		}

	}

}
