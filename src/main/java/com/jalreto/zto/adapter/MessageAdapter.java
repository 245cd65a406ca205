/*
 * Binds a list of Message items to rows that show the time, a shortened title, the HTML summary
 * and the approval and disapproval counts, each count with its own checkbox. A checkbox can be
 * used only while the message's matching flag is 0. Any other value shows it ticked and disabled.
 * Ticking an open box sends the message and user id to NotificationPresenter. Unticking it is
 * undone at once, so the row never shows a vote taken back. Rows are recycled through a ViewHolder
 * kept in each view's tag, so every bind must reset all state it sets.
 */
package com.jalreto.zto.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.Message;
import com.jalreto.zto.presenter.NotificationPresenter;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private final String TAG = MessageAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<Message> data;
	private NotificationPresenter mPresenter;
	private String userId;
	public MessageAdapter(Context context, ArrayList<Message> data, NotificationPresenter mPresenter, String userId) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.mPresenter = mPresenter;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.message_item, null);
			vh.time         = (TextView)    convertView.findViewById(R.id.notification_item_time);
			vh.title        = (TextView)    convertView.findViewById(R.id.notification_item_title);
			vh.body         = (TextView)    convertView.findViewById(R.id.notification_item_content);
			vh.approval     = (TextView)    convertView.findViewById(R.id.notification_approval_text);
			vh.disapproval  = (TextView)    convertView.findViewById(R.id.notification_disapproval_text);
			vh.approvalCheckBox    = (CheckBox) convertView.findViewById(R.id.notification_approval_button);
			vh.disapprovalCheckBox = (CheckBox) convertView.findViewById(R.id.notification_disapproval_button);
			// The holder is stored in the tag so recycled rows skip the findViewById lookups
			// above.
			convertView.setTag(vh);
		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		Message message = data.get(position);
		vh.time.setText(message.getTime());
		
		// Titles longer than 15 characters are cut. A 20-character title becomes its first 15
		// characters plus "...", 18 in all. A title of 15 or fewer characters is shown as is.
		int maxLen = 15;
		String title = message.getTitle();
		if(title.length() > maxLen) title = title.substring(0, maxLen) + "...";
		vh.title.setText(title);
		
		String body = message.getSummary();
		// The summary is parsed as HTML markup and shown as styled text.
		vh.body.setText(Html.fromHtml(body));
		vh.approval.setText(String.valueOf(message.getApproval()));
        vh.disapproval.setText(String.valueOf(message.getDisapproval()));
		// Non-focusable checkboxes let the list row itself still take item clicks and selection.
		vh.approvalCheckBox.setFocusable(false);
		vh.disapprovalCheckBox.setFocusable(false);
		Log.i(TAG, message.getIsApproval() + "");
		// The old listener is cleared before setChecked. A recycled row still carries a listener
		// bound to another position, and it would otherwise fire while the box is reset for this
		// message.
		vh.approvalCheckBox.setOnCheckedChangeListener(null);
		if(message.getIsApproval() == 0){
			vh.approvalCheckBox.setEnabled(true);
			vh.approvalCheckBox.setChecked(false);
			vh.approvalCheckBox.setOnCheckedChangeListener(new ApprovalListener(position,vh));
		}
		else {
			vh.approvalCheckBox.setEnabled(false);
			vh.approvalCheckBox.setChecked(true);
		}
		vh.disapprovalCheckBox.setOnCheckedChangeListener(null);
		if(message.getIsDisapproval() == 0){
			vh.disapprovalCheckBox.setEnabled(true);
			vh.disapprovalCheckBox.setChecked(false);
			vh.disapprovalCheckBox.setOnCheckedChangeListener(new DisapprovalListener(position,vh));
		}
		else {
			vh.disapprovalCheckBox.setEnabled(false);
			vh.disapprovalCheckBox.setChecked(true);
		}
		
		return convertView;
	}
	class ViewHolder {
		TextView time;
		TextView title;
		TextView body;
		TextView approval;
		TextView disapproval;
		CheckBox approvalCheckBox;
		CheckBox disapprovalCheckBox;
    }
	
	/**
	 * Captures the position and holder at bind time. getView replaces the listener on every bind,
	 * so the position always matches the row's current message.
	 */
	class ApprovalListener implements CompoundButton.OnCheckedChangeListener{
		private int position;
		private ViewHolder viewHolder;
		public ApprovalListener(int position , ViewHolder viewHolder){
			this.position = position;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.i(TAG, "Approval onCheckedChanged:" + isChecked);
			// A tick cannot be undone from the row: clearing the box re-checks it straight away.
			if(!isChecked){
				viewHolder.approvalCheckBox.setChecked(true);
			}else{
			    Message message = data.get(position);
			    // The presenter is called only when there is a non-empty user id and a message.
			    // Otherwise the box stays ticked and no request is made.
			    if(!TextUtils.isEmpty(userId) && message != null){
				    mPresenter.approvalMessage(context.getApplicationContext(), userId, message);
				    Log.i(TAG, "Approval onCheckedChanged end");
			    }
		    }
		}
	}
	/**
	 * Same flow as ApprovalListener, but for the disapproval box and presenter call.
	 */
	class DisapprovalListener implements CompoundButton.OnCheckedChangeListener{
		private int position;
		private ViewHolder viewHolder;
		public DisapprovalListener(int position, ViewHolder viewHolder){
			this.position = position;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(!isChecked){
				viewHolder.disapprovalCheckBox.setChecked(true);
			}else{
			    Message message = data.get(position);
			    if(!TextUtils.isEmpty(userId) && message != null){
				    mPresenter.disapprovalMessage(context.getApplicationContext(), userId, message);
				    Log.i(TAG, "Disapproval onCheckedChanged");
			    }
		    }
		}
	}
}
