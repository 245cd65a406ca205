/*
 * Abstract activity base that inflates base_activity, looks up its title-bar views and body
 * container, then runs the subclass hooks initView, initData and initListener in that order.
 * Helpers show the title's left, right or centre parts as text or image, hide the bar, show toasts
 * and keep one blocking loading dialog. Pressing back on that dialog also cancels the tagged HTTP
 * request, and on destroy the dialog is dismissed and db is handed to DBUtil.
 */
package com.jalreto.zto.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtHttpClient;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.view.ViewCreater;

/**
 * Activity 的基类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	
	protected SQLiteDatabase db;
	/**
	 * 顶部控件
	 */
	protected RelativeLayout titleRl;
	/**
	 * 返回 留空 左侧显示
	 */
	protected LinearLayout returnLL;
	/**
	 * 标题信息 中间显示
	 */
	protected TextView mesTv;
	/**
	 * 右侧显示空间 显示可自定义
	 */
	protected TextView rightTv;
	protected ImageView rightIv;
	
	/**
	 * Type selectors for initRightView and initTitleView; any other value changes nothing.
	 * DEFAULTTYPE shares IMAGETYPE's value 0, so passing it picks the image branch.
	 */
	protected static final int IMAGETYPE = 0;
	protected static final int TEXTTYPE = 1;
	
	/**
	 * 中间布局容器
	 */
	protected LinearLayout baseViewLL;
	
	
	protected Context con;
	protected LayoutInflater inflater;
	
	
	protected static final int DEFAULTTYPE = 0;

	public abstract void initView();
	
	public abstract void initData();
	
	public abstract void initListener();
	
	/**
	 * 提示等待对话框
	 */
	private Dialog loaddialog;
	
	
	public BaseFragmentActivity() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		inflater = LayoutInflater.from(this);
		titleRl = (RelativeLayout) findViewById(R.id.rl_title);
		baseViewLL = (LinearLayout) findViewById(R.id.ll_base_activity);
		returnLL = (LinearLayout) findViewById(R.id.ll_return);
		
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightIv = (ImageView) findViewById(R.id.iv_right);
		mesTv = (TextView) findViewById(R.id.tv_title_mes);
		
		// The hooks run only after every title view is looked up, so subclasses can use those
		// fields inside them.
		initView();
		initData();
		initListener();
	}
	
	@Override
	public void onDestroy() {
		// Dismisses an open loading dialog before the window is torn down.
		hideLoading();
		super.onDestroy();
		DBUtil.closeDB(db);
	}
	
	public void showSyncLoadingDialog(final String tag, final int resourceId) {
		// Only one dialog is built; a later call re-shows it if it is hidden. A resourceId of 0
		// keeps the default message.
		if (loaddialog == null) {
			String mes = "正在请求，请稍候...";
			if (resourceId != 0) {
				mes = getApplication().getResources().getString(resourceId);
			}
			loaddialog = ViewCreater.createLoadingDialog(con, mes);
			loaddialog.show();
			loaddialog.setCancelable(false);
			// Back dismisses the dialog and cancels requests under the same tag; returning false
			// leaves the key event unconsumed.
			loaddialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// cancel loading dialog
						hideLoading();
						// cancel http client connection.
						KtHttpClient.getInstance().cancelRequest(tag);
					}
					return false;
				}
			});
		} else if (!loaddialog.isShowing()) {
			loaddialog.show();
		}
	}
	
	protected void hideLoading() {
		// The field is cleared only when the dialog was showing, so a hidden dialog is kept and
		// reused by showSyncLoadingDialog.
		if (loaddialog != null && loaddialog.isShowing()) {
			loaddialog.dismiss();
			loaddialog = null;
		}
	}
	
	protected void showToast(int res){
		Toast.makeText(con, res, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToast(String text){
		Toast.makeText(con, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * mes is a drawable id for IMAGETYPE and a string id for TEXTTYPE. The chosen view is made
	 * visible and the other is left as it is.
	 */
	protected void initRightView(int type,int mes){
		switch(type){
		case IMAGETYPE:
			rightIv.setVisibility(View.VISIBLE);
			rightIv.setImageResource(mes);
			break;
		case TEXTTYPE:
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setText(mes);
			break;
			default:
				break;
		}
	}
	
	protected void initLeftView() {
		returnLL.setVisibility(View.VISIBLE);
	}
	
	protected void initTitleView(int type,int mes){
		switch(type){
		case IMAGETYPE:
			// For IMAGETYPE the resource becomes the title's background, leaving any text in
			// place.
			mesTv.setBackgroundResource(mes);
			break;
		case TEXTTYPE:
			mesTv.setText(mes);
			break;
			default:
				break;
		}
	}
	
	protected void hideTitleMode(){
		titleRl.setVisibility(View.GONE);
	}
	
}
