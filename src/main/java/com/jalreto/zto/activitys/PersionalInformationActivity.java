/*
 * Shows the logged-in courier's profile, read from SpUtil, and lets the user replace the avatar or
 * log out. For the avatar, a popup offers camera or gallery, and onActivityResult decodes the
 * chosen image into headBitmap. upLoadHead then writes it to a per-phone file, and upLoadFile
 * posts that file on a worker thread, which reports back to the main-thread handler with a message
 * code. A static flag set through setModifyPhone makes the next onResume send the stored other
 * phone to the server; failure code 0 restores the phone captured in initData. Logout clears IM
 * rows, stops the services and socket, clears the cache, closes the main screen by broadcast and
 * opens the login screen.
 */
package com.jalreto.zto.activitys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.bean.BaseEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.constant.ConstantUrl;
import com.jalreto.zto.im.data.ChatProvider;
import com.jalreto.zto.im.data.RosterProvider;
import com.jalreto.zto.im.service.XMPPService;
import com.jalreto.zto.map.MyMapServer;
import com.jalreto.zto.personal.PersionalCenterBiz;
import com.jalreto.zto.personal.PersionalCenterFragment;
import com.jalreto.zto.service.LocationService;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.updown.LoadUpLoadMachine;
import com.jalreto.zto.view.SelectPicPopupWindow;

import java.io.File;
import java.util.HashMap;

public class PersionalInformationActivity extends BaseKtActivity<Entity> {
	private RelativeLayout nameRl,sexRl,statusRl,companyRl,ktRl,phoneRl,
		serviceRl,safeRl;
	private ImageView popuImgv,headPhoto,areaLineIv,statusLineIv;
	private Button logOutBtn;
	
