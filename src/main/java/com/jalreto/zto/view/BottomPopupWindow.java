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
 * Base of the full-width menus that slide in at the bottom: the given views of the layout report to
 * one listener.
 */
public class BottomPopupWindow extends PopupWindow {

	public BottomPopupWindow(Activity context, int layout, View.OnClickListener itemsOnClick, int... itemIds) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layout, null);
		for (int id : itemIds) {
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Hides the dimming view behind the menu whenever the menu closes.
	 */
	protected void hideOnDismiss(final View background) {
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				background.setVisibility(View.GONE);
			}
		});
	}
}
