/*
 * Lists staff search results with the search term highlighted in each name. Each row offers a
 * track view, an enable toggle and a delete action. A tap records the row in selectItem, then
 * either sends the status request at once or shows a confirm dialog whose right button sends it.
 * StaffManageBiz replies through the handler into handleMessage. On success it updates the list
 * entry, mirrors the change into the local SQLite table through CommunicationDao, and redraws.
 */
package com.jalreto.zto.personal.staffmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.map.LocusActivity;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementing Handler.Callback lets the handler built in the constructor pass request results
 * straight to handleMessage.
 */
public class StaffSearchAdapter extends BaseAdapter implements Handler.Callback {
	private final String TAG = StaffSearchAdapter.class.getSimpleName();
	private ArrayList<StaffEntity> arr;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Term highlighted inside each real name.
	 */
	private String search;
	/**
	 * Sent as deptId with status changes.
	 */
	private long id;
	/**
	 * Index of the last tapped row, read by the dialog listeners and by handleMessage; it stays -1
	 * until the first tap.
	 */
	private int selectItem = -1;
	private SQLiteDatabase db;
	private CommunicationDao dao = new CommunicationDao();
	private Handler handler;
	private StaffEntity selectEntity;

	class ViewHolder {
		TextView nameTv;
		TextView structureTv;
		ImageView pathIv;
		ImageView enableIv;
		ImageView deleteIv;
	}

	public ArrayList<StaffEntity> getArr() {
		return arr;
	}

	/**
	 * Only replaces the reference; the list redraws only when notifyDataSetChanged is called.
	 */
	public void setArr(ArrayList<StaffEntity> arr) {
		this.arr = arr;
	}