	private SelectPicPopupWindow menuWindow;
	/**
	 * Last decoded avatar; kept as a field because handler code 21 saves and shows it only after
	 * the upload thread answers.
	 */
	private Bitmap headBitmap;
	//文件路径
	private String filePath;
	private User user;
	private Handler handler;
	private TextView nameTv,sexTv,statusTv,companyTv,ktIdTv,phoneTv,serviceTv;
    /**
     * Request codes routed by onActivityResult: TOCAMERA and TOPHOTO come from the popup,
     * TOPICKPHOTO from toClipActivity, CHANGEPHONE from the phone row.
     */
    private static final int TOCAMERA=1;
    private static final int TOPHOTO=2;
    private static final int TOPICKPHOTO=3;
    private static final int CHANGEPHONE=4;
    /**
     * Static so another screen can set it through setModifyPhone without an instance; onResume
     * consumes it once.
     */
    private static boolean isModifyPhone = false;
    /**
     * Snapshot of the other phone taken in initData, written back when the server answers with
     * code 0.
     */
    private String oldPhone;
    
    
    public PersionalInformationActivity(){
		// The no-argument Handler binds to the looper of the constructing thread, so handleMessage
		// runs on the main thread and may touch views; upLoadFile and
		// PersionalCenterBiz.setOtherPhone post to it.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				hideLoading();
				switch (msg.what) {
				case 21:
					// Deletes the file at the per-phone path before user is reloaded; that is the
					// same path upLoadHead wrote, and the bitmap is then saved again under the
					// headUrl name.
					remove();
					// Reloaded because the upload thread has already saved the new avatar URL and
					// its file name to SpUtil.
					user = SpUtil.getCourierInfo(PersionalInformationActivity.this);
					PersionalCenterBiz biz = new PersionalCenterBiz();
					String headUrl = SpUtil.getCourierHeadNative(PersionalInformationActivity.this);	
					String avatar;
					try {
						// Joins the directory part of the stored avatar URL with the local file
						// name; if getImageUrlDir throws, the bare name is used.
						avatar = biz.getImageUrlDir(user.avatar) + headUrl;
					} catch (Exception e) {
						 avatar = headUrl;
					}
					user.avatar = avatar;
					SpUtil.saveCourierInfo(PersionalInformationActivity.this, user);
					biz.saveImageToNative(PersionalInformationActivity.this, 
							headUrl, headBitmap, ConstantUrl.headImageDir);
					headPhoto.setImageBitmap(headBitmap);
					break;
				case 200:
					initPhone();
					break;
				case 1000://网络出现异常
					showToast("网络不给力");
					break;
				// Puts oldPhone back and saves it, so the stored profile again matches the value
				// the server kept.
				case 0:
					showToast("修改固定电话失败");
					user.otherPhone = oldPhone;
					SpUtil.saveCourierInfo(PersionalInformationActivity.this, user);
					break;
				default:
					break;
				}
			}
		};
	}
    /**
     * 删除以前的头像
     */
    public void remove(){
        // Path is directory + phone number + fixed suffix, the same rule upLoadHead uses.
        String name = user.userPhoneNo + ConstantUrl.headImage ;
        String fileName = ConstantUrl.headImageDir + name;
        File file = new File(fileName);
        if (file.exists()){
        	file.delete();
        }
    }
	@Override
	public void initview() {
		View view=inflater.inflate(R.layout.persional_info, null);
		baseViewLL.addView(view);
		initLeftView();
		initTitleView(1, R.string.title_psrsonal_info);
		popuImgv=(ImageView) findViewById(R.id.imgv_popu_bg);
		headPhoto=(ImageView) findViewById(R.id.imgv_courier_logo);
		logOutBtn=(Button) findViewById(R.id.btn_center_log_out);
		nameRl=(RelativeLayout) findViewById(R.id.rl_center_info_name);
		sexRl=(RelativeLayout) findViewById(R.id.rl_center_info_sex);
		statusRl=(RelativeLayout) findViewById(R.id.rl_center_info_status);
		companyRl=(RelativeLayout) findViewById(R.id.rl_center_info_company);
		ktRl=(RelativeLayout) findViewById(R.id.rl_center_info_kt_num);
		phoneRl=(RelativeLayout) findViewById(R.id.rl_center_info_phone_num);
		serviceRl=(RelativeLayout) findViewById(R.id.rl_center_info_service_area);
		areaLineIv = (ImageView) findViewById(R.id.iv_area_line);
		statusLineIv = (ImageView) findViewById(R.id.iv_center_info_status_line);
		safeRl = (RelativeLayout) findViewById(R.id.rl_center_info_safe);
		nameTv=(TextView) findViewById(R.id.tv_name);
		sexTv=(TextView) findViewById(R.id.tv_sex);
		statusTv=(TextView) findViewById(R.id.tv_status);
		companyTv=(TextView) findViewById(R.id.tv_company);
		ktIdTv=(TextView) findViewById(R.id.tv_ktId);
		phoneTv=(TextView) findViewById(R.id.tv_phone);
		serviceTv=(TextView) findViewById(R.id.tv_service_area);
	}

	@Override
	public void initData() {
		// Requires a stored courier with non-null sex and company; any sex other than "male" shows
		// the female label.
		user=SpUtil.getCourierInfo(this);
		oldPhone = user.otherPhone;
		nameTv.setText(user.realName);
		if(user.sex.equals("male")){
			sexTv.setText(R.string.textview_center_info_sex_man);
		}else{
			sexTv.setText(R.string.textview_center_info_sex_women);
		}
		initWorkStatus();
		companyTv.setText(user.company.name);
		ktIdTv.setText(user.jalretoId);
		initPhone();
		PersionalCenterFragment.showHead(headPhoto,PersionalInformationActivity.this,1);
		// Only type 1 shows the service area and work status rows and their divider lines.
		if (user.type != 1) {
			serviceRl.setVisibility(View.GONE);
			areaLineIv.setVisibility(View.GONE);
			statusRl.setVisibility(View.GONE);
			statusLineIv.setVisibility(View.GONE);
		}
	}
	
	public void initPhone() {
		// Read from storage rather than the field because the phone edit screen saves there.
		user = SpUtil.getCourierInfo(this);
		if (!MyUtils.isNull(user.otherPhone)) {
			phoneTv.setText(user.otherPhone);
		} else {
			phoneTv.setText("");
		}
	}

	@Override
	public void initListener() {
		returnLL.setOnClickListener(this);
		headPhoto.setOnClickListener(this);
		logOutBtn.setOnClickListener(this);
		phoneRl.setOnClickListener(this);
		safeRl.setOnClickListener(this);
	}

	public void modifyPhone() {
		// Sends courierId and the stored other phone; the answer arrives at handler as code 200, 0
		// or another code.
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierId", user.courierId);
		hs.put("otherPhone", MyUtils.resloveNull(user.otherPhone));
		PersionalCenterBiz.setOtherPhone(hs, handler);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the profile to pick up values written to SpUtil while other screens were on
		// top.
		user =SpUtil.getCourierInfo(this);
		initWorkStatus();
		initServiceArea();
		if(isModifyPhone) {
			modifyPhone();
			// Cleared right after sending, so each setModifyPhone(true) yields one request.
			isModifyPhone = false;
		}
	}
	
	public void initWorkStatus(){
		boolean iswork=SpUtil.getWorkStatus(this);
		if(iswork==false) {
			statusTv.setText(R.string.textview_center_info_status_rest);
		} else {
			statusTv.setText(R.string.textview_center_info_status_work);
		}
	}
	
	public void initServiceArea(){
		user=SpUtil.getCourierInfo(this);
		// A null area leaves the text unchanged; parts are joined without separators, so an empty
		// city gives province followed directly by area.
		if(user.area!=null){
			String province=MyUtils.resloveNull(user.area.provinceName);
			String city=MyUtils.resloveNull(user.area.cityName);
			String area=MyUtils.resloveNull(user.area.areaName);
			serviceTv.setText(province+city+area);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TOCAMERA:
			// A camera intent without an output file returns only a small thumbnail Bitmap in the
			// "data" extra.
			if(resultCode==RESULT_OK){ 		    
				// The bitmap is written to a file, so it is skipped when external storage is not
				// mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) { 
					headBitmap = (Bitmap) data.getExtras().get("data");
					upLoadHead(headBitmap);
				} else {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				}
			}
			break;
		case TOPHOTO:
			switch (resultCode) {
			case RESULT_OK:
				Uri uri=data.getData();
				// Resolves the picked content Uri to a file path through the DATA column of the
				// first row.
				Cursor cursor=this.getContentResolver().query(uri, null, null, null, null); 
				cursor.moveToFirst();
				String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			    // 图片文件路径  
				cursor.close();
				// inSampleSize 10 is rounded down by the decoder to 8, so a 4000x3000 photo
				// decodes at 500x375.
				BitmapFactory.Options options = new BitmapFactory.Options(); 
				options.inJustDecodeBounds = false; 
				// 设置缩放比例 
				options.inSampleSize = 10;
				// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为false哦
				headBitmap = BitmapFactory.decodeFile(imgPath,options); 
				upLoadHead(headBitmap);
				break;
			default:
				break;
			}
			break;
		case TOPICKPHOTO:
			switch (resultCode) {
				case RESULT_OK:
					// The clip screen returns the image as bytes under "bitmap".
					byte[] bcs=data.getExtras().getByteArray("bitmap");
					Bitmap bitmap=BitmapFactory.decodeByteArray(bcs, 0, bcs.length);
					headBitmap=bitmap;
					upLoadHead(bitmap);
					break;
				default:
					break;
				}
		break;
		// Refreshes the phone text whatever the result code, since the edit screen saves to
		// SpUtil.
		case CHANGEPHONE:
			initPhone();
			break;
		default:
			break;
		}
	}
	public void sendBroadcastMessage(){
		// Carries finish=1 as the logout step that closes the main screen.
		Intent mIntent=new Intent("com.jalreto.zto.MainActivity");
		mIntent.putExtra("finish", 1);
		sendBroadcast(mIntent);
	}
	@Override
	public void onBackPressed() {
		// Back first closes the open picture popup and its dim overlay; only otherwise does it
		// finish.
		if (menuWindow!=null) {
			if (menuWindow.isShowing()) {
				menuWindow.dismiss();
				popuImgv.setVisibility(View.GONE);
			} else {
				finish();
			}
		}else {
			finish();
		}
	}

	public void upLoadHead(Bitmap bitmap){
        // Fixed per-phone path, so each new avatar overwrites the last local file; filePath is
        // then read by uploadHeadRequest.
        String name = user.userPhoneNo + ConstantUrl.headImage;
        String fileName = ConstantUrl.headImageDir + name;
        MyUtils.saveMyBitmap(fileName, bitmap);
        filePath = fileName;
		uploadHeadRequest();
	}
	

	public void toClipActivity(){
		// Passes headBitmap as bytes to the clip screen; its result returns as TOPICKPHOTO.
		byte[] bitmapByte=MyUtils.Bitmap2Bytes(headBitmap);
		Intent intent=new Intent(this,PersionalInfoClipHeadActivity.class);
		intent.putExtra("bitmap", bitmapByte);
		startActivityForResult(intent,TOPICKPHOTO);
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.imgv_courier_logo:
			// Dim overlay shown behind the popup; itemsOnClick or back hides it again.
			popuImgv.setVisibility(View.VISIBLE);
			menuWindow = new SelectPicPopupWindow(PersionalInformationActivity.this, itemsOnClick, popuImgv);
			menuWindow.showAtLocation((View) findViewById(R.id.rl_center_info_mian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_center_info_name:
			Intent intent=new Intent(this,PersionalInfoNameActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_center_info_status:
			Intent intent1=new Intent(this,PersionalInfoStatusActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_center_info_phone_num:
			Intent intent2=new Intent(this,PersionalInfoNameActivity.class);
			// Started for result so CHANGEPHONE in onActivityResult refreshes the phone text.
			startActivityForResult(intent2,CHANGEPHONE);
			break;
		case R.id.rl_center_info_service_area:
			Intent intent3=new Intent(this,PersionalInfoServiceActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_center_info_safe:
			Intent intent4=new Intent(this,PersionalInfoSafe.class);
			startActivity(intent4);
			break;
		case R.id.btn_center_log_out:
			// Logout resets the sort type and request date, then clears IM data before stopping
			// the IM service.
			SpUtil.setSortType(PersionalInformationActivity.this, -1);
			SpUtil.saveRequestDate(this, "");
			/*********退出IM系统******************/
			cleanIMData();//清除所有IM系统的聊天记录和联系人
			Intent xmppServiceIntent = new Intent(this, XMPPService.class);//停止IM服务
			stopService(xmppServiceIntent);
			
			Intent locationServiceIntent=new Intent(this,LocationService.class);
			stopService(locationServiceIntent);
			MyMapServer.getInstance().stop();
			KtApplication.getSocketClient().close();
			SpUtil.exitUser((KtApplication) getApplication());
			/**********清除数据**************/
			removeOldData();
			/**********退出主页******************/
			sendBroadcastMessage();
			// Finishes this screen before opening the login screen, so back from login does not
			// return here.
			finish();
			/*****************进入登录页面*********************/
			Intent LoginIntent=new Intent(this,LoadActivity.class);
			startActivity(LoginIntent);
			break;
		default:
			break;
		}
	}
	
	public void uploadHeadRequest() {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("userId ", user.courierId);
		hs.put("avatarType ", "courier");
		// Loading is shown after the thread starts; every handler message hides it.
		upLoadFile(hs, filePath, ConstantUrl.upLoadHead, "file", handler, this);
		showLoading(2);
	}
	
	/**
	 * Worker thread: any exception, including a parse failure, posts 1000; on success it stores
	 * resultText as the avatar URL and its image name in SpUtil before posting 21, so the handler
	 * can read them.
	 */
	public void upLoadFile(final HashMap<String, String> map, final String filePath, final String url, final String fileType, final Handler handler, Context con){
		 final Context con1=con;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
					try {
					String result = new LoadUpLoadMachine().requestPost(map, url, filePath, fileType);
					if (!result.equals(null)) {
					msg.obj = result;
					BaseEntity<String> entity = (BaseEntity<String>) JsonParser.json2Object(result, new TypeToken<BaseEntity<String>>(){}.getType());
					PersionalCenterBiz biz = new PersionalCenterBiz();
					String fileName = biz.getImageName(entity.resultText);
					User courier = SpUtil.getCourierInfo(con1);
					courier.avatar = entity.resultText;
					//保存到本地
					SpUtil.saveCourierInfo(con1, courier);
					SpUtil.saveCourierHeadNative(con1, fileName);
					Bundle bundle = new Bundle();
					// The bundle carries the local path under the fileType key.
					bundle.putString(fileType, filePath);
					msg.what = 21;
					msg.setData(bundle);
					handler.sendMessage(msg);
					}  else {
						msg.what = 22;
						handler.sendMessage(msg);
					}
					} catch (Exception e) {
						msg.what = 1000;
						handler.sendMessage(msg);
					}
				}
		}).start();
	}
	private View.OnClickListener itemsOnClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Dismisses the popup and overlay before acting, whichever item was tapped.
			menuWindow.dismiss();
			popuImgv.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.btn_take_photo:
				/* !!使用照相获得头像 */
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, TOCAMERA);
				break;
			case R.id.btn_pick_photo:
				 // Gallery pick over external images; the result comes back as TOPHOTO.
				 Intent i=new Intent(Intent.ACTION_PICK, 
						 MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				 startActivityForResult(i, TOPHOTO);
				 break;
		
			default:
				break; 
			} 
		}	
	};
	/**
	 * 删除旧数据
	 */
	public void removeOldData(){
		InfoCache.getInstance().clearAllData();
	}
	
	public boolean isModifyPhone() {
		return isModifyPhone;
	}
	/**
	 * Static, unlike the instance getter, so callers without this activity can set the flag.
	 */
	public static void setModifyPhone(boolean isModifyPhone2) {
		isModifyPhone = isModifyPhone2;
	}
	
	protected void cleanIMData() {
		// Null selection deletes every row of both providers, clearing all contacts and chat
		// history.
		ContentResolver resolver = getContentResolver();
		resolver.delete(RosterProvider.CONTENT_URI, null, null);//删除联系人
		resolver.delete(ChatProvider.CONTENT_URI, null, null);//删除聊天记录
	}
}
