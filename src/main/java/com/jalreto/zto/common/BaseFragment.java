/*
 * Base fragment that runs subclass setup through three abstract hooks and offers a shared loading
 * dialog and toasts. onCreateView stores the activity in con and then calls initView, initListener
 * and initData in that order. showSyncLoadingDialog creates or reshows loaddialog, and
 * hideLoading, also called from onDestroy, dismisses it.
 */
package com.jalreto.zto.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.view.ViewCreater;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener {

	protected SQLiteDatabase db;
	protected Context con;
	protected static final int DEFAULTTYPE = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before initView so the hooks and the toast helpers can use con.
		con = getActivity();
		View v = initView(inflater, container);
		initListener();
		initData();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoading();
		// Passes db to DBUtil.closeDB, so a subclass that opens a database should keep it in db to
		// have it handed over here.
		DBUtil.closeDB(db);
	}

	public abstract View initView(LayoutInflater inflater, ViewGroup container);

	public abstract void initListener();

	public abstract void initData();

	private Dialog loaddialog;

	/**
	 * Shows a loading dialog; the back key hides it and cancels the request
	 * with the given tag.
	 * 
	 * @param tag
	 * @param resourceId
	 */
	public void showSyncLoadingDialog(final String tag, int resourceId) {
		// An existing dialog is only reshown, so its key listener still cancels the tag given when
		// it was first created.
		if (loaddialog == null) {
			String mes = "正在请求，请稍候...";
			if (resourceId != 0)
				mes = getActivity().getResources().getString(resourceId);
			loaddialog = ViewCreater.createLoadingDialog(con, mes);

			loaddialog.show();

			// Not cancelable, so back does not close it on its own; the key listener below hides
			// it and cancels the tagged request.
			loaddialog.setCancelable(false);
			loaddialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						hideLoading();
						KtHttpClient.getInstance().cancelRequest(tag);
					}
					return false;
				}
			});
		} else {
			if (!loaddialog.isShowing())
				loaddialog.show();
		}
	}

	protected void hideLoading() {
		if (loaddialog != null) {

			// The reference is cleared only if the dialog was showing; a hidden dialog stays in
			// loaddialog and is reused.
			if (loaddialog.isShowing()) {
				loaddialog.dismiss();
				loaddialog = null;
			}
		}
	}

	protected void showToast(int resId) {
		Toast.makeText(con, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String message) {
		Toast.makeText(con, message, Toast.LENGTH_SHORT).show();
	}
}