	/**
	 * Handler(Callback) binds to the calling thread's Looper, so this adapter must be built on a
	 * thread that has one, normally the UI thread.
	 */
	public StaffSearchAdapter(ArrayList<StaffEntity> arr, Context con,
			String search, long id, SQLiteDatabase db2) {
		this.arr = arr;
		this.context = con;
		this.search = search;
		this.db = db2;
		this.id = id;
		handler = new Handler(this);
		inflater = LayoutInflater.from(con);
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
		final StaffEntity entity = arr.get(position);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.staff_search_item, null);
			vh.nameTv = (TextView) convertView
					.findViewById(R.id.staff_managerment_name_tv);
			vh.pathIv = (ImageView) convertView
					.findViewById(R.id.staff_managerment_path_image);
			vh.enableIv = (ImageView) convertView
					.findViewById(R.id.staff_managerment_status_image);
			vh.deleteIv = (ImageView) convertView
					.findViewById(R.id.staff_managerment_delete_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The track icon is shown only for courierType 1; its click opens LocusActivity with the
		// id and name re-read from arr at click time.
		if (entity.getCourierType() == 1) {
			vh.pathIv.setVisibility(View.VISIBLE);
			vh.pathIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LocusActivity.class);
					StaffEntity entity = arr.get(position);
					intent.putExtra("locus_messenger_id",
							String.valueOf(entity.getCourierId()));
					intent.putExtra("locus_messenger_name",
							entity.getRealName());
					context.startActivity(intent);
				}
			});
		} else {
			vh.pathIv.setVisibility(View.INVISIBLE);
		}

		// Spadmin entries get no enable toggle; GONE removes its space.
		if (entity.getIsSpadmin() == 1) {
			vh.enableIv.setVisibility(View.GONE);
		} else {
			vh.enableIv.setVisibility(View.VISIBLE);
		}
		vh.enableIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem = position;
				// With enable 0 the change waits for confirmation and then requests "1"; any other
				// value requests "0" at once, with no dialog.
				if (entity.getEnable() == 0)
					disableDialog = ViewCreater.createPromptDialog(context,
							"提示", "确认停用当前员工？", "取消", "确定", itemsOnClick);
				else
					requestEnable(arr.get(selectItem), "0");
			}
		});

		MyUtils biz = new MyUtils();
		// Colours the part of the name that matches the search term.
		biz.setTextAndColor(context, entity.getRealName(), search, vh.nameTv,
				Color.argb(255, 21, 168, 220));
		// Enable 0 shows the toggle as selected and hides delete; otherwise delete shows unless
		// the entry is spadmin.
		if (arr.get(position).getEnable() == 0) {
			vh.enableIv.setSelected(true);
			vh.deleteIv.setVisibility(View.GONE);
		} else {
			if (1 != entity.getIsSpadmin()) {
				vh.deleteIv.setVisibility(View.VISIBLE);
			} else {
				vh.deleteIv.setVisibility(View.GONE);
			}
			vh.enableIv.setSelected(false);
		}
		vh.deleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is recorded before the dialog opens, because the confirm listener reads
				// arr at this index.
				selectItem = position;
				deleteDialog = ViewCreater.createPromptDialog(context, "提示",
						"确认删除当前员工？", "取消", "确定", deleteItemsOnClick);
			}
		});

		return convertView;
	}

	/**
	 * Kept as fields so the shared button listeners can close whichever dialog opened them.
	 */
	private Dialog deleteDialog, disableDialog;

	private android.view.View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog closes on any button, but only right_button sends the request.
			disableDialog.cancel();
			switch (v.getId()) {
			case R.id.right_button:
				requestEnable(arr.get(selectItem), "1");
				break;
			default:
				break;
			}
		}
	};

	private android.view.View.OnClickListener deleteItemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			deleteDialog.cancel();
			switch (v.getId()) {
			case R.id.right_button:
				// Stored so handleMessage can later remove this exact entity from the list and the
				// database.
				selectEntity = arr.get(selectItem);
				if (selectEntity != null) {
					requestDelete(selectEntity);
				}
				break;
			default:
				break;
			}
		}
	};

	public void requestEnable(StaffEntity entity, String enable) {
		// The manager id is re-read from stored courier info on each request.
		User user = SpUtil.getCourierInfo(context);

		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("managerId", user.courierId);
		hs.put("deptId", id + "");
		hs.put("enable", enable);
		hs.put("courierId", entity.getCourierId() + "");
		StaffManageBiz.setStaffStatus(hs, handler);

	}

	protected void requestDelete(StaffEntity staffEntity) {
		HashMap<String, String> hs = new HashMap<String, String>();
		hs.put("courierId", staffEntity.getCourierId() + "");
		StaffManageBiz.deleteStaff(hs, handler);
	}

	protected void updateSQLite(StaffEntity staffEntity) {
		dao.updateStaff(db, staffEntity.getCourierId(), staffEntity.getEnable());
	}

	/**
	 * Deletes the t_staff row whose courierId matches.
	 */
	protected void deletedStaff(StaffEntity staffEntity) {
		dao.deleteDepartmentDate(db, "t_staff",
				"courierId", staffEntity.getCourierId());
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 169:
			if (arr.get(selectItem).getEnable() == 1) {
				arr.get(selectItem).setEnable(0);
				StaffEntity entity = arr.get(selectItem);
				updateSQLite(entity);
				notifyDataSetChanged();
				Toast.makeText(context, "启用成功", 1000).show();
			} else {
				arr.get(selectItem).setEnable(1);
				StaffEntity entity = arr.get(selectItem);
				updateSQLite(entity);
				notifyDataSetChanged();
				Toast.makeText(context, "停用成功", 1000).show();
			}
			break;
		case 170:
			if (arr.get(selectItem).getEnable() == 1) {
				Toast.makeText(context, "停用失败", 1000).show();
			} else {
				Toast.makeText(context, "启用失败", 1000).show();
			}
			break;
		case 1000:
			Toast.makeText(context, R.string.request_error, 1000).show();
			break;
		case 322:
			if (selectEntity != null) {
				// ArrayList.remove(Object) drops the first element equal to selectEntity; the
				// local row is then deleted by courierId.
				arr.remove(selectEntity);
				deletedStaff(selectEntity);
			}
			Toast.makeText(context, "删除成功", 1000).show();
			notifyDataSetChanged();
			break;
		case 323:
			Toast.makeText(context, "删除失败", 1000).show();
			break;
		}
		// Returning false lets the Handler's own handleMessage run too; the plain Handler made
		// here does nothing there.
		return false;
	}
}
