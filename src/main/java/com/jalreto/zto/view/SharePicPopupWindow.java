package com.jalreto.zto.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalreto.zto.R;

/**
 * Bottom share menu: one icon per share target and a cancel button, all reporting to the given
 * listener.
 */
public class SharePicPopupWindow extends PopupWindow {
	private static final int[] ITEM_IDS = { R.id.iv_share_wechat, R.id.iv_share_frends,
			R.id.iv_share_sina, R.id.iv_share_qq, R.id.iv_share_qqzone, R.id.iv_share_renren,
			R.id.iv_share_douban, R.id.iv_share_mail, R.id.btn_share_cancel };

	public SharePicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.share_popuwindow, null);
		for (int id : ITEM_IDS) {
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
