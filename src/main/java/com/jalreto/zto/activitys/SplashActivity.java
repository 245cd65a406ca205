/*
 * Runs at startup: it checks the app version with the server, then sends the user to the guide,
 * the login screen or an automatic login. initData posts the version check, and the handler calls
 * manageVersion when the version result arrives. manageVersion compares the server version held in
 * InfoCache with the installed one. If the app is current, it calls jump; otherwise it shows a
 * forced or an optional upgrade dialog. An upgrade downloads the APK, apkHandler shows its
 * progress, and the installer opens once the download finishes.
 */
package com.jalreto.zto.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.VersionDetail;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.common.KtApplication;
import com.jalreto.zto.login.LoginBiz;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.SystemUtil;
import com.jalreto.zto.util.encryption.MD5;
import com.jalreto.zto.util.updown.LoadUpLoadUtil;
import com.jalreto.zto.view.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class SplashActivity extends BaseKtActivity<Entity> {
	/**
	 * Set only in manageVersion; onClick and updateApplication read it, so they assume a version
	 * result has already arrived.
	 */
	private VersionDetail version;
	/**
	 * jump fills this and phoneNumber before logging in, so the login-success case can reuse them.
	 */
	private String psd;
	private User user;
	private String phoneNumber;
	private ProgressBar pb;
	/**
	 * Handles version and login replies. 55 completes the login with the stored phone and plain
	 * password, and 56 opens the login page. 121 runs the version check, while 122 and 1000 go to
	 * the guide or the login page and finish.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {// 手机版本信息
			case 55:// 登陆成功
				LoginBiz biz = new LoginBiz();
				biz.loginSetStart(phoneNumber, psd, SplashActivity.this, false);
				finish();
				break;
			case 56:// 跳转到登陆界面
				Intent intent = new Intent(SplashActivity.this, LoadActivity.class);
				startActivity(intent);
				finish();
				break;
			case 121:// 检测到版本号
				manageVersion();
				break;
			case 122:
				isToGuide();
				finish();
				break;
			case 1000:
				Toast.makeText(SplashActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				isToGuide();
				finish();
				break;
			default:
				break;
			}
		}
	};
	private PromptDialog mPromptDialog;

	protected void initializeUmeng() {
		MobclickAgent.updateOnlineConfig(this);
	}

	/**
	 * Opens the login page unless redictGuide has already launched the guide.
	 */
	public void isToGuide() {
		if (!redictGuide()) {
			Intent intent = new Intent(this, LoadActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 版本号与本地记录不同时加载新手引导
	 * 
	 * @return true,已跳转到新手引导
	 */
	protected boolean redictGuide() {
		boolean flag = false;
		int code = SpUtil.getVersionCode(this);// 得到版本号

		// For example, a stored code of 3 and an installed code of 4 launch the guide and finish
		// the splash screen.
		if (code != SystemUtil.getVersionCode(this)) {// 版本号发生变化，则加载新特性
			Intent intent = new Intent();
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
			finish();
			flag = true;
		}
		return flag;
	}

	/**
	 * 跳转到下一个界面
	 */
	public void jump() {
		user = SpUtil.getCourierInfo((KtApplication) this.getApplication());// 获取用户的一些信息
		if (!redictGuide()) {

			if (user == null) {// 如果没有登陆信息就定位到登陆界面
				Intent intent = new Intent(this, LoadActivity.class);
				startActivity(intent);
				finish();
			} else if (user.courierId.equals("exit")) {
				Intent intent = new Intent(this, LoadActivity.class);
				startActivity(intent);
				finish();
			} else {
				psd = user.userPassword;
				phoneNumber = user.userPhoneNo;
				// 直接登陆即可
				LoginBiz biz = new LoginBiz();
				// The stored password is MD5-hashed before it is sent, and the login result comes
				// back to handler.
				biz.login(phoneNumber, MD5.getMD5Str(psd), this, handler);
			}

		}

	}

	// 不可以取消的
	public void showForceUpgradeDilaog(String masterVersion, String descripiton) {
		// The same dialog instance is reused by both the forced and the optional upgrade dialogs.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this, false);// 不可以取消操作
		}
		mPromptDialog.setTitleBackground(R.color.lighter_orange);
		mPromptDialog.setContent("新版本为:" + masterVersion + "\n更新功能为:\n" + descripiton);
		mPromptDialog.setDeleteViewVisibile(View.INVISIBLE);
		// Only the neutral button is shown, and onClick sends it straight to updateApplication, so
		// there is no way to continue without upgrading.
		mPromptDialog.setNeutralButtonVisibile(View.VISIBLE);
		mPromptDialog.setNeutralListener(this);
		mPromptDialog.setNeutralText(getString(R.string.upgrade_button));
		mPromptDialog.show();

	}

	/**
	 * 提出来更新的
	 * 
	 * @param masterVersion
	 * @param descripiton
	 */
	public void showUpgradeDialog(String masterVersion, String descripiton) {

		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this, false);// 不可以取消操作
		}
		mPromptDialog.setTitleBackground(R.color.lighter_orange);
		mPromptDialog.setContent("新版本为:" + masterVersion + "\n更新功能为:\n" + descripiton);
		mPromptDialog.setDeleteViewVisibile(View.INVISIBLE);
		// The neutral button is hidden; the negative button and the delete view continue through
		// jump, and the positive button upgrades.
		mPromptDialog.setNeutralButtonVisibile(View.GONE);
		mPromptDialog.setDeleteViewListener(this);
		mPromptDialog.setNegativeListener(this);
		mPromptDialog.setPositiveListener(this);
		mPromptDialog.setPositiveText(getString(R.string.upgrade_button));
		mPromptDialog.setTitle(R.string.upgrade_title);
		mPromptDialog.show();
	}

	/**
	 * 
	 * @param netVersionCode
	 *            ,据库的版本
	 * @param localVersionCode
	 *            ;本地的版本
	 * @return true,当前版本比较新，已经是新版本了
	 */
	public boolean compareVersionCode(int netVersionCode, int localVersionCode) {
		// With a server code of 5 and a local code of 5 it returns true and no upgrade is offered;
		// with 6 and 5 it returns false.
		return localVersionCode >= netVersionCode;
	}

	public void manageVersion() {
		version = InfoCache.getInstance().getVersion();
		if (compareVersionCode(version.getVersionCode(), MyUtils.getVersionCode(this))) {
			jump();// 当前是最新的版本
		} else if (version.isForceUpdate()) {
			// 强制更新
			showForceUpgradeDilaog(version.getMasterVersion(), version.getDescription());
		} else {
			// 提醒更新
			showUpgradeDialog(version.getMasterVersion(), version.getDescription());
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.dialog_alert_dismiss:
			mPromptDialog.dismiss();
			jump();// 继续
			break;

		case R.id.dialog_alert_positive:
			mPromptDialog.dismiss();

			// With no download URL, the upgrade is skipped and startup continues.
			if (TextUtils.isEmpty(version.getAppURL())) {// 没有更新地址，还是直接完成
				jump();// 继续
			} else {
				updateApplication();
			}

			break;
		case R.id.dialog_alert_negative:
			mPromptDialog.dismiss();
			jump();// 继续
			break;
		case R.id.dialog_alert_neutral:
			mPromptDialog.dismiss();
			updateApplication();
			break;
		default:
			break;
		}
	}

	/***
	 * 升级apk
	 */
	private void updateApplication() {
		// Saves the download as ztoServer.apk in the external storage root; the installer step in
		// apkHandler rebuilds the same path.
		LoadUpLoadUtil.getInstance().apkLoad(version.getAppURL(), Environment.getExternalStorageDirectory().getAbsolutePath(),
				"ztoServer.apk", apkHandler, this);

	}

	public Handler apkHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what carries the download state: a negative value is a network error, 1 to 100
			// is percent done (for example, 57 sets the bar to 57), and above 100 means finished.
			// A value of 0 is ignored.
			int progress = msg.what;
			if (progress < 0) {
				Toast.makeText(SplashActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			} else if (progress > 0 && progress < 101) {
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(progress);
			} else if (progress > 100) {
				pb.setVisibility(View.GONE);
				Intent intent = new Intent();
				// NEW_TASK keeps the installer running after this activity finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "ztoServer.apk");

				intent.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
				SplashActivity.this.startActivity(intent);

				SplashActivity.this.finish();
			}

		};
	};

	@Override
	public void initview() {
		// Umeng online config is updated before the layout is built.
		initializeUmeng();
		View view = inflater.inflate(R.layout.splash, null);
		baseViewLL.addView(view);
		hideTitleMode();
		pb = (ProgressBar) findViewById(R.id.pb);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Below API 11 the app only warns the user and keeps starting.
		if (currentapiVersion < 11) {
			Toast.makeText(SplashActivity.this, "你的手机系统版本过低，可能导致应用出现问题", 3000).show();
		}
	}

	@Override
	public void initData() {
		// The device and app type are sent as given, and the server's reply reaches handler, which
		// continues through manageVersion or the fallback cases.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("deviceType", "1");
		map.put("appType", "3");
		MyNetWorkUtil.checkVersion(map, handler);

	}

	@Override
	public void initListener() {

	}

}
