/*
 * Shows staff rows in a list where each person can be picked as a message recipient, and opens a
 * per-person menu to dial, text, chat or send a friend request. Ticking the checkbox or tapping
 * the name sets the entity's isSelect flag and adds it to or removes it from the owning activity's
 * recipient list, so the two stay in step. Friend requests go through StaffManageBiz, and their
 * results come back to the handler. The handler uses selectEntity, set just before the request, to
 * mark matching rows as friends and to ask the activity to refresh its friend list.
 */
package com.jalreto.zto.personal.staffmanager;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ListDialog;

import java.util.HashMap;
import java.util.List;

public class StaffMessageAdapter extends BaseAdapter implements View.OnClickListener{

	private final String TAG = StaffMessageAdapter.class.getSimpleName();

	class ViewHolder {
		CheckBox mSelectCb;
		LinearLayout mNameLayout;
		ImageView mNameImageView;
		TextView mNameTextView;
		TextView mOperationTextView;
		TextView mTitleTextView;
		LinearLayout mLayout;
	}

	/**
	 * Held by reference, not copied: the handler changes the isFriend flag on these same entries.
	 */
	private List<StaffEntity> arr;
	private StaffMessageActivity context;
	private LayoutInflater inflater;
	private ListDialog mListDialog;
	private User user;
	private SQLiteDatabase db;
	private CommunicationDao dao;

	/**
	 * The courier info is read once here, and its im.node is sent as the requester in friend
	 * requests.
	 */
	public StaffMessageAdapter(List<StaffEntity> arr,
			StaffMessageActivity con, int id,SQLiteDatabase db,CommunicationDao dao) {
		this.arr = arr;
		this.context = con;
		this.inflater = LayoutInflater.from(this.context);
		this.user = SpUtil.getCourierInfo(context);
		this.db=db;
		this.dao=dao;
	}

	/**
	 * Writes the entity's courierId and enable value to the local database through the DAO.
	 */
	protected void updateSQLite(
			StaffEntity staffEntity) {
		dao.updateStaff(db, staffEntity.getCourierId(),
				staffEntity.getEnable());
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
		// The position doubles as the row id, so ids change whenever the list order changes.
		return position;
	}
	
