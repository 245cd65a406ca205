/*
 * Adapter for the move list, backed by a list of strings handled by KtBaseAdapter, which also
 * supplies the inflater used here. Each row is inflated from move_list_item and recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.common.KtBaseAdapter;

import java.util.List;

/**移动列表的适配器*/
public class MoveListAdapter extends KtBaseAdapter<String>{
	private static final String TAG = MoveListAdapter.class.getSimpleName();

	public MoveListAdapter(List<String> arr, Context context) {
		super(arr, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.move_list_item, null);
			
			// The holder is tagged before any fields are looked up.
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView idTv;
		LinearLayout upLL;
	}

}
