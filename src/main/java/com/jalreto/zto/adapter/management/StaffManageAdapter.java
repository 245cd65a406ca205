/*
 * Binds a list of staff rows, each showing the name, the phone number, a mark for courier type 1,
 * and two toggle icons for enabled state and privilege. Tapping the privilege icon on a privileged
 * row sends a revoke at once; on any other row it opens a confirmation dialog that leads to
 * authorize. Tapping the enable icon on an enabled row opens a confirmation dialog that leads to
 * requestEnable with "0"; on a disabled row it calls requestEnable with "1" directly. Each request
 * gets its own reply handler, which updates that row's entity in place and calls
 * notifyDataSetChanged to redraw the icons.
 */
package com.jalreto.zto.adapter.management;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;
import java.util.List;

/**
 * 员工管理Adapter
 */
public class StaffManageAdapter extends BaseAdapter {

	private final String TAG = StaffManageAdapter.class.getSimpleName();
	private List<StaffEntity> arr;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stays -1 until a row button is tapped. The dialog listeners read this index when they run,
	 * so a second tap before a reply arrives moves it to the newer row.
	 */
	private int selectItem = -1;
	private Dialog dialog;
	private int id;
	private User user;
	private Dialog disableDialog;
	/** The row the reply now being handled belongs to. */
	private StaffEntity replyEntity;
	
	/**
	 * The manager's courier info is read from SpUtil once here. Every request then sends its
	 * courierId as managerId, together with id as deptId.
	 */
	public StaffManageAdapter(List<StaffEntity> arr, Context con, int id) {
		this.arr = arr;
		this.context = con;
		this.id = id;
		this.inflater = LayoutInflater.from(con);
		user = SpUtil.getCourierInfo(context);
	}
	
	public List<StaffEntity> getArr() {
		return arr;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must notify
	 * before the list shows the new rows.
	 */
	public void setArr(List<StaffEntity> arr) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Both click listeners are attached again on every bind. A recycled view therefore always
		// acts on the row it now shows, through this final entity and position.
		final StaffEntity entity = arr.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.management_staff_manage_item, null);
			vh.nameTv = (TextView)convertView.findViewById(R.id.tv_staff_name);
			vh.phoneTv = (TextView)convertView.findViewById(R.id.tv_staff_phone);
			vh.slectIv = (ImageView)convertView.findViewById(R.id.iv_select);
			vh.disableIv = (ImageView)convertView.findViewById(R.id.iv_disable);
			vh.authorizeIv = (ImageView)convertView.findViewById(R.id.iv_authorize);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		// Courier type 1 shows the grey mark. Any other type sets the common background colour as
		// the image instead.
		if (1 == entity.getCourierType()) {
			vh.slectIv.setImageResource(R.drawable.ic_kwik_grey);
		} else {
			vh.slectIv.setImageResource(R.color.common_bg);
		}
		
		vh.nameTv.setText(entity.getRealName());
		vh.phoneTv.setText(entity.getPhoneNumber());
		
