package com.jalreto.zto.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.jalreto.zto.R;

/**
 * Bottom notice about collected orders with one button that reports to the given listener; the
 * dimming view passed in is hidden whenever the notice closes.
 */
public class CollectPicPopuWindow extends BottomPopupWindow {

	public CollectPicPopuWindow(Activity context, View.OnClickListener itemsOnClick,
			final ImageView background) {
		super(context, R.layout.collect_popu, itemsOnClick, R.id.btn_sure);
		hideOnDismiss(background);
	}
}
