/*
 * Package-private holder caching one row's RelativeLayout and TextView for reuse.
 */
package com.jalreto.zto.adapter.account;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	RelativeLayout textRl;
	TextView textView;
}
