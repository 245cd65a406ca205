/*
 * Shows the user's colleagues one department at a time, read from a local SQLite copy that is
 * refreshed from the server. requestDepart deletes the cached rows for the current department and
 * hands a request to StaffManageBiz with mHandler. Messages 302 and 319 carry the reply, which is
 * stored in entity, and MyThread then runs insertAll off the main thread. insertAll posts 304, and
 * the handler reads the department back through quarryDepartment and then quarryAllStaff, which
 * fill mStaffList and rebuild the list adapter. Tapping a department row drills into it and
 * appends it to the path bar; tapping a path item trims the path back to that item.
 */
package com.jalreto.zto.personal.staffmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.communication.ui.CommunicationContentActivity;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.view.sortlistview.HoriziontalScrollListViewAdapter;
import com.jalreto.zto.view.sortlistview.HorizontalScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 我的同事
 */
public class StaffColleagueFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final String TAG = StaffColleagueFragment.class.getSimpleName();

	/**
	 * Loading dialog shown by requestDepart; it stays up until message 0, 304 or 1000 dismisses
	 * it.
	 */
	private Dialog requestDialog;
	private TextView mDepartmentName;             // 当前部门名称
	private LinearLayout mPathLayout;		      // 路径布局
	private HorizontalScrollListView mHScrollListView;		  // 路径
	private ListView mListView;                    // 员工列表
	/**
	 * Set in onAttach by a cast, so the fragment must be attached to a StaffMessageActivity; its
	 * mSelectedSet and setCheckboxState are used when the staff list is built.
	 */
	private StaffMessageActivity mActivity;
	private TextView mAllTextView;
	private HoriziontalScrollListViewAdapter mPathAdapter;

	/**
	 * Child departments of the last queried department; quarryDepartment fills it, and
	 * quarryAllStaff reads it, so quarryAllStaff alone works on whatever the previous
	 * quarryDepartment left here.
	 */
	private ArrayList<Department> mList = new ArrayList<Department>();
	private ArrayList<StaffEntity> mStaffList = new ArrayList<StaffEntity>(); // 员工列表
															
	private StaffMessageAdapter mStaffAdapter;
	private CommunicationDao dao = new CommunicationDao();

	/**
	 * Department row last tapped; it is appended to the path only when a 302 reply arrives.
	 */
	private StaffEntity mSelectEntity;      // 选择的实体
	/**
	 * Starts as the user's own company.deptId in initData and follows each drill-down, path tap or
	 * header tap.
	 */
	private long mCurrentDeptId;		    // 当前部门id
	private String mCurrentDeptName = "";   // 当前部门名字
	private User user;
	/**
	 * When true, the reload after an insert lists the company by its id instead of the current
	 * department.
	 */
	private boolean isAll;
	/**
	 * Breadcrumb of tapped department rows, oldest first, shown in mHScrollListView.
	 */
	private ArrayList<StaffEntity> mPathList = new ArrayList<StaffEntity>(); // 路径列表
	private SQLiteDatabase db;
	/**
	 * Last received department-and-staff data, written on the main thread and read by MyThread
	 * when it runs.
	 */
	private DepartmentAndStaffDto entity;
	private String courierId = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (StaffMessageActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_staff_colleague, null);
		mListView = (ListView) rootView.findViewById(R.id.staff_commucation_listview);
		mPathLayout = (LinearLayout) rootView.findViewById(R.id.staff_managerment_path_layout);
		mHScrollListView = (HorizontalScrollListView) rootView.findViewById(R.id.staff_managerment_path_listview);
		mDepartmentName = (TextView) rootView.findViewById(R.id.staff_managerment_department_name);
		mAllTextView = (TextView) rootView.findViewById(R.id.staff_commucation_all_textview);
		initData();
		initListener();
		return rootView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Only a returned intent triggers the reload of the current department from the database.
		case 305:  // 重新拉取通讯录部门
			if (intent != null) {
				quarryDepartment(mCurrentDeptId);
			}
			break;

		default:
			break;
		}
	}
	private void initListener() {
		mListView.setOnItemClickListener(this);
		mHScrollListView.setOnItemClickListener(this);
		mDepartmentName.setOnClickListener(this);
	}
	public List<StaffEntity> getStaffList() {
		return mStaffList;
	}
	public void notifyDataSetChanged() {
		if (mStaffAdapter != null) {
			mStaffAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Needs initData to have set db and user. When no department row exists for this courier, it
	 * also empties t_Dept and t_staff, so a later load starts from an empty cache.
	 */
	public boolean hasDate() {
		Cursor c  = dao.queryDeptId(db, user.courierId);
		if (c.getCount() == 0) {
			dao.deleteAllDate(db, "t_Dept");
			dao.deleteAllDate(db, "t_staff");
			c.close();
			LogUtil.e(TAG, "hasDate: false");
			return false;
		}
		c.close();
		LogUtil.e(TAG, "hasDate: true");
		return true;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The database opened here stays open until onDestroy closes it; every query in this class
		// uses it.
		db = DBUtil.getDB(getActivity(), true);
		
		user = SpUtil.getCourierInfo(getActivity());
		 courierId = user.courierId;
		mCurrentDeptId = user.company.deptId;
		mStaffList.clear();
		requestDialog = ViewCreater.createLoadingDialog(getActivity(), "正在请求数据，请稍候...");
		// The first adapter gets dept id 0; quarryAllStaff replaces it with one built from the
		// company's deptId.
		mStaffAdapter = new StaffMessageAdapter(mStaffList,mActivity, 0, db, dao);
		mListView.setAdapter(mStaffAdapter);
		// Not attached to the path view until a 302 reply arrives with a selected department.
		mPathAdapter = new HoriziontalScrollListViewAdapter(getActivity(), mPathList);
		requestDepart();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:		
				if(requestDialog.isShowing()){
					requestDialog.dismiss();
				}
				Toast.makeText(getActivity(), "失败", 1000).show();
				break;
			// On a successful reply the selected department joins the path, so the path only grows
			// for departments that were actually fetched; the dialog stays up until 304.
			case 302:
				DepartmentAndStaffsDto staffsDto = (DepartmentAndStaffsDto) msg.obj;
				entity = staffsDto.getResultText();
				LogUtil.e(TAG, "staffsDto:" + staffsDto.toString());
				LogUtil.e(TAG, "staffentitys:" + entity.getEmployeeList().toString());
				LogUtil.e(TAG, "department:" + entity.getDeptList().toString());
				if (mSelectEntity != null) {
					mPathList.add(mSelectEntity);
					mPathAdapter = new HoriziontalScrollListViewAdapter(getActivity(), mPathList);
					mHScrollListView.setAdapter(mPathAdapter);
				}
				// Database writes run on a worker thread; insertAll posts 304 back when it is
				// done.
				new MyThread().start();
				break;
			// Posted by insertAll after both tables are written; the screen is then rebuilt from
			// the database.
			case 304:
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				if (isAll) {
					// user.company.id is a String, and Long.valueOf throws NumberFormatException
					// if it is not numeric.
					quarryDepartment(Long.valueOf(user.company.id));
				} else {
					quarryDepartment(mCurrentDeptId);
				}
				break;
		    case 1000:		
				if(requestDialog.isShowing()){
					requestDialog.dismiss();
				}
				Toast.makeText(getActivity(), R.string.request_error, 1000).show();
				break;
			// Handled like 302 but leaves the path unchanged.
			case 319:
				DepartmentAndStaffsDto staffsDto2 = (DepartmentAndStaffsDto) msg.obj;
				entity = staffsDto2.getResultText();
				LogUtil.e(TAG, "staffsDto:" + staffsDto2.toString());
				LogUtil.e(TAG, "staffentitys:" + entity.getEmployeeList().toString());
				LogUtil.e(TAG, "department:" + entity.getDeptList().toString());
				new MyThread().start();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 将数据插入数据库
	 */
	public synchronized boolean insertAll(DepartmentAndStaffDto entity) {
		// Runs on MyThread. Inserts departments first, then each staff member with its JSON form,
		// and returns false without inserting once the database has been closed.
		if (db == null || !db.isOpen()) {
			return false;
		}
		for (Department department : entity.getDeptList()) {
			dao.insert(department ,db);
		}
		for (StaffEntity staff : entity.getEmployeeList()) {
			String strJson = JsonParser.object2Json(staff);
			dao.insert(staff, db, strJson);
		}
		LogUtil.e(TAG, "mHandler:" + mHandler.toString());
		mHandler.sendEmptyMessage(304);
		return true;
	}
	class MyThread extends Thread {
		@Override
		public void run() {
			// Reads the entity field when the thread runs, not when it is started.
			insertAll(entity);
		}
	}
	/**
	 * Does nothing when user is null.
	 */
	public void requestDepart() {
		HashMap<String, String> hs = new HashMap<String, String>();
		if (user != null) {
			hs.put("companyId", user.company.id);
			hs.put("courierId", user.courierId);
			hs.put("deptId", mCurrentDeptId + "");
			hs.put("currentPage", "1");
			StaffManageBiz.getDepartmentAndStaff(hs, mHandler);
			requestDialog.show();
			// Old cache rows are dropped before the reply arrives: with mCurrentDeptId 7, staff
			// rows with deptId 7 and department rows with pId 7 are deleted.
			dao.deleteDepartmentDate(db, "t_staff", "deptId", mCurrentDeptId);
			dao.deleteDepartmentDate(db, "t_Dept", "pId", mCurrentDeptId);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the isSelect flag stored for every staff row shown, so the next visit starts
		// unselected.
		for (StaffEntity entity : mStaffList) {
			dao.updateStaff(db, String.valueOf(entity.getCourierId()), 0, "isSelect");
		}
		// Shares the fragment lock with insertAll, so the database cannot close during an insert;
		// a later insertAll sees it closed and returns false.
		synchronized (this) {
			DBUtil.closeDB(db);
			// A reload that the last insert posted would query the closed database.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the header returns to the user's own department and empties the path.
		case R.id.staff_managerment_department_name:
			mCurrentDeptId = user.company.deptId;
			mPathList.clear();
			mPathAdapter.notifyDataSetChanged();
			quarryDepartment(user.company.deptId);
			break;
		case R.id.staff_commucation_send:
			Intent sendIntent = new Intent(getActivity(), CommunicationContentActivity.class);
			startActivityForResult(sendIntent, 318);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.staff_managerment_path_listview:
			// Removes every entry after the tapped one: with 4 entries and position 1, indexes 3
			// and 2 go, leaving 0 and 1.
			for (int i = mPathList.size() - 1; i >= 0; i--) {
				if (i > position) {
					mPathList.remove(i);
				}
			}
			// A new adapter is attached instead of calling notify on the old one.
			mPathAdapter = new HoriziontalScrollListViewAdapter(mActivity, mPathList);
			mHScrollListView.setAdapter(mPathAdapter);
			mCurrentDeptId = mPathList.get(position).getDeptId();
			if (position < mPathList.size()) {
				quarryDepartment(mPathList.get(position).getDeptId());
			}
			break;
		case R.id.staff_commucation_listview:
			LogUtil.e(TAG, "postion:" + position);
			// Only rows flagged isStaff, which are the department rows added in quarryAllStaff,
			// drill down; plain staff rows do nothing here.
			if (position < mStaffList.size() && mStaffList.get(position).isStaff()) {
				if (position < mStaffList.size()) {
					mSelectEntity = mStaffList.get(position);
					if (mSelectEntity != null) {
						mCurrentDeptId = mSelectEntity.getDeptId();
						mCurrentDeptName = mSelectEntity.getDeptName();
						requestDepart();
					}
				}
			} 
			break;
		default:
			break;
		}
	}
	/**
	 * 查询该部门所有人员
	 * 
	 * @param pId
	 */
	private void quarryDepartment(long pId) {
		mList.clear();
		String departmentName;
		// The header shows the company name when pId equals the company id, and otherwise the
		// user's own department name, not the name of the department being queried.
		if (pId == Long.valueOf(user.company.id)) {
			departmentName = user.company.getName();
		} else {
			departmentName = user.company.departmentName;
		}
		mDepartmentName.setText(departmentName);
		mCurrentDeptName = departmentName;
		// Each row becomes a Department whose pId is set to the queried id.
		Cursor c = dao.queryDeptFromId(db, String.valueOf(pId));
		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Department department = new Department();
				String departmentName1 = c.getString(c.getColumnIndex("deptName"));
				int deptId = c.getInt(c.getColumnIndex("deptId"));
				department.setDeptId(deptId);
				department.setDeptName(departmentName1);
				department.setpId(pId);
				mList.add(department);
			}
			
		}
		LogUtil.e(TAG, "mList:" + mList.toString());
		// The staff query comes after mList is filled, because quarryAllStaff builds its
		// department rows from mList.
		quarryAllStaff(pId);
		c.close();
	}
	/*
	 * 查询该部门员工
	 */
	public void quarryAllStaff(long deptId) {
		mStaffList.clear();
		LogUtil.e(TAG, "deptId:" + deptId);
		Cursor c = dao.queryAllStaff(db, String.valueOf(deptId));
		// When the activity's selection set exists, it decides each row's isSelect over the stored
		// value, and the database is updated to match.
		Set<StaffEntity> mSelects = mActivity.mSelectedSet;
		if (c.getCount() != 0) {
			for (int i = 0; i  <c.getCount(); i++) {
			c.moveToPosition(i);
			StaffEntity entity = new StaffEntity();
			entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
			entity.setCourierId(c.getInt(c.getColumnIndex("courierId")));
			entity.setCourierType(c.getInt(c.getColumnIndex("courierType")));
			entity.setDeptId(c.getInt(c.getColumnIndex("deptId")));
			entity.setDeptName(c.getString(c.getColumnIndex("departmentName")));
			entity.setIsAdmin(c.getInt(c.getColumnIndex("is_admin")));
			entity.setIsAll(c.getInt(c.getColumnIndex("is_all")));
			entity.setEnable(c.getInt(c.getColumnIndex("is_disabled")));
			entity.setIsSelect(c.getInt(c.getColumnIndex("isSelect")));
			entity.setIsSpadmin(c.getInt(c.getColumnIndex("is_spadmin")));
			entity.setParentmentId(c.getInt(c.getColumnIndex("ParentmentId")));
			entity.setPhoneNumber(c.getString(c.getColumnIndex("phoneNumber")));
			entity.setPrivilege(c.getInt(c.getColumnIndex("privilege")));
			entity.setRealName(c.getString(c.getColumnIndex("name")));
			entity.setTitle(c.getString(c.getColumnIndex("title")));
			entity.setUuid(c.getString(c.getColumnIndex("uuid")));
			entity.setIsFriend(c.getInt(c.getColumnIndex("isFriend")));
			entity.setHasTrace((c.getInt(c.getColumnIndex("isLocus"))));
				if (mSelects != null) {
					if (mSelects.contains(entity)) {
						entity.setIsSelect(1);
						dao.updateStaff(db, String.valueOf(entity.getCourierId()), 1, "isSelect");
					} else {
						entity.setIsSelect(0);
						dao.updateStaff(db, String.valueOf(entity.getCourierId()), 0, "isSelect");
					}
				}
				// The signed-in user is left out by comparing the courierId as text with
				// user.courierId.
				if (!String.valueOf(entity.getCourierId()).equals(user.courierId)) {
					mStaffList.add(entity);
				}
			}
			
		}
		// Only for privilege 1: each child department is added as a row built from its leader and
		// flagged as staff so that tapping it drills in; the department named 总部 is not added.
		if (user.privilege == 1) {
			for (Department department : mList) {
				// With no leader row this is a default StaffEntity whose courierId is 0, which the
				// count below leaves out.
				StaffEntity entity = querryDepartmentLeader(department.getDeptId());
				entity.setStaff(true);
				entity.setDeptName(department.getDeptName());
				entity.setDeptId(department.getDeptId());
				entity.setParentmentId(department.getpId());
				boolean isSelect = false;
				if (mSelects != null && mSelects.contains(entity)) {
					isSelect = true;
				}
				if (isSelect) {
					entity.setIsSelect(1);
				} else {
					entity.setIsSelect(0);
				}
				if (!department.getDeptName().equals("总部") ) {
					mStaffList.add(entity);
				}
			}
		}
		// Rows with courierId 0 are not counted. The select-all box is checked only when at least
		// one row counts and all counted rows are selected: 3 counted with 3 selected gives true,
		// and 0 counted gives false.
		int selectCount = 0;
		int count = 0;
		for (StaffEntity entity : mStaffList) {
			if (entity.getCourierId() != 0) {
				count ++ ;
				if (entity.getIsSelect() == 1) {
					selectCount ++ ;
				}
			}	
		}
		if (count != 0 && count == selectCount) {
			mActivity.setCheckboxState(true);
		} else {
			mActivity.setCheckboxState(false);
		}
		LogUtil.e(TAG, "mStaffList:" + mStaffList.toString());
		// A new adapter is built for each query, carrying the company's deptId.
		mStaffAdapter = new StaffMessageAdapter(mStaffList, mActivity, user.company.deptId, db, dao);
		mListView.setAdapter(mStaffAdapter);
		c.close();
	}
	/**
	 * 查询部门负责人
	 * @param deptId
	 */
	public StaffEntity querryDepartmentLeader(long deptId) {
		// Fills the entity from the first matching row only; an empty cursor returns an entity
		// left at its defaults.
		StaffEntity entity = new StaffEntity();
		LogUtil.e(TAG, "deptId:" + deptId);
		Cursor c = dao.queryDeptLeaderFromDeptId(db, String.valueOf(deptId));
		if (c.getCount() != 0) {
			c.moveToFirst();
			entity.setAvatar(c.getString(c.getColumnIndex("avatar")));
			entity.setCourierId(c.getInt(c.getColumnIndex("courierId")));
			entity.setCourierType(c.getInt(c.getColumnIndex("courierType")));
			entity.setDeptId(c.getInt(c.getColumnIndex("deptId")));
			entity.setDeptName(c.getString(c.getColumnIndex("departmentName")));
			entity.setIsAdmin(c.getInt(c.getColumnIndex("is_admin")));
			entity.setIsAll(c.getInt(c.getColumnIndex("is_all")));
			entity.setEnable(c.getInt(c.getColumnIndex("is_disabled")));
			entity.setIsSelect(c.getInt(c.getColumnIndex("isSelect")));
			entity.setIsSpadmin(c.getInt(c.getColumnIndex("is_spadmin")));
			entity.setParentmentId(c.getInt(c.getColumnIndex("ParentmentId")));
			entity.setPhoneNumber(c.getString(c.getColumnIndex("phoneNumber")));
			entity.setPrivilege(c.getInt(c.getColumnIndex("privilege")));
			entity.setRealName(c.getString(c.getColumnIndex("name")));
			entity.setTitle(c.getString(c.getColumnIndex("title")));
			entity.setUuid(c.getString(c.getColumnIndex("uuid")));
			entity.setIsFriend(c.getInt(c.getColumnIndex("isFriend")));
			entity.setHasTrace((c.getInt(c.getColumnIndex("isLocus"))));
		}
		c.close();
		return entity;
	}
}
