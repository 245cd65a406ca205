package com.jalreto.zto.management.staffmanage.ui;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;

/**
 * Not an Activity: builds the drop-down list pop-ups of the management screens. A pick is posted to
 * the handler as what 1 with "selIndex" and "type" in its data, as ViewCreater.initPopuWindow1 does.
 * The context must be an Activity.
 */
public class TestActivity {

	/**
	 * 指定宽度的下拉列表
	 */
	public PopupWindow initPopuWindow1(Context con, ArrayList<String> datas, int pwidth,
			Handler handler, int type) {
		return ViewCreater.initPopuWindow1(con, datas, pwidth, handler, type);
	}

	/**
	 * 宽度随内容的下拉列表(标题栏右侧菜单)
	 */
	public PopupWindow initPopuWindow2(Context con, ArrayList<String> datas, Handler handler,
			int type) {
		return ViewCreater.initPopuWindow1(con, datas, ViewGroup.LayoutParams.WRAP_CONTENT,
				handler, type);
	}
}
