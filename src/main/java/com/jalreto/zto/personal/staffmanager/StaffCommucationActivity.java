/*
 * Lets the user pick colleagues to message while browsing a department tree that is fetched from
 * the server and cached in SQLite. A request through StaffManageBiz answers on mHandler. Codes 302
 * and 319 hand the result to MyThread, which writes it through insertAll and posts 304, and 304
 * reloads the shown department from the database through quarryDepartment and quarryAllStaff. The
 * choice lives in mSelectedList and is mirrored in each row's isSelect column; per-department
 * snapshots in mSelectHs and leader flags in mSelectDepartmentLeaderHs are reapplied by
 * quarryAllStaff on each reload. Send passes the choice to CommunicationContentActivity, whose
 * result restores it, and onDestroy clears the flags and closes the database under the lock
 * insertAll also holds.
 */
package com.jalreto.zto.personal.staffmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseActivity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.communication.ui.CommunicationContentActivity;
import com.jalreto.zto.management.communication.ui.StaffContactsActivity;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.util.UIUtils;
import com.jalreto.zto.view.ViewCreater;
import com.jalreto.zto.view.sortlistview.HoriziontalScrollListViewAdapter;
import com.jalreto.zto.view.sortlistview.HorizontalScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯中心
 *
 */
public class StaffCommucationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = StaffCommucationActivity.class.getSimpleName();

	private LinearLayout mPathLayout;
	private HorizontalScrollListView mHScrollListView;
	private ListView mListView;
	private LinearLayout mAllLayout;
	private TextView mAllTextView;
	private TextView mDepartmentName;
	private CheckBox mDepartmentCb;
	private CheckBox mStaffCb;
	private TextView mSelectNumberTextView;

	/**
	 * Sub-departments of the department on screen, refilled by quarryDepartment; quarryAllStaff
	 * and selectAllDepartment walk it.
	 */
	private ArrayList<Department> mList = new ArrayList<Department>();
	/**
	 * Rows on screen: staff of the current department other than the logged-in user, followed,
	 * when privilege is 1, by one leader row per sub-department marked with setStaff(true).
	 */
	private ArrayList<StaffEntity> mStaffList = new ArrayList<StaffEntity>();
	/**
	 * Breadcrumb of department rows the user tapped into; tapping an entry drops every entry after
	 * it.
	 */
	private ArrayList<StaffEntity> mPathList = new ArrayList<StaffEntity>();
	private HoriziontalScrollListViewAdapter mPathAdapter;
	private StaffCommucationAdapter mStaffAdapter;
	private Button mSendButton;

	private SQLiteDatabase db;
	private CommunicationDao dao = new CommunicationDao();
	private Dialog requestDialog;
	private User user;
	private long mCurrentDeptId;
	private String mCurrentDeptName = "";
	/**
	 * The current choice, shared with each StaffCommucationAdapter built here and counted in the
	 * "已选…人" label; membership goes through StaffEntity's equals and hashCode.
	 */
	private Set<StaffEntity> mSelectedList = new HashSet<StaffEntity>();
	/**
	 * Copy of the choice passed to CommunicationContentActivity and replaced by the list it
	 * returns.
	 */
	List<StaffEntity> messageStaffs = new ArrayList<StaffEntity>();
	private EditText searchEt;
	private ListView searchLv;
	/**
	 * Results of the last search; SearchItemClick indexes it by the tapped position, so it must
	 * stay in step with searchAdapter until hideSearch clears it.
	 */
	private ArrayList<StaffEntity> searchStaffList=new ArrayList<StaffEntity>();
	private ImageView searchCancelIv;
	private Context con;
	private CommunicaitionSearchAdapter searchAdapter;

	private String courierId = "";
	/**
	 * Draft title and body returned by CommunicationContentActivity, passed back on the next send.
	 */
	private String mTitle;
	private String mContent;
	/**
	 * Child departments chosen or cleared by the last querryelectDepartment call.
	 */
	private ArrayList<Department> mSelectDepartment = new ArrayList<Department>();
	/**
	 * Department id to the selection set stored before that department is reloaded; when
	 * quarryAllStaff finds an entry, rows in the set load selected and all others unselected.
	 */
	private HashMap<Long, Set<StaffEntity>> mSelectHs = new HashMap<Long, Set<StaffEntity>>();
	/**
	 * Department id to whether that department's leader row shows as selected; departments without
	 * an entry load unselected.
	 */
	private HashMap<Long, Boolean> mSelectDepartmentLeaderHs = new HashMap<Long, Boolean>();

	/**
	 * Last server result, set by mHandler on the main thread and read by MyThread when it runs.
	 */
	private DepartmentAndStaffDto entity;
	/**
	 * True after the all-layout switch asks for the whole company, so the 304 reload starts from
	 * the company id instead of mCurrentDeptId.
	 */
	private boolean isAll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_commucation);
		con=this;
		// InitView must run first: it loads user, opens db and creates requestDialog, which
		// initData's requestDepart uses.
		InitView();
		initData();
		initListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 305 reloads the current department from the database; 318 is the answer from
		// CommunicationContentActivity started by the send button.
		switch (requestCode) {
		case 305:
			if (data != null) {
				quarryDepartment(mCurrentDeptId);
			}
			break;
		case 318:
			if (data != null) {

				// The set is cleared and rebuilt only from rows now on screen, so returned staff
				// outside mStaffList do not stay selected; matching uses StaffEntity's equals.
				mSelectedList.clear();
				messageStaffs = (List<StaffEntity>) data.getSerializableExtra("communication_messenger_list");
				mTitle = data.getStringExtra("staff_communication_title");
				mContent = data.getStringExtra("staff_communication_content");
				for (StaffEntity entity : mStaffList) {
					if (messageStaffs.contains(entity)) {
						entity.setIsSelect(1);
						dao.updateStaff(db, entity.getCourierId() + "", 1, "isSelect");
						mSelectedList.add(entity);
					} else {
						entity.setIsSelect(0);
						dao.updateStaff(db, entity.getCourierId() + "", 0, "isSelect");
					}
				}
				// Department id 0 is passed here, as in initData, while quarryAllStaff passes the
				// user's own department.
				mStaffAdapter = new StaffCommucationAdapter(mStaffList, StaffCommucationActivity.this,
						0, mSelectNumberTextView, mSelectedList);
				mListView.setAdapter(mStaffAdapter);
				mSelectNumberTextView.setText("已选" + mSelectedList.size() + "人");
			}
			break;

		default:
			break;
		}
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
		mHScrollListView.setOnItemClickListener(this);
		searchLv.setOnItemClickListener(this);
		mDepartmentName.setOnClickListener(this);
		mDepartmentCb.setOnClickListener(this);
		mStaffCb.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mAllLayout.setOnClickListener(this);
	}

	public boolean hasDate() {
		// Reports whether the cache holds a department row for the logged-in courier; when it
		// holds none, t_Dept and t_staff are emptied before returning false. The cursor is closed
		// on both paths.
		Cursor c = dao.queryDeptId(db, user.courierId);
		if (c.getCount() != 0) {
			c.close();
			LogUtil.e(TAG, "hasDate: true");
			return true;
		} else {
			dao.deleteAllDate(db, "t_Dept");
			dao.deleteAllDate(db, "t_staff");
			c.close();
			LogUtil.e(TAG, "hasDate: false");
			return false;
		}
	}

	private void initData() {
		mStaffList.clear();
		// The list gets an empty adapter first so the screen has one before the first server
		// answer reloads it.
		mStaffAdapter = new StaffCommucationAdapter(mStaffList, StaffCommucationActivity.this,
				0, mSelectNumberTextView, mSelectedList);
		mListView.setAdapter(mStaffAdapter);

		// This breadcrumb adapter is attached to mHScrollListView only when the path changes in
		// onItemClick.
		mPathAdapter = new HoriziontalScrollListViewAdapter(getApplicationContext(), mPathList);

		// Starts the first fetch; rows appear only after the 302 or 319 answer, the database write
		// and the 304 reload.
		requestDepart();	
		
		UIUtils ui=new UIUtils();
		ui.initSearch(this, searchEt, searchLv, searchCancelIv);
		ui.setSearchListen(new UIUtils.StateOnclick() {

			@Override
			public void setSearchOnClickListener() {
				
			}
			
			@Override
			public void setSearchFocusChange() {
				
			}
			
			@Override
			public void setSearchCancleOnClickListener() {
				// Cancel empties the results and stops the search field from taking focus.
				searchStaffList.clear();
				searchEt.setFocusable(false);
				searchEt.setFocusableInTouchMode(false);
			}

			@Override
			public void setEditorActionListener() {
				
				// The keyboard's search action searches with the raw field text.
				requestSearch(searchEt.getText().toString());
			}
		}) ;
		
	}
    
	//查询
	public void requestSearch(String trim) {
		// Searches only the staff cached for mCurrentDeptId, rebuilding each from the JSON that
		// insertAll stored in the info column rather than from the separate columns quarryAllStaff
		// reads.
		searchStaffList.clear();
		ArrayList<StaffEntity> allStaffList=new ArrayList<StaffEntity>();
		
		Cursor cursor = dao.queryAllStaff(db, String.valueOf(mCurrentDeptId));
		int size = cursor.getCount();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				cursor.moveToPosition(i);
				StaffEntity user = new StaffEntity();
				String info = cursor.getString(cursor.getColumnIndex("info"));
				StaffEntity object = (StaffEntity) JsonParser.json2Object(info,
						new TypeToken<StaffEntity>() {
						}.getType());
				allStaffList.add(object);
			}
		}
		for(StaffEntity staffEntity:allStaffList){
			String pinyYin = MyUtils.getStringPinYin(staffEntity.getRealName());
			// A staff member matches when the real name contains the query or its pinyin from
			// MyUtils starts with it; an empty query therefore matches everyone, since both checks
			// pass for "".
			if(staffEntity.getRealName().contains(trim)||pinyYin.startsWith(trim)){
				searchStaffList.add(staffEntity);
			}
		}
		cursor.close();
		if (searchStaffList.size() == 0) {
			Toast.makeText(con, "暂无搜索结果",
					1000).show();
		}
		// Each search builds a new adapter and attaches SearchItemClick, which from then on takes
		// taps on the results in place of the activity's onItemClick.
		searchAdapter = new CommunicaitionSearchAdapter(searchStaffList,con,trim);
		searchLv.setAdapter(searchAdapter);
		searchLv.setOnItemClickListener(new SearchItemClick());
	}
	

	/**
	 * Selects the on-screen row whose uuid matches the tapped result. A result with an empty uuid
	 * is ignored and the search stays open; a result with no matching row only closes the search.
	 */
	class SearchItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			StaffEntity item = searchStaffList.get(position);
			String uuid=item.getUuid();
			if (TextUtils.isEmpty(uuid)) {
				return;
			}
			for (int i = 0; i < mStaffList.size(); i++) {
				if(uuid.equals(mStaffList.get(i).getUuid())){
					mStaffList.get(i).setIsSelect(1);
					// Only the first matching row is selected, and on this path the isSelect
					// column is not written.
					mSelectedList.add(mStaffList.get(i));
					break;
				}
			}
			
			mSelectNumberTextView.setText("已选" + mSelectedList.size() + "人");
			mStaffAdapter.notifyDataSetChanged();
			hideSearch();
		}
	}
	
	/**
	 * Runs on MyThread. It writes every department, then every employee with its JSON form in the
	 * info column. Only after all of that does it post 304, so the reload on the main thread sees
	 * the new rows. It returns false without inserting once the database has been closed.
	 */
	public synchronized boolean insertAll(DepartmentAndStaffDto members) {
		// onDestroy closes db while holding the same activity lock, so this check and all inserts
		// run wholly before or wholly after the close.
		if (db == null || !db.isOpen()) {
			return false;
		}
		// 插入部门信息
		for (Department entity : members.getDeptList()) {
			dao.insert(entity, db);
		}
		// 插入员工信息
		for (StaffEntity entity : members.getEmployeeList()) {
			String info = JsonParser.object2Json(entity);
			dao.insert(entity, db, info);
		}
		LogUtil.e(TAG, "mHandler:"+mHandler.toString());
		// Posted while the lock is still held, so if onDestroy follows, its
		// removeCallbacksAndMessages drops this 304 before it runs.
		mHandler.sendEmptyMessage(304);
		return true;
	}
	
	@SuppressWarnings("rawtypes")
	public void requestDepart() {
		// Skipped when there is no user; otherwise the loading dialog stays up until mHandler
		// receives 304, 1000 or 0. Page 1 of the current department is always requested.
		HashMap<String, String> hs = new HashMap<String, String>();
		if (user != null) {
			requestDialog.show();
			hs.put("companyId", user.company.id);
			hs.put("courierId", user.courierId);
			hs.put("deptId", mCurrentDeptId+"");
			hs.put("currentPage", "1");
			StaffManageBiz.getDepartmentAndStaff(hs, mHandler);
		}
	}

	private void InitView() {

		setBackViewVisibility(View.VISIBLE);
		setTitleText("通讯中心");
		setFunctionViewVisibility(View.VISIBLE);
		setFunctionText("聊天记录");
		mListView = (ListView) findViewById(R.id.staff_commucation_listview);
		mPathLayout = (LinearLayout) findViewById(R.id.staff_managerment_path_layout);
		mHScrollListView = (HorizontalScrollListView) findViewById(R.id.staff_managerment_path_listview);
		mDepartmentName = (TextView) findViewById(R.id.staff_managerment_department_name);
		
		searchLv = (ListView) findViewById(R.id.staff_managerment_search_listview);
		searchEt=(EditText) findViewById(R.id.et_search);
		searchCancelIv = (ImageView) findViewById(R.id.iv_search_cancel);
		
		mAllLayout = (LinearLayout) findViewById(R.id.staff_commucation_all_layout);
		mAllTextView = (TextView) findViewById(R.id.staff_commucation_all_textview);
		mDepartmentCb = (CheckBox) findViewById(R.id.staff_commucation_department);
		mStaffCb = (CheckBox) findViewById(R.id.staff_commucation_staff);
		mSelectNumberTextView = (TextView) findViewById(R.id.staff_commucation_select_textview);
		mSendButton = (Button) findViewById(R.id.staff_commucation_send);
		// The user must be loaded here: requestDepart and most handlers read it. The current
		// department starts as the user's own.
		user = SpUtil.getCourierInfo(this);
		db = DBUtil.getDB(this, true);
		courierId = user.courierId;
		mCurrentDeptId = user.company.deptId;
		requestDialog = ViewCreater.createLoadingDialog(
				StaffCommucationActivity.this, "正在请求数据，请稍候...");
		// Privilege 0 labels the staff checkbox as select-all and any other value as
		// select-direct-reports; the checkbox handler acts the same for both.
		if (user.privilege == 0) {
			mStaffCb.setText("全选");
		} else {
			mStaffCb.setText("全选直属人");
		}
		
		
	}
	
	@Override
	protected void onFunctionListener() {
		super.onFunctionListener();
		// The title-bar function button ("聊天记录") opens StaffContactsActivity.
		Intent intent = new Intent(this,StaffContactsActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears isSelect for each shown row before the database is closed, so these flags do not
		// carry into the next visit; cached rows of other departments keep theirs.
		for (StaffEntity entity : mStaffList) {
			dao.updateStaff(db, entity.getCourierId() + "", 0, "isSelect");
		}
		synchronized (this) {
			DBUtil.closeDB(db);
			// A reload that the last insert posted would query the closed database.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the header returns to the user's own department. The first selected leader row
		// is remembered, the path and checkboxes are reset, the choice is snapshotted, and the
		// list is reloaded from the cache without a server request.
		case R.id.staff_managerment_department_name:
			hideSearch();
			for (StaffEntity entity : mStaffList) {
				if (entity.getIsSpadmin() == 1 && entity.getIsSelect() == 1) {
					mSelectDepartmentLeaderHs.put(entity.getDeptId(), true);
					break;
				}
			}
			mCurrentDeptId = user.company.deptId;
			mCurrentDeptName = mDepartmentName.getText().toString();
			mPathList.clear();
			mStaffCb.setChecked(false);
			mDepartmentCb.setChecked(false);
			mPathAdapter.notifyDataSetChanged();
			mSelectHs.put(mCurrentDeptId, mSelectedList);
			quarryDepartment(user.company.deptId);
			break;
		case R.id.staff_commucation_all_layout:
			// Acts only when the user's company has isAll set. The label doubles as state: while
			// it reads "所属下级", a tap fetches lead departments with isAll=1 and switches the label
			// to "所有人"; otherwise a tap fetches the normal view with isAll=0 and switches it back.
			if (user.company.isAll) {
				if (mAllTextView.getText().toString().equals("所属下级")) {
					isAll=true;
					HashMap<String, String> hs = new HashMap<String, String>();
					requestDialog.show();
					hs.put("companyId", user.company.id);
					hs.put("deptId", mCurrentDeptId + "");
					hs.put("currentPage", "1");
					hs.put("isAll", "1");
					StaffManageBiz.getLeadDepartmentAndStaff(hs, mHandler);

					mAllTextView.setText("所有人");
				} else {
					isAll=false;
					HashMap<String, String> hs = new HashMap<String, String>();
					requestDialog.show();
					hs.put("companyId", user.company.id);
					hs.put("courierId", user.courierId);
					hs.put("deptId", mCurrentDeptId + "");
					hs.put("currentPage", "1");
					hs.put("isAll", "0");
					StaffManageBiz.getDepartmentAndStaff(hs, mHandler);
					mAllTextView.setText("所属下级");
				}
			}
			break;
		case R.id.staff_commucation_department:
			
			// Department checkbox: toggles every department row on screen (rows with isStaff true)
			// and writes isSelect for each. It then toggles, through selectAllDepartment, the
			// leaders of the children of each sub-department.
			if (mDepartmentCb.isChecked()) {
				for (StaffEntity entity : mStaffList) {
					if (entity.isStaff()) {
						entity.setIsSelect(1);
						dao.updateStaff(db, entity.getCourierId() + "", 1, "isSelect");
						if (!mSelectedList.contains(entity)) {
							mSelectedList.add(entity);
						}
					}
				}
				selectAllDepartment(true);
			} else {
				for (StaffEntity entity : mStaffList) {
					if (entity.isStaff()) {
						entity.setIsSelect(0);
						dao.updateStaff(db, entity.getCourierId() + "", 0, "isSelect");
						if (mSelectedList.contains(entity)) {
							mSelectedList.remove(entity);
						}
					}
				}
				selectAllDepartment(false);
			}
			LogUtil.e(TAG, "选中的员工个数："+mSelectedList.size());
			mSelectNumberTextView.setText("已选" + mSelectedList.size() + "人");
			mStaffAdapter.notifyDataSetChanged();
			break;
		case R.id.staff_commucation_staff:
			// Staff checkbox: toggles every plain staff row plus department rows whose is_spadmin
			// is 1. Those leader rows are recorded in mSelectDepartmentLeaderHs rather than in the
			// database, so the next reload keeps their state.
			if (mStaffCb.isChecked()) {
				for (StaffEntity entity : mStaffList) {
					if (!entity.isStaff()) {
						entity.setIsSelect(1);
						dao.updateStaff(db, entity.getCourierId() + "", 1, "isSelect");
						if (!mSelectedList.contains(entity)) {
							mSelectedList.add(entity);
						}
					} else {
						if (entity.getIsSpadmin() == 1) {
							entity.setIsSelect(1);
							mSelectDepartmentLeaderHs.put(entity.getDeptId(), true);
							if (!mSelectedList.contains(entity)) {
								mSelectedList.add(entity);
							}
						}
					}
				}
			} else {
				for (StaffEntity entity : mStaffList) {
					if (!entity.isStaff()) {
						entity.setIsSelect(0);
						dao.updateStaff(db, entity.getCourierId() + "", 0, "isSelect");
						if (mSelectedList.contains(entity)) {
							mSelectedList.remove(entity);
						}
					} else {
						if (entity.getIsSpadmin() == 1) {
							entity.setIsSelect(0);
							mSelectDepartmentLeaderHs.put(entity.getDeptId(), false);
							if (mSelectedList.contains(entity)) {
								mSelectedList.remove(entity);
							}
						}
					}
				}
			}
			mSelectNumberTextView.setText("已选" + mSelectedList.size() + "人");
			LogUtil.e(TAG, "列表中的员工：" + mStaffList.toString());
			LogUtil.e(TAG, "选中的员工：" + mSelectedList.toString());
			mStaffAdapter.notifyDataSetChanged();
			break;
		case R.id.staff_commucation_send:
			// Sending needs at least one person. The set is copied into messageStaffs, which goes
			// as the extra with any drafts, and request code 318 routes the answer to
			// onActivityResult.
			if (mSelectedList.size() == 0) {
				UIUtils.showToast(getApplicationContext(), "请选择要发送消息的对象", 0);
			} else {
				messageStaffs.clear();
				messageStaffs.addAll(mSelectedList);
				Intent intent = new Intent(StaffCommucationActivity.this,
						CommunicationContentActivity.class);
				intent.putExtra("communication_messenger_list",
						(Serializable) messageStaffs);
				if (!TextUtils.isEmpty(mTitle)) {
					intent.putExtra("staff_communication_title", mTitle);
				}
				if (!TextUtils.isEmpty(mContent)) {
					intent.putExtra("staff_communication_content", mContent);
				}
				startActivityForResult(intent, 318);
			}
			break;
		default:
			break;
		}
	}

	private void selectAllDepartment(boolean b) {
		// For each sub-department on screen, selects or clears the child departments one level
		// below it and their leaders; rows for the sub-departments themselves are handled by the
		// caller.
		for (Department department : mList) {
			querryelectDepartment(department.getDeptId(), b);
		}
	}

	/**
	 * 判断该部门下是否有子部门，将有子部门的部门放进去供查看以及进行选择
	 * 
	 * @param pId
	 * @param b
	 *            如果b为true，则选中该部门的子部门及其负责人，当b为false时反之
	 */

	private void querryelectDepartment(long pId, boolean b) {
		// Cleared on every call, so after selectAllDepartment it holds only the children of the
		// last department walked.
		mSelectDepartment.clear();
		Cursor c = dao.queryDeptFromId(db, String.valueOf(pId));
		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Department department = new Department();
				String departmentName = c.getString(c.getColumnIndex("deptName"));
				int deptId = c.getInt(c.getColumnIndex("deptId"));
				department.setDeptId(deptId);
				department.setDeptName(departmentName);
				// Overwritten for each child, so mCurrentDeptName ends as the last child's name.
				mCurrentDeptName = departmentName;
				department.setpId(pId);
				StaffEntity entity = querryDepartmentLeader(deptId);
				if (b) {
					entity.setIsSelect(1);
					dao.updateStaff(db, entity.getCourierId() + "", 1, "isSelect");
					if (!mSelectedList.contains(entity)) {
						mSelectedList.add(entity);
					}
					if (!mSelectDepartment.contains(department)) {
						mSelectDepartment.add(department);
					}
				} else {
					entity.setIsSelect(0);
					dao.updateStaff(db, entity.getCourierId() + "", 0, "isSelect");
					if (mSelectedList.contains(entity)) {
						mSelectedList.remove(entity);
					}
					if (mSelectDepartment.contains(department)) {
						mSelectDepartment.remove(department);
					}
				}

			}

		}
		c.close();
		LogUtil.e(TAG, "mSelectDepartment:" + mSelectDepartment.toString());
	}

	private void quarryDepartment(long pId) {
		mList.clear();
		String departmentName = "";
		// The header shows the company name when pId equals the numeric company id; for any other
		// pId it shows the user's own department name.
		if (pId == Long.valueOf(user.company.id)) {
			departmentName = user.company.getName();
		} else {
			departmentName = user.company.departmentName;
		}
		mDepartmentName.setText(departmentName);
		mCurrentDeptName = departmentName;
		Cursor c = dao.queryDeptFromId(db, String.valueOf(pId));
		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Department department = new Department();
				String deptName = c.getString(c.getColumnIndex("deptName"));
				int deptId = c.getInt(c.getColumnIndex("deptId"));
				department.setDeptId(deptId);
				department.setDeptName(deptName);
				department.setpId(pId);
				mList.add(department);
			}
		}
		LogUtil.e(TAG, "mList:" + mList.toString());

		// mList must be filled before this call, because quarryAllStaff builds the leader rows
		// from it.
		quarryAllStaff(pId);
		c.close();
	}

	public void quarryAllStaff(long deptId) {
		// Rebuilds the rows from the t_staff cache for deptId and then replaces the adapter.
		mStaffList.clear();

		LogUtil.e(TAG, "deptId:" + deptId);
		Cursor c = dao.queryAllStaff(db, String.valueOf(deptId));
		// Null when this department was never snapshotted, in which case each row keeps the
		// isSelect value read from the database.
		Set<StaffEntity> mSelects = mSelectHs.get(deptId);
		StaffEntity entity;
		if (c.getCount() != 0) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				entity = new StaffEntity();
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
				
				if (mSelects != null) {
					if (mSelects.contains(entity)) {
						entity.setIsSelect(1);
						dao.updateStaff(db, entity.getCourierId() + "", 1, "isSelect");
						if (!mSelectedList.contains(entity)) {
							mSelectedList.add(entity);
						}
					} else {
						entity.setIsSelect(0);
						if (mSelectedList.contains(entity)) {
							mSelectedList.remove(entity);
						}
						dao.updateStaff(db, entity.getCourierId() + "", 0, "isSelect");
					}
				}
				// The logged-in user is left out by comparing courier ids as strings.
				if(!((entity.getCourierId()+"").equals(user.courierId))){
					mStaffList.add(entity);
				}
			}

		}

		// Privilege 1 adds one row per sub-department. Each row is built from the leader but
		// carries the department's name, id and parent, and is marked setStaff(true) so that
		// tapping it opens the department. Example: a department with three staff, including the
		// user, and two sub-departments not named "总部" shows four rows.
		if (user.privilege == 1) {
			for (Department department : mList) {

				entity = querryDepartmentLeader(department.getDeptId());
				entity.setStaff(true);
				entity.setDeptName(department.getDeptName());
				entity.setDeptId(department.getDeptId());
				entity.setParentmentId(department.getpId());
				boolean isSelectAll = false;
				if (mSelectDepartmentLeaderHs.containsKey(department.getDeptId())) {
					isSelectAll = mSelectDepartmentLeaderHs.get(department.getDeptId());
				}

				if (isSelectAll) {
					entity.setIsSelect(1);
				} else {
					entity.setIsSelect(0);
				}
				if(!department.getDeptName().equals("总部")){
					mStaffList.add(entity);
				}	
			}
		}
		LogUtil.e(TAG, "mStaffList:" + mStaffList.toString());
		mStaffAdapter = new StaffCommucationAdapter(mStaffList, StaffCommucationActivity.this,
				user.company.deptId, mSelectNumberTextView, mSelectedList);
		mListView.setAdapter(mStaffAdapter);
		mSelectNumberTextView.setText("已选" + mSelectedList.size() + "人");
		c.close();
	}

	public StaffEntity querryDepartmentLeader(long deptId) {
		// Fills an entity from the first leader row for deptId; when there is none it returns a
		// new StaffEntity with no fields set, so callers always get an object.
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
		}
		c.close();
		return entity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// Path tap: the selected leader flag is remembered, and entries after the tapped one are
		// removed from the end backwards so indexes stay valid. For a path [A, B, C] and position
		// 0, only A is left, and A is reloaded from the cache.
		case R.id.staff_managerment_path_listview:
			for (StaffEntity entity : mStaffList) {
				if (entity.getIsSpadmin() == 1 && entity.getIsSelect() == 1) {
					mSelectDepartmentLeaderHs.put(entity.getDeptId(), true);
					break;
				}
			}
			for (int i = mPathList.size()-1; i >= 0; i--) {
				if (i > position) {
					mPathList.remove(i);
				}
			}

			mPathAdapter = new HoriziontalScrollListViewAdapter(
					StaffCommucationActivity.this, mPathList);
			mHScrollListView.setAdapter(mPathAdapter);
			mStaffCb.setChecked(false);
			mDepartmentCb.setChecked(false);
			hideSearch();
			mCurrentDeptId = mPathList.get(position).getDeptId();
			mSelectHs.put(mCurrentDeptId, mSelectedList);
			if (position < mPathList.size()) {
				quarryDepartment(mPathList.get(position).getDeptId());
			}
			break;
		case R.id.staff_commucation_listview:

			LogUtil.e(TAG, "postion:" + position);
			
			// Only department rows navigate. The row is pushed onto the path, becomes current, and
			// its data is fetched from the server instead of the cache.
			if (position < mStaffList.size() && mStaffList.get(position).isStaff()) {
				mPathList.add(mStaffList.get(position));
				mPathAdapter = new HoriziontalScrollListViewAdapter(
						StaffCommucationActivity.this, mPathList);
				mHScrollListView.setAdapter(mPathAdapter);
				if (position < mStaffList.size()) {
					mCurrentDeptId = mStaffList.get(position).getDeptId();
					mCurrentDeptName = mStaffList.get(position).getDeptName();
					mStaffCb.setChecked(false);
					mDepartmentCb.setChecked(false);
					mSelectHs.put(mCurrentDeptId, mSelectedList);
					requestDepart();
				}
			} 
			break;
			
			
		// Reached only before the first search, after which SearchItemClick handles result taps;
		// this path sets the flag on the first row with the same courier id.
		case R.id.staff_managerment_search_listview://搜索监听
			long selectId= searchStaffList.get(position).getCourierId();
			for(StaffEntity staff:mStaffList){
				if(staff.getCourierId()==selectId){
					staff.setIsSelect(1);
					break;
				}
			}
			mStaffAdapter.notifyDataSetChanged();
			hideSearch();
			break;	
			
		default:
			break;
		}
	}
    public void hideSearch() {
		
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEt.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		mListView.requestFocus();
		searchStaffList.clear();
		searchLv.setVisibility(View.GONE);
		searchCancelIv.setVisibility(View.GONE);
		searchEt.setText("");
		
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * StaffManageBiz reports to it and insertAll posts 304.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 302 and 319 both carry a DepartmentAndStaffsDto. The result is kept in entity and
			// written on a new thread so the database inserts stay off the main thread.
			case 302:
			case 319:
				DepartmentAndStaffsDto staffsDto = (DepartmentAndStaffsDto) msg.obj;
				entity = staffsDto.getResultText();
				LogUtil.e(TAG,"staffsDto:"+staffsDto.toString());
				LogUtil.e(TAG, "staffentitys:" + entity.getEmployeeList().toString());
				LogUtil.e(TAG, "department:" + entity.getDeptList().toString());

				MyThread t = new MyThread();
				t.start();
				break;
			// 1000 and 0 are failures: the dialog is closed and a toast shown.
			case 1000:
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				Toast.makeText(StaffCommucationActivity.this, R.string.request_error, 1000)
						.show();
				break;
			case 0:
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				Toast.makeText(StaffCommucationActivity.this, "失败", 1000)
						.show();
				break;
			// The cache now holds the fetched rows. The whole-company view reloads from the
			// company id, any other view from mCurrentDeptId.
			case 304:
		
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				
				if(isAll){
					quarryDepartment(Long.valueOf(user.company.id));
				}else {
					quarryDepartment(mCurrentDeptId);
				}
				
				break;	
			default:
				break;
			}
		}

	};
	/**
	 * Runs one insertAll over entity as it stands when the thread starts.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			insertAll(entity);
		}
	}
}
