/*
 * Drives a settings screen: onCreateView inflates the layout, binds the five setting rows to
 * onClick and shows the app's version name. Row taps either start the help, feedback or about
 * activity, or open the language list or the clear-cache prompt, whose buttons route back into the
 * same onClick by view id. A chosen language rewrites the resources' locale and relaunches
 * MainActivity. requestCheckVersion hands the handler created in onCreateView to the network call,
 * and handleMessage reacts to codes 121, 122 and 1000, where 121 compares the cached version with
 * the installed one.
 */
package com.jalreto.zto.set;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.activitys.MainActivity;
import com.jalreto.zto.bean.VersionDetail;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.util.MyNetWorkUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.view.ListDialog;
import com.jalreto.zto.view.PromptDialog;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as click listener for its rows and dialog buttons, item listener for the language list and
 * callback for its own Handler, so each event arrives in one of the three overridden methods.
 */
public class SetFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

	/** 仅仅通知 */
	private RelativeLayout mNotificationView;
	/** 常见问题 */
	private RelativeLayout mEnquirysView;
	/** 语言设置 */
	private RelativeLayout mLanguageView;
	/** 清理缓存 */
	private RelativeLayout mClearCacheView;
	/** 关于 */
	private RelativeLayout mAboutView;
	/** 显示当前语言 */
	private TextView mLanguageText;
	/** 显示当前版本 */
	private TextView mVersionText;
	/** 提示性弹窗 */
	private PromptDialog mPromptDialog;
	/** 列表弹窗 */
	private ListDialog mListDialog;
	/**
	 * Confirm dialog built by manageVersion when the installed version code is below the cached
	 * one; itemsOnClick1 cancels it.
	 */
	private Dialog returnDialog;
	private RelativeLayout versionRl;
	/**
	 * Created in onCreateView with this fragment as callback, so messages sent to it run
	 * handleMessage on the thread that created the view.
	 */
	private Handler handler;

	public SetFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.setfragment, container, false);
		handler = new Handler(SetFragment.this);
		initView(v);
		initListener();
		initData();
		return v;
	}

	private void initData() {
	}

	private void initListener() {
	}

	private void initView(View rootView) {
		mNotificationView = (RelativeLayout) rootView.findViewById(R.id.setting_notify_view);
		mEnquirysView = (RelativeLayout) rootView.findViewById(R.id.setting_enquirys_view);
		mLanguageView = (RelativeLayout) rootView.findViewById(R.id.setting_language_view);
		mClearCacheView = (RelativeLayout) rootView.findViewById(R.id.setting_clear_view);
		mAboutView = (RelativeLayout) rootView.findViewById(R.id.setting_about_view);
		versionRl = (RelativeLayout) rootView.findViewById(R.id.about_upgrade_view);

		mLanguageText = (TextView) rootView.findViewById(R.id.setting_language_text_view);
		mVersionText = (TextView) rootView.findViewById(R.id.about_upgrade_version_text);

		mNotificationView.setOnClickListener(this);
		mEnquirysView.setOnClickListener(this);
		mLanguageView.setOnClickListener(this);
		mClearCacheView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);

		// 设置显示版本
		String versionCode = MyUtils.getVersionName(getActivity());
		// The version name is shown here, while manageVersion compares the numeric version code.
		mVersionText.setText(versionCode);
	}

	@Override
	public void onClick(final View v) {
		// Rows and dialog buttons share this listener; the four dialog ids only dismiss their
		// dialog, and the other ids navigate or open a dialog.
		switch (v.getId()) {
		case R.id.dialog_alert_dismiss:
			mPromptDialog.dismiss();
			break;
		case R.id.dialog_alert_positive:
			mPromptDialog.dismiss();
			break;
		case R.id.dialog_alert_negative:
			mPromptDialog.dismiss();
			break;
		case R.id.dialog_list_dismiss:
			mListDialog.dismiss();
			break;
		case R.id.setting_notify_view: // 仅仅通知

			Intent supportIntent = new Intent(getActivity(), HelpActivity.class);
			supportIntent.putExtra("type", 0);
			startActivity(supportIntent);
			break;
		case R.id.setting_enquirys_view: // 常见问题

			Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.setting_language_view: // 语言选择
			showLanguageDialog();
			break;
		case R.id.setting_clear_view:
			showClearCacheDialog();
			break;

		case R.id.setting_about_view: // 关于
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(aboutIntent);
			break;

		default:
			break;
		}
	}

	/***
	 * 
	 * 请求当前的版本信息
	 * 
	 */
	public void requestCheckVersion() {
		// The handler is passed along so results can be posted back to handleMessage, whose cases
		// 121, 122 and 1000 are the ones handled.
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("deviceType", "1");
		hs.put("appType", "3");
		MyNetWorkUtil.checkVersion(hs,handler);
	}

	protected void showLanguageDialog() {

		// The dialog is created once and reused, but title, listeners and adapter are set again on
		// every show, so a fresh adapter is built from R.array.app_language each time.
		if (mListDialog == null) {
			mListDialog = new ListDialog(getActivity());
		}
		mListDialog.setTitle(getString(R.string.language_dialog_title));
		// The dismiss control comes back to onClick, and tapping an entry goes to onItemClick,
		// whose positions follow the order of R.array.app_language.
		mListDialog.setDeleteViewListener(this);
		mListDialog.getListView().setAdapter(
				new ArrayAdapter<String>(getActivity(), R.layout.dialog_language_item, R.id.language_dialog_item_text, getResources().getStringArray(
						R.array.app_language)));
		mListDialog.getListView().setOnItemClickListener(this);
		mListDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mListDialog.dismiss();
		// Starts from the current locale, so any position other than 0, 1 and 2 keeps it;
		// positions 0 and 1 both select zh-CN and position 2 selects en-US.
		Locale locale = getResources().getConfiguration().locale;
		switch (position) {
		case 0:
			locale = new Locale("zh", "CN");
			break;
		case 1:
			locale = new Locale("zh", "CN");
			break;
		case 2:
			locale = new Locale("en", "US");
			break;
		default:
			break;
		}

		// Writes the locale into the shared resource configuration and applies it; views already
		// inflated keep their old text, which is why restartActivity follows.
		getResources().getConfiguration().locale = locale;
		getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
		restartActivity();
	}

	protected void restartActivity() {
		// finish only schedules the close, so getActivity is still attached for the startActivity
		// call that follows, and the new MainActivity inflates with the updated locale.
		getActivity().finish();
		Intent it = new Intent(getActivity(), MainActivity.class);
		startActivity(it);
	}

	protected void showClearCacheDialog() {
		// Created lazily and reused; the dismiss, negative and positive controls are all wired to
		// onClick, where each of them just dismisses the prompt.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(getActivity(), true);
		}
		mPromptDialog.setContent(getString(R.string.clear_dialog_content));
		mPromptDialog.setDeleteViewListener(this);
		mPromptDialog.setNegativeListener(this);
		mPromptDialog.setPositiveListener(this);
		mPromptDialog.show();
	}

	/***
	 * 
	 * 版本检测
	 * 
	 */
	public boolean compareVersionCode(int semiVersionCode, int versionCode) {
		// True when the installed code is at least the cached one: cached 5 with installed 5 gives
		// true, while installed 4 gives false.
		if (versionCode >= semiVersionCode) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 121 means the check succeeded, 122 that it failed and 1000 a network failure; the last
		// two only show a short toast.
		switch (msg.what) {
		case 121:
			manageVersion();
			break;
		case 122:
			Toast.makeText(getActivity(), "检查版本失败", Toast.LENGTH_SHORT).show();
			break;
		case 1000:
			Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets Handler go on to its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
		public void onClick(View v) {
			// returnDialog is set in manageVersion before the dialog can be clicked, so it is not
			// null here.
			returnDialog.cancel(); // 取消弹出框
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	private void manageVersion() {
		VersionDetail version = InfoCache.getInstance().getVersion();
		// Compares the cached VersionDetail's code with the installed code from
		// MyUtils.getVersionCode.
		boolean flag = compareVersionCode(version.getVersionCode(), MyUtils.getVersionCode(getActivity()));
		if (flag){
			Toast.makeText(getActivity(), "当前为最新版本", Toast.LENGTH_SHORT).show();
		}else{
			// Both buttons use itemsOnClick1, which cancels the dialog; the message shows
			// getSemiVersion rather than the numeric code compared above.
			returnDialog = ViewCreater.createWorkConfirmDialog(getActivity(),
					"提示", "有最小的版本" + version.getSemiVersion() + ",需要更新吗？", "不更新",
					"更新", itemsOnClick1);

		}

	}
}
