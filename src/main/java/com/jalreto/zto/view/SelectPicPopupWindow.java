package com.jalreto.zto.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.jalreto.zto.R;

/**
 * Bottom menu for a new avatar: take a photo, pick one, or cancel. The buttons report to the given
 * listener; the dimming view passed in is hidden whenever the menu closes.
 */
public class SelectPicPopupWindow extends BottomPopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick,
			final ImageView background) {
		super(context, R.layout.center_photo_dialog, itemsOnClick, R.id.btn_take_photo,
				R.id.btn_pick_photo, R.id.btn_cancel);
		hideOnDismiss(background);
	}
}
