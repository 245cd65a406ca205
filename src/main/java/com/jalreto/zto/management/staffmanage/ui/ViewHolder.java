/*
 * Holds a TextView and a RelativeLayout reference; the class has no behaviour of its own.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	TextView textView;
	RelativeLayout textRl;
}