		vh.authorizeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectItem = position;
				// Privilege 1 means the staff member is authorized. Revoking needs no
				// confirmation, while granting waits for the dialog's right button in
				// itemsOnClick1.
				if (entity.getPrivilege() == 1) {
					revoke(entity);
				} else {
					dialog = ViewCreater.createPromptDialog(context, "提示", "确认给当前员工授权？", "取消", "确定", itemsOnClick1);
				}
			}
		});
		
		// The selected state mirrors privilege 1. It changes once a 171 or 173 reply updates the
		// entity and the list is redrawn.
		if (arr.get(position).getPrivilege() == 1) {
			vh.authorizeIv.setSelected(true);
		} else
			vh.authorizeIv.setSelected(false);
		
		vh.disableIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem = position;
				//当前状态为 启用状态
				if (1 == entity.getEnable()) {
					disableDialog = ViewCreater.createPromptDialog(context, "提示", "确认停用当前员工？", "取消", "确定", itemsOnClick);
				} else {
					// Enabling skips confirmation. The entity is read through selectItem, which
					// was set to this position just above.
					requestEnable(arr.get(selectItem), "1");
				}
			}
		});
		// Selected means the staff member is enabled, that is, enable is 1.
		if (1 == arr.get(position).getEnable())
			vh.disableIv.setSelected(true);
		else
			vh.disableIv.setSelected(false);
		return convertView;
	}
	
	
	/**
	 * Serves both buttons of the disable dialog. The dialog is cancelled whichever button is
	 * pressed, and only the right button sends requestEnable with "0".
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			disableDialog.cancel();
			switch (v.getId()) {
			case R.id.right_button:
				requestEnable(arr.get(selectItem), "0");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Serves both buttons of the grant dialog. The dialog is cancelled first, and only the right
	 * button calls authorize.
	 */
	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.cancel();
			switch (v.getId()) {
			case R.id.right_button:
				authorize(arr.get(selectItem));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Keeps a row's child views in the view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView phoneTv;
		ImageView slectIv;
		ImageView disableIv;
		ImageView authorizeIv;
	}
	
	/**
	 * 启用，停用员工
	 * @param entity
	 */
	public void requestEnable(StaffEntity entity, String enable) {
		// Numeric ids become form strings by concatenation with an empty string. The reply returns
		// through a handler bound to this entity.
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("managerId", user.courierId);
		hs.put("deptId", id+"");
		hs.put("enable", enable);
		hs.put("courierId", entity.getCourierId()+"");
		StaffManageBiz.setStaffStatus(hs, replyHandler(entity));
	}
	
	/**
	 * 授权
	 * @param entity
	 */
	public void authorize(StaffEntity entity) {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("managerId", user.courierId);
		hs.put("deptId", id+"");
		hs.put("courierId", entity.getCourierId()+"");
		StaffManageBiz.setStaffAuthorize(hs, replyHandler(entity));
	}
	
	/**
	 * 取消授权
	 * @param entity
	 */
	public void revoke(StaffEntity entity) {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("managerId", user.courierId);
		hs.put("deptId", id+"");
		hs.put("courierId", entity.getCourierId()+"");
		StaffManageBiz.setStaffRevoke(hs, replyHandler(entity));
	}
	
	/**
	 * A new Handler for each request ties the reply to the entity it was sent for. It sets
	 * replyEntity and then calls the shared handler directly in the same step, so replyEntity
	 * matches the message being handled.
	 */
	private Handler replyHandler(final StaffEntity entity) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				replyEntity = entity;
				handler.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Message codes: 169/170 mean enable or disable succeeded/failed, 171/172 grant, 173/174
	 * revoke, and 1000 a request error. Every branch acts on the row the request was sent for.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 启用、停用
			case 169:
				// The entity's current enable value shows which request succeeded. A value of 1
				// means a disable was sent, so it becomes 0; otherwise it becomes 1.
				if (replyEntity.getEnable() == 1) {
					// 停用成功，设置为0
					replyEntity.setEnable(0);
					notifyDataSetChanged();
					Toast.makeText(context, "停用成功", 1000).show();
				} else {
					// 启用成功，设置为1
					replyEntity.setEnable(1);
					notifyDataSetChanged();
					Toast.makeText(context, "启用成功", 1000).show();
				}
				break;
			case 170:
				// On failure the value is left unchanged, so 1 here still means a disable was
				// attempted.
				if (replyEntity.getEnable() == 1) {
					// 停用失败
					Toast.makeText(context, "停用失败", 1000).show();
				} else {
					// 启用失败
					Toast.makeText(context, "启用失败", 1000).show();
				}
				break;
				
			// 授权	
			case 171:
				// Setting privilege to 1 and redrawing turns the authorize icon to its selected
				// state.
				replyEntity.setPrivilege(1);
				notifyDataSetChanged();
				Toast.makeText(context, "授权成功", 1000).show();
				break;
			case 172:
				Toast.makeText(context, "授权失败", 1000).show();
				break;
				
			// 取消授权
			case 173:
				// Clearing privilege to 0 and redrawing turns the authorize icon back to
				// unselected.
				replyEntity.setPrivilege(0);
				notifyDataSetChanged();
				Toast.makeText(context, "取消授权成功", 1000).show();
				break;
			case 174:
				Toast.makeText(context, "取消授权失败", 1000).show();
				break;
				
			case 1000:
				Toast.makeText(context, R.string.request_error, 1000).show();
				break;
			default:
				break;
			}
		}
	};
}
