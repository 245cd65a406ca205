/*
 * Displays the courier's saved signature image and lets it be deleted so a new one can be drawn.
 * initData compares the image name derived from user.sign with the name stored locally. On a match
 * it decodes the file from signImageDir; otherwise it downloads the file on a background thread,
 * and handler code 200 records the name and shows the image. The remove button opens a confirm
 * dialog, and its right button sends the delete request. Handler code 159 then removes the local
 * file, clears the stored name and the user's sign, and opens CourierSignActivity. fileName and
 * user are set in initData and read later by the handler and by toNextActivity.
 */
package com.jalreto.zto.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.updown.LoadUpLoadMachine;
import com.jalreto.zto.view.ViewCreater;

import java.io.File;
import java.util.HashMap;

/**
 * 签名查看
 */
@SuppressLint("ResourceAsColor")
public class PersionalMysignShowActivity extends BaseKtActivity<Entity> {
	private ImageView signImgv;
	private Button removeBtn;
	private String fileName;
	private User user;
	//删除弹出窗
	private Dialog dialog;

	@Override
	public void initview() {
		View view = inflater.inflate(R.layout.persional_my_sign_confirm, null);
		baseViewLL.addView(view);

		initLeftView();
		initTitleView(1, R.string.textview_my_sign);
		
		signImgv = (ImageView) findViewById(R.id.imgv_sign);
		removeBtn = (Button) findViewById(R.id.btn_remove);
	}

	@Override
	public void initData() {
		user = SpUtil.getCourierInfo(this);
		//取得签名前缀字符列
		String signName = user.sign;
		PersionalCenterBiz biz = new PersionalCenterBiz();
		signName = biz.getImageName(signName);
		String nativeSignName = SpUtil.getCourierSignNative(this);
		// A match means an earlier successful download, through code 200, has already saved this
		// file locally.
		if(nativeSignName.equals(signName)){
			// The name must contain "_" or substring throws. Example: "abc_123.jpg" is cut at the
			// last "_" to "abc", then gets ".png" appended as the download saved it, giving
			// "abc.png".
			String nativeSignNameSubfix = nativeSignName.substring(0, nativeSignName.lastIndexOf("_"));
			nativeSignNameSubfix += ".png";
			fileName = ConstantUrl.signImageDir + nativeSignNameSubfix;
			// The decode uses the same signImageDir path that fileName holds, so the displayed
			// file is the one toNextActivity later deletes.
			Bitmap bitmap = MyUtils.getBigFitSizeImg(ConstantUrl.signImageDir+nativeSignNameSubfix, this);
			signImgv.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			String SignNameFront = biz.getImageName(user.sign);
			// The download is always saved as ".png", e.g. "abc_123.jpg" becomes "abc.png", which
			// is the path the local branch builds.
			SignNameFront = SignNameFront.substring(0, SignNameFront.lastIndexOf("_"))+".png";
			// The download is saved under SignNameFront, the path that the code 200 branch later
			// decodes through fileName.
			signLoad(user.sign, ConstantUrl.signImageDir, SignNameFront, handler, this);
			// fileName is set on both paths, so toNextActivity can delete the local file.
			fileName = ConstantUrl.signImageDir + SignNameFront;
		}
	}
	/**
	 * Shows a loading indicator, then downloads url into direct/fileName on a new thread and posts
	 * the returned int as msg.what to handler, so the result is handled on the handler's thread.
	 * If an exception is thrown, it is only printed and no result message is posted.
	 */
	public void signLoad(final String url,final String direct,final String fileName,final Handler handler,Context con){
		showLoading(2);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
						// The machine is given the same handler, so it can post to the same switch
						// that handles the final result.
						LoadUpLoadMachine mach = new LoadUpLoadMachine();mach.setHandler(handler);
						int result = mach.getRemoteFileInputStream(url,direct,fileName);
						Message msg = new Message();
						// The handler treats 200 as a finished download and 0 as a failure.
						msg.what = result;
						handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void initListener() {
		removeBtn.setOnClickListener(this);
		returnLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_return:
				this.finish();
				break;
			case R.id.btn_remove:
				// 删除确认对话框
				String title = getResources().getString(R.string.title_prompt);
				String mes = getResources().getString(R.string.title_psrsonal_re_sign_mes);
				String agree = getResources().getString(R.string.button_return);
				String disagree = getResources().getString(R.string.button_confirm);
				// The dialog's buttons all go to itemsOnClick, where only right_button leads to
				// deletion.
				dialog = ViewCreater.createWorkConfirmDialog(this, title, mes, agree, disagree, itemsOnClick);
				break;
			default:
				break;
		}
	}
	/**
	 * 消息
	 */
    private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		// The loading indicator is cleared first, whether the message comes from the download
    		// or from the delete request.
    		hideLoading(); 
    		switch (msg.what) {
    			case 159:
    				showToast("删除成功");
    				//删除服务器上的图片成功后进入签名画面
					toNextActivity();
					break;
	    		case 160:
	    			showToast("删除失败");
	    			break;
	    		case 200:
	    			//获取云端文件成功后,保存图片名到本地
					PersionalCenterBiz biz = new PersionalCenterBiz();
	    			// The name is stored only after a successful download, so the next visit takes
	    			// the local branch in initData instead of downloading again.
	    			SpUtil.saveCourierSignNative(PersionalMysignShowActivity.this , biz.getImageName(user.sign));
					// fileName is the path initData built for this download, so this decodes the
					// file that was just written.
					signImgv.setBackgroundDrawable(new BitmapDrawable(MyUtils.getBigFitSizeImg(fileName, PersionalMysignShowActivity.this)));
					Toast.makeText(PersionalMysignShowActivity.this, "成功", Toast.LENGTH_SHORT).show();

	    			break;
    			case 0:
    				Toast.makeText(PersionalMysignShowActivity.this, "失败", Toast.LENGTH_SHORT).show();
    				break;
    			case 1000:
    				Toast.makeText(PersionalMysignShowActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
    				break;
    		}
    	}
    };
    
	/**
	 * 弹出框点击，各种情况的触发
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog is cancelled for any button; only right_button goes on to delete.
			dialog.cancel();
			switch (v.getId()) {
				case R.id.right_button://删除
					delSign();
					break;
				default:
					break;
			}
		}
	};

	public void delSign(){
		//组装删除签名的请求参数
		HashMap<String, String> hs = new HashMap<String, String>();
		// The request identifies the signature by courier id and type. Its result comes back to
		// handler as 159 on success or 160 on failure.
		hs.put("id", user.courierId);
		hs.put("signType", "courier");
		PersionalCenterBiz.delSignRequest(hs,handler);
		// The indicator is shown after the request is handed off, and the handler's hideLoading
		// clears it when the reply arrives.
		showLoading(2);
	}
	//删除服务器上的图片成功后进入签名画面
	public void toNextActivity(){
		//页面显示签名图片隐藏
		signImgv.setVisibility(View.GONE);
		//删除本地图片
		if (null != fileName){
            File file = new File(fileName);

            if (file.exists()){
                file.delete();
            }
            SpUtil.saveCourierSignNative(this, "");
        }

		//取得快递员信息
		User courier = SpUtil.getCourierInfo(this);
		//清空用户信息的签名信息
		courier.sign = "";
		//保存快递员再本地
		SpUtil.saveCourierInfo(this, courier);
		// This screen finishes before the signing screen starts, so going back from signing does
		// not return here.
		finish();
		final Intent intent = new Intent(this, CourierSignActivity.class);
		intent.putExtra("type", "courierSign");
		startActivity(intent);
	}
}
