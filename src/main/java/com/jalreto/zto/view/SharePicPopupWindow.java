package com.jalreto.zto.view;

import android.app.Activity;
import android.view.View;

import com.jalreto.zto.R;

/**
 * Bottom share menu: one icon per share target and a cancel button, all reporting to the given
 * listener.
 */
public class SharePicPopupWindow extends BottomPopupWindow {

	public SharePicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, R.layout.share_popuwindow, itemsOnClick, R.id.iv_share_wechat,
				R.id.iv_share_frends, R.id.iv_share_sina, R.id.iv_share_qq, R.id.iv_share_qqzone,
				R.id.iv_share_renren, R.id.iv_share_douban, R.id.iv_share_mail, R.id.btn_share_cancel);
	}
}