	/**
	 * The entity of the latest friend request, read when the result arrives; a newer request
	 * replaces it.
	 */
	private StaffEntity selectEntity;
	/**
	 * Message 316 marks the requested person as a friend and redraws the list, 317 reports
	 * failure, and 1000 shows the generic request error.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 316:
				Toast.makeText(context, "增加成功", Toast.LENGTH_SHORT).show();
				if (selectEntity!=null&&arr!=null) {
					// Rows are matched by courierId, not by object, so every entry with that id
					// gets isFriend 1 and the next menu for any of them offers chat.
					for (StaffEntity entity : arr) {
						if (entity.getCourierId()==selectEntity.getCourierId()) {
							entity.setIsFriend(1);
						}
					}
				}
				notifyDataSetChanged();
				context.refreshFriendsList();
				break;
			case 317:
				Toast.makeText(context, "增加失败", Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				Toast.makeText(context, R.string.request_error, 1000).show();
				break;
			default:
				break;
			}
			
		}
	};
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflates and looks up the row views only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.staff_commucation_item,
					null);
			vh.mSelectCb = (CheckBox) convertView
					.findViewById(R.id.staff_commucation_select);
			vh.mNameLayout = (LinearLayout) convertView
					.findViewById(R.id.staff_commucation_name_layout);
			vh.mNameImageView = (ImageView) convertView
					.findViewById(R.id.staff_commucation_head_image);
			vh.mNameTextView = (TextView) convertView
					.findViewById(R.id.staff_commucation_name_tv);
			vh.mOperationTextView = (TextView) convertView
					.findViewById(R.id.staff_commucation_operation);
			vh.mTitleTextView = (TextView) convertView
					.findViewById(R.id.staff_commucation_title);
			vh.mLayout = (LinearLayout) convertView
					.findViewById(R.id.staff_communication_layout);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A focusable child inside a ListView row blocks the row's own item clicks, so the
		// checkbox is kept unfocusable.
		vh.mSelectCb.setFocusable(false);
		
		final StaffEntity staffEntity=arr.get(position);
		
		// Staff entries get a grey background with their department name as the title; other
		// entries get white with their own title.
		if (staffEntity.isStaff()) {
			vh.mLayout.setBackgroundColor(context.getResources().getColor(R.color.lighter_grey));
			vh.mTitleTextView.setText(staffEntity.getDeptName());
		}else{
			vh.mLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			vh.mTitleTextView.setText(staffEntity.getTitle());
		}
		
		// Rows whose courierId is 0 hide the name and menu; INVISIBLE rather than GONE keeps their
		// space so the title does not shift.
		if (staffEntity.getCourierId()==0) {
			vh.mNameLayout.setVisibility(View.INVISIBLE);
			vh.mOperationTextView.setVisibility(View.INVISIBLE);
		}else{
			vh.mNameLayout.setVisibility(View.VISIBLE);
			vh.mNameTextView.setText(staffEntity.getRealName());
			vh.mOperationTextView.setVisibility(View.VISIBLE);
		}
		
		if (staffEntity.getIsSelect()==1) {
			vh.mNameImageView.setImageResource(R.drawable.ic_messenger_normal);
		}else{
			vh.mNameImageView.setImageResource(R.drawable.ic_messenger_unselected);
		}
		
		final ViewHolder holder = vh;
		
		// The old listener is removed first, because setChecked on a recycled row would otherwise
		// fire a listener still bound to a different entity and change its selection.
		vh.mSelectCb.setOnCheckedChangeListener(null);
		// The tick comes from the activity's recipient list, not from isSelect.
		vh.mSelectCb.setChecked(context.getRecipients().contains(staffEntity));
		vh.mSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The contains checks stop the same entity from being added twice or removed when
				// absent.
				if (isChecked) {
					staffEntity.setIsSelect(1);
					holder.mNameImageView.setImageResource(R.drawable.ic_messenger_normal);
					if (!context.getRecipients().contains(staffEntity)) {
						context.addRecipients(staffEntity,1);
					}
				}else{
					if (context.getRecipients().contains(staffEntity)) {
						context.removeRecipients(staffEntity,1);
					}
					staffEntity.setIsSelect(0);
					holder.mNameImageView.setImageResource(R.drawable.ic_messenger_unselected);
				}
			}
		});
		
		// Tapping the name toggles the same state as the checkbox but does not redraw it; the
		// checkbox catches up the next time getView binds this row.
		vh.mNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (staffEntity.getIsSelect()==1) {
					staffEntity.setIsSelect(0);
					if (context.getRecipients().contains(staffEntity)) {
						context.removeRecipients(staffEntity,1);
					}
					holder.mNameImageView.setImageResource(R.drawable.ic_messenger_unselected);
				}else{
					if (!context.getRecipients().contains(staffEntity)) {
						context.addRecipients(staffEntity,1);
					}
					staffEntity.setIsSelect(1);
					holder.mNameImageView.setImageResource(R.drawable.ic_messenger_normal);
				}
			}
		});
		
		vh.mOperationTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTypeDialog(staffEntity);
			}
		});

		return convertView;
	}

	/**
	 * Uses a single ListDialog for every row; friends get the staff_friends_operate options and
	 * everyone else gets staff_operate, so the options at each position differ between the two
	 * lists.
	 */
	private void showTypeDialog(final StaffEntity entity) {
		if (mListDialog == null) {
			mListDialog = new ListDialog(context);
		}
		if (entity.getIsFriend()==1) {
			mListDialog.getListView().setAdapter(
					new ArrayAdapter<String>(context,
							R.layout.dialog_language_item,
							R.id.language_dialog_item_text, context.getResources()
									.getStringArray(R.array.staff_friends_operate)));
		}else{
			mListDialog.getListView().setAdapter(
					new ArrayAdapter<String>(context,
							R.layout.dialog_language_item,
							R.id.language_dialog_item_text, context.getResources()
									.getStringArray(R.array.staff_operate)));
		}
		
		// A new listener is set each time so the click acts on the entity whose menu was opened.
		mListDialog.getListView().setOnItemClickListener(
				new TypeItemClick(entity));
		mListDialog.setDeleteViewListener(this);
		mListDialog.setTitle("选择操作");
		mListDialog.show();
	}

	/**
	 * Runs the chosen menu action for the entity it was built with, closing the dialog first.
	 */
	class TypeItemClick implements AdapterView.OnItemClickListener {

		StaffEntity entity;

		public TypeItemClick(StaffEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mListDialog.dismiss();
			// 0: call, 1: text message, 2: chat or add as friend
			switch (position) {
			case 0:
				// ACTION_DIAL only fills in the number in the dialer; it does not place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + entity.getPhoneNumber()));
				LogUtil.e(TAG, entity.toString());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 1:
				// Opens the messaging app addressed to the number with an empty message body.
				Uri uri = Uri.parse("smsto:"+entity.getPhoneNumber());  
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
				it.putExtra("sms_body", "");  
				context.startActivity(it);  
				break;
			case 2:
				if (entity.getIsFriend()==1) {
					Intent chatIntent=new Intent(context, ChatActivity.class);
					// The chat address is the entity's uuid, an "@", and the domain from the
					// stored courier info, e.g. uuid "u1" with domain "d" gives "u1@d".
					Uri userNameUri=Uri.parse(entity.getUuid()+"@"+SpUtil.getCourierInfo(context).im.domain);
					chatIntent.setData(userNameUri);
					chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, entity.getRealName());
					context.startActivity(chatIntent);
				}else{
					// Saved so the handler knows whom to mark as a friend when the 316 result
					// arrives.
					selectEntity=entity;
					HashMap<String, String> hs=new HashMap<String, String>();
					hs.put("uuid", user.im.node);
					hs.put("friendUuid", entity.getUuid());
					StaffManageBiz.staffCommunicationAddFriend(hs, handler);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set as the dialog's dismiss-view listener; it closes the dialog only when the view's id is
	 * dialog_list_dismiss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_list_dismiss:
			mListDialog.dismiss();
			break;
		}
	}
}
