/*
 * Binds a list of StaffEntity search results to rows of the communicaiton_search layout, colouring
 * the search text inside each name, and gives every row three action icons. getView reuses rows
 * through a ViewHolder kept as the view tag. It then sets fresh listeners on each call so that
 * they capture the entity at the current position. The call icon opens the dialer with the
 * entity's phone number, the message icon opens an SMS composer addressed to it, and the chat icon
 * starts ChatActivity with a URI built from the uuid and the IM domain in the stored courier info.
 */
package com.jalreto.zto.personal.staffmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;

import java.util.ArrayList;

public class CommunicaitionSearchAdapter extends BaseAdapter {
	private final String TAG = CommunicaitionSearchAdapter.class.getSimpleName();
	
	/**
	 * Backing list that getCount, getItem and getView read directly; setArr only swaps the
	 * reference, so a caller must still call notifyDataSetChanged for the list to redraw.
	 */
	private ArrayList<StaffEntity> arr;
	private Context context;
	/**
	 * Substring passed to MyUtils.setTextAndColor as the part of each name to colour.
	 */
	private String search;
	private LayoutInflater inflater;
	public CommunicaitionSearchAdapter(ArrayList<StaffEntity> arr, Context context, String search) {
		this.arr = arr;
		this.context = context;
		this.search = search;
		inflater = LayoutInflater.from(context);
	}
	public ArrayList<StaffEntity> getArr() {
		return arr;
	}
	public void setArr(ArrayList<StaffEntity> arr) {
		this.arr = arr;
	}
	@Override
	public int getCount() {
		return arr.size();
	}
	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same entity gets a different id once the list
		// changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StaffEntity entity = arr.get(position);
		ViewHolder vh;
		// A row is inflated only when there is no recycled view; otherwise the holder stored in
		// the tag gives back the four child views without another findViewById.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.communicaiton_search, null);
			vh.nameTv = (TextView) convertView.findViewById(R.id.staff_managerment_name_tv);
			vh.callIv = (ImageView) convertView.findViewById(R.id.iv_staff_managerment_call);
			vh.messageIv = (ImageView) convertView.findViewById(R.id.staff_managerment_message_image);
			vh.communicationIv = (ImageView) convertView.findViewById(R.id.staff_managerment_communication_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Listeners are replaced on every call, because a recycled row would otherwise keep a
		// listener bound to the entity of its earlier position.
		vh.callIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent sendIntent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:" + entity.getPhoneNumber()));
				LogUtil.e(TAG, entity.toString());
				// FLAG_ACTIVITY_NEW_TASK lets this start even when context is not an Activity.
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(sendIntent);
			}
		});
		vh.messageIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("smsto:" + entity.getPhoneNumber());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				context.startActivity(it);
			}
		});
		vh.communicationIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, ChatActivity.class);
				Uri userNameUri= Uri.parse(entity.getUuid() + "@" + SpUtil.getCourierInfo(context).im.domain);  
				mIntent.setData(userNameUri); 
				mIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, entity.getRealName());
				context.startActivity(mIntent);
			}
		});
		MyUtils biz = new MyUtils();
		
		// The match is coloured opaque RGB (21, 168, 220).
		biz.setTextAndColor(context, entity.getRealName(), search, vh.nameTv, Color.argb(255, 21, 168, 220));
		return convertView;
	}
	class ViewHolder {
		TextView nameTv;
		ImageView callIv;
		ImageView messageIv;
		ImageView communicationIv;
	}
}
